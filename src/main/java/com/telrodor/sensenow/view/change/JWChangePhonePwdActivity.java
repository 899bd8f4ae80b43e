/*
 * Collects a new password for the phone-number reset flow and passes it to
 * ForgetPresenter.submitReset together with the area code, phone number and verification code from
 * the launching intent. initViews reads the intent, binds views and then registers listeners, so
 * the fields exist before any callback can fire. Typing drives the look of the next button through
 * onTextChanged. A tap on that button runs the length and character checks in onClick before
 * anything reaches the presenter.
 */
package com.telrodor.sensenow.view.change;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.telrodor.sensenow.view.stopservice.StopServiceView;
import com.telrodor.sensenow.view.forget.ForgetPresenter;

public class JWChangePhonePwdActivity extends BaseActivity implements TextWatcher, View.OnClickListener, StopServiceView {

    EditText pwdInput;
    TextInputLayout pwdLayout;
    RelativeLayout nextLayout;
    TextView nextText;
    /**
     * Set once in initIntent and passed unchanged to submitReset; each is null when the matching
     * extra was not supplied.
     */
    private String phoneCode;
    private String areaCode;
    private String verifyCode;

    private ScrollView scrollView;

    @Override
    protected Object createPresenter() {
        // onClick casts getPresenter() back to ForgetPresenter, so newPresenter has to keep
        // returning that type.
        return newPresenter();
    }

    @Override
    protected void initViews() {
        // Views are bound before listeners are added because initListeners dereferences pwdInput
        // and nextLayout.
        initIntent();
        findViews();
        initListeners();
    }

    private void initIntent() {
        Intent intent = getIntent();
        areaCode = intent.getStringExtra("area_code");
        phoneCode = intent.getStringExtra("phone_code");
        verifyCode = intent.getStringExtra("verifyCode");

        // the verification code itself is kept out of the log
        LogUtils.logger.log(logTag, "initIntent areaCode : " + areaCode + " userName : " + phoneCode + " verifyCode : " + (TextUtils.isEmpty(verifyCode) ? "" : "******"));
    }

    private void findViews() {
        pwdInput = (EditText) findViewById(R.id.et_pwd);

        pwdLayout = (TextInputLayout) findViewById(R.id.til_pwd);
        nextLayout = (RelativeLayout) findViewById(R.id.rl_next);
        nextText = (TextView) findViewById(R.id.tv_next);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        scrollView.setVerticalScrollBarEnabled(false);

        // The button starts in its disabled look until onTextChanged sees non-blank text.
        disableNextButton();
    }

    private void initListeners() {
        pwdInput.addTextChangedListener(this);
        nextLayout.setOnClickListener(this);
    }

    private void enableNextButton() {
        nextLayout.setClickable(true);
        nextLayout.setBackgroundResource(R.drawable.btn_bg_btn_selector);
        nextText.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    private void disableNextButton() {
        // Clears the clickable flag and swaps in the grey background and text colour;
        // enableNextButton restores all three.
        nextLayout.setClickable(false);
        nextLayout.setBackgroundResource(R.mipmap.btn_bg_p);
        nextText.setTextColor(ContextCompat.getColor(this, R.color.select_head_photo_gray));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The toggle is attached 200 ms later through the input's message queue. This happens
        // again on every onStart, for example after returning from another screen.
        pwdInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                PasswordToggleHelper.getInstance().attach(JWChangePhonePwdActivity.this, pwdInput);
            }
        }, 200);
    }

    protected ForgetPresenter newPresenter() {
        return new ForgetPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_next) {
            String pwd = pwdInput.getText().toString().trim();
            // Length is counted after trimming and must be 6 to 16 inclusive: "  abc12 " trims to
            // 5 characters and gets the length toast, and a 17-character entry is rejected the
            // same way.
            if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 16) {
                showCenterToast(this, getResources().getString(R.string.Tip_password_lenth), false);
            } else if (!AlphanumericChecker.isValid(pwd)) {
                showCenterToast(this, getResources().getString(R.string.s_set_pass_characters_a), false);
            } else {
                ((ForgetPresenter) getPresenter()).submitReset(phoneCode, areaCode, verifyCode, pwd);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text counts as blank and keeps the button in its disabled look.
        if (!StringUtils.isBlank(s.toString())) {
            enableNextButton();
        } else {
            disableNextButton();
        }

        // Inline validation runs only while the field has focus, so text changes made while it is
        // unfocused skip it.
        if (pwdInput.isFocused()) {
            PasswordToggleHelper.getInstance().validatePassword(this, pwdLayout, pwdInput);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone_password;
    }
}
