/*
 * Drives the current user's own profile screen, with a photo banner under a fading top bar, basic
 * details, call prices, interest tags, gifts, props and a two-level location picker. Data comes
 * partly from caches (UserCache, AppPrefs, AvatarUtils, ConfigUtils) and partly from
 * PersonalPresenter2, which answers through the PersonalView callbacks such as showTagIds,
 * showGiftList, showPropList and showUserInfo. initViews binds views, asks for user info and fills
 * the location, and each onResume redraws details, banner, tags, gifts and props through
 * refreshData unless an image viewer is current. The user field and selectedLocation link the
 * location label, the picker and the address upload: stored addresses use a "country&province"
 * code form and picker choices a "country,province" name form. An inserted account-status
 * SystemMessage re-runs initBanner, and GlideImageLoader chooses how each banner photo loads from
 * the status AvatarUtils reports for it.
 */
package com.telrodor.sensenow.view.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldenor.lifecycle.ActivityStack;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWActiveStatusBean;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.bean.JWMyPropBean;
import com.telrodor.sensenow.bean.JWPropBean;
import com.telrodor.sensenow.bean.JWTagsBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWUserConfigBean;
import com.telrodor.sensenow.bean.JWVerifyBean;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.AvatarUtils;
import com.telrodor.sensenow.common.utils.CommonUtil.StringUtils;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.DensityUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.KeyboardUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ReasonUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.common.utils.glide.progress.ProgressHandler;
import com.telrodor.sensenow.common.utils.glide.progress.ProgressImageView;
import com.telrodor.sensenow.common.utils.glide.progress.ProgressLoaderFactory;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.personal.JWFixGridLayout;
import com.telrodor.sensenow.common.utils.widget.personal.JWPersonalScrollView;
import com.telrodor.sensenow.exception.JWUserSettingNullException;
import com.telrodor.sensenow.view.chat.JWBigImageActivity;
import com.telrodor.sensenow.view.login.areacode.helper.AreaCode;
import com.telrodor.sensenow.view.message.type.SystemMessageType;
import com.telrodor.sensenow.view.personal.gifts.JWGiftsActivity;
import com.telrodor.sensenow.view.personal.interest.JWEditInterestActivity;
import com.telrodor.sensenow.view.personal.profile.JWEditProfileActivity;
import com.telrodor.sensenow.view.personal.profile.signature.JWEditPersonalityActivity;
import com.telrodor.sensenow.view.personal.prop.JWPropActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View side of PersonalPresenter2: the presenter comes from createPresenter, and every call into
 * it goes through getPresenter() cast to PersonalPresenter2.
 */
public class JWPersonalActivity extends BaseActivity implements PersonalView {

    private ImageView backButton;
    private ImageView editButton;
    private TextView topCenterTip;
    private TextView bannerPageText;

    private RelativeLayout topBar, bannerLayout;
    private Banner banner;
    private LinearLayout bannerBottomBg;
    private JWPersonalScrollView scrollView;

    private TextView nicknameText, ageText, userIdText, constellationText, locationText;
    private ImageView verifyIcon, defaultAvatar, genderIcon;

    private RelativeLayout videoCostLayout, voiceCostLayout;
    private View costSplitView;
    private TextView videoCostText, voiceCostText, signatureText;

    private JWFixGridLayout ownInterestsLayout, otherInterestsLayout;
    private LinearLayout giftLayout, propLayout;

    /**
     * Snapshot of the current user, replaced by updateLocation, updateUserInfo and showUserInfo;
     * prop filtering, banner clicks, the picker's upload and showNoVerify all read it, so it must
     * be set before any of them run.
     */
    private JWUserBean user;
    /**
     * Last gift list received from the presenter, handed whole to JWGiftsActivity; showGiftList
     * replaces the reference with the presenter's list.
     */
    private List<JWGiftBean> gifts = new ArrayList<>();
    /**
     * Props that passed the gender filter, drawn in propLayout and handed to JWPropActivity;
     * showPropList clears and refills this same ArrayList in place.
     */
    private List<JWPropBean> props = new ArrayList<>();
    private String userPrefs;
    /**
     * Built anew on each location click and kept in a field so the custom finish and cancel
     * buttons can reach it.
     */
    private com.bigkoo.pickerview.OptionsPickerView pickerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    /**
     * Every presenter call in this class casts getPresenter() to PersonalPresenter2, so the object
     * returned here is the one those calls reach.
     */
    protected PersonalPresenter2 newPresenter() {
        return new PersonalPresenter2(this);
    }

    /**
     * checkGoToImage only launches an activity, so it can run before any view is bound; the tag,
     * gift and prop sections are drawn later by refreshData from onResume.
     */
    @Override
    protected void initViews() {
        checkGoToImage();
        initStatusBar();
        bindViews();
        ((PersonalPresenter2) getPresenter()).loadMeInfo();
        // Must follow bindViews because it writes locationText. It also sets user, which
        // showUserInfo and showPropList dereference.
        updateLocation();
    }

    /**
     * Reads the boolean extra goToImg, false when absent; when true it opens JWEditProfileActivity
     * through onRightTopClick, passing null because that handler does not read its view.
     */
    public void checkGoToImage(){
        if(this.getIntent().getBooleanExtra("goToImg",false)){
            onRightTopClick(null);
        }
    }

