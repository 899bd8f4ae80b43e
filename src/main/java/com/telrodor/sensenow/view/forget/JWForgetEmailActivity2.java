/*
 * Shows that a reset email went to the account from the intent and lets the user resend it or move
 * on. The resend label starts a new email reset through ForgetPresenter.submitReset when it reads
 * as the resend text. Next uses the saved login type to pick between opening phone login and
 * closing this screen.
 */
package com.telrodor.sensenow.view.forget;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.view.login.login2.JWPhoneLoginActivity;

/**
 * 类描述：忘记邮箱密码
 */
public class JWForgetEmailActivity2 extends BaseActivity implements View.OnClickListener, ForgetView {
    RelativeLayout nextLayout;
    TextView resendText;
    TextView sendEmailText;
    private String account;

    @Override
    protected Object createPresenter() {
        return buildPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_email_2;
    }

    @Override
    protected void initViews() {
        // The account must be read first, because showEmailHint puts it into the message.
        readIntent();
        findViews();
        setListeners();
        showEmailHint();
    }

    public void findViews() {
        this.nextLayout = (RelativeLayout) findViewById(R.id.rl_next);
        this.resendText = (TextView) findViewById(R.id.tv_resend);
        this.sendEmailText = (TextView) findViewById(R.id.tv_send_email);
    }

    public void setListeners() {
        this.nextLayout.setOnClickListener(this);
        this.resendText.setOnClickListener(this);
    }

    /**
     * 展示email提示
     */
    public void showEmailHint() {
        this.sendEmailText.setText(getResources().getString(R.string.Modify_password_email, this.account));
    }

    /**
     * 读取intent相关参数
     */
    public void readIntent() {
        Intent intent = getIntent();
        this.account = intent.getStringExtra("account");
    }

    protected ForgetPresenter buildPresenter() {
        return new ForgetPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_next:
                // The two checks are separate: type 6 opens phone login, type 5 finishes, and any
                // other value leaves the screen as it is.
                int loginType = AppPrefs.getLoginType(this);
                if (loginType == 6) {
                    goToNewActivity(JWPhoneLoginActivity.class);
                }
                if (loginType == 5) {
                    finish();
                }
                return;
            case R.id.tv_resend:
                // Only when the trimmed label equals the resend text is a new email reset sent,
                // with the account alone so the presenter treats it as an email reset.
                if (this.resendText.getText().toString().trim().equals(getResources().getString(R.string.Control_resend))) {
                    ((ForgetPresenter) getPresenter()).submitReset(this.account, null, null, null);
                    return;
                }
                return;
            default:
                return;
        }
    }


    @Override
    public void setCodeButtonText(String codeText) {
        this.resendText.setText(codeText);
        // The label shows red when it reads the resend text and grey for any other text.
        if (codeText.equals(getResources().getString(R.string.Control_resend))) {
            this.resendText.setBackgroundColor(getResources().getColor(R.color.red_06a));
        } else {
            this.resendText.setBackgroundColor(getResources().getColor(R.color.text_gray_999999));
        }
    }

    @Override
    protected void onDestroy() {
        ((ForgetPresenter) getPresenter()).release();
        super.onDestroy();
    }
}
