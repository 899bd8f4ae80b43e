/*
 * Changes the password of an account. It takes the phone number and a password from the launching
 * intent and reads a new password typed twice. Once the entries pass the length, match and
 * character checks in submit, all three values go to ForgetPresenter.changePassword. A checkbox
 * switches both fields between masked and plain display together. Pressing back opens the home
 * screen through goToNewActivity.
 */
package com.telrodor.sensenow.view.change;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.AlphanumericChecker;
import com.telrodor.sensenow.view.stopservice.StopServiceView;
import com.telrodor.sensenow.view.forget.ForgetPresenter;

public class JWChangePwdActivity extends BaseActivity implements StopServiceView {
    EditText newPwdInput;
    EditText againPwdInput;
    CheckBox showPwdCheckBox;
    RelativeLayout saveLayout;
    TextView saveText;
    ScrollView scrollView;
    private String phoneCode;
    /**
     * Taken from the "password" extra and sent as the second argument of changePassword; it is not
     * compared with anything the user types.
     */
    private String password;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        initIntent();
        findViews();
        initListeners();
    }

    public void findViews() {
        newPwdInput = (EditText) findViewById(R.id.et_new_pwd);
        againPwdInput = (EditText) findViewById(R.id.et_again_pwd);
        // The checkbox is looked up with an id from the support design library's R class, not the
        // app's own R.
        showPwdCheckBox = (CheckBox) findViewById(android.support.design.R.id.checkbox);
        saveLayout = (RelativeLayout) findViewById(R.id.rl_next);
        saveText = (TextView) findViewById(R.id.tv_save);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        scrollView.setVerticalScrollBarEnabled(false);

        showSaveView();
    }

    public void initListeners() {
        showPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows plain text in both fields and relabels the box to offer hiding;
                // unchecked masks both fields and offers showing again.
                if (isChecked) {
                    showPwdCheckBox.setText(getResources().getString(R.string.setting_hidden_pwd));
                    newPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    againPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPwdCheckBox.setText(getResources().getString(R.string.Show_password));
                    newPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    againPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void initIntent() {
        Intent intent = getIntent();
        phoneCode = intent.getStringExtra("phone_code");
        password = intent.getStringExtra("password");
    }

    public void showSaveView() {
        // Each visibility is set only when it differs from the target, leaving saveText VISIBLE
        // and saveLayout GONE.
        if (saveText.getVisibility() != View.VISIBLE) saveText.setVisibility(View.VISIBLE);
        if (saveLayout.getVisibility() != View.GONE) saveLayout.setVisibility(View.GONE);
    }

    /**
     * Takes a View so it can serve as a click callback; it runs the same submit path as the
     * saveLayout listener.
     */
    public void onSaveClick(View v) {
        submit();
    }

    public void submit() {
        String newPwd = newPwdInput.getText().toString().trim();
        String againPwd = againPwdInput.getText().toString().trim();
        // Checks run in a fixed order, and the first failure shows its toast and stops: length of
        // the new entry, length of the repeat, equality, then characters. For example, "abc123"
        // and "abc124" pass both length checks and stop at the mismatch toast.
        if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6 || newPwd.length() > 16) {
            showCenterToast(this, getResources().getString(R.string.Tip_password_lenth), false);
        } else if (TextUtils.isEmpty(againPwd) || againPwd.length() < 6 || againPwd.length() > 16) {
            showCenterToast(this, getResources().getString(R.string.Tip_password_lenth), false);
        } else if (!newPwd.equals(againPwd)) {
            showCenterToast(this, getResources().getString(R.string.Tip_password_unRepeat), false);
        } else if (!AlphanumericChecker.isValid(newPwd) || !AlphanumericChecker.isValid(againPwd)) {
            showCenterToast(this, getResources().getString(R.string.s_set_pass_characters_a), false);
        } else {
            ((ForgetPresenter) getPresenter()).changePassword(phoneCode, password, newPwd);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void onBackPressed() {
        goToNewActivity(JWHomeActivity.class);
    }

    protected ForgetPresenter newPresenter() {
        return new ForgetPresenter(this);
    }
}
