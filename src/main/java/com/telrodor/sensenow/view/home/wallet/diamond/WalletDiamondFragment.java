package com.telrodor.sensenow.view.home.wallet.diamond;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseFragment;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.FlagMapUtils;
import com.telrodor.sensenow.common.utils.LanguageUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.NumberFormatUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.dialog.AccountDialogs;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.service.video.JWVideoService;
import com.telrodor.sensenow.view.home.wallet.diamond.history.JWDiamondHistoryActivity;
import com.telrodor.sensenow.view.javascript.JWH5Activity;

public class WalletDiamondFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout historyLayout;
    private RelativeLayout incomeLayout;
    /**
     * Tip shown only while the video service has an RTC client, as checked in onResume.
     */
    private RelativeLayout bottomTipLayout;

    private TextView diamondCountText;
    private ImageView inviteShareIcon;
    private TextView incomeDetailText;

    private TextView commissionCountText;
    /**
     * Commission row; visible only when an invite URL is set and the commission is above zero.
     */
    private RelativeLayout commissionLayout;

    /**
     * Marker for new history entries; it toggles between VISIBLE and INVISIBLE, so it keeps its
     * space in the layout.
     */
    private ImageView newHistoryIcon;

    @Override
    public void todo() {
        bindViews();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_wallet_diamond;
    }

    @Override
    protected Object presenterInit() {
        return null;
    }

    /**
     * Looks up views in the fragment's inflated view and registers this fragment as the click
     * handler for all four tappable views; onClick tells them apart by id.
     */
    private void bindViews() {
        historyLayout = (RelativeLayout) view.findViewById(R.id.rl_history);
        incomeLayout = (RelativeLayout) view.findViewById(R.id.rl_myincome);
        bottomTipLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom_tip);

        diamondCountText = (TextView) view.findViewById(R.id.tv_diamond_count);
        inviteShareIcon = (ImageView) view.findViewById(R.id.iv_invite_share);
        incomeDetailText = (TextView) view.findViewById(R.id.tv_diamond_income_detail);

        commissionCountText = (TextView) view.findViewById(R.id.tv_diamond_commission_count);
        commissionLayout = (RelativeLayout) view.findViewById(R.id.rl_diamond_commission_count);

        newHistoryIcon = (ImageView) view.findViewById(R.id.iv_new_history);

        historyLayout.setOnClickListener(this);
        incomeLayout.setOnClickListener(this);
        inviteShareIcon.setOnClickListener(this);
        incomeDetailText.setOnClickListener(this);

        // Only three language names pick an invite image; for any other name the layout's default
        // image stays.
        String lan = LanguageUtils.getLanguageName(getActivity());
       if (lan.equals("English")) {
           inviteShareIcon.setImageResource(R.mipmap.wallet_event_btn_en);
       } else if (lan.equals("\u7e41\u9ad4\u4e2d\u6587")) {
           inviteShareIcon.setImageResource(R.mipmap.wallet_event_btn);
       } else if (lan.equals("\u7b80\u4f53\u4e2d\u6587")) {
           inviteShareIcon.setImageResource(R.mipmap.wallet_event_btn_zh);
       }

       // An empty invite URL hides both the invite button and the commission row; refreshGold
       // applies the same rule again on each resume, adding the commission check.
       if (StringUtils.isEmpty(ConfigUtils.getShareInviteUrl(getActivity()))) {
           commissionLayout.setVisibility(View.GONE);
           inviteShareIcon.setVisibility(View.GONE);
       } else {
           commissionLayout.setVisibility(View.VISIBLE);
           inviteShareIcon.setVisibility(View.VISIBLE);
       }

        // The income detail link is shown only when there is a website URL for it to open.
        if (StringUtils.isEmpty(ConfigUtils.getWebsiteUrl(getActivity()))) {
            incomeDetailText.setVisibility(View.GONE);
        } else {
            incomeDetailText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The balance is whole gold plus the fractional part rendered by formatCents, parsed as float
     * and formatted with formatDecimal; the commission is shown through formatCents. Any exception
     * is swallowed, so the previous texts stay on screen.
     */
    private void refreshGold() {
        try {
            long gold = UserCache.getCurrentUser().getGold();
            String cents = com.telrodor.sensenow.common.utils.NumberFormatUtils.formatCents(UserCache.getCurrentUser().getfGold());
            long commission = UserCache.getCurrentUser().getCommission();
            String commissionString = com.telrodor.sensenow.common.utils.NumberFormatUtils.formatCents(commission);
            float fGold = Float.parseFloat(cents);
            diamondCountText.setText(com.telrodor.sensenow.common.utils.NumberFormatUtils.formatDecimal(gold + fGold));
            // Example: with an invite URL set, a commission of 0 hides the row and a commission of
            // 1 shows it; with no invite URL the row is hidden whatever the commission.
            if (!StringUtils.isEmpty(ConfigUtils.getShareInviteUrl(getActivity()))) {
                if (commission > 0) {
                    commissionLayout.setVisibility(View.VISIBLE);
                } else {
                    commissionLayout.setVisibility(View.GONE);
                }
            } else {
                commissionLayout.setVisibility(View.GONE);
            }

            // The commission text is set even when its row is hidden.
            commissionCountText.setText(commissionString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes everything that can change while the tab is away: the balance, the bottom tip and
     * the history dot.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshGold();
        // The bottom tip follows whether a video service instance with an RTC client exists at
        // resume time.
        if (JWVideoService.getInstance() != null && JWVideoService.getInstance().getRtcClient() != null) {
            showBottomTip();
        } else {
            hideBottomTip();
        }
        if (isHistoryNew()) {
            showHistoryDot();
        } else {
            hideHistoryDot();
        }
    }

    /**
     * Only ever shows the dot; hiding is left to onResume and the history click.
     */
    public void refreshHistoryDot(){
        LogUtils.logger.debug(TAG, "updateDiamondSystemMessage isShowDiamondHistoryNew : " + isHistoryNew());
        if (isHistoryNew()) {
            showHistoryDot();
        }
    }

    /**
     * Reads the per-user flag keyed by the stored user id; true means there is unseen history.
     */
    public boolean isHistoryNew() {
        return FlagMapUtils.getSecondFlag(getActivity(), AppPrefs.getUserId(getActivity()));
    }

    /**
     * Each show and hide method sets visibility only when it differs, so repeated calls change
     * nothing.
     */
    public void showHistoryDot() {
        if (newHistoryIcon.getVisibility() != View.VISIBLE) {
            newHistoryIcon.setVisibility(View.VISIBLE);
        }
    }

    public void hideHistoryDot() {
        if (newHistoryIcon.getVisibility() != View.INVISIBLE) {
            newHistoryIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void showBottomTip() {
        if (bottomTipLayout.getVisibility() != View.VISIBLE) {
            bottomTipLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomTip() {
        if (bottomTipLayout.getVisibility() != View.GONE) {
            bottomTipLayout.setVisibility(View.GONE);
        }
    }

    public void refreshData(){
        refreshGold();
    }

    /**
     * Dispatches the clicks registered in bindViews by view id.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.rl_history:
                // Clears both the dot and its stored flag before leaving, so onResume keeps the
                // dot hidden until the flag is set again.
                hideHistoryDot();
                FlagMapUtils.setSecondFlag(getActivity(), false, AppPrefs.getUserId(getActivity()));
                goToNewActivity(JWDiamondHistoryActivity.class);
                break;
            case R.id.rl_myincome:
                // When needsWithdrawDialog holds, a dialog is shown instead of opening the
                // exchange screen.
                if (AccountStatusUtils.needsWithdrawDialog(getActivity())) {
                    AccountDialogs.showWithdrawDialog(getActivity());
                } else {
                    goToNewActivity(JWDiamondExchangeActivity.class);
                }
                break;

            case R.id.iv_invite_share:
                // Both web entries cast the host activity to BaseActivity, so this fragment must
                // sit in one.
                bundle = new Bundle();
                bundle.putInt("actionKey", 4);
                ((BaseActivity)getActivity()).goToNewActivity(JWH5Activity.class, bundle);
                break;
            case R.id.tv_diamond_income_detail:
                // Without a local W config the website is not opened and a tip dialog is shown
                // instead.
                if (UserStatusHelper.hasLocalWConfig()) {
                    String url = ConfigUtils.getWebsiteUrl(getActivity());
                    ((BaseActivity)getActivity()).goToWebView(getActivity(), url);
                } else {
                    ToastUtils.showDialogIfActivity(getActivity(), getActivity().getResources().getString(R.string.withdraw_not_identify_tip), true, false);
                }
                break;
        }
    }
}
