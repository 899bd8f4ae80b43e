/*
 * Renders a system diamond or call-cost message. For chat-call reasons the amount is a coin cost,
 * shown with the coin icon and the chat spending hint. For any other reason it is diamonds earned,
 * shown with the diamond icon and either the income hint or the ranking-reward hint. The JSON
 * content is parsed once for the amount and again for the call duration held in extend. Each parse
 * has its own try, so a bad duration block does not undo the amount already shown.
 */
package com.telrodor.sensenow.view.message.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.view.message.type.SystemMessageType;

import org.json.JSONException;
import org.json.JSONObject;

public class DiamondHolder extends BaseMessageHolder {
    TextView tvCoin;
    TextView tvDuration;
    TextView tvDate;
    ImageView ivCoin;
    TextView tvHint;

    TextView tvCallTip;

    public DiamondHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    public void bind(SystemMessage message) {
        this.message = message;
        LogUtils.logger.d(tag, "系统送钻石:" + message.toString());
        if (message.getReason() == SystemMessageType.ReasonType.CHAT_CALL_COIN.value()) {
            try {
                JSONObject jsonObject = new JSONObject(message.getContent());
                int coin = jsonObject.getInt("coin");
                // Same sign rule as the coin rows: 12 shows "+12" and -12 shows "-12".
                tvCoin.setText(coin > 0 ? "+" + coin : coin + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ivCoin.setBackgroundResource(R.mipmap.price_payment_coin_icon);
            tvCallTip.setVisibility(View.VISIBLE);
            tvHint.setText(itemView.getResources().getString(R.string.Wallet_Chat_spending));
        } else {
            ivCoin.setBackgroundResource(R.mipmap.recharge_score_icon);

            try {
                JSONObject jsonObject = new JSONObject(message.getContent());
                // Diamonds always get a leading plus, so a value of 0 shows "+0".
                tvCoin.setText("+" + jsonObject.getInt("diamond"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (message.getReason() == SystemMessageType.ReasonType.ACTIVITY_RANKING_REWARD.value()) {
                tvHint.setText(itemView.getResources().getString(R.string.history_diamond_100223));
                tvCallTip.setVisibility(View.INVISIBLE);
                // Clears any duration that a reused row may still show from an earlier call
                // message.
                tvDuration.setText("");
            } else {
                tvCallTip.setVisibility(View.VISIBLE);
                tvHint.setText(itemView.getResources().getString(R.string.Wallet_Chat_income));
            }

        }
        try {
            //通话时长
            JSONObject jsonObject = new JSONObject(message.getContent());
            // extend is read through getString and then parsed again as an object. Both duration
            // lookups below re-parse that text.
            String extend = jsonObject.getString("extend");
            int duration = 0;
            // The video duration is tried first. A missing key leaves duration at 0 instead of
            // aborting the whole block.
            try {
                duration = new JSONObject(extend).getInt("videoDuration");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // voiceDuration is used only when the video value came out as 0. For example,
            // {"videoDuration":0,"voiceDuration":95} uses 95. If voiceDuration is also missing,
            // the outer catch skips the duration text.
            if (duration == 0) {
                duration = new JSONObject(extend).getInt("voiceDuration");
            }
            LogUtils.logger.debug(tag, "时长:" + duration);
            // Ranking rewards set the hint again instead of a duration, so tvDuration is not
            // written here for them.
            if (message.getReason() == SystemMessageType.ReasonType.ACTIVITY_RANKING_REWARD.value()) {
                tvHint.setText(itemView.getResources().getString(R.string.history_diamond_100223));
            } else {
                tvDuration.setText("" + DateUtils.formatDuration(duration));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvDate.setText(DateUtils.formatDate(message.getTimestamp(), "yyyy.MM.dd HH:mm"));
    }

    @Override
    public SystemMessage getMessage() {
        return message;
    }

    public void initViews(View view) {
        tvCoin = view.findViewById(R.id.tv_system_zs);
        tvDuration = view.findViewById(R.id.tv_type);
        tvDate = view.findViewById(R.id.tv_date);
        ivCoin = view.findViewById(R.id.iv_zs);
        tvHint = view.findViewById(R.id.tv_hint);
        tvCallTip = view.findViewById(R.id.tv_call_tip);
    }

}
