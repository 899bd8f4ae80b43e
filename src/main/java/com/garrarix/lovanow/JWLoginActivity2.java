/*
 * Login screen that resets the previous session and offers Google, Facebook, Twitter, email and
 * phone sign-in. initViews binds the views, prepares the third-party clients through the
 * OauthLoginPresenter and restores the last login type from AppPrefs. It then requests
 * permissions, stops services and clears match, blacklist, recharge and user-cache state. The
 * stored loginType is shared state that drives both the continue button and the switch-account
 * button. Each show*Layout method shows one of the logged-in, not-logged-in and other-login panels
 * and hides the other two. A delayed check of the launching intent's token extra may open a
 * dialog.
 */
package com.garrarix.lovanow;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldenor.CircleImageView;
import com.zaldenor.lifecycle.ActivityStack;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.permission.PermissionRequest;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.AppVersionUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.RechargeUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.dialog.AccountDialogs;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.view.login.LoginView;
import com.telrodor.sensenow.view.login.login2.JWEmailLoginActivity;
import com.telrodor.sensenow.view.login.login2.JWPhoneLoginActivity;
import com.telrodor.sensenow.view.login.login2.OauthLoginPresenter;
import com.telrodor.sensenow.view.login.login2.register.JWLoginAndRegisterActivity;
import com.telrodor.sensenow.view.setting.activity.JWSettingAgreenmentActivity;

import java.util.Timer;
import java.util.TimerTask;

