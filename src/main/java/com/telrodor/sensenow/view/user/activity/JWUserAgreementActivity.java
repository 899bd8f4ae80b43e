/*
 * Screen that only inflates the activity_user_agreement layout: initViews does nothing, and
 * createPresenter delegates to newPresenter, which returns null here, so the presenter is null
 * unless a subclass overrides newPresenter.
 */
package com.telrodor.sensenow.view.user.activity;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.BaseModelContract;

public class JWUserAgreementActivity extends BaseActivity {

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    protected BaseModelContract newPresenter() {
        return null;
    }
}
