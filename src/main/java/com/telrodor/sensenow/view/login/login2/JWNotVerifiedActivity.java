/*
 * Tells a user that their email address is not verified yet and lets them confirm, resend the
 * verification mail or switch to another account. The static start method packs account, password,
 * login type and a first-registration flag into the intent. initIntentData copies these into
 * RegisterPresenter before findViews reads the account back for the title. Unless the flag is set,
 * a handler message posted from initViews opens a popup shortly after the views are ready. Clicks
 * drive presenter requests with code 7 and record sign-up log events.
 */
package com.telrodor.sensenow.view.login.login2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.JWLoginActivity2;
import com.garrarix.lovanow.R;
import com.zaldenor.log.Config;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;

public class JWNotVerifiedActivity extends BaseActivity<RegisterPresenter> implements View.OnClickListener, BaseView {
    TextView resendView;
    TextView accountView;
    RelativeLayout nextLayout;
    TextView titleHint;

    /**
     * Defaults to false, so an intent without the extra causes the popup to be shown.
     */
    boolean firstRegister = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_not_verify;
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter(this);
    }

    /**
     * The extra keys here must match those read in initIntentData; the password is masked in the
     * log line.
     */
    public static void start(Context context , String account , String password , int loginType , boolean firstRegister){
        LogUtils.logger.log(  "JWNotVerifiedActivity" , "start account : " +account+" pwd : *** type : "+loginType+" firstRegister : "+firstRegister);
        Intent starter = new Intent(context, JWNotVerifiedActivity.class);
        starter.putExtra("account" , account) ;
        starter.putExtra("password" , password) ;
        starter.putExtra("loginType" , loginType) ;
        starter.putExtra("firstRegister" , firstRegister) ;
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        // Must run before findViews, whose title text reads the account that this call stores in
        // the presenter.
        initIntentData() ;
        findViews();
        bindListeners();
        if(!firstRegister) {
            // show dialog
            handler.sendEmptyMessageDelayed(SHOW_DIALOG, 10);
        }
    }

    private static final int SHOW_DIALOG = 1 ;
    /**
     * Created while the activity is constructed on the main thread, so it handles messages on that
     * thread; it reacts only to SHOW_DIALOG.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SHOW_DIALOG :
                    showResendDialog();
                    break ;
            }
        }
    } ;

    public void showResendDialog() {
        // Both popup buttons only dismiss it; neither one triggers a request.
        PopupWindowUtils.showWithListener(30, this, new PopupCallback() {
            @Override
            public void onContinueClick(final Object... params) {
                PopupWindowUtils.dismiss();
            }

            @Override
            public void onCancelClick(final Object... params) {
                PopupWindowUtils.dismiss();
            }
        });
    }

    public void initIntentData() {
        getPresenter().setAccount(getIntent().getStringExtra("account"));
        getPresenter().setPassword(getIntent().getStringExtra("password"));
        // A missing loginType extra falls back to 1.
        getPresenter().setEmailMode(getIntent().getIntExtra("loginType", 1));
        firstRegister = getIntent().getBooleanExtra("firstRegister" , false) ;
    }

    @SuppressLint("StringFormatInvalid")
    public void findViews() {
        resendView = (TextView) findViewById(R.id.tv_resend);
        accountView = (TextView) findViewById(R.id.tv_now_account);
        nextLayout = (RelativeLayout) findViewById(R.id.rl_next);
        titleHint = (TextView) findViewById(R.id.tv_title_hint);
        // A null account shows as an empty string in the formatted hint.
        titleHint.setText(getResources().getString(R.string.Email_Verification_info,
                getPresenter().getAccount() == null ? "" : getPresenter().getAccount()));
    }

    public void bindListeners() {
        resendView.setOnClickListener(this);
        accountView.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
    }

    public boolean isResendText(String text) {
        return text.equals(getResources().getString(R.string.Resend_mail));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_next:
                getPresenter().requestCheckExists(7);
                InformationCollector.getInstance(this).recordSignUpLog(Config.LogDescription.EMAIL_CODE.value(), Config.LogPath.EMAIL_SIGN_UP.value());

                break;
            case R.id.tv_resend:
                String resendString = resendView.getText().toString().trim();
                // A request is sent only while the label equals the Resend_mail string; the log
                // event below is recorded on every tap either way.
                if (isResendText(resendString)) {
                    getPresenter().requestSendCode(7);
                }
                InformationCollector.getInstance(this).recordSignUpLog(Config.LogDescription.EMAIL_CODE_AGAIN.value(), Config.LogPath.EMAIL_SIGN_UP.value());

                break;
            case R.id.tv_now_account:
                // Opens the main login screen and finishes this one, so back does not return here.
                startActivity(new Intent(this , JWLoginActivity2.class));
                finish();
                break;
        }
    }

}
