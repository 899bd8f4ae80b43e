/*
 * Entry screen for authentication. It shows a notice followed by a privacy link that opens the
 * agreement screen. Its start button continues only when CallChecker reports no active call and
 * the camera permission is held. It then opens JWAuthenticationActivity and closes itself.
 */
package com.telrodor.sensenow.view.home.authentication.prompt;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.call.CallChecker;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.BaseModelContract;
import com.telrodor.sensenow.view.home.authentication.JWAuthenticationActivity;
import com.telrodor.sensenow.view.setting.activity.JWSettingAgreenmentActivity;

public class JWAuthenticationStartActivity extends BaseActivity {

    /**
     * Request code passed with the camera permission request.
     */
    private final int requestCode = 100;

    private TextView agreementText;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        bindAgreement();
    }

    /**
     * agreement
     */
    private void bindAgreement() {
        agreementText = (TextView) findViewById(R.id.tv_auth_strat);

        // A transparent highlight hides the tap highlight on the link.
        disableHighlight(agreementText);
        String allText = "";
        String privacyText = getResources().getString(R.string.Setting_privacy);
        allText += privacyText;
        // LinkMovementMethod is required for the ClickableSpan to receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(buildAgreementText(allText), TextView.BufferType.SPANNABLE);
    }

    private SpannableStringBuilder buildAgreementText(final String allText) {
        String tempText = getResources().getString(R.string.Auth_verify_notice) + " ";
        SpannableString tempSpanned = new SpannableString(tempText);
        SpannableStringBuilder allSpanned = new SpannableStringBuilder(tempSpanned);

        allSpanned.append(allText);

        // indexOf of a string within itself is 0, so the span begins right after the notice and
        // its space. A 20-character notice gives start 21, and the span covers the whole privacy
        // text.
        int start = tempSpanned.length() + allText.indexOf(allText);
        int end = start + allText.length();
        allSpanned.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {

                String text = allText.trim();
                // Opens the agreement screen with "agreenmentKey" set to "pravicy" when the tapped
                // text contains the privacy string.
                if (text.contains(getResources().getString(R.string.Setting_privacy))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("agreenmentKey", "pravicy");
                    goToNewActivity(JWSettingAgreenmentActivity.class, bundle);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn in black fake-bold with no underline, overriding the default
                // link style.
                ds.setColor(getResources().getColor(R.color.text_black));
                ds.setFakeBoldText(true);
                ds.setUnderlineText(false);
            }
        }, start, end, 0);

        return allSpanned;
    }

    private void disableHighlight(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    public void onStartAuthenticatiClick(View view) {
        // If CallChecker reports a call in progress, the tap goes no further.
        if (CallChecker.isInCall(this, getString(R.string.IM_CurrentlyOnTheCall))) {
            return;
        }

        if (ensureCameraPermission(this)) {
            goToNewActivity(JWAuthenticationActivity.class);
            // Finishing removes this screen from the back stack once authentication starts.
            finish();
        }
    }

    private boolean ensureCameraPermission(Activity activity) {
        // Runtime camera permission is checked only from API 23. Older versions skip straight to
        // true.
        if (Build.VERSION.SDK_INT >= 23) {
            int permission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
                // After requesting, it returns false, so this tap does not navigate and the start
                // button must be tapped again.
                return false;
            }
        }

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_authentication_start;
    }

    protected BaseModelContract newPresenter() {
        return null;
    }

}
