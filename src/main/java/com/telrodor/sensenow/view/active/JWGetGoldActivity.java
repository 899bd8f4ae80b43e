/*
 * Hosts the reward-claim screen, which has a get-gold panel and a phone-binding panel with only
 * one visible at a time. On start it sets the default area code, fills in the reward message and
 * asks the presenter for withdrawal info, whose reply sets phoneBound. The claim button then
 * either requests the award or switches to the binding panel. There, two text watchers keep
 * phoneValid and the next button in step with the inputs, the code button starts the presenter's
 * existence check and countdown, and the next button submits the bind. Either delete icon sets a
 * flag and closes the screen with a slide-down animation.
 */
package com.telrodor.sensenow.view.active;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;
import com.telrodor.sensenow.common.utils.CommonUtils;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.FlagMapUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.login.areacode.JWAreaCodeActivity;

public class JWGetGoldActivity extends BaseActivity implements View.OnClickListener, GetGoldView {
    private RelativeLayout layoutGetGold;
    private RelativeLayout getGoldButton;
    private ImageView getGoldDelete;
    private TextView getGoldContent;

    private RelativeLayout bindPhoneLayout;
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private TextView getVerifyCodeButton;
    private RelativeLayout bindPhoneButtonLayout;
    private TextView nextButton;
    private ImageView bindPhoneDelete;
    private RelativeLayout areaCodeLayout;
    private TextView areaCodeText;

    private JWWithdrawInfoBean withdrawInfo;
    /**
     * Stays false until showWithdrawInfo receives a bean with both a bound phone and a phone code.
     */
    private boolean phoneBound = false;

    /**
     * Set only by the phone watcher and read by the code watcher and the get-code click.
     */
    private boolean phoneValid = false;
    private boolean codeValid = false;

    /**
     * Time of the last accepted get-code tap, used for the one-second debounce.
     */
    private long lastClickTime = 0;

    @Override
    protected Object createPresenter() {
        return buildPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_gold;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The enter animation must be set before super.onCreate so it applies to this activity's
        // opening transition.
        overridePendingTransition(R.anim.activity_bottom_in,
                R.anim.activity_bottom_silent);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Views must be bound first, because initData writes to them.
        bindViews();
        initData();
    }

    private void bindViews() {
        layoutGetGold = (RelativeLayout) findViewById(R.id.rl_get_gold);
        getGoldButton = (RelativeLayout) findViewById(R.id.rl_getgold_btn);
        getGoldDelete = (ImageView) findViewById(R.id.iv_getgold_delete);
        getGoldContent = (TextView) findViewById(R.id.tv_getgold_content);

        bindPhoneLayout = (RelativeLayout) findViewById(R.id.rl_bind_phone);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        verifyCodeInput = (EditText) findViewById(R.id.et_verifycode);
        getVerifyCodeButton = (TextView) findViewById(R.id.tv_get_verifycode);
        bindPhoneButtonLayout = (RelativeLayout) findViewById(R.id.rl_boundphone_btn);
        nextButton = (TextView) findViewById(R.id.tv_next);
        bindPhoneDelete = (ImageView) findViewById(R.id.iv_bindphone_delete);
        areaCodeLayout = (RelativeLayout) findViewById(R.id.rl_area_code);
        areaCodeText = (TextView) findViewById(R.id.tv_area_code);

        getGoldButton.setOnClickListener(this);
        getGoldDelete.setOnClickListener(this);
        getVerifyCodeButton.setOnClickListener(this);
        bindPhoneButtonLayout.setOnClickListener(this);
        bindPhoneDelete.setOnClickListener(this);
        areaCodeLayout.setOnClickListener(this);
        phoneInput.addTextChangedListener(phoneWatcher);
        verifyCodeInput.addTextChangedListener(codeWatcher);
    }

    private void initData() {
        // 重置按钮颜色
        resetButtons();
        // 显示第一个layout
        showGetGoldLayout();
        // 设置区号
        areaCodeText.setText(((GetGoldPresenter) getPresenter()).getDefaultAreaCode());
        // A missing bind reward is inserted into the message as an empty string.
        String bindRewardCoin = ConfigUtils.getShareBindRewardCoin(this);
        // The reward amount from config is inserted into the dialog_get_gold_content template, and
        // an empty or null value becomes "".
        getGoldContent.setText(getResources().getString(
                R.string.dialog_get_gold_content, StringUtils.isEmpty(bindRewardCoin) ? "" : bindRewardCoin));
        ((GetGoldPresenter) getPresenter()).loadWithdrawalInfo();
    }