    /**
     * Redraws every section on each resume, except when ActivityStack reports JWBigImageActivity
     * or JWViewPageImageActivity as the current activity, matched by simple class name; a null
     * current activity also skips the refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity == null) return;
        List<String> classList = Arrays.asList(JWBigImageActivity.class.getSimpleName(),
                JWViewPageImageActivity.class.getSimpleName());
        if (!classList.contains(activity.getClass().getSimpleName())) {
            refreshData();
        }
    }

    /**
     * Only a RESULT_OK result with non-null data is handled, and only for request code 21331; any
     * other code does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (data == null) return;
        if (requestCode == 21331) {
            int startPosition = data.getIntExtra("imageStartPosition", 0);
            // reload the banner and move it to the returned image position
            if (banner != null) {
                showUserInfo(UserCache.getCurrentUser());
                // The pager index is the returned image index plus one, so imageStartPosition 0
                // selects pager item 1.
                banner.viewPager.setCurrentItem(startPosition + 1);
            }

        }
    }

    public void onGiftsClick(View view) {
        Bundle bundle = new Bundle();
        // The cast needs the list held at this moment to be Serializable; the initial ArrayList
        // is, and after showGiftList it is whatever list the presenter passed.
        bundle.putSerializable("giftListKey", (Serializable) gifts);
        goToNewActivity(JWGiftsActivity.class, bundle);
    }

    public void onPropClick(View view) {
        Bundle bundle = new Bundle();
        // props is always the ArrayList created with the field, so this cast holds.
        bundle.putSerializable("propListKey", (Serializable) props);
        goToNewActivity(JWPropActivity.class, bundle);
    }

    /**
     * Receives a top flag and an alpha from JWPersonalScrollView; the bar background and its title
     * both fade with that alpha.
     */
    private JWPersonalScrollView.ScrollCallback scrollCallback = new JWPersonalScrollView.ScrollCallback() {
        @Override
        public void onScrollProgress(boolean top, float alpha) {
            topBar.setAlpha(alpha);
            topCenterTip.setAlpha(alpha);

            // The page counter shows only while the bar is fully transparent: any alpha above zero
            // hides it, and a return to exactly zero shows it again. The visibility checks avoid
            // resetting it on every scroll event.
            if (alpha > 0 && bannerPageText.getVisibility() == View.VISIBLE) {
                bannerPageText.setVisibility(View.GONE);
            } else if (alpha == 0 && bannerPageText.getVisibility() == View.GONE) {
                bannerPageText.setVisibility(View.VISIBLE);
            }

            // Dark icons, black title and a dark status bar are used when top is true or alpha is
            // at least 0.7; otherwise white icons and initStatusBar's style are used. For example,
            // alpha 0.5 with top false picks the white set, while 0.7 picks the dark set.
            if (top) {
                backButton.setImageResource(R.drawable.back_btn_black_selector);
                topCenterTip.setTextColor(ContextCompat.getColor(JWPersonalActivity.this, R.color.black));
                editButton.setImageResource(R.drawable.nav_edit_btn_black_selector);
                setStatusBarDark();
            } else {
                if (alpha >= 0.7f) {
                    backButton.setImageResource(R.drawable.back_btn_black_selector);
                    topCenterTip.setTextColor(ContextCompat.getColor(JWPersonalActivity.this, R.color.black));
                    editButton.setImageResource(R.drawable.nav_edit_btn_black_selector);
                    setStatusBarDark();
                } else {
                    backButton.setImageResource(R.drawable.back_btn_while_selector);
                    topCenterTip.setTextColor(ContextCompat.getColor(JWPersonalActivity.this, R.color.white));
                    editButton.setImageResource(R.drawable.nav_edit_btn_selector);
                    initStatusBar();
                }
            }
        }
    };

    /**
     * Looks up every view by id and wires the scroll behaviour; the other methods write to these
     * fields without null checks, so this must run first.
     */
    public void bindViews() {

        scrollView = (JWPersonalScrollView) findViewById(R.id.sv_personal);

        // banner
        bannerLayout = (RelativeLayout) findViewById(R.id.rl_banner);
        defaultAvatar = (ImageView) findViewById(R.id.iv_default_avatar_icon);
        bannerBottomBg = (LinearLayout) findViewById(R.id.ll_banner_bottom_bg);
        banner = (Banner) findViewById(R.id.banner);

        // top bar
        topBar = (RelativeLayout) findViewById(R.id.rl_top_bar);
        backButton = (ImageView) findViewById(R.id.iv_top_left_back);
        topCenterTip = (TextView) findViewById(R.id.tv_top_center_tip);
        bannerPageText = (TextView) findViewById(R.id.tv_top_banner_page);
        editButton = (ImageView) findViewById(R.id.iv_top_right_edit);

        // user basic information
        userIdText = (TextView) findViewById(R.id.tv_user_id);
        verifyIcon = (ImageView) findViewById(R.id.iv_verify_icon);
        locationText = (TextView) findViewById(R.id.tv_personal_location);

        // interests, gifts, props
        ownInterestsLayout = (JWFixGridLayout) findViewById(R.id.ll_interested_own);
        otherInterestsLayout = (JWFixGridLayout) findViewById(R.id.ll_interested_other);
        giftLayout = (LinearLayout) findViewById(R.id.ll_gift);
        propLayout = (LinearLayout) findViewById(R.id.ll_prop);

        nicknameText = (TextView) findViewById(R.id.tv_personal_nickname);
        ageText = (TextView) findViewById(R.id.tv_personal_age);
        constellationText = (TextView) findViewById(R.id.tv_personal_constellation);
        genderIcon = (ImageView) findViewById(R.id.iv_personal_sex_icon);

        videoCostLayout = (RelativeLayout) findViewById(R.id.rl_personal_video_cost);
        voiceCostLayout = (RelativeLayout) findViewById(R.id.rl_personal_voice_cost);
        videoCostText = (TextView) findViewById(R.id.tv_personal_video_cost);
        voiceCostText = (TextView) findViewById(R.id.tv_personal_voice_cost);
        costSplitView = findViewById(R.id.view_split_cost);
        signatureText = (TextView) findViewById(R.id.tv_personal_signture);
        // Gender 1 gets one placeholder image and any other value gets the other; reading
        // UserCache here requires a current user to be cached already.
        if (UserCache.getCurrentUser().getGender() == 1) {
            //男
            defaultAvatar.setImageResource(R.mipmap.default_img_nan);
        } else {
            defaultAvatar.setImageResource(R.mipmap.default_img_nv);
        }
        // top bar height: 42dp plus the status bar height
        int statusBarHeight = DensityUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams topLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(this, 42.0f) + statusBarHeight);
        topBar.setLayoutParams(topLP);

        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setScrollViewCallback(scrollCallback);
        // bannerLayout is handed to setParallaxImage only after its first layout pass; the
        // listener then removes itself, so this runs once.
        ViewTreeObserver vto = bannerLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.setParallaxImage(bannerLayout);
                bannerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Redraws details and the banner from the caches and re-requests tags, gifts and props; the
     * location label is not touched here.
     */
    private void refreshData() {
        LogUtils.logger.d(logTag, "updateData...");
        updateUserInfo();
        initBanner();
        loadMeTags();
        requestGifts();
        requestProps();
    }

