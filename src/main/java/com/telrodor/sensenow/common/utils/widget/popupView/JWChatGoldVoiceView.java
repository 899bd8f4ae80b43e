/*
 * Shows the price of a voice call or, when the amount is too small, a no-coin message and a
 * recharge label on the continue button. Continue always reports "1" together with the trimmed
 * button label, so the callback tells continue from recharge by the text. Cancel and close report
 * onCancelClick. setOtherMessage uses views that initView found.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;

public class JWChatGoldVoiceView extends JWPopupBaseView {

    TextView tv_gold;
    TextView tv_next;
    public JWChatGoldVoiceView(Context context, PopupCallback popupCallback, String... strings) {
        super(context, popupCallback, strings);
    }

    private PopupCallback listener;

    @Override
    public void setItemListener(PopupCallback popupCallback) {
        this.listener = popupCallback;
    }

    @Override
    public void initView() {
        // Looked up before the click listeners are attached, so the continue handler, which reads
        // its text at tap time, always has it.
        tv_next = (TextView) findViewById(R.id.tv_next);
        findViewById(R.id.rl_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContinueClick("1", tv_next.getText().toString().trim());
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
            }
        });

        tv_gold = (TextView) findViewById(R.id.tv_gold);
    }

    @Override
    public void setOtherMessage(String... strings) {
        if (null == strings || strings.length <= 1) {
            return;
        }
        // strings[1] must parse as an int, or NumberFormatException is thrown. A value of 3 or
        // more fills the voice_call_coin_num_2 format with strings[0], so {"10", "5"} shows the
        // price with "10". {"10", "1"} switches to the recharge path.
        int gold = Integer.valueOf(strings[1]);
        if (gold >= 3) {
            tv_gold.setText(String.format(getResources().getString(R.string.voice_call_coin_num_2), strings[0]));
        } else {
            tv_gold.setText(getResources().getString(R.string.WebRTC_videoChatNoCoinShow));
            tv_next.setText(getResources().getString(R.string.Wallet_recharge));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_chat_gold_voice;
    }
}
