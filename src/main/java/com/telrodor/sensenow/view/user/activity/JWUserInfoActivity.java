/*
 * Shows a user's profile page and the actions on it: follow, block, report, chat, voice or video
 * call, and gifts. start launches the page for a result. initViews reads the intent into a
 * cache-merged JWUserBean, binds views and listeners, then loadUserData fills the page from that
 * bean and asks PersonalPresenter2 for tags, active status and call configuration. The
 * PersonalView callbacks refresh the page from those answers, and most of them also write changed
 * values to the cache and the local user table. A local blacklist record, whose type is 1, 2 or 3,
 * decides the tip bar, the block menu label and where the page goes after a block or unblock.
 */
package com.telrodor.sensenow.view.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.utils.JWGiftManagerView;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldenor.dialog.ActionSheetDialog;
import com.zaldenor.lifecycle.ActivityStack;
import com.zaldenor.log.Config;
import com.zaldenor.sqlite.bean.BlackListInfo;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.dialog.LoadingDialog;
import com.telrodor.sensenow.base.dialog.LoadingDialogHelper;
import com.telrodor.sensenow.bean.JWActiveStatusBean;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.bean.JWMyPropBean;
import com.telrodor.sensenow.bean.JWPropBean;
import com.telrodor.sensenow.bean.JWTagsBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWUserConfigBean;
import com.telrodor.sensenow.bean.JWVerifyBean;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;
import com.telrodor.sensenow.common.constant.AppConstants;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.DensityUtils;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.MatchUtils.AddFollowCallback;
import com.telrodor.sensenow.common.utils.MatchUtils.RemoveFollowCallback;
import com.telrodor.sensenow.common.utils.ReasonUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.common.utils.dialog.AccountDialogs;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.glide.progress.ProgressHandler;
import com.telrodor.sensenow.common.utils.glide.progress.ProgressImageView;
import com.telrodor.sensenow.common.utils.glide.progress.ProgressLoaderFactory;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.personal.JWFixGridLayout;
import com.telrodor.sensenow.common.utils.widget.personal.JWPersonalScrollView;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.view.chat.JWBigImageActivity;
import com.telrodor.sensenow.view.chat.chat.JWChatScreenActivity;
import com.telrodor.sensenow.view.heart.JWHeartActivity;
import com.telrodor.sensenow.view.javascript.JWH5Activity;
import com.telrodor.sensenow.view.personal.JWViewPageImageActivity;
import com.telrodor.sensenow.view.personal.PersonalPresenter2;
import com.telrodor.sensenow.view.personal.PersonalView;
import com.telrodor.sensenow.view.video.JWVideo2Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JWUserInfoActivity extends BaseActivity implements PersonalView {

    /**
     * Source of the page, read from the "viewType" extra with a default of 1. Values 2 to 7 pick
     * the tip shown on open, whether the block item appears in the menu, and what follows a block
     * or unblock. Value 5 is also reported as a flag in onDestroy.
     */
    public int viewType = 1;

    private ImageView defaultAvatarIcon;
    public JWGiftManagerView giftManagerView;
    /**
     * Avatar string as it was when the page opened. setupBanner compares it with endAvatars to
     * decide whether to rebuild the pager.
     */
    private String startAvatars;
    /**
     * Avatar string from the latest showUserInfo. It stays null until that callback runs, so the
     * first setupBanner call always builds the pager.
     */
    private String endAvatars;
    RelativeLayout bannerLayout;
    private List<String> avatarUrls;
    private ArrayList<View> pageViews;
    private RelativeLayout topBar;
    private ImageView topLeftBackIcon;
    private ImageView topRightMoreIcon;
    private RelativeLayout followLayout;
    private LinearLayout followContainer;
    private TextView followText;

    public JWUserBean userBean;
    /**
     * Time the page started, used in onDestroy to report how long the profile was viewed.
     */
    long pageStartTime;
    /**
     * Time spent in the last image viewer, from imageClickStartTime to the 21331 result. Each
     * return overwrites it; it is not summed.
     */
    long imageViewDuration;
    /**
     * Set just before an avatar viewer is opened, so onActivityResult can measure time away.
     */
    long imageClickStartTime;

    RelativeLayout bottomBtnLayout;

    JWPersonalScrollView scrollView;

    private TextView verifyText;
    private TextView locationText;
    private JWFixGridLayout interestedLayout;
    private TextView onlineText;
    private TextView nicknameText;
    private TextView ageText;
    private RelativeLayout charmLayout;
    private RelativeLayout richLayout;
    private TextView charmText;
    private TextView richText;
    private TextView constellationText;
    private RelativeLayout interestedOwnLayout;
    private LinearLayout sexAgeLayout;
    private ImageView sexIcon;
    private LinearLayout videoCostLayout;
    private LinearLayout voiceCostLayout;
    private TextView videoCostText;
    private TextView voiceCostText;
    private RelativeLayout signatureLayout;
    private TextView signatureText;

    /**
     * Copied from the bean in bindUserInfo; 1 selects the male icons and the rich grade.
     */
    private int gender = 1;
    private List<JWPropBean> propList = new ArrayList<>();
    /**
     * Local follow state. bindUserInfo seeds it from MatchUtils, and the follow and unfollow
     * callbacks flip it. The scroll callback reads it to restyle the button.
     */
    private boolean isFollowed;
    private TextView userIdText;
    private TextView topNameText;
    private TextView bannerPageText;
    RelativeLayout rightButtonLayout;

    /**
     * True when the page came from the "hotView" extra; loadUserData reads it for the hot-room
     * layout.
     */
    boolean hotView;
    private LinearLayout hotRoomLayout;
    /**
     * Four completion slots, "1" meaning done. It stays null when the user was already cached, and
     * markLoadFinished then does nothing.
     */
    private String[] finishFlags;

    ImageView tipIcon;
    TextView tipText;
    LinearLayout tipLayout;
    ImageView closeIcon;
    RelativeLayout leftLayout;

    RelativeLayout callRateLayout;
    TextView callConnectCountText;
    TextView callRateText;

    ImageView chatIcon;
    ImageView voiceIcon;
    ImageView videoIcon;
    ImageView giftIcon;
    ImageView xyIcon;
    ImageView vipIcon;

    /**
     * Time of the last accepted follow tap, used for the 500 ms debounce.
     */
    long lastFollowClickTime = 0L;

    /**
     * Restyles the top bar as the profile scrolls. percent is the fade amount for the bar and its
     * title. Example: at percent 0 the bar is clear and the page counter shows. At 0.5, away from
     * the top, the counter hides and white icons are used. At 0.7 or more, or when isTop is true,
     * the icons turn black.
     */
    private JWPersonalScrollView.ScrollCallback scrollCallback = new JWPersonalScrollView.ScrollCallback(){
        @Override
        public void onScrollProgress(boolean isTop, float percent) {
            topBar.setAlpha(percent);
            topNameText.setAlpha(percent);
            // The visibility checks keep setVisibility from running on every scroll event. The
            // counter returns only when percent is exactly 0.
            if (percent > 0 && bannerPageText.getVisibility() == View.VISIBLE){
                bannerPageText.setVisibility(View.GONE);
            } else if (percent == 0 && bannerPageText.getVisibility() == View.GONE ){
                bannerPageText.setVisibility(View.VISIBLE);
            }
            if (isTop){
                setupTopLeftBlack();
            } else {
                if (percent >= 0.7F){
                    setupTopLeftBlack();
                } else {
                    setupTopLeftWhite();
                }
            }
        }

        // White styling for a clear bar over the banner: white icons, a white follow button and a
        // dark status bar setting.
        void setupTopLeftWhite(){
            topLeftBackIcon.setImageResource(R.drawable.back_btn_while_selector);
            closeIcon.setImageResource(R.mipmap.nav_close_btn_white);
            topNameText.setTextColor(ContextCompat.getColor(JWUserInfoActivity.this, R.color.white));
            topRightMoreIcon.setImageResource(R.drawable.nav_more_ver_btn_white_selector);
            setFollowIconUI(true, isFollowed);
            setStatusBarDark();
        }

        // Black styling for the solid bar: dark icons, a gray follow button and the default status
        // bar from initStatusBar.
        void setupTopLeftBlack(){
            topLeftBackIcon.setImageResource(R.drawable.back_btn_black_selector);
            closeIcon.setImageResource(R.mipmap.nav_close_btn_black);
            topNameText.setTextColor(ContextCompat.getColor(JWUserInfoActivity.this, R.color.text_black_444));
            topRightMoreIcon.setImageResource(R.drawable.nav_more_btn_black_selector);
            setFollowIconUI(false, isFollowed);
            initStatusBar();
        }
    };

    @Override
    protected Object createPresenter() {
        // BaseActivity keeps the returned presenter; getPresenter() is cast to PersonalPresenter2
        // throughout this class.
        return newPresenter();
    }

    /**
     * Opens the profile with hotView false.
     */
    public static void start(Context context, int viewType, JWUserBean userBean) {
        start(context, viewType, userBean, false);
    }

    /**
     * context is cast to Activity, so it must be an Activity. The caller receives the result under
     * request code 4179.
     */
    public static void start(Context context, int viewType, JWUserBean userBean, boolean isHot) {
        // Finishes any open instance of this page first, so only one profile page is on the stack.
        ActivityStack.getInstance().finishActivitiesOf(JWUserInfoActivity.class);
        Intent intent = new Intent(context, JWUserInfoActivity.class);
        intent.putExtra("viewType", viewType);
        intent.putExtra("friendInfo", userBean);
        intent.putExtra("hotView", isHot);
        ((Activity) context).startActivityForResult(intent, 4179);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    /**
     * Returns the current, possibly refreshed, user bean to the caller under "userInfo" with
     * RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("userInfo", userBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initViews() {
        // The order matters: parseIntent must set userBean before bindViews, because bindViews
        // reads the gender and avatar list from it.
        setStatusBarDark();
        parseIntent();

        bindViews();
        bindClickListeners();

        // Runs last, after every view field has been bound.
        loadUserData();
    }

    /**
     * Fills the page from the cached bean. The presenter requests made in loadData finish later
     * through the PersonalView callbacks.
     */
    public void loadUserData() {
        loadData();

        // Shows the tip bar according to viewType and the blacklist record.
        showTipByType();

        // Records the starting avatars before setupBanner. endAvatars is still null here, so the
        // banner is built.
        startAvatars = userBean.getAvatar();
        setupBanner();
        // The visit timer starts here, after the first bind.
        pageStartTime = System.currentTimeMillis();

        hideRightButtonIfSelf();
        // All three branches hide the hot-room layout.
        if (hotView) {
            hotRoomLayout.setVisibility(View.GONE);
        } else {
            if (AppConstants.items.contains(userBean.getId())) {
                hotRoomLayout.setVisibility(View.GONE);
            } else {
                hotRoomLayout.setVisibility(View.GONE);
            }
        }
    }

    public void hideRightButtonIfSelf() {

        // A user viewing their own profile gets no block or report menu button. The view is made
        // INVISIBLE, so it still takes up space.
        if (userBean.getId() == UserCache.getCurrentUser().getId()) {
            rightButtonLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Reports the visit: user id, last image-viewer time, total time on the page, whether
        // viewType is 5, and a success flag.
        InformationCollector.getInstance(this).recordVisitProfile(userBean.getId(), imageViewDuration,
                (System.currentTimeMillis() - pageStartTime), viewType == 5, Config.Flag.SUCCESS.value());
        super.onDestroy();
    }

    /**
     * Looks up every view. It then sizes the top bar and links the scroll view to the banner for
     * parallax. It also sets up the avatar URL list and an empty page list for the banner.
     */
    public void bindViews() {

        rightButtonLayout = findViewById(R.id.rl_right_button);
        bottomBtnLayout = findViewById(R.id.rl_bottom_btn);
        scrollView = findViewById(R.id.sv_userinfo);
        bannerLayout = findViewById(R.id.rl_banner);
        defaultAvatarIcon = findViewById(R.id.iv_default_avatar_icon);

        topBar = findViewById(R.id.rl_top_bar);
        topLeftBackIcon = findViewById(R.id.iv_top_left_back);
        topRightMoreIcon = findViewById(R.id.iv_top_right_more);

        followLayout = findViewById(R.id.rl_follow);
        followContainer = findViewById(R.id.ll_follow);
        followText = findViewById(R.id.tv_follow);
        verifyText = findViewById(R.id.tv_verify);
        locationText = findViewById(R.id.tv_personal_location);
        userIdText = findViewById(R.id.tv_user_id);
        topNameText = findViewById(R.id.tv_name_top);
        bannerPageText = findViewById(R.id.tv_top_banner_page);
        interestedLayout = findViewById(R.id.ll_interested_own);
        onlineText = findViewById(R.id.tv_personal_online);
        nicknameText = findViewById(R.id.tv_personal_nickname);
        ageText = findViewById(R.id.tv_personal_age);
        charmLayout = findViewById(R.id.rl_me_charm);
        richLayout = findViewById(R.id.rl_me_rich);
        charmText = findViewById(R.id.tv_me_charm);
        richText = findViewById(R.id.tv_me_rich);
        constellationText = findViewById(R.id.tv_personal_constellation);
        interestedOwnLayout = findViewById(R.id.rl_interested_own);
        sexAgeLayout = findViewById(R.id.ll_sex_age);
        sexIcon = findViewById(R.id.iv_personal_sex_icon);
        videoCostLayout = findViewById(R.id.ll_personal_video_cost);
        voiceCostLayout = findViewById(R.id.ll_personal_voice_cost);
        videoCostText = findViewById(R.id.tv_personal_video_cost);
        voiceCostText = findViewById(R.id.tv_personal_voice_cost);
        signatureLayout = findViewById(R.id.rl_personal_signture);
        signatureText = findViewById(R.id.tv_personal_signture);

        tipIcon = findViewById(R.id.iv_tip);
        tipText = findViewById(R.id.tv_tip);
        tipLayout = findViewById(R.id.ll_tip);
        closeIcon = findViewById(R.id.iv_close);
        leftLayout = findViewById(R.id.rl_left);

        callRateLayout = findViewById(R.id.rl_call_rate);
        callConnectCountText = findViewById(R.id.tv_call_connect_count);
        callRateText = findViewById(R.id.tv_call_rate);

        chatIcon = findViewById(R.id.iv_chat);
        voiceIcon = findViewById(R.id.iv_voice);
        videoIcon = findViewById(R.id.iv_video);
        giftIcon = findViewById(R.id.iv_gift);
        xyIcon = findViewById(R.id.iv_xy);
        vipIcon = findViewById(R.id.iv_vip);

        giftManagerView = findViewById(R.id.gift_manager_view);

        hotRoomLayout = findViewById(R.id.ll_hot_rm);
        viewPager = findViewById(R.id.viewpager);

        // Gender 1 shows the male placeholder behind the banner; any other value shows the female
        // one.
        if (userBean.getGender() == 1) {
            defaultAvatarIcon.setImageResource(R.mipmap.default_img_nan);
        } else {
            defaultAvatarIcon.setImageResource(R.mipmap.default_img_nv);
        }

        // The top bar covers the status bar plus 42 dp. For example, with a 72 px status bar and
        // dp2px scaling by a density of 3, the bar is 72 + 126 = 198 px tall.
        int statusBarHeight = DensityUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams topLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight + DensityUtils.dp2px(this, 42));
        topBar.setLayoutParams(topLayoutParams);

        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setScrollViewCallback(scrollCallback);
        // The banner's size is known only after layout. The listener gives it to the parallax
        // scroll view on the first layout pass and then removes itself, so this runs once.
        bannerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.setParallaxImage(bannerLayout);
                bannerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Seeds the list that ImagePagerAdapter.instantiateItem reads URLs from; setupBanner
        // rebuilds it.
        avatarUrls = getAvatarList();
        pageViews = new ArrayList<>();
    }

    /**
     * The follow button has two styles, white over the banner or gray over the solid bar. Within
     * each style only the label changes, between following and follow. The same ring background is
     * used for both follow states.
     */
    private void setFollowIconUI(boolean isWhite, boolean isFollowed) {
        LogUtils.logger.i(logTag, "setFollowIconUI isWhite : " + isWhite + " isFollowed : " + isFollowed);
        if (isWhite) {
            if (isFollowed) {
                followContainer.setBackgroundResource(R.drawable.shape_corner_ring_white_23);
                followText.setText(getResources().getString(R.string.friend_following));
                followText.setTextColor(ContextCompat.getColor(this, R.color.white));
            } else {
                followContainer.setBackgroundResource(R.drawable.shape_corner_ring_white_23);
                followText.setText(getResources().getString(R.string.friend_follow));
                followText.setTextColor(ContextCompat.getColor(this, R.color.white));
            }
        } else {
            if (isFollowed) {
                followContainer.setBackgroundResource(R.drawable.shape_corner_ring_gray_23);
                followText.setText(getResources().getString(R.string.friend_following));
                followText.setTextColor(ContextCompat.getColor(this, R.color.select_head_photo_gray));
            } else {
                followContainer.setBackgroundResource(R.drawable.shape_corner_ring_gray_23);
                followText.setText(getResources().getString(R.string.friend_follow));
                followText.setTextColor(ContextCompat.getColor(this, R.color.select_head_photo_gray));
            }
        }
    }

    private void loadData() {
        // bindUserInfo fills the page from cached data first, so it is not empty while the
        // requests below are pending.
        bindUserInfo();
        requestUserTags();
        ((PersonalPresenter2) getPresenter()).loadActiveStatus(userBean.getId());

        // The empty time makes showActiveTime return at once. bindUserInfo has already shown the
        // cached time.
        showActiveTime(userBean.getActive(), "");
        ((PersonalPresenter2) getPresenter()).loadUserConfig(userBean.getId());
    }

    /**
     * Fills every profile field from userBean. It is called on open and again from showUserInfo
     * when fresh data arrives, so each branch must set every field it controls.
     */
    public void bindUserInfo() {
        gender = userBean.getGender();
        String nickname = userBean.getNickname();
        nicknameText.setText(nickname);
        topNameText.setText(nickname);

        setVideoAndVoiceCoinUI(userBean.getVideoCoin(), userBean.getVoiceCoin());

        // Only a verify status of 1 shows the verified badge; all other values hide it.
        int verifyStatus = userBean.getIsVerified();
        LogUtils.logger.i(logTag, "verifyStatus : " + verifyStatus);
        if (verifyStatus == 1) {
            verifyText.setVisibility(View.VISIBLE);
        } else {
            verifyText.setVisibility(View.GONE);
        }

        // The address is "first&second". The first part is either a known country code or a key to
        // look up a region. The second part is an optional city key. The result is a region, city
        // or province name, or the unknown string.
        String address = userBean.getAddress();
        if (StringUtils.isEmpty(address)) {
            address = getResources().getString(R.string.unknown);
        } else {

            String level_first = DeviceUtils.getFirstPart(address, "&");
            String level_sencond = DeviceUtils.getSecondPart(address, "&");

            // If the first part is not a known country code, it is mapped to a region id and then
            // a name. If the id is found but has no name, the raw address string is kept as it is.
            if (DeviceUtils.isKnownCountryCode(this, level_first) == false) {

                String region_id = DeviceUtils.lookupRegion(getActivityContext(), level_first);
                if (StringUtils.isEmpty(region_id)) {
                    address = getResources().getString(R.string.unknown);
                } else {
                    String regionName = DeviceUtils.getRegionName(this, region_id);
                    if (!StringUtils.isEmpty(regionName)) {
                        address = regionName;
                    }
                }
            } else {
                // For a known code, the province name is the fallback for the city name. Example:
                // for "A&B", the city name of B is shown if it exists, otherwise the province name
                // of A. If A has no name, the result is unknown.
                String province = DeviceUtils.getRegionName(this, level_first);

                if (StringUtils.isEmpty(province)) {
                    address = getResources().getString(R.string.unknown);
                } else {

                    if (!StringUtils.isEmpty(level_sencond)) {
                        String city = DeviceUtils.getCityName(this, level_sencond);
                        if (!StringUtils.isEmpty(city)) {
                            address = city;
                        } else {
                            address = province;
                        }
                    } else {
                        address = province;
                    }
                }
            }
        }
        // An unknown location hides the location label instead of printing the unknown text.
        if (address.trim().equals(getResources().getString(R.string.unknown))) {
            locationText.setVisibility(View.GONE);
        } else {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(address.trim());
        }
        if (userBean.getGender() == 1) {
            sexIcon.setImageResource(R.mipmap.home_list_male_icon);
        } else {
            sexIcon.setImageResource(R.mipmap.home_list_female_icon);
        }
        // The age pill is colored by gender, and the age is derived from the birthday string.
        String birthday = userBean.getBirthday();
        if (userBean.getGender() == 1) {
            sexAgeLayout.setBackgroundResource(R.drawable.shape_corner_age_male_14);
        } else {
            sexAgeLayout.setBackgroundResource(R.drawable.shape_corner_age_female_14);
        }
        // A birthday getAge cannot parse throws, and the exception is caught here. The age then
        // shows as unknown instead of crashing the bind.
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

        // Only gender 1 shows a rich grade, and only when findGearIndex returns more than 0.
        // Otherwise richLayout keeps the visibility set by the layout.
        if (userBean.getGender() == 1) {
            int grade = UserStatusHelper.findGearIndex(this, userBean.getChargeFactor());
            if (grade > 0) {
                richLayout.setVisibility(View.VISIBLE);
                richText.setText(String.valueOf(grade));
            }
        }
        // The constellation follows the same birthday rules as the age: it is hidden when the
        // birthday is empty or cannot be parsed.
        try {
            if (TextUtils.isEmpty(birthday)) {
                constellationText.setVisibility(View.GONE);
                constellationText.setText("");
            } else {
                constellationText.setVisibility(View.VISIBLE);
                constellationText.setText(DateUtils.getConstellation(this, birthday));
            }
        } catch (Exception e) {
            e.printStackTrace();
            constellationText.setVisibility(View.GONE);
            constellationText.setText("");
        }

        // A VIP value of 0 hides the badge; any other value shows it.
        if (userBean.getVip() == 0) {
            vipIcon.setVisibility(View.GONE);
        } else {
            vipIcon.setVisibility(View.VISIBLE);
        }
        String user_id = getResources().getString(R.string.me_id, String.valueOf(userBean.getId()));
        userIdText.setText(user_id);

        //显示签名
        String instr = userBean.getInstr();
        // An empty signature leaves signatureText as it was.
        if (!StringUtils.isEmpty(instr)) {
            // The text is set only when isUserStatusFive returns false.
            if (!AccountStatusUtils.isUserStatusFive(userBean)) {
                signatureText.setText(instr);
            }
        }

        LogUtils.logger.d(logTag, "标签: me==" + userBean.getMeTag());
        LogUtils.logger.d(logTag, "标签: user==" + userBean.getUserTag());

        // meTag holds a JSON array of tag ids as a string. If Gson returns null, for example from
        // a null field, the list falls back to empty so setUserTagsUI can iterate it.
        List<String> meTagsTmp = new Gson().fromJson(userBean.getMeTag(), new TypeToken<List<String>>() {}.getType());
        meTagsTmp = meTagsTmp == null ? new ArrayList<>() : meTagsTmp;
        setUserTagsUI(1, meTagsTmp);

        // The user tags take the same path as type 2. setUserTagsUI adds views only for type 1, so
        // this list is resolved but not shown.
        List<String> userTagsTmp = new Gson().fromJson(userBean.getUserTag(), new TypeToken<List<String>>() {}.getType());
        userTagsTmp = userTagsTmp == null ? new ArrayList<>() : userTagsTmp;
        setUserTagsUI(2, userTagsTmp);

        // The dial factor array gives both the connect-rate percentage and the remaining charge
        // count shown in the call-rate row.
        long[] chargeFactors = userBean.getDialFactor();
        String connectRate = UserStatusHelper.getChargePercent(chargeFactors) + getResources().getString(R.string.percent);
        callRateText.setText(connectRate);

        String callNum = getResources().getString(R.string.call_connect_count, "" + UserStatusHelper.getRemainingCharge(chargeFactors));
        callConnectCountText.setText(callNum);

        // The follow state comes from MatchUtils, not from the bean. The button is restyled white
        // to match the top of the scroll.
        isFollowed = MatchUtils.isFollowActive(userBean.getId());
        setFollowIconUI(true, isFollowed);

        // Voice and video icons and their enabled flags come from the cached bean.
        // updateUserConfig updates them again later.
        updateActiveIcons(userBean.getVoiceActive(), userBean.getVideoActive());

        showActiveTime(userBean.getActive(), userBean.getLastActiveTime());
    }

    /**
     * Request code 21331 is the avatar viewer started from the banner. Its return time is measured
     * whether or not the viewer returned a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 21331){
            imageViewDuration = System.currentTimeMillis() - imageClickStartTime;
        }

        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            } else if (requestCode == 21331){
                int startPosition = data.getIntExtra("imageStartPosition", 0);
                if (viewPager != null){
                    viewPager.setCurrentItem(startPosition);
                }
            }
        }
    }

    /**
     * The own tags are reloaded through loadMyTags. Any other user's tags are loaded by id.
     */
    private void requestUserTags() {
        if (userBean.getId() == UserCache.getCurrentUserId()) {
            ((PersonalPresenter2) getPresenter()).loadMyTags();
        } else {
            ((PersonalPresenter2) getPresenter()).loadUserTags(userBean.getId());
        }
    }

    public void bindClickListeners() {

        // The close icon finishes the page without setting a result, unlike onBackPressed.
        closeIcon.setOnClickListener(view -> finish());

        followContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps less than 500 ms after the last accepted tap are ignored. Example: taps at
                // 1000, 1300 and 1600 ms; the one at 1300 is dropped, and the one at 1600 is
                // accepted because 600 ms have passed since 1000.
                if (System.currentTimeMillis() - lastFollowClickTime < 500){
                    return;
                }
                lastFollowClickTime = System.currentTimeMillis();

                // Unfollowing needs confirmation through popup 45; following runs at once.
                if (isFollowed) {
                    PopupWindowUtils.showWithListener(45, JWUserInfoActivity.this, new PopupCallback() {
                        @Override
                        public void onContinueClick(Object... params) {
                            unfollowUser();
                        }

                        @Override
                        public void onCancelClick(Object... params) {

                        }
                    });
                } else {
                    followUser();
                }

            }
        });

        // The xy action is gated in order: blacklist and canChat, then verification, then
        // permission to message. It differs from chat calls and gifts in that it also allows
        // blacklist type 1.
        xyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断黑名单类型
                int blackType = MatchUtils.getBlackType(userBean.getId());
                // A blacklist type other than 0 or 1, or canChat being false, shows the reason
                // from getBlockedReason.
                if ((blackType == 0 || blackType == 1) && MatchUtils.canChat(userBean)) {
                    if (!isVerifyRequired()) {
                        if (UserStatusHelper.canSendMessage()) {
                            JWHeartActivity.start(JWUserInfoActivity.this, userBean);
                        } else {
                            ToastUtils.showDialogIfActivity(getActivityContext(), getResources().getString(R.string.profile_not_approved),
                                    true, false);
                        }
                    } else {
                        showVerifyDialog();
                    }
                }else {
                    ToastUtils.showDialogIfActivity(getActivityContext(), MatchUtils.getBlockedReason(userBean, getActivityContext()),
                            true, false);
                }

            }
        });

    }

    /**
     * Builds the top-right action sheet: a report item, a block or unblock item for some view
     * types, and cancel.
     */
    public void onRightTopClick(View view) {

        // The block label is chosen from the blacklist state when the sheet opens.
        boolean isBlock = isBlocked();
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);

        // Report opens the H5 page with actionKey 2, this user's id and targetType 3.
        dialog.addSheetItem(getResources().getString(R.string.System_report), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // 弹窗webview
                Bundle bundle = new Bundle();
                bundle.putInt("actionKey", 2);
                bundle.putLong("targetId", userBean.getId());
                bundle.putInt("targetType", 3);
                goToNewActivity(JWH5Activity.class, bundle);
            }
        });

        // The block item is added for view types 2 to 7. View type 1, and any other value, gets
        // only report and cancel.
        if (viewType == 6 || viewType == 3
                || viewType == 4 || viewType == 5
                || viewType == 2 || viewType == 7) {

            dialog.addSheetItem(isBlock ? getResources().getString(R.string.System_Unblock) : getResources().getString(R.string.System_block), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // The state is read again on tap, so the presenter call matches the current
                    // record and not the label shown earlier.
                    boolean isBlock = isBlocked();
                    if (isBlock) {
                        ((PersonalPresenter2) getPresenter()).unblockUser(userBean.getId());
                    } else {
                        ((PersonalPresenter2) getPresenter()).blockUser(userBean.getId());
                    }
                }
            });
        }

        dialog.addSheetItem(getResources().getString(R.string.Control_cancel), ActionSheetDialog.SheetItemColor.TextGray, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
            }
        }).create().show();

    }

    /**
     * Reads the local blacklist record. Types 1 and 3 count as blocked, so a type 2 record alone
     * gives false. With no record the result is false.
     */
    private boolean isBlocked() {
        BlackListInfo blackListInfo = ManagerProvider.getBlackListManager(JWUserInfoActivity.this).getBlackListInfo(userBean.getId());
        if (blackListInfo != null) {
            // 判断拉黑的类型
            int blackType = blackListInfo.getBlackType();
            LogUtils.logger.i(logTag, "黑名单的类型:" + blackType);
            return blackType == 1 || blackType == 3;
        }
        return false;
    }

    /**
     * Chat opens with no blacklist or verification checks here.
     */
    public void onChatClick(View view) {
        JWChatScreenActivity.start(this, userBean);
    }

    /**
     * The call is refused with popup 48 when voiceEnabled is false, which updateActiveIcons sets
     * when the user's voice flag is 0. It then passes the same gates as gifts and goes to
     * startCall(0).
     */
    public void onVoiceClick(View view) {
        if (!voiceEnabled){
            PopupWindowUtils.show(48, JWUserInfoActivity.this, getResources().getString(R.string.voice_close), "noll");
            return;
        }

        // 判断黑名单类型
        int blackType = MatchUtils.getBlackType(userBean.getId());
        // Only blacklist type 0 allows a call; types 1, 2 and 3 all show the blocked reason.
        if (blackType == 0 && MatchUtils.canChat(userBean)) {
            if (!isVerifyRequired()) {
                if (UserStatusHelper.canSendMessage()) {
                    startCall(0);
                } else {
                    ToastUtils.showDialogIfActivity(getActivityContext(), getResources().getString(R.string.profile_not_approved),
                            true, false);
                }
            } else {
                showVerifyDialog();
            }
        }else {
            ToastUtils.showDialogIfActivity(getActivityContext(), MatchUtils.getBlockedReason(userBean, getActivityContext()),
                    true, false);
        }

    }

    /**
     * True when the current account is in status three or five. These states block calls, gifts
     * and the xy action until showVerifyDialog has been handled.
     */
    public boolean isVerifyRequired() {
        return AccountStatusUtils.isStatusThree(this) ||
                AccountStatusUtils.isStatusFive(this);
    }

    /**
     * Status three shows the photo violation dialog and status five the text violation dialog. If
     * neither applies, nothing is shown.
     */
    public void showVerifyDialog() {
        if (AccountStatusUtils.isStatusThree(this)) {
            AccountDialogs.showInformationViolatorPhotoDialog(this, false);
        } else if (AccountStatusUtils.isStatusFive(this)) {
            AccountDialogs.showInformationViolatorTextDialog(this, false);
        }
    }

    /**
     * The same flow as onVoiceClick, gated by videoEnabled, ending in startCall(1).
     */
    public void onVideoClick(View view) {
        if (!videoEnabled){
            PopupWindowUtils.show(48, JWUserInfoActivity.this, getResources().getString(R.string.video_close), "noll");
            return;
        }
        // 判断黑名单类型
        int blackType = MatchUtils.getBlackType(userBean.getId());
        if (blackType == 0 && MatchUtils.canChat(userBean)) {
            if (!isVerifyRequired()) {
                if (UserStatusHelper.canSendMessage()) {
                    startCall(1);
                } else {
                    ToastUtils.showDialogIfActivity(getActivityContext(), getResources().getString(R.string.profile_not_approved),
                            true, false);
                }
            } else {
                showVerifyDialog();
            }
        }else {
            ToastUtils.showDialogIfActivity(getActivityContext(), MatchUtils.getBlockedReason(userBean, getActivityContext()),
                    true, false);
        }
    }

    /**
     * callType 0 is voice and 1 is video, as the click handlers pass them. The call screen opens
     * only while the IM service reports a connection; otherwise a try-again message is shown.
     */
    public void startCall(int callType) {
        if (ImMessageService.getInstance().isConnected()) {
            JWVideo2Activity.launchWithUser(getActivityContext(), null, callType, userBean);
        } else {
            ToastUtils.showDialogIfActivity(getActivityContext(), getResources().getString(R.string.Voip_tryagainlater), true, false);
        }
    }

    /**
     * Opens the gift panel for this user after the same blacklist, verification and messaging
     * checks as a call.
     */
    public void onGiftClick(View view) {
        // 判断黑名单类型
        int blackType = MatchUtils.getBlackType(userBean.getId());
        if (blackType == 0 && MatchUtils.canChat(userBean)) {
            if (!isVerifyRequired()) {
                if (UserStatusHelper.canSendMessage()) {
                    giftManagerView.setVisibility(View.VISIBLE, userBean);
                } else {
                    ToastUtils.showDialogIfActivity(getActivityContext(), getResources().getString(R.string.profile_not_approved),
                            true, false);
                }
            } else {
                showVerifyDialog();
            }
        }else {
            ToastUtils.showDialogIfActivity(getActivityContext(), MatchUtils.getBlockedReason(userBean, getActivityContext()),
                    true, false);
        }
    }

    /**
     * Reads the view type, the hot flag and the user bean from the intent. The bean must be
     * present, because its id is used at once.
     */
    public void parseIntent() {
        Intent intent = getIntent();
        viewType = intent.getIntExtra("viewType", 1);
        hotView = intent.getBooleanExtra("hotView", false);
        userBean = (JWUserBean) intent.getSerializableExtra("friendInfo");

        // The loading dialog and the four completion slots are created only when this user is not
        // cached yet. Otherwise finishFlags stays null and markLoadFinished does nothing. Slot 0,
        // the user's info, comes with the intent, so it starts done; the others wait for the
        // active status, the call settings and the tags that loadData requests.
        if (UserCache.getCachedUser(userBean.getId()) == null) {
            finishFlags = new String[]{"1", "0", "0", "0"};
            LoadingDialogHelper.show(this);
        }
        // The intent bean is merged into the cache, and userBean is replaced by what the cache
        // returns. All later code then reads the merged record, which may hold fields from an
        // earlier visit.
        UserCache.mergeAndCacheUser(userBean);
        userBean = UserCache.getCachedUser(userBean.getId());

        LogUtils.logger.i(logTag, "initIntent viewType : " + viewType);
        LogUtils.logger.i(logTag, "initIntent userInfo : " + userBean.toString());
    }

    /**
     * Marks one slot done and dismisses the loading dialog once all four are "1". Marking a slot
     * twice has no effect. An index outside 0 to 3 throws ArrayIndexOutOfBoundsException when
     * finishFlags is set.
     */
    public void markLoadFinished(int updateKey) {
        if (finishFlags == null) { // when finishFlags is null, do nothing
            return;
        }
        LogUtils.logger.d(logTag, "updateIsFinish:" + updateKey);
        finishFlags[updateKey] = "1";
        // Compares the list text, for example "[1, 1, 1, 1]", against the all-done pattern, so it
        // passes only when every slot is "1".
        if (Arrays.asList(finishFlags).toString().equals(Arrays.asList(new String[]{"1", "1", "1", "1"}).toString())) {
            LoadingDialogHelper.dismiss();
        }
    }

    /**
     * Rebuilds the avatar pager only when the avatar string changed since the page opened. Each
     * rebuild recreates the page views and the adapter and resets to the first page.
     */
    public void setupBanner() {
        if (isAvatarsUnchanged()) {
            return;
        }

        avatarUrls = getAvatarList();
        initBannerPages();

        // The adapter holds the same pageViews list that initBannerPages just refilled.
        imagePagerAdapter = new ImagePagerAdapter(pageViews);
        viewPager.setAdapter(imagePagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(0);
    }

    /**
     * Creates one empty ProgressImageView per avatar; ImagePagerAdapter loads the images when
     * pages are instantiated.
     */
    @SuppressLint("StringFormatMatches")
    private void initBannerPages() {
        int size = getAvatarList().size();
        pageViews.clear();
        for (int i = 0; i < size; i++) {
            ProgressImageView imageView = new ProgressImageView(this, false);
            pageViews.add(imageView);
        }
        // A counter is shown only for two or more avatars. Example: with 3 avatars it starts with
        // 1 and 3.
        if (size <= 1) {
            bannerPageText.setText("");
        } else {
            bannerPageText.setText(getResources().getString(R.string.personal_banner_page, 1, size));
        }
    }

    /**
     * Handles fresh user data. The reply for any other user id is dropped after marking slot 0.
     * Otherwise it merges the data into the cache, binds it again and rebuilds the banner if the
     * avatars changed.
     */
    @Override
    public void showUserInfo(JWUserBean userBean) {
        markLoadFinished(0);
        if (this.userBean.getId() != userBean.getId()) {
            return;
        }
        UserCache.mergeAndCacheUser(userBean);
        this.userBean = UserCache.getCachedUser(userBean.getId());
        bindUserInfo();
        // endAvatars holds the new avatar string, so setupBanner compares it with startAvatars and
        // rebuilds only on a change.
        endAvatars = userBean.getAvatar();
        setupBanner();
    }

    /**
     * Tag lists arrive as ids. They always update the in-memory cache, and they are written to the
     * local user table and shown only when they differ from the stored value. Type 1 is the meTag
     * list and type 2 the userTag list.
     */
    @Override
    public void showTagIds(int type, List<String> tags) {

        LogUtils.logger.i(logTag, "onMeTagsListCB..." + tags.size());

        if (type == 1) {
            String tagsStr = GsonHolder.getGson().toJson(tags);
            UserCache.updateUserTag(1, tagsStr, this.userBean.getId());
            if (UserStatusHelper.isMeTagChanged(this, this.userBean.getId(), tagsStr)) {
                ManagerProvider.getUserInfoManager(this).updateMeTags(this.userBean.getId(), tagsStr);
                setUserTagsUI(type, tags);
            }
        } else if (type == 2) {
            String tagsStr = GsonHolder.getGson().toJson(tags);
            UserCache.updateUserTag(2, tagsStr, this.userBean.getId());
            if (UserStatusHelper.isUserTagChanged(this, this.userBean.getId(), tagsStr)) {
                ManagerProvider.getUserInfoManager(this).updateUserTags(this.userBean.getId(), tagsStr);
                setUserTagsUI(type, tags);
            }
        }
    }


    /**
     * Turns tag ids into label views. Each id is matched against the configured tag list, and its
     * text comes from ReasonUtils.allTagMap. Ids with no match or no text are skipped. For
     * example, ids ["3","9"] where 9 has no mapped text give a single "# " label.
     */
    private void setUserTagsUI(int type, List<String> tagIds) {
        LogUtils.logger.i(logTag, "setUserTagsUI type : " + type + " tagIds : " + tagIds.toString());
        List<JWTagsBean> tagsList = ConfigUtils.getTags(this);
        LogUtils.logger.i(logTag, "setUserTagsUI currentTagList : " + tagsList.toString());
        List<String> selectStrList = new ArrayList<>();
        if (type == 1) {
            // Only type 1 clears and fills interestedLayout; type 2 adds no views.
            interestedLayout.removeAllViews();
        }

        // The outer loop follows tagIds order, so labels keep the order the server sent. break
        // stops at the first configured tag with a matching id.
        for (int j = 0; j < tagIds.size(); j++) {
            for (JWTagsBean jwTagsBean : tagsList) {
                String tagIdTmp = String.valueOf(jwTagsBean.getId());
                if (tagIds.get(j).equals(tagIdTmp)) {
                    String tagNameTmp = ReasonUtils.allTagMap.get(jwTagsBean.getTag());
                    if (!StringUtils.isEmpty(tagNameTmp)) {
                        selectStrList.add(tagNameTmp);
                    }
                    break;
                }
            }
        }
        LogUtils.logger.i(logTag, "select StrList : " + selectStrList.toString());

        int size = selectStrList.size();
        // For type 1 the whole interest section hides when no id resolved to text.
        if (size > 0) {
            if (type == 1) {
                interestedOwnLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (type == 1) {
                interestedOwnLayout.setVisibility(View.GONE);
            }
        }

        // Every label is 34.5 dp tall with 12 dp horizontal padding and 11 dp side margins.
        LinearLayout.LayoutParams tagLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(JWUserInfoActivity.this,34.5f));

        int paddingSpace = DensityUtils.dp2px(JWUserInfoActivity.this,12f);
        int marginSpace = DensityUtils.dp2px(JWUserInfoActivity.this,11f);
        tagLayoutParams.setMargins(marginSpace, 0, marginSpace, 0);
        // At most five labels are shown, even when more ids resolve.
        for (int i = 0; (i < 5) && (i < size); i++) {
            TextView text = new TextView(JWUserInfoActivity.this);
            text.setBackgroundResource(R.drawable.shape_corner);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_13));
            text.setTextColor(getResources().getColor(R.color.text_black));
            text.setPadding(paddingSpace, 0, paddingSpace, 0);
            text.setGravity(Gravity.CENTER);
            text.setLayoutParams(tagLayoutParams);
            text.setText("# " + selectStrList.get(i));
            if (type == 1) {
                interestedLayout.addView(text);
            }
        }
    }

    @Override
    public void showTags(List<JWTagsBean> tags) {

    }

    /**
     * Fresh call prices are saved and shown only when isCoinChanged reports a difference from the
     * stored values.
     */
    @Override
    public void showCoins(int videoCoins, int voiceCoins) {
        LogUtils.logger.i(logTag, "setVideoAndVoiceCoin video : " + videoCoins + " voice : " + voiceCoins);
        if (UserStatusHelper.isCoinChanged(this, this.userBean.getId(), videoCoins, voiceCoins)) {
            ManagerProvider.getUserInfoManager(this)
                    .updateCoins(this.userBean.getId(), videoCoins, voiceCoins);
            setVideoAndVoiceCoinUI(videoCoins, voiceCoins);
        }
    }

    boolean coinsShown = false;

    /**
     * Writes the video and voice prices as plain integers.
     */
    private void setVideoAndVoiceCoinUI(int videoCoins, int voiceCoins) {
        coinsShown = true;
        LogUtils.logger.i(logTag, "setVideoAndVoiceCoinUI:" + videoCoins);
        videoCostText.setText(videoCoins + "");
        voiceCostText.setText(voiceCoins + "");
    }

    /**
     * Takes the first status entry. An empty list, a null entry or an empty last-active time
     * clears the online label and leaves the cache alone.
     */
    @Override
    public void showActiveStatus(List<JWActiveStatusBean> jwActiveStatusList) {
        if ((jwActiveStatusList == null) || (jwActiveStatusList.size() == 0)) {
            onlineText.setText("");
            return;
        }

        JWActiveStatusBean activeStatus = jwActiveStatusList.get(0);
        if (activeStatus == null) {
            onlineText.setText("");
            return;
        }

        if (StringUtils.isEmpty(activeStatus.getLastActiveTime())) {
            onlineText.setText("");
            return;
        }
        // The label is shown and the in-memory cache updated on every valid reply. The local table
        // is written only when the status changed.
        showActiveTime(activeStatus.getActive(), activeStatus.getLastActiveTime());
        UserCache.updateUserActive(activeStatus.getActive(), activeStatus.getLastActiveTime(), userBean.getId());
        if (UserStatusHelper.isActiveStatusChanged(this, this.userBean.getId(), activeStatus)) {
            ManagerProvider.getUserInfoManager(this)
                    .updateActiveStatus(this.userBean.getId(), activeStatus.getArea(), activeStatus.getLoc(), activeStatus.getOsType(),
                            activeStatus.getActive(), activeStatus.getLastActiveTime());
        }
    }

    /**
     * Shows "active now" when active is 1. Otherwise it shows the last-active time relative to the
     * server time from the IM service. An empty time returns first and keeps the current text.
     */
    public void showActiveTime(int active, String lastActiveTime) {
        if (TextUtils.isEmpty(lastActiveTime)) {
            return;
        }
        String date = DateUtils.formatTime(this, DateUtils.parseTime(lastActiveTime),
                DateUtils.convertServerTime(ImMessageService.getInstance().getServerTime()));

        date = (active == 1) ? getResources().getString(R.string.active_now) : date;

        onlineText.setText(date);
    }

    @Override
    public void showGiftList(List<JWGiftBean> giftBeanList) {
    }

    @Override
    public void showNoVerify() {

    }

    @Override
    public void showPropList(List<JWMyPropBean> myPropList) {
        LogUtils.logger.i(logTag, "onMyPropListCB myPropList size : " + myPropList.size());
    }

    /**
     * Caches the user's call configuration and updates the voice and video icons from its flags.
     */
    @Override
    public void updateUserConfig(JWUserConfigBean configBean) {
        int voiceActive = configBean.getVoiceActive();
        int videoActive = configBean.getVideoActive();
        UserCache.updateCachedUserConfig(configBean, this.userBean.getId());
        updateActiveIcons(voiceActive, videoActive);
    }

    /**
     * These flags gate onVoiceClick and onVideoClick. Both start as true until updateActiveIcons
     * runs.
     */
    private boolean voiceEnabled = true;
    private boolean videoEnabled = true;

    /**
     * A flag of 0 shows the disabled icon and clears the matching enabled field. Any other value
     * enables it.
     */
    public void updateActiveIcons(int voiceActive, int videoActive) {
        if (voiceActive == 0) {
            voiceIcon.setBackgroundResource(R.mipmap.voice_icon_d);
            voiceEnabled = false;
        } else {
            voiceIcon.setBackgroundResource(R.mipmap.voice_icon);
            voiceEnabled = true;
        }
        if (videoActive == 0) {
            videoIcon.setBackgroundResource(R.mipmap.video_icon_d);
            videoEnabled = false;
        } else {
            videoIcon.setBackgroundResource(R.mipmap.video_icon);
            videoEnabled  = true;
        }
    }

    @Override
    public void showUserConfig(JWUserConfigBean configBean) {

    }

    /**
     * Runs after the presenter's block request succeeds. It updates the local blacklist record and
     * then navigates.
     */
    @Override
    public void onBlockSuccess() {
        LogUtils.logger.i(logTag, "onAddBlockCB success");
        updateBlackList(true);
    }

    @Override
    public void onUnblockSuccess() {
        LogUtils.logger.i(logTag, "onRemoveBlickCB success");
        updateBlackList(false);
    }

    /**
     * Updates the local blacklist record after a block request succeeds. Block: no record becomes
     * type 1, type 2 becomes 3, and any other type becomes 1. Unblock: 3 becomes 2, and any other
     * type deletes the record. Example: blocking a type 2 user saves 3, and unblocking that user
     * later saves 2 again.
     */
    private void updateBlackList(boolean isBlack) {
        // 手动将已成功拉黑用户插入数据库中
        BlackListInfo blackList = ManagerProvider.getBlackListManager(JWUserInfoActivity.this)
                .getBlackListInfo(userBean.getId());
        // A new record copies id, nickname, avatar and path from the bean so the blacklist can
        // list the user offline.
        if (isBlack) { // block
            if (blackList == null) {
                BlackListInfo blackListInfo = new BlackListInfo();
                blackListInfo.setAccountId(userBean.getId());
                blackListInfo.setNickname(userBean.getNickname());
                blackListInfo.setAvatar(userBean.getAvatar());
                blackListInfo.setPath(userBean.getPath());
                blackListInfo.setBlackType(1);
                blackList = blackListInfo;
            } else {
                if (blackList.getBlackType() == 2) {
                    blackList.setBlackType(3);
                } else {
                    blackList.setBlackType(1);
                }
            }

            ManagerProvider.getBlackListManager(JWUserInfoActivity.this)
                    .saveBlackListInfo(blackList);
        } else {
            // Unblocking with no local record returns early, so navigateByType is skipped.
            if (blackList == null) { // unblock
                return;
            }

            LogUtils.logger.d(logTag, "黑名单类型:" + blackList.getBlackType() + "--是否相同:" + (blackList.getBlackType() == 3) + "--比较的类型:" + 3);
            if (blackList.getBlackType() == 3) {
                LogUtils.logger.d(logTag, "修改类型");
                blackList.setBlackType(2);
                ManagerProvider.getBlackListManager(JWUserInfoActivity.this)
                        .saveBlackListInfo(blackList);
            } else {
                LogUtils.logger.d(logTag, "删除黑名单" + ":" + blackList.toString());
                ManagerProvider.getBlackListManager(JWUserInfoActivity.this)
                        .deleteBlackListInfo(blackList);
            }
        }

        // Navigation runs only after the record has been saved, so the tip methods read the new
        // state.
        navigateByType(isBlack);
    }

    /**
     * After a block, every view type except 7 leaves the page with a delayed back press. After an
     * unblock it refreshes the tip for that type. Type 7 is reversed: a block refreshes the tip
     * and an unblock leaves.
     */
    public void navigateByType(boolean black) {
        if (viewType == 2) {
            if (black) {
                ((PersonalPresenter2) getPresenter()).toDelayBackPressed(this);
            } else {
                showFavoriteTip();
            }
        } else if (viewType == 3) {
            if (black) {
                ((PersonalPresenter2) getPresenter()).toDelayBackPressed(this);
            } else {
                showFansTip();
            }
        } else if (viewType == 5) {
            if (black) {
                ((PersonalPresenter2) getPresenter()).toDelayBackPressed(this);
            } else {
                showBlackListStatus();
            }
        } else if (viewType == 6) {
            if (black) {
                ((PersonalPresenter2) getPresenter()).toDelayBackPressed(this);
            } else {
                showVisitorTip();
            }
        } else if (viewType == 7) {
            if (black) {
                showBlockedMeTip();
            } else {
                ((PersonalPresenter2) getPresenter()).toDelayBackPressed(this);
            }
        } else if (viewType == 4) {
            if (black) {
                ((PersonalPresenter2) getPresenter()).toDelayBackPressed(this);
            } else {
                showNormalTip();
            }
        } else {
            if (black) {
                ((PersonalPresenter2) getPresenter()).toDelayBackPressed(this);
            } else {
                showStrangerTip();
            }
        }
    }

    /**
     * Splits the comma-separated avatar string. For a gender other than 1, and a user not
     * system-blocked, every non-empty entry is kept. Otherwise only the first entry is kept, even
     * if empty. Example: "a,,b" gives [a, b] for gender 2 and [a] for gender 1. The avatar string
     * must not be null.
     */
    public List getAvatarList() {
        List<String> avatarList = new ArrayList<>();
        String avatars = userBean.getAvatar();
        // split returns at least one element for any string, even "", so the length check below
        // always passes.
        String imagesStr[] = avatars.split(",");
        if (imagesStr != null && imagesStr.length > 0) {
            LogUtils.logger.i(logTag, "getImages avatars[0] : " + imagesStr[0]);
            if ((userBean.getGender() != 1) && !UserStatusHelper.isUserSystemBlocked(userBean)) {
                for (int i = 0; i < imagesStr.length; i++) {
                    if (!StringUtils.isEmpty(imagesStr[i])) {
                        avatarList.add(imagesStr[i]);
                    }
                }
            } else {
                avatarList.add(imagesStr[0]);
            }
        }
        LogUtils.logger.i(logTag, "getImages avatarList : " + avatarList.toString());
        return avatarList;
    }

    /**
     * startAvatars must be set before this is called, as loadUserData does. A null endAvatars
     * gives false, which forces a build.
     */
    public boolean isAvatarsUnchanged() {
        LogUtils.logger.i(logTag, "startAvatars:" + startAvatars + "\nendAvatars:" + endAvatars);
        return startAvatars.equals(endAvatars);
    }

    private ViewPager viewPager;
    ImagePagerAdapter imagePagerAdapter = null;

    /**
     * Serves the banner pages from a fixed list of ProgressImageViews. Each page is added to the
     * container when instantiated and removed when destroyed. The URL and click behavior are set
     * up on each instantiation.
     */
    class ImagePagerAdapter extends PagerAdapter {
        ArrayList<View> pageViews;

        public ImagePagerAdapter(ArrayList<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {

            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {

        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LogUtils.logger.i(logTag, "instantiateItem position : " + position);
            // The page view is reused from the list, not created here, so its position in
            // pageViews must match its avatar index.
            View view = pageViews.get(position); // 根据position给container添加一个view
            container.addView(view, 0);         // 执行该方法后，container立刻就有这个view了。
            ProgressImageView progressImageView = (ProgressImageView) view;
            // Clicking an avatar reads the list again and ignores positions past its end. One
            // avatar opens the single-image viewer; several open the paging viewer at this
            // position. Both record the start time for imageViewDuration.
            progressImageView.getImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> avatars = getAvatarList();
                    if (position >= avatars.size()) {
                        return;
                    }
                    if (avatars.size() > 0) {
                        if (avatars.size() == 1) {
                            imageClickStartTime = System.currentTimeMillis();
                            JWBigImageActivity.startBigImage(JWUserInfoActivity.this, avatars.get(position), 1, userBean);
                        } else {
                            imageClickStartTime = System.currentTimeMillis();
                            JWViewPageImageActivity.start(JWUserInfoActivity.this, userBean, position);
                        }
                    }
                }
            });
            // The URL comes from avatarUrls, which setupBanner refreshes before creating the
            // adapter, so its size matches pageViews.
            String url = avatarUrls.get(position);
            progressImageView.setImageUlr(url);
            LogUtils.logger.i(logTag, "user:" + userBean.toString());
            // When this page is the user's first avatar and the user is system-blocked, a fixed
            // local image replaces the photo.
            if (userBean.getFirstAvatar().equals(url)) {
                if (UserStatusHelper.isUserSystemBlocked(userBean)) {
                    Glide.with(JWUserInfoActivity.this).load(R.mipmap.personal_page_inappropriate_img1).into(progressImageView.getImageView());
                } else {
                    loadImage(JWUserInfoActivity.this, url, progressImageView);
                }
            } else {
                loadImage(JWUserInfoActivity.this, url, progressImageView);
            }
            return view;
        }

        /**
         * Pages are the views themselves, so identity is the match.
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {

        }

        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {

        }

        /**
         * No state is saved, and restoreState ignores its input, so the pager rebuilds from
         * pageViews.
         */
        @Nullable
        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Loads one avatar into a ProgressImageView. URLs starting with "http" go through a
         * ProgressLoaderFactory, so ProgressHandler can update the view's progress. Other strings
         * use the plain loader. The result is center-cropped and cached on disk and in memory.
         */
        private void loadImage(final Context context, Object path, final ProgressImageView progressImageView) {
            LogUtils.logger.i(logTag, "loadImageUi path : " + path);
            String picurl = (String) path;
            progressImageView.setImageUlr(picurl);
            progressImageView.getImageView().setPadding(0, 0, 0, 0);
            RequestManager requestManager = Glide.with(context);
            // url是否为null
            DrawableTypeRequest requestBuilder = null;
            if (picurl.startsWith("http")) {
                if (picurl != null && picurl.startsWith("http")) {
                    ProgressLoaderFactory progressLoaderFactory = new ProgressLoaderFactory(new ProgressHandler(JWUserInfoActivity.this, progressImageView));
                    requestBuilder = requestManager.using(progressLoaderFactory).load(picurl);
                } else {
                    requestBuilder = requestManager.load(picurl);
                }
            } else {
                requestBuilder = requestManager.load(picurl);
            }
            requestBuilder.centerCrop();
            // Load failure shows the view's error UI, and success hides it. Both return false, so
            // Glide still handles the target as usual.
            requestBuilder.listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                 boolean isFirstResource) {
                    LogUtils.logger.i(logTag, "loadImageUi e : " + GsonHolder.getGson().toJson(e));
                    progressImageView.showPicErrorUI();
                    return false;
                }

                @Override
                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                 String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache,
                                 boolean isFirstResource) {
                    progressImageView.hiddenPicErrorUI();
                    return false;
                }
            });
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .into(progressImageView.getImageView());

            // When a reload is asked for, load again with the same setup. A null or empty URL
            // is ignored.
            progressImageView.setOnProgressListener(new ProgressImageView.OnProgressListener() {
                @Override
                public void onReload(ProgressImageView view, String imageUrl) {
                    if (imageUrl == null || imageUrl.length() == 0) {
                        return;
                    }
                    RequestManager requestManager = Glide.with(JWUserInfoActivity.this);
                    DrawableTypeRequest requestBuilderTmp;

                    if (imageUrl.startsWith("http")) {
                        if (imageUrl.startsWith("http")) {
                            ProgressLoaderFactory progressLoaderFactory = new ProgressLoaderFactory(new ProgressHandler(JWUserInfoActivity.this, view));
                            requestBuilderTmp = requestManager.using(progressLoaderFactory).load(imageUrl);
                        } else {
                            requestBuilderTmp = requestManager.load(imageUrl);
                        }
                    } else {
                        requestBuilderTmp = requestManager.load(imageUrl);
                    }
                    requestBuilderTmp
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .into(view.getImageView());
                }
            });
        }
    }


    /**
     * Keeps the banner counter in step with the selected avatar page.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * position counts from 0, so the counter is given position + 1. Example: the third of four
         * pages passes 3 and 4. With one avatar or none the counter is left alone.
         */
        @Override
        @SuppressLint("StringFormatMatches")
        public void onPageSelected(int position) {
            int size = getAvatarList().size();
            if (size <= 1) {
                return;
            }

            bannerPageText.setText(getResources().getString(R.string.personal_banner_page, position + 1, size));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Picks the tip for the view type. Every branch ends in showBlackListTip except type 5, which
     * uses showBlackListStatus.
     */
    public void showTipByType() {
        if (viewType == 2) {
            showFavoriteTip();
        } else if (viewType == 3) {
            showFansTip();
        } else if (viewType == 5) {
            showBlackListStatus();
        } else if (viewType == 6) {
            showVisitorTip();

        } else if (viewType == 7) {
            showBlockedMeTip();
        } else if (viewType == 4) {
            showNormalTip();
        } else {
            showStrangerTip();
        }
    }

    /**
     * With a blacklist record, shows the tip bar and hides the bottom buttons. Type 2 keeps the
     * follow button; any other type hides it. With no record nothing changes, so a tip already
     * shown stays.
     */
    public void showBlackListTip() {
        BlackListInfo blackListInfo = ManagerProvider.getBlackListManager(JWUserInfoActivity.this).getBlackListInfo(userBean.getId());
        if (blackListInfo != null) {
            showTipLayout();
            tipIcon.setBackgroundResource(R.mipmap.tips_confound_face_icon);
            if (blackListInfo.getBlackType() == 2) {
                tipText.setText(getResources().getString(R.string.Tip_user_byBlock));
            } else {
                hideFollowButton();
                tipText.setText(getResources().getString(R.string.Tip_user_blocked));
            }
        }
    }

    /**
     * Blacklist-page version of the tip. It shows the close icon, hides the left layout, and also
     * hides the tip and restores the bottom bar when there is no record.
     */
    public void showBlackListStatus() {
        closeIcon.setVisibility(View.VISIBLE);
        leftLayout.setVisibility(View.GONE);
        BlackListInfo blackListInfo = ManagerProvider.getBlackListManager(JWUserInfoActivity.this).getBlackListInfo(userBean.getId());
        if (blackListInfo != null) {
            showTipLayout();
            tipIcon.setBackgroundResource(R.mipmap.tips_confound_face_icon);
            if (blackListInfo.getBlackType() == 2) {
                tipText.setText(getResources().getString(R.string.Tip_user_byBlock));
            } else {
                hideFollowButton();
                tipText.setText(getResources().getString(R.string.Tip_user_blocked));
            }
        } else {
            hideTipLayout();
        }
    }

    public void hideFollowButton() {
        followLayout.setVisibility(View.GONE);
    }

    /**
     * The tip bar and the bottom action bar are exclusive: showing one hides the other.
     */
    public void showTipLayout() {
        hideBottomBar();
        if (tipLayout.getVisibility() != View.VISIBLE) {
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideTipLayout() {
        if (tipLayout.getVisibility() != View.INVISIBLE) {
            tipLayout.setVisibility(View.INVISIBLE);
        }
        showBottomBar();
    }

    /**
     * Each of the per-type tip methods below delegates to showBlackListTip.
     */
    public void showFavoriteTip() {
        showBlackListTip();
    }

    public void showVisitorTip() {
        showBlackListTip();
    }

    public void showFansTip() {
        showBlackListTip();
    }

    public void showNormalTip() {
        showBlackListTip();
    }

    public void showBlockedMeTip() {
        showBlackListTip();
    }

    public void showStrangerTip() {
        showBlackListTip();
    }

    private void showBottomBar() {
        if (bottomBtnLayout.getVisibility() != View.VISIBLE) {
            bottomBtnLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideBottomBar() {
        if (bottomBtnLayout.getVisibility() != View.GONE) {
            bottomBtnLayout.setVisibility(View.GONE);
        }
    }

    protected PersonalPresenter2 newPresenter() {
        return new PersonalPresenter2(this);
    }

    /**
     * Follows the user. A loading dialog already on screen makes the tap do nothing, so only one
     * request runs at a time.
     */
    private void followUser() {
        if (LoadingDialog.isShowing()) {
            return;
        }
        LoadingDialog.show(this);
        MatchUtils.addFollow(userBean.getId(), new AddFollowCallback() {
            @Override
            public void onSuccess(int followResult) {
                LoadingDialog.dismiss();
                isFollowed = true;
                setFollowIconUI(true, isFollowed);
                // A follow result of 2 shows popup 46 instead of the plain success toast.
                if (followResult == 2) {
                    PopupWindowUtils.show(46, getActivityContext(), new String[0]);
                } else {
                    ToastUtils.showDialog(getActivityContext(), getResources().getString(R.string.follow_success), true);
                }
            }

            @Override
            public void onError(int error) {
                LoadingDialog.dismiss();
                // Error 1205 gets a message against repeated actions; any other error gets the
                // general failure message.
                if (error == 1205) {
                    ToastUtils.showDialogIfActivity(JWUserInfoActivity.this, getResources().getString(R.string.not_repetitive_operation), true, false);
                } else {
                    ToastUtils.showDialogIfActivity(JWUserInfoActivity.this, getResources().getString(R.string.follow_failed), true, false);
                }
            }
        });
    }

    /**
     * Unfollows after the confirmation popup. Success clears isFollowed and restyles the button
     * white, and failure leaves the state as it was.
     */
    private void unfollowUser() {
        LoadingDialog.show(this);
        MatchUtils.removeFollow(userBean.getId(), new RemoveFollowCallback() {
            @Override
            public void onSuccess() {
                LoadingDialog.dismiss();
                isFollowed = false;
                setFollowIconUI(true, isFollowed);
                ToastUtils.showDialog(JWUserInfoActivity.this, getResources().getString(R.string.unfollow_success), true);
            }

            @Override
            public void onError(int error) {
                LoadingDialog.dismiss();
                ToastUtils.showDialogIfActivity(JWUserInfoActivity.this, getResources().getString(R.string.unfollow_failed), true, false);
            }
        });
    }

    @Override
    public void setRecommended(boolean recommended) {

    }

    @Override
    public void onSettingSaved() {

    }

    @Override
    public void onSettingError() {

    }

    @Override
    public void showVerifyInfo(JWVerifyBean verifyBean) {

    }

    @Override
    public void showWithdrawInfo(JWWithdrawInfoBean withdrawInfoBean) {

    }
}
