/*
 * Lets the user set a password after a phone number has been verified, as the last step of binding
 * that phone. The area code, phone number and verification code arrive as intent extras and are
 * kept in fields until submitBindPhone passes them to PhoneSettingPresenter.bindNewPhone. Typing
 * switches the next button between enabled and disabled. A tap on it checks length and characters
 * locally before asking the presenter to change the password. The BindPhonePwdView callbacks
 * forward to the presenter, and the hardware back key does nothing on this screen.
 */
package com.telrodor.sensenow.view.login.bind;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.AlphanumericChecker;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.widget.PasswordToggleHelper;
import com.telrodor.sensenow.view.setting.presenter.PhoneSettingPresenter;

/**
 *设置密码 （phone）
 */
public class JWLoginBindPhonePWDActivity extends BaseActivity<PhoneSettingPresenter> implements TextWatcher, View.OnClickListener, BindPhonePwdView {

    EditText passwordInput;

    TextInputLayout passwordLayout;

    ScrollView scrollView;

    RelativeLayout nextLayout;

    TextView nextText;

    TextView switchAccountView;

    /**
     * Filled only in initIntent; each stays null if the starting intent lacked the matching extra,
     * and that null is what submitBindPhone forwards.
     */
    private String areaCode;
    private String phoneCode;
    private String verifyCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_bindphone_pwd;
    }

    @Override
    protected PhoneSettingPresenter createPresenter() {
        return new PhoneSettingPresenter(this);
    }

    @Override
    protected void initViews() {
        // initIntent runs first so the fields are set before any listener can trigger a submit;
        // findViews must come before bindListeners, which uses the views it looks up.
        initIntent();
        findViews();
        bindListeners();
    }

    private void initIntent() {
        Intent intent = getIntent();
        areaCode = intent.getStringExtra("area_code");
        phoneCode = intent.getStringExtra("phone_code");
        verifyCode = intent.getStringExtra("verifyCode");
        // The verification code is masked in the log, while the area code and phone number are
        // written out.
        LogUtils.logger.log(logTag, "initIntent areaCode : "+areaCode+" userName : "+phoneCode+" verifyCode : ***");
    }

    public void findViews() {
        passwordInput = (EditText) findViewById(R.id.et_pwd);
        passwordLayout = (TextInputLayout) findViewById(R.id.til_pwd);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        nextLayout = (RelativeLayout) findViewById(R.id.rl_next);
        nextText = (TextView) findViewById(R.id.tv_next);
        switchAccountView = (TextView) findViewById(R.id.tv_switch_account);
        scrollView.setVerticalScrollBarEnabled(false);
        disableNextButton();
    }

    public void bindListeners() {
        passwordInput.addTextChangedListener(this) ;
        switchAccountView.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
    }

    private void enableNextButton(){
        nextLayout.setClickable(true);
        nextLayout.setBackgroundResource(R.drawable.btn_bg_btn_selector);
        nextText.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    private void disableNextButton(){
        nextLayout.setClickable(false);
        nextLayout.setBackgroundResource(R.mipmap.btn_bg_p);
        nextText.setTextColor(ContextCompat.getColor(this, R.color.select_head_photo_gray));
    }

    @Override
    protected void onStart() {
        super.onStart() ;
        // Runs on the UI thread at least 200 ms after every onStart, so the toggle is attached
        // again each time the activity comes back to the foreground.
        passwordInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                PasswordToggleHelper.getInstance().attach(JWLoginBindPhonePWDActivity.this, passwordInput);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        String password ;
        switch (v.getId()) {
            case R.id.rl_next:
                password = passwordInput.getText().toString().trim();
                // Checked on the trimmed text: "abc12" (5 chars) or a 17-char string shows the
                // length tip and stops; 6 to 16 chars go on to the character check.
                if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
                    showCenterToast(this, getResources().getString(R.string.Tip_password_lenth), false);
                    return;
                }
                if(!AlphanumericChecker.isValid(password)){
                    showCenterToast(this, getResources().getString(R.string.s_set_pass_characters_a), false);
                    return;
                }
                // The same string is given as both arguments, since this screen has a single
                // password field.
                getPresenter().changePassword(password , password);
                break;
            case R.id.tv_switch_account:
                getPresenter().logOut();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // charSequence is the whole current text, so the button follows every edit: enabled while
        // StringUtils.isEmpty reports it as non-empty, disabled otherwise.
        if(!StringUtils.isEmpty(charSequence.toString())){
            enableNextButton();
        }else {
            disableNextButton();
        }

        if (passwordInput.isFocused()) {
            PasswordToggleHelper.getInstance().validatePassword(this, passwordLayout, passwordInput);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {}

    /**
     * This screen has no get-code button, so the countdown label is ignored.
     */
    @Override
    public void setCodeButtonText(String text) {

    }

    @Override
    public void submitBindPhone() {
        // Sends the values read by initIntent, so it relies on initViews having run.
        getPresenter().bindNewPhone(areaCode,phoneCode,verifyCode);
    }

    @Override
    public void finishWithDelay() {
        getPresenter().toDelayFinish(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key without calling super, so pressing back neither
        // finishes nor leaves this step.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
