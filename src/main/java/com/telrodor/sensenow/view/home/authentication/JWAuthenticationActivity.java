/*
 * Runs the face liveness check and the training screen. It sets up the camera view, picks prompt
 * images by the user's gender and runs a 30-second circular countdown that restarts on every new
 * face code. Detector callbacks are moved onto the UI thread: report() updates the prompt, and
 * featured() stops detection and uploads each captured image. onUploadModelSuccess collects the
 * returned URLs into a comma-separated list and submits them for training once every upload has
 * answered. The train and verify callbacks then record the outcome and open a result screen, while
 * pausing stops detection and a later resume asks whether to continue.
 */
package com.telrodor.sensenow.view.home.authentication;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.camera.SurfaceViewRenderer;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWVerifyBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.DensityUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.gift.GiftView;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.view.home.authentication.prompt.JWAuthenticationFailActivity;
import com.telrodor.sensenow.view.home.authentication.prompt.JWAuthenticationSuccessActivity;
import com.telrodor.sensenow.view.home.authentication.prompt.JWTrainSuccessActivity;
import com.telrodor.sensenow.view.home.authentication.widget.JWCircleTextProgressbar;
import com.dalvaLin.FaceLiveDetect;

import java.io.File;

public class JWAuthenticationActivity extends BaseActivity implements AuthenticationView, FaceLiveDetect.FaceDetectObserver {

    private RelativeLayout mRoot;
    private RelativeLayout mRlDoing;
    private TextView mTvTip;
    private TextView mTvTipContent;
    private ImageView mIvAvatar;
    private SurfaceViewRenderer faceView;
    private FaceLiveDetect faceLiveDetect;

    private ImageView mIvScan;
    /**
     * Counts full countdown cycles since the last face code. Each non-approval code resets it to
     * 0, and it is only read by the progress log.
     */
    private int circleProgressRestartCount = 0;
    /**
     * Holds 0 for look-straight or no face, 3 for open mouth, 4 for blink, and 5 once training
     * finished. showAuthError picks its tip from this value, and onResume skips the exit dialog
     * when it is 5.
     */
    private int currentFaceCode = 0;
    /**
     * Counts successful uploads in the current batch. uploadImages resets it, and
     * onUploadModelSuccess compares it with totalImageModelLength.
     */
    private int currentImageModelLength = 0;
    /**
     * Collects the uploaded image URLs as "a,b,c". It is cleared at the start of each upload
     * batch.
     */
    private StringBuffer imageModelUrls = new StringBuffer();

    private RelativeLayout mRlGifLoadingBg;
    private RelativeLayout mRlVerifyBg;
    private GiftView mGvLoading;
    private GiftView mGvResult;
    private TextView mTvResult;
    private JWCircleTextProgressbar circleTextProgressBar;
    private JWUserBean localUser;

    //第一张图为默认头像
    private int[] faceBitmaps = new int[]{R.mipmap.authentication_pic_0, R.mipmap.authentication_pic_1, R.mipmap.authentication_pic_2
            , R.mipmap.authentication_pic_3, R.mipmap.authentication_pic_4, R.mipmap.authentication_pic_5};
    /**
     * Index 0 is the open-mouth animation and index 1 is the blink animation. initUserInfo swaps
     * both for the female versions.
     */
    private int[] faceAnimations = new int[]{R.drawable.anim_auth_male_mouth, R.drawable.anim_auth_male_blink};
    private AnimationDrawable faceAnimationDrawable;
    private String[] pathArr;
    /**
     * The number of images expected in the current batch, 0 when the detector gave no paths.
     */
    private int totalImageModelLength = 0;
    private String verifyImageUrl;
    /**
     * Set in onPause and not cleared here, so after the first pause every resume shows the exit
     * dialog until currentFaceCode becomes 5.
     */
    private boolean isAppOnPause = false;

