/*
 * Shows the signed-in user's own profile page: an avatar banner, identity details, call prices and
 * answer switches, plus entry rows that open the wallet, level, gifts, verification and settings
 * screens. PersonalPresenter2 loads and saves the data and reports back through the PersonalView
 * callbacks; showUserInfo, showGiftList, updateUserConfig, onSettingSaved and onSettingError
 * rebind the views. Refreshes run on resume and whenever the fragment is unhidden: the presenter
 * requests go out first, then the views are rebound from UserCache. Changes to a price or switch
 * go through pending fields: the pending value and its type are recorded before the presenter
 * call, then committed on success or rolled back in the view on error. initViews must run before
 * any refresh or callback touches the view fields.
 */
package com.garrarix.lovanow.activity.home.fragment.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.view.vip.XYVipActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.zaldenor.call.CallChecker;
import com.zaldenor.lifecycle.ActivityStack;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.telrodor.sensenow.base.BaseFragment;
import com.telrodor.sensenow.bean.JWActiveStatusBean;
import com.telrodor.sensenow.bean.JWChatGradeBean;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.bean.JWMyPropBean;
import com.telrodor.sensenow.bean.JWTagsBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWUserConfigBean;
import com.telrodor.sensenow.bean.JWVerifyBean;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;
import com.telrodor.sensenow.common.permission.PermissionUtils;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.AppVersionUtils;
import com.telrodor.sensenow.common.utils.AvatarUtils;
import com.telrodor.sensenow.common.utils.CommonUtil.StringUtils;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.DensityUtils;
import com.telrodor.sensenow.common.utils.FlagMapUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.glide.progress.ProgressHandler;
import com.telrodor.sensenow.common.utils.glide.progress.ProgressImageView;
import com.telrodor.sensenow.common.utils.glide.progress.ProgressLoaderFactory;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.dialog.ActionSheetVideoDialog;
import com.telrodor.sensenow.common.utils.widget.personal.JWPersonalScrollView;
import com.telrodor.sensenow.common.utils.widget.systemblock.OptionPopup;
import com.telrodor.sensenow.exception.JWUserSettingNullException;
import com.telrodor.sensenow.service.video.JWVideoService;
import com.telrodor.sensenow.view.chat.JWBigImageActivity;
import com.telrodor.sensenow.view.heart.JWHeartActivity;
import com.telrodor.sensenow.view.home.authentication.prompt.JWAuthenticationStartActivity;
import com.telrodor.sensenow.view.home.authentication.prompt.JWAuthenticationSuccessActivity;
import com.telrodor.sensenow.view.home.authentication.prompt.JWTrainSuccessActivity;
import com.telrodor.sensenow.view.home.prop.activity.JWProMaleActivity;
import com.telrodor.sensenow.view.home.prop.activity.JWPropSearchActivity;
import com.telrodor.sensenow.view.home.wallet.JWWalletActivity;
import com.telrodor.sensenow.view.javascript.JWH5Activity;
import com.telrodor.sensenow.view.message.type.SystemMessageType;
import com.telrodor.sensenow.view.personal.JWViewPageImageActivity;
import com.telrodor.sensenow.view.personal.PersonalPresenter2;
import com.telrodor.sensenow.view.personal.PersonalView;
import com.telrodor.sensenow.view.personal.gifts.JWGiftsActivity;
import com.telrodor.sensenow.view.personal.level.JWMyLevelActivity;
import com.telrodor.sensenow.view.personal.profile.JWEditProfileActivity;
import com.telrodor.sensenow.view.personal.secret.JWSecretActivity;
import com.telrodor.sensenow.view.setting.activity.JWSettingActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Serves as the click listener for every entry row, the checked-change listener for the two answer
 * switches, and the PersonalView that the presenter reports results to.
 */
public class JWMeFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PersonalView{
    private Banner banner;
    private RelativeLayout rightBtnLayout;
    private RelativeLayout walletLayout;//钱包
    private RelativeLayout cheatsLayout;//秘籍
    private RelativeLayout authLayout;//身份认证
    private RelativeLayout awardLayout;//奖励中心
    private RelativeLayout receiveGiftLayout;//收到的礼物
    private RelativeLayout levelLayout;//等级
    private RelativeLayout vipLayout;//vip
    private RelativeLayout inviteMakeMoneyLayout;//邀请赚钱
    private RelativeLayout propExperienceLayout;//道具体验
    private RelativeLayout settingLayout;//设置

    private ImageView xyIcon;//心悦

    private RelativeLayout callRateLayout;//呼叫率
    /**
     * Replaced whole by showGiftList and handed to the gifts screen on click; until the first gift
     * result arrives it is an empty list.
     */
    private List<JWGiftBean> giftList = new ArrayList<>();

    private TextView callConnectCountText;//呼叫连接数
    private TextView callRateText;//呼叫率
    private TextView giftCountText;//礼物数量
    private Switch videoChatSwitch;//视频接听按钮
    private Switch voiceChatSwitch;//语音接听按钮
    /**
     * Set from UserCache by bindUserInfo. The prop, call-rate and banner-click paths read it, so
     * they need bindUserInfo to have run first.
     */
    private JWUserBean userBean;
    private String bannerUrlSetting;
    private TextView authText;

    private LinearLayout hotRmLayout;

    /**
     * Type tags passed to showAnswerSettingDialog; they pick the dialog title and decide whether
     * the chosen price goes to the voice or the video setting.
     */
    private final int voiceType = 1;
    private final int videoType = 2;
    /**
     * Last committed answer settings. The prices and switches are read from here when a save
     * fails. A blank bean is created if the user changes something before any setting has loaded.
     */
    private JWUserConfigBean userConfig;

    private JWPersonalScrollView scrollView;

    private RelativeLayout bannerLayout;
    private ImageView defaultAvatarView;
    private LinearLayout bannerBottomBg;

    private RelativeLayout topBarLayout;
    private ImageView topLeftBackIcon;
    private TextView topCenterTipText;
    private TextView topBannerPageText;//top Banner 页码
    private ImageView topRightEditIcon;

    private TextView userIdText;
    private TextView verifyText;
    private ImageView vipIcon;
    private TextView nicknameText;
    private TextView ageText;

    private RelativeLayout charmLayout;
    private RelativeLayout richLayout;
    private TextView charmText;
    private TextView richText;

    private TextView constellationText;
    private TextView locationText;
    private LinearLayout sexAgeLayout;
    private ImageView sexIcon;

    private LinearLayout videoCostLayout;
    private LinearLayout voiceCostLayout;

    private TextView videoCostText;
    private TextView voiceCostText;

