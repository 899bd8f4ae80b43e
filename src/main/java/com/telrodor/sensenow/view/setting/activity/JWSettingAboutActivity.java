/*
 * About screen that shows the installed app version and sends its actions elsewhere. The update
 * check goes to VersionPresenter, while the terms and privacy entries open
 * JWSettingAgreenmentActivity with a key saying which text to show.
 */
package com.telrodor.sensenow.view.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.AppVersionUtils;
import com.telrodor.sensenow.common.utils.CommonUtil.StringUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.view.setting.callback.SettingView;
import com.telrodor.sensenow.view.setting.presenter.VersionPresenter;

public class JWSettingAboutActivity extends BaseActivity implements SettingView {

    private TextView versionCodeView;
    private TextView versionBottomTip;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_about;
    }

    @Override
    protected void initViews() {
        bindViews();
    }

    private void bindViews() {
        versionCodeView = findViewById(R.id.tv_version_code);
        versionBottomTip = findViewById(R.id.tv_version_bottom_tip);

        // An empty version name leaves both views with their layout text. A name such as "1.2.0"
        // shows as "V1.2.0" at the top and "1.2.0" at the bottom.
        String versionName = AppVersionUtils.getAppVersionName(this);
        LogUtils.logger.info(logTag, "versionName : " + versionName);
        if (!StringUtils.isEmpty(versionName)) {
            versionCodeView.setText("V" + versionName);
            versionBottomTip.setText(versionName);
        }



    }

    protected VersionPresenter newPresenter() {
        return new VersionPresenter(this);
    }


    /**
     * The cast works because createPresenter returns a VersionPresenter unless newPresenter is
     * overridden.
     */
    public void onCheckUpdateClick(View view) {
        ((VersionPresenter) getPresenter()).checkVersion();
    }

    public void onTermsClick(View view) {
        Bundle bundle = new Bundle();
        // The agreement screen receives its document key under "agreenmentKey". This entry passes
        // "terms".
        bundle.putString("agreenmentKey","terms");
        goToNewActivity(JWSettingAgreenmentActivity.class,bundle);
    }

    public void onPravicyClick(View view) {
        Bundle bundle = new Bundle();
        // Same extra key, with the value "pravicy" passed exactly as written.
        bundle.putString("agreenmentKey","pravicy");
        goToNewActivity(JWSettingAgreenmentActivity.class,bundle);

    }
}