    /**
     * Progress 100 means a whole 30-second cycle passed without a new face code. The listener then
     * counts the cycle, shows the error tip for the current step and starts the countdown again.
     */
    private JWCircleTextProgressbar.CountdownProgressListener countdownProgressListener = new JWCircleTextProgressbar.CountdownProgressListener() {

        @Override
        public void onProgress(int what, int progress) {
            LogUtils.logger.debug(logTag, "what : " + what + " onProgress : " + progress + " circleProgressRestartCount : " + circleProgressRestartCount);
            if (progress == 100) {
                //表示的是循环完成
                circleProgressRestartCount++;
                showAuthError();
                circleTextProgressBar.reStart();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_authentication;
    }

    @Override
    protected AuthenticationPresenter createPresenter() {
        return new AuthenticationPresenter(this);
    }

    @Override
    protected void initViews() {
        // The SDK is initialised before setupViews constructs the FaceLiveDetect instance.
        FaceLiveDetect.initSDK(this);
        // Must run before any face code arrives, because the prompt handlers read faceBitmaps and
        // faceAnimations.
        initUserInfo();
        setupViews();
        LogUtils.logger.debug(logTag, "sdcard path : " + Environment.getExternalStorageDirectory().getAbsolutePath());
        Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private void initUserInfo() {
        localUser = UserCache.getCurrentUser();
        if (localUser != null) {
            // Only gender 2 switches to the female images. Every other value, including unknown or
            // no cached user, keeps the male set, and faceBitmaps[5] is never replaced.
            if (localUser.getGender() == 2) {//若为男生，无需改变，未知性别统计男生消息
                faceBitmaps[0] = R.mipmap.authentication_pic_f0;
                faceBitmaps[1] = R.mipmap.authentication_pic_f1;
                faceBitmaps[2] = R.mipmap.authentication_pic_f2;
                faceBitmaps[3] = R.mipmap.authentication_pic_f3;
                faceBitmaps[4] = R.mipmap.authentication_pic_f4;
                faceAnimations[0] = R.drawable.anim_auth_female_mouth;
                faceAnimations[1] = R.drawable.anim_auth_female_blink;
            }
        }
    }

    private void setupViews() {
        faceView = (SurfaceViewRenderer) findViewById(R.id.authView);
        mRoot = (RelativeLayout) findViewById(R.id.rl_auth_view);
        mRlDoing = (RelativeLayout) findViewById(R.id.rl_auth_doing);
        mTvTip = (TextView) findViewById(R.id.tv_auth_tip);
        mTvTipContent = (TextView) findViewById(R.id.tv_auth_tip_content);
        mIvAvatar = (ImageView) findViewById(R.id.iv_auth_avatar);
        mIvScan = (ImageView) findViewById(R.id.iv_scan_icon);
        mRlGifLoadingBg = (RelativeLayout) findViewById(R.id.rl_gv_loading_backgroud);
        mRlVerifyBg = (RelativeLayout) findViewById(R.id.rl_gv_verify_backgroud);
        mGvLoading = (GiftView) findViewById(R.id.gv_auth_loading);
        mGvResult = (GiftView) findViewById(R.id.gv_auth_result);
        mTvResult = (TextView) findViewById(R.id.tv_auth_result_tip);
        circleTextProgressBar = (JWCircleTextProgressbar) findViewById(R.id.circleTextProgressBar);
        int screenWidth = DensityUtils.getScreenWidth(this);
        // Gives the camera area a 3:4 shape with integer math that divides first. A width of 1080
        // gives 360 * 4 = 1440, and 1082 also gives 1440 because the remainder is dropped.
        int surfaceViewHeight = screenWidth / 3 * 4;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, surfaceViewHeight);
        mRoot.setLayoutParams(params);
        faceLiveDetect = new FaceLiveDetect(this, faceView);
        faceLiveDetect.setFaceDetectObserver(this);

        circleTextProgressBar.setProgressType(JWCircleTextProgressbar.ProgressType.COUNT);
        circleTextProgressBar.setProgressLineWidth(12);
        circleTextProgressBar.setTimeMillis(30 * 1000);
        circleTextProgressBar.setProgressColor(getResources().getColor(R.color.authentication_circle_inner_bg));
        circleTextProgressBar.setOutLineColor(getResources().getColor(R.color.authentication_circle_out_bg));
        // The listener is registered with what = 1, which onProgress only logs.
        circleTextProgressBar.setCountdownProgressListener(1, countdownProgressListener);
    }

    /**
     * 提示认证出错
     */
    private void showAuthError() {
        mIvAvatar.setBackgroundResource(faceBitmaps[0]);
        mTvTip.setText(R.string.Auth_error);
        LogUtils.logger.debug(logTag, "authingError currentFaceCode : " + currentFaceCode);
        // Code 5, or any value other than 0, 3, 4 and 6, leaves the tip content unchanged.
        switch (currentFaceCode) {
            case 0:
            case 6:
                mTvTipContent.setText(R.string.Auth_face_look);
                break;
            case 3:
                mTvTipContent.setText(R.string.Auth_face_mouth);
                break;
            case 4:
                mTvTipContent.setText(R.string.Auth_face_eyes);
                break;
        }
    }

    /**
     * 完成训练
     */
    private void finishTraining() {
        // Setting 5 before leaving keeps onResume from showing the exit dialog.
        currentFaceCode = 5;
        goToNewActivity(JWTrainSuccessActivity.class);
        finish();
    }

    @Override
    public void report(FaceLiveDetect.FaceCode faceCode) {
        LogUtils.logger.debug(logTag, "faceCode : " + faceCode);
        // The view updates in handleFaceCode are posted to the UI thread rather than run on the
        // detector's calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleFaceCode(faceCode);
            }
        });
    }

    @Override
    public void featured(String[] pathArr) {
        this.pathArr = pathArr;
        LogUtils.logger.debug(logTag, "pathArr lenght : " + pathArr.length + " pathArr[0] : " + pathArr[0]);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadImages(pathArr);
            }
        });
    }


    private void handleFaceCode(FaceLiveDetect.FaceCode faceCode) {

        // Any code other than live approval restarts the countdown from 0. Approval stops the
        // countdown and hides it.
        if (faceCode != FaceLiveDetect.FaceCode.FaceCode_LiveApprvoal) {
            circleTextProgressBar.setVisibility(View.VISIBLE);
            circleProgressRestartCount = 0;
            // Stopping before starting makes the timer begin a fresh cycle instead of carrying on,
            // and setProgress(0) resets what is drawn.
            circleTextProgressBar.stop();
            circleTextProgressBar.start();
            circleTextProgressBar.setProgress(0);
        } else {
            circleTextProgressBar.stop();
            circleTextProgressBar.setVisibility(View.GONE);
        }

        switch (faceCode) {
            case FaceCode_StareStill: //请保持正脸
                currentFaceCode = 0;
                mIvAvatar.setBackgroundResource(faceBitmaps[0]);
                mTvTip.setText(R.string.Auth_face_look);
                mTvTipContent.setText("");
                break;
            case FaceCode_OpenMouse://3
                currentFaceCode = 3;
                mTvTip.setText(R.string.Auth_face_mouth);
                mTvTipContent.setText("");
                playFaceAnimation(0);
                break;
            case FaceCode_BlinkEyes:
                currentFaceCode = 4;
                mTvTip.setText(R.string.Auth_face_eyes);
                mTvTipContent.setText("");
                playFaceAnimation(1);
                break;
            // Approval only freezes the animation, and currentFaceCode keeps the last step's
            // value.
            case FaceCode_LiveApprvoal: // : 活体判定检测通过回调接口
                stopAnimation();
                break;
            case FaceCode_UnFindFace:
                currentFaceCode = 0;
                mIvAvatar.setBackgroundResource(faceBitmaps[0]);
                mTvTip.setText(R.string.Auth_face_look);
                mTvTipContent.setText("");
                break;
        }
    }

    /**
     * 停止 tips 上面的 动画
     */
    private void stopAnimation() {
        // Relies on playFaceAnimation having run at least once, because faceAnimationDrawable is
        // only assigned there.
        if (faceAnimationDrawable.isRunning()) {
            // Selects frame 1 before stopping, so the avatar rests on that frame rather than
            // wherever the loop happened to be.
            faceAnimationDrawable.selectDrawable(1);
            faceAnimationDrawable.stop();
        }
    }

    /**
     * 播放 tips 上面的 动画
     *
     * @param position
     */
    private void playFaceAnimation(int position) {
        // The resource is an animation list, so the background becomes an AnimationDrawable, which
        // the cast below needs.
        mIvAvatar.setBackgroundResource(faceAnimations[position]);
        // Get the background, which has been compiled to an AnimationDrawable object.
        faceAnimationDrawable = (AnimationDrawable) mIvAvatar.getBackground();
        // Start the animation (looped playback by default).
        if (faceAnimationDrawable.isRunning()) {
            // AnimationDrawable.start() does nothing while the drawable is running, so it is
            // stopped first to replay from the first frame.
            faceAnimationDrawable.stop();
        }
        faceAnimationDrawable.start();
    }

    /**
     * 上传单张人脸图片
     */
    private void uploadImage(String imageModel) {
        // The result comes back through onUploadModelSuccess or onRequestFailed.
        File upFile = new File(imageModel);
        ((AuthenticationPresenter) this.getPresenter()).uploadPhoto(upFile);
    }

    /**
     * 发送人脸模型到服务器
     *
     * @param pathArr 页面上的图集
     */
    private void uploadImages(String[] pathArr) {
        totalImageModelLength = pathArr == null ? 0 : pathArr.length;
        // Detection stops so that no new face codes or captures arrive while the batch uploads.
        faceLiveDetect.stop();
        currentImageModelLength = 0;
        // Drops URLs left over from an earlier attempt, so that a retry does not append to them.
        imageModelUrls.delete(0, imageModelUrls.length());
        if (pathArr != null && pathArr.length > 0) {
            // Each path starts one upload. Completion is tracked by onUploadModelSuccess counting
            // successes, not here.
            for (String imageModel : pathArr) {
                LogUtils.logger.debug(logTag, "currentImageModelLength : " + currentImageModelLength);
                uploadImage(imageModel);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause the user chooses through the dialog whether to restart detection. A first
        // resume, or one after training, starts detection directly.
        if (isAppOnPause && currentFaceCode != 5) {
            showExitDialog();
        } else {
            faceLiveDetect.start();
        }
    }

    private void showExitDialog() {
        // Popup 23: continue restarts detection and cancel closes this screen.
        PopupWindowUtils.showWithListener(23, JWAuthenticationActivity.this, new PopupCallback() {
            @Override
            public void onContinueClick(Object... args) {
                PopupWindowUtils.dismiss();
                faceLiveDetect.start();
            }

            @Override
            public void onCancelClick(Object... args) {
                PopupWindowUtils.dismiss();
                finish();
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        isAppOnPause = true;
        // Detection stops while the screen is hidden, and the presenter's prompt dialog is
        // dismissed.
        faceLiveDetect.stop();
        ((AuthenticationPresenter) this.getPresenter()).dismissPromptDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        faceLiveDetect.stop();
    }

    public void onColseClick(View v) {
        finish();
    }

    @Override
    public void onUploadModelSuccess(String result) {
        // With a total of 3 and results a, b, c, the list becomes "a," then "a,b," and then
        // "a,b,c", and it is submitted on the third. A success beyond the total appends nothing.
        currentImageModelLength++;
        LogUtils.logger.debug(logTag, "onUploadModelSuccess currentImageModelLength : " + currentImageModelLength + " imageUrl : " + result);
        if (currentImageModelLength <= 0) {
            return;
        }
        if (currentImageModelLength < totalImageModelLength) {
            imageModelUrls.append(result + ",");
        } else if (currentImageModelLength == totalImageModelLength) {
            imageModelUrls.append(result);//结尾不需要加 逗号
            ((AuthenticationPresenter) this.getPresenter()).submitTrainImages(imageModelUrls.toString());
            LogUtils.logger.debug(logTag, "onUploadModelSuccess imageModelUrls : " + imageModelUrls.toString() );
        }
    }

    @Override
    public void onRequestFailed(String errorCode) {
        LogUtils.logger.debug(logTag, "onRequestFailed errorCode : " + errorCode);
        mGvLoading.cancelAnimation();
        // Restarts detection so the user can try again. The upload counters stay as they are until
        // the next capture calls uploadImages.
        showAuthError();
        faceLiveDetect.start();
    }

    @Override
    public void onTrainSuccess() {
        LogUtils.logger.debug(logTag, "onTrainSuccess");
        if (imageModelUrls.toString().split(",").length > 0) {
            // The stored verify URL is the cached user's first avatar, not one of the uploaded
            // images. It is saved to AppPrefs for later verification.
            verifyImageUrl = localUser.getFirstAvatar();

            AppPrefs.saveVerifyImageUrl(this, verifyImageUrl);
        }
        // The one-second delay keeps the loading animation visible before the screen moves to the
        // train-success page.
        mGvLoading.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGvLoading.cancelAnimation();
                finishTraining();

            }
        }, 1000);
    }

    /**
     * Shows the failure text in red and plays verify_failed.json. When the animation ends, it
     * opens the fail screen with the reason under "authFailKey" and closes this one.
     */
    private void showFailResult(int authFailReason) {
        mTvResult.setText(R.string.Auth_Validate_failed1);
        mTvResult.setTextColor(ContextCompat.getColor(JWAuthenticationActivity.this, R.color.red_c6e));

        mGvResult.startAssets(new GiftView.GiftAnimationListener() {
            @Override
            public void onStart() {
                mGvResult.setVisibility(View.VISIBLE);
                mRlVerifyBg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd() {
                mGvResult.setVisibility(View.GONE);
                mRlVerifyBg.setVisibility(View.GONE);

                Bundle bundle = new Bundle();
                bundle.putInt("authFailKey", authFailReason);
                goToNewActivity(JWAuthenticationFailActivity.class, bundle);
                finish();
            }

            @Override
            public void onCancel() {
                mGvResult.setVisibility(View.GONE);
                mRlVerifyBg.setVisibility(View.GONE);
            }

            @Override
            public void onRepeat() {
                mGvResult.setVisibility(View.VISIBLE);
                mRlVerifyBg.setVisibility(View.VISIBLE);
            }
        }, 0, this, "verify_failed.json");
    }

    @Override
    public void onVerifySuccess() {
        LogUtils.logger.debug(logTag, "onVerifySuccess");
        // Status 1 is success, 2 is failed and 3 is in progress. The same number is written to the
        // stored verify record and passed to the result screen.
        updateVerifyStatus(1);
        goToAuthResult(1);
    }

    @Override
    public void onVerifyFailed() {
        LogUtils.logger.debug(logTag, "onVerifyFailed");
        updateVerifyStatus(2);
        goToAuthResult(2);
    }

    @Override
    public void onVerifyDoing() {
        LogUtils.logger.debug(logTag, "onVerifyDoing");
        updateVerifyStatus(3);
        goToAuthResult(3);
    }

    @Override
    public void onAuthResult(boolean isFail, int authFailReason) {
        if (isFail) {
            // The loading animation is cancelled at 1000 ms and the failure animation starts at
            // 1200 ms, so the two do not overlap. A false isFail does nothing here.
            mGvLoading.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGvLoading.cancelAnimation();
                }
            }, 1000);
            mGvResult.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFailResult(authFailReason);
                }
            }, 1200);
        }
    }

    @Override
    public void showLoading() {
        showLoadingAnimation();
    }

    @Override
    public void showCenterLoading() {
    }


    @Override
    public void dismissLoading() {
    }

    private void showLoadingAnimation() {
        // Plays loading.json with -1 as the repeat argument, where the failure animation passes 0.
        // The listener shows and hides the dimmed background together with the animation.
        mGvLoading.startAssets(new GiftView.GiftAnimationListener() {
            @Override
            public void onStart() {
                mGvLoading.setVisibility(View.VISIBLE);
                mRlGifLoadingBg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd() {
                mGvLoading.setVisibility(View.GONE);
                mRlGifLoadingBg.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                mGvLoading.setVisibility(View.GONE);
                mRlGifLoadingBg.setVisibility(View.GONE);
            }

            @Override
            public void onRepeat() {
                mGvLoading.setVisibility(View.VISIBLE);
                mRlGifLoadingBg.setVisibility(View.VISIBLE);
            }
        }, -1, this, "loading.json");
    }


    /**
     * Reads the last verify record from AppPrefs as JSON, sets its status and writes it back. If
     * nothing parses into a bean, nothing is saved.
     */
    private void updateVerifyStatus(int status) {
        String lastUnverifyJson = AppPrefs.getLastVerify(this);
        JWVerifyBean currentVerifyBean = GsonHolder.getGson().fromJson(lastUnverifyJson, JWVerifyBean.class);
        if (currentVerifyBean != null) {
            currentVerifyBean.setStatus(status);
            AppPrefs.saveLastVerify(this, GsonHolder.getGson().toJson(currentVerifyBean));
        }
    }

    /**
     * All three verify outcomes open the same result activity with the outcome under
     * "keyAuthResult", and this screen then closes.
     */
    private void goToAuthResult(int result) {
        Bundle bundle = new Bundle();
        bundle.putInt("keyAuthResult", result);
        Intent intent = new Intent(JWAuthenticationActivity.this, JWAuthenticationSuccessActivity.class);
        intent.putExtras(bundle);
        JWAuthenticationActivity.this.startActivity(intent);
        JWAuthenticationActivity.this.finish();
    }
}