    public void showGetGoldLayout() {
        // Visibility is changed only when it differs from the target state, and the other panel is
        // always hidden.
        if (layoutGetGold.getVisibility() != View.VISIBLE) {
            layoutGetGold.setVisibility(View.VISIBLE);
        }
        if (bindPhoneLayout.getVisibility() != View.GONE) {
            bindPhoneLayout.setVisibility(View.GONE);
        }
    }

    public void showBindPhoneLayout() {
        if (bindPhoneLayout.getVisibility() != View.VISIBLE) {
            bindPhoneLayout.setVisibility(View.VISIBLE);
        }
        if (layoutGetGold.getVisibility() != View.GONE) {
            layoutGetGold.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.iv_getgold_delete:
            case R.id.iv_bindphone_delete:
                // Both delete icons set the third flag for the current user before closing.
                FlagMapUtils.setThirdFlag(this, true, UserCache.getCurrentUserId());
                finish();
                break;
            case R.id.rl_getgold_btn:
                // If the withdrawal info has not arrived yet, phoneBound is still false and the
                // binding panel is shown.
                if (phoneBound) {
                    try {
                        ((GetGoldPresenter) getPresenter()).requestShareBindAward(Long.parseLong(ConfigUtils.getShareCheckId(this)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    showBindPhoneLayout();
                }
                break;
            case R.id.rl_area_code:
                // The result comes back through onActivityResult, which applies the area code only
                // for result code 1002.
                goToNewActivityForResult(JWAreaCodeActivity.class,
                        1001);
                break;
            case R.id.rl_boundphone_btn:
                // The displayed area code still has its "+", and the presenter removes it.
                String areaCode = areaCodeText.getText().toString().trim();
                String phoneNumber = phoneInput.getText().toString().trim();
                String verifyCode = verifyCodeInput.getText().toString().trim();
                ((GetGoldPresenter) getPresenter()).bindPhone(areaCode, phoneNumber, verifyCode);
                break;
            case R.id.tv_get_verifycode:
                // 防止连续短时间点击两次
                long curClickTime = System.currentTimeMillis();
                // Only taps more than 1000 ms after the last accepted tap count. For example, taps
                // at 10,000 and 10,800 ms accept only the first, and one at 11,200 ms is accepted.
                // Ignored taps do not move lastClickTime.
                if ((curClickTime - lastClickTime) > 1000) {
                    lastClickTime = curClickTime;
                } else {
                    return;
                }

                String text = getVerifyCodeButton.getText().toString().trim();
                // The request goes out only while the button shows the get-code text (not a
                // countdown) and the phone number is valid.
                if (((GetGoldPresenter) getPresenter()).isGetCodeButtonText(text) && phoneValid) {
                    String areaCode1 = areaCodeText.getText().toString().trim();
                    String phoneNumber1 = phoneInput.getText().toString().trim();
                    ((GetGoldPresenter) getPresenter()).checkPhoneExists(phoneNumber1, areaCode1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish so it applies to this closing transition.
        overridePendingTransition(R.anim.activity_bottom_silent,
                R.anim.activity_bottom_out);
    }

    // 重置变更按钮颜色
    private void resetButtons() {
        // This runs after bindViews has attached the click listener, which makes the next button
        // clickable, so setting it unclickable here must come after that step.
        setVerifyCodeEnabled(false);
        setNextButtonEnabled(false);
    }

    // 设置获取验证码按钮的颜色
    private void setVerifyCodeEnabled(boolean enabled) {
        if (enabled) {
            getVerifyCodeButton.setTextColor(ContextCompat.getColor(this, R.color.red_06a));
        } else {
            getVerifyCodeButton.setTextColor(
                    ContextCompat.getColor(this, R.color.select_head_photo_gray));
        }
    }

    // 设置下一步（验证验证码按钮）的颜色，及是否可以点击
    private void setNextButtonEnabled(boolean enabled) {
        // Unlike setVerifyCodeEnabled, which changes only the text color, this also turns the next
        // button's clickability on or off.
        if (enabled) {
            bindPhoneButtonLayout.setClickable(true);
            bindPhoneButtonLayout.setBackgroundResource(R.drawable.btn_bg_btn_selector);
            nextButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            bindPhoneButtonLayout.setClickable(false);
            bindPhoneButtonLayout.setBackgroundResource(R.mipmap.btn_bg_p);
            nextButton.setTextColor(
                    ContextCompat.getColor(this, R.color.select_head_photo_gray));
        }
    }

    // 手机号输入监听
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String phoneS = editable.toString();
            String areaCode = areaCodeText.getText().toString().trim();
            // +886 区号，特殊处理
            if (areaCode.equals("+886")) {
                // Under +886, input longer than one character that starts with "00" is rejected at
                // once. Otherwise leading zeros are stripped before validation, so "0912345678" is
                // checked as "912345678".
                if (editable.length() > 1 && editable.toString().startsWith("00")) {
                    phoneValid = false;
                    setNextButtonEnabled(false);
                    return;
                }
                phoneS = editable.toString().replaceAll("^(0+)", "");
            }

            // 设置验证码获取是否可用
            if (!StringUtils.isEmpty(phoneS) && CommonUtils.isPhoneNumber(phoneS)) {
                phoneValid = true;
            } else {
                phoneValid = false;
            }

            setVerifyCodeEnabled(phoneValid);
            // The next button needs a valid phone number and exactly six characters in the code
            // field.
            setNextButtonEnabled(phoneValid && verifyCodeInput.getText().toString().length() == 6);
        }
    };

    // 验证码输入监听
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // codeValid is updated only while the phone number is valid; otherwise the next button
            // is simply disabled.
            if (phoneValid) {
                if (!StringUtils.isEmpty(editable.toString()) && editable.toString().length() == 6) {
                    codeValid = true;
                } else {
                    codeValid = false;
                }

                setNextButtonEnabled(codeValid);
            } else {
                setNextButtonEnabled(false);
            }
        }
    };

    // 显示提现信息，判断是否绑定手机
    @Override
    public void showWithdrawInfo(JWWithdrawInfoBean withdrawInfo) {
        // A null bean leaves phoneBound at its previous value.
        this.withdrawInfo = withdrawInfo;

        // 是否绑定手机
        if (withdrawInfo != null) {
            String phone = withdrawInfo.getBindPhone();
            String phoneCode = withdrawInfo.getBindPhoneCode();
            // 绑定状态判断
            if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(phoneCode)) {
                this.phoneBound = false;
            } else {
                this.phoneBound = true;
            }
        }
        LogUtils.logger.info(logTag, "onGetWithdrawalInfoCB isBindedPhone : " + this.phoneBound);
    }

    @Override
    public void setVerifyCodeText(String text) {
        // Guards against a countdown tick arriving when there is no presenter to test the text
        // against.
        if (getPresenter() == null) {
            return;
        }
        getVerifyCodeButton.setText(text);
        // The get-code text turns the button red and clickable, and countdown text such as "42s"
        // turns it grey and unclickable.
        if (((GetGoldPresenter) getPresenter()).isGetCodeButtonText(text)) {
            getVerifyCodeButton.setTextColor(ContextCompat.getColor(this, R.color.red_06a));
            getVerifyCodeButton.setClickable(true);
        } else {
            getVerifyCodeButton.setTextColor(
                    ContextCompat.getColor(this, R.color.select_head_photo_gray));
            getVerifyCodeButton.setClickable(false);
        }
    }

    // 获取区号返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker may return no intent, which would leave nothing to read.
        if (data == null) {
            return;
        }
        String areaCode = data.getStringExtra("keyAreaCode");
        LogUtils.logger.info(logTag, "onActivityResult area code : " + areaCode);
        // Only result code 1002 updates the area code; the request code is not checked.
        if (resultCode == 1002) {
            areaCodeText.setText(areaCode);
        }
    }

    //  权限回调返回
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.logger.info(logTag, "onRequestPermissionsResult requestCode : " + requestCode);

        // allGranted reflects the last result seen and anyDenied records any denial. The area code
        // is refreshed only when at least one result was granted and none was denied, so an empty
        // result array changes nothing.
        boolean allGranted = false;
        boolean anyDenied = false;
        // 遍历每个权限的获取状态
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                LogUtils.logger.info(logTag, "权限授予成功:" + permissions[i]);
                allGranted = true;
            } else {
                LogUtils.logger.error(logTag, "权限授予失败:" + permissions[i]);
                allGranted = false;
                anyDenied = true;
            }
        }

        if (allGranted && !anyDenied) {
            areaCodeText.setText("+" + DeviceUtils.getAreaCode(this, this));
        }
    }

    protected GetGoldPresenter buildPresenter() {
        return new GetGoldPresenter(this);
    }

    @Override
    protected void onDestroy() {
        ((GetGoldPresenter) getPresenter()).stopCountdown();
        super.onDestroy();
    }
}
