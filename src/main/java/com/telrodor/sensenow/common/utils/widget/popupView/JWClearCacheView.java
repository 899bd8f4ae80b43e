/*
 * Asks for confirmation, with a message chosen by a key: MSG_CACHE shows the clear-cache tip and
 * MSG_CHAT_HISTORY the clear-all text. Continue, cancel and close taps go to the stored
 * PopupCallback. setOtherMessage looks up tv_content itself, so it does not rely on initView.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;

public class JWClearCacheView extends JWPopupBaseView {

    /**
     * These keys are compared with equals against strings[0]; callers pass one of them to choose
     * the message.
     */
    public static final String MSG_CHAT_HISTORY = "chatHistory";
    public static final String MSG_CACHE = "cache";
    public JWClearCacheView(Context context, PopupCallback popupCallback, String... strings) {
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

    }

    @Override
    public void setOtherMessage(String... strings) {
        // Any other key, or no strings at all, leaves tv_content with the layout's text.
        if (null == strings || strings.length <=0) {
            return;
        }
        if (strings[0].equals(MSG_CACHE)) {
            TextView tv_content = findViewById(R.id.tv_content);
            tv_content.setText(R.string.Setting_clearCache_tip);
        } else if (strings[0].equals(MSG_CHAT_HISTORY)) {
            TextView tv_content = findViewById(R.id.tv_content);
            tv_content.setText(R.string.Alert_all_cache);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_clear_cache;
    }
}
