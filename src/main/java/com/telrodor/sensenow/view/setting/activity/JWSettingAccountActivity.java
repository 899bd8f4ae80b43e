/*
 * Account and security screen. Each onResume runs refreshUi, which asks PhoneSettingPresenter for
 * withdrawal info and at once applies the copy cached in AppPrefs. A later presenter reply through
 * showWithdrawInfo replaces that copy. applyWithdrawInfo sets withdrawInfo and hasBoundPhone, and
 * onBindPhoneClick uses them to open either the unbind screen or the bind screen. The login type
 * decides what the account label shows and whether the change-password row is visible.
 */
package com.telrodor.sensenow.view.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.CommonUtil.StringUtils;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.setting.callback.WithdrawInfoCallback;
import com.telrodor.sensenow.view.setting.presenter.PhoneSettingPresenter;

public class JWSettingAccountActivity extends BaseActivity implements WithdrawInfoCallback {

    private TextView accountNameView;
    private RelativeLayout changePwdLayout;
    private RelativeLayout bindPhoneLayout;
    private TextView bindPhoneView;

    /**
     * The last info applied, possibly null. It is passed unchanged to the unbind screen.
     */
    private JWWithdrawInfoBean withdrawInfo;

    /**
     * Changed only in applyWithdrawInfo, and a null info leaves it at its previous value.
     */
    private boolean hasBoundPhone = false;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_account;
    }

    @Override
    protected void initViews() {
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshing on every resume makes the bound phone current again after returning from the
        // bind or unbind screens.
        refreshUi();
    }

    /**
     * The network request is sent first. The cached data is applied straight away and stays shown
     * until showWithdrawInfo delivers new data.
     */
    private void refreshUi(){
        ((PhoneSettingPresenter) getPresenter()).requestWithdrawalsInfo();

        String withdrawInfo = AppPrefs.getWithDrawInfo(this);
        // Gson returns null for a null or empty string, and applyWithdrawInfo then shows the
        // add-bind label.
        applyWithdrawInfo(GsonHolder.getGson().fromJson(withdrawInfo, JWWithdrawInfoBean.class));

        int loginType = AppPrefs.getLoginType(this);
        LogUtils.logger.info(logTag,"setUIVisible loginType : "+ loginType);
        JWUserBean user = UserCache.getCurrentUser();
        // Email is the default account text. The branches below change it only when the share
        // invite URL is set.
        String account = user.getEmail();
        // With no invite URL, the bind row keeps its layout visibility and the email stays shown,
        // even for a phone login.
        if (!StringUtils.isEmpty(ConfigUtils.getShareInviteUrl(this))){
            // 6: phone login, 5: email login
            if (loginType == 6) {
                // A phone login shows the phone number and hides the bind-phone row. Login type 5
                // and any other type keep the row visible.
                account = user.getPhone();
                bindPhoneLayout.setVisibility(View.GONE);

            } else if (loginType == 5) {
                account = user.getEmail();
                bindPhoneLayout.setVisibility(View.VISIBLE);

            }else{
                bindPhoneLayout.setVisibility(View.VISIBLE);
            }
        }
        accountNameView.setText(account);

        // 2: Google, 3: Facebook, 4: Twitter
        if (loginType == 2 || loginType == 3 || loginType == 4) {
            // Social logins hide the password row and replace the account text set above with the
            // provider's label.
            changePwdLayout.setVisibility(View.GONE);
            if (loginType == 2){
                accountNameView.setText(R.string.Login_state_google);
            }else if(loginType == 3){
                accountNameView.setText(R.string.Login_state_fb);
            }else if(loginType == 4){
                accountNameView.setText(R.string.Login_state_tw);
            }
        } else {
            changePwdLayout.setVisibility(View.VISIBLE);
        }
    }

    public void bindViews() {
        accountNameView = findViewById(R.id.tv_account_name);
        changePwdLayout = findViewById(R.id.rl_change_pwd);
        bindPhoneLayout = findViewById(R.id.rl_bind_phone);
        bindPhoneView = findViewById(R.id.tv_bind_phone);
    }

    protected PhoneSettingPresenter newPresenter() {
        return new PhoneSettingPresenter(this);
    }

    public void onPasswordSettingClick(View view) {
        goToNewActivity(JWSettingModifyPasswordActivity.class);
    }


    public void onBlacklistClick(View view) {
        goToNewActivity(JWSettingBlacklistActivity.class);
    }


    public void onBindPhoneClick(View view) {

        // A bound phone opens the change-phone screen with the withdraw info. Otherwise type 1
        // opens the bind screen in first-binding mode.
        if (hasBoundPhone) {
            JWWithdrawInfoBean withdrawInfoBean = withdrawInfo;
            Bundle bundle = new Bundle();
            bundle.putSerializable("withdrawawalInfo", withdrawInfoBean);
            goToNewActivity(JWUnBindPhoneActivity.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("bindPhoneType", 1);
            goToNewActivity(JWBindPhoneActivity.class, bundle);
        }
    }

    @Override
    public void showWithdrawInfo(JWWithdrawInfoBean withdrawInfo) {
        applyWithdrawInfo(withdrawInfo);
    }

    /**
     * The value is stored even when it is null, so onBindPhoneClick may pass null on.
     */
    private void applyWithdrawInfo(JWWithdrawInfoBean withdraw) {
        withdrawInfo = withdraw;
        if (withdraw != null) {
            String phoneNumber = withdraw.getBindPhone();
            String phoneCode = withdraw.getBindPhoneCode();
            // The number and the phone code must both be present. A number without a code counts
            // as unbound.
            if (!StringUtils.isEmpty(phoneNumber) && !StringUtils.isEmpty(phoneCode)) {
                hasBoundPhone = true;
                bindPhoneView.setText(phoneNumber);
            } else {
                hasBoundPhone = false;
                bindPhoneView.setText(R.string.setting_add_bind);
            }
        } else {
            // Only the label is reset here; hasBoundPhone keeps its previous value.
            bindPhoneView.setText(R.string.setting_add_bind);
        }
    }
}
