/*
 * Shows the outcome of an identity check: a result code from the launching intent picks a tip
 * string and an illustration, and the illustration also depends on the app's language name and the
 * cached user's gender. initViews runs its steps in a fixed order: it reads the code, binds the
 * two views, then loads the user and language before showResult. The order matters because the
 * show methods write to the views and read both loaded fields. The codes 1, 2 and 3 are the ones
 * JWTrainSuccessActivity sends under the key keyAuthResult.
 */
package com.telrodor.sensenow.view.home.authentication.prompt;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AppLogger;
import com.telrodor.sensenow.common.utils.LanguageUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;

/**
 * 认证反馈界面
 */

public class JWAuthenticationSuccessActivity extends BaseActivity {

    private ImageView resultIcon;
    private TextView tipText;

    /**
     * Defaults to 3 (in review), so when the intent or its extras are absent the in-review tip and
     * image are shown.
     */
    private int authResult = 3;
    private JWUserBean user;
    private String language;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_authentication_success;
    }

    @Override
    protected void initViews() {
        loadIntentResult();
        bindViews();
        initData();
    }

    private void loadIntentResult() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // Bundle.getInt returns 0 when the key is missing from a bundle that exists, and 0 matches
        // no branch of showResult, so the views keep whatever the layout sets.
        authResult = bundle.getInt("keyAuthResult");
        AppLogger.logger.debug(logTag, "resultCode : " + authResult);
    }

    private void bindViews() {
        // These casts rely on the ids in activity_home_authentication_success being an ImageView
        // and a TextView.
        resultIcon = (ImageView) findViewById(R.id.iv_result_icon);
        tipText = (TextView) findViewById(R.id.tv_result_tip);
    }

    private void initData() {
        // user may be null here; the show methods then fall back to the _f image of the chosen
        // language.
        user = UserCache.getCurrentUser();
        language = LanguageUtils.getLanguageName(this);
        showResult();
    }

    // 1 = success, 2 = failed, 3 = in review
    private void showResult() {
        // Any code other than 1, 2 or 3 leaves both the tip and the icon unchanged.
        if (authResult == 1) {
            showSuccessView();
        } else if (authResult == 2) {
            showFailedView();
        } else if (authResult == 3) {
            showDoingView();
        }
    }

    /**
     * Sets the success tip, then picks a pic02 image for each of the three language names. Gender
     * 2 gives the _m variant, while gender 1 and a null user both give the _f variant. Any other
     * gender value, or a language name outside the three, leaves the icon untouched, though the
     * tip is still set.
     */
    private void showSuccessView() {
        tipText.setText(R.string.auth_result_success_tip);
        // The match is an exact string comparison against the display name from LanguageUtils, so
        // a name spelled any other way selects no image.
        if (language.equals("English")) {
            if (user != null) {
                if (user.getGender() == 2) {
                    resultIcon.setImageResource(R.mipmap.authentication_e_pic02_m);
                } else if (user.getGender() == 1) {
                    resultIcon.setImageResource(R.mipmap.authentication_e_pic02_f);
                }
            } else {
                resultIcon.setImageResource(R.mipmap.authentication_e_pic02_f);
            }
        } else if (language.equals("繁體中文")) {
            if (user != null) {
                if (user.getGender() == 2) {
                    resultIcon.setImageResource(R.mipmap.authentication_c_pic02_m);
                } else if (user.getGender() == 1) {
                    resultIcon.setImageResource(R.mipmap.authentication_c_pic02_f);
                }
            } else {
                resultIcon.setImageResource(R.mipmap.authentication_c_pic02_f);
            }
        } else if (language.equals("简体中文")) {
            if (user != null) {
                if (user.getGender() == 2) {
                    resultIcon.setImageResource(R.mipmap.authentication_z_pic02_m);
                } else if (user.getGender() == 1) {
                    resultIcon.setImageResource(R.mipmap.authentication_z_pic02_f);
                }
            } else {
                resultIcon.setImageResource(R.mipmap.authentication_z_pic02_f);
            }
        }
    }

    /**
     * Works the same way as showSuccessView, but with the failed tip and the pic03 images.
     */
    private void showFailedView() {
        tipText.setText(R.string.auth_result_failed_tip);
        if (language.equals("English")) {
            if (user != null) {
                if (user.getGender() == 2) {
                    resultIcon.setImageResource(R.mipmap.authentication_e_pic03_m);
                } else if (user.getGender() == 1) {
                    resultIcon.setImageResource(R.mipmap.authentication_e_pic03_f);
                }
            } else {
                resultIcon.setImageResource(R.mipmap.authentication_e_pic03_f);
            }
        } else if (language.equals("繁體中文")) {
            if (user != null) {
                if (user.getGender() == 2) {
                    resultIcon.setImageResource(R.mipmap.authentication_c_pic03_m);
                } else if (user.getGender() == 1) {
                    resultIcon.setImageResource(R.mipmap.authentication_c_pic03_f);
                }
            } else {
                resultIcon.setImageResource(R.mipmap.authentication_c_pic03_f);
            }
        } else if (language.equals("简体中文")) {
            if (user != null) {
                if (user.getGender() == 2) {
                    resultIcon.setImageResource(R.mipmap.authentication_z_pic03_m);
                } else if (user.getGender() == 1) {
                    resultIcon.setImageResource(R.mipmap.authentication_z_pic03_f);
                }
            } else {
                resultIcon.setImageResource(R.mipmap.authentication_z_pic03_f);
            }
        }
    }

    /**
     * Works the same way as showSuccessView, but with the in-review tip and the pic01 images.
     */
    private void showDoingView() {
        tipText.setText(R.string.auth_result_doing_tip);
        if (language.equals("English")) {
            if (user != null) {
                if (user.getGender() == 2) {
                    resultIcon.setImageResource(R.mipmap.authentication_e_pic01_m);
                } else if (user.getGender() == 1) {
                    resultIcon.setImageResource(R.mipmap.authentication_e__pic01_f);
                }
            } else {
                resultIcon.setImageResource(R.mipmap.authentication_e__pic01_f);
            }
        } else if (language.equals("繁體中文")) {
            if (user != null) {
                if (user.getGender() == 2) {
                    resultIcon.setImageResource(R.mipmap.authentication_c_pic01_m);
                } else if (user.getGender() == 1) {
                    resultIcon.setImageResource(R.mipmap.authentication_c_pic01_f);
                }
            } else {
                resultIcon.setImageResource(R.mipmap.authentication_c_pic01_f);
            }
        } else if (language.equals("简体中文")) {
            if (user != null) {
                if (user.getGender() == 2) {
                    resultIcon.setImageResource(R.mipmap.authentication_z_pic01_m);
                } else if (user.getGender() == 1) {
                    resultIcon.setImageResource(R.mipmap.authentication_z_pic01_f);
                }
            } else {
                resultIcon.setImageResource(R.mipmap.authentication_z_pic01_f);
            }
        }
    }

    @Override
    protected Object createPresenter() {
        // No presenter is needed, because this screen only reads the intent, the user cache and
        // the language.
        return null;
    }
}
