package com.telrodor.sensenow.view.login.login2.register.fragments;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.log.Config;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.CommonUtil;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.view.login.login2.JWOverEighteenActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 注册）输入手机号码+验证码界面
 */
public class PhoneCodeFragment extends BaseRegisterFragment {

    private TextView sendCodeButton;
    private TextView phoneText ;
    private TextView areaCodeText ;
    private RelativeLayout nextButton;
    private TextView nextText ;
    private EditText codeInput;
    private ScrollView scrollView;

    @Override
    public void todo() {
        initViews();
        // Age gate. It opens only when the stored flag is false and uses request code 1001.
        if (!AppPrefs.isOverEighteen(getActivity())) {
            goToNewActivityForResult(JWOverEighteenActivity.class,1001);
        }
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_phone_register_code;
    }


    @Override
    public void initViews() {
        super.initViews();
        codeInput =  view.findViewById(R.id.et_verifycode);
        sendCodeButton =  view.findViewById(R.id.tv_get_verifycode);
        // This fragment relies on codeWatcher instead of registering itself as a watcher, so the
        // base onTextChanged path is unused here.
        codeInput.addTextChangedListener(codeWatcher);
        phoneText =  view.findViewById(R.id.tv_phone);
        areaCodeText =  view.findViewById(R.id.tv_area_code);
        nextButton =  view.findViewById(R.id.rl_next);
        nextText =  view.findViewById(R.id.tv_next);
        scrollView =  view.findViewById(R.id.scrollview);
        sendCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        scrollView.setVerticalScrollBarEnabled(false);
        // 处理台湾手机号0开头问题

        String phone = getRegisterPresenter().getAccount();
        String areaCode = getRegisterPresenter().getAreaCode();
        // Applies only to +886. For example, "0912345678" becomes "912345678", and the stripped
        // form is saved back into the presenter for later steps. The isEmpty check guards a null
        // phone, but areaCode must be non-null because it is trimmed.
        if (!CommonUtil.StringUtils.isEmpty(phone) && phone.startsWith("0")&&areaCode.trim().equals("+886") ) {
            phone = phone.replaceAll("^(0+)", "");
            getRegisterPresenter().saveAccount(phone);
        }
        phoneText.setText(phone);
        areaCodeText.setText(areaCode);
        // Next stays disabled until codeWatcher sees six characters.
        updateNextButton(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the age screen or the background focuses the
        // code field again.
        focusCodeInput();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; requestCode and data are ignored, so any child
        // returning 1002 pops this fragment off the back stack.
        if (resultCode == 1002) {
            getFragmentManager().popBackStack();

        }
    }

    private TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {

            // Exactly six characters are required: "12345" and "1234567" disable the button, while
            // "123456" enables it. This uses afterTextChanged so it sees the final text.
            boolean enable = !CommonUtil.StringUtils.isEmpty(s.toString()) && s.toString().length() == 6;
            updateNextButton(enable);
        }
    };
    @Override
    protected Object presenterInit() {
        return null;
    }
    /**
     * Time of the last accepted focus request; a later call within 500 ms is dropped.
     */
    long lastFocusTime;

    public void focusCodeInput() {
        // For example, calls at 1000 ms and 1300 ms: the second returns here, and a call at 1600
        // ms goes through.
        if(System.currentTimeMillis() - lastFocusTime< 500 ){
            return;
        }
        lastFocusTime = System.currentTimeMillis();
        // The Timer fires its task on a background thread after 500 ms. The task cancels the timer
        // so that thread ends, then posts the focus and keyboard work to the main thread, where
        // views may be touched.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        //显示软件盘
                        codeInput.setFocusable(true);
                        codeInput.setFocusableInTouchMode(true);
                        //请求获得输入焦点
                        codeInput.requestFocus();
                        InputMethodManager inputManager = null;
                        try {
                            // If the fragment is detached by then, getActivity can be null; the
                            // exception is caught and printed, and the keyboard is not shown.
                            inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(codeInput, InputMethodManager.SHOW_IMPLICIT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }, 500);
    }

    public void sendVerificationCode(){
        // Proceeds only when nextText's label equals the get-code string; otherwise no code is
        // requested.
        if(!isSendCodeLabel(nextText.getText().toString().trim())){
            return;
        }
        getRegisterPresenter().requestPhoneCode(3);

    }

    @Override
    public void setButtonText(String text){
        sendCodeButton.setText(text);
        // The get-code label makes the button red and clickable; any other text makes it gray and
        // unclickable.
        if(isSendCodeLabel(text)){
            sendCodeButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.red_06a));
            sendCodeButton.setClickable(true);
        }else{
            sendCodeButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.select_head_photo_gray));
            sendCodeButton.setClickable(false);
        }
    }
    public boolean isSendCodeLabel(String text){
        try {
            // Both sides are trimmed. Any exception, such as getResources failing on a detached
            // fragment, yields false.
            return text.trim().equals(getResources().getString(R.string.Register_get_code).trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    private void updateNextButton(boolean enable) {
        if (enable) {
            nextButton.setClickable(true);
            nextButton.setBackgroundResource(R.drawable.btn_bg_btn_selector);
            nextText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
        } else {
            nextButton.setClickable(false);
            nextButton.setBackgroundResource(R.mipmap.btn_bg_p);
            nextText.setTextColor(ContextCompat.getColor(getActivity(),R.color.select_head_photo_gray));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_next:

                // The code is sent untrimmed, unlike the other steps. The sign-up log entry
                // follows the call.
                getRegisterPresenter().verifyPhoneCode(3,codeInput.getText().toString());

                    InformationCollector.getInstance(getActivity()).recordSignUpLog(Config.LogDescription.PHONE_CODE.value(),
                            Config.LogPath.PHONE_SIGN_UP.value());

                break;
            case R.id.tv_get_verifycode:
                // When the button shows the get-code label, the presenter's resendCode runs and is
                // logged. Otherwise the click falls back to sendVerificationCode, which applies
                // its own label check.
                if(sendCodeButton.getText().equals(getResources().getString(R.string.Register_get_code))){
                    getRegisterPresenter().resendCode();

                        InformationCollector.getInstance(getActivity()).recordSignUpLog(Config.LogDescription.PHONE_GET_CODE.value(),
                                Config.LogPath.PHONE_SIGN_UP.value());

                }else{
                    sendVerificationCode();
                }
                break;
        }

    }

    @Override
    public void onDestroy() {
        // Called before super.onDestroy, while the presenter is still reached through the attached
        // activity.
        getRegisterPresenter().stopCountdown();
        super.onDestroy();
    }
}
