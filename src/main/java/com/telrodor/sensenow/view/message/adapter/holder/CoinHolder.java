/*
 * Renders a system coin-change message into a list row. bind first picks the type label, hint
 * visibility and amount colour from the message reason. It then reads the amount, and for
 * exchanges a diamond count, from the JSON content. initViews looks the views up once from the
 * constructor, so bind can run again each time the row is reused. The message is kept in the
 * inherited field, so getMessage returns whatever bind last received.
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

public class CoinHolder extends BaseMessageHolder {

    TextView tvCoinValue;
    TextView tvType;
    TextView tvDate;
    TextView tvFreeze;

    TextView tvHintType;

    public CoinHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    public void bind(SystemMessage message) {
        this.message = message;
        LogUtils.logger.d(tag, "系统送金币:" + message.toString());
        if (message.getReason() == SystemMessageType.ReasonType.CHAT_CALL_COIN.value()) {
            tvType.setText(itemView.getResources().getString(R.string.msg_chat_call));
            tvHintType.setVisibility(View.INVISIBLE);
            tvCoinValue.setTextColor(itemView.getResources().getColor(R.color.text_black));
        } else if (message.getReason() == SystemMessageType.ReasonType.EXCHANGE_COIN.value()) {
            // For exchanges this "0" is only a placeholder: if the content parses, the JSON block
            // below overwrites it with the diamond count from extend.
            tvType.setText("0");
            tvHintType.setVisibility(View.VISIBLE);
            tvCoinValue.setTextColor(itemView.getResources().getColor(R.color.color_green_2E));
        } else {
            tvType.setText(itemView.getResources().getString(R.string.msg_system_give));
            tvCoinValue.setTextColor(itemView.getResources().getColor(R.color.text_black));
            tvHintType.setVisibility(View.INVISIBLE);
        }
        // A parse failure or a missing "coin" key is only printed, so the amount and freeze text
        // keep whatever the reused row showed before. The date below is still set.
        try {
            JSONObject jsonObject = new JSONObject(message.getContent());
            int coin = jsonObject.getInt("coin");
            // Positive amounts get an explicit plus sign, so 30 shows "+30". Zero shows "0", and
            // negatives keep their own minus, so -5 shows "-5".
            tvCoinValue.setText(coin > 0 ? "+" + coin : coin + "");
            if (message.getReason() == SystemMessageType.ReasonType.EXCHANGE_COIN.value()) {
                tvFreeze.setText(itemView.getResources().getString(R.string.Withdrawal_type1));
                JSONObject extend = jsonObject.getJSONObject("extend");
                tvType.setText("" + extend.getInt("diamond"));
            } else {
                tvFreeze.setText(itemView.getResources().getString(R.string.msg_freeze));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The timestamp goes to formatDate unscaled here, while some other rows multiply it by
        // 1000 first.
        tvDate.setText(DateUtils.formatDate(message.getTimestamp(), "yyyy.MM.dd HH:mm"));
    }

    @Override
    public SystemMessage getMessage() {
        return message;
    }

    public void initViews(View view) {
        tvCoinValue = view.findViewById(R.id.tv_system_coin);
        tvType = view.findViewById(R.id.tv_type);
        tvDate = view.findViewById(R.id.tv_date);
        tvFreeze = view.findViewById(R.id.tv_freeze);
        tvHintType = view.findViewById(R.id.tv_hint_type);
    }
}
