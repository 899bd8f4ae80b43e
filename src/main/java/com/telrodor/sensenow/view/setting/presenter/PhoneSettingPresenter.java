/*
 * Runs the phone, password, feedback, avatar, withdrawal-info and sign-out parts of the settings
 * screens. Each action calls a SettingRequest model that reports back through onSuccess or
 * onError, which branch on the numeric business code to update the view, navigate, or show a
 * dialog. The view is cast to a different callback interface per code, so the attached view must
 * implement whichever one a given reply uses. In the code flow, checkPhoneExists saves the
 * account, reply 17 then calls sendCode with it, and reply 3 starts a 60-second countdown that a
 * Timer drives through the Handler. verifyPhoneCode saves its inputs, and buildVerifyArgs passes
 * them on when reply 4 arrives.
 */
package com.telrodor.sensenow.view.setting.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garrarix.lovanow.R;
import com.google.gson.reflect.TypeToken;
import com.zaldenor.lifecycle.ActivityStack;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.base.photo.PhotoSelectPresenter;
import com.telrodor.sensenow.bean.JWFeedbackBean;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;
import com.telrodor.sensenow.common.utils.AesUtils;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.view.imageSelect.model.Image;
import com.telrodor.sensenow.view.login.bind.BindPhonePwdView;
import com.telrodor.sensenow.view.login.bind.JWLoginBindPhonePWDActivity;
import com.telrodor.sensenow.view.setting.SettingRequest;
import com.telrodor.sensenow.view.setting.activity.JWBindPhoneActivity;
import com.telrodor.sensenow.view.setting.callback.CompletionCallback;
import com.telrodor.sensenow.view.setting.callback.ResultCallback;
import com.telrodor.sensenow.view.setting.callback.SettingCallback;
import com.telrodor.sensenow.view.setting.callback.UserInfoCallback;
import com.telrodor.sensenow.view.setting.callback.WithdrawInfoCallback;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PhoneSettingPresenter extends PhotoSelectPresenter implements ResponseCallback {

    /**
     * timer is non-null only while a countdown runs. The zero delay makes the first tick fire at
     * once, then once every 1000 ms. stopCountdown puts countdown back to 60.
     */
    Timer timer = null;
    long period = 1000;
    long delay = 0;
    int countdown = 60;

    /**
     * account and checkedAreaCode come from checkPhoneExists and are reused when reply 17 triggers
     * sendCode.
     */
    private String account;
    private String checkedAreaCode;
    private String areaCode;
    /**
     * areaCode, phoneNumber and verifyCode come from verifyPhoneCode and are read back by
     * buildVerifyArgs.
     */
    private String phoneNumber;
    private String verifyCode;

    /**
     * Set true by onImagesSelected and false by onPhotoPathReady, so it reflects whichever
     * selection path ran last.
     */
    private boolean isMultiPhoto = false;

    // Receives the timer ticks on the main thread to update the countdown
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 100 is the only one posted, sent by the countdown TimerTask.
            if (msg.what == 100){
                tickCountdown();
            }
        }
    };

    public PhoneSettingPresenter(Object view){
        super(view);
    }


    @Override
    protected Object initModel()  {
        return createModel();
    }

    protected SettingRequest createModel() {
        // The model gets this presenter as its callback, so every reply returns to onSuccess and
        // onError here.
        return new SettingRequest(this);
    }


    // Only these requests go through the default start handling
    @Override
    public void onStart(Request request) {
        // Matches the full request URL. Requests not listed, such as the code send, existence
        // check and upload, skip the base start handling.
        String url = request.getRawCall().request().url().url().toString();
        if (url.equals(ApiUrls.getSignoutUrl()) || url.equals(ApiUrls.getPasswordUrl()) || url.equals(ApiUrls.getFeedbackUrl())
                || url.equals(ApiUrls.getBindPhoneUrl()) || url.equals(ApiUrls.getUnbindPhoneUrl())){
            super.onStart(request);
        }
    }

    @Override
    public void onSuccess(int businessNo, Object object) throws Exception {
        super.onSuccess(false, businessNo, object);
        LogUtils.logger.info(TAG, "statusCode : " + businessNo);

        // Each business code identifies which request replied. Any code not listed falls through
        // to the last branch, which reads the reply as an upload result.
        if (businessNo == 54){
            ((CompletionCallback)getView()).onComplete();
        } else if (businessNo == 12){

            // Saves the new token from reply 12, then re-sends the stored push token only when one
            // exists.
            String token = new JSONObject(object.toString()).getString("token");
            AppPrefs.saveToken(getContext(), token);

            String pushToken = AppPrefs.getActiveToken(getContext());
            if (pushToken.length() > 0) {
                ((SettingRequest)getModel()).onActive(pushToken);
            }

            // Compares simple class names of the top activity. On the bind-phone-password screen
            // the view submits the phone binding instead of showing success and closing.
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null && activity.getClass().getSimpleName().equals(JWLoginBindPhonePWDActivity.class.getSimpleName())){
                ((BindPhonePwdView)getView()).submitBindPhone();
            } else {
                ToastUtils.showDialogOnThread(getBaseActivity(), getBaseActivity().getResources().getString(R.string.Tip_modifySuccess), true, true);
                toDelayFinish(getBaseActivity());
            }

        } else if (businessNo == 55){

            ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.Feedback_success), true, true);
            toDelayFinish(getBaseActivity());

        } else if (businessNo == 83){

            JWWithdrawInfoBean bean = GsonHolder.getGson().fromJson(object.toString(), JWWithdrawInfoBean.class);

            ((WithdrawInfoCallback)getView()).showWithdrawInfo(bean);
        } else if (businessNo == 81){

            if (getView() instanceof BindPhonePwdView){
                ((BindPhonePwdView)getView()).finishWithDelay();
            } else {
                ToastUtils.showDialog(getBaseActivity(), getBaseActivity().getResources().getString(R.string.phone_bind_success), true);
                toDelayFinish(getBaseActivity());
            }


        } else if (businessNo == 82){

            Bundle bundle = new Bundle();
            // Opens JWBindPhoneActivity with bindPhoneType 2, then closes the current screen.
            bundle.putInt("bindPhoneType",2);
            getBaseActivity().goToNewActivity(JWBindPhoneActivity.class, bundle);

            getBaseActivity().finish();

        } else if (businessNo == 3){

            ToastUtils.showDialog(getContext(), getContext().getString(R.string.success_code_send_success), true);
            startCountdown();
        } else if (businessNo == 17){

            // Reply 17 acts only on a JSONObject payload. Codes 1032 and 1521 show a message, and
            // any other code sends a code to the saved number. For example,
            // checkPhoneExists("5551234", "+86") saved "86", so sendCode("86", "5551234") runs.
            if (object instanceof JSONObject){
                int code = ((JSONObject)object).getInt("code");
                if (code == 1032){
                    ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.Server_account_exist), true, false);
                } else if (code == 1521){
                    ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.phone_or_email_have_bind_tip), true, false);
                } else {
                    sendCode(checkedAreaCode, account);
                }
            }

        } else if (businessNo == 4){

            // The arguments are those stored by the last verifyPhoneCode call.
            getView().goToNewActivity(JWLoginBindPhonePWDActivity.class, buildVerifyArgs());
            if (getBaseActivity() != null){
                getBaseActivity().finish();
            }
        } else if (businessNo == 21){
            onSignOutCallBack(200, object);
        } else if (businessNo == 9){
            // Only the first user in the list is saved and shown. An empty or null list changes
            // nothing.
            List<User> users = GsonHolder.getGson().fromJson(object.toString(), new TypeToken<List<User>>(){}.getType());
            if (users != null && users.size() > 0){
                ManagerProvider.getUserManager(JWApplication.getAppContext()).saveUser(users.get(0));

                ((UserInfoCallback)getView()).showUser(users.get(0));
            }
        } else {
            // Fallback branch that expects a "path" field, as returned by the avatar upload.
            String imagePath = new JSONObject(object.toString()).getString("path");

            ((SettingCallback)getView()).onPhotoUploaded(imagePath);
        }
    }

    @Override
    public void onError(int businessNo, int statusCode, String error) {
        LogUtils.logger.error(TAG, "onError code : " + statusCode);
        // On the bind-phone-password screen, reply 12 errors skip the old-password message. All
        // unmatched cases reach super.onError with the status code.
        if (businessNo == 12){

            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null && activity.getClass().getSimpleName().equals(JWLoginBindPhonePWDActivity.class.getSimpleName())){

            } else {
                if (statusCode == 1012){
                    dismissPromptDialog();
                    ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.Tip_password_oldPW_error), true, false);
                    return;
                }
            }

        } else if (businessNo == 3){

            // Only 1011 and 1502 get their own messages for the code-send reply, and each returns
            // early.
            if (statusCode ==  1011){

                dismissPromptDialog();
                ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.invalid_phone_number), true, false);
                return;
            } else if (statusCode == 1502){
                dismissPromptDialog();
                ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.phone_is_exist), true, false);
                return;
            }
        }

        super.onError(statusCode);

    }

    public BaseActivity getBaseActivity(){
        // Returns the held object only when it is a BaseActivity, otherwise null.
        if (object instanceof BaseActivity){
            return (BaseActivity)object;
        }
        return null;
    }

    @Override
    public void onPhotoPathReady(String path) {
        // The picked photo is previewed only for a SettingCallback view, but it is uploaded for
        // any view.
        isMultiPhoto = false;
        LogUtils.logger.info(TAG, "onPhotoFinish image path : " + path);

        if (getView() instanceof SettingCallback){
            ((SettingCallback)getView()).onPhotoSelected(path);

            ((SettingCallback)getView()).showPhotoPreview(path);
        }

        File file = new File(path);
        uploadAvatar(file);
    }

    @Override
    public void onImagesSelected(ArrayList arrayList) {
        super.onImagesSelected(arrayList);

        // For an empty list the flag is still set, but nothing is uploaded and the view is not
        // updated.
        isMultiPhoto = true;
        LogUtils.logger.info(TAG, "onPhotoFinish arrayList size : " + arrayList.size());
        if (arrayList == null || arrayList.size() == 0){
            return;
        }
        // Each image is uploaded as its own request, and the view then receives the whole list.
        // The view is cast to SettingCallback for that.
        for (Image image : (ArrayList<Image>) arrayList){

            LogUtils.logger.info(TAG, "onPhotoFinish image path : " + image.path);
            File file;
            if (getView() instanceof SettingCallback){
                file = new File(image.path);
            } else {
                file = new File(image.path);
            }

            uploadAvatar(file);
        }
        ((SettingCallback)getView()).showSelectedPhotos(arrayList);

        ((SettingCallback)getView()).showSelectedAlbum(arrayList);
    }

    @Override
    public void onDelete() {
        super.onDelete();
        LogUtils.logger.info(TAG, "onPhotoDelete...");

        ((SettingCallback)getView()).onPhotoDeleted();
    }

    public String getAreaCode(){
        String code = DeviceUtils.getAreaCode(getContext(), this);
        LogUtils.logger.info(TAG, "getDefaultAreaCode area_code : " + code);
        // Adds the plus sign, so "86" becomes "+86". sendCode, checkPhoneExists and bindNewPhone
        // strip it off again.
        return "+" + code;
    }


    public void startCountdown() {
        // Cancelling first means a repeated send restarts from 60 and never leaves two timers
        // ticking.
        stopCountdown();

        timer = new Timer();
        // The task runs on the Timer's own thread, so it only posts a message and leaves view
        // updates to the handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(100);
            }
        }, delay, period);
    }

    public void stopCountdown() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        countdown = 60;
    }

    public void tickCountdown() {
        // Trace: the first tick turns 60 into 59 and shows "59s". The 59th tick shows "1s". The
        // 60th tick reaches 0, restores the button text and stops the timer.
        countdown--;
        if (countdown > 0){
            if (getView() instanceof ResultCallback){
                ((ResultCallback)getView()).onResult(countdown + "s");
            } else if (getView() instanceof BindPhonePwdView){
                ((BindPhonePwdView)getView()).setCodeButtonText(countdown + "s");
            }
        } else {
            resetCodeButton();
            stopCountdown();
        }
    }

    protected void resetCodeButton(){
        // Restores the get-code label on whichever supported view type is attached.
        if (getView() instanceof ResultCallback){
            ((ResultCallback)getView()).onResult(getContext().getResources().getString(R.string.Register_get_code));
        } else if (getView() instanceof BindPhonePwdView){
            ((BindPhonePwdView)getView()).setCodeButtonText(getContext().getResources().getString(R.string.Register_get_code));
        }
    }

    public boolean isGetCodeText(String text){
        // Compares trimmed text to the trimmed get-code label, which tells callers whether a
        // countdown is running.
        return text.trim().equals(getContext().getResources().getString(R.string.Register_get_code).trim());
    }

    public boolean isGetCodeHint(String hint){
        // Same check as isGetCodeText, applied to a hint.
        return hint.trim().equals(getContext().getResources().getString(R.string.Register_get_code).trim());
    }

    public void sendCode(String areaCode, String phone){
        // Both the area code and the phone number are required; either one empty only shows a
        // prompt.
        if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phone)){
            getView().showToast(getContext().getResources().getString(R.string.Tip_Phone_empty));
            return;
        }
        if (!StringUtils.isEmpty(areaCode)){
            // Strips one leading plus, so "+86" is sent as "86".
            if (areaCode.startsWith("+")){
                areaCode = areaCode.substring(1);
            }
        }
        ((SettingRequest)getModel()).sendVerificationCode(areaCode, phone);
    }

    public boolean isMultiPhoto() {
        return isMultiPhoto;
    }

    public void bindPhone(String areaCode, String phone) {
        ((SettingRequest)getModel()).changePassword3(areaCode, phone);
    }

    public void uploadAvatar(File file) {
        ((SettingRequest)getModel()).uploadFile(file);
    }

    public void submitFeedback(JWFeedbackBean bean) {
        ((SettingRequest)getModel()).submitFeedback(bean);
    }

    public void bindNewPhone(String areaCode, String phone, String verifyCode) {

        // Removes a leading plus before binding, for example "+44" becomes "44".
        if (areaCode.startsWith("+")){
            areaCode = areaCode.substring(1);
        }
        ((SettingRequest)getModel()).bindPhone(areaCode, phone, verifyCode);
    }

    public void unbindPhone(String areaCode, String phone, String verifyCode) {
        ((SettingRequest)getModel()).unbindPhone(areaCode, phone, verifyCode);
    }

    public void requestWithdrawalsInfo() {
        ((SettingRequest)getModel()).getWithdrawalsInfo();
    }

    public void checkPhoneExists(String account, String areaCode) {

        if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(account)){
            getView().showToast(getContext().getResources().getString(R.string.Tip_Phone_empty));
            return;
        }
        if (!StringUtils.isEmpty(areaCode)){
            if (areaCode.startsWith("+")){
                areaCode = areaCode.substring(1);
            }
        }

        // Saved so that reply 17 can send the code to the same number.
        this.account = account;
        this.checkedAreaCode = areaCode;
        ((SettingRequest)getModel()).exists(account, areaCode);
    }

    public void verifyPhoneCode(String areaCode, String phone, String verifyCode) {
        // Stored as given, including any plus, and handed on unchanged through buildVerifyArgs.
        this.areaCode = areaCode;
        this.phoneNumber = phone;
        this.verifyCode = verifyCode;

        ((SettingRequest)getModel()).validateVerifyCode(areaCode, phone, verifyCode);
    }

    public Bundle buildVerifyArgs(){
        // The keys "area_code", "phone_code" and "verifyCode" are what the bind-phone-password
        // screen receives.
        Bundle args = new Bundle();
        args.putString("area_code", areaCode);
        args.putString("phone_code", phoneNumber);
        args.putString("verifyCode", verifyCode);
        return args;
    }

    public void changePassword(String newPWD, String confirmPWD) {

        try {
            ((SettingRequest)getModel()).changePassword(new String(AesUtils.encryptString(newPWD)),new String(AesUtils.encryptString(confirmPWD)));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void logOut(){
        ((SettingRequest)getModel()).loginOut();
    }

}
