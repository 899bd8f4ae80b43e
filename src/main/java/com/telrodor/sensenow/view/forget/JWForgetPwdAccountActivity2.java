/*
 * Phone or email recovery screen, chosen by the loginType extra, where 6 means phone and any other
 * value means email. For phone, the user types a six-character code that ForgetPresenter
 * validates, and the get-code label sends or resends codes while the presenter drives its
 * countdown through setCodeButtonText. For email, the send-mail row starts an email reset for the
 * account. initViews reads the intent before building views, because the layout choice, keyboard
 * and hint text all depend on loginType, account and area code.
 */
package com.telrodor.sensenow.view.forget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：忘记手机密码
 * */
public class JWForgetPwdAccountActivity2 extends BaseActivity implements View.OnClickListener, ForgetView {
    private TextView    nextText;
    private EditText verifyCodeEdit;
    RelativeLayout      sendMailLayout;
    TextView titleHintText;
    RelativeLayout      phoneLayout;
    RelativeLayout      emailLayout;
    TextView areaCodeText;
    TextView phoneText;
    TextView emailText;
    boolean isFirst = true;
    /**
     * Time of the last keyboard request, used to skip repeat requests within 500 ms.
     */
    long    lastShowKeyboardTime;
    private int                    loginType;
    private String                 account;
    private String                 areaCode;
    private RelativeLayout         nextLayout;
    private ScrollView             scrollView;
    private TextView               getCodeText;
    /**
     * Raised on each onResume and reset to 1 by the code watcher; Next is enabled only when it
     * equals 1.
     */
    private int                    resumeCount=0;

    /**
     * areaCode travels as "phoneNo" and is read back as the area code, only for login type 6. A
     * null areaCode is left out of the intent.
     */
    public static void start(Context from, int loginType, String username, String areaCode) {
        Intent goFindPwdIntent = new Intent(from, JWForgetPwdAccountActivity2.class);
        goFindPwdIntent.putExtra("loginType", loginType);
        goFindPwdIntent.putExtra("account", username);
        if (areaCode != null) {
            goFindPwdIntent.putExtra("phoneNo", areaCode);
        }
        from.startActivity(goFindPwdIntent);
    }

    @Override
    protected Object createPresenter() {
        return buildPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_account_2;
    }

    public void readIntent() {
        Intent intent = getIntent();
        // A missing loginType defaults to 6, the phone flow.
        this.loginType = intent.getIntExtra("loginType", 6);
        this.account = intent.getStringExtra("account");
        if (this.loginType == 6) {
            this.areaCode = intent.getStringExtra("phoneNo");
        }
    }

    @Override
    protected void initViews() {
        readIntent();
        findViews();
        setListeners();
        fillViews();
    }

