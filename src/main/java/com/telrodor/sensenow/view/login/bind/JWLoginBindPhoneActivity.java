/*
 * Screen where the user enters an area code, a phone number and a six-digit code, then either
 * binds the number or has the code verified, as chosen by the bindType extra. Two text watchers
 * keep the phoneValid and codeValid flags, and the next button is enabled only while both are
 * true. Requests go through PhoneSettingPresenter: the get-code button asks it to check the
 * number, and it reports the button's text back through setCodeButtonText. The area code comes
 * from the presenter at start, from the picker screen through onActivityResult, or from the
 * device's country after a permission grant.
 */
package com.telrodor.sensenow.view.login.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.CommonUtil.StringUtils;
import com.telrodor.sensenow.common.utils.CommonUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.view.login.areacode.JWAreaCodeActivity;
import com.telrodor.sensenow.view.setting.presenter.PhoneSettingPresenter;

import java.util.Timer;
import java.util.TimerTask;

public class JWLoginBindPhoneActivity extends BaseActivity<PhoneSettingPresenter> implements View.OnClickListener,BindPhonePwdView {
    private static final String TAG = "JWLoginBindPhoneActivity";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_bindphone;
    }

    private TextView areaCodeView;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private TextView getCodeView;
    private RelativeLayout nextLayout;
    private TextView nextText;
    private RelativeLayout areaCodeLayout;
    /**
     * Set only by phoneWatcher, and it also gates the get-code click.
     */
    private boolean phoneValid = false;
    /**
     * Set only by codeWatcher; next is enabled only while this flag and phoneValid are both true.
     */
    private boolean codeValid = false;
    private TextView switchAccountView;

    /**
     * 1 binds the number (label complete, bindNewPhone, then a success dialog and a delayed
     * finish); 2 verifies the code (label next, verifyPhoneCode). Any other value keeps the
     * layout's label, makes next do nothing and skips finishWithDelay.
     */
    private int bindType = 1;

    @Override
    protected PhoneSettingPresenter createPresenter() {
        return new PhoneSettingPresenter(this);
    }

    @Override
    protected void initViews() {
        // Must run before setupViews, because bindType picks the next button's label there.
        readIntentExtras();
        setupViews();
        initAreaCode();
    }

    /**
     * A missing intent, missing extras or a missing key all leave bindType at 1.
     */
    private void readIntentExtras(){
        Intent intent = getIntent();
        if(intent==null){
            return;
        }
        Bundle extras = intent.getExtras();
        if(extras==null){
            return;
        }
        bindType = extras.getInt("loginBindphoneType", 1);
    }

    @Override
    public void submitBindPhone() {
    }

    /**
     * Time of the last accepted focusPhoneInput call, used to drop calls that come less than 500
     * ms apart.
     */
    long lastRequestTime;
    public void setupViews() {
        areaCodeView = (TextView) findViewById(R.id.tv_area_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        verifyCodeEdit = (EditText) findViewById(R.id.et_verifycode);
        getCodeView = (TextView) findViewById(R.id.tv_get_verifycode);
        nextLayout = (RelativeLayout) findViewById(R.id.rl_next);
        nextText = (TextView) findViewById(R.id.tv_next);
        areaCodeLayout = (RelativeLayout) findViewById(R.id.rl_area_code);
        switchAccountView = (TextView) findViewById(R.id.tv_switch_account);
        getCodeView.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        areaCodeLayout.setOnClickListener(this);
        switchAccountView.setOnClickListener(this);
        phoneEdit.addTextChangedListener(phoneWatcher);
        verifyCodeEdit.addTextChangedListener(codeWatcher);
        if (bindType==1){
            nextText.setText(R.string.complete);
        }
        else if (bindType==2) {
            nextText.setText(R.string.Control_next);
        }
        focusPhoneInput();
        // This must come after the setOnClickListener calls, because setOnClickListener makes a
        // view clickable; resetButtons then makes next unclickable again until both inputs are
        // valid.
        resetButtons();
    }

    private void initAreaCode() {
        // Shows the presenter's area code until a picker or permission result replaces it.
        areaCodeView.setText(getPresenter().getAreaCode());
    }

    /**
     * Calls within 500 ms of the last accepted one are ignored: if a call is accepted at t=1000,
     * one at t=1300 is dropped and one at t=1600 runs.
     */
    public void focusPhoneInput() {
        long current = System.currentTimeMillis();
        if (current - lastRequestTime < 500) return;
        lastRequestTime = System.currentTimeMillis();
        // open the keyboard on the phone field after a short delay
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on a background thread, so focus and keyboard work is posted to
                // the main thread, where views may be touched.
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        phoneEdit.setFocusable(true);
                        phoneEdit.setFocusableInTouchMode(true);
                        phoneEdit.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) JWLoginBindPhoneActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(phoneEdit, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        }, 500);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_area_code:
                // The picker's reply arrives in onActivityResult.
                goToNewActivityForResult(JWAreaCodeActivity.class, 1001);
                break;
            case R.id.tv_get_verifycode:
                long currentTime = System.currentTimeMillis();
                // Clicks less than 1000 ms after the last accepted one are dropped, and
                // lastClickTime is updated even when the check below fails.
                if (currentTime - lastClickTime > 1000L) {
                    lastClickTime = currentTime;
                    // Acts only while the button shows the presenter's get-code text rather than
                    // any other text set through setCodeButtonText, and only for a valid phone
                    // number.
                    if (getPresenter().isGetCodeText(getCodeView.getText().toString().trim())&& phoneValid) {
                        String areaCode = areaCodeView.getText().toString().trim();
                        String mobile = phoneEdit.getText().toString().trim();
                        getPresenter().checkPhoneExists(mobile, areaCode);
                    }
                }
                break;
            case R.id.rl_next:
                // This is reachable only once updateNextButton(true) has made the layout
                // clickable; all three values are trimmed before they are sent.
                String areaCode = areaCodeView.getText().toString().trim();
                String mobile = phoneEdit.getText().toString().trim();
                String verifyCode = verifyCodeEdit.getText().toString().trim();
                if (bindType==1){
                    getPresenter().bindNewPhone(areaCode, mobile, verifyCode);
                }
                else if (bindType==2) {
                    getPresenter().verifyPhoneCode(areaCode, mobile, verifyCode);
                }
                break;
            case R.id.tv_switch_account:
                getPresenter().logOut();
                break;
        }
    }

    private long lastClickTime = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data changes nothing.
        if (data == null) {
            return;
        }
        String areaCode = data.getStringExtra("keyAreaCode");
        LogUtils.logger.info(TAG, "onActivityResult area code : " + areaCode);
        // Only result code 1002 applies the code, and the request code is not checked.
        if (resultCode == 1002) {
            areaCodeView.setText(areaCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.logger.info(TAG, "onRequestPermissionsResult requestCode : " + requestCode);
        // The flag ends up holding only the last entry's result: with grants [granted, denied] it
        // is false and the area code stays as it is. An empty array also leaves it false.
        boolean permissionFlag = false;
        for (int i = 0,l=grantResults.length; i < l;i++) {
            // 0 equals PackageManager.PERMISSION_GRANTED.
            if (grantResults[i] == 0) {
                LogUtils.logger.info(TAG, "权限授予成功:" + permissions[i]);
                permissionFlag = true;
            } else {
                LogUtils.logger.error(TAG, "权限授予失败:" + permissions[i]);
                permissionFlag = false;
            }
        }
        if (permissionFlag) {
            areaCodeView.setText("+" + DeviceUtils.getCountryCode(this, this));
        }
    }

    @Override
    public void setCodeButtonText(String message) {
        // Returns early when there is no presenter, since isGetCodeText below needs one.
        if (getPresenter()==null){
            return;
        }
        getCodeView.setText(message);
        // The get-code text turns the button red and clickable, while any other text turns it gray
        // and unclickable.
        if (getPresenter().isGetCodeText(message)){
            getCodeView.setTextColor(ContextCompat.getColor(this,R.color.red_06a));
            getCodeView.setClickable(true);
        }
        else {
            getCodeView.setTextColor(ContextCompat.getColor(this,R.color.select_head_photo_gray));
            getCodeView.setClickable(false);
        }
    }

    @Override
    public void finishWithDelay() {
        // Only bind mode shows the success dialog and finishes; in verify mode nothing happens
        // here.
        if (bindType==1){
            ToastUtils.showDialog(this, getResources().getString(R.string.phone_bind_success), true);
            getPresenter().toDelayFinish(this);
        }
    }

    private void resetButtons(){
        updateGetCodeButton(false);
        updateNextButton(false);
    }

    /**
     * Changes only the color; clickability is set by setCodeButtonText, and the click handler
     * checks phoneValid itself.
     */
    private void updateGetCodeButton(boolean valid){
        if (valid){
            getCodeView.setTextColor(ContextCompat.getColor(this,R.color.red_06a));
        }
        else {
            getCodeView.setTextColor(ContextCompat.getColor(this,R.color.select_head_photo_gray));
        }
    }

    /**
     * Clickability, background and text color change together, so the button's look matches
     * whether it takes taps.
     */
    private void updateNextButton(boolean valid){
        if (valid){
            nextLayout.setClickable(true);
            nextLayout.setBackgroundResource(R.drawable.btn_bg_btn_selector);
            nextText.setTextColor(ContextCompat.getColor(this,R.color.white));
        }
        else {
            nextLayout.setClickable(false);
            nextLayout.setBackgroundResource(R.mipmap.btn_bg_p);
            nextText.setTextColor(ContextCompat.getColor(this,R.color.select_head_photo_gray));
        }
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String phoneNum = editable.toString();
            // Validation uses the area code shown at the time of the edit and is not rerun when
            // the area code changes.
            String submitNumber = areaCodeView.getText().toString().trim();
            // for +886 a leading "00" is rejected, other leading zeros are ignored
            if (submitNumber.equals("+886")) {
                if (editable.length() > 1 && editable.toString().startsWith("00")) {
                    phoneValid = false;
                    updateGetCodeButton(false);
                    updateNextButton(false);
                    return;
                }
                // With +886, 0912345678 is checked as 912345678, while input starting with 00 was
                // already rejected above.
                phoneNum = editable.toString().replaceAll("^(0+)", "");
            }
            // An input made only of zeros becomes empty here and is invalid.
            if(StringUtils.isEmpty(phoneNum) || !CommonUtils.isPhoneNumber(phoneNum)) {
                phoneValid = false;
            } else {
                phoneValid = true;
            }
            // The get-code color follows phoneValid alone, while next needs both flags.
            updateGetCodeButton(phoneValid);
            if (codeValid&&phoneValid){
                updateNextButton(true);
            }
            else {
                updateNextButton(false);
            }
        }
    };

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String verify = s.toString();
            // Only the length is checked: 123456 and abc123 both count as valid, while 12345 does
            // not.
            if (StringUtils.isEmpty(verify) || verify.length() != 6) {
                codeValid = false;
            } else {
                codeValid = true;
            }
            if (codeValid&&phoneValid){
                updateNextButton(true);
            }
            else {
                updateNextButton(false);
            }
        }

    };


    // the back key is swallowed on this screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        getPresenter().stopCountdown();
        super.onDestroy();
    }

}