    /**
     * Drives the top bar from scroll position. Progress is used directly as the alpha of the bar
     * and its title, so 0 makes them invisible.
     */
    private JWPersonalScrollView.ScrollCallback scrollCallback = new JWPersonalScrollView.ScrollCallback() {
        @Override
        public void onScrollProgress(boolean scrollDown, float progress) {
            topBarLayout.setAlpha(progress);
            topCenterTipText.setAlpha(progress);
            // The banner page counter is visible only when fully scrolled to the top. For example,
            // progress 0.3 hides it and a return to exactly 0 shows it again.
            if (progress > 0f) {
                if (topBannerPageText.getVisibility() == View.VISIBLE) {
                    topBannerPageText.setVisibility(View.GONE);
                }
            } else if (progress == 0f) {
                if (topBannerPageText.getVisibility() == View.GONE) {
                    topBannerPageText.setVisibility(View.VISIBLE);
                }
            }

            // Black icons and the matching status bar are used when scrolling down, or when
            // scrolling up while progress is still at least 0.7. At 0.5 while scrolling up, the
            // icons switch back to white and the dark status bar is set.
            if(scrollDown) {
                topLeftBackIcon.setImageResource(R.drawable.back_btn_black_selector);
                topCenterTipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_black_444));
                topRightEditIcon.setImageResource(R.drawable.nav_edit_btn_black_selector);
                setStausBar();
            } else {
                if (progress >= 0.7f) {
                    topLeftBackIcon.setImageResource(R.drawable.back_btn_black_selector);
                    topCenterTipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_black_444));
                    topRightEditIcon.setImageResource(R.drawable.nav_edit_btn_black_selector);
                    setStausBar();
                } else {
                    topLeftBackIcon.setImageResource(R.drawable.back_btn_while_selector);
                    topCenterTipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    topRightEditIcon.setImageResource(R.drawable.nav_edit_btn_selector);
                    setStatusBarDark();
                }
            }

        }
    };

    /**
     * Every presenter call below casts getPresenter() to PersonalPresenter2, which matches the
     * object created here.
     */
    @Override
    protected Object presenterInit() {
        return createPresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_me;
    }

    /**
     * Intent extras are handled before the views are looked up; that path only starts an activity
     * and touches no view.
     */
    @Override
    public void todo() {
        handleIntentExtras();
        initViews();
        // Recommended users load off the main thread. Any exception is printed and dropped, so a
        // failure here does not stop the fragment from starting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((PersonalPresenter2) getPresenter()).loadRecommendUsers();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * If the host activity was started with goToImg set to true, the profile editor opens at once.
     * A missing extra defaults to false.
     */
    public void handleIntentExtras() {
        if (getActivity().getIntent().getBooleanExtra("goToImg", false)) {
            onRightTopClick(null);
        }
    }

    /**
     * On becoming visible again, parallax is re-attached because the banner may have been laid out
     * again while hidden, and the data is refreshed. Users of gender 2 also get the rejected-image
     * check.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.logger.log(TAG, "onHiddenChanged : " + hidden);
        if (!hidden) {
            setParallaxOnLayout();
            setStatusBarDark();
            refreshData();
            if (UserCache.getCurrentUser().getGender() == 2) {
                showNotPassedImages();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * The presenter requests always go out. The local rebind from UserCache is skipped while one
     * of the two image viewers is the top activity, or when no current activity is known.
     */
    private void refreshData() {
        ((PersonalPresenter2) getPresenter()).loadMeInfo();
        ((PersonalPresenter2) getPresenter()).loadUserVoiceVideo();
        Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        String current = currentActivity.getClass().getSimpleName();
        // The check compares simple class names, so any activity with one of these two simple
        // names also skips the rebind.
        List<String> noNeedPersonalUpdateActivity = Arrays.asList(new String[]{JWBigImageActivity.class.getSimpleName(), JWViewPageImageActivity.class.getSimpleName()});
        if (!noNeedPersonalUpdateActivity.contains(current)) {
            updateData();
        }
    }

    /**
     * Builds the list of rejected avatar URLs from AvatarUtils' illegal-URL map. Empty URLs are
     * dropped, and so is any URL whose flag code is 200003. A dialog is shown only when at least
     * one URL is left.
     */
    public void showNotPassedImages() {
        Map<Integer, String> maps = AvatarUtils.getIllegalUrlMap();

        if (maps.size() > 0) {
            List<String> illegalUrls = new ArrayList<>();

            for (Map.Entry<Integer, String> entry : maps.entrySet()) {
                String url = entry.getValue();
                if (!StringUtils.isEmpty(url)) {
                    int flag = FlagMapUtils.getIllegalImageCode(getActivity(), url);
                    boolean hasFlagInfo = flag != 200003;
                    if (hasFlagInfo) {
                        illegalUrls.add(url);
                    }
                }
            }

            if (illegalUrls != null && illegalUrls.size() > 0) {
                showNotPassDialog(illegalUrls);
            }
        }
    }

    /**
     * The popup style follows the URL count: 1 to 4 give the matching style name, and any other
     * count keeps oneNotPass. The URLs are joined with commas. For example, ["a","b"] becomes
     * "a,b," and is trimmed to "a,b" with style twoNotPass.
     */
    public void showNotPassDialog(List<String> illegalUrls) {
        String style = "oneNotPass";
        if (illegalUrls != null && illegalUrls.size() > 0) {
            if (illegalUrls.size() == 1) {
                style = "oneNotPass";
            } else if (illegalUrls.size() == 2) {
                style = "twoNotPass";
            } else if (illegalUrls.size() == 3) {
                style = "threeNotPass";
            } else if (illegalUrls.size() == 4) {
                style = "fourNotPass";
            }
        }

        String idsOrder = "";
        for (String url : illegalUrls) {
            idsOrder = idsOrder + url + ",";
        }

        if (idsOrder.endsWith(",")) {
            idsOrder = idsOrder.substring(0, idsOrder.length() - 1);
        }

        // Both popup callbacks have empty bodies, so confirming or cancelling runs nothing in this
        // fragment.
        final OptionPopup popup = new OptionPopup(getActivity(), new OptionPopup.OptionListener() {
            @Override
            public void onConfirm(Object... values) {
            }

            @Override
            public void onCancel(Object... values) {

            }

        });

        popup.setContent(style, idsOrder);
        // The popup is anchored to the activity's content view at offset 0,0, with gravity value
        // 119.
        popup.showAtLocation((ViewGroup) getActivity().findViewById(android.R.id.content), 119, 0, 0);
    }


    /**
     * Only results with RESULT_OK and a non-null intent are handled. Request code 21331 returns
     * the image index the viewer ended on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            // The user is rebound first, because showUserInfo rebuilds the banner. Only after that
            // is the page moved, so the new position is not reset by the rebuild.
            if (requestCode == 21331) {
                int position = data.getIntExtra("imageStartPosition", 0);
                if (banner != null) {
                    showUserInfo(UserCache.getCurrentUser());
                    // The pager index is the image index plus one. For example, the viewer
                    // returning imageStartPosition 2 selects pager item 3; a missing extra gives
                    // item 1.
                    banner.viewPager.setCurrentItem(position + 1);
                }
            }
        }
    }

    /**
     * The current gift list goes to the gifts screen as a Serializable extra under giftListKey.
     */
    public void onGiftsClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("giftListKey", (Serializable) giftList);
        goToNewActivity(JWGiftsActivity.class, bundle);
    }

    public void onLevelClick(View view) {
        goToNewActivity(JWMyLevelActivity.class);
    }

    public void onVipClick(View view) {
        goToNewActivity(XYVipActivity.class);
    }

    //邀请赚钱
    public void onInviteMakeMoneyClick(View view) {
        // The same account-status gate guards invite, wallet, settings and the unverified auth
        // path. Status three or five shows the photo/text violation popup, status four shows the
        // waiting popup, and only otherwise does the target screen open. Here that screen is the
        // H5 page with actionKey 4.
        if (AccountStatusUtils.isStatusThreeOrFive(getActivity())) {//账号被封（只封照片）
            ((PersonalPresenter2) getPresenter()).showPhotoOrTextIllegalPop(getActivity());
        } else if (AccountStatusUtils.isStatusFour(getActivity())) {
            ((PersonalPresenter2) getPresenter()).showAccountInformationViolatorWaiting(getActivity());
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("actionKey", 4);
            goToNewActivity(JWH5Activity.class, bundle);
        }
    }

    /**
     * Popup type 43 is shown with the charge percent and the remaining count, both derived from
     * the user's dial factor.
     */
    public void showCallRateDialog() {
        String rate = getDialFactorValue();
        String connect_count = getConnectCountValue();
        PopupWindowUtils.show(43, getActivity(), rate, connect_count);
    }

    public void onWalletClick(View view) {
        if(AccountStatusUtils.isStatusThreeOrFive(getActivity())) {//账号被封（只封照片）
            ((PersonalPresenter2) getPresenter()).showPhotoOrTextIllegalPop(getActivity());
        } else  if (AccountStatusUtils.isStatusFour(getActivity())) {
            ((PersonalPresenter2) getPresenter()).showAccountInformationViolatorWaiting(getActivity());
        } else {
            goToNewActivity(JWWalletActivity.class);
        }
    }

    /**
     * Price changes are refused while JWVideoService holds an RTC client; a dialog explains why. A
     * null or empty grade list returns silently.
     */
    public void onVoiceCostClick(View view) {//语音消费金币
        if (JWVideoService.getInstance() != null && JWVideoService.getInstance().getRtcClient() != null) {
            ToastUtils.showDialogIfActivity(getActivity(), getResources().getString(R.string.not_edit_voice_video), true, false);
            return;
        }
        List voiceList = UserStatusHelper.getGradeLabels(getActivity());

        if (voiceList == null || voiceList.size() == 0) {
            return;
        }
        LogUtils.logger.log(TAG, "onVoiceChatClick voiceList : " + voiceList.toString());
        // Outside Google builds, "0" is prepended when the list does not already start with it.
        // For example, ["20","40","60"] becomes ["0","20","40","60"]. This adds to the list that
        // getGradeLabels returned.
        if (!voiceList.get(0).equals("0") && !AppVersionUtils.isGoogleBuild()) {
            voiceList.add(0, "0");
        }
        showAnswerSettingDialog(voiceList, voiceType);
    }

    public void onCheatsClick(View view) {
        goToNewActivity(JWSecretActivity.class);
    }

    //视频消费金币
    public void onVideoCostClick(View view) {
        // Follows the same steps as onVoiceCostClick, with the same grade labels, but tags the
        // dialog as video.
        if (JWVideoService.getInstance() != null && JWVideoService.getInstance().getRtcClient() != null) {
            ToastUtils.showDialogIfActivity(getActivity(), getResources().getString(R.string.not_edit_voice_video), true, false);
            return;
        }
        List videoList = UserStatusHelper.getGradeLabels(getActivity());

        if (videoList == null || videoList.size() == 0) {
            return;
        }

        if (!videoList.get(0).equals("0") && !AppVersionUtils.isGoogleBuild()) {
            videoList.add(0, "0");
        }
        LogUtils.logger.log(TAG, "onVoiceChatClick videoList : " + videoList.toString());
        showAnswerSettingDialog(videoList, videoType);
    }

    /**
     * Builds the price picker. Entries after the highest unlocked grade are grayed. Tapping a
     * locked entry shows why and keeps the dialog open; tapping an unlocked one sends the new
     * price and updates the text before the server confirms.
     */
    public void showAnswerSettingDialog(final List<String> dataList, final int type) {
        ActionSheetVideoDialog dialog = new ActionSheetVideoDialog(getActivity()).build().setCancelable(true).setCanceledOnTouchOutside(true);
        if (type == voiceType) {
            dialog.setTipText(R.string.string_voice_answer_setting);
        } else if (type == videoType) {
            dialog.setTipText(R.string.string_video_answer_setting);
        }

        // gear starts at the last index, so when no label equals the unlocked grade nothing is
        // grayed.
        int gear = dataList.size() - 1;
        final int maxUnlockedGrade = UserStatusHelper.getMaxUnlockedGrade(getActivity());
        for (int i = 0; i < dataList.size(); i++) {
            ActionSheetVideoDialog.SheetItemColor color = ActionSheetVideoDialog.SheetItemColor.Black;
            final String item = dataList.get(i);

            // Each listener captures gear as it stands when its item is added. Items before the
            // matching label keep the last index; items at or after it get the match. For example,
            // labels ["0","20","40","60"] with grade 20 give lastGear 3 for item 0, lastGear 1 for
            // items 1 to 3, and gray items 2 and 3.
            if (item.equals(String.valueOf(maxUnlockedGrade))) {
                gear = i;
            }

            if (i > gear) {
                color = ActionSheetVideoDialog.SheetItemColor.TextGrayBB;
            }
            final int lastGear = gear;
            dialog.addItem(item, color, new ActionSheetVideoDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int which) {
                    try {
                        // A click counts as locked when which exceeds lastGear + 1. With the
                        // example above, which values from 3 up are rejected for items 1 to 3.
                        if (which > lastGear + 1) {
                            if (UserStatusHelper.isCurrentUserVerified()) {
                                JWChatGradeBean bean = UserStatusHelper.findGradeBean(getActivity(), Integer.valueOf(item));
                                long videoDuration = UserStatusHelper.getCallDurationFor(bean);
                                long lockedDuration = bean.getDuration();
                                // Computes the minutes still missing, rounded up from seconds.
                                // With a required duration of 3600 and 3010 already done, 590 / 60
                                // = 9 remainder 50 gives 10. When enough time is already done, the
                                // difference is negative and the message shows 0.
                                long diffMinuteDuration = (bean.getDuration() - videoDuration) / 60;
                                long remainderDuration = (bean.getDuration() - videoDuration) % 60;
                                if (remainderDuration > 0) {
                                    diffMinuteDuration++;
                                }
                                LogUtils.logger.log(TAG, "videoDuration : " + videoDuration + " lockedDuration : " + lockedDuration + " diffMinuteDuration : " + diffMinuteDuration);
                                ToastUtils.showDialogIfActivity(getActivity(), getResources().getString(R.string.voice_video_not_duration, String.valueOf((diffMinuteDuration < 0) ? 0 : diffMinuteDuration)), true, false);
                            } else {
                                ToastUtils.showDialogIfActivity(getActivity(), getResources().getString(R.string.voice_video_not_verify_tip), true, false);
                            }
                            return;
                        }

                        // The dialog is dismissed only on this unlocked path; the locked path
                        // returned above with it still open.
                        dialog.dismiss();
                        if (type == voiceType) {
                            voiceCostText.setText(item);
                            if (userConfig == null) {
                                userConfig = new JWUserConfigBean();
                            }
                            // The pending coin and pending type must be set before the presenter
                            // call, because onSettingSaved and onSettingError read them to commit
                            // or roll back. A non-numeric label throws here, and the outer catch
                            // only prints it.
                            pendingVoiceCoin = Integer.parseInt(item);
                            pendingSettingType = voiceCoinState;
                            ((PersonalPresenter2) getPresenter()).updateVoiceCall(Integer.valueOf(item), userConfig.getSayHello());
                        } else if (type == videoType) {
                            videoCostText.setText(item);
                            if (userConfig == null) {
                                userConfig = new JWUserConfigBean();
                            }
                            pendingVideoCoin = Integer.parseInt(item);
                            pendingSettingType = videoCoinState;
                            ((PersonalPresenter2) getPresenter()).updateVideoCall(Integer.valueOf(item), userConfig.getSayHello());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        dialog.setCancelText(getResources().getString(R.string.Control_cancel));
        // The last label is parsed as an integer for the height setting, so it must be numeric.
        dialog.setHeightConfig(gear, maxUnlockedGrade, Integer.valueOf(dataList.get(dataList.size() -1)));
        dialog.show();
    }

    /**
     * Opens the verification result screen, with the status number under keyAuthResult.
     */
    private void goToAuthResult(int status) {
        Bundle extras = new Bundle();
        extras.putInt("keyAuthResult", status);
        goToNewActivity(JWAuthenticationSuccessActivity.class, extras);
    }

    /**
     * Both branches end in handleAuthStatus. When the V config is missing, the presenter's
     * checkLastVerify reply comes back through showVerifyInfo, which calls it.
     */
    public void onAuthClick(View view) {
        if (UserStatusHelper.isVConfigMissing()) {
            ((PersonalPresenter2) getPresenter()).checkLastVerify();
        } else {
            handleAuthStatus();
        }
    }

    /**
     * Verified users always see result 1. Otherwise, with a local W config, the saved last-verify
     * JSON decides: status 0 opens the start screen, 1 to 3 open the result screen with that
     * status, and any other value or an unparsable record does nothing. Without a V config, the
     * train-success screen opens. Without a W config, the account gate runs before the start
     * screen.
     */
    private void handleAuthStatus() {
        boolean verified = UserStatusHelper.isCurrentUserVerified();
        if (verified) {
            goToAuthResult(1);
        } else {
            if (UserStatusHelper.hasLocalWConfig()) {
                if (UserStatusHelper.hasLocalVConfig()) {
                    String lastVerifyFile = AppPrefs.getLastVerify(getActivity());
                    if (UserStatusHelper.hasLocalVConfig()) {
                        JWVerifyBean verifyBean = GsonHolder.getGson().fromJson(lastVerifyFile, JWVerifyBean.class);
                        if (verifyBean != null) {
                            int status = verifyBean.getStatus();
                            if (status == 0) {
                                goToNewActivity(JWAuthenticationStartActivity.class);
                            } else if (status == 1) {
                                goToAuthResult(1);
                            } else if (status == 2) {
                                goToAuthResult(2);
                            } else if (status == 3) {
                                goToAuthResult(3);
                            }
                        }
                    }
                } else {
                    goToNewActivity(JWTrainSuccessActivity.class);
                }

            } else {
                if(AccountStatusUtils.isStatusThreeOrFive(getActivity())) {//账号被封（只封照片）
                    ((PersonalPresenter2) getPresenter()).showPhotoOrTextIllegalPop(getActivity());
                } else if (AccountStatusUtils.isStatusFour(getActivity())) {
                    ((PersonalPresenter2) getPresenter()).showAccountInformationViolatorWaiting(getActivity());
                } else {
                    goToNewActivity(JWAuthenticationStartActivity.class);
                }
            }
        }
    }

    private void onPropExperienceClick(View view) {
        // The rest runs only when CallChecker reports no call in progress; the call-in-progress
        // string is handed to it. userBean must already be bound.
        if (!CallChecker.isInCall(getActivity(), getActivity().getResources().getString(R.string.IM_CurrentlyOnTheCall))) {
            // Gender 1 goes to the male prop screen; every other value goes to prop search.
            if (userBean.getGender() == 1) {
                goToNewActivity(JWProMaleActivity.class);
            } else {
                goToNewActivity(JWPropSearchActivity.class);
            }
        }

    }

    private void onSettingClick(View view) {
        if (AccountStatusUtils.isStatusThreeOrFive(getActivity())) {//账号被封（只封照片）
            ((PersonalPresenter2) getPresenter()).showPhotoOrTextIllegalPop(getActivity());
        } else if (AccountStatusUtils.isStatusFour(getActivity())) {
            ((PersonalPresenter2) getPresenter()).showAccountInformationViolatorWaiting(getActivity());
        } else {
            goToNewActivity(JWSettingActivity.class);
        }

    }

    /**
     * The presenter receives this fragment as its PersonalView, which is how its results reach the
     * show and on callbacks.
     */
    protected PersonalPresenter2 createPresenter() {
        return new PersonalPresenter2(this);
    }

    /**
     * Looks up every view from the inflated layout, wires the listeners, and applies the gender
     * and build rules. It finishes by attaching the scroll callback and parallax, which need the
     * views found above.
     */
    public void initViews() {
        scrollView = (JWPersonalScrollView) view.findViewById(R.id.sv_personal);
        bannerLayout = (RelativeLayout) view.findViewById(R.id.rl_banner);
        defaultAvatarView = (ImageView) view.findViewById(R.id.iv_default_avatar_icon);
        bannerBottomBg = (LinearLayout) view.findViewById(R.id.ll_banner_bottom_bg);
        banner = (Banner) view.findViewById(R.id.banner);

        topBarLayout = (RelativeLayout) view.findViewById(R.id.rl_top_bar);
        topLeftBackIcon = (ImageView) view.findViewById(R.id.iv_top_left_back);
        topCenterTipText = (TextView) view.findViewById(R.id.tv_top_center_tip);
        topBannerPageText = (TextView) view.findViewById(R.id.tv_top_banner_page);
        topRightEditIcon = (ImageView) view.findViewById(R.id.iv_top_right_edit);

        userIdText = (TextView) view.findViewById(R.id.tv_user_id);
        verifyText = (TextView) view.findViewById(R.id.tv_verify);
        vipIcon = (ImageView) view.findViewById(R.id.iv_vip);
        nicknameText = (TextView) view.findViewById(R.id.tv_personal_nickname);
        ageText = (TextView) view.findViewById(R.id.tv_personal_age);

        charmLayout = (RelativeLayout) view.findViewById(R.id.rl_me_charm);
        richLayout = (RelativeLayout) view.findViewById(R.id.rl_me_rich);
        charmText = (TextView) view.findViewById(R.id.tv_me_charm);
        richText = (TextView) view.findViewById(R.id.tv_me_rich);

        constellationText = (TextView) view.findViewById(R.id.tv_personal_constellation);
        locationText = (TextView) view.findViewById(R.id.tv_personal_location);
        sexAgeLayout = (LinearLayout) view.findViewById(R.id.ll_sex_age);
        sexIcon = (ImageView) view.findViewById(R.id.iv_personal_sex_icon);

        videoCostLayout = (LinearLayout) view.findViewById(R.id.ll_personal_video_cost);
        voiceCostLayout = (LinearLayout) view.findViewById(R.id.ll_personal_voice_cost);
        videoCostText = (TextView) view.findViewById(R.id.tv_personal_video_cost);
        voiceCostText = (TextView) view.findViewById(R.id.tv_personal_voice_cost);

        rightBtnLayout = (RelativeLayout) view.findViewById(R.id.rl_right_btn);
        walletLayout = (RelativeLayout) view.findViewById(R.id.rl_wallet);
        cheatsLayout = (RelativeLayout) view.findViewById(R.id.rl_cheats);
        propExperienceLayout = (RelativeLayout) view.findViewById(R.id.rl_prop_experience);
        authLayout = (RelativeLayout) view.findViewById(R.id.rl_auth);
        awardLayout = (RelativeLayout) view.findViewById(R.id.rl_award);
        receiveGiftLayout = (RelativeLayout) view.findViewById(R.id.rl_receive_gift);
        levelLayout = (RelativeLayout) view.findViewById(R.id.rl_level);
        vipLayout = (RelativeLayout) view.findViewById(R.id.rl_vip);
        inviteMakeMoneyLayout = (RelativeLayout) view.findViewById(R.id.rl_invite_make_money);//邀请赚钱
        hotRmLayout = (LinearLayout) view.findViewById(R.id.ll_hot_rm);
        settingLayout = (RelativeLayout) view.findViewById(R.id.rl_setting);

        callRateLayout = (RelativeLayout) view.findViewById(R.id.rl_call_rate);
        callConnectCountText = (TextView) view.findViewById(R.id.tv_call_connect_count);
        callRateText = (TextView) view.findViewById(R.id.tv_call_rate);
        giftCountText = (TextView) view.findViewById(R.id.tv_gift_count);

        videoChatSwitch = (Switch) view.findViewById(R.id.switch_video_chat);
        voiceChatSwitch = (Switch) view.findViewById(R.id.switch_voice_chat);

        xyIcon = (ImageView) view.findViewById(R.id.iv_xy);

        authText = (TextView) view.findViewById(R.id.tv_renzheng);

        if (UserCache.getCurrentUser().getGender() == 1) {
            authText.setText(getResources().getString(R.string.auth_ident_nan));
        } else {
            authText.setText(getResources().getString(R.string.auth_ident));
        }

        rightBtnLayout.setOnClickListener(this);
        callRateLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        videoCostLayout.setOnClickListener(this);
        voiceCostLayout.setOnClickListener(this);
        cheatsLayout.setOnClickListener(this);
        authLayout.setOnClickListener(this);
        awardLayout.setOnClickListener(this);
        receiveGiftLayout.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        inviteMakeMoneyLayout.setOnClickListener(this);
        propExperienceLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);

        videoChatSwitch.setOnCheckedChangeListener(this);
        voiceChatSwitch.setOnCheckedChangeListener(this);

        // On finger-up, while the video setting is still 0 (or no setting is cached), camera and
        // audio permission is checked first. Returning true consumes the up event, so the switch
        // does not toggle and onCheckedChanged is not reached. Returning false lets the normal
        // toggle go ahead.
        videoChatSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        if (UserCache.getUserSetting().getVideoActive() == 0) {
                            if (!PermissionUtils.checkCameraAndAudio(getActivity())) {
                                return true;
                            }
                        }
                    } catch (JWUserSettingNullException e) {
                        // With no cached setting, the permission check still runs, because the
                        // current state is unknown.
                        e.printStackTrace();
                        if (!PermissionUtils.checkCameraAndAudio(getActivity())) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // Same gate as the video switch, but only record-audio permission is needed for voice.
        voiceChatSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        if (UserCache.getUserSetting().getVoiceActive() == 0) {
                            if (!PermissionUtils.checkRecordAudio(getActivity())) {
                                return true;
                            }
                        }
                    } catch (JWUserSettingNullException e) {
                        e.printStackTrace();
                        if (!PermissionUtils.checkRecordAudio(getActivity())) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        xyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JWHeartActivity.start(getActivity(), UserCache.getCurrentUser());
            }
        });

        // Users of gender 2 lose the VIP row, and Google or China builds lose the prop row.
        // Nothing here makes them visible again.
        if (UserCache.getCurrentUser().getGender() == 2) {
            vipLayout.setVisibility(View.GONE);
        }
        if (AppVersionUtils.isGoogleBuild() || AppVersionUtils.isChinaBuild()) {
            propExperienceLayout.setVisibility(View.GONE);
        }

        if (UserCache.getCurrentUser().getGender() == 1) {
            defaultAvatarView.setImageResource(R.mipmap.default_img_nan);
        } else {
            defaultAvatarView.setImageResource(R.mipmap.default_img_nv);
        }

        // The top bar is 42dp plus the status bar height, so it reaches under the status bar. For
        // example, if 42dp converts to 126 px and the status bar is 72 px, the bar is 198 px tall.
        int statusBar = DensityUtils.getStatusBarHeight(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(getActivity(), 42.0F) + statusBar);
        topBarLayout.setLayoutParams(params);

        // Over-scroll is disabled, so the scroll progress sent to scrollCallback does not
        // overshoot at the edges.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setScrollViewCallback(scrollCallback);

        setParallaxOnLayout();
    }

    /**
     * Parallax needs the banner's measured size, so it is attached on the next global layout. The
     * listener then removes itself, so each call attaches it once.
     */
    private void setParallaxOnLayout() {
        bannerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                 @Override
                 public void onGlobalLayout() {
                     scrollView.setParallaxImage(bannerLayout);
                     bannerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                 }
             }
        );
    }

    /**
     * Asks the presenter to check verification training when no local W config exists, then
     * rebinds the profile, rebuilds the banner and requests gifts.
     */
    private void updateData() {
        LogUtils.logger.log(TAG, "updateData...");
        if (!UserStatusHelper.hasLocalWConfig()) {
            ((PersonalPresenter2) getPresenter()).checkVerifyTrain();
        }
        bindUserInfo();
        refreshBanner();
        requestGifts();
    }

    private void bindUserInfo() {
        // The current user is always read again from UserCache, so the views show whatever the
        // cache holds at this moment.
        userBean = UserCache.getCurrentUser();
        // The cheats row is only ever made visible here, never hidden.
        if (userBean.getGender() == 2) {
            cheatsLayout.setVisibility(View.VISIBLE);
        }
        bannerUrlSetting = AvatarUtils.getShowAvatars(getActivity());

        String nickname = userBean.getNickname();
        nicknameText.setText(nickname);
        String idText = getResources().getString(R.string.me_id, String.valueOf(userBean.getId()));
        userIdText.setText(idText);

        if (userBean.getIsVerified() == 1) {
            verifyText.setVisibility(View.VISIBLE);
        } else {
            verifyText.setVisibility(View.GONE);
        }

        if (userBean.getGender() == 1) {
            sexIcon.setImageResource(R.mipmap.home_list_male_icon);
        } else {
            sexIcon.setImageResource(R.mipmap.home_list_female_icon);
        }

        String birthday = userBean.getBirthday();

        //年龄背景
        if (userBean.getGender() == 1) {
            sexAgeLayout.setBackgroundResource(R.drawable.shape_corner_age_male_14);
        } else {
            sexAgeLayout.setBackgroundResource(R.drawable.shape_corner_age_female_14);
        }

        // An empty birthday shows "unknown". Any exception while working out the age also falls
        // back to "unknown", so a bad date cannot stop the rest of the binding.
        try {
            if (TextUtils.isEmpty(birthday)) {
                ageText.setText(R.string.unknown);
            } else {
                ageText.setText(DateUtils.getAge(birthday) + getResources().getString(R.string.age_unit));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ageText.setText(R.string.unknown);
        }

        //男生等级
        if (userBean.getGender() == 1) {
            // The rich badge appears only for gender 1 users with a charge gear index above 0. A
            // value of 0 leaves the row as the layout set it.
            int lv = UserStatusHelper.getChargeGearIndex(getActivity());
            if (lv > 0) {
                richLayout.setVisibility(View.VISIBLE);
                richText.setText(String.valueOf(lv));
            }
        }

        try {
            //星座
            if (TextUtils.isEmpty(birthday)) {
                constellationText.setVisibility(View.GONE);
                constellationText.setText("");
            } else {
                constellationText.setVisibility(View.VISIBLE);
                constellationText.setText(DateUtils.getConstellation(getActivity(), birthday));
            }
        } catch (Exception e) {
            e.printStackTrace();
            constellationText.setVisibility(View.GONE);
            constellationText.setText("");
        }

        // The location is hidden when the presenter resolves the address to an empty string or to
        // the "unknown" string. An exception hides it too.
        try {
            String currentCountryCodeAndLanguage = userBean.getAddress();
            String address = ((PersonalPresenter2) getPresenter()).resolveLocation(getActivity(), currentCountryCodeAndLanguage);
            if (TextUtils.isEmpty(address) || address.equals(getResources().getString(R.string.unknown))) {
                locationText.setVisibility(View.GONE);
                locationText.setText("");
            } else {
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(address);
            }
        } catch (Exception e) {
            e.printStackTrace();
            locationText.setVisibility(View.GONE);
            locationText.setText("");
        }

        if(UserCache.getCurrentUser().getVip() == 0) {
            vipIcon.setVisibility(View.GONE);
        } else {
            vipIcon.setVisibility(View.VISIBLE);
        }

        // When no user setting is cached, getUserSetting throws. userConfig then keeps its
        // previous value and the price and switch views are not rebound.
        try {
            userConfig = UserCache.getUserSetting();
            bindUserConfig();
        } catch (JWUserSettingNullException e) {
            e.printStackTrace();
        }

        // The call rate is the charge percent for the dial factor plus the percent sign; the
        // connect count is the remaining charge for the same factor.
        callRateText.setText(formatDialRate());
        callConnectCountText.setText(getResources().getString(R.string.call_connect_count, getConnectCountValue()));
    }

    /**
     * A null config shows 0 for both prices and leaves the switches alone. These setChecked calls
     * reach onCheckedChanged, but the isPressed check there stops them from being sent as new
     * changes.
     */
    private void bindUserConfig() {
        int videoCost = 0;
        int voiceCost = 0;
        if(userConfig != null) {
            videoCost = userConfig.getVideoCoin();
            voiceCost = userConfig.getVoiceCoin();
        }
        String videoCostString = String.valueOf(videoCost);
        String voiceCostString = String.valueOf(voiceCost);
        videoCostText.setText(videoCostString);
        voiceCostText.setText(voiceCostString);

        if (userConfig != null) {
            voiceChatSwitch.setChecked(userConfig.getVoiceActive() == 1 ? true : false);
            videoChatSwitch.setChecked(userConfig.getVideoActive() == 1 ? true : false);
        }
    }

    private String formatDialRate() {
        return UserStatusHelper.getChargePercent(userBean.getDialFactor()) + getResources().getString(R.string.percent);
    }

    /**
     * Same percent as formatDialRate without the unit; it is used for the call-rate popup.
     */
    private String getDialFactorValue() {
        return UserStatusHelper.getChargePercent(userBean.getDialFactor()) + "";
    }

    private String getConnectCountValue() {
        return UserStatusHelper.getRemainingCharge(userBean.getDialFactor()) + "";
    }

    /**
     * Zero or one banner image shows no counter. Otherwise the first page is labelled with 1 and
     * the total. Because split always yields at least one element, an empty avatar string also
     * gives an empty counter.
     */
    @SuppressLint("StringFormatMatches")
    private void updateBannerPageText() {
        int bannerSize = getBannerUrls().size();
        if (bannerSize <= 1) {
            topBannerPageText.setText("");
        } else {
            topBannerPageText.setText(getResources().getString(R.string.personal_banner_page, 1, bannerSize));
        }
    }

    private void requestGifts() {
        ((PersonalPresenter2) getPresenter()).loadMyGifts();
    }

    @Override
    public void showTagIds(int type, List<String> tagIds) {
        LogUtils.logger.log(TAG, "onMeTagsListCB...");
        handleTags(type, tagIds);
    }

    private void handleTags(int type, List<String> tagIds) {
    }

    @Override
    public void showCoins(int videoCoin, int voiceCoin) {
    }

    @Override
    public void showWithdrawInfo(JWWithdrawInfoBean bean) {

    }

    @Override
    public void showUserConfig(JWUserConfigBean userSetting) {

    }

    @Override
    public void showTags(List<JWTagsBean> meTags) {

    }

    /**
     * The gift count is the sum of every bean's num. For example, two beans with 3 and 2 show 5,
     * and an empty list shows 0.
     */
    @Override
    public void showGiftList(List<JWGiftBean> giftList) {
        this.giftList = giftList;
        int count = 0;
        for (JWGiftBean bean : giftList) {
            count += bean.getNum();
        }
        giftCountText.setText(String.valueOf(count));
    }

    @Override
    public void showUserInfo(JWUserBean userBean) {
        // Results for any other user id are ignored, so only the signed-in user's data redraws
        // this page.
        if (this.userBean.getId() != userBean.getId()) {
            return;
        }
        this.userBean = userBean;
        bindUserInfo();
        refreshBanner();
    }

    @Override
    public void showPropList(List<JWMyPropBean> propList) {

    }

    @Override
    public void showActiveStatus(List<JWActiveStatusBean> modifyActiveStatus) {

    }

    /**
     * After the success dialog, the fragment's userBean is written back as the cached current
     * user.
     */
    @Override
    public void showNoVerify() {
        ToastUtils.showDialog(getActivity(), getResources().getString(R.string.Tip_modifySuccess), true);
        UserCache.setCurrentUser(userBean);
    }

    /**
     * -1 marks "nothing pending". Only one setting type is remembered: if two changes go out
     * before either callback, the callback applies to the type set last. The type itself is never
     * reset.
     */
    private int pendingSettingType = -1;
    private int pendingVideoActive = -1;
    private int pendingVideoCoin= -1;
    private int pendingVoiceActive= -1;
    private int pendingVoiceCoin= -1;

    /**
     * Values for pendingSettingType that say which pending field a save or error callback refers
     * to.
     */
    private final int videoActiveState = 1;
    private final int videoCoinState = 2;
    private final int voiceActiveState = 3;
    private final int voiceCoinState = 4;

    @Override
    public void onBlockSuccess() {

    }

    @Override
    public void onUnblockSuccess() {

    }

    /**
     * Commits the pending value of the remembered type into userConfig and clears it. For example,
     * picking a voice price of 40 sets pendingVoiceCoin to 40 and the type to voiceCoinState; on
     * success, userConfig's voice coin becomes 40 and the pending value returns to -1.
     */
    @Override
    public void onSettingSaved() {
        if (pendingSettingType == videoActiveState) {
            if (pendingVideoActive != -1) {
                userConfig.setVideoActive(pendingVideoActive);
                pendingVideoActive = -1;
            }
        } else if (pendingSettingType == videoCoinState) {
            if (pendingVideoCoin != -1) {
                userConfig.setVideoCoin(pendingVideoCoin);
                pendingVideoCoin = -1;
            }
        } else if (pendingSettingType == voiceActiveState) {
            if (pendingVoiceActive != -1) {
                userConfig.setVoiceActive(pendingVoiceActive);
                pendingVoiceActive = -1;
            }
        } else if (pendingSettingType == voiceCoinState) {
            if (pendingVoiceCoin != -1) {
                userConfig.setVoiceCoin(pendingVoiceCoin);
                pendingVoiceCoin = -1;
            }
        }
        // The whole config is saved to UserCache even when nothing was pending.
        LogUtils.logger.trace(TAG, "onUserSettingSaveSuccess");
        UserCache.saveUserSetting(userConfig);
    }

    /**
     * Rolls the view back to the last committed value in userConfig. For example, a failed attempt
     * to turn video on calls setChecked(false). That programmatic change is not pressed, so it
     * sends no new request.
     */
    @Override
    public void onSettingError() {
        if (pendingSettingType == videoActiveState) {
            if (pendingVideoActive != -1) {
                videoChatSwitch.setChecked(userConfig.getVideoActive() == 1 ? true : false);
                pendingVideoActive = -1;
            }
        } else if (pendingSettingType == videoCoinState) {
            if (pendingVideoCoin != -1) {
                videoCostText.setText("" + userConfig.getVideoCoin());
                pendingVideoCoin = -1;
            }
        } else if (pendingSettingType == voiceActiveState) {
            if (pendingVoiceActive != -1) {
                voiceChatSwitch.setChecked(userConfig.getVoiceActive() == 1 ? true : false);
                pendingVoiceActive = -1;
            }
        } else if (pendingSettingType == voiceCoinState) {
            if (pendingVoiceCoin != -1) {
                voiceCostText.setText("" + userConfig.getVoiceCoin());
                pendingVoiceCoin = -1;
            }
        }
    }

    /**
     * Replaces the config with the presenter's copy and redraws prices and switches from it.
     */
    @Override
    public void updateUserConfig(JWUserConfigBean userConfig) {
        this.userConfig = userConfig;
        bindUserConfig();
    }

    @Override
    public void setRecommended(boolean isRm) {
        if (isRm) {
            hotRmLayout.setVisibility(View.GONE);
        } else {
            hotRmLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The bean passed in is not read; handleAuthStatus decides again from the local configs and
     * the saved last-verify record.
     */
    @Override
    public void showVerifyInfo(JWVerifyBean verifyBean) {
        handleAuthStatus();
    }

    /**
     * Loads each banner page into a ProgressImageView. The page's URL is matched to its avatar
     * slot, and the slot's review state (waiting, rejected or approved) picks how it is drawn.
     */
    public class GlideImageLoader implements ImageLoaderInterface {

        @Override
        public void displayImage(Context context, Object path, View imageView) {
            if (imageView instanceof ProgressImageView){
                ProgressImageView progressImageView = (ProgressImageView)imageView;
                progressImageView.setImageUlr((String)path);
                // URLs that are not among the shown avatars are stored on the view but never
                // loaded.
                int index = AvatarUtils.indexOfShowAvatar(context, (String)path);
                if (index == -1) {
                   return;
                }

                // The first slot of an account in status three or five loads with options value 13
                // instead of going through the review-state check.
                if (index == 0) {
                    if (AccountStatusUtils.isStatusThreeOrFive(getActivity())) {
                        GlideUtils.loadProgressImageOptions(context, path, progressImageView, true, 13);
                    } else {
                        showCheckImage(context, path, progressImageView, index);
                    }
                } else {
                    showCheckImage(context, path, progressImageView, index);
                }
            }

        }

        /**
         * Each banner page is a ProgressImageView built on the activity, with the constructor flag
         * false.
         */
        @Override
        public View createImageView(Context context) {
            ProgressImageView progressImageView = new ProgressImageView(getActivity(), false);
            return progressImageView;
        }

        /**
         * The path is compared separately with the slot's waiting, rejected and approved URLs. The
         * three checks are independent, so a path equal to more than one of them is loaded more
         * than once.
         */
        private void showCheckImage(final Context context, final Object path, final ProgressImageView imageView, int index) {
            String waitingImageFile = AvatarUtils.getWaitingAvatar(context, index);
            String rejectImageFile = AvatarUtils.getIllegalUrl(index);
            String successImageFile = AvatarUtils.getSuccessAvatar(index);

            // A waiting image in slot 0 is drawn like an approved one; waiting images in other
            // slots use options value 11.
            if (waitingImageFile.equals(path)) {
                if (index == 0) {
                    loadSuccessImageView(context, path, imageView);
                } else {
                    GlideUtils.loadProgressImageOptions(context, path, imageView, true, 11);
                }
            }

            if (rejectImageFile.equals(path)) {
                GlideUtils.loadProgressImageOptions(context, path, imageView, true, 12);
            }
            if (successImageFile.equals(path)) {
                loadSuccessImageView(context, path, imageView);
            }
        }

        /**
         * http URLs go through ProgressLoaderFactory, so the view's ProgressHandler receives
         * download progress; any other path loads directly. The image is resized to 300×300,
         * cached on disk and in memory, and center-cropped.
         */
        private void loadSuccessImageView(Context context, Object path, ProgressImageView view) {
            RequestManager requestManager = Glide.with(context);
            com.bumptech.glide.DrawableTypeRequest<String> dRequest;
            String url = (String)path;
            if (url.startsWith("http")) {
                if (url.startsWith("http")) {
                    dRequest = requestManager.using(new ProgressLoaderFactory(new ProgressHandler(getActivity(), view))).load(url);
                } else {
                    dRequest = requestManager.load(url);
                }
            } else {
                dRequest = requestManager.load(url);
            }
            dRequest.override(300,300);
            dRequest.crossFade(1000,1000);
            // The listener only toggles the view's error overlay. Returning false in both methods
            // lets Glide go on with its usual handling of the result.
            dRequest.listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                    view.showPicErrorUI();
                    return false;
                }

                @Override
                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    view.hiddenPicErrorUI();
                    return false;
                }
            });
            dRequest.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).centerCrop().into(view.getImageView());
            // Reload follows the same http or direct choice, but without the fade, the error
            // listener or center crop. An empty or null URL is ignored.
            view.setOnProgressListener(new ProgressImageView.OnProgressListener() {
                @Override
                public void onReload(ProgressImageView imageView, String url) {
                    if (url == null || url.length() == 0) {
                        return;
                    }

                    RequestManager requestManager = Glide.with(getActivity());
                    com.bumptech.glide.DrawableTypeRequest<String> dRequest;
                    if (url.startsWith("http")) {
                        dRequest = requestManager.using(new ProgressLoaderFactory(new ProgressHandler(getActivity(), imageView))).load(url);
                    } else {
                        dRequest = requestManager.load(url);
                    }
                    dRequest.override(300,300);
                    dRequest.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(imageView.getImageView());
                }
            });
        }
    }

    /**
     * The counter is reset first, then the banner is rebuilt with a new loader and the current
     * URLs, with auto-play off. The listeners read getBannerUrls again on each event, so they
     * follow the current avatar state rather than the list that was loaded.
     */
    public void refreshBanner() {
        updateBannerPageText();
        banner.setBannerStyle(0)
                .setImageLoader(new GlideImageLoader())
                .setImages(getBannerUrls())
                .setBannerAnimation(Transformer.Default)
                .isAutoPlay(false)
                .setDelayTime(1500)
                .setIndicatorGravity(7)
                .start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                LogUtils.logger.log(TAG, "OnBannerClick position : " + position);
                List bannerUrls = getBannerUrls();
                // Positions past the end of the current URL list are ignored. A single image opens
                // the big-image viewer; several open the pager viewer at the tapped position.
                if(position >= bannerUrls.size()) {
                    return;
                }

                if (bannerUrls.size() > 0) {
                    if (bannerUrls.size() == 1) {
                        JWBigImageActivity.startBigImage(getActivity(), (String)bannerUrls.get(position), 0, userBean);
                    } else {
                        JWViewPageImageActivity.start(getActivity(), userBean, position);
                    }

                }
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @SuppressLint("StringFormatMatches")
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based. For example, selecting position 2 of 4 images shows page
                // 3 of 4. Nothing changes when there are one or no images.
                int bannerSize = getBannerUrls().size();
                if (bannerSize <= 1) {
                    return;
                }

                topBannerPageText.setText(getResources().getString(R.string.personal_banner_page, position + 1, bannerSize));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Routes each wired row by view id to its handler. The award row only shows a toast, and ids
     * not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_call_rate:
                showCallRateDialog();
                break;
            case R.id.rl_prop_experience:
                onPropExperienceClick(v);
                break;
            case R.id.rl_invite_make_money:
                onInviteMakeMoneyClick(v);
                break;
            case R.id.rl_vip:
                onVipClick(v);
                break;
            case R.id.rl_wallet:
                onWalletClick(v);
                break;
            case R.id.rl_right_btn:
                onRightTopClick(v);
                break;
            case R.id.rl_level:
                onLevelClick(v);
                break;
            case R.id.rl_receive_gift:
                onGiftsClick(v);
                break;
            case R.id.ll_personal_video_cost:
                onVideoCostClick(v);
                break;
            case R.id.ll_personal_voice_cost:
                onVoiceCostClick(v);
                break;
            case R.id.rl_cheats:
                onCheatsClick(v);
                break;
            case R.id.rl_auth:
                onAuthClick(v);
                break;
            case R.id.rl_award:
                showToast(getResources().getString(R.string.test_debug_doing));
                break;
            case R.id.rl_setting:
                onSettingClick(v);
                break;
            default:
                break;
        }
    }

    /**
     * The empty config is created before the press check, so a later commit or rollback always has
     * an object to use.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LogUtils.logger.trace(TAG, "onCheckedChanged");
        switch (buttonView.getId()) {
            case R.id.switch_video_chat:
                if (userConfig == null) {
                    userConfig = new JWUserConfigBean();
                }
                // Only user presses send a request. setChecked calls from bindUserConfig and
                // onSettingError fail this check, so a rollback cannot trigger another save.
                if (buttonView.isPressed()) {
                    pendingVideoActive = isChecked ? 1 : 0;
                    pendingSettingType = videoActiveState;
                    ((PersonalPresenter2) getPresenter()).updateVideoActive(isChecked ? 1:0);
                }
                break;
            case R.id.switch_voice_chat:
                if (userConfig == null) {
                    userConfig = new JWUserConfigBean();
                }
                if (buttonView.isPressed()) {
                    pendingVoiceActive = isChecked ? 1 : 0;
                    pendingSettingType = voiceActiveState;
                    ((PersonalPresenter2) getPresenter()).updateVoiceActive(isChecked ? 1 : 0);
                }
                break;
        }
    }

    /**
     * banner图地址设置
     */
    public List getBannerUrls() {
        // The shown avatars come as one comma-separated string.
        String url = AvatarUtils.getShowAvatars(getActivity());
        //设置banner图
        String[] bUrls = url.split(",");
        // Gender 1 users get only the first image; others get every entry. For example, "a,b,c"
        // gives ["a"] or ["a","b","c"]. Both results are fixed-size lists from Arrays.asList.
        if (UserCache.getCurrentUser().getGender() == 1) {
            return Arrays.asList(new String[]{bUrls[0]});
        }
        return Arrays.asList(bUrls);
    }

    /**
     * 编辑详情页面
     */
    public void onRightTopClick(View view) {
        // The view argument is not read, which is why handleIntentExtras can pass null.
        goToNewActivity(JWEditProfileActivity.class);
    }

    @Override
    public void update(final Observable observable, final Object arg) {
        super.update(observable, arg);
        // Observer notifications may come from another thread, so the handling is posted to the UI
        // thread before any view is touched.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (arg instanceof ObserverObject) {
                    ObserverObject observerObject = (ObserverObject) arg;
                    if (observerObject.getOperationType() == ObserverObject.OPERATION_TYPE_INSET) {
                        if (observerObject.getObj() instanceof SystemMessage) {
                            SystemMessage systemMsg = (SystemMessage) observerObject.getObj();
                            int reason = systemMsg.getReason();
                            // Only inserted system messages about an account status change rebuild
                            // the banner, because the status decides how slot 0 is drawn in
                            // GlideImageLoader.
                            if (reason == SystemMessageType.ReasonType.ACCOUNT_STATUS_CHANGE.value()) {
                                refreshBanner();
                                return;
                            }
                        }
                    }
                }
            }
        });
    }
}
