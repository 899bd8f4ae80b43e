/*
 * Drives the home screen's side menu. It looks up its views in the given root view, sends every
 * click through one listener that checks account status before navigating, and fills in the
 * nickname, ID, avatar and localized texts on request. HomePresenter supplies the violation
 * pop-ups and logout. The host activity is cast to JWHomeActivity or BaseActivity when navigating,
 * so it must be one of those. Profile clicks do nothing until setUser has supplied a user.
 */
package com.telrodor.sensenow.view.home.sidebar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.CircleImageView;
import com.zaldenor.call.CallChecker;
import com.zaldenor.log.Config;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.AppVersionUtils;
import com.telrodor.sensenow.common.utils.AvatarUtils;
import com.telrodor.sensenow.common.utils.CommonUtil;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.ImageResourceMapper;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LanguageUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.view.home.HomePresenter;
import com.telrodor.sensenow.view.home.JWHomeActivity;
import com.telrodor.sensenow.view.home.prop.activity.JWPropSearchActivity;
import com.telrodor.sensenow.view.home.wallet.JWWalletActivity;
import com.telrodor.sensenow.view.javascript.JWH5Activity;
import com.telrodor.sensenow.view.personal.JWPersonalActivity;
import com.telrodor.sensenow.view.search.JWSearchIdActivity;
import com.telrodor.sensenow.view.setting.activity.JWSettingActivity;

public class SidebarMenu {

    private final static String TAG = "a";

    /**
     * Null until setUser is called. While it is null, avatar and nickname clicks are ignored.
     */
    private JWUserBean user;

    private CircleImageView avatarView;

    private LinearLayout nickNameLayout;

    private TextView walletView;

    private RelativeLayout propLayout;

    private TextView systemPropView;

    private TextView settingView;

    private TextView logoutView;

    private TextView searchIdView;

    private ImageView eventButton;

    private HomePresenter homePresenter;

    private Activity activity;

    private View rootView;

    /**
     * Views are looked up right away, so rootView must already contain the menu layout.
     */
    public SidebarMenu(Activity activity, View rootView, HomePresenter homePresenter) {
        this.activity = activity;
        this.rootView = rootView;
        this.homePresenter = homePresenter;
        initViews();
    }

    private void initViews() {
        avatarView = (CircleImageView) rootView.findViewById(R.id.message_item_portrait_left);
        nickNameLayout = (LinearLayout) rootView.findViewById(R.id.ll_nickName);
        walletView = (TextView) rootView.findViewById(R.id.my_wallet);
        propLayout = (RelativeLayout) rootView.findViewById(R.id.rl_prop);
        systemPropView = (TextView) rootView.findViewById(R.id.system_prop);
        settingView = (TextView) rootView.findViewById(R.id.setting);
        logoutView = (TextView) rootView.findViewById(R.id.loginout);
        searchIdView = (TextView) rootView.findViewById(R.id.search_id);
        eventButton = (ImageView) rootView.findViewById(R.id.sliding_iv_left);

        avatarView.setOnClickListener(clickListener);
        nickNameLayout.setOnClickListener(clickListener);
        walletView.setOnClickListener(clickListener);
        systemPropView.setOnClickListener(clickListener);
        settingView.setOnClickListener(clickListener);
        logoutView.setOnClickListener(clickListener);
        searchIdView.setOnClickListener(clickListener);
        eventButton.setOnClickListener(clickListener);

        // Google builds hide the prop entry entirely.
        if (AppVersionUtils.isGoogleBuild()) {
            propLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Re-reads every label from resources so the menu shows the current language. It does nothing
     * without a root view.
     */
    public void refreshTexts(){
        if(rootView == null){
            return;
        }
        walletView.setText(R.string.Wallet_title);
        systemPropView.setText(R.string.Left_menu_Experience);
        settingView.setText(R.string.Left_menu_Settings);
        logoutView.setText(R.string.Control_logout);
        searchIdView.setText(R.string.Left_menu_SearchID);

        String language = LanguageUtils.getLanguageName(activity);
        // The language name is compared literally. Only English and 繁體中文 change the image, and any
        // other language keeps the previous one.
        if (language.equals("English")) {
            eventButton.setImageResource(R.mipmap.sidebar_event_btn_en);
        } else if (language.equals("繁體中文")) {
            eventButton.setImageResource(R.mipmap.sidebar_event_btn);
        }
        // The event button is shown only when a share invite URL is configured.
        if(CommonUtil.StringUtils.isEmpty(ConfigUtils.getShareInviteUrl(activity))){
            eventButton.setVisibility(View.GONE);
        }else{
            eventButton.setVisibility(View.VISIBLE);
        }
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Cases that break set toClass, and every other case acts itself and returns. Only
            // profile, wallet, prop and setting reach the shared call at the end, which always
            // passes the empty bundle.
            Class<?> toClass = null;
            switch (v.getId()) {
                case R.id.message_item_portrait_left:
                case R.id.ll_nickName:
                    if (user == null) {
                        return;
                    }
                    toClass = JWPersonalActivity.class;

                    break;
                case R.id.my_wallet:
                    // Wallet, setting, search and the event button share this gate in this order:
                    // status 3 or 5 shows the illegal-content pop-up, then status 4 shows the
                    // waiting pop-up. Profile and prop skip the gate.
                    if (AccountStatusUtils.isStatusThreeOrFive(activity)) {
                        homePresenter.showPhotoOrTextIllegalPop(activity);
                        return;
                    }
                    if (AccountStatusUtils.isStatusFour(activity)) {
                        homePresenter.showAccountInformationViolatorWaiting(activity);
                        return;
                    }
                    toClass = JWWalletActivity.class;

                    break;
                case R.id.system_prop:
                    // The prop search does not open during a call. CallChecker receives the
                    // message to show.
                    if (CallChecker.isInCall(activity, activity.getResources().getString(R.string.IM_CurrentlyOnTheCall))) {
                        return;
                    }
                    toClass = JWPropSearchActivity.class;

                    break;
                case R.id.setting:
                    if (AccountStatusUtils.isStatusThreeOrFive(activity)) {
                        homePresenter.showPhotoOrTextIllegalPop(activity);
                        return;
                    }
                    if (AccountStatusUtils.isStatusFour(activity)) {
                        homePresenter.showAccountInformationViolatorWaiting(activity);
                        return;
                    }

                    toClass = JWSettingActivity.class;

                    break;
                case R.id.loginout:
                    showLogoutDialog();
                    return;
                case R.id.search_id:
                    if (AccountStatusUtils.isStatusThreeOrFive(activity)) {
                        homePresenter.showPhotoOrTextIllegalPop(activity);
                        return;
                    }
                    if (AccountStatusUtils.isStatusFour(activity)) {
                        homePresenter.showAccountInformationViolatorWaiting(activity);
                        return;
                    }
                    ((JWHomeActivity) activity).slidingMenu.toggle();
                    activity.startActivityForResult(new Intent(activity, JWSearchIdActivity.class), 4179);
                    return;
                case R.id.sliding_iv_left: {
                    if (AccountStatusUtils.isStatusThreeOrFive(activity)) {
                        homePresenter.showPhotoOrTextIllegalPop(activity);
                        return;
                    }
                    if (AccountStatusUtils.isStatusFour(activity)) {
                        homePresenter.showAccountInformationViolatorWaiting(activity);
                        return;
                    }
                    Bundle actionBundle = new Bundle();
                    // The H5 page is opened with actionKey 4, without closing the menu.
                    actionBundle.putInt("actionKey", 4);
                    ((BaseActivity) activity).goToNewActivity(JWH5Activity.class, actionBundle);
                    return;
                }
            }
            ((JWHomeActivity) activity).goToNewActivity(toClass, bundle);

        }
    };

    /**
     * 显示登出的对话框
     */
    protected void showLogoutDialog() {
        // Popup 14: continue logs out through the presenter, while cancel records a cancelled
        // sign-out for the stored account.
        PopupWindowUtils.showWithListener(14, activity, new PopupCallback() {
            @Override
            public void onContinueClick(Object... args) {
                PopupWindowUtils.dismiss();
                homePresenter.logout();
            }

            @Override
            public void onCancelClick(Object... args) {
                PopupWindowUtils.dismiss();
                InformationCollector.getInstance(activity).recordSignOut(AppPrefs.getAccount(activity),
                        Config.SingOutOperation.CANCEL.value());
            }
        });
    }

    public void setUser(JWUserBean user) {
        this.user = user;
    }

    public void setNickname(String nickName) {
        // An empty or null name leaves the shown nickname unchanged, and the same holds for
        // setUserId.
        if (TextUtils.isEmpty(nickName)) {
            return;
        }
        // The full name is always set, and the omit marker only appears when the name is longer
        // than the limit. For example, with a limit of 10, a 12-character name shows the marker.
        int maxLength = activity.getResources().getInteger(R.integer.max_length_nickname);
        if (nickName.length() > maxLength) {
            ((TextView) rootView.findViewById(R.id.nickname_omit)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) rootView.findViewById(R.id.nickname_omit)).setVisibility(View.GONE);
        }
        ((TextView) rootView.findViewById(R.id.nickname)).setText(nickName);
    }

