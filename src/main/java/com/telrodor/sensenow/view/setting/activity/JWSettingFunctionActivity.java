/*
 * Shows the function settings screen from the activity_setting_function layout. The base
 * activity's hooks call a setup step when views are created and a refresh step on every resume.
 * The presenter handed back to the base class is whatever createInteractor returns, which is null
 * here.
 */
package com.telrodor.sensenow.view.setting.activity;

import android.view.View;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.BaseModelContract;

public class JWSettingFunctionActivity extends BaseActivity {

    @Override
    protected Object createPresenter() {
        return createInteractor();
    }

    @Override
    protected void initViews() {
        setupFunctions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshFunctions();
    }

    private void setupFunctions() {
    }

    private void refreshFunctions() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_function;
    }

    /**
     * Feeds createPresenter. A subclass can override this to supply a real interactor, and that
     * object then becomes the activity's presenter.
     */
    protected BaseModelContract createInteractor() {
        return null;
    }

    public void onDynamicVideoClick(View view) {
    }

    public void onVoicePlayClick(View view) {
    }
}