    public void findViews() {
        this.sendMailLayout = (RelativeLayout) findViewById(R.id.rl_send_mail);
        this.titleHintText = (TextView) findViewById(R.id.tv_title_hint);
        this.phoneLayout = (RelativeLayout) findViewById(R.id.rl_phone);
        this.emailLayout = (RelativeLayout) findViewById(R.id.rl_email);
        this.areaCodeText = (TextView) findViewById(R.id.tv_area_code);
        this.phoneText = (TextView) findViewById(R.id.tv_phone);
        this.emailText = (TextView) findViewById(R.id.tv_email);
        this.nextLayout = (RelativeLayout) findViewById(R.id.rl_next);
        this.nextText = (TextView) findViewById(R.id.tv_next);
        this.scrollView = (ScrollView) findViewById(R.id.scrollview);
        this.verifyCodeEdit = (EditText) findViewById(R.id.et_verifycode);
        this.getCodeText = (TextView) findViewById(R.id.tv_get_verifycode);
        // 显示键盘
        if (this.loginType == 6) {
            // The keyboard opens only in the phone flow, where the code field is used.
            showKeyboard();
        }
        toggleEmailOrPhone();
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        // Calls within 500 ms of the last one return at once.
        if (System.currentTimeMillis() - this.lastShowKeyboardTime < 500) {
            return;
        }
        this.lastShowKeyboardTime = System.currentTimeMillis();
        new Timer().schedule(new TimerTask() {
            public void run() {
                // The Timer runs its task on a background thread, so focus and keyboard work is
                // posted to the main thread.
                MainThreadHandler.getInstance().post(new Runnable() {
                    public void run() {
                        verifyCodeEdit.setFocusable(true);
                        verifyCodeEdit.setFocusableInTouchMode(true);
                        verifyCodeEdit.requestFocus();
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(verifyCodeEdit, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeCount++;
    }

    /**
     * 设置点击事件监听
     */
    public void setListeners() {
        this.sendMailLayout.setOnClickListener(this);
        this.nextLayout.setOnClickListener(this);
        this.getCodeText.setOnClickListener(this);
        this.verifyCodeEdit.addTextChangedListener(this.verifyCodeWatcher);
    }

    /**
     * 填充控件
     */
    public void fillViews() {
        setNextEnabled(false);
        this.scrollView.setVerticalScrollBarEnabled(false);
        if (this.loginType == 6) {
            // The hint joins area code and account with no separator, so "+86" and "13800000000"
            // show as "+8613800000000".
            this.titleHintText.setText(String.format(getResources().getString(R.string.forgot_phone_hint), new Object[]{this.areaCode + this.account}));
            this.areaCodeText.setText(this.areaCode);
            this.phoneText.setText(this.account);
        } else {
            this.titleHintText.setText(getResources().getString(R.string.reset_the_password_info));
            this.emailText.setText(this.account);
        }
    }

    /**
     * 切换Phone或Email登录
     */
    public void toggleEmailOrPhone() {
        if (this.loginType == 6) {
            this.emailLayout.setVisibility(View.GONE);
        } else {
            this.phoneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置按钮状态
     */
    private void setNextEnabled(boolean enable) {
        // Next starts disabled in fillViews and is turned on only by the code watcher.
        if (enable) {
            this.nextLayout.setClickable(true);
            this.nextLayout.setBackgroundResource(R.drawable.btn_bg_btn_selector);
            this.nextText.setTextColor(ContextCompat.getColor(this, R.color.white));
            return;
        }
        this.nextLayout.setClickable(false);
        this.nextLayout.setBackgroundResource(R.mipmap.btn_bg_p);
        this.nextText.setTextColor(ContextCompat.getColor(this, R.color.select_head_photo_gray));
    }

    private TextWatcher verifyCodeWatcher = new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Enables Next for exactly six characters, but only while resumeCount is 1; after a
            // second resume, typing a sixth character leaves it disabled and sets the count to 1,
            // so deleting and retyping one character then enables it.
            if(!StringUtils.isEmpty(editable.toString())&&editable.toString().length()==6&&resumeCount==1){
                JWForgetPwdAccountActivity2.this.setNextEnabled(true);
            }else{
                resumeCount = 1;
                JWForgetPwdAccountActivity2.this.setNextEnabled(false);
            }
        }
    };

    protected ForgetPresenter buildPresenter() {
        return new ForgetPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_next:
                ((ForgetPresenter) getPresenter()).validateCode(this.areaCode, this.account, this.verifyCodeEdit.getText().toString());
                return;
            case R.id.rl_send_mail:
                ((ForgetPresenter) getPresenter()).submitReset(this.account, null, null, null);
                return;
            case R.id.tv_get_verifycode:
                // The label is compared untrimmed here; any other text falls to sendCode, which
                // compares trimmed text and sends nothing while the label shows a countdown such
                // as "42s".
                if (this.getCodeText.getText().equals(getResources().getString(R.string.Register_get_code))) {
                    ((ForgetPresenter) getPresenter()).resendCode(areaCode,account);
                } else {
                    sendCode();
                }
                return;
            default:
                return;
        }

    }

    public void sendCode() {
        // Returns without a request unless the get-code label matches the get-code text.
        if (!isGetCodeText(this.getCodeText.getText().toString().trim())) {
            return;
        }
        ((ForgetPresenter) getPresenter()).resendCode(areaCode,account);
    }

    @Override
    public void setCodeButtonText(String codeText) {
        this.getCodeText.setText(codeText);
        // The label is red and clickable only when it reads the get-code text, so it cannot be
        // tapped during the countdown.
        if (isGetCodeText(codeText)) {
            this.getCodeText.setTextColor(ContextCompat.getColor(this, R.color.red_06a));
            this.getCodeText.setClickable(true);
            return;
        }
        this.getCodeText.setTextColor(ContextCompat.getColor(this, R.color.select_head_photo_gray));
        this.getCodeText.setClickable(false);
    }


    public boolean isGetCodeText(String text) {
        // Both sides are trimmed, so padding in the label or the resource does not break the
        // match.
        return text.trim().equals(getResources().getString(R.string.Register_get_code).trim());
    }

    @Override
    protected void onDestroy() {
        ((ForgetPresenter) getPresenter()).release();
        super.onDestroy();
    }
}
