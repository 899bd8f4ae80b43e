/*
 * Drives the reward-claim screen. It forwards user actions to GetGoldModel and, as that model's
 * ResponseCallback, branches on the numeric request id of each reply. Phone binding is a chain:
 * checkPhoneExists stores the number and area code, and the id-17 reply either reports that the
 * number is taken or calls sendVerifyCode with those stored values. An id-3 reply starts a
 * 60-second countdown that writes the remaining seconds to the view's code button through a
 * Handler. An id-81 reply requests the share-bind award, and an id-86 reply shows a dialog and
 * closes the activity after 1.5 seconds.
 */
package com.telrodor.sensenow.view.active;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.lzy.okgo.request.base.Request;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GetGoldPresenter extends BasePresenter implements ResponseCallback {
    /**
     * Number and area code (without "+") from the last checkPhoneExists call, kept so the id-17
     * reply can send the code to them.
     */
    private String phoneNumber;
    private String areaCode;

    /**
     * Countdown ticks fire every 1000 ms with no initial delay, so the first tick comes right
     * after the code is sent.
     */
    Timer countdownTimer = null;
    long countdownPeriod = 1000;
    long countdownDelay = 0;

    /**
     * TimerTask runs on a timer thread, so each tick posts message 100 here to update the view on
     * the thread that created the presenter.
     */
    Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                tickCountdown();
            }
        }
    };

    /**
     * Reset to 60 by every stopCountdown call. With the immediate first tick, the button shows 59s
     * down to 1s, then returns to the get-code text.
     */
    int remainingSeconds = 60; // 倒计时多少秒可以重新获取

    @Override
    protected Object initModel() {
        return createModel();
    }

    public GetGoldPresenter(Object target) {
        super(target);
    }

    protected GetGoldModel createModel() {
        return new GetGoldModel(this);
    }

    @Override
    public void onStart(Request request) {
        // The base start handling runs for every request except the withdrawal-info load, which is
        // matched by an exact comparison of the full URL string.
        if (!request.getRawCall().request().url().url().toString().equals(
                ApiUrls.getWithdrawalInfoUrl())) {
            super.onStart(request);
        }
    }

    @Override
    public void onSuccess(int url_id, Object obj) throws Exception {
        super.onSuccess(false, url_id, obj);
        LogUtils.logger.info(TAG, "onSuccess statusCode : " + url_id);

        // Replies are dispatched by request id; ids not listed here get only the base success
        // handling above.
        if (url_id == 83) {
            JWWithdrawInfoBean withdrawInfo =
                    GsonHolder.getGson().fromJson(obj.toString(), JWWithdrawInfoBean.class);
            ((GetGoldView) this.getView()).showWithdrawInfo(withdrawInfo);
        } else if (url_id == 81) {
            try {
                // The share check id is stored as text in config; if it is not a valid number, the
                // trace is printed and no award is requested.
                requestShareBindAward(Long.parseLong(ConfigUtils.getShareCheckId(this.getContext())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (url_id == 3) { // 验证码请求
            ToastUtils.showDialog(this.getContext(),
                    this.getContext().getString(R.string.success_code_send_success), true);
            startCountdown();
        } else if (url_id == 86) { // 领取成功
            ToastUtils.showDialog(this.getContext(),
                    this.getContext().getResources().getString(R.string.gold_get_success), true);
            // 延迟finish
            scheduleFinishActivity();
        } else if (url_id == 17) {
            // Only JSONObject payloads are inspected. Codes 1032 and 1521 show a dialog, and any
            // other code sends the verification code to the number stored by checkPhoneExists. A
            // missing "code" key makes getInt throw, and that exception leaves onSuccess.
            if (obj instanceof JSONObject) {
                JSONObject jobj = (JSONObject) obj;
                int errCode = jobj.getInt("code");
                if (errCode == 1032) {
                    ToastUtils.showDialogIfActivity(this.getContext(),
                            this.getContext().getResources().getString(R.string.Server_account_exist),
                            true, false);
                } else if (errCode == 1521) { // 号码被绑定
                    ToastUtils.showDialogIfActivity(this.getContext(),
                            this.getContext().getResources().getString(
                                    R.string.phone_or_email_have_bind_tip), true, false);
                } else { // 未被绑定才可以发送验证码
                    sendVerifyCode(areaCode, phoneNumber);
                }
            }
        }
    }

    @Override
    public void onError(int id, int statusCodeOrErrorCode, String error) {
        LogUtils.logger.info(TAG, "onError statusCode : " + id);
        // For id 3, only codes 1011 and 1502 get their own dialog and return early; other codes
        // fall through to the base error handling below.
        if (id == 3) { // 验证码请求错误
            if (statusCodeOrErrorCode == 1011) {
                dismissPromptDialog();
                ToastUtils.showDialogIfActivity(this.getContext(), this.getContext().getResources().getString(R.string.invalid_phone_number), true, false);
                return;
            } else if (statusCodeOrErrorCode == 1502) {
                dismissPromptDialog();
                ToastUtils.showDialogIfActivity(this.getContext(), this.getContext().getResources().getString(R.string.phone_is_exist), true, false);
                return;
            }
        } else if (id == 86) {
            // Every id-86 error returns after its dialog, so the base error handling never runs
            // for it. Codes 1502 and 1205 get one message and all other codes get a generic
            // failure message.
            dismissPromptDialog();

            if (statusCodeOrErrorCode == 1502
                    || statusCodeOrErrorCode == 1205) {
                ToastUtils.showDialogIfActivity(this.getContext(),
                        this.getContext().getResources().getString(R.string.get_gold_error),
                        true, false);
            } else {
                ToastUtils.showDialogIfActivity(this.getContext(),
                        this.getContext().getResources().getString(R.string.gold_get_failed),
                        true, false);
            }
            return;
        }

        super.onError(statusCodeOrErrorCode);
    }

    private void scheduleFinishActivity() {
        // A fresh Timer is created per call and fires once after 1500 ms, giving the success
        // dialog time to be seen before the screen closes.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The activity is looked up again when the timer fires and finish is posted to the
                // UI thread. If the target is not a BaseActivity, nothing happens.
                BaseActivity activity = getBaseActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getBaseActivity().finish();
                        }
                    });
                }
            }
        }, 1500);
    }

    public BaseActivity getBaseActivity() {
        // Returns the presenter's target only when it is a BaseActivity, and null otherwise.
        if (object instanceof BaseActivity) {
            return (BaseActivity) object;
        } else {
            return null;
        }
    }

    public void startCountdown() {
        // Cancelling first means repeated successful sends never stack two timers, and the count
        // restarts at 60.
        stopCountdown();

        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                tickHandler.sendEmptyMessage(100);
            }
        }, countdownDelay, countdownPeriod);
    }

    public void stopCountdown() {
        if (null != countdownTimer) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // The count is reset even when no timer was running.
        remainingSeconds = 60;
    }

    /**
     * Each tick decrements first, so the text reads 59s on the first tick. When the count reaches
     * 0, the get-code text is restored and the timer is cancelled.
     */
    public void tickCountdown() {
        remainingSeconds--;
        if (remainingSeconds > 0) {
            ((GetGoldView) this.getView()).setVerifyCodeText(remainingSeconds + "s");
        } else {
            // 还原原始状态
            showGetCodeText();
            stopCountdown();
        }
    }

    protected void showGetCodeText() {
        ((GetGoldView) this.getView()).setVerifyCodeText(this.getContext().getResources().getString(
                R.string.Register_get_code));
    }

    /**
     * Both sides are trimmed. The activity uses this test to tell the idle button from a countdown
     * label such as "42s".
     */
    public boolean isGetCodeButtonText(String text) {
        return text.trim().equals(this.getContext().getResources().getString(
                R.string.Register_get_code).trim());
    }

    // 获取默认的区号
    public String getDefaultAreaCode() {
        String areaCode = DeviceUtils.getAreaCode(this.getContext(), this);
        LogUtils.logger.info(TAG, "getDefaultAreaCode area_code : " + areaCode);
        // The device area code is prefixed with "+" for display; the bind, send and existence
        // calls strip one leading "+" again.
        return "+" + areaCode;
    }

    // 请求提现信息
    public void loadWithdrawalInfo() {
        ((GetGoldModel) getModel()).getWithdrawalsInfo();
    }

    // 绑定手机
    public void bindPhone(String areaCode, String phoneNumber, String verifyCode) {
        // Unlike sendVerifyCode, no empty check is made here, and a null area code would throw at
        // startsWith.
        if (areaCode.startsWith("+")) {
            areaCode = areaCode.substring(1);
        }
        ((GetGoldModel) getModel()).bindPhone(areaCode, phoneNumber, verifyCode);
    }

    // 发送验证码
    public void sendVerifyCode(String areaCode, String phoneNumber) {
        // Missing input shows a toast and sends nothing.
        if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phoneNumber)) {
            getView().showToast(this.getContext().getResources().getString(
                    R.string.Tip_Phone_empty));
            return;
        }

        if (!StringUtils.isEmpty(areaCode) && areaCode.startsWith("+")) {
            areaCode = areaCode.substring(1);
        }
        ((GetGoldModel) getModel()).sendVerificationCode(areaCode, phoneNumber);
    }

    // 领取奖励
    public void requestShareBindAward(long bindUserId) {
        ((GetGoldModel) getModel()).getShareBindAward(bindUserId);
    }

    // 判断手机号是否存在
    public void checkPhoneExists(String phoneNumber, String areaCode) {
        if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phoneNumber)) {
            getView().showToast(this.getContext().getResources().getString(
                    R.string.Tip_Phone_empty));
            return;
        }
        // Only one leading "+" is removed, so "+886" becomes "886".
        if (!StringUtils.isEmpty(areaCode) && areaCode.startsWith("+")) {
            areaCode = areaCode.substring(1);
        }
        // These are saved before the request so the id-17 reply can reuse them to send the code.
        this.phoneNumber = phoneNumber;
        this.areaCode = areaCode;
        ((GetGoldModel) getModel()).exists(phoneNumber, areaCode);
    }
}
