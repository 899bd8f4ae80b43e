/*
 * Shows the price of a video call or, when the amount is too small, switches to a recharge prompt.
 * initView finds the views and links two checkboxes so that one is always ticked. setOtherMessage
 * then fills tv_gold and may relabel tv_next, so initView must have run first. A continue tap
 * passes "1" or "2" for the ticked box plus the trimmed button label, which lets the callback tell
 * a continue from a recharge.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garrarix.lovanow.R;

public class JWChatGoldVideoView extends JWPopupBaseView {
    TextView tv_gold;
    CheckBox checkbox_open;
    CheckBox checkbox_close;
    TextView tv_next;
    public JWChatGoldVideoView(Context context, PopupCallback popupCallback, String... strings) {
        super(context, popupCallback, strings);
    }

    private PopupCallback listener;

    @Override
    public void setItemListener(PopupCallback popupCallback) {
        this.listener = popupCallback;
    }

    @Override
    public void initView() {
        findViewById(R.id.rl_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the label at tap time, so a relabel made by setOtherMessage is what gets
                // reported.
                listener.onContinueClick(checkbox_open.isChecked() ? "1" : "2", tv_next.getText().toString().trim());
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
        checkbox_open = (CheckBox) findViewById(R.id.checkbox_open);
        checkbox_close = (CheckBox) findViewById(R.id.checkbox_close);
        tv_next = (TextView) findViewById(R.id.tv_next);
        // Same exclusive pair as in the other checkbox listener: ticking one clears its partner,
        // and clearing both is undone by re-ticking the box just cleared.
        checkbox_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkbox_close.setChecked(false);
                } else {
                    if (!checkbox_close.isChecked()) {
                        checkbox_open.setChecked(true);
                    }
                }
            }
        });
        checkbox_close.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkbox_open.setChecked(false);
                } else {
                    if (!checkbox_open.isChecked()) {
                        checkbox_close.setChecked(true);
                    }
                }
            }
        });
    }
    @Override
    public void setOtherMessage(String... strings) {
        // strings[0] is the text put into the price message and strings[1] is the amount tested;
        // with fewer than two strings the layout defaults stay.
        if (null == strings || strings.length <= 1) {
            return;
        }
        // A non-numeric strings[1] throws NumberFormatException. With {"20", "3"} the amount 3
        // passes the check, and tv_gold shows the video_call_coin_num_2 format filled with "20".
        // With {"20", "2"} the no-coin text and the Wallet_recharge label are used instead.
        int gold = Integer.valueOf(strings[1]);
        if (gold >= 3) {
            tv_gold.setText(String.format(getResources().getString(R.string.video_call_coin_num_2), strings[0]));
        } else {
            tv_gold.setText(getResources().getString(R.string.WebRTC_videoChatNoCoinShow));
            tv_next.setText(getResources().getString(R.string.Wallet_recharge));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_chat_gold_video;
    }
}
