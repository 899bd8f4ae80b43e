/*
 * Coin recharge screen: it lists purchasable items, starts a purchase when one is tapped, and
 * filters which incoming notifications reach the base activity. All data work goes through
 * WalletPresenter2. initViews builds the views, sets up billing and loads items, and onResume
 * loads items again. Taps call startRecharge, activity results go to handleActivityResult, and
 * onDestroy disposes billing. The presenter answers through showRechargeInfo, which refills the
 * list shared with RechargeAdapter. The adapter reads isLoggedIn to pick bonus entries, so the
 * flag refreshed in onResume changes how rows are bound.
 */
package com.telrodor.sensenow.view.home.wallet.coin.recharge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaldenor.log.Config;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.widget.JWRecyclerView;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWRechargeBaseBean;
import com.telrodor.sensenow.bean.JWRechargeBean;
import com.telrodor.sensenow.common.utils.AppVersionUtils;
import com.telrodor.sensenow.common.utils.CommonUtil.StringUtils;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.LanguageUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.view.home.wallet.WalletPresenter2;
import com.telrodor.sensenow.view.home.wallet.WalletRechargeView;
import com.telrodor.sensenow.view.message.type.SystemMessageType;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * @ Describe:聊币充值
 */

public class JWCoinRechargeActivity extends BaseActivity implements WalletRechargeView {

    private JWRecyclerView recyclerView;
    private List<JWRechargeBean> rechargeList = new ArrayList<JWRechargeBean>();
    private RechargeAdapter adapter;
    private RelativeLayout topIconLayout;
    private ImageView bannerImage;
    private TextView firstRewardText;
    private TextView tipText;

    /**
     * Starts false and is set from UserStatusHelper.isVip() on every resume; RechargeAdapter reads
     * it through isLoggedIn when totalling bonus coins.
     */
    private boolean loggedIn = false;

