/*
 * Screen that shows why an authentication attempt failed and lets the user start again. It reads
 * an integer reason from the launching intent, maps it to one tip string, and its retry button
 * reopens the authentication screen.
 */
package com.telrodor.sensenow.view.home.authentication.prompt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.BaseModelContract;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.view.home.authentication.JWAuthenticationActivity;

public class JWAuthenticationFailActivity extends BaseActivity {

    private TextView tipView;
    /**
     * Stays 1 when there is no intent or no extras. Extras without "authFailKey" give 0, which
     * matches no branch in showFailTip.
     */
    private int failReason = 1;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        readFailReason();
        showFailTip();
    }

    private void showFailTip() {
        tipView = (TextView) findViewById(R.id.auth_failed_tip);
        // Reasons 1 to 3 share one message. Values outside 1 to 7 leave the layout's own text.
        if (failReason == 1 || failReason == 3 || failReason == 2) {
            tipView.setText(R.string.Auth_Validate_failed3);
        } else if (failReason == 4) {
            tipView.setText(R.string.More_than_one_person_error);
        } else if (failReason == 5) {
            tipView.setText(R.string.Auth_Validate_failed1);
        } else if (failReason == 6) {
            tipView.setText(R.string.Auth_not_server);
        } else if (failReason == 7) {
            tipView.setText(R.string.Server_repeatOper);
        }
    }

    private void readFailReason() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // getInt returns 0 when the key is absent, overwriting the default of 1.
        failReason = bundle.getInt("authFailKey");
        LogUtils.logger.debug(logTag, "trainCode : " + failReason);
    }

    /**
     * Finishing after the launch keeps this screen out of the back stack, so back does not return
     * to the failure tip.
     */
    public void onTryAgainClick(View view) {
        goToNewActivity(JWAuthenticationActivity.class);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_authentication_fail;
    }

    protected BaseModelContract newPresenter() {
        return null;
    }
}
