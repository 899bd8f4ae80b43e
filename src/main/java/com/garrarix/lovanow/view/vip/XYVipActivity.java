/*
 * Lists the sale items that are not coin packs as buttons and starts a billing purchase for the
 * one tapped. WalletPresenter2 does the work: initViews sets up billing and asks for the sale
 * items, and the presenter answers through showRechargeInfo. Purchase results come back through
 * onActivityResult, and onDestroy disposes billing.
 */
package com.garrarix.lovanow.view.vip;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garrarix.lovanow.R;
import com.zaldenor.log.Config;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWRechargeBaseBean;
import com.telrodor.sensenow.bean.JWRechargeBean;
import com.telrodor.sensenow.common.utils.CommonUtils;
import com.telrodor.sensenow.view.home.wallet.WalletPresenter2;
import com.telrodor.sensenow.view.home.wallet.WalletRechargeView;

/**
 * The VIP screen the VIP gates open. It lists the server's VIP offers (the sale items that are not
 * coin packs) and buys the one tapped through Google billing, as the coin recharge screen does.
 */
public class XYVipActivity extends BaseActivity implements WalletRechargeView {

    /**
     * Holds one button per offer and is cleared on each showRechargeInfo.
     */
    private LinearLayout offerLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xy_vip;
    }

    @Override
    protected Object createPresenter() {
        return new WalletPresenter2(this);
    }

    @Override
    protected void initViews() {
        // Billing setup is started before the sale items are requested, so it is under way before
        // any offer button exists.
        offerLayout = (LinearLayout) findViewById(R.id.ll_vip_offers);
        ((WalletPresenter2) getPresenter()).setupBilling();
        ((WalletPresenter2) getPresenter()).loadSaleItems();
    }

    @Override
    public void showRechargeInfo(JWRechargeBaseBean rechargeBase) {
        // Removing the old buttons first keeps a repeated answer from doubling the list.
        offerLayout.removeAllViews();
        for (final JWRechargeBean saleItem : rechargeBase.getSaleItems()) {
            // Coin packs are skipped; every other type becomes a button labelled with its name.
            if (saleItem.getType() == Config.PurchaseType.coin.value()) {
                continue;
            }
            Button offer = new Button(this);
            offer.setText(saleItem.getName());
            offer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.postAnalyticsEvent(XYVipActivity.this, 101);
                    ((WalletPresenter2) getPresenter()).startRecharge(saleItem);
                }
            });
            offerLayout.addView(offer);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is handed to the presenter so the purchase flow it started can finish.
        super.onActivityResult(requestCode, resultCode, data);
        ((WalletPresenter2) getPresenter()).handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        ((WalletPresenter2) getPresenter()).disposeBilling();
        // Billing is disposed before the base teardown runs.
        super.onDestroy();
    }
}
