package com.telrodor.sensenow.view.login.login2.register.fragments;

import android.annotation.SuppressLint;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.CommonUtil;
import com.telrodor.sensenow.common.utils.widget.PasswordToggleHelper;
import com.telrodor.sensenow.view.forget.JWForgetPwdAccountActivity2;

/**
 * Description: 手机登陆fragment
 */
public class PhoneLoginFragment extends BaseRegisterFragment implements View.OnClickListener {


    private TextInputLayout passwordLayout;
    private RelativeLayout nextButton;
    private EditText passwordInput;
    private TextView forgotText;
    private TextView phoneText;
    private TextView areaCodeText ;
    private TextView titleHint ;
    private ScrollView scrollView;
    private TextView nextText ;

    @Override
    public int layoutId() {
        return R.layout.fragment_phone_login;
    }

    @Override
    public void todo() {
        initViews();
        bindListeners();
        populateFields();
    }


    /**
     * Only looks up views here; the texts and the disabled state are set later, in populateFields.
     */
    @Override
    public void initViews() {
        super.initViews();
        passwordInput =  view.findViewById(R.id.et_pwd);
        passwordLayout = view.findViewById(R.id.til_pwd);
        forgotText =  view.findViewById(R.id.tv_forgot);
        phoneText =  view.findViewById(R.id.tv_phone);
        areaCodeText =  view.findViewById(R.id.tv_area_code);
        titleHint =  view.findViewById(R.id.tv_title_hint);
        scrollView = view.findViewById(R.id.scrollview);
        nextButton =  view.findViewById(R.id.rl_next);
        nextText =  view.findViewById(R.id.tv_next);
    }

    public void bindListeners(){
        passwordInput.addTextChangedListener(this);
        // The forgot link shares this fragment's onClick; rl_next is already wired by
        // BaseRegisterFragment.initViews.
        forgotText.setOnClickListener(this);
    }

    @SuppressLint("StringFormatInvalid")
    public void populateFields(){
        phoneText.setText(getRegisterPresenter().getAccount());
        areaCodeText.setText(getRegisterPresenter().getAreaCode());
        if (getRegisterPresenter().getAreaCode() != null) {
            getRegisterPresenter().getAreaCode();
        }
        if (getRegisterPresenter().getAccount() != null) {
            getRegisterPresenter().getAccount();
        }
        titleHint.setText(getResources().getString(R.string.mobileNumber_registered_info));
        scrollView.setVerticalScrollBarEnabled(false);
        // Disabled at first, because the password field starts empty.
        disableNext();
    }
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
                    // Trimmed before sending; presenter exceptions are printed only.
                    getRegisterPresenter().submitPassword(passwordInput.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_forgot:
                // Unlike the email login, this passes the area code as well, so the reset screen
                // gets the full number.
                JWForgetPwdAccountActivity2.start(getActivity(), 6,getRegisterPresenter().getAccount(),getRegisterPresenter().getAreaCode());
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted with a 200 ms delay on the input's queue; the matching detach happens in
        // BaseRegisterFragment.onPause.
        passwordInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                PasswordToggleHelper.getInstance().attach(getActivity(),passwordInput);
            }
        },200);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!CommonUtil.StringUtils.isEmpty(s.toString())) {
            enableNext();
        } else {
            disableNext();
        }
        if (passwordInput.isFocused())  PasswordToggleHelper.getInstance().validatePassword(getActivity(),passwordLayout, passwordInput);
    }
    @Override
    protected Object presenterInit() {
        return null;
    }
}
