/*
 * Asks for confirmation. A continue tap is sent as onContinueClick, and both tv_cancel and the
 * close icon are sent as onCancelClick to the stored PopupCallback. It inflates the same
 * view_chat_gold layout as JWChatGoldView, so it relies on that layout's rl_next, tv_cancel and
 * iv_close ids.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;

import com.garrarix.lovanow.R;

public class JWDeleteCardView extends JWPopupBaseView {


    public JWDeleteCardView(Context context, PopupCallback popupCallback, String... strings) {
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
        // No message is taken from the strings; the layout's own text is shown.
        if (null == strings) {
            return;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_chat_gold;
    }
}
