/*
 * Screen that shows the outcome of a photo verification and drives a resubmission. It reads a
 * result and a change-photo flag from its intent, plus stored review JSON, the last verify status
 * and the photo path from AppPrefs. It then shows the face-detect or the change-photo layout in
 * the success (1), failed (2) or review (3) state. When the stored status is 2, tapping an avatar
 * opens the photo sheet. The presenter then calls back here: showLoading, then onImageUploaded
 * (one second later submit and scan), then an onVerify callback. That callback saves the status
 * and, two seconds later, relaunches this activity with the change-photo flag set.
 */
package com.telrodor.sensenow.view.home.authentication.prompt;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.CircleImageView;
import com.zaldenor.mobile.photo.util.ImageUtils;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWVerifyBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.DensityUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.widget.gift.GiftView;
import com.telrodor.sensenow.view.home.authentication.AuthenticationPresenter;
import com.telrodor.sensenow.view.home.authentication.AuthenticationView;

import org.json.JSONException;
import org.json.JSONObject;

public class JWAuthenticationResultActivity extends BaseActivity implements View.OnClickListener, AuthenticationView {

    private RelativeLayout faceDetectLayout;
    private RelativeLayout faceDetectBackground;
    private CircleImageView resultAvatar;
    private ImageView resultCamera;
    private TextView resultTitle;
    private ImageView faceIcon;
    private ImageView photoIcon;
    private TextView resultSummary;

    private RelativeLayout changePhotoLayout;
    private RelativeLayout changePhotoBackground;
    private CircleImageView changeAvatar;
    private ImageView changeCamera;
    private TextView changeTitle;
    private TextView changeSummary;

    /**
     * The default 3 selects the review state when the intent has no extras. Extras without
     * "keyAuthResult" give 0, and no state method runs.
     */
    private int authResult = 3;
    private boolean isChangePhoto = false;

    private RelativeLayout avatarContainer;
    private ImageView uploadButton;
    private ImageView scanImage;
    private RelativeLayout loadingBackground;
    private GiftView loadingGift;
    private RelativeLayout verifyBackground;
    private GiftView resultGift;
    private TextView resultTip;
    private RelativeLayout topBar;

