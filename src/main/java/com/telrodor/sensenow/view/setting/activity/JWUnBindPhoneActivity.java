/*
 * Unbinds the phone number linked to the account. The bound area code and number come from a bean
 * in the launching intent and are shown joined together. The next button becomes active only when
 * a number is shown and the code field holds exactly six characters. The get-code label carries
 * presenter-driven text: onResult sets it, and the presenter's isGetCodeHint decides whether it is
 * clickable. Code requests and the unbind call both go to PhoneSettingPresenter, whose countdown
 * is stopped when the activity is destroyed.
 */
package com.telrodor.sensenow.view.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;
import com.telrodor.sensenow.common.utils.CommonUtil.StringUtils;
import com.telrodor.sensenow.view.setting.callback.ResultCallback;
import com.telrodor.sensenow.view.setting.presenter.PhoneSettingPresenter;

public class JWUnBindPhoneActivity extends BaseActivity implements View.OnClickListener, ResultCallback {
    private TextView phoneText;
    private EditText verifyCodeEdit;
    private TextView getCodeText;
    private RelativeLayout nextLayout;
    private TextView nextText;
    /**
     * Never null after readIntentData, because a missing extra is replaced with an empty bean.
     */
    private JWWithdrawInfoBean withdrawInfo;
    /**
     * Attached only to the code field, but it also re-reads the phone text. For example, with a
     * number shown, "12345" keeps next disabled and "123456" enables it.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            boolean enabled = !StringUtils.isEmpty(phoneText.getText().toString())
                && !StringUtils.isEmpty(s.toString())
                && s.toString().length() == 6;
            setNextEnabled(enabled);
        }
    };
    /**
     * Starts at 0, so the first tap on get-code always passes the 1000 ms gap check.
     */
    private long lastClickTime = 0;

    @Override
    protected Object createPresenter() {
        return createPresenterImpl();
    }

    @Override
    protected void initViews() {
        // The intent is read before fillPhone uses withdrawInfo, and views are bound before
        // fillPhone writes to phoneText.
        readIntentData();
        bindViews();
        fillPhone();
    }

    private void readIntentData() {
        Intent intent = getIntent();
        // A missing intent, a missing bundle or a bundle without this key gets an empty bean.
        Bundle bundle = intent == null ? null : intent.getExtras();
        // The key string must match exactly the one the launching screen stores the bean under, or
        // an empty bean is used.
        withdrawInfo = bundle == null ? null : (JWWithdrawInfoBean) bundle.getSerializable("withdrawawalInfo");
        if (withdrawInfo == null) {
            withdrawInfo = new JWWithdrawInfoBean();
        }
    }

    private void bindViews() {
        phoneText = (TextView) findViewById(R.id.tv_phone);
        verifyCodeEdit = (EditText) findViewById(R.id.et_verifycode);
        getCodeText = (TextView) findViewById(R.id.tv_get_verifycode);
        nextLayout = (RelativeLayout) findViewById(R.id.rl_next);
        nextText = (TextView) findViewById(R.id.tv_next);
        getCodeText.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        verifyCodeEdit.addTextChangedListener(inputWatcher);
        // The button starts disabled until the watcher sees a valid code.
        setNextEnabled(false);
    }

    private void fillPhone() {
        String phoneCode = withdrawInfo.getBindPhoneCode();
        String phone = withdrawInfo.getBindPhone();
        // Both parts are required. If either is empty the number line is cleared, which also keeps
        // next disabled through the watcher.
        if (!StringUtils.isEmpty(phoneCode) && !StringUtils.isEmpty(phone)) {
            phoneText.setText(phoneCode + phone);
        } else {
            phoneText.setText("");
        }
    }

    /**
     * Clickability and appearance change together, so a disabled next layout ignores taps as well
     * as looking greyed out.
     */
    private void setNextEnabled(boolean enabled) {
        if (enabled) {
            nextLayout.setClickable(true);
            nextLayout.setBackgroundResource(R.drawable.btn_bg_btn_selector);
            nextText.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            nextLayout.setClickable(false);
            nextLayout.setBackgroundResource(R.mipmap.btn_bg_p);
            nextText.setTextColor(ContextCompat.getColor(this, R.color.select_head_photo_gray));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_unbindphone;
    }

    protected PhoneSettingPresenter createPresenterImpl() {
        return new PhoneSettingPresenter(this);
    }

    @Override
    public void onResult(String result) {
        // Results that arrive when there is no presenter are dropped before any view is touched.
        if (getPresenter() == null) return;
        getCodeText.setText(result);
        // The presenter decides whether the text is the get-code hint. If it is, the label turns
        // red and accepts taps; any other text makes it grey and unclickable.
        if (((PhoneSettingPresenter) getPresenter()).isGetCodeHint(result)) {
            getCodeText.setTextColor(ContextCompat.getColor(this, R.color.red_06a));
            getCodeText.setClickable(true);
        } else {
            getCodeText.setTextColor(ContextCompat.getColor(this, R.color.select_head_photo_gray));
            getCodeText.setClickable(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The code is trimmed before it is sent. The phone parts come from the bean, not from
            // the displayed text.
            case R.id.rl_next: {
                String phoneCode = withdrawInfo.getBindPhoneCode();
                String phone = withdrawInfo.getBindPhone();
                String verifyCode = verifyCodeEdit.getText().toString().trim();
                ((PhoneSettingPresenter) getPresenter()).unbindPhone(phoneCode, phone, verifyCode);
                break;
            }
            case R.id.tv_get_verifycode: {
                // Taps closer than 1000 ms are ignored. For example, taps at t and t+800 send
                // once, while t+1200 is accepted again.
                long now = System.currentTimeMillis();
                if (now - lastClickTime > 1000) {
                    lastClickTime = now;
                    // A code is requested only while the label shows the get-code hint, so taps on
                    // any other label text do nothing.
                    String hintText = getCodeText.getText().toString().trim();
                    if (((PhoneSettingPresenter) getPresenter()).isGetCodeHint(hintText)) {
                        String phoneCode = withdrawInfo.getBindPhoneCode();
                        String phone = withdrawInfo.getBindPhone();
                        ((PhoneSettingPresenter) getPresenter()).sendCode(phoneCode, phone);
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        ((PhoneSettingPresenter) getPresenter()).stopCountdown();
        // The presenter's countdown is stopped before the activity is torn down.
        super.onDestroy();
    }
}
