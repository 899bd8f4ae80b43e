/*
 * Shows the view_blue_tooth_no_open layout and turns its two taps into callback events. A tap on
 * rl_next calls onContinueClick, and a tap on iv_close calls onCancelClick, on the PopupCallback
 * that setItemListener last stored. The handlers read the listener only when a tap happens, so it
 * has to be set before the user can touch the view.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;

import com.garrarix.lovanow.R;

public class JWBlueToothNoOpenView extends JWPopupBaseView {

    public JWBlueToothNoOpenView(Context context, PopupCallback popupCallback, String... strings) {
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
        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
            }
        });
    }

    @Override
    public void setOtherMessage(String... strings) {
        // Any arguments are accepted and ignored; the null check only returns early, and nothing
        // from the strings is shown.
        if (null == strings) {
            return;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_blue_tooth_no_open;
    }
}