public class JWLoginActivity2 extends BaseActivity
        implements LoginView {

     CircleImageView avatarView;

      TextView userNameView;

      RelativeLayout signinTypeLayout;
     ImageView signinTypeIcon;
      RelativeLayout loginLayout;
    RelativeLayout notLoginLayout;
      RelativeLayout otherLoginLayout;

     TextView privacyView;

      RelativeLayout rootLayout;
      TextView facebookLoginView;
      TextView phoneLoginView;

    TextView bottomLbView;
      TextView userAgreementView;

      TextView otherLoginView;

    RelativeLayout loginOther1Layout;

      TextView loginOther1View;

      TextView twitterLoginView;
    TextView googleLoginView;
      TextView emailLoginView;




    /**
     * Set from AppPrefs in restoreLoginType and read by onSignInClick and
     * onLoginOtherAccountClick; a value outside 2–6 triggers no provider call in either.
     */
    int loginType;  //2为google    3为facebook    4为twitter    5为email    6为phone

    /**
     * Time of the previous back press in milliseconds; it stays 0 until the first press.
     */
    private long lastBackPressTime;

    @Override
    protected Object createPresenter() {
        // Every getPresenter() cast in this class relies on this returning an OauthLoginPresenter;
        // a subclass can override createOauthLoginPresenter to supply its own instance.
        return createOauthLoginPresenter();
    }

    @Override
    protected int getLayoutId() {
        // Twitter setup is requested here, before the layout id is returned, and again in
        // initViews.
        initTwitter();
        return  R.layout.activity_login_2;
    }

    @Override
    protected void initViews() {

        // Views must be bound before initLoginState, because restoreLoginType sets their
        // visibility, backgrounds and text.
        bindViews();
        //Google登录
        buildGoogleClient();

        initTwitter();

        //登录状态回调方法
        registerFacebookCallback();

        initLoginState();

        //请求权限
        requestPermissions();

        stopImService();
        LogUtils.logger.debug(logTag,"回到登录页面自己关闭 -hangup");
        // stopVideoService is guarded so that an exception there still lets the match requests,
        // tables and caches below be reset.
        try {
            stopVideoService();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Outstanding match requests are stopped, and the stored match info, blacklist, recharge
        // state and user cache are reset before a new login.
        MatchUtils.stopAllRequests();

        //清空MatchInfo入库
        ManagerProvider.getMatchInfoManager(this).clear();

        //清空黑名单
        ManagerProvider.getBlackListManager(this).clear();

        // 重置
        RechargeUtils.reset();

        //商店重置
        UserCache.initCache();
    }

    public void bindViews() {
        avatarView=(CircleImageView) findViewById(R.id.civ_user_avatar);
        userNameView=(TextView)findViewById(R.id.tv_user_name);
        signinTypeLayout=(RelativeLayout)findViewById(R.id.rl_signin_type);
        signinTypeIcon=(ImageView)findViewById(R.id.iv_sigin_type);
        loginLayout=(RelativeLayout)findViewById(R.id.rl_login);
        notLoginLayout=(RelativeLayout)findViewById(R.id.rl_not_login);
        otherLoginLayout=(RelativeLayout)findViewById(R.id.rl_other_login);
        privacyView=(TextView)findViewById(R.id.tv_privacy);
        rootLayout=(RelativeLayout)findViewById(R.id.rl_root);
        facebookLoginView=(TextView)findViewById(R.id.tv_login_faceback);
        phoneLoginView=(TextView)findViewById(R.id.tv_login_phone);
        bottomLbView=(TextView)findViewById(R.id.tv_bottom_lb);
        userAgreementView=(TextView)findViewById(R.id.tv_user_agreement);
        otherLoginView=(TextView)findViewById(R.id.tv_login_other);
        loginOther1Layout=(RelativeLayout)findViewById(R.id.rl_login_other1);
        loginOther1View =(TextView)findViewById(R.id.tv_login_other1);
        twitterLoginView=(TextView)findViewById(R.id.tv_login_twitter);
        googleLoginView=(TextView)findViewById(R.id.tv_login_google);
        emailLoginView =(TextView)findViewById(R.id.tv_login_email);
    }

    /**
     * Sets every label from string resources; it is called from onResume, so labels are resolved
     * again each time the screen returns to the foreground.
     */
    private void bindTexts(){
        facebookLoginView.setText(R.string.Login_Facebook);
        phoneLoginView.setText(R.string.Login_phone);
        bottomLbView.setText(R.string.bottom_lb);
        userAgreementView.setText(R.string.bottom_lb2);
        privacyView.setText(R.string.bottom_lb3);
        otherLoginView.setText(R.string.Login_Info);
        loginOther1View .setText(R.string.Login_Info_other);
        twitterLoginView.setText(R.string.Login_Twitter);
        googleLoginView.setText(R.string.Login_google);
        emailLoginView .setText(R.string.Login_Email);
    }

    /**
     * restoreLoginType runs first, then scheduleTokenCheck, which also finishes every other
     * activity in the stack.
     */
    public void initLoginState(){
        //1:如果已经登录，显示当前用户的头像，昵称，登录方式
        //2:未登录，显示其他信息
        restoreLoginType();

        //Token检查
        scheduleTokenCheck();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //刷新页面文字
        bindTexts();
    }

    //Token检查
    public void scheduleTokenCheck(){
        //关闭除本页面外的所有activity
        ActivityStack.getInstance().finishActivitiesExcept(JWLoginActivity2.class);
        // Timer runs its task on a background thread after 1000 ms, so the dialog work is posted
        // back to the main thread with runOnUiThread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {

                JWLoginActivity2.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing token extra reads as 0 and shows nothing; only 1062 and -11
                        // open a dialog.
                        int token = getIntent().getIntExtra("token", 0);
                        LogUtils.logger.info(logTag,"token:"+token);
                        if (token==1062) {
                            // The popup is opened with argument 10; Continue only dismisses it and
                            // Cancel is ignored.
                            PopupWindowUtils.showWithListener(10,JWLoginActivity2.this, new PopupCallback() {
                                @Override
                                public void onContinueClick(Object... obj) {

                                    PopupWindowUtils.dismiss();
                                }

                                @Override
                                public void onCancelClick(Object... obj) {

                                }
                            });

                        } else if (token == -11) {
                             AccountDialogs.showAnormalAccountDialog(JWLoginActivity2.this,false,true);
                        }
                    }
                });
            }

        }, 1000);
    }

    public void restoreLoginType(){
        if(AppVersionUtils.isGoogleBuild()||AppVersionUtils.isChinaBuild()){ //国内版或谷歌版隐藏该入口
            loginOther1Layout.setVisibility(View.GONE);
        }
        loginType= AppPrefs.getLoginType(this);

        String userName = AppPrefs.getUserName(this);
        LogUtils.logger.info(logTag,"loginType:"+loginType+"---userName:"+userName);
        // Each early return leaves the panels as they were, so the logged-in panel appears only
        // when a login type, a username, a stored user and a nickname all exist.
        if(loginType==-1|| TextUtils.isEmpty(userName)){ //未登录过
            return;
        }
        User user = ManagerProvider.getUserManager(this).findByUserName(userName);
        if (null == user) { //本地数据库未找到记录
            return;
        }
        if (TextUtils.isEmpty(user.getNickname())) {     //昵称为空
            return;
        }


        // The switch styles the sign-in button for the remembered provider; a type outside 2–6
        // keeps the layout's default background and icon.
        showLoginLayout();
        switch (loginType){
            case 2:
                signinTypeLayout.setBackground(getResources().getDrawable(R.drawable.shape_button_google_selector));
                signinTypeIcon.setBackground(getResources().getDrawable(R.mipmap.google_white_icon));

                break;
            case 3:
                signinTypeLayout.setBackground(getResources().getDrawable(R.drawable.shape_button_facebook_selector));
                signinTypeIcon.setBackground(getResources().getDrawable(R.mipmap.facebook_white_icon));
                break;
            case 4:
                signinTypeLayout.setBackground(getResources().getDrawable(R.drawable.shape_button_twitter_selector));
                signinTypeIcon.setBackground(getResources().getDrawable(R.mipmap.twitter_white_icon));
                break;
            case 5:
                signinTypeLayout.setBackground(getResources().getDrawable(R.drawable.shape_button_email_selector));
                signinTypeIcon.setBackground(getResources().getDrawable(R.mipmap.email_white_icon));
                break;
            case 6:
                signinTypeLayout.setBackground(getResources().getDrawable(R.drawable.shape_button_purple_selector));
                signinTypeIcon.setBackground(getResources().getDrawable(R.mipmap.phone_white_icon));
                break;
        }
        userNameView.setText(user.getNickname());
        // Avatar order is the user's path first, then the first avatar, then the bundled default
        // image.
        String avatarPath = user.getPath();
        if (TextUtils.isEmpty(avatarPath)) {
            avatarPath = user.getFirstAvatar();
        }
        if (!TextUtils.isEmpty(avatarPath)) {
            Glide.with(this).load(avatarPath).into(avatarView);
        } else {
            // The resource id is boxed to Integer so that Glide loads it as a resource rather than
            // as a string path.
            Glide.with(this).load(Integer.valueOf(R.mipmap.default_avatar_img)).into(avatarView);
        }
    }

    /**
     * Calling any one show method is enough to switch panels, since each sets all three
     * visibilities.
     */
    public void showLoginLayout(){
        notLoginLayout.setVisibility(View.GONE);
        otherLoginLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
    }

    public void showNotLoginLayout(){
        loginLayout.setVisibility(View.GONE);
        otherLoginLayout.setVisibility(View.GONE);
        notLoginLayout.setVisibility(View.VISIBLE);
    }

    public void showOtherLoginLayout(){
        loginLayout.setVisibility(View.GONE);
        notLoginLayout.setVisibility(View.GONE);
        otherLoginLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 3rd-login logic
     */
    public void registerFacebookCallback() {
        //登录状态回调
        ((OauthLoginPresenter) getPresenter()).registerFacebookCallback();
    }


    public void buildGoogleClient() {
        //Google登录
        ((OauthLoginPresenter) getPresenter()).buildGoogleClient();
    }

    public void initTwitter() {
        //Twitter登录
        ((OauthLoginPresenter) getPresenter()).initTwitter();
    }


    public void onSignUpFacebook(View view) {
        ((OauthLoginPresenter) getPresenter()).loginWithFacebook();
    }

    public void onSignUpPhone(View view) {
        // The 6 passed here and the 5 in onSignUpEmail equal the phone and email values of
        // loginType.
        JWLoginAndRegisterActivity.start(JWLoginActivity2.this, 6);
    }

    public void onSignUpTwitter(View view) {
        ((OauthLoginPresenter) getPresenter()).loginWithTwitter();
    }


    public void onSignUpGoogle(View view) {
        ((OauthLoginPresenter) getPresenter()).startGoogleSignIn();
    }

    public void onSignUpEmail(View view) {
        JWLoginAndRegisterActivity.start(JWLoginActivity2.this, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((OauthLoginPresenter) getPresenter()).onActivityResult(requestCode, resultCode, data);
        // The presenter receives every result first, and the base class then handles it as well.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onTermsUseClick(View view){
        LogUtils.logger.info(logTag,"用户协议");
        Bundle bundle=new Bundle();
        // JWSettingAgreenmentActivity receives the agreenmentKey value terms here and pravicy from
        // onPrivacyPolicyClick.
        bundle.putString("agreenmentKey","terms");
        goToNewActivity(JWSettingAgreenmentActivity.class,bundle);

    }

    public void onPrivacyPolicyClick(View view){
        LogUtils.logger.info(logTag,"政策协议");
        Bundle bundle=new Bundle();
        bundle.putString("agreenmentKey","pravicy");
        goToNewActivity(JWSettingAgreenmentActivity.class,bundle);
    }

    /**
     * 退出当前第三方账号并显示未登录界面
     */
    public void onLoginOtherAccountClick(View view){
        // Google, Facebook and Twitter sessions are signed out through the presenter; email and
        // phone types make no call and only switch to the not-logged-in panel.
        if(loginType==2){
            ((OauthLoginPresenter) getPresenter()).signOutGoogle();
        }
        if(loginType==3){ //Facebook退出账号
            ((OauthLoginPresenter) getPresenter()).logOutFacebook();
        }
        if(loginType==4){ //twitter 退出登录事件
            ((OauthLoginPresenter) getPresenter()).logOutTwitter();
        }
        showNotLoginLayout();
    }

    public void onLoginOther1AccountClick(View view){
        showOtherLoginLayout();
    }

    public void onOtherLoginCloseClick(View view){
        showNotLoginLayout();
    }


    /**
     * 继续登录按钮
     */
    public void onSignInClick(View view){
        // These are separate ifs, but loginType holds one value, so at most one branch runs; email
        // and phone open their own login screens instead of calling the presenter.
        if(loginType==2){ //google
            ((OauthLoginPresenter) getPresenter()).startGoogleSignIn();
        }
        if(loginType==3){ //Facebook登录
            ((OauthLoginPresenter) getPresenter()).loginWithFacebook();
        }
        if(loginType==6){ //Phone
            goToNewActivity(JWPhoneLoginActivity.class);
        }

        if(loginType==5){ //Email
            goToNewActivity(JWEmailLoginActivity.class);
        }
        if(loginType==4){ //twitter
            ((OauthLoginPresenter) getPresenter()).loginWithTwitter();
        }
    }

    protected OauthLoginPresenter createOauthLoginPresenter() {
        return new OauthLoginPresenter(this);
    }

    @Override
    public void onBackPressed() {
        long current = System.currentTimeMillis();
        // Two presses less than 1000 ms apart exit. A press at 5000 ms records 5000. A press at
        // 5600 ms (600 ms later) stops the services, finishes every activity and ends the process.
        // A press at 6200 ms instead only shows the toast again and becomes the new reference.
        if (lastBackPressTime > 0 && current - lastBackPressTime < 1000) {
            stopImService();
            stopDownloadService();
            ActivityStack.getInstance().finishAll();
            System.exit(0);
        } else {
            showToast(getResources().getString(R.string.str_again_exit));
            lastBackPressTime = current;
        }
    }

    /**
     * request permission
     */
    private final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private void requestPermissions() {
        // Permissions are first checked and then requested with code 100; the outcome reaches
        // onRequestPermissionsResult, which hands it back to PermissionRequest.
        PermissionRequest.checkPermissions(true, this, permissions);
        PermissionRequest.with(this).setRequestCode(100).setPermissions(permissions).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
