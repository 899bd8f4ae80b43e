/*
 * Screen for binding a phone number, either as a first binding or as a new phone, chosen by an
 * intent extra. Text watchers keep two flags, phoneValid and codeValid, and the next button
 * becomes clickable only when both are true. The get-code label sends a phone-existence check
 * through PhoneSettingPresenter, and the presenter writes the label's later text back through
 * onResult. The area code starts from the presenter and can be replaced by the area-code picker or
 * by a granted permission. onDestroy stops the presenter's countdown.
 */
package com.telrodor.sensenow.view.setting.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.CommonUtil.StringUtils;
import com.telrodor.sensenow.common.utils.CommonUtils;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.view.login.areacode.JWAreaCodeActivity;
import com.telrodor.sensenow.view.setting.callback.ResultCallback;
import com.telrodor.sensenow.view.setting.presenter.PhoneSettingPresenter;

public class JWBindPhoneActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

    /**
     * Request code sent to the area-code picker.
     */
    private static final int REQUEST_CODE_SELECT_AREA_CODE = 1001;
    /**
     * The picker must return this result code. onActivityResult checks only this value and not the
     * request code.
     */
    private static final int RESULT_CODE_SELECT_AREA_CODE = 1002;

    private TextView titleView;
    private TextView areaCodeView;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private TextView getVerifyCodeView;

    private RelativeLayout nextLayout;
    private TextView nextText;

    private RelativeLayout areaCodeLayout;

    // 1: first binding, 2: binding a new phone
    private int bindType = 1;

    /**
     * Set only by phoneWatcher. A get-code click does nothing while it is false.
     */
    private boolean phoneValid = false;
    /**
     * Set only by codeWatcher. Together with phoneValid it decides whether the next button is
     * clickable.
     */
    private boolean codeValid = false;

    /**
     * Time in milliseconds of the last get-code click that was accepted, used to ignore repeat
     * clicks.
     */
    private long lastClickTime = 0;

    @Override
    protected Object createPresenter() {
        // newPresenter is protected, so a subclass can return another presenter. The casts in this
        // class expect a PhoneSettingPresenter.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_bindphone;
    }

    @Override
    protected void initViews() {

        // Must run before updateTitle, which reads bindType. bindViews must also run first,
        // because it assigns titleView and areaCodeView.
        readIntent();

        bindViews();

        updateTitle();

    }

    private void readIntent() {
        Intent intent = getIntent();
        // With no intent or no extras, bindType keeps its default of 1, the first-binding title.
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // A missing "bindPhoneType" key also gives 1.
        bindType = bundle.getInt("bindPhoneType",1);
    }

    private void bindViews() {

        titleView = findViewById(R.id.tv_top_title);

        areaCodeView = findViewById(R.id.tv_area_code);

        phoneEdit = findViewById(R.id.et_phone);
        verifyCodeEdit = findViewById(R.id.et_verifycode);

        getVerifyCodeView = findViewById(R.id.tv_get_verifycode);
        nextLayout = findViewById(R.id.rl_next);
        nextText = findViewById(R.id.tv_next);

        areaCodeLayout = findViewById(R.id.rl_area_code);

        // 绑定事件
        getVerifyCodeView.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so resetButtons must run after these
        // listeners are attached for the next layout to start out unclickable.
        nextLayout.setOnClickListener(this);
        areaCodeLayout.setOnClickListener(this);

        // 添加输入框监听
        phoneEdit.addTextChangedListener(phoneWatcher);
        verifyCodeEdit.addTextChangedListener(codeWatcher);

        // 置为初始颜色
        resetButtons();
    }

    private void updateTitle() {
        // Any bindType other than 1 or 2 leaves the title text that comes from the layout.
        if (bindType == 1) {
            titleView.setText(R.string.setting_bind_phone);
        } else if (bindType == 2) {
            titleView.setText(R.string.setting_bind_new_phone);
        }

        // Sets the first area code. The picker result or the permission result may replace it
        // later.
        areaCodeView.setText(((PhoneSettingPresenter) getPresenter()).getAreaCode());
    }

    protected PhoneSettingPresenter newPresenter() {
        return new PhoneSettingPresenter(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rl_area_code:
                goToNewActivityForResult(JWAreaCodeActivity.class,REQUEST_CODE_SELECT_AREA_CODE);
                break;
            case R.id.tv_get_verifycode:
                long time = System.currentTimeMillis();
                // ignore repeated clicks within one second
                if (time - lastClickTime > 1000L) {
                    // lastClickTime moves only when a click is accepted. Example: clicks at 10000
                    // ms and 10800 ms are 800 ms apart, so the second is dropped; a third at 11200
                    // ms is 1200 ms after 10000 and goes through.
                    lastClickTime = time;
                    // The check is sent only when isGetCodeText accepts the label's current text
                    // and the phone is valid. The click still counts toward the one-second window
                    // when nothing is sent.
                    if (((PhoneSettingPresenter) getPresenter()).isGetCodeText(getVerifyCodeView.getText().toString().trim()) && phoneValid) {
                        String areaCode = areaCodeView.getText().toString().trim();
                        String phone = phoneEdit.getText().toString().trim();
                        ((PhoneSettingPresenter) getPresenter()).checkPhoneExists(phone,areaCode);
                    }
                }
                break;
            case R.id.rl_next:
                // No flags are checked here. The click is blocked only through setClickable(false)
                // in updateNextButton.
                String areaCode = areaCodeView.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String verifyCode = verifyCodeEdit.getText().toString().trim();
                ((PhoneSettingPresenter) getPresenter()).bindNewPhone(areaCode, phone, verifyCode);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data intent leaves the area code unchanged.
        if (data == null) {
            return;
        }

        String areaCode = data.getStringExtra("keyAreaCode");
        LogUtils.logger.info(logTag,"onActivityResult area code : "+ areaCode);

        //返回结果包
        if (resultCode == RESULT_CODE_SELECT_AREA_CODE) {
            // The area code read above is shown only for the picker's result code. Any other
            // result code is only logged.
            areaCodeView.setText(areaCode);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.logger.info(logTag, "onRequestPermissionsResult requestCode : " + requestCode);
        // Each loop pass overwrites requestResult, so only the last entry in grantResults counts.
        // For example, granted then denied gives false, and an empty array also gives false.
        boolean requestResult = false;
        for (int i = 0, len = grantResults.length; i < len; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                LogUtils.logger.info(logTag, "权限授予成功:" + permissions[i]);
                requestResult = true;
            } else {
                LogUtils.logger.error(logTag, "权限授予失败:" + permissions[i]);
                requestResult = false;
            }
        }

        if (requestResult) {

            // The device's calling code is shown with a "+" in front, replacing any area code
            // already chosen.
            String ccc = "+"+ DeviceUtils.getCountryCallingCode(this,this);
            areaCodeView.setText(ccc);
        }
    }

    private void resetButtons() {
        updateGetCodeColor(false);
        updateNextButton(false);
    }

    /**
     * Field initializers run when the activity is constructed, so this watcher already exists when
     * bindViews attaches it.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String phoneNumber = editable.toString();
            String phoneNum = areaCodeView.getText().toString().trim();
            // Taiwan numbers (+886) get a special rule. Input that starts with "00" is rejected at
            // once, and this early return leaves both buttons as they were.
            if (phoneNum.equals("+886")){
                if (editable.length()>1 && editable.toString().startsWith("00")){
                    phoneValid = false;
                    return;
                }
                // Leading zeros are removed before validation, so "0912345678" is checked as
                // "912345678".
                phoneNumber = editable.toString().replaceAll("^(0+)", "");
            }
            if (!StringUtils.isEmpty(phoneNumber) && CommonUtils.isPhoneNumber(phoneNumber)) {
                phoneValid = true;
            } else {
                phoneValid = false;
            }

            // The get-code colour follows only the phone check; the code check plays no part.
            updateGetCodeColor(phoneValid);

            if (codeValid && phoneValid) {
                updateNextButton(true);
            } else {
                updateNextButton(false);
            }
        }
    };

    private void updateGetCodeColor(boolean b) {
        if (b) {
            // Only the colour changes here. Clickability of the get-code label is set in onResult.
            getVerifyCodeView.setTextColor(ContextCompat.getColor(this,R.color.red_06a));
        } else {
            getVerifyCodeView.setTextColor(ContextCompat.getColor(this,R.color.select_head_photo_gray));
        }
    }

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String verifyCode = editable.toString();
            // Only the length is tested: "123456" is accepted, while "12345" and "1234567" are
            // not. The characters themselves are not checked.
            if (!StringUtils.isEmpty(verifyCode) && verifyCode.length() == 6) {
                codeValid = true;
            } else {
                codeValid = false;
            }

            if (codeValid && phoneValid) {
                updateNextButton(true);
            } else {
                updateNextButton(false);
            }
        }
    };

    private void updateNextButton(boolean b) {
        if (b) {
            // Clickability, not the colours, is what lets onClick reach the bind call.
            nextLayout.setClickable(true);
            nextLayout.setBackgroundResource(R.drawable.btn_bg_btn_selector);
            nextText.setTextColor(ContextCompat.getColor(this,R.color.white));
        } else {
            nextLayout.setClickable(false);
            nextLayout.setBackgroundResource(R.mipmap.btn_bg_p);
            nextText.setTextColor(ContextCompat.getColor(this,R.color.select_head_photo_gray));
        }
    }

    @Override
    public void onResult(String result) {
        // Without a presenter the label is left unchanged.
        if (getPresenter() == null) {
            return;
        }

        // Whatever text the presenter sends becomes the label. The label is clickable only while
        // isGetCodeText accepts it, so any other text turns it gray and unclickable.
        getVerifyCodeView.setText(result);
        if (((PhoneSettingPresenter) getPresenter()).isGetCodeText(result)) {
            getVerifyCodeView.setTextColor(ContextCompat.getColor(this,R.color.red_06a));
            getVerifyCodeView.setClickable(true);
        } else {
            getVerifyCodeView.setTextColor(ContextCompat.getColor(this,R.color.select_head_photo_gray));
            getVerifyCodeView.setClickable(false);
        }
    }

    /**
     * stopCountdown runs before the base class teardown. A null presenter would fail on this call.
     */
    @Override
    protected void onDestroy() {
        ((PhoneSettingPresenter) getPresenter()).stopCountdown();
        super.onDestroy();
    }
}
