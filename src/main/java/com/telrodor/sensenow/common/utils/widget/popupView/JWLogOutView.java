/*
 * Shows a log-out confirmation popup that forwards its three controls to the PopupCallback.
 * Continue calls onContinueClick, and both the cancel text and the close icon call onCancelClick.
 * The view never dismisses itself, so the callback decides when the popup closes.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;

import com.garrarix.lovanow.R;

/**
 * 退出登陆
 */
public class JWLogOutView extends JWPopupBaseView {

    private PopupCallback listener;

    public JWLogOutView(Context context, PopupCallback listener, String... messages) {
        super(context, listener,messages);
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getLayout() {
        return R.layout.view_login_out;
    }

    @Override
    public void initView() {
        // No null check is made, so setItemListener must provide a listener before any of these
        // controls is tapped.
        findViewById(R.id.rl_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContinueClick();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
            }
        });
    }

    @Override
    public void setOtherMessage(String... strings) {
        if (strings != null)
            for (int j = 0; j < strings.length; j++) {
                if (j == 0) {
                }
            }
    }
}
