package com.telrodor.sensenow.view.login.login2.register.fragments;

import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.log.Config;
import com.telrodor.sensenow.common.utils.CommonUtils;
import com.telrodor.sensenow.common.utils.InformationCollector;

public class EmailRegisterFragment extends BaseRegisterFragment
         {


    private RelativeLayout nextButton;
    private EditText emailInput;
    private TextInputLayout emailLayout;
    private TextView nextText;
    private ScrollView scrollView;

    @Override
    public int layoutId() {
        return R.layout.fragment_login_register_email;
    }

    @Override
    public void todo() {
        initViews();
        bindListeners();
    }

    @Override
    public void onStart() {
        // Nothing is added to the base here; this screen attaches no password toggle.
        super.onStart();


    }

    @Override
    public void initViews() {
        super.initViews();
        emailInput =  view.findViewById(R.id.et_email);
        emailLayout = view.findViewById(R.id.til_email);
        nextButton =  view.findViewById(R.id.rl_next);
        nextText =  view.findViewById(R.id.tv_next);
        scrollView =  view.findViewById(R.id.scrollview);
        scrollView.setVerticalScrollBarEnabled(false);
        // Disabled at first; only a text change that passes the email check enables it.
        disableNext();
    }

    public void bindListeners(){
        emailInput.addTextChangedListener(this);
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
                    // The text is checked untrimmed in onTextChanged but sent trimmed here.
                    getRegisterPresenter().checkEmail(6,emailInput.getText().toString().trim());


                        // Recorded only if checkEmail returns normally. When it throws, this line
                        // is skipped and the exception message is shown as a toast.
                        InformationCollector.getInstance(getActivity()).recordSignInLog(Config.LogDescription.EMAIL.value(),
                                Config.LogPath.EMAIL_SIGN_IN.value());

                } catch (Exception e) {
                    e.printStackTrace();

                        showToast(e.getMessage());

                }
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Re-evaluated on every keystroke, so deleting one character from a valid address can
        // disable the button again.
        if (CommonUtils.isEmail(s.toString())) {
            enableNext();
        } else {
            disableNext();
        }
    }

    @Override
    protected Object presenterInit() {
        return null;
    }
}
