/*
 * Shows the user settings screen with the current language and lets the user pick another one.
 * Choosing a language stores it through NotifyPrefs and LanguageUtils, then relaunches the app's
 * launch activity in a cleared task so the UI restarts with the new setting. While JWVideoService
 * holds an RTC client, the language tip is greyed out and a tap shows a dialog instead of the
 * picker.
 */
package com.telrodor.sensenow.view.setting.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.bigkoo.pickerview.OptionsPickerView;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;
import com.telrodor.sensenow.common.utils.KeyboardUtils;
import com.telrodor.sensenow.common.utils.LanguageUtils;
import com.telrodor.sensenow.common.utils.NotifyPrefs;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.service.video.JWVideoService;
import com.telrodor.sensenow.view.setting.callback.WithdrawInfoCallback;
import com.telrodor.sensenow.view.setting.presenter.PhoneSettingPresenter;

import java.util.List;

public class JWSettingUserActivity extends BaseActivity implements WithdrawInfoCallback {
    /**
     * Re-read from LanguageUtils on every resume and used to preselect the picker row.
     */
    String currentLanguage;
    private TextView countryText;
    private TextView languageTipText;
    private OptionsPickerView pickerView;
    /**
     * Always 1 and passed to the picker as its type, so a selection made from this screen always
     * takes the save-and-relaunch branch.
     */
    private final int mode = 1;

    @Override
    protected Object createPresenter() {
        return createPresenterImpl();
    }

    @Override
    protected void initViews() {
        bindViews();
        initListeners();
    }

    private void bindViews() {
        countryText = (TextView) findViewById(R.id.tv_country);
        languageTipText = (TextView) findViewById(R.id.tv_language_tip);
        // Same condition as onLanguageClick uses. It is checked once when views are bound, so the
        // colour stays as set if the call state changes while the screen is open.
        if (JWVideoService.getInstance() != null &&JWVideoService.getInstance().getRtcClient() != null ) {
            greyOutLanguageTip();
        } else {
            resetLanguageTip();
        }
    }

    public void greyOutLanguageTip() {
        languageTipText.setTextColor(ContextCompat.getColor(this, R.color.select_head_photo_gray));
    }

    public void resetLanguageTip() {
        languageTipText.setTextColor(ContextCompat.getColor(this, R.color.text_black));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the language here means the label reflects the stored value each time the screen
        // returns to the foreground.
        refreshCountry();
    }

    private void refreshCountry() {
        currentLanguage = LanguageUtils.getLanguage(this);
        countryText.setText(currentLanguage);
    }

    public void onLanguageClick(View view) {
        if (JWVideoService.getInstance() != null &&JWVideoService.getInstance().getRtcClient() != null ) {
            // 通话中不允许切换
            ToastUtils.showDialogIfActivity(
                this,
                getResources().getString(R.string.setting_language_click_tip),
                true,
                false
            );
        } else {
            // LanguageUtils.getLanguageList() supplies both the picker rows and, through the
            // selected index, the value that is saved.
            showLanguagePicker(LanguageUtils.getLanguageList(), mode);
        }
    }

    private void showLanguagePicker(final List<String> languages, final int type) {
        // Hides the soft keyboard first so it does not cover the picker.
        KeyboardUtils.hideKeyboard(this);

        pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int op1, int op2, int op3, View view) {
                // op1 is the row index in the single column. For example, with languages [A, B,
                // C], choosing the second row gives B.
                String language = languages.get(op1);
                if (type == 1) {
                    countryText.setText(language);
                    NotifyPrefs.setCountry(JWSettingUserActivity.this, language);
                    LanguageUtils.saveLanguage(JWSettingUserActivity.this, language);
                    // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK finishes every activity
                    // in the task, including this one, so the launch screen is the only one left.
                    Intent intent = getPackageManager()
                        .getLaunchIntentForPackage(getPackageName());
                    intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                    );
                    startActivity(intent);
                }
            }
        }).setLayoutRes(R.layout.item_profile_sex_options, new com.bigkoo.pickerview.listener.CustomListener() {
            @Override
            public void customLayout(View view) {
                // The custom layout supplies its own buttons. Finish calls returnData, which
                // delivers the current row to onOptionsSelect before the picker is dismissed,
                // while cancel only dismisses.
                TextView finishText = (TextView) view.findViewById(R.id.tv_finish);
                TextView cancelText = (TextView) view.findViewById(R.id.tv_cancel);
                finishText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickerView.returnData();
                        pickerView.dismiss();
                    }
                });
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickerView.dismiss();
                    }
                });
            }
        }).setContentTextSize(14).build();

        // A single list gives a single column, so op2 and op3 are unused in the select callback.
        pickerView.setPicker(languages);
        // Preselects the current language when it is in the list. For example, with [A, B, C] and
        // current B, index 1 is selected; otherwise the picker opens at its default row.
        if (languages.contains(currentLanguage)) {
            int index = languages.indexOf(currentLanguage);
            if (index >= 0 && index < languages.size()) {
                pickerView.setSelectOptions(index);
            }
        }
        pickerView.show();
    }

    protected PhoneSettingPresenter createPresenterImpl() {
        return new PhoneSettingPresenter(this);
    }

    private void initListeners() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_user;
    }

    @Override
    public void showWithdrawInfo(JWWithdrawInfoBean infoBean) {
    }
}
