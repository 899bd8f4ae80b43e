/*
 * Shows the outcome of a diamond exchange from the extras set by JWDiamondExchangeActivity: the
 * diamond count, its coin equivalent at the configured rate, and a success or failure icon and
 * texts. initViews reads the extras before binding views, because bindViews uses the fields that
 * readIntent sets.
 */
package com.telrodor.sensenow.view.home.wallet.diamond;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.ConfigUtils;

public class JWDiamondExchangeResultActivity extends BaseActivity {

    /**
     * Diamonds exchanged; stays 0 when there are no extras or the key is absent.
     */
    private long exchangeCount;
    // 1 = success, 2 = failure
    private int resultType = 1;

    private TextView diamondCountText;
    private TextView coinCountText;
    private ImageView iconView;
    private TextView tipText;
    private TextView nextText;

    @Override
    protected void initViews() {
        readIntent();
        bindViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_diamond_exchange_result;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        Bundle extra = intent.getExtras();
        if (extra == null) return;

        // Without the key, getLong gives 0, and resultType keeps the success default of 1.
        exchangeCount = extra.getLong("exchangeCionCountKey");
        resultType = extra.getInt("exchangeCoinResultKey", 1);
    }

    private void bindViews(){
        diamondCountText = (TextView) findViewById(R.id.tv_exchange_result_diamond_count);
        coinCountText = (TextView) findViewById(R.id.tv_exchange_result_coin_count);
        iconView = (ImageView) findViewById(R.id.iv_exchange_result_icon);
        tipText = (TextView) findViewById(R.id.tv_exchange_result_tip);
        nextText = (TextView) findViewById(R.id.tv_next);

        diamondCountText.setText(String.valueOf(exchangeCount));
        // The coin figure is count times rate cast to int, so a fractional product is cut down;
        // for example 3 diamonds at a rate of 0.5 show 1.
        coinCountText.setText(String.valueOf((int)(exchangeCount * ConfigUtils.getExchangeCoinRate(this))));
        // Any code other than 1 or 2 leaves the layout's own icon and texts in place.
        if (resultType == 1) {
            showSuccess();
        } else if (resultType == 2) {
            showFailure();
        }
    }

    private void showSuccess() {
        iconView.setImageResource(R.mipmap.pop_authentication_pic4);
        tipText.setText(R.string.exchange_success);
        nextText.setText(R.string.Wallet_back);
    }

    private void showFailure() {
        iconView.setImageResource(R.mipmap.pop_authentication_pic5);
        tipText.setText(R.string.exchange_failed);
        nextText.setText(R.string.Wallet_exchangeAgain);
    }

    /**
     * Closes the screen for either result; only the button label differs between them.
     */
    public void onBackButtonClick(View view) {
        finish();
    }
}
