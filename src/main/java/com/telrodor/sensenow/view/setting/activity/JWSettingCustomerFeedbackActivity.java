/*
 * Customer-service screen with no presenter: createPresenter returns buildPresenter's null, and
 * the feedback handler opens JWSettingFeedbackActivity through goToNewActivity.
 */
package com.telrodor.sensenow.view.setting.activity;

import android.view.View;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.BaseModelContract;

public class JWSettingCustomerFeedbackActivity extends BaseActivity
{

    protected BaseModelContract buildPresenter()
    {
        return null;
    }

    @Override protected int getLayoutId()
    {
        return R.layout.activity_setting_customer;
    }

    @Override protected void initViews()
    {

    }

    @Override protected Object createPresenter()
    {
        return buildPresenter();
    }

    public void onFeedBackClick(View view)
    {
        goToNewActivity(JWSettingFeedbackActivity.class);
    }

    public void onAppStoreScoreClick(View view)
    {

    }
}