    private String avatarUrl;
    /**
     * Filled only from the stored review JSON; they keep -1 and "" when it is absent or does not
     * parse.
     */
    private int reviewErrorCode = -1;
    private String reviewId = "";
    /**
     * Mirrors the stored last-verify status and gates the avatar taps in onClick. It stays 0 when
     * nothing is stored.
     */
    private int verifyStatus = 0;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        readIntentData();
        bindViews();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AuthenticationPresenter) getPresenter()).onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ((AuthenticationPresenter) getPresenter()).onRestoreState(outState);
        saveState(outState);
    }

    protected AuthenticationPresenter newPresenter() {
        return new AuthenticationPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((AuthenticationPresenter) getPresenter()).onActivityResult(requestCode, resultCode, data);
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        isChangePhoto = bundle.getBoolean("keyAuthChangePhoto", false);
        authResult = bundle.getInt("keyAuthResult");
        LogUtils.logger.debug(logTag, "isChangePhoto : " + isChangePhoto + " resultCode : " + authResult);

        // This JSON is written by the presenter's onError for status 18 with code 1011. A missing
        // or empty value leaves the review fields at their defaults.
        String verifyReviewJson = AppPrefs.getVerifyReviewId(this);
        if (verifyReviewJson == null || verifyReviewJson.length() <= 0) {
            return;
        }
        try {
            JSONObject reviewObject = new JSONObject(verifyReviewJson);
            this.reviewErrorCode = reviewObject.getInt("errcode");
            this.reviewId = reviewObject.getString("id");
            LogUtils.logger.debug(logTag, "getIntentData reviewId : " + reviewId + " reviewErrorCode : " + reviewErrorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        faceDetectLayout = (RelativeLayout) findViewById(R.id.rl_auth_result_face_detect);
        faceDetectBackground = (RelativeLayout) findViewById(R.id.rl_auth_result_face_detect_bg);
        resultAvatar = (CircleImageView) findViewById(R.id.civ_auth_resut_avatar);
        resultCamera = (ImageView) findViewById(R.id.iv_auth_result_camera);
        resultTitle = (TextView) findViewById(R.id.tv_auth_result_title);
        faceIcon = (ImageView) findViewById(R.id.iv_auth_result_face_icon);
        photoIcon = (ImageView) findViewById(R.id.iv_auth_result_photo_icon);
        resultSummary = (TextView) findViewById(R.id.tv_auth_result_tip);

        changePhotoLayout = (RelativeLayout) findViewById(R.id.rl_auth_change_photo);
        changePhotoBackground = (RelativeLayout) findViewById(R.id.rl_auth_change_photo_bg);
        changeAvatar = (CircleImageView) findViewById(R.id.civ_auth_change_photo_avatar);
        changeCamera = (ImageView) findViewById(R.id.iv_auth_change_photo_camera);
        changeTitle = (TextView) findViewById(R.id.tv_auth_change_photo_title);
        changeSummary = (TextView) findViewById(R.id.tv_auth_change_photo_tip);

        avatarContainer = (RelativeLayout) findViewById(R.id.rl_authresult_avatar);
        uploadButton = (ImageView) findViewById(R.id.iv_authresult_upload);
        scanImage = (ImageView) findViewById(R.id.iv_authresult_scan);
        loadingBackground = (RelativeLayout) findViewById(R.id.rl_gv_loading_backgroud);
        loadingGift = (GiftView) findViewById(R.id.gv_authresult_loading);
        verifyBackground = (RelativeLayout) findViewById(R.id.rl_gv_verify_backgroud);
        resultGift = (GiftView) findViewById(R.id.gv_authresult_result);
        resultTip = (TextView) findViewById(R.id.tv_authresult_result_tip);

        topBar = (RelativeLayout) findViewById(R.id.rl_top);

        resultAvatar.setOnClickListener(this);
        changeAvatar.setOnClickListener(this);

        // Margins are set before refreshLayout picks the visible state.
        adjustLayoutParams();

        String lastVerifyJson = AppPrefs.getLastVerify(this);
        // If nothing is stored, Gson returns null and verifyStatus stays 0, so the avatar taps
        // stay inactive.
        JWVerifyBean lastVerify = GsonHolder.getGson().fromJson(lastVerifyJson, JWVerifyBean.class);
        if (lastVerify != null) {
            verifyStatus = lastVerify.getStatus();
        }

        // This is the raw photo path the presenter saved when the photo was picked.
        avatarUrl = AppPrefs.getVerifyImageUrl(this);
        LogUtils.logger.debug(logTag, "avatarUrl : " + avatarUrl + " verifyStatus : " + verifyStatus);
        refreshLayout();
    }

    private void adjustLayoutParams() {
        // The top bar is 44dp tall and pushed below the status bar by a top margin of the status
        // bar height.
        RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, DensityUtils.dp2px(this, 44.0F));
        topLayoutParams.setMargins(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        topBar.setLayoutParams(topLayoutParams);

        // One LayoutParams instance is shared by three views, so any later change to it moves all
        // of them together.
        RelativeLayout.LayoutParams avatarScanLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        avatarScanLayoutParams.setMargins(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        avatarContainer.setLayoutParams(avatarScanLayoutParams);
        loadingBackground.setLayoutParams(avatarScanLayoutParams);
        verifyBackground.setLayoutParams(avatarScanLayoutParams);
    }

    public void onBackClick(View view) {
        finish();
    }

    private void startLoadingAnimation() {
        // Plays the "loading.json" asset with -1 passed as its repeat argument. Start and repeat
        // show the animation and its backdrop; end and cancel hide both.
        loadingGift.startAssets(new GiftView.GiftAnimationListener() {
            @Override
            public void onStart() {
                loadingGift.setVisibility(View.VISIBLE);
                loadingBackground.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd() {
                loadingGift.setVisibility(View.GONE);
                loadingBackground.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                loadingGift.setVisibility(View.GONE);
                loadingBackground.setVisibility(View.GONE);
            }

            @Override
            public void onRepeat() {
                loadingGift.setVisibility(View.VISIBLE);
                loadingBackground.setVisibility(View.VISIBLE);
            }
        }, -1, this, "loading.json");
    }

    private void startScanAnimation() {
        // Alpha is reset first because the image may have been faded before.
        scanImage.setAlpha(1.0F);
        AnimationSet animationSet = new AnimationSet(true);
        // Moves the scan image down by its own height over 2000 ms, then back in reverse,
        // repeating without end until clearAnimation.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation
                .RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setDuration(2000);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        animationSet.addAnimation(translateAnimation);
        scanImage.setAnimation(animationSet);
    }

    private void scheduleResult(final int status) {
        // Posted on scanImage so it runs on the UI thread two seconds after the verify callback.
        scanImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanImage.clearAnimation();
                avatarContainer.setVisibility(View.GONE);
                restartWithResult(status);
            }
        }, 2000);
    }

    private void saveVerifyStatus(int status) {
        // The field is always updated. The stored JSON is rewritten only when a previous record
        // exists, so with none stored nothing is persisted.
        verifyStatus = status;
        String verifyJson = AppPrefs.getLastVerify(this);
        JWVerifyBean verifyBean = GsonHolder.getGson().fromJson(verifyJson, JWVerifyBean.class);
        if (verifyBean != null) {
            verifyBean.setStatus(status);
            AppPrefs.saveLastVerify(this, GsonHolder.getGson().toJson(verifyBean));
        }
    }

    private void refreshLayout() {
        // The flag picks the layout and authResult picks its state. Values outside 1 to 3 leave
        // the inflated views unchanged.
        if (isChangePhoto) {
            changePhotoLayout.setVisibility(View.VISIBLE);
            faceDetectLayout.setVisibility(View.GONE);
            if (authResult == 1) {
                showChangePhotoSuccess();
            } else if (authResult == 2) {
                showChangePhotoFailed();
            } else if (authResult == 3) {
                showChangePhotoReview();
            }
        } else {
            changePhotoLayout.setVisibility(View.GONE);
            faceDetectLayout.setVisibility(View.VISIBLE);
            if (authResult == 1) {
                showSuccessState();
            } else if (authResult == 2) {
                showFailedState();
            } else if (authResult == 3) {
                showWaitingState();
            }
        }
    }

    private void restartWithResult(int result) {
        // The relaunch always sets the change-photo flag. For example, onVerifyFailed passes 2,
        // and the new screen runs showChangePhotoFailed.
        Bundle bundle = new Bundle();
        bundle.putInt("keyAuthResult", result);
        bundle.putBoolean("keyAuthChangePhoto", true);

        goToNewActivity(JWAuthenticationResultActivity.class, bundle);
        // Finishing keeps only the relaunched copy of this screen on the back stack.
        finish();
    }

    private void showSuccessState() {
        faceDetectBackground.setBackgroundResource(R.mipmap.verification_success_pic);
        GlideUtils.loadHeadImage(this, avatarUrl, resultAvatar);
        resultCamera.setVisibility(View.VISIBLE);
        resultCamera.setImageResource(R.mipmap.profile_authenticate_icon);
        resultTitle.setText(R.string.Auth_verify_success);

        faceIcon.setImageResource(R.mipmap.profile_success_icon);
        photoIcon.setImageResource(R.mipmap.profile_success_icon);
        resultSummary.setText(R.string.Auth_verified_summary);
    }

    private void showWaitingState() {
        faceDetectBackground.setBackgroundResource(R.mipmap.verification_wating_pic);
        GlideUtils.loadHeadImage(this, avatarUrl, resultAvatar);
        resultCamera.setVisibility(View.GONE);
        resultTitle.setText(R.string.Auth_summitReview);

        faceIcon.setImageResource(R.mipmap.profile_success_icon);
        photoIcon.setImageResource(R.mipmap.profile_waiting_icon);
        resultSummary.setText(R.string.takes_2_3_weekdays_to_finish);
    }

    private void showFailedState() {
        faceDetectBackground.setBackgroundResource(R.mipmap.verification_failed_pic);
        GlideUtils.loadHeadImage(this, avatarUrl, resultAvatar);
        resultCamera.setVisibility(View.VISIBLE);
        resultCamera.setImageResource(R.mipmap.profile_camera_btn);
        resultTitle.setText(R.string.Auth_verify_fail);

        faceIcon.setImageResource(R.mipmap.profile_success_icon);
        photoIcon.setImageResource(R.mipmap.combined_shape);
        resultSummary.setText(R.string.ChangeProfilePhotoInfo);
    }

    private void showChangePhotoSuccess() {
        changePhotoBackground.setBackgroundResource(R.mipmap.authentication_s_pic);
        GlideUtils.loadHeadImage(this, avatarUrl, changeAvatar);
        changeCamera.setVisibility(View.VISIBLE);
        changeCamera.setImageResource(R.mipmap.authentication_s_icon);
        changeTitle.setText(R.string.Auth_change_profile_success);

        // Success hides the summary; the review and failed states show it again.
        changeSummary.setVisibility(View.GONE);
    }

    private void showChangePhotoReview() {
        changePhotoBackground.setBackgroundResource(R.mipmap.authentication_v_pic);
        GlideUtils.loadHeadImage(this, avatarUrl, changeAvatar);
        changeCamera.setVisibility(View.VISIBLE);
        changeCamera.setImageResource(R.mipmap.authentication_v_icon);
        changeTitle.setText(R.string.Auth_summitReview);

        changeSummary.setVisibility(View.VISIBLE);
        changeSummary.setText(R.string.takes_2_3_weekdays_to_finish);
    }

    private void showChangePhotoFailed() {
        changePhotoBackground.setBackgroundResource(R.mipmap.authentication_f_pic);
        GlideUtils.loadHeadImage(this, avatarUrl, changeAvatar);
        changeCamera.setVisibility(View.VISIBLE);
        changeCamera.setImageResource(R.mipmap.profile_camera_btn);
        changeTitle.setText(R.string.authentication_change_photo_failed_title);

        // The summary is made visible but keeps whatever text the layout or an earlier state gave
        // it.
        changeSummary.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWaitingResult() {
        showWaitingState();
        // The on-screen state changes first; status 3 is then stored for later screens and avatar
        // taps.
        saveVerifyStatus(3);
    }

    @Override
    public void showChangePhotoWaiting() {
        showChangePhotoReview();
        saveVerifyStatus(3);
    }

    @Override
    public void showLoading() {
        startLoadingAnimation();
    }

    @Override
    public void onImageUploaded(final String imageUrl) {
        // The one-second delay lets the loading animation run before it is cancelled. Cancelling
        // fires onCancel, which hides the loading views.
        loadingGift.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingGift.cancelAnimation();
                submitAvatar(imageUrl);
            }
        }, 1000);
    }

    /**
     * Shows the avatar container, submits the uploaded path for verification and starts the scan.
     * The reply comes back through the onVerify callbacks.
     */
    private void submitAvatar(String imageUrl) {
        avatarContainer.setVisibility(View.VISIBLE);
        ((AuthenticationPresenter) getPresenter()).submitImage(imageUrl);
        startScanAnimation();
    }

    @Override
    public void onVerifySuccess() {
        LogUtils.logger.debug(logTag, "onVerifySuccess");
        // The status is stored before the delayed relaunch, so the new screen reads it in
        // bindViews. After a failure it reads 2, which enables avatar taps.
        saveVerifyStatus(1);
        scheduleResult(1);
    }

    @Override
    public void onVerifyFailed() {
        LogUtils.logger.debug(logTag, "onVerifyFailed");
        saveVerifyStatus(2);
        scheduleResult(2);
    }

    @Override
    public void onVerifyDoing() {
        LogUtils.logger.debug(logTag, "onVerifyDoing");
        saveVerifyStatus(3);
        scheduleResult(3);
    }

    @Override
    public void showPhotoPreview(String photoUrl) {
        // The upload button shows the decoded photo, and the avatar of the visible layout loads
        // the same path.
        uploadButton.setImageBitmap(ImageUtils.decodeFile(this, photoUrl));
        if (isChangePhoto) {
            GlideUtils.loadHeadImage(this, photoUrl, changeAvatar);
        } else {
            GlideUtils.loadHeadImage(this, photoUrl, resultAvatar);
        }
    }

    @Override
    public void onAuthResult(boolean isDone, int status) {
        // isDone is not read here; status becomes the relaunched screen's authResult.
        restartWithResult(status);
    }

    @Override
    public void onReset() {

    }

    public void onChangePhotoAskHelpClick(View view) {

    }

    public void onResultAskHelpClick(View view) {

    }

    @Override
    public void onClick(View view) {
        // Both avatars share one branch. Cropping is enabled before the photo sheet opens, and
        // only when the stored status is 2.
        switch (view.getId()) {
            case R.id.civ_auth_resut_avatar:
            case R.id.civ_auth_change_photo_avatar:
                if (verifyStatus == 2) {
                    ((AuthenticationPresenter) getPresenter()).setCropEnabled(true);
                    ((AuthenticationPresenter) getPresenter()).showPhotoSheet();
                }
                break;
        }
    }

    private void restoreState(Bundle savedInstanceState) {

    }

    private void saveState(Bundle outState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_authentication_result;
    }

}
