/*
 * Shows a withdrawal result as a diamond count and a dollar amount, read from the string extra
 * withdrawLevelKey. readIntent runs before bindViews, which parses that level.
 */
package com.telrodor.sensenow.view.home.wallet.diamond;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.ConfigUtils;

public class JWDiamondWithdrawResultActivity extends BaseActivity {

    private String withdrawLevel;
    private TextView coinCountText;
    private TextView diamondCountText;

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_diamond_withdraw_result;
    }

    @Override
    protected void initViews() {
        readIntent();
        bindViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        Bundle extra = intent.getExtras();
        if (extra == null) return;
        // Without extras this stays null, and Integer.parseInt in bindViews throws on null.
        withdrawLevel = extra.getString("withdrawLevelKey");
    }

    private void bindViews(){
        coinCountText = (TextView) findViewById(R.id.tv_withdraw_result_coin_count);
        diamondCountText = (TextView) findViewById(R.id.tv_withdraw_result_diamond_count);
        // Same level-times-cash-rate conversion, truncated to int, as the detail screen and
        // WithdrawLevelAdapter, so all three show the same dollar figure for a level.
        coinCountText.setText("$" + (int)(Integer.parseInt(withdrawLevel) * ConfigUtils.getExchangeCashRate(this)));
        diamondCountText.setText(withdrawLevel);
    }

    public void onBackButtonClick(View view) {
        finish();
    }
}
