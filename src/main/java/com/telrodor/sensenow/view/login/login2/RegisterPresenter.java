/*
 * Coordinates email or phone registration requests and handles the replies to them. Setters fill a
 * shared params map (account, password, area, avatar) that the request methods read when they call
 * RegisterModel. setPendingRequest records which request is outstanding, so that replies whose
 * status code has no branch of its own can still be told apart. onSuccess handles status 6 by
 * storing the session, 7 by caching the user and opening home, and 17 by handling the
 * existence-check result. Any other code falls back to pendingRequest. The base onFinish is
 * reached only when a request took longer than three seconds.
 */
package com.telrodor.sensenow.view.login.login2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.zaldenor.log.Config;
import com.zaldenor.log.util.DateUtils;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.ActivityHelper;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.login.bean.JWLoginBean;
import com.telrodor.sensenow.view.login.login2.register.RegisterModel;
import com.telrodor.sensenow.view.login.setting.JWEditUserInfoActivity;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter extends BasePresenter implements ResponseCallback {

    /**
     * Shared request parameters. putLoginParams clears the map, so setting a new account drops any
     * stale password or avatar.
     */
    protected Map<String, Object> params = new HashMap<String, Object>();
    public final int modeEmail = 1;

    //获取用户信息
    public final int codeUserInfo = 7;

    public final int requestRegister = 16;
    public final int requestBindCheck = 19;

    public final int requestUpload = 20;
    public final int requestSendCode = 21;
    public final int requestCheckExists = 22;

    int statusFlag = 0;


    //0:手机号注册  1:邮箱注册
    int emailMode = 1;

    int pendingType = 0;
    /**
     * This holds the constant of the last request started through setPendingRequest, and it is
     * read only in the fallback branch of onSuccess.
     */
    int pendingRequest = 0;

    private String accountName;
    private String password;
    private String areaCode;
    long startTime;

    @Override
    protected Object initModel() {
        return createModel();
    }

    public RegisterPresenter(Object view) {
        super(view);
    }


    @Override
    public void onStart(Request request) {
        super.onStart(request);
        // The start time is stamped for every request, so onFinish can measure how long the
        // request took.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onFinish() {
        // For example, a reply after 1200 ms skips super.onFinish, while a reply after 3500 ms
        // calls it.
        if (System.currentTimeMillis() - startTime > 3000) {
            super.onFinish();
        }
    }

    @Override
    public void onSuccess(int statusCode, Object rst) throws Exception {
        super.onSuccess(rst);
        LogUtils.logger.info(TAG, "onSuccess statusCode : " + statusCode + " rst : " + rst.toString());


        if (statusCode == 6) {
            JWLoginBean bean = GsonHolder.getGson().fromJson(rst.toString(), JWLoginBean.class);
            if (bean != null) {
                InformationCollector.getInstance(getContext()).recordSignInEvent(accountName, Config.SignInType.SENSEPLATFORM.value(), Config.SingInRes.SUCCESS.value(), Config.Flag.SUCCESS.value());
                // The login type is saved as 5 in email mode and 6 in phone mode, matching the
                // values that setEmailMode accepts. Unlike the OAuth path, the password is stored
                // here. The area code is saved only in phone mode.
                AppPrefs.saveLoginInfo(getContext(), emailMode == modeEmail ? 5 : 6, accountName, password);
                if (emailMode != modeEmail) {
                    AppPrefs.saveAreaCode(getContext(), areaCode);
                }
                AppPrefs.saveToken(getContext(), bean.getToken());
                AppPrefs.updateStatusFromLogin(getContext(), bean);


                String activeToken = AppPrefs.getActiveToken(getContext());
                AppPrefs.savePerfect(getContext(), bean.getPerfect());
                AppPrefs.saveLocked(getContext(), bean.getLocked());
                if (activeToken.length() > 0) {
                    ((RegisterModel) getModel()).onActive(activeToken);
                }
                // When isLocked is false, the home screen opens with the account and password from
                // buildResultBundle.
                if(bean.isLocked()){
                    if (bean.getPerfect() == 0) {//没有完成完善资料操作
                        JWEditUserInfoActivity.start(getContext(),(JWUserBean) null);
                    } else {
                        ((RegisterModel) getModel()).getMeInfo();//获取用户信息
                    }
                }else{
                    getView().goToNewActivity(JWHomeActivity.class, buildResultBundle());
                }


            } else {
                InformationCollector.getInstance(getContext()).recordSignInEvent(accountName, Config.SignInType.SENSEPLATFORM.value(), Config.SingInRes.FAIL_NET.value(), Config.Flag.FAIL.value());
                getView().showToast(getContext().getResources().getString(R.string.Network_Error));
            }

            // This runs for both a parsed and an unparsed bean, so the screen closes even after
            // the network-error toast.
            ActivityHelper.finishActivity((Activity) getContext());

        } else if (statusCode == codeUserInfo) {
            JWUserBean bean = GsonHolder.getGson().fromJson(rst.toString(), JWUserBean.class);
            if (bean != null) {
                UserCache.setCurrentUser(bean);
                // The raw JSON is saved through the application context instead of the presenter's
                // context.
                AppPrefs.saveUserInfoJson(JWApplication.getAppContext(), rst.toString());
                Bundle bundle=new Bundle();
                bundle.putInt("showBlockDialog",3);
                getView().goToNewActivity(JWHomeActivity.class,bundle);
                ActivityHelper.finishActivity((Activity) getContext());

                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("UID", bean.getUuid());
                eventValue.put("Date", DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                eventValue.put("account", accountName);
                AppsFlyerLib.getInstance().trackEvent(getContext(), "sign_in", eventValue);
                AppEventsLogger logger = AppEventsLogger.newLogger(getContext());
                Bundle params=new Bundle();
                params.putString("UID",""+bean.getId());
                params.putString("Date",DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                params.putString("account", accountName);
                logger.logEvent("sign_in",params);
            } else {
                ToastUtils.showToastInDebug(getContext(),"发生了一个不应该的异常,都已经登录成功,却获取不到用户信息");

            }

        } else if (statusCode == 17) {
            // Code 1032 stores the account from params and, in email mode only, opens the email
            // login screen. Code 1521 shows the already-bound dialog, and any other code does
            // nothing.
            if (rst instanceof JSONObject) {
                int code = ((JSONObject) rst).getInt("code");
                if (code == 1032) {
                    String account = (String) params.get("account");
                    AppPrefs.saveAccount(getContext(), account);

                    if (emailMode == modeEmail) {
                        navigateTo(getContext(), JWEmailLoginActivity.class);

                    }
                } else if (code == 1521) {
                    ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.phone_or_email_have_bind_tip), true, false);

                }
            }

        } else {
            // Replies with an unmatched status code are interpreted through pendingRequest. A bind
            // check stores the returned "path" as the avatar, and a send-code request shows a
            // success toast. Any other pending value only logs.
            if (pendingRequest == requestBindCheck) {
                try {
                    cacheImage(rst);
                } catch (JSONException e) {
                    e.printStackTrace();
                    getView().showToast(getContext().getResources().getString(R.string.Network_Error));
                }
            }
            if (pendingRequest == requestSendCode) {
                getView().showToast(getContext().getResources().getString(R.string.send_successfuly));
            }

            LogUtils.logger.debug(TAG, "--onSuccess");
        }
    }


    @Override
    public void onError(int requestCode, int statusFlag, String errorMsg) {
        if (requestCode == 5) {
            if (statusFlag == 1521) {
                ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.phone_or_email_have_bind_tip), true, false);

            }
            if (emailMode == modeEmail) {
                InformationCollector.getInstance(getContext()).
                        recordSignupEvent((String) params.get("account"), Config.SignUpType.MAIL.value(), 0, Config.Flag.FAIL.value());
            } else {
                InformationCollector.getInstance(getContext()).
                        recordSignupEvent((String) params.get("account"), Config.SignUpType.PHONE.value(), 0, Config.Flag.FAIL.value());
            }
        }

        if (statusFlag == 1035) {
            ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.Tip_login_email_notVerify), true, false);

            dismissPromptDialog();
        } else {
            super.onError(statusFlag);
        }
    }

    /**
     * The home screen receives the account and password so it can show the change view.
     */
    public Bundle buildResultBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowChangeView", true);
        bundle.putString("phone_code", accountName);
        bundle.putString("password", password);
        return bundle;
    }

    public void requestSendCode(int type) {
        ((RegisterModel) getModel()).resendEmailVerification(params.get("account"));
        setPendingRequest(requestSendCode, type);
    }

    public void requestCheckExists(int type) {
        String account = (String) params.get("account");
        String password = (String) params.get("password");
        try {
            ((RegisterModel) getModel()).exists(account, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setPendingRequest(requestCheckExists, type);
    }

    public void navigateTo(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    public void setAccount(String account) {
        this.accountName = account;
        LogUtils.logger.info(TAG, "设置账号信息");
        // putLoginParams clears the map, so setPassword must be called after setAccount. Otherwise
        // the password is dropped from params, although the password field still holds it.
        putLoginParams(account, null, null);
    }

    public void setPassword(String password) {
        this.password = password;
        putPassword(password);
    }

    public void setEmailMode(int mode) {
        // Mode 6 selects phone (0), and any other value selects email (1). For example, 5 gives
        // email.
        if (mode == 6) {
            emailMode = 0;
        } else {
            emailMode = 1;

        }
    }

    public String getAccount() {
        return accountName;
    }


    protected void setPendingRequest(int request, int type) {
        pendingRequest = request;
        pendingType = type;
    }

    protected void clearParams() {
        params.clear();
    }

    protected void putParam(String key, Object value) {
        params.put(key, value);
    }

    /**
     * The map is rebuilt from scratch. Password and phoneCode are added only when they are
     * non-null, and area is always added.
     */
    protected void putLoginParams(String account, String password, String areaCode) {
        clearParams();
        putParam("account", account);
        if (password != null) {
            putPassword(password);
        }
        if (areaCode != null) {
            putParam("phoneCode", areaCode);
        }
        putParam("area", getArea());
    }

    public String getArea() {
        String area = DeviceUtils.getArea(getContext(), this, false);
        return area;
    }


    protected void putPassword(String password) {
        putParam("password", password);
    }

    protected void putAvatar(String url) {
        putParam("avatar", url);
    }


    /**
     * rst is reparsed from its string form. A missing "path" key throws JSONException, which the
     * caller in onSuccess turns into a network-error toast.
     */
    protected void cacheImage(Object rst) throws JSONException {
        LogUtils.logger.info("JWRegisterPresenter", "addCacheImage:" + rst.toString());
        JSONObject jsonObject = new JSONObject(rst.toString());
        String localPath = jsonObject.getString("path");
        putAvatar(localPath);

    }


    protected RegisterModel createModel() {
        return new RegisterModel(this);
    }
}
