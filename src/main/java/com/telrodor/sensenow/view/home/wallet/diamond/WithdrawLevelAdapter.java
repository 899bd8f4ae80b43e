/*
 * Renders each withdrawal level string as a row showing its diamond count and its dollar value at
 * the configured cash rate.
 */
package com.telrodor.sensenow.view.home.wallet.diamond;

import android.content.Context;
import android.support.annotation.Nullable;

import com.garrarix.lovanow.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrodor.sensenow.common.utils.ConfigUtils;

import java.util.List;

public class WithdrawLevelAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;
    public WithdrawLevelAdapter(int layoutResId, @Nullable List<String> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Levels must parse as int, and the dollar value is truncated: level 30 at a rate of 0.05
        // shows $ 1.
        helper.setText(R.id.tv_withdraw_coincount, "$ " + (int)(Integer.parseInt(item) * ConfigUtils.getExchangeCashRate(context)));
        helper.setText(R.id.tv_withdraw_diamond, item);
    }
}
