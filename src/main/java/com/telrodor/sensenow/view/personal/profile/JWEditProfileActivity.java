/*
 * Drives the profile edit screen for the cached current user: up to five avatar slots, nickname,
 * gender, birthday, signature, location and interest tags, with edits sent to ProfilePresenter,
 * which answers through the ProfileView callbacks. On each resume, user, avatar and verify data
 * are re-read from UserCache, AvatarUtils and AppPrefs. The comma-separated avatars string is the
 * shared state that slot indexes, upload callbacks and deletion all read and rewrite. The chosen
 * slot lives in the static position and isVerify fields; they are set before a picker opens, read
 * by the preview, upload and delete callbacks, and carried across instance-state restore.
 * Verification status comes from the presenter or from an observed system message, and it drives
 * the first-slot overlay, the verified badge, the album row and a help popup.
 */
package com.telrodor.sensenow.view.personal.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWTagsBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWVerifyBean;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.AppLogger;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.AvatarUtils;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.DensityUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.ImageResourceMapper;
import com.telrodor.sensenow.common.utils.KeyboardUtils;
import com.telrodor.sensenow.common.utils.LanguageUtils;
import com.telrodor.sensenow.common.utils.ReasonUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.personal.JWFixGridLayout;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.view.login.areacode.helper.AreaCode;
import com.telrodor.sensenow.view.message.type.SystemMessageType;
import com.telrodor.sensenow.view.personal.interest.JWEditInterestActivity;
import com.telrodor.sensenow.view.personal.profile.nickname.JWEditNickNameActivity;
import com.telrodor.sensenow.view.personal.profile.signature.JWEditPersonalityActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JWEditProfileActivity extends BaseActivity implements ProfileView {
    /**
     * Index 0 to 4 of the slot being picked, or -1 when none has been picked. Because it is
     * static, every instance shares it, which is why onSaveInstanceState stores it and onCreate
     * puts it back.
     */
    public static int position = -1;
    /**
     * Whether the current pick goes through the verification path. openPhotoSelector sets it
     * together with position, and it is saved and restored the same way.
     */
    public static boolean isVerify = false;

    private RelativeLayout firstAvatarLayout;

    /**
     * illegalImage lays a blocked or inappropriate marker over the first slot. authIcon shows the
     * verified badge.
     */
    private ImageView illegalImage, authIcon;

    /**
     * Slots 0 to 4 in screen order; avatarThere is the third slot.
     */
    private ImageView avatarOne, avatarTwo, avatarThere, avatarFour, avatarFive;

    private RelativeLayout topLayout;
    private TextView nicknameText, signatureText, genderText, birthdayText, locationText;

    private JWFixGridLayout topicLayout;

    private RelativeLayout albumLayout;

    /**
     * Snapshot of UserCache.getCurrentUser(), re-read on resume and in several callbacks.
     * Birthday, address and avatar edits are written straight into it.
     */
    private JWUserBean user;

    /**
     * Comma-separated display urls, one per slot in order, so entry i is drawn in avatarViews[i].
     * It is re-read from AvatarUtils.getShowAvatars and rewritten by the upload and delete paths.
     */
    private String avatars;

    /**
     * Filled from the bound view fields in initUserState, so it is only valid after bindViews has
     * run.
     */
    private ImageView[] avatarViews;

    /**
     * Avatar list that saveAvatarChanges prepares for restricted users and onIllegalRemoved later
     * saves.
     */
    private String deleteAvatarUrls;

    /**
     * Last verification record passed to onLastVerifyLoaded; it stays null until that callback
     * runs.
     */
    private JWVerifyBean verifyBean;

    private com.bigkoo.pickerview.OptionsPickerView pickerView;

    /**
     * 1 means approved and 2 rejected, per the branches in refreshVerifyStatus, and 3 is what
     * onVerifyPending stores. While it is 3 the first slot cannot be changed. setVerifyStatus
     * keeps it in step with AppPrefs.
     */
    private int verifyStatus = 0;

    /**
     * Cached result of UserStatusHelper.isVerified(user). It chooses which first-avatar source and
     * which popup type apply.
     */
    private boolean isVerifyUser = false;

    /**
     * Defers the help dialog: showAskHelpPopup posts what 1 with the popup type in arg1, and this
     * handler shows it on the looper of the thread that built the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int type = msg.arg1;
                showHelpDialog(type);
            }
        }
    };


    @Override
    protected Object createPresenter() {
        // Goes through the protected newPresenter, so a subclass that overrides it swaps the
        // presenter.
        return newPresenter();
    }

    /**
     * Picker selection as display names, either "country" or "country,province". loadLocation
     * seeds it; the picker reads it to preselect wheels and to build the code it uploads.
     */
    String selectedLocation = "";

    @Override
    protected void initViews() {
        // Order matters: views must be bound before initUserState captures them into avatarViews
        // and before loadLocation writes locationText.
        bindViews();
        initUserState();
        loadLocation();
    }

    /**
     * Turns the stored address into a display name. The stored form is "countryCode&provinceCode".
     * When it is empty, the device country is used instead. When the part before & is not an area
     * code, it is first mapped through getCountryCode. The row shows the province name if it
     * resolves, otherwise the country name, and the row is hidden when the result is the unknown
     * string.
     */
    private void loadLocation() {
        user = UserCache.getCurrentUser();
        String address=user.getAddress();
        // No saved address: use the device's country code, and the unknown string when that code
        // or its country name is empty.
        if (StringUtils.isEmpty(address)){
            String defaultAddress = DeviceUtils.getLocalCountryCode(this,this);
            if (!StringUtils.isEmpty(defaultAddress)){
                String country =DeviceUtils.getCountryName(this,defaultAddress);
                if (StringUtils.isEmpty(country)){
                    address =getResources().getString(R.string.unknown);
                }else{
                    address = country;
                }
            }else {
                address =getResources().getString(R.string.unknown);
            }
        }else{
            String countryCode=DeviceUtils.substringBefore(address,"&");
            String proCode=DeviceUtils.substringAfter(address,"&");
            // The prefix is not an area code, so it is converted and only the country name is
            // shown; on this path the province part is never looked at.
            if (!DeviceUtils.isAreaCode(this,countryCode)){
                countryCode=DeviceUtils.getCountryCode(this,countryCode);
                if (StringUtils.isEmpty(countryCode)){
                   address =getResources().getString(R.string.unknown);
                }else{
                    String location = DeviceUtils.getCountryName(this,countryCode);
                    if (!StringUtils.isEmpty(location)){
                        address = location;
                    }
                }
            }else{
                String location = DeviceUtils.getCountryName(this,countryCode);
                if (StringUtils.isEmpty(location)){
                    address =getResources().getString(R.string.unknown);
                }else if (!StringUtils.isEmpty(proCode)){
                    String providerName =DeviceUtils.getProvinceName(this,proCode);
                    if (!StringUtils.isEmpty(providerName)){
                        address = providerName;
                        // Only this branch stores both parts in selectedLocation, which lets the
                        // picker preselect the province wheel.
                        selectedLocation=location+","+providerName;
                    }else{
                        address = location;
                    }
                }else{
                    address = location;
                }
            }
        }


        // Without a resolved province, selectedLocation falls back to the shown text, which is the
        // country name or the unknown string.
        if (!selectedLocation.contains(",")){
            selectedLocation=address;
        }
        // Compared with the localized unknown string, so an address that cannot be resolved hides
        // the row instead of printing that word.
        if (address.trim().equals(getResources().getString(R.string.unknown))){
            locationText.setVisibility(View.GONE);
        }else{
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(address.trim());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_edit;
    }

    private void bindViews() {
        firstAvatarLayout = findViewById(R.id.rl_first_avatar);
        illegalImage = findViewById(R.id.iv_illegal_img);
        authIcon = findViewById(R.id.iv_auth_icon);
        avatarOne = findViewById(R.id.iv_edit_profile_one);
        avatarTwo = findViewById(R.id.iv_edit_profile_two);
        avatarThere = findViewById(R.id.iv_edit_profile_there);
        avatarFour = findViewById(R.id.iv_edit_profile_four);
        avatarFive = findViewById(R.id.iv_edit_profile_five);

        topLayout = findViewById(R.id.rl_top);
        nicknameText = findViewById(R.id.tv_nickname);
        signatureText = findViewById(R.id.tv_personal_signture);
        genderText = findViewById(R.id.tv_gender);
        birthdayText = findViewById(R.id.tv_birthday);
        locationText = findViewById(R.id.tv_location);

        topicLayout = findViewById(R.id.ll_topic_own);
        albumLayout = findViewById(R.id.rl_profile_album);

        // The top bar is 44dp tall and sits below the status bar, using a top margin equal to the
        // status bar height.
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this,44));
        topParams.setMargins(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        topLayout.setLayoutParams(topParams);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        topParams.setMargins(0, DensityUtils.getStatusBarHeight(this), 0, 0);
    }



    /**
     * Re-reads the last verify status and redraws the first slot for it. -1 means nothing is
     * recorded, and the slot is left as it is. Verified users get their first image from
     * getFirstShowAvatar; others get the first entry of avatars. The album row and badge update
     * runs after every outcome.
     */
    private void refreshVerifyStatus() {
        isVerifyUser = UserStatusHelper.isVerified(user);
        int lastVerifyStatus = UserStatusHelper.getLastVerifyStatus();
        if (lastVerifyStatus != -1) {
            resetState();
            verifyStatus = lastVerifyStatus;

            AppLogger.logger.debug(logTag, "setVerifyStatusUI status : " + lastVerifyStatus + " isVerifyUser : " + isVerifyUser);
            if (isVerifyUser) {
                // Status 0 only refreshes the overlay; it does not reload the image.
                if (lastVerifyStatus == 0) {
                    refreshAvatarState();
                } else if (lastVerifyStatus == 1) {
                    //verify success
                    String showAvatarUrl = AvatarUtils.getFirstShowAvatar(this);
                    refreshAvatarState();
                    loadFirstImage(showAvatarUrl);

                } else if (lastVerifyStatus == 2) {
                    //verify failed
                    String firstImage = AvatarUtils.getFirstShowAvatar(this);
                    refreshAvatarState();
                    loadFirstImage(firstImage);
                }
            } else {
                if (lastVerifyStatus == 0) {
                    refreshAvatarState();
                } else if (lastVerifyStatus == 1) {
                    //verify success
                    String showAvatarUrl = AvatarUtils.getFirstAvatar(avatars);
                    refreshAvatarState();
                    loadFirstImage(showAvatarUrl);

                } else if (lastVerifyStatus == 2) {
                    //verify failed
                    String firstImage = AvatarUtils.getFirstAvatar(avatars);
                    refreshAvatarState();
                    loadFirstImage(firstImage);
                }
            }
        }

        // Runs even when no status is recorded, so the album row and badge always follow the
        // current user.
        updateAlbumVisibility();
    }


    /**
     * Loads url into slot 0 at 300x300, center-cropped. The placeholder depends on gender: 1 uses
     * the m picture and any other value the f picture. Disk caching covers all variants and the
     * memory cache stays in use.
     */
    private void loadFirstImage(String url) {
        AppLogger.logger.debug(logTag, "loadFirstImage url : " + url);
        DrawableTypeRequest<String> requestBuilder = Glide.with(this).load(url);
        requestBuilder.override(300, 300);
        requestBuilder.crossFade(1000, 1000);
        requestBuilder.dontAnimate();
        requestBuilder.centerCrop();
        if (user.getGender() == 1) {
            requestBuilder.placeholder(R.mipmap.default_m_pic);
        } else {
            requestBuilder.placeholder(R.mipmap.default_f_pic);
        }

        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(avatarOne);
    }

    private void updateVerifyTag() {
        // The badge and the first-slot background follow the current user's verified flag: white
        // behind a verified user, grey otherwise.
        if (UserStatusHelper.isCurrentUserVerified()) {
            authIcon.setVisibility(View.VISIBLE);
            String language = LanguageUtils.getLanguage(this);
            // Language names are compared as returned by LanguageUtils. English gets its own badge
            // and the two other listed names share one. Any other language keeps the previous
            // image but still makes the view visible.
            if (language.equals("English")) {
                authIcon.setImageResource(R.mipmap.verified_tag_big_en);
            } else if (language.equals("\u7e41\u9ad4\u4e2d\u6587") || language.equals("\u7b80\u4f53\u4e2d\u6587")) {
                authIcon.setImageResource(R.mipmap.verified_tag_big);
            }

            firstAvatarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        } else {
            authIcon.setVisibility(View.GONE);
            firstAvatarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_grad_F8));
        }
    }

    private void updateAlbumVisibility() {
        // The album row only shows for a verified user whose gender is 2 and who has a first
        // avatar. The badge update is chained here, so every caller refreshes both.
        if (isVerifyUser && UserCache.getCurrentUser().getGender() == 2 && !TextUtils.isEmpty(UserCache.getCurrentUser().getFirstAvatar())) {
            albumLayout.setVisibility(View.VISIBLE);
        } else {
            albumLayout.setVisibility(View.GONE);
        }

        updateVerifyTag();
    }

    /**
     * Reads the user and avatar list once at start and draws them, then asks the presenter to
     * check pending photos with status checking on.
     */
    private void initUserState() {
        user = UserCache.getCurrentUser();
        isVerifyUser = UserStatusHelper.isVerified(user);
        avatars = AvatarUtils.getShowAvatars(this);
        // Captures the fields bound in bindViews; if this ran before that, the array would hold
        // nulls.
        avatarViews = new ImageView[]{avatarOne, avatarTwo, avatarThere, avatarFour, avatarFive};
        updateUserImages(false, true);
    }

    /**
     * Draws all five slots from avatars. When isUpdate is true, user and list are first re-read
     * from the cache; isCheckVerifyStatus is passed on to checkPendingPhotos. Example: with
     * avatars "a,b", slot 0 gets a through loadFirstImage, slot 1 gets b, and slots 2 to 4 stay
     * add buttons.
     */
    private void updateUserImages(boolean isUpdate, boolean isCheckVerifyStatus) {
        AppLogger.logger.debug(logTag, "updateUserImages isUpdate : " + isUpdate);
        if (isUpdate) {
            user = UserCache.getCurrentUser();
            isVerifyUser = UserStatusHelper.isVerified(user);
            avatars = AvatarUtils.getShowAvatars(this);
        }


        String[] aArray = avatars.split(",");
        // Resets slots 1 to 4 to the add button first, so slots past the end of the list do not
        // keep older images. Slot 0 is handled in the next loop.
        for (int i = 0; i<avatarViews.length; i++) {
            if (i!=0){
                avatarViews[i].setBackgroundResource(R.mipmap.feedback_add_btn);
                // An empty load replaces whatever Glide request the view held before.
                Glide.with(this).load("").into(avatarViews[i]);
            }
        }
        // Bounded by both lengths, so list entries beyond the fifth are ignored.
        for (int i = 0; i<aArray.length&&i<avatarViews.length; i++) {
            if (i==0){
                refreshAvatarState();
                // For a verified user whose last verify record has status 3, slot 0 is not
                // reloaded here; onLastVerifyLoaded loads that record's image instead.
                if (isVerifyUser&&verifyBean!=null&&verifyBean.getStatus()==3){

                }else{
                    loadFirstImage(aArray[i]);
                }

            }else{
                avatarViews[i].setBackgroundResource(R.drawable.layerlist_editprofile_avatarother_bg);
                String showUrl = aArray[i];
                // UserStatusHelper.cache may map this entry to a different url for display. The
                // list url is still passed as the first argument.
                String url = UserStatusHelper.cache.get(aArray[i]);
                if (url != null) {
                    showUrl = url;
                }
                loadAvatarImage(aArray[i], showUrl, avatarViews[i], 1.0f);
            }
        }

        // Always ends by asking the presenter about pending photos.
        loadVerifyInfo(isCheckVerifyStatus);
    }

    /**
     * Asks the presenter to check photos that are still pending, passing the flag through
     * unchanged.
     */
    public void loadVerifyInfo(boolean isCheckVerifyStatus) {
        ((ProfilePresenter) getPresenter()).checkPendingPhotos(this, isCheckVerifyStatus);
    }


    @Override
    public void update(Observable observable, final Object data) {
        super.update(observable, data);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (data instanceof ObserverObject) {
                    ObserverObject rootObj = (ObserverObject) data;
                    if (rootObj.getOperationType() == ObserverObject.OPERATION_TYPE_INSET && rootObj.getObj() instanceof SystemMessage) {

                        SystemMessage systemMessage = (SystemMessage) rootObj.getObj();
                        if (systemMessage.getReason() == SystemMessageType.ReasonType.VERIFY_USER.value()) {


                            // Tells the next onUserInfoLoaded to replace user and refresh verify
                            // state instead of redrawing every slot.
                            verifyStep = 2;

                            try {
                                // The message content is JSON with an int status. Only 2 is acted
                                // on: it is stored, then the help popup check runs. Content
                                // without status throws JSONException, which is only printed.
                                JSONObject dataJson = new JSONObject(systemMessage.getContent());
                                int status = dataJson.getInt("status");
                                if (status == 2) {
                                    setVerifyStatus(status);
                                    showAskHelpPopup();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (systemMessage.getReason() == SystemMessageType.ReasonType.ACCOUNT_STATUS_CHANGE.value()) {

                            // An account status change only needs the first-slot overlay redrawn.
                            refreshAvatarState();
                        }

                    }
                }
            }
        });
    }

    /**
     * Keeps the field and the value stored in AppPrefs in step, so later reads agree.
     */
    private void setVerifyStatus(int status) {
        verifyStatus = status;

        AppPrefs.updateVerifyStatus(this, status);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.logger.debug(logTag, "onResume");
        // Runs on every return to the screen, so changes made in the nickname, signature and
        // interest screens show once they close.
        refreshProfile(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.logger.debug(logTag, "onPause");
        // Cancels OkGo requests tagged userAvatar when the screen pauses.
        com.lzy.okgo.OkGo.getInstance().cancelTag("userAvatar");
    }


    /**
     * Re-reads user, avatars and verify state, then checks the help popup. With onlyVerifyStatus
     * true it stops there, which the verify callbacks use so the text fields are not rewritten.
     */
    private void refreshProfile(boolean onlyVerifyStatus) {

        ((ProfilePresenter) getPresenter()).checkVerify();

        user = UserCache.getCurrentUser();
        avatars = AvatarUtils.getShowAvatars(this);
        refreshVerifyStatus();

        // Runs after refreshVerifyStatus so the popup type uses the status just loaded.
        showAskHelpPopup();

        if (onlyVerifyStatus){
            return;
        }


        String nickname = user.getNickname();
        nicknameText.setText(nickname);

        int gender = user.getGender();
        // A gender other than 1 or 2 leaves the previous text.
        if (gender == 1) {
            genderText.setText(R.string.Title_gender_boy);
        } else if (gender == 2) {
            genderText.setText(R.string.Title_gender_girl);
        }

        String birthday = user.getBirthday();
        birthdayText.setText(birthday);

        String instr = user.getInstr();
        signatureText.setText(instr);

        loadTags();
    }

    /**
     * Shows the help popup only while AppPrefs has its flag set. Type 22 is used for status 2, 29
     * for an approved verified user and 28 for an approved unverified one. Any other status
     * returns without posting anything. The dialog is posted 10 ms later through handler instead
     * of being shown here.
     */
    private void showAskHelpPopup() {
        boolean isAakHelp = AppPrefs.isVerifyAskHelp(this);

        AppLogger.logger.debug(logTag, "showAskHelpPopup verifyStatus : " + verifyStatus + " isAakHelp : " + isAakHelp);

        if (!isAakHelp) return;

        int type = 22;
        if (isVerifyUser) {
            if (verifyStatus == 1) {
                type = 29;
            } else if (verifyStatus == 2) {

            } else {
                return;
            }
        } else {
            if (verifyStatus == 1) {
                type = 28;
            } else if (verifyStatus == 2) {

            } else {
                return;
            }
        }

        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = type;
        handler.sendMessageDelayed(msg, 10);
    }

    /**
     * Both buttons dismiss the popup and clear the flag, so showAskHelpPopup stops posting it
     * until something sets the flag again.
     */
    private void showHelpDialog(final int type) {
        PopupWindowUtils.showWithListener(type, this, new PopupCallback() {
            @Override
            public void onContinueClick(Object... objects) {
                PopupWindowUtils.dismiss();
                AppPrefs.saveVerifyAskHelp(JWEditProfileActivity.this, false);

            }

            @Override
            public void onCancelClick(Object... objects) {
                PopupWindowUtils.dismiss();
                AppPrefs.saveVerifyAskHelp(JWEditProfileActivity.this, false);

            }
        });
    }

    /***
     * Shows the cached tag lists of the user.
     */
    public void loadTags() {
        // The cache holds a JSON array of {type, tagIds} objects, where tagIds is a JSON list of
        // id strings read with Gson. An empty string or "[]" means nothing is cached, so the
        // presenter is asked to load the tags instead.
        String meTags = AppPrefs.getMeTagsList(this);
        if (StringUtils.isEmpty(meTags) || meTags.equals("[]")) {
            ((ProfilePresenter) getPresenter()).loadMyTags();
        } else {
            try {
                JSONArray jsonArray = new JSONArray(meTags);

                if (jsonArray != null && jsonArray.length() > 0) {

                    // With a single cached entry, the other of types 1 and 2 is rendered with an
                    // empty list as well. A type outside 1 and 2 skips that step.
                    if (jsonArray.length() == 1) {

                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        int type = jsonObject.getInt("type");
                        String typeIds = jsonObject.getString("tagIds");
                        // Gson returns null for empty input, hence the fallback to an empty list.
                        List<String> tagIdList = new Gson().fromJson(typeIds, new TypeToken<List<String>>() {
                        }.getType());
                        if (tagIdList == null) {
                            tagIdList = new ArrayList<>();
                        }

                        renderTags(type, tagIdList);

                        if (type == 1) {
                            renderTags(2, new ArrayList<String>());
                        } else if (type == 2) {
                            renderTags(1, new ArrayList<String>());
                        }
                    } else {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int type = jsonObject.getInt("type");
                            String typeIds = jsonObject.getString("tagIds");
                            List<String> tagIdList = new Gson().fromJson(typeIds, new TypeToken<List<String>>() {
                            }.getType());
                            if (tagIdList == null) {
                                tagIdList = new ArrayList<>();
                            }

                            renderTags(type, tagIdList);
                        }
                    }

                } else {
                    // An empty array renders both types with no tags.
                    renderTags(1, new ArrayList<String>());
                    renderTags(2, new ArrayList<String>());
                }

            } catch (JSONException e) {
                // Malformed JSON is only printed, and the shown tags stay as they were.
                e.printStackTrace();
            }
        }
    }

    protected ProfilePresenter newPresenter() {
        return new ProfilePresenter(this);
    }

    /**
     * Closes without setting the 50 result that onBackPressed sets.
     */
    public void onColseClick(View view) {
        finish();
    }

    public void onEditFirstAvatarClick(View view) {
        // While the stored status is 3, the first slot only shows a tip.
        if (verifyStatus == 3) {

            ToastUtils.showDialogIfActivity(this, getResources().getString(R.string.Tip_not_modify), true, false);
        } else {
            selectAvatar(avatarOne, true, 0);
        }
    }

    public void onImageTwoClick(View view) {
        selectAvatar(avatarTwo, false, 1);
    }

    public void onImageThreeClick(View view) {
        selectAvatar(avatarThere, false, 2);
    }

    public void onImageFourClick(View view) {
        selectAvatar(avatarFour, false, 3);
    }

    public void onImageFiveClick(View view) {
        selectAvatar(avatarFive, false, 4);
    }

    public void onNickNameClick(View view) {
        goToNewActivity(JWEditNickNameActivity.class);
    }


    public void onBirthdayClick(View view) {
        showBirthdayPicker();
    }

    public void onLocationClick(View view) {
        // Builds the two-level location lists from two parallel string arrays split on '='; each
        // entry must contain '=' or the [1] index throws. The entry whose code is +886 is kept out
        // of the sort and placed at index 0. It is the only entry whose second level comes from
        // the area_second_taiwan array; every other country gets a one-item list holding its own
        // name.
        List<AreaCode> areaCodeList = new ArrayList<>();

        List<String> firstList = new ArrayList<>();
        String[] areaCodeArrays = getResources().getStringArray(R.array.area_code_selete);
        String[] areaNamArrays = getResources().getStringArray(R.array.area_code_selete_all);
        AreaCode defalutAreaCode = new AreaCode();
        // Stops at the shorter array, so arrays of different lengths don't throw.
        for (int i = 0; i < areaCodeArrays.length && i < areaNamArrays.length; i++) {
            // The pattern \= matches a literal '=', so each entry splits into two halves; the
            // second half of a code entry is what gets compared with +886.
            String[] aCodeStr = areaCodeArrays[i].split("\\" + "=");
            String[] aNameStr = areaNamArrays[i].split("\\" + "=");
            AreaCode areaCode = new AreaCode(aCodeStr[0].trim(), aCodeStr[1].trim(), aNameStr[0].trim());
            if (!aCodeStr[1].trim().equals("+886")) {
                areaCodeList.add(areaCode);
            }

            if (aCodeStr[1].trim().equals("+886")) {
                // If no entry matches, the blank AreaCode made above is what goes in at index 0.
                defalutAreaCode = areaCode;
            }
        }

        // Sorts by getAreaEn. When the first character of a is Chinese, the pinyin of both first
        // characters is compared; otherwise the whole strings are compared in natural order. Every
        // getAreaEn must be non-empty because charAt(0) is read.
        Collections.sort(areaCodeList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareAreas((AreaCode) o1, (AreaCode) o2);
            }

            public int compareAreas(AreaCode a, AreaCode b) {
                if (com.peltaren.pinyin.helper.PinyinHelper.isChinese(a.getAreaEn().charAt(0))) {
                    return com.peltaren.pinyin.helper.PinyinHelper.charToPinyin(a.getAreaEn().charAt(0)).compareTo(com.peltaren.pinyin.helper.PinyinHelper.charToPinyin(b.getAreaEn().charAt(0)));
                } else {
                    return a.getAreaEn().compareTo(b.getAreaEn());
                }
            }
        });

        areaCodeList.add(0, defalutAreaCode);

        // secondAll[i] lines up with firstList[i], which is how the linked wheels of
        // OptionsPickerView pair them.
        List<List<String>> secondAll = new ArrayList<List<String>>();
        for (int i = 0; i < areaCodeList.size(); i++) {
            AreaCode code = areaCodeList.get(i);
            firstList.add(code.getArea().trim());
            List<String> secondList = new ArrayList<>();
            if (code.getCode().trim().equals("+886")) {
                String[] areaCodeArray = getResources().getStringArray(R.array.area_second_taiwan);
                if (areaCodeArray != null) {
                    secondList = Arrays.asList(areaCodeArray);
                }
            } else {
                secondList.add(areaCodeList.get(i).getArea());
            }
            secondAll.add(secondList);
        }


        showLocationPicker(firstList, secondAll);
    }

    private void showLocationPicker(final List<String> provinces, final List<List<String>> cities) {
        KeyboardUtils.hideKeyboard(this);

        pickerView = new com.bigkoo.pickerview.OptionsPickerView.Builder(this, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                // options1 picks the country and options2 the entry in that country's list. For a
                // country whose list is just its own name, provinceName equals the country, so
                // selectedLocation becomes "A,A" while the label shows A.
                String country = provinces.get(options1);
                List<String> citys = cities.get(options1);
                // 返回的分别是三个级别的选中位置
                selectedLocation = country;
                String provinceName;
                if (citys != null && citys.size() > 0) {
                    provinceName = citys.get(options2);
                } else {
                    provinceName = "";
                }

                String locationName = country;
                if (!StringUtils.isEmpty(provinceName)) {
                    selectedLocation = country + "," + provinceName;
                    locationName = provinceName;
                } else {
                    locationName = country;
                }

                AppLogger.logger.debug(logTag, "onLocationSelected country : " + country + " province : " + provinceName);
                AppLogger.logger.debug(logTag, "onLocationSelected selectLocation : " + locationName);
                locationText.setText(locationName);
            }
        }).setLayoutRes(R.layout.item_profile_sex_options, new com.bigkoo.pickerview.listener.CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView finishText = (TextView) v.findViewById(R.id.tv_finish);
                final TextView cancelText = (TextView) v.findViewById(R.id.tv_cancel);

                finishText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData fires onOptionsSelect with the current wheel positions, so
                        // selectedLocation is current before it is read below.
                        pickerView.returnData();
                        pickerView.dismiss();
                        String location = selectedLocation.trim();
                        if (!StringUtils.isEmpty(location)) {
                            // Converts names back to codes in the form areaCode or
                            // areaCode&provinceCode, the same form loadLocation parses. If the
                            // province has no code, only the area code is stored. If the country
                            // has no code, nothing is saved, although the label already shows the
                            // new name.
                            String country = DeviceUtils.substringBefore(location, ",");
                            String provinces = DeviceUtils.substringAfter(location, ",");
                            String areaCode = DeviceUtils.getCountryCode(JWEditProfileActivity.this, country);
                            if (!StringUtils.isEmpty(areaCode)) {
                                String upLoadLocation = areaCode.trim();
                                if (!StringUtils.isEmpty(provinces)) {
                                    String proviceCode = DeviceUtils.getProvinceCode(JWEditProfileActivity.this, provinces);
                                    if (!StringUtils.isEmpty(proviceCode)) {
                                        upLoadLocation = areaCode.trim() + "&" + proviceCode;
                                    }
                                }
                                AppLogger.logger.debug(logTag, "onLocationSelected uploadLocation : " + upLoadLocation);
                                user.setAddress(upLoadLocation);
                                ((ProfilePresenter) getPresenter()).saveAddress(upLoadLocation);
                            }
                        }
                    }
                });
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickerView.dismiss();
                    }
                });
            }
        }).setContentTextSize(14).build();

        pickerView.setPicker(provinces, cities);
        // Preselects the wheels from selectedLocation: the country index, plus the province index
        // inside that country's list when the name is found; otherwise only the country is set.
        String location = selectedLocation.trim();
        if (!StringUtils.isEmpty(location)) {
            String country = DeviceUtils.substringBefore(location, ",");
            String provinceName = DeviceUtils.substringAfter(location, ",");
            if (provinces.contains(country)) {
                int countryIndex = provinces.indexOf(country);
                if (countryIndex >= 0 && countryIndex < provinces.size()) {
                    List<String> provinceList = cities.get(countryIndex);

                    int provinceIndex = -1;
                    if (provinceList != null && provinceList.contains(provinceName)) {
                        provinceIndex = provinceList.indexOf(provinceName);
                    }

                    if (provinceIndex >= 0 && provinceIndex < provinceList.size()) {
                        pickerView.setSelectOptions(countryIndex, provinceIndex);
                    } else {
                        pickerView.setSelectOptions(countryIndex);
                    }
                }
            }
        }

        pickerView.show();
    }

    private void showBirthdayPicker() {
        KeyboardUtils.hideKeyboard(this);

        Calendar selectedDate = Calendar.getInstance(); // 系统当前时间
        Calendar startDate = Calendar.getInstance();
        // The latest allowed birthday is 18 years and one day before now. It is the end of the
        // picker range, which has no start, and the default when the user has no birthday.
        startDate.add(Calendar.YEAR, -18);
        startDate.add(Calendar.DAY_OF_MONTH, -1);


        int[] birthdayArrat= user.getBirthdayArray();
        if (birthdayArrat != null) {
            // The array holds year, month and day with a 1-based month, so 1 is subtracted for
            // Calendar's 0-based months.
            selectedDate.set(birthdayArrat[0], birthdayArrat[1] - 1, birthdayArrat[2]);
        }else{
            selectedDate=startDate;
        }


        AppLogger.logger.debug(logTag, "selectDate : " + selectedDate.getTime() + " endDate : " + startDate.getTime());

        // The picker shows only year, month and day wheels. A picked date is formatted once, then
        // shown, written to the cached user and sent to the presenter.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String dateString = DateUtils.formatDate(date);
                birthdayText.setText(dateString);

                user.setBirthday(dateString);

                ((ProfilePresenter) getPresenter()).saveBirthday(dateString);
            }
        })
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTextColorOut(getResources().getColor(R.color.text_gray))
                .setTextColorCenter(getResources().getColor(R.color.red_06a))
                .setBgColor(getResources().getColor(R.color.white))
                .setContentSize(14)
                .setRangDate(null, startDate)
                .build();

        pvTime.setDate(selectedDate);
        pvTime.show();

    }

    public void onSignatureClick(View view) {
        goToNewActivity(JWEditPersonalityActivity.class);
    }

    public void onTopicClick(View view) {
        openInterest(0);
    }

    /**
     * interestType travels to JWEditInterestActivity in the bundle; both the topic row and the tag
     * add button pass 0.
     */
    public void openInterest(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("interestType", type);
        goToNewActivity(JWEditInterestActivity.class, bundle);
    }

    private void selectAvatar(ImageView avatarView, boolean isVerify, int position) {
        // Slots other than the first need a first avatar; otherwise a tip shows and no picker
        // opens.
        if (TextUtils.isEmpty(UserCache.getCurrentUser().getFirstAvatar()) && !isVerify) {
            ToastUtils.showDialog(this, getResources().getString(R.string.Auth_auth_first_upload), true);
            return;
        }

        if (user != null) {
            user.getIsVerified();
        }

        // For the first slot, status 0 opens the normal selector and 1 or 2 the verify one. Any
        // other status, such as 3, opens nothing.
        if (isVerify) {
            if (verifyStatus == 0) {
                openPhotoSelector(false, position);
            } else if (verifyStatus == 1) {
                openPhotoSelector(true, position);
            } else if (verifyStatus == 2) {
                openPhotoSelector(true, position);
            }
        } else {
            openPhotoSelector(false, position);
        }
    }

    /**
     * Stores slot and mode in the static fields before a picker opens, because the preview, upload
     * and delete callbacks read them afterwards. Every path allows one cropped photo and no video.
     */
    private void openPhotoSelector(boolean isVerify, int selectPosition) {
        this.isVerify = isVerify;
        this.position = selectPosition;

        if (position == 0) {
            // First slot: the waiting-review check is skipped while the account is in status
            // three, and the popup is anchored on the root view.
            if (!AccountStatusUtils.isStatusThree(this) && checkModifyBlocked(selectPosition)) return;
            ((ProfilePresenter) getPresenter()).setCropEnabled(true);
            ((ProfilePresenter) getPresenter()).setMaxSelectCount(1);
            ((ProfilePresenter) getPresenter()).setIncludeVideo(false);
            ((ProfilePresenter) getPresenter()).showPhotoPopup(findViewById(R.id.rl_root));
        } else {
            if (checkModifyBlocked(selectPosition)) return;
            // A slot that already holds an avatar gets the sheet with a delete option. Example:
            // with 3 shown avatars, slot 2 gets the delete sheet and slot 3 the plain one.
            int avatarUrlLength = AvatarUtils.getShowAvatarCount(this);
            AppLogger.logger.debug(logTag, "toSelectPhoto position : " + position + " avatarUrlLength : " + avatarUrlLength);
            if (position <= avatarUrlLength - 1) {

                ((ProfilePresenter) getPresenter()).setCropEnabled(true);
                ((ProfilePresenter) getPresenter()).setMaxSelectCount(1);
                ((ProfilePresenter) getPresenter()).setIncludeVideo(false);
                ((ProfilePresenter) getPresenter()).showPhotoSheetWithDelete();
            } else {

                ((ProfilePresenter) getPresenter()).setCropEnabled(true);
                ((ProfilePresenter) getPresenter()).setIncludeVideo(false);
                ((ProfilePresenter) getPresenter()).setMaxSelectCount(1);
                ((ProfilePresenter) getPresenter()).showPhotoSheet();
            }
        }
    }


    private boolean checkModifyBlocked(int selectPosition) {
        // Returns true, after showing a tip, while the avatar in this slot is still waiting for
        // review.
        if (UserStatusHelper.isShowAvatarWaiting(this, selectPosition)) {
            ToastUtils.showDialogIfActivity(this, getResources().getString(R.string.Tip_not_modify), true, false);
            return true;
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Photo picker and crop results are handled by the presenter.
        super.onActivityResult(requestCode, resultCode, data);
        ((ProfilePresenter) getPresenter()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter restores its own saved state before the static slot fields are read back.
        super.onCreate(savedInstanceState);
        ((ProfilePresenter) getPresenter()).onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        this.isVerify = savedInstanceState.getBoolean("isVerify", isVerify);
        this.position = savedInstanceState.getInt("position", position);
        AppLogger.logger.debug(logTag, "getInstanceState isVerify : " + isVerify + " position : " + position);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ((ProfilePresenter) getPresenter()).onSaveInstanceState(outState);
        // Writes the static slot fields next to the presenter's state so a recreated activity
        // knows which slot the pending result belongs to.
        saveState(outState);
    }

    private void saveState(Bundle outState) {
        outState.putBoolean("isVerify", isVerify);
        outState.putInt("position", position);
    }


    /**
     * Shows the picked local photo in the selected slot while it uploads.
     */
    @Override
    public void showLocalImage(String imagePath) {
        // Slot 0 uses the first-slot loader and slots 1 to 4 use GlideUtils. -1 and out-of-range
        // slots are ignored.
        if (position == 0) {
            loadFirstImage(imagePath);
        } else if (position > 0 && position < avatarViews.length) {
            GlideUtils.loadObjectImage(this, imagePath, avatarViews[position], true);
        }
    }

    @Override
    public void onUploadSuccess(String avatarUrl) {
        AppLogger.logger.debug(logTag, "onUploadImageSuccess isVerify : " + isVerify);

        // Slot 0 goes to submitAvatarUrl only when hasLocalVConfig is true. Every other upload
        // rewrites the avatars list: appending in batch mode, replacing the slot otherwise.
        if (!UserStatusHelper.hasLocalVConfig()
                || position != 0) {
            if (((ProfilePresenter) getPresenter()).isBatchMode()){
                appendAvatar(avatarUrl);
            }else{
                updateSingleAvatar(avatarUrl);
            }
        } else {

            submitAvatarUrl(avatarUrl);
        }
    }

    /**
     * Appends each uploaded url and counts the uploads. When uploadCount reaches getHealthyCount
     * (handled for counts 1 to 4), the whole list is saved and the counter reset. Example: with
     * healthy count 3 and list "a", the first two uploads give "a,u1" and "a,u1,u2", and the third
     * gives "a,u1,u2,u3" and saves it. Any other count leaves uploadCount at 0 and saves nothing.
     */
    private void appendAvatar(String avatarUrl) {
        String avatars = this.avatars;
        if (avatars == null) {
            avatars = "";
        }

        if (!avatars.isEmpty()) {
            avatars = avatars + "," + avatarUrl;
        } else {
            avatars = avatarUrl;
        }

        this.avatars = avatars;
        AppLogger.logger.debug(logTag, "loadImageListSuccess avatar : " + avatars);
        int count=getAvatarCount();

        if (count==4){
            uploadCount++;
            if (uploadCount==4){
                updateImagesFromNet();
                ((ProfilePresenter) getPresenter()).saveAvatar(AvatarUtils.getUploadAvatars(this, avatars));
                uploadCount=0;
            }
        }else if (count==3){
            uploadCount++;
            if (uploadCount==3){
                updateImagesFromNet();
                ((ProfilePresenter) getPresenter()).saveAvatar(AvatarUtils.getUploadAvatars(this, avatars));
                uploadCount=0;
            }
        }else if (count==2){
            uploadCount++;
            if (uploadCount==2){
                updateImagesFromNet();
                ((ProfilePresenter) getPresenter()).saveAvatar(AvatarUtils.getUploadAvatars(this, avatars));
                uploadCount=0;
            }
        }else if (count==1){
            uploadCount++;
            if (uploadCount==1){
                updateImagesFromNet();
                ((ProfilePresenter) getPresenter()).saveAvatar(AvatarUtils.getUploadAvatars(this, avatars));
                uploadCount=0;
            }
        }

    }

    /**
     * Uploads finished in the current batch; set back to 0 after each save.
     */
    private int uploadCount = 0;

    private int getAvatarCount() {
        return ((ProfilePresenter) getPresenter()).getHealthyCount();
    }

    /**
     * Replaces the entry at position, or appends when position is past the end, then saves the
     * whole list. Example: "a,b,c" with url x gives "a,x,c" for position 1 and "a,b,c,x" for
     * position 3. A null or empty list becomes just the new url.
     */
    private void updateSingleAvatar(String avatarUrl) {
        String avatars = this.avatars;
        AppLogger.logger.debug(logTag, "onUploadImageSuccess avatar 11 : " + avatars);
        if (avatars!=null&&!avatars.isEmpty()){
            String[] avatarList=avatars.split(",");
            if (position<avatarList.length){
                avatarList[position]=avatarUrl;
                avatars=AvatarUtils.joinAvatars(avatarList);
            }else{
                avatars=avatars+","+avatarUrl;
            }
        }else{
            avatars=avatarUrl;
        }

        AppLogger.logger.debug(logTag, "onUploadImageSuccess avatar 22 : " + avatars);

        this.avatars = avatars;
        updateImagesFromNet();
        ((ProfilePresenter) getPresenter()).saveAvatar(AvatarUtils.getUploadAvatars(this, avatars));
    }

    @Override
    public void onModifySuccess(int type) {
        ToastUtils.showDialog(this, getResources().getString(R.string.Tip_modifySuccess), true);
        ((ProfilePresenter) getPresenter()).loadAvatarInfo();
        // Type 17 also clears needRefresh, which updateAvatarViews sets.
        if (type == 17 && needRefresh) {
            needRefresh = false;
        }
    }

    private boolean needRefresh = false;

    @Override
    public void onUploadFailed(String errorMsg) {
        // -1 means no slot was picked, so there is nothing to undo.
        if (position == -1) {
            return;
        }

        // A failed first-slot upload while the account is in status three sets the stored account
        // status to -1.
        if (position == 0 && AccountStatusUtils.isStatusThree(this)) {
            AppPrefs.updateAccountStatus(this, -1);
        }
    }

    private void resetState() {

    }

    /**
     * Sets the first-slot overlay. Account status three shows the blocked image whatever the
     * verify state. For unverified users, the first shown avatar is matched against the waiting,
     * illegal and success urls: waiting or success hides the overlay, and illegal shows the
     * inappropriate image. The success check runs last, so it wins when the urls are equal.
     * Otherwise verified users have the overlay hidden. The helper strings must be non-null, since
     * equals is called on them.
     */
    public void refreshAvatarState() {
        String avatarUrl = AvatarUtils.getFirstShowAvatar(this);

        String identifyUrl = AvatarUtils.getFirstWaitingAvatar(this);

        String illegalUrl = AvatarUtils.getFirstIllegalUrl();
        String successUrl = AvatarUtils.getFirstSuccessAvatar();

        if (AccountStatusUtils.isStatusThree(this)) {

            illegalImage.setVisibility(ImageView.VISIBLE);
            illegalImage.setBackgroundResource(ImageResourceMapper.resolveImage(this, R.mipmap.personal_page_ablum_blocked_img1));
        } else if (!isVerifyUser) {
            if (identifyUrl.equals(avatarUrl) && illegalImage.getVisibility() != ImageView.INVISIBLE) {
                illegalImage.setVisibility(ImageView.INVISIBLE);
            }
            if (illegalUrl.equals(avatarUrl)) {
                illegalImage.setVisibility(ImageView.VISIBLE);
                illegalImage.setBackgroundResource(ImageResourceMapper.resolveImage(this, R.mipmap.personal_page_edit_inappropriate_img));
            }
            if (successUrl.equals(avatarUrl) && illegalImage.getVisibility() != ImageView.INVISIBLE) {
                illegalImage.setVisibility(ImageView.INVISIBLE);
            }
        } else {
            if (illegalImage.getVisibility() != ImageView.INVISIBLE) {
                illegalImage.setVisibility(ImageView.INVISIBLE);
            }
        }
    }

    private void updateImagesFromNet() {
        // Builds a Glide request for each url in avatars with the same 300x300 size and caching as
        // the slot loads, using the application context.
        String[] avatarList = avatars.split(",");
        for (int i = 0; i < avatarList.length; i++) {
            String url = avatarList[i];
            AppLogger.logger.debug(logTag, "updateImagesFromNet url : " + url);
            DrawableTypeRequest<String> requestBuilder = Glide.with(JWApplication.getAppContext()).load(url);
            requestBuilder.override(300, 300);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false);
        }
    }

    public void loadAvatarImage(String url, String urlPath, ImageView imageView, float sizeMultiplier) {
        // Delegates to GlideUtils.loadRoundedImage: url is the list entry and urlPath the url to
        // display.
        GlideUtils.loadRoundedImage(this, url, urlPath, imageView, sizeMultiplier);
    }

    @Override
    public void onLastVerifyLoaded(JWVerifyBean bean) {
        this.verifyBean = bean;
        AppLogger.logger.debug(logTag, "onCheckLastVerifySuccess verifyBean : " + bean.toString());

        int status = bean.getStatus();
        // Status 3 puts the record's image in slot 0, which updateUserImages skips for verified
        // users in that state.
        if (status == 3) {
            loadFirstImage(bean.getImageUrl());
        } else if (status == 2) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void saveAvatarChanges() {
        int _position = AvatarUtils.indexOfSuccessAvatar(AvatarUtils.getShowAvatarByIndex(this, position));
        String currAvatar = avatars;

        if (currAvatar != null&&!currAvatar.isEmpty()) {
            String[] avatarArray = currAvatar.split(",");
            // Guarded so a position past the end of the list leaves it unchanged.
            if (position < avatarArray.length) {
                currAvatar = AvatarUtils.removeAvatarAt(avatarArray, position);
            }

        }


        String allRemainAvatarUrl =user.getAvatar();
        if (!StringUtils.isEmpty(allRemainAvatarUrl)) {
            String[] avatarArray = allRemainAvatarUrl.split(",");
            if (_position < avatarArray.length) {
                allRemainAvatarUrl = user.getRemainAvatar(avatarArray, _position);
            }

        }


        boolean isRestricted = UserStatusHelper.isRestricted(this);
        String illegalUrl = AvatarUtils.getIllegalUrl(position);
        String successUrl = AvatarUtils.getSuccessAvatar(position);

        if (isRestricted) {

            if (!StringUtils.isEmpty(illegalUrl))
                ((ProfilePresenter) getPresenter()).reportIllegalImage(illegalUrl, position);
            else if (!StringUtils.isEmpty(successUrl))
                ((ProfilePresenter) getPresenter()).reportIllegalImage("", _position);

            // When the slot lies beyond the user's stored avatars, the list to save is the upload
            // form of the shown list without this slot; otherwise it is the stored list without
            // _position.
            if (user.getAvatarLength() <= position) {
                String uploadAvatar = AvatarUtils.getUploadAvatars(JWEditProfileActivity.this, avatars);

                if (!StringUtils.isEmpty(uploadAvatar)) {
                    String[] avatarArray = uploadAvatar.split(",");
                    if (position < avatarArray.length) {
                        uploadAvatar = AvatarUtils.removeAvatarAt(avatarArray, position);
                    }

                }
                deleteAvatarUrls = AvatarUtils.getUploadAvatars(this, uploadAvatar);
            } else {
                deleteAvatarUrls = allRemainAvatarUrl;
            }

        } else {
            // Not restricted: the remaining stored list is saved right away.
            deleteAvatarUrls = allRemainAvatarUrl;
            ((ProfilePresenter) getPresenter()).saveAvatar(deleteAvatarUrls);
        }

        avatars = currAvatar;
        // The cached user gets the reduced stored list, so later reads through UserCache see the
        // deletion.
        user.setAvatar(allRemainAvatarUrl);
        UserCache.setCurrentUser(user);
        updateAvatarViews();
    }

    @Override
    public void onVerifyRejected() {
        // Stores status 2, redraws the overlay and puts the first entry of avatars in slot 0, then
        // runs the full status refresh.
        setVerifyStatus(2);
        refreshAvatarState();
        String showUrl = AvatarUtils.getFirstAvatar(avatars);
        loadFirstImage(showUrl);
        refreshVerifyStatus();
    }

    @Override
    public void onVerifyPending() {
        AppLogger.logger.debug(logTag, "onVerifyDoing");
        setVerifyStatus(3);

        // Only the verify part is refreshed; nickname, gender, birthday and signature are not
        // rewritten.
        refreshProfile(true);
    }

    @Override
    public void onVerifyApproved() {
        AppLogger.logger.debug(logTag, "onVerifySuccess");
        setVerifyStatus(1);
        refreshProfile(true);
    }

    @Override
    public void onVerifyFailed() {
        AppLogger.logger.debug(logTag, "onVerifyFailed");
        AvatarUtils.getFirstAvatar(avatars);
        // Same status as a rejection, then only the verify part of the screen is refreshed.
        setVerifyStatus(2);
        refreshProfile(true);
    }

    @Override
    public void onPhotoStateChanged(boolean hasStartedUpload, int selectedPosition) {
        // Refreshes verify state only when no upload has started.
        if (!hasStartedUpload) {
            refreshProfile(true);
        }
    }

    @Override
    public void onGavatarInfoLoaded() {
        AppLogger.logger.debug(logTag, "onGetGavatarInfoSuccess...");
        // Makes the next onUserInfoLoaded redraw every slot.
        verifyStep = 1;
    }




    @Override
    public void onIllegalRemoved() {
        // Saves the list that saveAvatarChanges prepared for restricted users.
        AppLogger.logger.debug(logTag, "onRemoveIllegalSuccess...uploadDeleteAvatars : " + deleteAvatarUrls);
        ((ProfilePresenter) getPresenter()).saveAvatar(deleteAvatarUrls);
    }


    @Override
    public void onMeTagsLoaded(int type, List<String> tagIds) {
        AppLogger.logger.debug(logTag, "onMeTagsListCB...");
        renderTags(type, tagIds);
    }

    /**
     * Maps tag ids to display names. Each id is matched by string form against ConfigUtils.getTags
     * and translated through ReasonUtils.allTagMap; ids with no config tag or no mapped name are
     * dropped. Only type 1 changes topicLayout: it is cleared, then the add button and up to five
     * "# name" chips are added. Other types build views but add none. Example: ids ["3","9"] with
     * only 3 configured give one chip.
     */
    private void renderTags(int type, List<String> tagIdList) {

        AppLogger.logger.debug(logTag,"setMeTagsUI 111 type : " + type + " tagIdList : " + tagIdList);
        List<JWTagsBean> tagsList = ConfigUtils.getTags(this);

        List<String> selStrList = new ArrayList<>();
        if (type == 1) {
            topicLayout.removeAllViews();
        }

        for (int i = 0; i < tagIdList.size(); i++) {
            for (JWTagsBean tagBean : tagsList) {
                String idStr = String.valueOf(tagBean.getId());
                if (tagIdList.get(i).equals(idStr)) {
                    AppLogger.logger.debug(logTag,"setMeTagsUI idStr : " + idStr + " tagIdList id : " + tagIdList.get(i) + " tagBean tag : " + tagBean.getTag());
                    String tag = ReasonUtils.allTagMap.get(tagBean.getTag());
                    if (!StringUtils.isEmpty(tag)) {
                        AppLogger.logger.debug(logTag,"setMeTagsUI selStrList add tag : " + tag);
                        selStrList.add(tag);
                    }

                    // Stops at the first config tag with this id, so duplicate config ids cannot
                    // add the same name twice.
                    break;
                }
            }
        }

        AppLogger.logger.debug(logTag,"select StrList : " + selStrList.toString());
        int size = selStrList.size();
        // One LayoutParams is shared by every chip: wrap width, 34.5dp high, 11dp left and right
        // margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(this, 34.5f));

        int textPadding = DensityUtils.dp2px(this, 12);
        int margin = DensityUtils.dp2px(this, 11);

        layoutParams.setMargins(margin, 0, margin, 0);

        ImageView headerImage = new ImageView(this);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 84.5f), DensityUtils.dp2px(this, 34.5f));
        headerImage.setImageResource(R.drawable.tag_add_btn_selector);
        headerImage.setLayoutParams(headerParams);

        // The add button comes first in the row and opens the interest editor with type 0.
        if (type == 1) {
            topicLayout.addView(headerImage);
            headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openInterest(0);
                }
            });
        }

        // At most five chips, even when more ids match.
        for (int i = 0; i < 5 && i < size; i++) {
            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.shape_corner);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_13));
            textView.setTextColor(getResources().getColor(R.color.text_black));
            textView.setPadding(textPadding,0, textPadding,0);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(layoutParams);
            textView.setText("# " + selStrList.get(i));

            if (type == 1) {
                topicLayout.addView(textView);
            }
        }
        AppLogger.logger.debug(logTag,"setMeTagsUI 222 type : " + type + " tagIdList : " + tagIdList);
    }

    /**
     * 1 at start and after onGavatarInfoLoaded, 2 after a verify system message; it decides what
     * onUserInfoLoaded does.
     */
    private int verifyStep = 1;

    @Override
    public void onUserInfoLoaded(JWUserBean userBean) {
        AppLogger.logger.debug(logTag, "setMeInfo...");

        // Step 1 re-reads user and list from the cache and redraws every slot, without a second
        // status check. Step 2 takes the given bean and only refreshes verify state.
        if (verifyStep == 1) {
            updateUserImages(true, false);
        } else if (verifyStep == 2) {
            this.user = userBean;
            refreshVerifyStatus();
        }
    }

    private void submitAvatarUrl(String avatarUrl) {
        ((ProfilePresenter) getPresenter()).submitAvatarUrl(avatarUrl);
    }

    /**
     * Redraws slots after a deletion, using the new avatar count. If the count is greater than the
     * deleted slot, slots 1 to count are redrawn: entries shift left and slot count becomes the
     * add button. Otherwise the deleted slot itself becomes the add button. Example: four avatars
     * with slot 1 deleted leave "a,c,d": slots 1 and 2 show c and d, slot 3 the add button, and
     * slot 4 is not touched. Nothing is drawn when the count or position is five or more.
     */
    private void updateAvatarViews() {
        needRefresh = true;
        int checkLength = AvatarUtils.getAvatarCount(avatars) + 1 - 1;

        if (position < avatarViews.length&&checkLength<avatarViews.length) {
            if (checkLength>position){
                String[] avatarList = avatars.split(",");

                for (int i = 0; i <= checkLength&&i<avatarViews.length; i++) {

                    if (i!=0){
                        if (i == checkLength) {
                            avatarViews[i].setBackgroundResource(R.mipmap.feedback_add_btn);
                            Glide.with(this).load("").into(avatarViews[i]);
                        } else {
                            if (i<avatarList.length){
                                String showUrl = avatarList[i];
                                String url = UserStatusHelper.cache.get(avatarList[i]);
                                if (url != null) {
                                    showUrl = url;
                                }
                                loadAvatarImage(avatarList[i], showUrl, avatarViews[i], 1.0f);
                            }
                        }
                    }
                }
            }else{
                avatarViews[position].setBackgroundResource(R.mipmap.feedback_add_btn);
                Glide.with(this).load("").into(avatarViews[position]);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // While the presenter's prompt is showing, back does nothing. Otherwise result 50 is set
        // before the activity finishes.
        boolean isShowing = ((ProfilePresenter) getPresenter()).isPromptShowing();
        AppLogger.logger.debug(logTag, "onBackPressed isShowing : " + isShowing);
        if (isShowing){
            return;
        }
        setResult(50);
        finish();
    }
}
