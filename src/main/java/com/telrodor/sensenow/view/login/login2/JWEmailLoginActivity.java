/*
 * Second step of an email sign-in: the stored account email is shown and the user types only the
 * password. The activity sets login type 5 on RegisterPresenter and fills the email from AppPrefs
 * when it looks up its views. The next button is enabled only while the password field has text. A
 * tap on next hands the email and the trimmed password to the presenter, and the forgot link opens
 * password recovery for the same email.
 */
package com.telrodor.sensenow.view.login.login2;

import android.annotation.SuppressLint;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.widget.PasswordToggleHelper;
import com.telrodor.sensenow.view.forget.JWForgetPwdAccountActivity2;
import com.telrodor.sensenow.view.login.login2.register.RegisterPresenter;

public class JWEmailLoginActivity extends BaseActivity<RegisterPresenter> implements TextWatcher, View.OnClickListener, BaseView {

    /**
     * Read from AppPrefs in findViews and reused by both click branches, so it holds the stored
     * account as it was when the screen was built.
     */
    String email;

    private EditText passwordInput;

    private TextInputLayout passwordLayout;

    private TextView emailView;

    private TextView forgotView;

    private RelativeLayout nextLayout;

    private TextView titleHint;

    private ScrollView scrollView;

    private TextView nextText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_email_login;
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    public void initViews() {
        // Login type 5 is set before the views are looked up, and the same value is passed to the
        // recovery screen in onClick.
        getPresenter().setLoginType(5);
        findViews();
        bindListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted at least 200 ms after each onStart, so the toggle helper is attached again
        // whenever the screen returns to the foreground.
        passwordInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                PasswordToggleHelper.getInstance().attach(JWEmailLoginActivity.this, passwordInput);
            }
        }, 200);
    }

    @SuppressLint("StringFormatInvalid")
    public void findViews() {
        passwordInput = (EditText) findViewById(R.id.et_pwd);
        passwordLayout = (TextInputLayout) findViewById(R.id.til_pwd);
        emailView = (TextView) findViewById(R.id.tv_email);
        forgotView = (TextView) findViewById(R.id.tv_forgot);
        nextLayout = (RelativeLayout) findViewById(R.id.rl_next);
        titleHint = (TextView) findViewById(R.id.tv_title_hint);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        nextText = (TextView) findViewById(R.id.tv_next);
        email = AppPrefs.getAccount(this);
        emailView.setText(email);
        titleHint.setText(getResources().getString(R.string.Login_eail_registered));
        scrollView.setVerticalScrollBarEnabled(false);
        disableNextButton();
    }

    public void bindListeners() {
        passwordInput.addTextChangedListener(this);
        forgotView.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        // Repeated after setOnClickListener because that Android call makes the view clickable;
        // this call restores the disabled state until text is typed.
        disableNextButton();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_next:
                try {
                    // The account must be set before submitPassword; any exception from either
                    // call is printed and not rethrown.
                    getPresenter().setAccount(email);
                    getPresenter().submitPassword(passwordInput.getText().toString().trim());
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.tv_forgot:
                // Passes 5 as the login type and null where the phone flow passes its area code.
                JWForgetPwdAccountActivity2.start(this,5, email ,null);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if(!StringUtils.isEmpty(charSequence.toString())){
            enableNextButton();
        }else {
            disableNextButton();
        }

        // Validation feedback is shown only while the password field has focus, so text set
        // without focus is not checked.
        if (passwordInput.isFocused()) {
            PasswordToggleHelper.getInstance().validatePassword(this, passwordLayout, passwordInput);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {}

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}
}
