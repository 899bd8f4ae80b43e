/*
 * Runs the password-recovery flow for both the phone and email screens, sending requests through a
 * RegisterModel and handling the replies in onSuccess by their integer code. Phone recovery sends
 * a code (3), validates it (4) and hands off to the change-password screen. A reset reply (11)
 * either logs in again or, with no verify code, opens the email-sent screen. Login replies (6, 12)
 * store the session and request the user profile, and the profile reply (7) opens home. The fields
 * hold the last phone, area code, verify code and password so later replies can use them, and a
 * Timer with the Handler drives the resend countdown shown through ForgetView.
 */
package com.telrodor.sensenow.view.forget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.zaldenor.log.util.DateUtils;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.ActivityHelper;
import com.telrodor.sensenow.common.utils.AesUtils;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.change.JWChangePhonePwdActivity;
import com.telrodor.sensenow.view.login.bean.JWLoginBean;
import com.telrodor.sensenow.view.login.login2.register.RegisterModel;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：忘记密码逻辑处理
 */
public class ForgetPresenter extends BasePresenter implements ResponseCallback {
    /**
     * Phone flow values and the new password, kept between requests because later replies such as
     * 11 and 6 read them back.
     */
    private String areaCode;
    private String phoneCode;
    private String verifyCode;
    private String password;
    /**
     * The resend countdown fires first after resendDelay and then every resendPeriod ms; only one
     * timer is live at a time because startCountdown stops the old one first.
     */
    Timer    resendTimer  = null;
    long     resendPeriod = 1000;
    long     resendDelay  = 0;
    /**
     * Built with no Looper argument, so it handles messages on the looper of the thread that
     * creates the presenter; the Timer thread posts message 100 here, so tick runs there and not
     * on the timer thread.
     */
    Handler handler  = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 100) {
                ForgetPresenter.this.tick();
            }
        }
    };
    /**
     * Seconds left on the resend label; stopCountdown resets it to 60.
     */
    int      countdown    = 60;

    @Override
    protected Object initModel() {
        return createModel();
    }

    @Override
    public void onSuccess(int code, Object response) throws Exception {
        // Each branch below is picked by the code given with the reply.
        super.onSuccess(false, code, response);
        // The code was sent, so a confirmation dialog shows and the resend countdown starts.
        if (code == 3) {
            ToastUtils.showDialog(getContext(), getContext().getString(R.string.success_code_send_success), true);
            startCountdown();
        } else if (code == 4) {
            getView().goToNewActivity(JWChangePhonePwdActivity.class, buildPhoneBundle());
        } else if (code == 11) {// 密码重置成功
            // A non-null verifyCode means a phone reset, so the app logs in at once with the
            // phone, the AES-encrypted new password and an area code that is "" when none is set.
            if (this.verifyCode != null) {
                RegisterModel registerModel = (RegisterModel) getModel();
                String[] loginParams = new String[3];
                loginParams[0] = this.phoneCode;
                loginParams[1] = new String(AesUtils.encryptString(this.password));
                loginParams[2] = this.areaCode == null ? "" : this.areaCode;
                registerModel.login(1, loginParams);
            } else {
                // With no verify code this was an email reset; login type 5 is saved for the email
                // screen's Next button, and that screen is not opened again if it is already the
                // current context.
                if (!(getContext() instanceof JWForgetEmailActivity2)) {
                    AppPrefs.saveLoginType(getContext(), 5);
                    getView().goToNewActivity(JWForgetEmailActivity2.class, buildAccountBundle());
                    getView().finish();
                }
            }
            // The account is saved in both branches.
            AppPrefs.saveAccount(getContext(), this.phoneCode);
        } else if (code == 6 || code == 12) {
            // 6 and 12 are parsed the same way, but only 6 updates the stored status from the
            // login result.
            JWLoginBean jwLoginBean = GsonHolder.getGson().fromJson(response.toString(), JWLoginBean.class);
            if (jwLoginBean != null) {
                if (code == 6) {
                    AppPrefs.updateStatusFromLogin(getContext(), jwLoginBean);
                }
                LogUtils.logger.debug(TAG, jwLoginBean.toString());
                //判断是否被加锁
                if (jwLoginBean.isLocked()) {
                    // When isLocked() returns true the session is stored: login type 5 with no
                    // verify code (email) and 6 with one (phone), plus area code, token, perfect
                    // and locked flags; an active token is sent on if non-empty, then the profile
                    // is requested.
                    AppPrefs.saveLoginInfo(getContext(), this.verifyCode == null ? 5 : 6, this.phoneCode, this.password);
                    AppPrefs.saveAreaCode(getContext(), this.areaCode);
                    AppPrefs.saveToken(getContext(), jwLoginBean.getToken());
                    String active = AppPrefs.getActiveToken(getContext());
                    AppPrefs.savePerfect(getContext(), jwLoginBean.getPerfect());
                    AppPrefs.saveLocked(getContext(), jwLoginBean.getLocked());
                    if (active.length() > 0) {
                        RegisterModel model = (RegisterModel) getModel();
                        model.onActive(active);
                    }
                    ((RegisterModel) getModel()).getMeInfo();
                } else {
                    //-------被叫锁,提示被锁----
                    getView().showToast(getContext().getResources().getString(R.string.error_account_lockout));
                }
            } else {
                getView().showToast(getContext().getResources().getString(R.string.Network_Error));
            }
        } else if (code == 7) {
            // A parsed profile becomes the current user and its raw JSON is saved before the home
            // screen opens.
            JWUserBean userBean = GsonHolder.getGson().fromJson(response.toString(), JWUserBean.class);
            if (userBean != null) {
                UserCache.setCurrentUser(userBean);
                //保存个人信息
                AppPrefs.saveUserInfoJson(JWApplication.getAppContext(), response.toString());
                Bundle bundle = new Bundle();
                bundle.putInt("showBlockDialog", 3);
                getView().goToNewActivity(JWHomeActivity.class, bundle);
                // Every activity in the helper's stack is finished so back navigation cannot
                // return to the recovery screens.
                ActivityHelper.finishAll((Activity) getContext());
                AppPrefs.saveUserName(getContext(), userBean.getNickname());
                // The user is saved to the local database only when no row is found for this
                // nickname, so logging in again adds no duplicate.
                if(ManagerProvider.getUserManager(JWApplication.getAppContext()).findUser(userBean.getNickname()) == null) {
                    User user = GsonHolder.getGson().fromJson(response.toString(), User.class);
                    if(user!=null) {
                        ManagerProvider.getUserManager(JWApplication.getAppContext()).saveUser(user);
                    }
                }
                // The same sign_in event is sent to two analytics SDKs with the user id, the
                // current time as yyyy-MM-dd HH:mm:ss and the account.
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("UID",userBean.getUuid());
                eventValue.put("Date", DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                eventValue.put("account", phoneCode);
                AppsFlyerLib.getInstance().trackEvent(getContext(), "sign_in", eventValue);
                AppEventsLogger mAppEventsLogger = AppEventsLogger.newLogger(getContext());
                Bundle params = new Bundle();
                params.putString("UID",userBean.getId()+"");
                params.putString("Date", DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                params.putString("account",phoneCode);
                mAppEventsLogger.logEvent("sign_in", params);
            } else {
                ToastUtils.showToastInDebug(getContext(), "发生了一个不应该的异常,都已经登录成功,却获取不到用户信息");
            }
        }
    }

    @Override
    public void onError(int code, int errorKey, String message) {
        // Only errorKey is passed to the base handler; code and message are not used.
        super.onError(errorKey);
    }

    @Override
    public void onStart(Request request) {
        // The base start handling runs for every request except validate-verify-code, which is
        // matched by comparing the full request URL with ApiUrls.
        if (!request.getRawCall().request().url().url().toString().equals(ApiUrls.getValidateVerifyCodeUrl())) {
            super.onStart(request);
        }
    }

    /**
     * Passed to the email screen, which reads "account".
     */
    public Bundle buildAccountBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("account", this.phoneCode);
        return bundle;
    }

    /**
     * 构建数据
     */
    public Bundle buildPhoneBundle() {
        // Keys must match what the change-password screen reads.
        Bundle bundle = new Bundle();
        bundle.putString("area_code", this.areaCode);
        bundle.putString("phone_code", this.phoneCode);
        bundle.putString("verifyCode", this.verifyCode);
        return bundle;
    }

    public void requestCode(String... params) {
        // A first argument of "0" keeps the stored area code and phone instead of taking them from
        // params.
        if (!params[0].equals("0")) {
            areaCode = params[0];
            phoneCode = params[1];
        }
        // If either value is empty, a toast shows and no request is sent.
        if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phoneCode)) {
            getView().showToast(getContext().getResources().getString(R.string.Tip_Phone_empty));
        } else {
            // One leading "+" is removed, so "+86" is sent as "86".
            String code = areaCode.startsWith("+") ? areaCode.substring(1) : areaCode;
            ((RegisterModel) getModel()).sendVerificationCode(code, phoneCode);
        }
    }

    /**
     * Values are stored before the request so the code 4 reply can build the phone bundle.
     */
    public void validateCode(String areaCode, String phoneCode, String verifyCode) {
        this.areaCode = areaCode;
        this.phoneCode = phoneCode;
        this.verifyCode = verifyCode;
        ((RegisterModel) getModel()).validateVerifyCode(areaCode, phoneCode, verifyCode);
    }

    /**
     * Stores both values before delegating, so the fields hold params[0] and params[1] even when
     * requestCode would keep them.
     */
    public void resendCode(String... params) {
        areaCode = params[0];
        phoneCode = params[1];
        requestCode(params);
    }

    /**
     * The email screens call this with only the account, leaving verifyCode null, which sends the
     * code 11 reply down the email branch.
     */
    public void submitReset(String phoneCode, String areaCode, String verifyCode, String newPassword) {
        this.areaCode = areaCode;
        this.password = newPassword;
        this.phoneCode = phoneCode;
        this.verifyCode = verifyCode;
        try {
            String aesPassword = null;
            // A null password goes to the model as null rather than being encrypted.
            if(newPassword!=null){
                aesPassword = new String(AesUtils.encryptString(newPassword));
            }
            ((RegisterModel) getModel()).forgetPassword(phoneCode, areaCode, verifyCode, aesPassword);
        } catch (Exception e1) {
            // Encryption or request failures are only printed; the caller gets no signal.
            e1.printStackTrace();
        }
    }

    /**
     * Both passwords are sent AES-encrypted; only the new one is stored, for a later login.
     */
    public void changePassword(String phoneCode, String password, String newPassword) {
        this.phoneCode = phoneCode;
        this.password = newPassword;
        try {
            ((RegisterModel) getModel()).changePassword(new String(AesUtils.encryptString(password)), new String(AesUtils.encryptString(newPassword)));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }


    public ForgetPresenter(Object view) {
        super(view);
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        // Stopping first cancels any running timer and resets the count to 60, so a second send
        // restarts the countdown instead of adding a second timer.
        stopCountdown();
        this.resendTimer = new Timer();
        // The task only posts message 100; all view work happens in tick on the Handler's thread.
        this.resendTimer.schedule(new TimerTask() {
            public void run() {
                ForgetPresenter.this.handler.sendEmptyMessage(100);
            }
        }, this.resendDelay, this.resendPeriod);
    }

    /**
     * 停止倒计时
     */
    public void stopCountdown() {
        if (this.resendTimer != null) {
            this.resendTimer.cancel();
            this.resendTimer = null;
        }
        // The count resets here and the get-code label comes back, so a stopped countdown always
        // starts again from 60.
        this.countdown = 60;
        showGetCodeText();
    }

    /**
     * 倒数
     */
    public void tick() {
        // With countdown at 60 and no delay, the first tick shows "59s" at once; after 59 labels
        // the 60th tick reaches 0 and restores the get-code text.
        this.countdown--;
        if (this.countdown > 0) {
            ((ForgetView) getView()).setCodeButtonText(this.countdown + "s");
            return;
        }
        showGetCodeText();
        stopCountdown();
    }

    /**
     * 释放
     */
    public void release() {
        // Activities call this from onDestroy so the timer stops posting to a destroyed view.
        stopCountdown();
    }

    /**
     * 展示获取验证码的文本
     */
    protected void showGetCodeText() {
        ((ForgetView) getView()).setCodeButtonText(getContext().getResources().getString(R.string.Register_get_code));
    }

    /**
     * Overridable factory; initModel uses it to give the base class its model.
     */
    protected RegisterModel createModel() {
        return new RegisterModel(this);
    }
}
