/*
 * Binds recharge sale items to rows, showing the coin count or item name, the bonus coins summed
 * from the item's bonus JSON, and the display price. Which bonus entries count depends on the
 * owning activity's isLoggedIn flag, so the activity is kept from construction. getItem is routed
 * through getRechargeItem, so both read the adapter's data list.
 */
package com.telrodor.sensenow.view.home.wallet.coin.recharge;

import android.support.annotation.Nullable;

import com.garrarix.lovanow.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrodor.sensenow.bean.JWBonus;
import com.telrodor.sensenow.bean.JWRechargeBean;
import com.telrodor.sensenow.common.utils.CommonUtil.StringUtils;
import com.telrodor.sensenow.common.utils.NumberFormatUtils;

import java.util.List;

/**
 * @ Describe:聊币
 */

public class RechargeAdapter extends BaseQuickAdapter<JWRechargeBean, BaseViewHolder> {

    /**
     * Kept for string resources and for the login flag used in getBonusCoins.
     */
    private JWCoinRechargeActivity activity;

    public RechargeAdapter(int layoutResId, @Nullable List<JWRechargeBean> data, JWCoinRechargeActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Nullable
    @Override
    public JWRechargeBean getItem(int position) {
        return getRechargeItem(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, JWRechargeBean item) {
        String num = String.valueOf(item.getNum());
        // The bonus JSON is parsed on each call; a total of 0 leaves the bonus text empty, and 20
        // shows "+20".
        String numRetain = getBonusCoins(item.getBonus()) == 0 ? "" : "+" + getBonusCoins(item.getBonus());
        // getDispAmount must be an integer string, or Long.parseLong throws while binding.
        String amount = item.getDispAmonnt() + NumberFormatUtils.formatCentsAsYuan(Long.parseLong(item.getDispAmount()));
        // Type 110 rows show the numeric count with the Wallet_coin unit; other types show the
        // item name and an empty unit.
        if (item.getType() == 110) {
            helper.setText(R.id.tv_coincount, num);
        } else {
            helper.setText(R.id.tv_coincount, item.getName());
        }
        helper.setText(R.id.tv_coincount_give, numRetain);
        helper.setText(R.id.tv_amount, amount);
        if (item.getType() != 110) {
            helper.setText(R.id.tv_coincount_unit, "");
        } else {
            helper.setText(R.id.tv_coincount_unit, activity.getResources().getString(R.string.Wallet_coin));
        }
    }

    @Nullable
    public JWRechargeBean getRechargeItem(int position) {
        return mData.get(position);
    }

    private int getBonusCoins(String bonusJson) {
        if (StringUtils.isEmpty(bonusJson)) {
            return 0;
        }
        // Gson reads the string as a list of JWBonus; malformed JSON makes fromJson throw.
        Gson gson = new Gson();
        List<JWBonus> bonusList = gson.fromJson(bonusJson, new TypeToken<List<JWBonus>>() {
        }.getType());
        if (bonusList == null || bonusList.size() == 0) {
            return 0;
        }
        int coinBoues = 0;
        for (JWBonus bonus : bonusList) {
            // This parses as (type is 110 and logged in) ? R is 2 : R is 1. With entries {110, R
            // 1, 10} and {110, R 2, 30}, a logged-in user gets 30 and others get 10. An entry of
            // another type counts whenever its R is 1.
            if (bonus.getType() == 110 && activity.isLoggedIn() ? bonus.getR() == 2 : bonus.getR() == 1) {
                coinBoues += bonus.getNum();
            }
        }
        return coinBoues;
    }
}