    public void setUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // The ID is formatted into the me_id string resource before display.
        String me_id = activity.getResources().getString(R.string.me_id, userId);
        ((TextView) rootView.findViewById(R.id.tv_user_id)).setText(me_id);
    }

    public void loadAvatar() {
        ImageView headImageView = (ImageView) rootView.findViewById(R.id.message_item_portrait_left);
        ImageView illegalImgView = (ImageView) rootView.findViewById(R.id.iv_illegal_img);

        String firstShowImg = AvatarUtils.getFirstShowAvatar(activity);
        String firstWaitingUrl = AvatarUtils.getFirstWaitingAvatar(activity);
        String firstIllegalUrl = AvatarUtils.getFirstIllegalUrl();
        String firstSuccessUrl = AvatarUtils.getFirstSuccessAvatar();

        // Status 3 or 5 always shows the blocked overlay, whatever the avatar URLs are.
        if (AccountStatusUtils.isStatusThreeOrFive(activity)) {
            illegalImgView.setVisibility(View.VISIBLE);
            illegalImgView.setBackgroundResource(ImageResourceMapper.resolveImage(activity, R.mipmap.personal_page_ablum_blocked_img));
        } else {
            // Compares the shown avatar URL with the waiting, illegal and success URLs. Waiting or
            // success hides the overlay, illegal shows the inappropriate image, and when none
            // match the overlay keeps its current state.
            if (firstWaitingUrl.equals(firstShowImg) && illegalImgView.getVisibility() != View.INVISIBLE) {
                illegalImgView.setVisibility(View.INVISIBLE);
            }
            if (firstIllegalUrl.equals(firstShowImg)) {
                illegalImgView.setVisibility(View.VISIBLE);
                illegalImgView.setBackgroundResource(ImageResourceMapper.resolveImage(activity, R.mipmap.sidebar_setting_inappropriate_img));
            }
            if (firstSuccessUrl.equals(firstShowImg) && illegalImgView.getVisibility() != View.INVISIBLE) {
                illegalImgView.setVisibility(View.INVISIBLE);
            }
        }
        // The head image loads from the shown URL in every case, with the overlay drawn
        // separately.
        GlideUtils.loadHeadImage(activity, firstShowImg, headImageView);
    }

}
