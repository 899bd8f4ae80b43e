/*
 * Runs the wallet screens. Request methods forward to a WalletPresenter model. Replies come back
 * through onSuccess and onError, keyed by status code. These parse the JSON result and pass it
 * either to the view interface the attached view implements (user info, history, recharge info or
 * exchange result) or to the CoinFragment of the hosting JWWalletActivity. fetchMeInfo sends its
 * own request and stores the user as the pre-recharge snapshot in RechargeUtils.
 * checkPendingNotices turns the stored "new history" preferences into per-user flags, and
 * CoinFragment reads one of those flags to decide whether to show its badge.
 */
package com.telrodor.sensenow.view.home.wallet;

import android.app.Activity;
import android.content.Context;

import com.garrarix.lovanow.R;
import com.google.gson.reflect.TypeToken;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.base.pay.BasePayPresenter;
import com.telrodor.sensenow.bean.JWHistoryBean;
import com.telrodor.sensenow.bean.JWRechargeBaseBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.FlagMapUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.RechargeUtils;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.dialog.AccountDialogs;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.home.wallet.coin.CoinFragment;
import com.telrodor.sensenow.view.message.type.SystemMessageType;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WalletPresenter2 extends BasePayPresenter implements ResponseCallback {

    public WalletPresenter2(Object view) {
        super(view);
    }

    @Override
    protected Object initModel() {
        // The request helpers below cast getModel() to WalletPresenter, so whatever createModel
        // returns must be that type.
        return createModel();
    }

    /**
     * Subclasses can override this to supply a different WalletPresenter; every request method
     * below depends on that type.
     */
    protected WalletPresenter createModel() {
        return new WalletPresenter(this);
    }

    @Override
    public void onStart(Request request) {
        String url = request.getRawCall().request().url().url().toString();
        if (url.equals(ApiUrls.getMeUrl())) {
            return;
        }
    }

    @Override
    public void onSuccess(int statusCode, Object rst) throws Exception {
        // The base handler runs before any parsing, so its work is done even if a case below
        // throws on malformed JSON.
        super.onSuccess(false, statusCode, rst);

        LogUtils.logger.log(TAG, "onSuccess statusCode : " + statusCode + " rst : " + rst.toString());

        switch (statusCode) {
            case 7:
                // Status 7 carries a user object. It goes into UserCache first, so the cache is
                // updated even when the view cannot take it.
                JWUserBean user = GsonHolder.getGson().fromJson(rst.toString(), JWUserBean.class);
                if (user != null) {
                    UserCache.setCurrentUser(user);
                    // The cast throws if the attached view is not a WalletView2. The exception is
                    // dropped here, and the cached user stays in place.
                    try {
                        ((WalletView2) getView()).onUserLoaded(user);
                    } catch (Exception e) {
                    }
                }
                break;
            case 57:
            case 58:
                // Codes 57 and 58 share one parser. A null or empty list is reported through
                // onHistoryEmpty.
                List<JWHistoryBean> historyBeans = GsonHolder.getGson().fromJson(rst.toString(), new TypeToken<List<JWHistoryBean>>() {
                }.getType());
                if (historyBeans != null && historyBeans.size() > 0) {
                    ((HistoryView) getView()).showHistory(historyBeans);
                } else {
                    ((HistoryView) getView()).onHistoryEmpty();
                }
                break;
            case 59:
                // Status 59 is delivered only to a WalletRechargeView. A null parse result, as
                // from a JSON null, leaves the view untouched.
                JWRechargeBaseBean rechargeBaseBean = GsonHolder.getGson().fromJson(rst.toString(), JWRechargeBaseBean.class);
                if (rechargeBaseBean != null) {
                    ((WalletRechargeView) getView()).showRechargeInfo(rechargeBaseBean);
                }
                break;
            case 85:
                JSONObject jsonObject = new JSONObject(rst.toString());
                // -1 marks a reply with no bonus field. CoinFragment.onShareBonus shows the reward
                // image only for 0 or 1. So a body of {"bonus":1} shows it, while {} yields -1 and
                // hides it.
                int bonus = -1;
                if (jsonObject.has("bonus")) {
                    bonus = jsonObject.getInt("bonus");
                }
                // Only a JWWalletActivity host has a CoinFragment. With any other context, the
                // bonus is dropped.
                JWWalletActivity walletActivity = getWalletActivity();
                if (walletActivity != null) {
                    CoinFragment coinFragment = walletActivity.getCoinFragment();
                    coinFragment.onShareBonus(bonus);
                }
                break;
            case 70:
                // The cached user is refreshed before the view is told the exchange succeeded.
                UserCache.refreshUser();
                ((WalletView) getView()).onExchangeSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int statusCode, int errCode, String message) {
        // A share-bonus error never reaches handleError. The prompt dialog is closed, and errCode
        // 1501 is treated as a bonus of -1, which hides the reward image. Other error codes for
        // status 85 only close the dialog.
        if (statusCode == 85) {
            dismissPromptDialog();
            if (errCode == 1501) {
                JWWalletActivity walletActivity = getWalletActivity();
                if (walletActivity != null) {
                    CoinFragment coinFragment = walletActivity.getCoinFragment();
                    coinFragment.onShareBonus(-1);
                }
            }
            return;
        }
        if (statusCode == 70) {
            dismissPromptDialog();
            // 1601 shows the exchange-limit dialog, and 1204 or 1403 show the withdraw dialog,
            // which needs the context to be an Activity. Any other error reports a failed exchange.
            if (errCode == 1601) {
                ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.Server_exchange_limit), true, false);
            } else if (errCode == 1204 || errCode == 1403) {
                AccountDialogs.showWithdrawDialog((Activity) getContext());
            } else {
                ((WalletView) getView()).onExchangeFailed();
            }
            return;
        }

        // Every status except 85 and 70 falls through to the base error handling.
        super.handleError(statusCode, errCode);
    }

    /**
     * 根据上下文context获取所在页面
     */
    public JWWalletActivity getWalletActivity() {
        JWWalletActivity walletActivity = null;
        Context context = getContext();
        // Any other context, whether another Activity or a non-Activity context, gives null, so
        // callers must check the result before using it.
        if (context instanceof JWWalletActivity) {
            walletActivity = (JWWalletActivity) context;
        }
        return walletActivity;
    }

    public void checkPendingNotices(Context context) {
        // Each "new history" preference is consumed once. It is cleared and turned into a flag for
        // the current user id. The coin flag set here is the first flag that CoinFragment reads
        // for its new-history badge, and it stays set until the history row is clicked.
        if (AppPrefs.isCoinHistoryNew(context)) {
            AppPrefs.saveCoinHistoryNew(context, false);
            FlagMapUtils.setFirstFlag(context, true, AppPrefs.getUserId(context));
        }
        // This is the diamond counterpart of the coin check above and sets the second flag
        // instead.
        if (AppPrefs.isDiamondHistoryNew(context)) {
            AppPrefs.saveDiamondHistoryNew(context, false);
            FlagMapUtils.setSecondFlag(context, true, AppPrefs.getUserId(context));
        }
    }

    /**
     * Delegates to the model, unlike fetchMeInfo, which sends its own request and handles the
     * reply in place.
     */
    public void refreshMeInfo() {
        ((WalletPresenter) getModel()).getMeInfo();
    }

    public void fetchMeInfo() {
        // The reply body wraps the user JSON as a string in its rst field. In every outcome
        // RechargeUtils gets a user: a parsed user, a null parse, bad JSON or a failed request. It
        // is the fresh user when parsing works, and otherwise the cached UserCache user with a
        // label naming what went wrong.
        HttpHelper.getJson(ApiUrls.getMeUrl(), "meInfo", new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    String rst = json.getString("rst");
                    LogUtils.logger.log(TAG, "rst:" + rst);
                    JWUserBean user = GsonHolder.getGson().fromJson(rst, JWUserBean.class);
                    if (user != null) {
                        RechargeUtils.setBeforeRechargeUser(user, "更新用户信息");
                    } else {
                        RechargeUtils.setBeforeRechargeUser(UserCache.getCurrentUser(), "user == null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    RechargeUtils.setBeforeRechargeUser(UserCache.getCurrentUser(), "user json error");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                RechargeUtils.setBeforeRechargeUser(UserCache.getCurrentUser(), "user get error");
            }
        });
    }

    /**
     * Asks only for history entries whose reason is a chat coin message; loadOtherCoinHistory
     * pages the rest.
     */
    public void loadChatCoinHistory(int qt, String lastId) {
        ((WalletPresenter) getModel()).loadCoinHistory(qt, lastId, SystemMessageType.ReasonType.CHAT_MSG_COIN.value());
    }

    /**
     * This is the complement of loadChatCoinHistory. It pages by qt and lastId over every coin
     * reason except chat coin messages.
     */
    public void loadOtherCoinHistory(int qt, String lastId) {
        List<Integer> exclude = new ArrayList<>();
        exclude.add(SystemMessageType.ReasonType.CHAT_MSG_COIN.value());
        ((WalletPresenter) getModel()).loadCoinHistoryExcluding(qt, lastId, exclude);
    }

    /**
     * This is the diamond counterpart of loadChatCoinHistory and is limited to chat diamond
     * reasons.
     */
    public void loadChatDiamondHistory(int qt, String lastId) {
        ((WalletPresenter) getModel()).loadDiamondHistory(qt, lastId, SystemMessageType.ReasonType.CHAT_MSG_DIAMOND.value());
    }

    /**
     * This is the complement of loadChatDiamondHistory. It pages over every diamond reason except
     * chat diamond messages.
     */
    public void loadOtherDiamondHistory(int qt, String lastId) {
        List<Integer> exclude = new ArrayList<>();
        exclude.add(SystemMessageType.ReasonType.CHAT_MSG_DIAMOND.value());
        ((WalletPresenter) getModel()).loadDiamondHistoryExcluding(qt, lastId, exclude);
    }

    public void loadSaleItems() {
        ((WalletPresenter) getModel()).loadSaleItems();
    }

    public void requestShareBonus(String url) {
        ((WalletPresenter) getModel()).getShareBonus(url);
    }

    /**
     * The amount is passed to the model unchanged; no range check is made here.
     */
    public void exchangeDiamonds(long amount) {
        ((WalletPresenter) getModel()).exchangeDiamonds(amount);
    }

    /**
     * Points the presenter at the screen it reports to; its context is then read from that screen.
     */
    public void attachView(Object view) {
        // The view is replaced in place, and the stored context is cleared so the previous view's
        // context is not kept.
        this.object = view;
        this.context = null;
    }
}
