/*
 * Password step of registration. The next button tracks whether the password field is empty, and a
 * click passes the trimmed password to the presenter's setPassword with the argument 4. Unlike the
 * login fragments, it uses the base onTextEdited hook rather than overriding onTextChanged. The
 * password toggle is attached 200 ms after onStart and detached by the base onPause.
 */
package com.telrodor.sensenow.view.login.login2.register.fragments;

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

/**
 * Description: 密码注册界面
 */
public class PasswordRegisterFragment extends BaseRegisterFragment
         {

    EditText passwordInput;
    TextInputLayout passwordLayout;
    ScrollView scrollView;
    RelativeLayout nextButton;
    TextView nextText ;

    @Override
    public int layoutId() {
        return R.layout.fragment_login_register_pwd;
    }

    @Override
    public void todo() {
        initViews();
        bindListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        passwordInput =  view.findViewById(R.id.et_pwd);
        passwordLayout = view.findViewById(R.id.til_pwd);
        scrollView =  view.findViewById(R.id.scrollview);
        nextButton =  view.findViewById(R.id.rl_next);
        nextText =  view.findViewById(R.id.tv_next);
        scrollView.setVerticalScrollBarEnabled(false);
        // Disabled until the first non-empty edit arrives through onTextEdited.
        disableNext();
    }

    public void bindListeners(){
        passwordInput.addTextChangedListener(this);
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
    public void onStart() {
        super.onStart();
        // Delayed on the input's queue by 200 ms; BaseRegisterFragment.onPause detaches it again,
        // keeping attach and detach paired.
        passwordInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                PasswordToggleHelper.getInstance().attach(getActivity(),passwordInput);
            }
        },200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_next:
                try {
                    // Trimmed before sending; a presenter exception is printed, and the screen
                    // stays as it was.
                    getRegisterPresenter().setPassword(4,passwordInput.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onTextEdited(CharSequence s, int start, int before, int count) {
        if (!CommonUtil.StringUtils.isEmpty(s.toString())) {
            enableNext();
        } else {
            disableNext();
        }
        // Validation is skipped when the field is not focused, so edits made without focus do not
        // show errors.
        if(passwordInput.isFocused()) {
            PasswordToggleHelper.getInstance().validatePassword(getActivity(), passwordLayout, passwordInput);
        }
    }

    @Override
    protected Object presenterInit() {
        return null;
    }
}
