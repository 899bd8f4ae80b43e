/*
 * Shows the signed-in user's coin balance, with entry points to coin history, recharge, the
 * newcomer reward, invite sharing and web recharge. It has no presenter of its own.
 * WalletPresenter2 reaches it through JWWalletActivity.getCoinFragment to pass in the share bonus.
 * The new-history badge follows the per-user first flag: checkPendingNotices sets it and a history
 * click clears it. The balance is shown from UserCache right away and shown again after a user
 * reload, on each resume.
 */
package com.telrodor.sensenow.view.home.wallet.coin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.log.Config;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.BaseFragment;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.FlagMapUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.AppVersionUtils;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.LanguageUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.active.JWGetGoldActivity;
import com.telrodor.sensenow.view.home.wallet.coin.history.JWCoinHistoryActivity;
import com.telrodor.sensenow.view.home.wallet.coin.recharge.JWCoinRechargeActivity;
import com.telrodor.sensenow.view.javascript.JWH5Activity;

public class CoinFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivGetCoin, ivInviteShare, ivNewHistory;
    private TextView tvCoinCount;
    private RelativeLayout rlCoinRecharge, rlWebRecharge, rlHistory;

    @Override
    protected Object presenterInit() {
        // No presenter is attached. Data comes from UserCache, the flag store and calls made by
        // WalletPresenter2.
        return null;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_wallet_coin;
    }

    @Override
    public void todo() {
        initViews();
    }

    private void initViews() {
        rlHistory = (RelativeLayout) view.findViewById(R.id.rl_history);
        rlWebRecharge = (RelativeLayout) view.findViewById(R.id.rl_web_recharge);
        rlCoinRecharge = (RelativeLayout) view.findViewById(R.id.rl_coin_recharge);
        tvCoinCount = (TextView) view.findViewById(R.id.tv_coin_count);
        ivGetCoin = (ImageView) view.findViewById(R.id.iv_get_coin);
        ivInviteShare = (ImageView) view.findViewById(R.id.iv_invite_share);
        ivNewHistory = (ImageView) view.findViewById(R.id.iv_new_history);

        rlHistory.setOnClickListener(this);
        rlWebRecharge.setOnClickListener(this);
        rlCoinRecharge.setOnClickListener(this);
        ivGetCoin.setOnClickListener(this);
        ivInviteShare.setOnClickListener(this);

        // Web recharge appears only outside the China build and after at least two recharges. A
        // stored count of 1 hides it; a count of 2 shows it.
        boolean isChina = AppVersionUtils.isChinaBuild();
        if (isChina || AppPrefs.getRechargeCount(getActivity()) < 2) {
            rlWebRecharge.setVisibility(View.GONE);
        } else {
            rlWebRecharge.setVisibility(View.VISIBLE);
        }

        // Only these three language names swap the images; any other value keeps the images the
        // layout sets.
        String language = LanguageUtils.getLanguage(getActivity());
        if (language.equals("English")) {
            ivGetCoin.setImageResource(R.mipmap.sidebare_newcomer_reward_img_en);
            ivInviteShare.setImageResource(R.mipmap.wallet_event_btn_en);
        } else if (language.equals("繁體中文")) {
            ivGetCoin.setImageResource(R.mipmap.sidebare_newcomer_reward_img);
            ivInviteShare.setImageResource(R.mipmap.wallet_event_btn);
        } else if (language.equals("简体中文")) {
            ivGetCoin.setImageResource(R.mipmap.sidebare_newcomer_reward_img_zh);
            ivInviteShare.setImageResource(R.mipmap.wallet_event_btn_zh);
        }

        // The invite button is offered only when a share-invite URL is configured.
        String webUrl = ConfigUtils.getShareInviteUrl(getActivity());
        if (StringUtils.isEmpty(webUrl)) {
            ivInviteShare.setVisibility(View.GONE);
        } else {
            ivInviteShare.setVisibility(View.VISIBLE);
        }

    }

    private void updateCoinCount() {
        // Shows the cached balance at once, then reloads the user and shows it again. The callback
        // reads UserCache rather than its argument, so it shows whatever user the cache holds
        // after the load.
        long availableCoin = UserCache.getCurrentUser().getAvailableCoin();
        LogUtils.logger.log(TAG, "updateCoinCount coinShow : " + availableCoin);
        tvCoinCount.setText(String.valueOf(availableCoin));
        // 用户数据刷新，重判
        UserCache.loadUser(new UserCache.UserCallback<JWUserBean>() {
            @Override
            public void onResult(JWUserBean jwUserBean) {
                long availableCoin = UserCache.getCurrentUser().getAvailableCoin();
                tvCoinCount.setText(String.valueOf(availableCoin));
            }
        }, getActivity());

    }

    /**
     * 更新币数
     */
    public void refreshCoinCount() {
        updateCoinCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCoinCount();
        // 更新 new标记
        if (isNewHistoryShown()) {
            showNewHistoryBadge();
        } else {
            hideNewHistoryBadge();
        }
    }

    /**
     * 需要时显示new标记
     */
    public void showNewHistoryIfNeeded() {
        // Unlike onResume, this only turns the badge on and never hides it.
        if (isNewHistoryShown()) {
            showNewHistoryBadge();
        }
    }

    /**
     * 是否需要显示new标记
     */
    public boolean isNewHistoryShown() {
        return FlagMapUtils.getFirstFlag(getActivity(), AppPrefs.getUserId(getActivity()));
    }

    public void showNewHistoryBadge() {
        if (ivNewHistory.getVisibility() != View.VISIBLE) {
            ivNewHistory.setVisibility(View.VISIBLE);
        }
    }

    public void hideNewHistoryBadge() {
        // INVISIBLE keeps the badge's layout space, so hiding it does not shift the row.
        if (ivNewHistory.getVisibility() != View.INVISIBLE) {
            ivNewHistory.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_history:
                // The flag is cleared along with the badge, so the next onResume does not show the
                // badge again.
                hideNewHistoryBadge();
                FlagMapUtils.setFirstFlag(getActivity(), false, AppPrefs.getUserId(getActivity()));
                goToNewActivity(JWCoinHistoryActivity.class);
                break;
            case R.id.iv_get_coin:// 新手有奖
                goToNewActivity(JWGetGoldActivity.class);
                break;
            case R.id.iv_invite_share:// 分享获取金币
                Bundle bundle = new Bundle();
                // The H5 page gets its action through the actionKey extra. The host activity must
                // be a BaseActivity for the cast below to work.
                bundle.putInt("actionKey", 4);
                ((BaseActivity) this.getActivity()).goToNewActivity(JWH5Activity.class, bundle);
                break;
            // 充值
            case R.id.rl_coin_recharge:
                JWCoinRechargeActivity.start(this.getActivity(), Config.RefurlSource.WALT.value());
                break;
            case R.id.rl_web_recharge:
                openWebRecharge();
                break;
            default:
                break;
        }
    }

    public void onShareBonus(int bonus) {
        LogUtils.logger.log(TAG, "onShareBonusCB bonus : " + bonus);
        // Only 0 and 1 show the reward image. The -1 sent by the presenter (for a missing bonus
        // field or errCode 1501) and every other value hide it.
        if (bonus == 0 || bonus == 1) {
            ivGetCoin.setVisibility(View.VISIBLE);
        } else {
            ivGetCoin.setVisibility(View.GONE);
        }
    }

    private void openWebRecharge() {
        // Sends a fixed web address to whatever app handles VIEW intents, usually a browser.
        // getActivity must be non-null at this point.
        Activity activity = getActivity();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("https://www.recharge.example/rechargeClass");
        intent.setData(content_url);
        activity.startActivity(intent);
    }
}
