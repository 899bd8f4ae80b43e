/*
 * Shows the outcome of a coin purchase: the amount, a success or failure line, the order number
 * from extend, and the time. bind reads result from the JSON content. A result of 1 colours the
 * amount and tip green and picks the tip text by reason. Any other result colours them red and
 * shows the failure text.
 */
package com.telrodor.sensenow.view.message.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.view.message.type.SystemMessageType;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHolder extends BaseMessageHolder {

    TextView tvCoin;
    TextView tvTime;
    TextView tvOrderNo;
    TextView tvCoinTip;

    public RechargeHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    public void bind(SystemMessage message) {
        this.message = message;
        LogUtils.logger.debug(tag, "message:" + message);
        try {
            JSONObject jsonObject = new JSONObject(message.getContent());
            int coin = jsonObject.getInt("coin");
            // Sign rule: 100 shows "+100", while 0 and negatives show as they are.
            tvCoin.setText(coin > 0 ? "+" + coin : coin + "");
            // A missing result throws before any colour is set, so the amount is shown but the tip
            // stays as the row had it.
            int result = jsonObject.getInt("result");
            if (result == 1) {//充值成功
                tvCoin.setTextColor(itemView.getResources().getColor(R.color.color_green_01c));
                tvCoinTip.setTextColor(itemView.getResources().getColor(R.color.color_green_01c));
                // A PURCHASE_COIN reason gets one success text, and every other reason gets the
                // second.
                if (message.getReason() == SystemMessageType.ReasonType.PURCHASE_COIN.value()) {
                    tvCoinTip.setText(itemView.getResources().getString(R.string.str_recharge_success));
                } else {
                    tvCoinTip.setText(itemView.getResources().getString(R.string.str_recharge_success_2));
                }
            } else {//失败
                tvCoin.setTextColor(itemView.getResources().getColor(R.color.color_red));
                tvCoinTip.setTextColor(itemView.getResources().getColor(R.color.color_red));
                tvCoinTip.setText(itemView.getResources().getString(R.string.str_recharge_failure));
            }
            // extend must be an object holding orderNo. If it is not, only the order number is
            // skipped, because everything above is already set.
            JSONObject extend = jsonObject.getJSONObject("extend");
            tvOrderNo.setText(extend.getString("orderNo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try, so the time shows even when parsing fails.
        tvTime.setText(DateUtils.formatDate(message.getTimestamp(), "yyyy.MM.dd HH:mm"));
    }

    @Override
    public SystemMessage getMessage() {
        return message;
    }

    public void initViews(View view) {
        tvCoin = view.findViewById(R.id.tv_coin);
        tvTime = view.findViewById(R.id.tv_time);
        tvOrderNo = view.findViewById(R.id.tv_order_no);
        tvCoinTip = view.findViewById(R.id.tv_coin_tip);
    }

}
