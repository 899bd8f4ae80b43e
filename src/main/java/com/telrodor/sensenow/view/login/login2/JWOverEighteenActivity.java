/*
 * Asks the user to confirm being over eighteen; yes stores that in AppPrefs and closes, while no
 * closes with result code 1002.
 */
package com.telrodor.sensenow.view.login.login2;

import android.view.View;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.AppPrefs;

public class JWOverEighteenActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_over_eighteen;
    }

    public void onNoClick(View view){
        setResult(1002);
        finish();
    }

    public void onYesClick(View view){
        // Yes sets no result, so a caller waiting for one gets the default cancel code.
        AppPrefs.saveOverEighteen(this , true);
        finish();
    }

    @Override
    protected void initViews() {}

    @Override
    protected Object createPresenter() {
        return null;
    }
}
