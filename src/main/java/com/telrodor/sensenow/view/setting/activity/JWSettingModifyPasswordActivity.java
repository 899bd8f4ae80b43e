/*
 * Changes the account password. The three input fields are validated in a fixed order, and the
 * first failing rule shows a centred toast and stops. On success, the original and new passwords
 * are each encrypted with AesUtils, wrapped in Strings and passed to
 * PhoneSettingPresenter.bindPhone. A checkbox switches all three fields between masked and plain
 * text at once.
 */
package com.telrodor.sensenow.view.setting.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.AesUtils;
import com.telrodor.sensenow.common.utils.AlphanumericChecker;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.widget.EditTextUtils;
import com.telrodor.sensenow.view.setting.presenter.PhoneSettingPresenter;

public class JWSettingModifyPasswordActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private EditText originalPwdEdit;//原密码
    private EditText newPwdEdit;//新密码
    private EditText confirmPwdEdit;//确认
    private CheckBox showPwdCheck;//显示密码

    @Override
    protected Object createPresenter() {
        return createPresenterImpl();
    }

    @Override
    protected void initViews() {
        bindViews();
    }

    /**
     * Only the checkbox gets a listener here. Saving goes through the public onSaveClick handler.
     */
    public void bindViews(){
        originalPwdEdit = (EditText) findViewById(R.id.et_modify_original_pwd);
        newPwdEdit = (EditText) findViewById(R.id.et_modify_new_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.et_modify_confirm_pwd);
        showPwdCheck = (CheckBox) findViewById(R.id.cb_modify_pwd);
        showPwdCheck.setOnCheckedChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_modify_pwd;
    }

    /**
     * The presenter is built with this activity as its view and is later reached through
     * getPresenter() with a cast.
     */
    protected PhoneSettingPresenter createPresenterImpl() {
        return new PhoneSettingPresenter(this);
    }

    public void onSaveClick(View view) {
        // The field text is read again after validation, so the values encrypted are the ones that
        // passed the checks.
        if (validateInputs()) {
            String originalPwd = EditTextUtils.getText(originalPwdEdit);
            String newPwd = EditTextUtils.getText(newPwdEdit);
            try {
                String encryptedOriginal = new String(AesUtils.encryptString(originalPwd));
                String encryptedNew = new String(AesUtils.encryptString(newPwd));
                ((PhoneSettingPresenter)getPresenter()).bindPhone(encryptedOriginal, encryptedNew);
            } catch (Exception e) {
                // Exceptions from encryption or the presenter call are only printed, so the screen
                // shows no message for them.
                e.printStackTrace();
            }
        }
    }

    /**
     * Rules run in this order: original length, new length, new differs from original, confirm
     * length, confirm matches new, then the character check. Each rule returns false after its own
     * toast, so only one message appears per tap.
     */
    private boolean validateInputs() {
        String originalPwd = EditTextUtils.getText(originalPwdEdit);
        String newPwd = EditTextUtils.getText(newPwdEdit);
        String confirmPwd = EditTextUtils.getText(confirmPwdEdit);

        // Below six characters splits into two messages. An empty field gets the empty-field tip,
        // while 1 to 5 characters, for example "abc", get Tip_password_lenth.
        if(originalPwd.length() < 6){
            if(originalPwd.length() == 0){
                showCenterToast(this, getResources().getString(R.string.Tip_password_empty), false);
                return false;
            }
            showCenterToast(this, getResources().getString(R.string.Tip_password_lenth), false);
            return false;
        }

        if(newPwd.length() < 6){
            if(newPwd.length() == 0){
                showCenterToast(this, getResources().getString(R.string.Tip_password_new), false);
                return false;
            }else{
                showCenterToast(this, getResources().getString(R.string.Tip_password_lenth), false);
                return false;
            }
        }

        // This runs before the confirm field is looked at, so reusing the old password is reported
        // even when the confirmation is still empty.
        if (originalPwd.equals(newPwd)) {
            showCenterToast(this, getResources().getString(R.string.Tip_password_unRepeat), false);
            return false;
        }

        if(confirmPwd.length() < 6){
            if(confirmPwd.length() == 0){
                showCenterToast(this, getResources().getString(R.string.Tip_password_reEmpty), false);
                return false;
            }else{
                showCenterToast(this, getResources().getString(R.string.Tip_password_lenth), false);
                return false;
            }
        }

        // Reached only when both new and confirm have at least six characters. For example,
        // "abc123" against "abc124" shows Tip_password_notSame.
        if (!newPwd.equals(confirmPwd)) {
            showCenterToast(this, getResources().getString(R.string.Tip_password_notSame), false);
            return false;
        }

        if (newPwd.equals(originalPwd)) {
            showCenterToast(this, getResources().getString(R.string.Tip_password_unRepeat), false);
            return false;
        }

        // The character rule is checked last, so a password it rejects is reported only after all
        // length and match rules have passed.
        if(!AlphanumericChecker.isValid(newPwd) || !AlphanumericChecker.isValid(confirmPwd)){
            showCenterToast(this, getResources().getString(R.string.Tip_Invalid), false);
            return false;
        }

        return true;
    }


    /**
     * Acts on all three fields together, whichever one has focus.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LogUtils.logger.debug(logTag, "onCheckedChanged isChecked : " + isChecked);
        if (isChecked) {
            // 显示密码
            originalPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Changing the transformation method re-renders the text, so the cursor is put back at
            // the end of each field.
            originalPwdEdit.setSelection(EditTextUtils.getText(originalPwdEdit).length());
            newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            newPwdEdit.setSelection(EditTextUtils.getText(newPwdEdit).length());
            confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            confirmPwdEdit.setSelection(EditTextUtils.getText(confirmPwdEdit).length());
        } else {
            //隐藏密码
            originalPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            originalPwdEdit.setSelection(EditTextUtils.getText(originalPwdEdit).length());
            newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPwdEdit.setSelection(EditTextUtils.getText(newPwdEdit).length());
            confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPwdEdit.setSelection(EditTextUtils.getText(confirmPwdEdit).length());
        }
    }
}
