/*
 * Presents the post-training screen, submits the user's avatar for verification, and routes the
 * verdict to the result screen. initViews sets a gender-based background and renders the
 * HTML-formatted content string. The continue action passes the cached user's first avatar URL to
 * the AuthenticationPresenter that createPresenter builds. Only the success, failed and in-review
 * callbacks act: each stores status 1, 2 or 3 in the saved last-verify record, then opens
 * JWAuthenticationSuccessActivity with the same code and closes this screen.
 */
package com.telrodor.sensenow.view.home.authentication.prompt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWVerifyBean;
import com.telrodor.sensenow.common.utils.AppLogger;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.CommonUtil.StringUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.home.authentication.AuthenticationPresenter;
import com.telrodor.sensenow.view.home.authentication.AuthenticationView;

/**
 * 训练成功界面
 */
public class JWTrainSuccessActivity extends BaseActivity implements AuthenticationView {

    private ImageView icon;
    private TextView contentText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_train_success;
    }

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        icon = (ImageView) findViewById(R.id.iv_icon);
        contentText = (TextView) findViewById(R.id.tv_content);
        /** 初始创建背景 */
        if (UserStatusHelper.getCurrentGender() == 1) {
            // Gender 1 gets the _f background; every other value, including an unknown one, falls
            // to the _m background in the else branch.
            icon.setBackgroundResource(R.mipmap.authentication_id_pic_f);
        } else {
            icon.setBackgroundResource(R.mipmap.authentication_id_pic_m);
        }

        // Html.fromHtml turns the markup in the string resource into styled text before it is
        // shown.
        String content = getResources().getString(R.string.auth_train_content);
        contentText.setText(Html.fromHtml(content));
    }

    public void onContinueClick(View v) {
        String avatarUrl = UserCache.getCurrentUser().getFirstAvatar();
        // With an empty avatar URL there is nothing to submit, so a review-summary dialog is shown
        // instead of calling the presenter.
        if (StringUtils.isEmpty(avatarUrl)) {
            String reviewTip = getResources().getString(R.string.System_review_summary);
            ToastUtils.showDialogIfActivity(JWTrainSuccessActivity.this, reviewTip, true, false);
        } else {
            ((AuthenticationPresenter) getPresenter()).submitImage(avatarUrl);
        }
    }

    public void onCancelClick(View v) {
        finish();
    }

    /**
     * Protected, so a subclass can change which AuthenticationPresenter is built; onContinueClick
     * casts getPresenter() back to this type.
     */
    protected AuthenticationPresenter newPresenter() {
        return new AuthenticationPresenter(this);
    }

    /**
     * This and the other empty callbacks do nothing, so on an error, message, start, cancel or
     * timeout the screen stays open with no feedback from here.
     */
    @Override
    public void onError(String errorMsg) {

    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onVerifyFinished() {

    }

    @Override
    public void onSayHello(boolean sayhello, int type) {

    }

    @Override
    public void onVerifySuccess() {
        AppLogger.logger.debug(logTag, "onVerifySuccess");
        // The stored status and the code sent on carry the same value, which showResult on the
        // result screen maps to success.
        saveVerifyStatus(1);
        jumpToResult(1);
    }

    @Override
    public void onVerifyFailed() {
        AppLogger.logger.debug(logTag, "onVerifyFailed");
        saveVerifyStatus(2);
        jumpToResult(2);
    }

    @Override
    public void onVerifyDoing() {
        AppLogger.logger.debug(logTag, "onVerifyDoing");
        saveVerifyStatus(3);
        jumpToResult(3);
    }

    @Override
    public void onVerifyStart() {

    }

    @Override
    public void onVerifyCanceled() {

    }

    @Override
    public void onVerifyTimeout() {

    }

    // 跳转至认证反馈界面
    private void jumpToResult(int resultCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("keyAuthResult", resultCode);
        Intent intent = new Intent(JWTrainSuccessActivity.this, JWAuthenticationSuccessActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // finish() takes this screen off the back stack, so leaving the result screen does not
        // return here.
        finish();
    }

    private void saveVerifyStatus(int status) {
        String lastVerify = AppPrefs.getLastVerify(this);
        // Gson returns null for a null or empty stored string, so when no earlier record exists
        // nothing is written; the status only changes on an existing record.
        JWVerifyBean verifyBean = GsonHolder.getGson().fromJson(lastVerify, JWVerifyBean.class);
        if (verifyBean != null) {
            verifyBean.setStatus(status);
            AppPrefs.saveLastVerify(this, GsonHolder.getGson().toJson(verifyBean));
        }
    }

}
