/*
 * Drives the register and login screens. Fragments call its methods with user input; it validates
 * the input, stores values in fields and in the shared params map, and calls RegisterModel.
 * Replies come back through onSuccess or onError, which branch on the reply code and on
 * requestType to show the next fragment, a toast or a dialog, save login data, or open another
 * activity. params builds up the registration body across steps (account, area code, verification
 * code, avatar, encrypted password) and is reset by prepareParams, so the steps must run in flow
 * order. A Timer feeding a Handler drives the 60-second resend countdown shown on
 * PhoneCodeFragment.
 */
package com.telrodor.sensenow.view.login.login2.register;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.zaldenor.log.Config;
import com.zaldenor.log.util.DateUtils;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.ActivityHelper;
import com.telrodor.sensenow.common.utils.AesUtils;
import com.telrodor.sensenow.common.utils.AlphanumericChecker;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.CommonUtils;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.login.bean.JWLoginBean;
import com.telrodor.sensenow.view.login.login2.JWNotVerifiedActivity;
import com.telrodor.sensenow.view.login.login2.register.fragments.BaseRegisterFragment;
import com.telrodor.sensenow.view.login.login2.register.fragments.EmailLoginFragment;
import com.telrodor.sensenow.view.login.login2.register.fragments.PasswordRegisterFragment;
import com.telrodor.sensenow.view.login.login2.register.fragments.PhoneCodeFragment;
import com.telrodor.sensenow.view.login.login2.register.fragments.PhoneLoginFragment;
import com.telrodor.sensenow.view.login.setting.JWEditUserInfoActivity;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter extends BasePresenter implements ResponseCallback {

    /**
     * These values are compared against the reply code passed to onSuccess and onError, and stored
     * in requestType by setRequestState. Code 5 is handled in those callbacks without a named
     * constant.
     */
    public final int ACTION_REGISTER = 1;
    public final int ACTION_REGISTER_WITH_CODE = 2;
    public final int ACTION_SEND_CODE = 3;
    public final int ACTION_SET_PASSWORD = 4;

    /**
     * Set in onStart for each request and read in onFinish to measure how long it took.
     */
    long lastRequestTime;

    int state = 0;
    /**
     * 0 for phone and 1 for email, as mapped by setLoginType from the activity's 6 and 5.
     */
    int loginType;

    /**
     * The last type passed to a send or verify call; resendCode reuses it.
     */
    int sendCodeType = 0;
    private String phoneNumber;
    private String account;
    private String password;

    public final int ACTION_SIGN_IN = 6;
    public final int ACTION_SIGN_IN_DONE = 7;

    /**
     * Stored without a leading plus; getAreaCode adds it back.
     */
    private String areaCode;
    public final int ACTION_SET_PASSWORD_DONE = 16;
    public final int ACTION_CHECK_PHONE = 17;
    public final int ACTION_CHECK_EMAIL = 18;
    public final int ACTION_UPLOAD_IMAGE = 19;
    public final int ACTION_LOAD_PROFILE = 20;
    public final int ACTION_RESEND_CODE = 21;
    public final int ACTION_VERIFY_CODE = 22;
    int requestType = 0;

    /**
     * The request body built up across the registration steps and posted whole by setPassword.
     */
    protected Map<String, Object> params = new HashMap<String, Object>();

    Timer countdownTimer = null;
    long tickPeriod = 1000;
    long tickDelay = 0;

    /**
     * Created with the no-argument constructor, so it delivers on the thread that built the
     * presenter. Message 100, sent from the countdown Timer's background thread, becomes an
     * onCountdownTick call on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 100) {
                onCountdownTick();
            }
        }
    };

    /**
     * Seconds left before the code button is reset; stopCountdown puts it back to 60.
     */
    int countdown = 60;

    @Override
    protected Object initModel() {
        return createModel();
    }

    public RegisterPresenter(Object view) {
        super(view);
    }

    /**
     * Matches the full request URL string against the send-code and validate-code URLs and skips
     * the base class's start handling for those two. For every request it records the start time.
     */
    @Override
    public void onStart(Request request) {

        //短信验证码的接口，不需要显示进度条
        String absoluteUrl = request.getRawCall().request().url().url().toString();
        if (!absoluteUrl.equals(ApiUrls.getSendVerifyCodeUrl()) && !absoluteUrl.equals(ApiUrls.getValidateVerifyCodeUrl())) {
            super.onStart(request);
        }
        lastRequestTime = System.currentTimeMillis();
    }

    /**
     * lastRequestTime is overwritten by each onStart, so the 3-second threshold is measured from
     * the most recent request's start. For example, a reply after 1.2 s never reaches the base
     * class.
     */
    @Override
    public void onFinish() {

        // 请求耗时超过3秒时才交给父类处理
        if (System.currentTimeMillis() - lastRequestTime > 3000) {
            super.onFinish();
        }
    }

    /**
     * Branches first on the reply code. Codes with no branch fall to the last one, which decides
     * by requestType instead.
     */
    @Override
    public void onSuccess(int code, Object result) throws Exception {

        // Base handling runs before any branch, with false as its first argument.
        super.onSuccess(false, code, result);
        if (code == ACTION_SIGN_IN) {
            JWLoginBean loginBean = GsonHolder.getGson().fromJson(result.toString(), JWLoginBean.class);
            if (loginBean != null) {

                InformationCollector.getInstance(getContext()).recordSignInEvent(account, Config.SignInType.SENSEPLATFORM.value(), Config.SingInRes.SUCCESS.value(), Config.Flag.SUCCESS.value());

                // Converts the internal type back to the activity's numbering: 1 (email) is saved
                // as 5 and 0 (phone) as 6. Only phone logins save the area code.
                AppPrefs.saveLoginInfo(getContext(), loginType != 1 ? 6 : 5, account, password);
                if (loginType != 1) {
                    AppPrefs.saveAreaCode(getContext(), areaCode);
                }
                AppPrefs.saveToken(getContext(), loginBean.getToken());
                AppPrefs.updateStatusFromLogin(getContext(), loginBean);

                // The active token is read back from prefs after saveToken, and onActive is called
                // only when that token is non-empty.
                String token = AppPrefs.getActiveToken(getContext());
                AppPrefs.savePerfect(getContext(), loginBean.getPerfect());
                AppPrefs.saveLocked(getContext(), loginBean.getLocked());

                if (token.length() > 0) {
                    ((RegisterModel) getModel()).onActive(token);
                }
                // A locked account goes to profile editing when perfect is 0; otherwise its user
                // info is fetched. An unlocked account goes straight to the home screen with the
                // bundle from getChangeViewBundle.
                if (loginBean.isLocked()) {
                    if (loginBean.getPerfect() == 0) {
                        JWEditUserInfoActivity.start(getContext(), null);
                    } else {
                        ((RegisterModel) getModel()).getMeInfo();
                    }
                } else {
                    getView().goToNewActivity(JWHomeActivity.class, getChangeViewBundle());
                }
            } else {
                InformationCollector.getInstance(getContext()).recordSignInEvent(account, Config.SignInType.SENSEPLATFORM.value(), Config.SingInRes.FAIL_NET.value(), Config.Flag.FAIL.value());
                getView().showToast(getContext().getResources().getString(R.string.Network_Error));
            }
        } else if (code == ACTION_SIGN_IN_DONE) {
            // Handles the user profile reply: it caches the profile in memory and in prefs, opens
            // home with showBlockDialog 3, then clears the tracked fragments.
            JWUserBean bean = GsonHolder.getGson().fromJson(result.toString(), JWUserBean.class);
            if (bean != null) {
                //用户数据模型
                UserCache.setCurrentUser(bean);

                AppPrefs.saveUserInfoJson(JWApplication.getAppContext(), result.toString());

                Bundle bundle = new Bundle();
                bundle.putInt("showBlockDialog", 3);
                getView().goToNewActivity(JWHomeActivity.class, bundle);
                ActivityHelper.clearFragments((Activity) getContext());

                //将用户的基本信息存储在本地
                AppPrefs.saveUserName(getContext(), bean.getNickname());

                // 数据库查询当前用户，如果没有则入库
                User userDB = ManagerProvider.getUserManager(JWApplication.getAppContext()).findByNickname(bean.getNickname());
                // The local row is matched by nickname, so a user is inserted only when no row
                // with that nickname exists yet.
                if (userDB == null) {
                    User user = GsonHolder.getGson().fromJson(result.toString(), User.class);
                    if (user != null) {
                        ManagerProvider.getUserManager(JWApplication.getAppContext()).save(user);
                    }
                }


                //appsFlyer 登录统计
                Map<String, Object> map = new HashMap<>();
                // AppsFlyer gets the uuid as UID, while the Facebook event below gets the numeric
                // id.
                map.put("UID", bean.getUuid());
                map.put("Date", DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                map.put("account", account);
                AppsFlyerLib.getInstance().trackEvent(getContext(), "sign_in", map);

                //facebook日志
                AppEventsLogger logger = AppEventsLogger.newLogger(getContext());
                Bundle bundle_face_book = new Bundle();
                bundle_face_book.putString("UID", "" + bean.getId());
                bundle_face_book.putString("Date", DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                bundle_face_book.putString("account", account);
                logger.logEvent("sign_in", bundle_face_book);
            } else {
                ToastUtils.showToastInDebug(getContext(), "发生了一个不应该的异常,都已经登录成功,却获取不到用户信息");
            }
        } else if (code == this.ACTION_CHECK_PHONE) {

            // Only a JSONObject reply is inspected, and its code field chooses the next step.
            if (result instanceof JSONObject) {
                int status = ((JSONObject) result).getInt("code");
                // 1032 opens the login fragment for the current type, and 1521 shows the
                // already-bound dialog. Any other status shows a dialog for email or continues the
                // phone flow.
                if (status == 1032) {
                    if (loginType == 1) {
                        ((RegisterView) getView()).showFragment(EmailLoginFragment.class);
                    } else {
                        ((RegisterView) getView()).showFragment(PhoneLoginFragment.class);
                    }
                } else if (status == 1521) {
                    ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.phone_or_email_have_bind_tip), true, false);
                } else if (loginType == 1) {
                    ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.other_login_tip), true, false);
                } else {
                    String account = getAccount();
                    String areaCode = getAreaCode();
                    // getAreaCode rebuilds "+886" from the stored "886". With that area code, a
                    // number with leading zeros is checked again without them, e.g. "0912345678"
                    // is resubmitted as "912345678". Because submitPhone then stores the stripped
                    // number as account, this branch cannot repeat.
                    if (!StringUtils.isEmpty(account) && account.startsWith("0") && areaCode.trim().equals("+886")) {
                        String realAccount = account.replaceAll("^(0+)", "");
                        submitPhone(2, areaCode.trim(), realAccount.trim());
                    } else {
                        ((RegisterView) getView()).showFragment(PhoneCodeFragment.class);
                    }
                }
            }
        } else if (code == 5) {

            // Reads account and password from params. For email, the not-verified screen opens and
            // this screen steps back. For phone, a type 1 login is sent at once with the password
            // that setPassword stored encrypted.
            if (loginType == 1) {
                InformationCollector.getInstance(getContext()).recordSignupEvent((String) params.get("account"), Config.SignUpType.MAIL.value(), 0, Config.Flag.SUCCESS.value());

                String account = (String) params.get("account");
                String password = (String) params.get("password");
                JWNotVerifiedActivity.start(getContext(), account, password, loginType, true);
                ((JWLoginAndRegisterActivity) getContext()).onBackPressed();
            } else {
                String account = (String) params.get("account");
                String password = (String) params.get("password");
                ((RegisterModel) getModel()).login(1, account, password, areaCode == null ? "" : areaCode);
            }
            dismissPromptDialog();

        } else if (code == this.ACTION_SEND_CODE) {

            ToastUtils.showDialog(getContext(), getContext().getString(R.string.success_code_send_success), true);
            startCountdown();
        } else if (code == ACTION_SET_PASSWORD) {
            ((RegisterView) getView()).showFragment(PasswordRegisterFragment.class);
        } else {
            // Codes with no branch are told apart by requestType: an upload reply stores the
            // returned path as the avatar, and a resend reply shows a toast.
            if (requestType == this.ACTION_UPLOAD_IMAGE) {

                try {
                    cacheImage(result);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    getView().showToast(getContext().getResources().getString(R.string.Network_Error));
                }

            } else if (requestType == this.ACTION_RESEND_CODE) {
                getView().showToast(getContext().getResources().getString(R.string.success_code_send_success));
            }
            LogUtils.logger.debug(TAG, "--onSuccess");
        }
    }

    /**
     * Steps run in this order: code 5 bookkeeping, then the countdown stop, then errorCode 1035,
     * which returns early for any code, then sign-in and phone-check handling. Anything left goes
     * to the base class with only errorCode.
     */
    @Override
    public void onError(int code, int errorCode, String msg) {

        // For code 5, a 1521 error shows the already-bound dialog. In every case a failed sign-up
        // event is recorded as email or phone according to loginType.
        if (code == 5) {
            if (errorCode == 1521) {
                ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.phone_or_email_have_bind_tip), true, false);
            }
            if (loginType == 1) {
                InformationCollector.getInstance(getContext()).recordSignupEvent((String) params.get("account"), Config.SignUpType.MAIL.value(), 0, Config.Flag.FAIL.value());
            } else {
                InformationCollector.getInstance(getContext()).recordSignupEvent((String) params.get("account"), Config.SignUpType.PHONE.value(), 0, Config.Flag.FAIL.value());
            }
        }

        // sendPhoneCode and verifyPhoneCode both leave requestType at ACTION_CHECK_PHONE, so their
        // failures also stop the countdown.
        if (requestType == this.ACTION_RESEND_CODE || requestType == this.ACTION_CHECK_PHONE) {
            this.stopCountdown();
        }
        if (errorCode == 1035) {

            LogUtils.logger.warn(TAG, "账号未验证,跳转验证页面");
            // Values set by submitPassword or checkEmail win, and params are the fallback when
            // those fields are still null.
            String account = this.account == null ? (String) params.get("account") : this.account;
            String password = this.password == null ? (String) params.get("password") : this.password;
            JWNotVerifiedActivity.start(getContext(), account, password, loginType, false);
            dismissPromptDialog();
            return;
        }
        // 1031 shows the wrong-credentials dialog and stops here. Other sign-in errors are
        // recorded as network failures and continue to the handling below.
        if (code == ACTION_SIGN_IN) {
            if (errorCode == 1031) {
                ToastUtils.showDialogIfActivity(getContext(), getContext().getString(R.string.Server_accountOrPw_error), true, false);

                InformationCollector.getInstance(getContext()).recordSignInEvent(account, Config.SignInType.SENSEPLATFORM.value(), Config.SingInRes.FAIL_PWD.value(), Config.Flag.FAIL.value());
                dismissPromptDialog();
                return;
            } else {
                InformationCollector.getInstance(getContext()).recordSignInEvent(account, Config.SignInType.SENSEPLATFORM.value(), Config.SingInRes.FAIL_NET.value(), Config.Flag.FAIL.value());
            }
        }
        // Phone-check and send-code errors show the invalid-phone dialog only for phone logins,
        // and they are not passed on to the base class.
        if (code == ACTION_CHECK_PHONE || code == this.ACTION_SEND_CODE) {
            if (loginType != 1) {
                ToastUtils.showDialogIfActivity(getContext(), getContext().getString(R.string.Tip_phone_invalid), true, false);
            }
            dismissPromptDialog();
        } else {
            super.onError(errorCode);
        }
    }

    /**
     * @param type      请求类型
     * @param phoneCode 区号 列如中国 +86 ，手机号；传 "0" 时沿用已保存的值
     */
    public void submitPhone(int type, String... phoneCode) {

        // Passing "0" as the first value reuses the stored area code and number. Otherwise both
        // are replaced and the area code loses its plus, e.g. ("+86", "5551234") stores "86" and
        // "5551234".
        if (!phoneCode[0].equals("0")) {
            areaCode = phoneCode[0];//区号
            this.phoneNumber = phoneCode[1]; //手机号
            if (areaCode.startsWith("+")) {
                areaCode = phoneCode[0].substring(1);
            }
        }
        // If either value is empty, nothing is sent; with "0" this happens when no number has been
        // stored yet.
        if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phoneNumber)) {
            getView().showToast(getContext().getResources().getString(R.string.Tip_Phone_empty));
            return;
        } else {
            // prepareParams clears params first, so any earlier verification code or avatar is
            // dropped here.
            prepareParams(phoneNumber, null, areaCode);
            setRequestState(ACTION_CHECK_PHONE, type);

            account = phoneNumber;
            ((RegisterModel) getModel()).exists(phoneNumber, areaCode);
        }
    }

    /**
     * Passed to the home screen after sign-in. The phone_code key carries the account, which may
     * be an email, together with the plain password kept by submitPassword.
     */
    public Bundle getChangeViewBundle() {

        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowChangeView", true);

        bundle.putString("phone_code", account);
        bundle.putString("password", password);
        return bundle;
    }

    /**
     * Repeats the last send with the stored number and the type saved by setRequestState.
     */
    public void resendCode() {
        sendPhoneCode(sendCodeType, "0");
    }

    /**
     * @param type     请求类型
     * @param phoneNum 区号 列如中国 +86 ，手机号；传 "0" 时沿用已保存的值
     */
    public void sendPhoneCode(int type, String... phoneNum) {

        // Unlike submitPhone, this removes the first character without checking it, so callers
        // pass the area code with its plus sign.
        if (!phoneNum[0].equals("0")) {
            areaCode = phoneNum[0];
            this.phoneNumber = phoneNum[1];
            areaCode = areaCode.substring(1);
        }
        if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phoneNumber)) {
            getView().showToast(getContext().getResources().getString(R.string.Tip_Phone_empty));
            return;
        } else {
            ((RegisterModel) getModel()).sendVerificationCode(areaCode, phoneNumber);
            InformationCollector.getInstance(getContext()).recordSignupEvent(phoneNumber, Config.SignUpType.PHONE.value(), 1, Config.Flag.SUCCESS.value());
            // The request is sent before params and requestType are set. prepareParams here also
            // wipes any earlier params.
            prepareParams(phoneNumber, null, areaCode);
            setRequestState(ACTION_CHECK_PHONE, type);
        }
    }

    public void requestPhoneCode(int type) {

        sendPhoneCode(type, "0");
    }

    /**
     * Uses the area code and number stored by an earlier send, and keeps the code in params for
     * the final register request.
     */
    public void verifyPhoneCode(int type, String verification_code) {

        ((RegisterModel) getModel()).validateVerifyCode(areaCode, phoneNumber, verification_code);
        putVerifyCode(verification_code);
        setRequestState(ACTION_CHECK_PHONE, type);
    }

    public void checkEmail(int type, String email) throws Exception {


        // requestType changes before validation, so an invalid email still overwrites it.
        setRequestState(ACTION_CHECK_EMAIL, type);
        if (TextUtils.isEmpty(email) || !CommonUtils.isEmail(email)) {
            getView().showToast(getContext().getResources().getString(R.string.error_email));
            return;
        }

        this.account = email;
        prepareParams(email, null, null);
        ((RegisterModel) getModel()).exists(email, "");

    }

    /**
     * Final registration step: checks the length and characters, puts the AES-encrypted password
     * into params, and posts the whole accumulated map.
     */
    public void setPassword(int type, String newPs) throws Exception {

        if (newPs.length() < 6 || TextUtils.isEmpty(newPs)) {
            getView().showToast(getContext().getResources().getString(R.string.Tip_password_lenth));
            return;
        } else if (!AlphanumericChecker.isValid(newPs)) {
            getView().showToast(getContext().getResources().getString(R.string.error_pasword_2));
            return;
        }
        putPassword(new String(AesUtils.encryptString(newPs)));
        setRequestState(ACTION_SET_PASSWORD_DONE, type);
        ((RegisterModel) getModel()).submitRegister(params);

        // The sign-up log path is phone when params hold a non-blank verifyCode, and email
        // otherwise.
        InformationCollector.getInstance(getContext()).recordSignUpLog(Config.LogDescription.PASSWORD.value(), params.get("verifyCode") == null || TextUtils.isEmpty(params.get("verifyCode").toString().trim()) ? Config.LogPath.EMAIL_SIGN_UP.value() : Config.LogPath.PHONE_SIGN_UP.value());
    }

    /**
     * 登录输入密码
     *
     * @param password
     * @throws Exception
     */
    public void submitPassword(String password) throws Exception {

        // Only the length is checked here. The plain password is kept in the field for saving
        // login info, and the model receives the encrypted one.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            getView().showToast(getContext().getResources().getString(R.string.Tip_password_lenth));
        } else {
            this.password = password;
            state = 1;
            ((RegisterModel) getModel()).login(1, account, new String(AesUtils.encryptString(password)), areaCode == null ? "" : areaCode);
        }
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * Unlike setAccount, this also writes the account into params without clearing them.
     */
    public void saveAccount(String userName) {
        this.account = userName;
        putParam("account", account);
    }

    /**
     * The activity passes 5 for email and 6 for phone. 6 becomes 0 and any other value becomes 1,
     * the value the callbacks test for email.
     */
    public void setLoginType(int loginType) {

        if (loginType == 6) {
            this.loginType = 0;
        } else {
            this.loginType = 1;
        }
    }

    protected void setRequestState(int requestType, int sendCodeType) {
        this.requestType = requestType;
        this.sendCodeType = sendCodeType;
    }

    protected void clearParams() {
        params.clear();
    }

    protected void putParam(String key, Object value) {
        this.params.put(key, value);
    }

    /**
     * Starts a fresh body: clears params, adds the account, the optional password and phoneCode,
     * and always adds the device's area lookup as area.
     */
    protected void prepareParams(String account, String password, String countryCode) {
        clearParams();
        putParam("account", account);
        if (password != null) {
            putPassword(password);
        }
        if (countryCode != null) {
            putParam("phoneCode", countryCode);
        }
        putParam("area", this.getDeviceAreaCode());
    }

    // 密码放入map
    protected void putPassword(String password) {
        putParam("password", password);
    }

    // 头像放入map
    protected void putAvatar(String avatar) {
        putParam("avatar", avatar);
    }

    protected void putVerifyCode(String code) {
        putParam("verifyCode", code);
    }

    /**
     * 上传成功，缓存头像地址
     *
     * @param response 后台返回json
     */
    protected void cacheImage(Object response) throws JSONException {
        LogUtils.logger.info("JWRegisterPresenter", "addCacheImage:" + response.toString());
        // The reply is reparsed from its string form and must contain path; otherwise a
        // JSONException goes to the catch in onSuccess.
        JSONObject jsonObject = new JSONObject(response.toString());
        String uploadResult = jsonObject.getString("path");
        putAvatar(uploadResult);
    }

    /**
     * Any running timer is cancelled and the counter reset to 60 first, so repeated sends restart
     * the countdown rather than overlap. Ticks start at once and repeat every second.
     */
    public void startCountdown() {

        this.stopCountdown();
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(100);
            }
        }, tickDelay, tickPeriod);
    }


    /**
     * Leaves the timer alone when none is running, but always resets the counter.
     */
    public void stopCountdown() {

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdown = 60;
    }

    /**
     * Returns null when the held object is not a BaseView.
     */
    @Override
    public BaseView getView() {
        return object instanceof BaseView ? (BaseView) object : null;
    }

    protected RegisterModel createModel() {
        return new RegisterModel(this);
    }

    /**
     * Each tick lowers the counter and shows it on PhoneCodeFragment: the first tick shows 59s,
     * and the 60th reaches 0, which restores the button text and stops the timer. If another
     * fragment is showing, the countdown stops at once.
     */
    public void onCountdownTick() {

        if (ActivityHelper.getCurrentFragment() instanceof PhoneCodeFragment) {
            countdown--;
            if (countdown > 0) {
                ((PhoneCodeFragment) ActivityHelper.getCurrentFragment()).setButtonText(countdown + "s");
            } else {
                resetCodeButton();
                stopCountdown();
            }
        } else {
            LogUtils.logger.info("JWLoginAndRegisterPresenter", "无法倒计时");
            stopCountdown();
        }
    }

    public String getAccount() {
        return account;
    }

    /**
     * Adds back the plus removed when the value was stored, e.g. a stored "86" returns "+86".
     */
    public String getAreaCode() {
        LogUtils.logger.info(TAG, "getAreaCode area_code : " + areaCode);
        return "+" + areaCode;

    }

    /**
     * Derived from the device's country, not from the stored value.
     */
    public String getDefaultAreaCode() {
        String areaCode = DeviceUtils.getCountryAreaCode(getContext(), this);
        LogUtils.logger.info(TAG, "getDefaultAreaCode area_code : " + areaCode);
        return "+" + areaCode;
    }

    // 获取国家手机区号
    public String getDeviceAreaCode() {
        // Supplies the area field of every body built by prepareParams.
        return DeviceUtils.lookupAreaCode(getContext(), this, false);
    }

    public String getRawAreaCode() {
        return areaCode;
    }

    /**
     * Casts the current fragment to BaseRegisterFragment to set the button text.
     */
    protected void resetCodeButton() {
        ((BaseRegisterFragment) ActivityHelper.getCurrentFragment()).setButtonText(getContext().getResources().getString(R.string.Register_get_code));
    }

    /**
     * Drops ActivityHelper's last tracked fragment, then checks the FragmentManager back stack.
     * When the stack is empty, the tracked fragments are cleared, the view finishes and true is
     * returned. Otherwise false is returned and the caller does its own back handling.
     */
    public boolean handleBack() {

        ActivityHelper.removeLastFragment();
        int size = ((Activity) getContext()).getFragmentManager().getBackStackEntryCount();
        LogUtils.logger.debug(TAG, "返回的count:" + size);
        if (size == 0) {
            ActivityHelper.clearFragments((Activity) getContext());
            getView().finish();
            return true;
        } else {
            return false;
        }
    }
}
