/*
 * Screen that only inflates the male prop layout; it binds no views and returns null from
 * createPresenter.
 */
package com.telrodor.sensenow.view.home.prop.activity;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;

public class JWProMaleActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prop_male;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected Object createPresenter() {
        return null;
    }
}
