/*
 * Shown for a voice call when the balance is not enough. Continue, cancel and close taps go to the
 * stored PopupCallback without arguments. setOtherMessage writes a fixed no-coin message into
 * tv_gold, which initView must have found first.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;

public class JWChatGoldVoiceLessView extends JWPopupBaseView {

    TextView tv_gold;

    public JWChatGoldVoiceLessView(Context context, PopupCallback popupCallback, String... strings) {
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

                listener.onContinueClick();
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
        // The strings only decide whether the text is updated. With one or more strings the fixed
        // text is shown whatever they contain; with none, the layout text stays.
        if (null == strings || strings.length <= 0) {
            return;
        }
        tv_gold.setText(getResources().getString(R.string.WebRTC_videoChatNoCoinShow));
    }

    @Override
    public int getLayout() {
        return R.layout.view_chat_gold_voice_less;
    }
}