    /**
     * True sends every observer update to the base handling; false makes update drop gift
     * notifications. Taken from the intent, with true as the default.
     */
    private boolean needUpdate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_coin_recharge;
    }

    @Override
    protected Object createPresenter() {
        return createWalletPresenter();
    }

    /**
     * Same as launch with needUpdate set to true.
     */
    public static void start(Context context, String sourceFlag) {
        launch(context, sourceFlag, true);
    }

    /**
     * The extra keys "sourceFlag" and "isNeedUpdate" must match the ones parseIntent reads.
     */
    public static void launch(Context context, String sourceFlag, boolean needUpdate) {
        Intent intent = new Intent(context, JWCoinRechargeActivity.class);
        intent.putExtra("sourceFlag", sourceFlag);
        intent.putExtra("isNeedUpdate", needUpdate);
        context.startActivity(intent);
    }

    public void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // A missing or empty source flag falls back to the WALT source value.
        String sourceFlag = intent.getStringExtra("sourceFlag");
        ((WalletPresenter2) getPresenter()).setAccount(TextUtils.isEmpty(sourceFlag) ? Config.RefurlSource.WALT.value() : sourceFlag);
        // A missing extra gives true, matching what start passes.
        needUpdate = intent.getBooleanExtra("isNeedUpdate", true);
    }

    @Override
    protected void initViews() {
        // Views must exist before the presenter can call showRechargeInfo. parseIntent runs last,
        // after setupBilling and the first loadSaleItems call.
        initRechargeViews();
        ((WalletPresenter2) getPresenter()).setupBilling();
        loadSaleItems();
        parseIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume and followed by a reload, so rows are bound again with the
        // current flag once showRechargeInfo runs.
        loggedIn = UserStatusHelper.isVip();
        ((WalletPresenter2) getPresenter()).loadSaleItems();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }


    private void loadSaleItems() {
        ((WalletPresenter2) getPresenter()).loadSaleItems();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((WalletPresenter2) getPresenter()).handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        ((WalletPresenter2) getPresenter()).disposeBilling();
        // Billing is disposed before the base teardown runs.
        super.onDestroy();
    }

    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    private void initRechargeViews() {
        recyclerView = (JWRecyclerView) findViewById(R.id.rv_recharge);
        topIconLayout = (RelativeLayout) findViewById(R.id.rl_recharge_top_icon);
        bannerImage = (ImageView) findViewById(R.id.iv_recharge_first);
        firstRewardText = (TextView) findViewById(R.id.tv_first_recharge_fid);
        tipText = (TextView) findViewById(R.id.tv_recharge_tip);
        // China builds hide the recharge tip.
        if (AppVersionUtils.isChinaBuild()) {
            tipText.setVisibility(View.GONE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The value from ConfigUtils.getPayUrl is read as a fraction and shown as a percent: "0.5"
        // gives 50 with a "%" sign. An empty value shows 100, and a value that fails to parse
        // clears the text.
        String rate = ConfigUtils.getPayUrl(this);
        try{
            if(!StringUtils.isEmpty(rate)){
                float firstRewardRate = Float.parseFloat(rate);
                int firstRewardRateI = (int) (firstRewardRate*100);
                LogUtils.logger.debug(logTag,"firstRewardRateI : " + firstRewardRateI);
                firstRewardText.setText(getResources().getString(R.string.coin_recharge_give, String.valueOf(firstRewardRateI),"%"));
            }else {
                firstRewardText.setText(getResources().getString(R.string.coin_recharge_give, String.valueOf(100),"%"));
            }
        }catch (Exception e){
            e.printStackTrace();
            firstRewardText.setText("");
        }

        // For any other language no banner image is set here.
        String currentLanguage = LanguageUtils.getCurrentLanguage(this);
        if(currentLanguage.equals("English")){
            bannerImage.setImageResource(R.mipmap.recharge_banner_pop_en);
        }else if(currentLanguage.equals("繁體中文") ||currentLanguage.equals("简体中文")){
            bannerImage.setImageResource(R.mipmap.recharge_banner_pop_cn);
        }

        adapter = new RechargeAdapter( R.layout.item_wallet_coin_recharge, rechargeList, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
    }


    /**
     * Time of the last accepted tap, used to drop repeated taps.
     */
    long lastClickTime = 0;

    protected WalletPresenter2 createWalletPresenter() {
        return new WalletPresenter2(this);
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            // ignore clicks within 2 seconds of the previous one
            if (System.currentTimeMillis() - lastClickTime < 2000) {
                return;
            }
            // Only accepted taps move the timestamp. Taps at 0 s, 1.5 s and 2.5 s give purchases
            // at 0 s and 2.5 s, since 2.5 s is 2 s past the last accepted tap.
            lastClickTime = System.currentTimeMillis();

            ((WalletPresenter2) getPresenter()).fetchMeInfo();
            // The item comes from the adapter by tap position; only a non-null item starts a
            // purchase.
            JWRechargeBean saleItem = adapter.getRechargeItem(i);
            if (saleItem != null) {
                ((WalletPresenter2) getPresenter()).startRecharge(saleItem);
            } else {
                ToastUtils.showToastInDebug(JWCoinRechargeActivity.this, "发生了一个不应该的异常,商品信息为Null" + logTag);
            }
        }
    };

    @Override
    public void showRechargeInfo(JWRechargeBaseBean rechargeBase) {
        LogUtils.logger.debug(logTag, "onGetSaleListSuccess rechargeBase : " + rechargeBase.toString());
        // The top icon shows only when the response marks a reward.
        topIconLayout.setVisibility(rechargeBase.isReward() ? View.VISIBLE : View.GONE);
        List<JWRechargeBean> jwRechargeBeanList = rechargeBase.getSaleItems();
        // Cleared before refilling, so each response replaces the list instead of growing it.
        rechargeList.clear();
        // Only type 110 items are kept. China builds keep those whose getAmonnt equals "CNY", and
        // other builds keep the rest. For example, a type 110 item with "USD" appears only outside
        // China builds, and items of any other type never appear.
        if (AppVersionUtils.isChinaBuild()) {
            for (JWRechargeBean jwRechargeBean : jwRechargeBeanList) {
                if (jwRechargeBean.getType() == 110 &&
                        jwRechargeBean.getAmonnt().equals("CNY")) {
                    rechargeList.add(jwRechargeBean);
                }
            }
        } else {
            for (JWRechargeBean jwRechargeBean : jwRechargeBeanList) {
                if (jwRechargeBean.getType() == 110 &&
                        !jwRechargeBean.getAmonnt().equals("CNY")) {
                    rechargeList.add(jwRechargeBean);
                }
            }

        }
        LogUtils.logger.debug(logTag, "sale list : " + rechargeList.toString());
        adapter.notifyDataSetChanged();


    }

    @Override
    public void update(final Observable observable, final Object arg) {
        // With needUpdate true, everything goes to the base update on the calling thread;
        // otherwise filtering happens on the UI thread.
        if (needUpdate) {
            super.update(observable, arg);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only insert operations are passed on. Messages that isSystemGift flags and
                    // SystemMessages with the GIVE_ITEM reason are dropped, as are other object
                    // types and operations.
                    if (arg instanceof ObserverObject) {
                        ObserverObject arg_observerObject = (ObserverObject) arg;
                        if (arg_observerObject.getOperationType() == ObserverObject.OPERATION_TYPE_INSET) {
                            if (arg_observerObject.getObj() instanceof Message) {
                                if (!isSystemGift((Message) arg_observerObject.getObj())) {
                                    JWCoinRechargeActivity.super.update(observable, arg);
                                }
                            } else if (arg_observerObject.getObj() instanceof SystemMessage) {
                                if (((SystemMessage) arg_observerObject.getObj()).getReason() != SystemMessageType.ReasonType.GIVE_ITEM.value()) {
                                    JWCoinRechargeActivity.super.update(observable, arg);
                                }
                            }
                        }
                    }
                }
            });

        }
    }
}