    /**
     * Turns the stored address into label text and seeds selectedLocation for the picker. It sets
     * the user field first, which the callbacks depend on.
     */
    private void updateLocation() {
        user = UserCache.getCurrentUser();
        String location = user.getAddress();
        // With no stored address, the device's country code is shown as a country name, or the
        // unknown string when either step yields nothing.
        if (StringUtils.isEmpty(location)) {
            String countryCode = DeviceUtils.getDeviceCountryCode(this, this);
            if (!StringUtils.isEmpty(countryCode)) {
                location = DeviceUtils.getCountryName(this, countryCode);
                if (StringUtils.isEmpty(location)) {
                    location = getResources().getString(R.string.unknown);
                }
            } else {
                location = getResources().getString(R.string.unknown);
            }
        } else {
            // The DeviceUtils helpers split the address at "&" into a country part and a province
            // part.
            String country = DeviceUtils.substringBefore(location, "&");
            String province = DeviceUtils.substringAfter(location, "&");
            // A country part that is not a code is treated as a name: it is mapped to a code and
            // back to a display name, and the province part is not used on this path.
            if (!DeviceUtils.isCountryCode(getActivityContext(), country)) {
                String cityName = DeviceUtils.countryNameToCode(getActivityContext(), country);
                if (StringUtils.isEmpty(cityName)) {
                    location = getResources().getString(R.string.unknown);
                } else {
                    String tempLocation = DeviceUtils.getCountryName(this, cityName);
                    if (!StringUtils.isEmpty(tempLocation)) {
                        location = tempLocation;
                    }
                }
            } else {
                String tempLocation = DeviceUtils.getCountryName(this, country);
                if (StringUtils.isEmpty(tempLocation)) {
                    location = getResources().getString(R.string.unknown);
                } else {
                    // When both country and province names resolve, the label shows only the
                    // province name while selectedLocation keeps "country,province" for the
                    // picker. With no province part, the country name alone is shown.
                    if (!StringUtils.isEmpty(province)) {
                        String provinceName = DeviceUtils.getProvinceName(this, province);
                        if (!StringUtils.isEmpty(provinceName)) {
                            selectedLocation = tempLocation + "," + provinceName;
                            location = provinceName;
                        }
                    } else {
                        location = tempLocation;
                    }
                }
            }
        }
        // A selectedLocation that already holds a comma is kept, whether it was set just above or
        // left by an earlier call or picker choice; otherwise it takes the label text so the
        // picker can preselect the country.
        if (!selectedLocation.contains(",")) {
            selectedLocation = location;
        }
        locationText.setText(location.trim());
    }

