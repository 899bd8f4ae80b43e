/*
 * Shows one withdrawal level chosen on the list screen as a diamond count and a dollar amount. The
 * level arrives as the string extra withdrawLevelKey, and readIntent must run before bindViews,
 * which parses it. WalletPresenter2 is created with this activity as its WalletView2.
 */
package com.telrodor.sensenow.view.home.wallet.diamond;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.view.home.wallet.WalletPresenter2;
import com.telrodor.sensenow.view.home.wallet.WalletView2;

public class JWDiamondWithdrawDetailActivity extends BaseActivity implements WalletView2 {

    private String withdrawLevel;

    private TextView moneyText;
    private TextView diamondText;
    /**
     * Extras of the launching intent, kept after readIntent; null if the intent carried none.
     */
    private Bundle extras;

    @Override
    protected Object createPresenter() {
        return createWalletPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_diamond_withdraw_detail;
    }

    @Override
    protected void initViews() {
        readIntent();
        bindViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        extras = intent.getExtras();
        if (extras == null) return;
        withdrawLevel = extras.getString("withdrawLevelKey");
    }

    private void bindViews() {
        moneyText = (TextView) findViewById(R.id.tv_withdraw_money_count);
        diamondText = (TextView) findViewById(R.id.tv_withdraw_diamond_count);
        // The dollar value is level times the cash rate, truncated to int: level 100 at a rate of
        // 0.05 shows $5. The level string must parse as an int.
        moneyText.setText("$" + (int)(Integer.parseInt(withdrawLevel) * ConfigUtils.getExchangeCashRate(this)));
        diamondText.setText(withdrawLevel);
    }

    public void onExchangeClick(View view) {
        ConfigUtils.isExchangeCashEnabled(this);
    }

    @Override
    public void onUserLoaded(JWUserBean userBean) {

    }

    protected WalletPresenter2 createWalletPresenter() {
        return new WalletPresenter2(this);
    }
}
