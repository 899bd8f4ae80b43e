/*
 * Password step of email login. It shows the account held by the shared presenter and keeps the
 * next button disabled while the password field is empty. A click on next submits the trimmed
 * password through submitPassword. onStart attaches the password visibility toggle after 200 ms,
 * and the base onPause detaches it. The forgot link opens the password-reset screen for the same
 * account.
 */
package com.telrodor.sensenow.view.login.login2.register.fragments;

import android.annotation.SuppressLint;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.CommonUtil;
import com.telrodor.sensenow.common.utils.widget.PasswordToggleHelper;
import com.telrodor.sensenow.view.forget.JWForgetPwdAccountActivity2;

/**
 * Description: 邮箱登录界面
 */
public class EmailLoginFragment extends BaseRegisterFragment
         {


    private TextInputLayout passwordLayout;
    private RelativeLayout nextButton;
    private EditText passwordInput;
    private TextView forgotText;
    private TextView emailText ;
    private TextView titleHint;
    private TextView nextText ;

    @Override
    public int layoutId() {
        return R.layout.fragment_email_login;
    }

    @Override
    public void todo() {
        initViews();
        bindListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted on the input's own queue with a 200 ms delay instead of attaching at once; each
        // attach here is paired with the detach in BaseRegisterFragment.onPause.
        passwordInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                PasswordToggleHelper.getInstance().attach(getActivity(),passwordInput);
            }
        },200);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void initViews() {
        super.initViews();
        passwordInput =  view.findViewById(R.id.et_pwd);
        passwordLayout = view.findViewById(R.id.til_pwd);
        emailText =  view.findViewById(R.id.tv_email);
        forgotText =  view.findViewById(R.id.tv_forgot);

        titleHint =  view.findViewById(R.id.tv_title_hint);
        // The account is read from the shared presenter and only displayed; this screen never
        // edits it.
        String email = getRegisterPresenter().getAccount();
        emailText.setText(email);
        titleHint.setText(getResources().getString(R.string.Login_eail_registered));

        nextButton =  view.findViewById(R.id.rl_next);
        nextText =  view.findViewById(R.id.tv_next);
        // Starts disabled because the password field is empty and no text change has fired yet.
        disableNext();
    }

    public void bindListeners(){
        passwordInput.addTextChangedListener(this);
        forgotText.setOnClickListener(this);
    }
    /**
     * The clickable flag and the visuals change together, so the button never looks active while
     * it ignores clicks.
     */
    private void enableNext(){
        nextButton.setClickable(true);
        nextButton.setBackgroundResource(R.drawable.btn_bg_btn_selector);
        nextText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
    }
    private void disableNext(){
        nextButton.setClickable(false);
        nextButton.setBackgroundResource(R.mipmap.btn_bg_p);
        nextText.setTextColor(ContextCompat.getColor(getActivity(),R.color.select_head_photo_gray));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_next:
                try {
                    // Trimmed, so spaces at either end are not submitted; an exception from the
                    // presenter is only printed, and the button stays as it is.
                    getRegisterPresenter().submitPassword(passwordInput.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_forgot:
                // Passes 5 and a null area code; the phone login passes 6 with the area code
                // instead.
                JWForgetPwdAccountActivity2.start(getActivity(), 5, getRegisterPresenter().getAccount(), null);
                 break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!CommonUtil.StringUtils.isEmpty(s.toString())) {
            enableNext();
        } else {
            disableNext();
        }
        if (passwordInput.isFocused()) PasswordToggleHelper.getInstance().validatePassword(getActivity(),passwordLayout, passwordInput);
    }

    @Override
    protected Object presenterInit() {
        return null;
    }
}