    /**
     * Sets the user field from UserCache first, so every value drawn here comes from the cache;
     * AvatarUtils supplies userPrefs.
     */
    private void updateUserInfo() {
        user = UserCache.getCurrentUser();
        userPrefs = AvatarUtils.getShowAvatars(this);
        String nicknameStr = user.getNickname();
        nicknameText.setText(nicknameStr);

        String uidStr = getResources().getString(R.string.me_id, String.valueOf(user.getId()));
        userIdText.setText(uidStr);

        // isVerified 1 shows the badge and the purple bottom strip; any other value hides the
        // badge and uses the black strip.
        if (user.getIsVerified() == 1) {
            verifyIcon.setVisibility(View.VISIBLE);
            bannerBottomBg.setBackgroundResource(R.drawable.shape_personal_bottom_banner_purple);
        } else {
            verifyIcon.setVisibility(View.GONE);
            bannerBottomBg.setBackgroundResource(R.drawable.shape_personal_bottom_banner_black);
        }

        if (user.getGender() == 1) {
            genderIcon.setImageResource(R.mipmap.gender_male_icon);
        } else {
            genderIcon.setImageResource(R.mipmap.gender_female_icon);
        }
        // The birthday drives both age and constellation. An empty value, or any exception from
        // DateUtils, hides that line and clears its text, and each line has its own try so one
        // failing does not hide the other.
        String age = user.getBirthday();
        try {
            if (TextUtils.isEmpty(age)) {
                ageText.setVisibility(View.GONE);
                ageText.setText("");
            } else {
                ageText.setVisibility(View.VISIBLE);
                ageText.setText(DateUtils.getAge(age) + getResources().getString(R.string.age_unit));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ageText.setVisibility(View.GONE);
            ageText.setText("");
        }
        try {
            if (TextUtils.isEmpty(age)) {
                constellationText.setVisibility(View.GONE);
                constellationText.setText("");
            } else {
                constellationText.setVisibility(View.VISIBLE);
                String constellation = DateUtils.getConstellation(this, age);
                constellationText.setText(constellation);
            }
        } catch (Exception e) {
            e.printStackTrace();
            constellationText.setVisibility(View.GONE);
            constellationText.setText("");
        }

        // Call prices come from the cached user setting. A zero price hides its row, and the
        // divider hides only when both prices are zero, so video 0 with voice 20 hides the video
        // row but keeps the divider. If getUserSetting throws JWUserSettingNullException, the
        // price views keep what they showed before.
        try {
            JWUserConfigBean userConfigBean = UserCache.getUserSetting();
            int videoCostInt = userConfigBean.getVideoCoin();
            int voiceCostInt = userConfigBean.getVoiceCoin();
            String videoCoinStr = getResources()
                    .getString(R.string.Title_coins, String.valueOf(videoCostInt));
            String voiceCoinStr = getResources()
                    .getString(R.string.Title_coins, String.valueOf(voiceCostInt));
            videoCostText.setText(videoCoinStr);
            voiceCostText.setText(voiceCoinStr);
            // coins layout initiate
            if (videoCostInt == 0) {
                videoCostLayout.setVisibility(View.GONE);
            } else {
                videoCostLayout.setVisibility(View.VISIBLE);
            }
            if (voiceCostInt == 0) {
                voiceCostLayout.setVisibility(View.GONE);
            } else {
                voiceCostLayout.setVisibility(View.VISIBLE);
            }
            if (videoCostInt == 0 && voiceCostInt == 0) {
                costSplitView.setVisibility(View.GONE);
            } else {
                costSplitView.setVisibility(View.VISIBLE);
            }
        } catch (JWUserSettingNullException e) {
            e.printStackTrace();
        }

        // An empty signature clears the text rather than leaving an earlier one.
        String signtureText = user.getInstr();
        if (StringUtils.isEmpty(signtureText)) {
            signatureText.setText("");
        } else {
            signatureText.setText(signtureText);
        }
    }

    /**
     * For two or more images the counter reads page 1 of the image count; for zero or one it is
     * cleared. onPageSelected keeps it current after that.
     */
    @SuppressLint("StringFormatMatches")
    private void updateBannerPage() {
        List list = getBannerImages();
        int size = list.size();
        if (size <= 1) {
            bannerPageText.setText("");
        } else {
            String pageText = getResources().getString(R.string.personal_banner_page, 1, size);
            bannerPageText.setText(pageText);
        }
    }

    /**
     * Presenter callback for loadMyTags; it draws the grid for the given type the same way the
     * cached path does.
     */
    @Override
    public void showTagIds(int isMy, List<String> tagIdList) {
        LogUtils.logger.d(logTag, "onMeTagsListCB...");
        showMeTags(isMy, tagIdList);
    }

    public void loadMeTags() {
        String jsonArr = AppPrefs.getMeTags(this);
        // An empty store, or the literal [], asks the presenter for the tags instead of drawing
        // the grids.
        if (StringUtils.isEmpty(jsonArr) || jsonArr.equals("[]")) {
            ((PersonalPresenter2) getPresenter()).loadMyTags();
        } else {
            try {
                // Each element is expected to be an object with an int "type" and a "tagIds"
                // string that itself holds a JSON array of id strings, parsed with Gson; a null
                // parse result becomes an empty list. Malformed JSON or a missing key throws
                // JSONException, which is caught below and leaves both grids unchanged.
                JSONArray tagObjArr = new JSONArray(jsonArr);
                if (tagObjArr != null && tagObjArr.length() > 0) {
                    if (tagObjArr.length() == 1) {
                        // only one type stored: the other type is shown empty
                        JSONObject tagObj = tagObjArr.getJSONObject(0);
                        int isMy = tagObj.getInt("type");
                        String tagStr = tagObj.getString("tagIds");
                        Gson gson = new Gson();
                        List<String> tagIds = gson.fromJson(tagStr,
                                new TypeToken<List<String>>() {
                                }.getType());
                        tagIds = tagIds == null ? new ArrayList<String>() : tagIds;
                        showMeTags(isMy, tagIds);
                        List<String> emptyIds = new ArrayList<>();
                        // Only types 1 and 2 have a partner grid to blank here.
                        if (isMy == 1) {
                            showMeTags(2, emptyIds);
                        } else if (isMy == 2) {
                            showMeTags(1, emptyIds);
                        }
                    } else {
                        // With two or more entries each one is drawn in turn, so a repeated type 1
                        // or 2 redraws its grid and the later entry wins.
                        for (int i = 0; i < tagObjArr.length(); i++) {
                            JSONObject tagObj = tagObjArr.getJSONObject(i);
                            int isMy = tagObj.getInt("type");
                            String tagStr = tagObj.getString("tagIds");
                            Gson gson = new Gson();
                            List<String> tagIds = gson.fromJson(tagStr,
                                    new TypeToken<List<String>>() {
                                    }.getType());
                            tagIds = tagIds == null ? new ArrayList<String>() : tagIds;
                            showMeTags(isMy, tagIds);
                        }
                    }
                } else {
                    // An array that parses but is empty, such as "[ ]" with a space, draws both
                    // grids with only their add buttons.
                    List<String> emptyIds = new ArrayList<>();
                    showMeTags(1, emptyIds);
                    showMeTags(2, emptyIds);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // type 1: own interests, any other type: interests shown in the "other" grid
    private void showMeTags(int isMy, List<String> tagIdList) {
        LogUtils.logger.d(logTag, "setMeTagsUI 111 type : " + isMy + " tagIdList : " + tagIdList);

        // Resolves ids to names, then rebuilds the grid with the add button first and the labels
        // after it. Only types 1 and 2 clear their grid before drawing.
        List<JWTagsBean> tagsList = ConfigUtils.getTags(this);
        List<String> selectTagNames = new ArrayList<>();

        if (isMy == 1) {
            ownInterestsLayout.removeAllViews();
        } else if (isMy == 2) {
            otherInterestsLayout.removeAllViews();
        }

        // Ids are matched in list order against the ConfigUtils tags by the string form of the tag
        // id, and the first matching tag's key is looked up in ReasonUtils.allTagMap. Unmatched
        // ids and empty names are dropped, and a repeated id gives a repeated name; for ids "4"
        // and "9" where only 4 exists in config, one name results.
        for (int i = 0; i < tagIdList.size(); i++) {
            for (JWTagsBean tags : tagsList) {
                String tagid = String.valueOf(tags.getId());
                if (!tagIdList.get(i).equals(tagid)) {
                    continue;
                }
                String tagName = ReasonUtils.allTagMap.get(tags.getTag());
                if (!StringUtils.isEmpty(tagName)) {
                    selectTagNames.add(tagName);
                }
                break;
            }
        }

        LogUtils.logger.d(logTag, "select StrList : " + selectTagNames.toString());

        int tagNamesSize = selectTagNames.size();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = DensityUtils.dp2px(this, 15.0f);
        int paddingSmall = DensityUtils.dp2px(this, 9.0f);
        int margin = DensityUtils.dp2px(this, 8.0f);
        lp.setMargins(margin, 0, margin, 0);

        // The add button opens the editor with 0 for type 1 and with 1 for every other type.
        ImageView addTagImageView = new ImageView(this);
        LinearLayout.LayoutParams addTagLp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 51.5f),
                DensityUtils.dp2px(this, 32.5f));
        addTagImageView.setImageResource(R.drawable.tag_add_btn_selector);
        addTagImageView.setLayoutParams(addTagLp);

        if (isMy == 1) {
            ownInterestsLayout.addView(addTagImageView);
            addTagImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openInterestEditor(0);
                }
            });
        } else {
            otherInterestsLayout.addView(addTagImageView);
            addTagImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openInterestEditor(1);
                }
            });
        }

        // Label cap is 6 for type 1 and 3 otherwise; with 5 names and type 2 the grid gets the add
        // button and the first 3 labels.
        int tagSize = 6;
        if (isMy == 1) {
            tagSize = 6;
        } else {
            tagSize = 3;
        }

        for (int i = 0; i < tagSize; i++) {
            if (i >= tagNamesSize) {
                break;
            }
            TextView tagWhatTextView = new TextView(this);
            tagWhatTextView.setBackgroundResource(R.drawable.shape_corner);
            tagWhatTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_13));
            tagWhatTextView.setTextColor(getResources().getColor(R.color.text_black));
            tagWhatTextView.setPadding(padding, paddingSmall, padding, paddingSmall);
            tagWhatTextView.setLayoutParams(lp);

            tagWhatTextView.setText(selectTagNames.get(i));
            // Labels are added only for types 1 and 2, although the add button above goes to the
            // other grid for any type but 1.
            if (isMy == 1) {
                ownInterestsLayout.addView(tagWhatTextView);
            } else if (isMy == 2) {
                otherInterestsLayout.addView(tagWhatTextView);
            }

        }
        LogUtils.logger.d(logTag, "setMeTagsUI 222 type : " + isMy + " tagIdList : " + tagIdList);
    }

    /**
     * The presenter answers through showGiftList.
     */
    private void requestGifts() {
        ((PersonalPresenter2) getPresenter()).loadMyGifts();
    }

    /**
     * Keeps the list for onGiftsClick and rebuilds giftLayout with at most 4 cells; an empty list
     * hides the row. Each cell is an 82dp-wide frame holding a centred 60dp image and an "X n"
     * count along its bottom.
     */
    @Override
    public void showGiftList(List<JWGiftBean> myGiftList) {
        this.gifts = myGiftList;
        LogUtils.logger.d(logTag, "getMyGiftsList size : " + myGiftList.size());

        giftLayout.removeAllViews();
        int myGiftListSize = myGiftList.size();
        if (myGiftListSize > 0) {
            giftLayout.setVisibility(View.VISIBLE);
        } else {
            giftLayout.setVisibility(View.GONE);
        }
        for (int i = 0; i < 4; i++) {
            if (i >= myGiftListSize) {
                break;
            }
            RelativeLayout giftRelativeLayout = new RelativeLayout(this);
            giftRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 82.0f),
                    ViewGroup.LayoutParams.MATCH_PARENT));

            ImageView giftImageView = new ImageView(this);
            RelativeLayout.LayoutParams giftIvLP = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 60.0f),
                    DensityUtils.dp2px(this, 60.0f));
            giftIvLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            giftImageView.setLayoutParams(giftIvLP);
            Glide.with(this)
                    .load("file://" + myGiftList.get(i).getImgName())
                    .into(giftImageView);
            giftRelativeLayout.addView(giftImageView);

            TextView giftNumTextView = new TextView(this);
            RelativeLayout.LayoutParams giftTvLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            giftTvLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            giftTvLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            giftNumTextView.setLayoutParams(giftTvLP);
            giftNumTextView.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
            giftNumTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_size_14));
            String num = "X " + myGiftList.get(i).getNum();
            giftNumTextView.setText(num);
            giftRelativeLayout.addView(giftNumTextView);
            giftLayout.addView(giftRelativeLayout);
        }
    }

    /**
     * The presenter answers through showPropList.
     */
    public void requestProps() {
        ((PersonalPresenter2) getPresenter()).loadMyProps();
    }

    /**
     * Rebuilds props by matching owned ids against the configured prop list and filtering by the
     * user's gender, then draws at most 4 framed images.
     */
    @Override
    public void showPropList(List<JWMyPropBean> myPropList) {
        LogUtils.logger.d(logTag, "onMyPropListCB myPropList size : " + myPropList.size());
        // props is cleared before the config check, so a null config leaves it empty and returns
        // before the row is redrawn.
        props.clear();

        List<JWPropBean> allMPropList = ConfigUtils.getProps(this);
        if (allMPropList == null)
            return;
        LogUtils.logger.d(logTag, "onMyPropListCB allMPropList : " + allMPropList.toString());

        // 属性的过滤，1或2两个值的话就对应性别过滤
        for (int i = 0; i < myPropList.size(); i++) {
            long myPropId = myPropList.get(i).getPropId();
            // Each owned prop takes the first config entry with the same id; owned ids with no
            // entry are skipped.
            for (int j = 0; j < allMPropList.size(); j++) {
                JWPropBean propBean = allMPropList.get(j);
                long propId = propBean.getId();
                if (myPropId != propId) {
                    continue;
                }
                // Flag 0 keeps the prop for everyone, 1 only for gender 1, 2 only for gender 2,
                // and any other flag drops it. For gender 2, matched flags 1, 0 and 2 keep the
                // last two. This reads the user field, so it must already be set.
                int gender = user.getGender();
                int flag = propBean.getFlag();
                if (flag == 1) {
                    if (gender == 1) {
                        props.add(propBean);
                    }

                } else if (flag == 2) {
                    if (gender == 2) {
                        props.add(propBean);
                    }
                } else if (flag == 0) {
                    props.add(propBean);
                }
                break;
            }
        }

        propLayout.removeAllViews();
        int propsSize = props.size();
        if (propsSize > 0) {
            propLayout.setVisibility(View.VISIBLE);
        } else {
            propLayout.setVisibility(View.GONE);
        }
        for (int i = 0; i < 4; i++) {
            if (i >= propsSize) {
                break;
            }
            RelativeLayout propRelativeLayout = new RelativeLayout(this);
            LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 82.0f),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rl.gravity = Gravity.CENTER_VERTICAL;
            propRelativeLayout.setLayoutParams(rl);

            ImageView propImageView = new ImageView(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 60.0f),
                    DensityUtils.dp2px(this, 60.0f));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Each image is 60dp square, centred, pushed down 15dp, with 8dp inner padding over a
            // rounded background.
            lp.topMargin = DensityUtils.dp2px(this, 15.0f);
            propImageView.setPadding(DensityUtils.dp2px(this, 8.0f), DensityUtils.dp2px(this, 8.0f),
                    DensityUtils.dp2px(this, 8.0f), DensityUtils.dp2px(this, 8.0f));
            propImageView.setLayoutParams(lp);
            propImageView.setBackgroundResource(R.drawable.shape_corner_all_round);
            Glide.with(this).load(props.get(i).getImgUrl()).into(propImageView);
            propRelativeLayout.addView(propImageView);
            propLayout.addView(propRelativeLayout);
        }
    }

    @Override
    public void showCoins(int videoCoin, int voiceCoin) {

    }

    /**
     * Ignores a bean whose id differs from the current user's, then redraws details and the
     * banner; the user field is dereferenced first, so it must already be set.
     */
    @Override
    public void showUserInfo(JWUserBean user) {
        if (this.user.getId() != user.getId())
            return;
        this.user = user;
        updateUserInfo();
        initBanner();
    }

    @Override
    public void showUserConfig(JWUserConfigBean userConfig) {
    }

    @Override
    public void showVerifyInfo(JWVerifyBean verifyInfo) {

    }

    /**
     * Shows the success dialog and writes the user field, including any address set by the
     * picker's finish button, back into UserCache.
     */
    @Override
    public void showNoVerify() {
        ToastUtils.showDialog(this, getResources().getString(R.string.Tip_modifySuccess),true);
        UserCache.setCurrentUser(user);
    }

    @Override
    public void setRecommended(boolean isRecommended) {
    }

    @Override
    public void showWithdrawInfo(JWWithdrawInfoBean withdrawInfo) {
    }

    @Override
    public void updateUserConfig(JWUserConfigBean userConfig) {

    }

    @Override
    public void showTags(List<JWTagsBean> tagsList) {

    }

    @Override
    public void showActiveStatus(List<JWActiveStatusBean> activeStatus) {

    }

    @Override
    public void onBlockSuccess() {

    }

    @Override
    public void onUnblockSuccess() {

    }

    @Override
    public void onSettingSaved() {

    }

    @Override
    public void onSettingError() {

    }

    /**
     * Sets the counter, then configures the banner with manual paging, GlideImageLoader and the
     * images from getBannerImages. This runs on every refresh, so both listeners below are set
     * again each time.
     */
    public void initBanner() {
        updateBannerPage();
        banner.setBannerStyle(0)
                .setImageLoader(new GlideImageLoader())
                .setImages(getBannerImages())
                .setBannerAnimation(Transformer.Default)
                .isAutoPlay(false)
                .setDelayTime(1500)
                .setIndicatorGravity(7)
                .start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                LogUtils.logger.d(logTag, "OnBannerClick position : " + position);
                List<String> list = getBannerImages();
                // A click past the image count is ignored. One image opens JWBigImageActivity with
                // that URL and index 0; two or more open JWViewPageImageActivity at the clicked
                // position.
                if (position >= list.size()) return;
                if (list.size() > 0) {
                    if(list.size() == 1) {
                        JWBigImageActivity.startBigImage(JWPersonalActivity.this, list.get(position), 0, user);
                    } else{
                        JWViewPageImageActivity.start(JWPersonalActivity.this, user, position);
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
                // position is zero-based, so the counter shows position + 1 of the count; position
                // 1 with 3 images shows page 2 of 3.
                int imageSize = getBannerImages().size();
                if (imageSize <= 1) {
                    return;
                }
                String pageText = getResources().getString(R.string.personal_banner_page, (position + 1), imageSize);
                bannerPageText.setText(pageText);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    // only the first of the comma-separated photos is shown
    public List getBannerImages() {
        // The list holds the text before the first comma: "a.jpg,b.jpg" gives ["a.jpg"], and
        // "a.jpg" also gives ["a.jpg"].
        String personalPhotos = AvatarUtils.getShowAvatars(this);
        String[] imageArr = personalPhotos.split(",");
        return Arrays.asList(imageArr[0]);
    }

    /**
     * Opens the profile editor; the view argument is not read, so checkGoToImage can pass null.
     */
    public void onRightTopClick(View view) {
        goToNewActivity(JWEditProfileActivity.class);
    }
    /**
     * Display names in "country,province" form, or a single name. updateLocation and the picker's
     * select listener write it; it is read to preselect the picker and to build the upload on
     * finish.
     */
    String selectedLocation = "";

    /**
     * Builds two-level picker data from two string arrays, then opens showLocationPicker.
     */
    public void onPersonalLocationClick(View view) {

        List<AreaCode> areaList = new ArrayList<>();
        List<String> options1Items = new ArrayList<>();
        AreaCode taiwanAe = new AreaCode();
        String[] areaArr = getResources().getStringArray(R.array.area_code_selete);
        String[] areaallArr = getResources().getStringArray(R.array.area_code_selete_all);

        // The two arrays are paired by index and read as "a=b" entries, and the loop stops at the
        // shorter one. Each AreaCode takes both halves of the first array's entry and the first
        // half of the second's.
        for (int i = 0; i < areaArr.length && i < areaallArr.length; i++) {
            String[] personArr = areaArr[i].split("\\=");
            String[] areaLanguage = areaallArr[i].split("\\=");
            AreaCode ae = new AreaCode(personArr[0].trim(), personArr[1].trim(), areaLanguage[0].trim());
            // Entries with code "+86" or "+886" stay out of the sorted list; the "+886" entry is
            // set aside for insertion after sorting.
            if(!personArr[1].trim().equals("+86") && !personArr[1].trim().equals("+886")) {
                areaList.add(ae);
            }
            if (personArr[1].trim().equals("+886")) {
                taiwanAe = ae;
            }
        }
        // Sorting uses getAreaEn. When o1's first character is Chinese, only the pinyin of the two
        // first characters is compared, so entries sharing that character compare equal and keep
        // their input order, since Collections.sort is stable; otherwise whole strings are
        // compared.
        Collections.sort(areaList, new Comparator<AreaCode>() {
            @Override
            public int compare(AreaCode o1, AreaCode o2) {
                if (com.peltaren.pinyin.helper.PinyinHelper.isChinese(o1.getAreaEn().charAt(0))) {
                    return com.peltaren.pinyin.helper.PinyinHelper.charToPinyin(o1.getAreaEn().charAt(0)).compareTo(com.peltaren.pinyin.helper.PinyinHelper.charToPinyin(o2.getAreaEn().charAt(0)));
                } else {
                    return o1.getAreaEn().compareTo(o2.getAreaEn());
                }
            }
        });
        // "+886" is always the first entry
        areaList.add(0,taiwanAe);

        List<List<String>> options2Items = new ArrayList<>();
        // Each first-level name gets its own second-level list: the "+886" entry gets the
        // area_second_taiwan array, and every other entry gets a single item holding its own area
        // name, so choosing one of those yields "name,name".
        for (int i = 0; i < areaList.size(); i++) {
            AreaCode ren = areaList.get(i);
            options1Items.add(ren.getArea().trim());
            List<String> options2Items_01 = new ArrayList<>();

            if (ren.getCode().trim().equals("+886")){
                String[] area = getResources().getStringArray(R.array.area_second_taiwan);
                if (area!=null){
                    options2Items_01 = Arrays.asList(area);
                }
            }else{
                options2Items_01.add(areaList.get(i).getArea());
            }
            options2Items.add(options2Items_01);
        }

        showLocationPicker(options1Items, options2Items);
    }


    public void onSignatureClick(View view) {
        goToNewActivity(JWEditPersonalityActivity.class);
    }

    /**
     * 0 selects own interests and 1 the other grid, the same values the grids' add buttons pass.
     */
    public void onMyTagsClick(View view) {
        openInterestEditor(0);
    }

    public void onOtherTagsClick(View view) {
        openInterestEditor(1);
    }

    /**
     * Opens a two-wheel picker. Choosing updates the label and selectedLocation, and the custom
     * finish button turns the choice into codes and sends it to the presenter.
     */
    private void showLocationPicker(final List<String> options1Items, final List<List<String>> options2Items) {
        KeyboardUtils.hideKeyboard(this);
        pickerView = new com.bigkoo.pickerview.OptionsPickerView.Builder(this, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // options2Items is indexed by the same position as options1Items, so option2 picks
                // within the chosen country's list.
                String country = options1Items.get(options1);
                List<String> provinceList = options2Items.get(options1);
                String province = "";
                String selectLocation = "";
                selectedLocation = country;
                if(provinceList!=null && provinceList.size()>0){
                    province = provinceList.get(option2);
                }
                // With a province, the label shows it alone and selectedLocation becomes
                // "country,province"; without one, both hold the country.
                if (!StringUtils.isEmpty(province)) {
                    selectedLocation = country + "," + province;
                    selectLocation = province;
                } else {
                    selectLocation = country;
                }

                LogUtils.logger.d(logTag, "onLocationSelected country : " + country + " province : " + province);
                LogUtils.logger.d(logTag, "onLocationSelected selectLocation : " + selectLocation);
                locationText.setText(selectLocation);
            }
        })
                .setLayoutRes(R.layout.item_profile_sex_options, new com.bigkoo.pickerview.listener.CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData makes the picker report its current wheels to the
                                // select listener above, so selectedLocation holds the final
                                // choice before it is read here.
                                pickerView.returnData();
                                pickerView.dismiss();
                                String tempSelect = selectedLocation.trim();
                                if (!StringUtils.isEmpty(tempSelect)){
                                    // Names are turned back into codes in the
                                    // "countryCode&provinceCode" form that updateLocation parses.
                                    // A country with no code sends nothing, and a province with no
                                    // code sends the country code alone; "A,B" with codes "ca" and
                                    // "pb" uploads "ca&pb".
                                    String country = DeviceUtils.substringBefore(tempSelect, ",");
                                    String province = DeviceUtils.substringAfter(tempSelect, ",");
                                    String tempLocation = DeviceUtils.countryNameToCode(JWPersonalActivity.this, country);
                                    if (!StringUtils.isEmpty(tempLocation)) {
                                        String location = tempLocation.trim();
                                        if (!StringUtils.isEmpty(province)) {
                                            String provinceName = DeviceUtils.provinceNameToCode(JWPersonalActivity.this, province);
                                            if (!StringUtils.isEmpty(provinceName)) {
                                                location = tempLocation.trim() + "&" + provinceName;
                                            }
                                        }

                                        LogUtils.logger.d(logTag, "onLocationSelected uploadLocation : " + location);
                                        // The user field takes the new address before the
                                        // presenter call, so showNoVerify can cache it.
                                        user.setAddress(location);
                                        ((PersonalPresenter2) getPresenter()).updateAddress(location);
                                    }
                                }
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickerView.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(14)
                .build();
        pickerView.setPicker(options1Items, options2Items);
        // Preselection needs the saved country to be one of the first-level names; the province
        // wheel is also set only when that country's list contains the saved province.
        String tempSelect = selectedLocation.trim();
        if (!StringUtils.isEmpty(tempSelect)) {
            String country = DeviceUtils.substringBefore(tempSelect, ",");
            String province = DeviceUtils.substringAfter(tempSelect, ",");
            if (options1Items.contains(country)) {

                int ind1 = options1Items.indexOf(country);

                int ind2 = -1;
                if (ind1 >= 0 && ind1 < options1Items.size()){
                    List<String> list = options2Items.get(ind1);
                    if (list!=null && list.contains(province)){
                        ind2 = list.indexOf(province);
                    }
                    if (ind2 >= 0 && ind2 < list.size()){
                        pickerView.setSelectOptions(ind1, ind2);
                    }else{
                        pickerView.setSelectOptions(ind1);
                    }
                }
            }
        }
        pickerView.show();
    }

    /**
     * Passes type to JWEditInterestActivity as interestType.
     */
    public void openInterestEditor(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("interestType", type);
        goToNewActivity(JWEditInterestActivity.class, bundle);
    }


    /**
     * The base class handles the notification first. The rest is posted to the UI thread because
     * it touches views, and only an inserted SystemMessage with reason ACCOUNT_STATUS_CHANGE
     * redraws the banner.
     */
    @Override
    public void update(Observable o, final Object arg) {
        super.update(o, arg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (arg instanceof ObserverObject) {
                    ObserverObject observer = (ObserverObject) arg;
                    // the operation types are not constants, so they can't be switch labels
                    if (observer.getOperationType() == ObserverObject.OPERATION_TYPE_INSET) {
                            if (observer.getObj() instanceof SystemMessage) {
                                SystemMessage systemMessage = (SystemMessage) observer.getObj();
                                if (systemMessage.getReason() == SystemMessageType.ReasonType.ACCOUNT_STATUS_CHANGE.value()) {
                                    initBanner();
                                }
                            }
                    }
                }
            }
        });
    }

    /**
     * Banner image loader: createImageView makes every page a ProgressImageView, and displayImage
     * chooses how to load each URL from the status AvatarUtils gives for it.
     */
    public class GlideImageLoader implements ImageLoaderInterface {

        @Override
        public void displayImage(Context context, Object path, View imageView) {
            if (imageView instanceof ProgressImageView) {
                ProgressImageView imageView1 = (ProgressImageView) imageView;
                // path is cast to String, so the banner's image list must hold strings, as
                // getBannerImages does.
                String photoUrl = (String) path;
                //设置图片的url
                imageView1.setImageUlr(photoUrl);
                // A status of -1 loads nothing beyond storing the URL. Status 0 loads directly
                // with option 13 when AccountStatusUtils.isStatusThree is true; every other case
                // goes through showCheckImage.
                int status = AvatarUtils.indexOfShowAvatar(context, photoUrl);
                if (status == -1)
                    return;


                if (status == 0) {
                    if (AccountStatusUtils.isStatusThree(JWPersonalActivity.this)) {
                        GlideUtils.loadProgressImageOptions(context, path, imageView1, true, 13);
                    } else {
                        showCheckImage(context, path, imageView1, status);
                    }
                } else {
                    showCheckImage(context, path, imageView1, status);
                }
            }

        }

        /**
         * Compares path with the three URLs AvatarUtils gives for this status. The checks are
         * separate ifs, so each match starts its own load and a path matching none loads nothing.
         * A first-URL match uses loadSuccessImageView for status 0 and option 11 otherwise, the
         * second uses option 12, and the third uses loadSuccessImageView.
         */
        private void showCheckImage(Context context, Object path, ProgressImageView imageView, int status) {
            String weishenhe = AvatarUtils.getWaitingAvatar(context, status);
            String bataiSucess = AvatarUtils.getSuccessAvatar(status);
            String shenheshibai = AvatarUtils.getIllegalUrl(status);
            if (weishenhe.equals(path)) {
                if (status == 0) {
                    loadSuccessImageView(context, path, imageView);
                } else {
                    GlideUtils.loadProgressImageOptions(context, path, imageView, true, 11);
                }
            }
            if (bataiSucess.equals(path)) {
                GlideUtils.loadProgressImageOptions(context, path, imageView, true, 12);
            }
            if (shenheshibai.equals(path)) {
                loadSuccessImageView(context, path, imageView);
            }
        }

        /**
         * Loads into the view's inner ImageView at 300x300 with a 1000 ms cross-fade, centre crop
         * and full disk caching.
         */
        private void loadSuccessImageView(Context context, final Object path, final ProgressImageView imageView) {
            RequestManager req = Glide.with(context);
            String photoUrl = (String) path;
            DrawableTypeRequest dRequest;
            // Only URLs starting with "http" go through ProgressLoaderFactory, whose
            // ProgressHandler reports download progress to the view; other paths load directly.
            if (photoUrl.startsWith("http")) {
                dRequest = req.using(new ProgressLoaderFactory(new ProgressHandler(JWPersonalActivity.this, imageView))).load(photoUrl);
            } else {
                dRequest = req.load(photoUrl);
            }
            dRequest.override(300, 300);
            dRequest.crossFade(1000, 1000);


            // Both callbacks return false, so Glide still handles the result itself; they only
            // show or hide the view's error overlay.
            dRequest.listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                    imageView.showPicErrorUI();
                    return false;
                }

                @Override
                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    imageView.hiddenPicErrorUI();
                    return false;
                }
            });
            dRequest.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).centerCrop().into(imageView.getImageView());
            // A reload requested by the view repeats the load with the same size and caching but
            // without cross-fade, crop or error listener; a null or empty URL does nothing.
            imageView.setOnProgressListener(new ProgressImageView.OnProgressListener() {
                @Override
                public void onReload(ProgressImageView view, String url) {
                    if (url == null || url.length() == 0) {
                        return;
                    }
                    RequestManager req = Glide.with(JWPersonalActivity.this);
                    DrawableTypeRequest dRequest;
                    if (url.startsWith("http")) {
                        dRequest = req.using(new ProgressLoaderFactory(new ProgressHandler(JWPersonalActivity.this, view))).load(url);
                    } else {
                        dRequest = req.load(url);
                    }
                    dRequest.override(300, 300);
                    dRequest.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(view.getImageView());
                }
            });
        }

        @Override
        public View createImageView(Context context) {
            // Every banner page is a ProgressImageView, which displayImage relies on; any other
            // view type is skipped there.
            ProgressImageView imageView = new ProgressImageView(JWPersonalActivity.this, false);

            return imageView;
        }
    }
}
