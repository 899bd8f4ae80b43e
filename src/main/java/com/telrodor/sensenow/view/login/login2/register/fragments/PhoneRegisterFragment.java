package com.telrodor.sensenow.view.login.login2.register.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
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
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.view.login.areacode.JWAreaCodeActivity;

/**
 * Description: 手机号码注册fragment
 */
public class PhoneRegisterFragment extends BaseRegisterFragment
         {


    private RelativeLayout nextButton;
    private TextView areaCodeText;
    private EditText phoneInput;
    private TextInputLayout phoneLayout;
    private TextView nextText;
    private ScrollView scrollView;

    @Override
    public int layoutId() {
        return R.layout.fragment_login_register_phone;
    }

    @Override
    public void todo() {
        initViews();
        bindListeners();
        initPhoneDefaults();
    }


    @Override
    public void initViews() {
        super.initViews();
        areaCodeText =  view.findViewById(R.id.tv_area_code);
        phoneInput =  view.findViewById(R.id.et_phone);
        phoneLayout = view.findViewById(R.id.lb_phone);
        nextButton =  view.findViewById(R.id.rl_next);
        nextText =  view.findViewById(R.id.tv_next);
        scrollView =  view.findViewById(R.id.scrollview);
    }

    public void bindListeners(){
        // The area-code row is looked up here without being stored; its click opens the picker.
        view.findViewById(R.id.rl_area_code).setOnClickListener(this);
        phoneInput.addTextChangedListener(this);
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

    public void initPhoneDefaults(){
        scrollView.setVerticalScrollBarEnabled(false);
        disableNext();
        // If the presenter already holds an account, the area code saved with it is restored;
        // otherwise the presenter's default is shown.
        if (getRegisterPresenter().getAccount() != null) {
            areaCodeText.setText(getRegisterPresenter().getAreaCode());
        } else {
            areaCodeText.setText(getRegisterPresenter().getDefaultAreaCode());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that carries no Intent, such as a picker closed without a choice, changes
        // nothing.
        if (data == null) {
            return;
        }
        String tel = data.getStringExtra("keyAreaCode");
        LogUtils.logger.info(TAG, "onActivityResult area code : " + tel);
        // Only result 1002 updates the label, and requestCode is not checked; the extra is logged
        // either way.
        if (resultCode == 1002) {
            areaCodeText.setText(tel);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_area_code:
                goToNewActivityForResult(JWAreaCodeActivity.class, 1001);
                break;
            case R.id.rl_next:
                // The area code is read back from the label, so whatever the picker or permission
                // handler last wrote is what gets submitted. Leading zeros are not stripped here.
                getRegisterPresenter().submitPhone(2,areaCodeText.getText().toString().trim(), phoneInput.getText().toString().trim());

                    InformationCollector.getInstance(getActivity()).recordSignInLog(Config.LogDescription.PHONE.value(),
                            Config.LogPath.PHONE_SIGN_IN.value());

                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.logger.info(TAG, "onRequestPermissionsResult requestCode : " + requestCode);
        // Each entry overwrites the flag, so only the last one counts: [granted, denied] gives
        // false and [denied, granted] gives true. Empty results leave it false.
        boolean authorizedSuccess = false;
        for (int i = 0, len = grantResults.length; i < len; i++) {
            int result = grantResults[i];
            if (result == PackageManager.PERMISSION_GRANTED) {
                LogUtils.logger.info(TAG, "权限授予成功:" + permissions[i]);
                authorizedSuccess = true;
            } else {
                LogUtils.logger.warn(TAG, "权限授予失败:" + permissions[i]);
                authorizedSuccess =false;
            }
        }
        if(authorizedSuccess){
            // A plus sign is prefixed, so a country code of 886 is shown as "+886".
            areaCodeText.setText("+" + DeviceUtils.getCountryCode(getActivity(),this));
        }
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String finalPhone = s.toString();
        // Only the trimmed label "+886" triggers the zero handling; every other area code
        // validates the raw text.
        if(areaCodeText.getText().toString().trim().equals("+886")){
            // "00912" is rejected at once, while "0912345678" is validated as "912345678". A lone
            // "0" passes this check and becomes the empty string before validation.
            if(s.length()>1&&s.toString().startsWith("00")){
                disableNext();
                return;
            }
            finalPhone = s.toString().replaceAll("^(0+)", "");
        }
        if (!CommonUtils.isPhoneNumber(finalPhone)) {
            disableNext();
        } else {
            enableNext();
        }
    }

    @Override
    protected Object presenterInit() {
        return null;
    }
}
