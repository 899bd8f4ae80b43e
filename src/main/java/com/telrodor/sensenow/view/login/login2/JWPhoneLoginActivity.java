/*
 * Second step of a phone sign-in: the stored phone number and area code are shown and the user
 * types only the password. initViews sets login type 6, looks up the views, binds listeners and
 * then fills the phone details from AppPrefs, so the views must exist before initPhoneInfo runs.
 * The next button is enabled only while the password field has text. A tap on it hands the phone,
 * area code and trimmed password to RegisterPresenter, and the forgot link opens recovery with the
 * same phone and area code.
 */
package com.telrodor.sensenow.view.login.login2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.widget.PasswordToggleHelper;
import com.telrodor.sensenow.view.forget.JWForgetPwdAccountActivity2;
import com.telrodor.sensenow.view.login.login2.register.RegisterPresenter;

public class JWPhoneLoginActivity extends BaseActivity<RegisterPresenter> implements TextWatcher, View.OnClickListener, BaseView {

    private EditText passwordInput;

    private TextInputLayout passwordLayout;

    private TextView forgotView;

    private TextView phoneView;

    String phone;

    /**
     * Carries a leading '+' once initPhoneInfo has run, and that form is what the presenter and
     * the recovery screen receive.
     */
    String areaCode;

    private TextView areaCodeView;

    private RelativeLayout nextLayout;

    private TextView titleHint;

    private TextView nextText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_phone_login;
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    public void initViews() {
        // Set before the views are built; the recovery call in onClick passes the same 6.
        getPresenter().setLoginType(6);
        findViews();
        bindListeners();
        initPhoneInfo();
    }

    @SuppressLint("StringFormatInvalid")
    public void findViews() {
        passwordInput = (EditText) findViewById(R.id.et_pwd);
        passwordLayout = (TextInputLayout) findViewById(R.id.til_pwd);
        forgotView = (TextView) findViewById(R.id.tv_forgot);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        areaCodeView = (TextView) findViewById(R.id.tv_area_code);
        nextLayout = (RelativeLayout) findViewById(R.id.rl_next);
        titleHint = (TextView) findViewById(R.id.tv_title_hint);
        nextText = (TextView) findViewById(R.id.tv_next);
        disableNextButton();
    }

    public void bindListeners() {
        passwordInput.addTextChangedListener(this);
        forgotView.setOnClickListener(this);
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

    public void initPhoneInfo() {
        phone = AppPrefs.getAccount(this);
        phoneView.setText(phone);
        areaCode = AppPrefs.getAreaCode(this);
        // Normalises the stored code: "44" becomes "+44", while "+44" is left as it is.
        if (!areaCode.startsWith("+")) {
            areaCode = "+" + areaCode;
        }
        areaCodeView.setText(areaCode);
        titleHint.setText(getResources().getString(R.string.mobileNumber_registered_info));
    }

    @Override
    public void goToNewActivity(Class clazz) {
        Intent intent = new Intent(this , clazz);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forgot:
                JWForgetPwdAccountActivity2.start(this , 6, phone ,areaCode);
                break;
            case R.id.rl_next:
                try {
                    // Account and area code must be set before submitPassword; any exception from
                    // these calls is printed and not rethrown.
                    getPresenter().setAccount(phone);
                    getPresenter().setAreaCode(areaCode);
                    getPresenter().submitPassword(passwordInput.getText().toString().trim());
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted at least 200 ms after each onStart, so the toggle helper is attached again
        // whenever the screen returns to the foreground.
        passwordInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                PasswordToggleHelper.getInstance().attach(JWPhoneLoginActivity.this, passwordInput);
            }
        }, 200);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Enables next while StringUtils reports the current text as non-empty and disables it
        // otherwise, so the button follows every edit.
        if(!StringUtils.isEmpty(charSequence.toString())){
            enableNextButton();
        }else {
            disableNextButton();
        }

        // Validation feedback is shown only while the field has focus.
        if (passwordInput.isFocused()) {
            PasswordToggleHelper.getInstance().validatePassword(this, passwordLayout, passwordInput);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {}
}
