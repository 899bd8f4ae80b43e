/*
 * Shows the view_device_connect_failed popup and forwards its continue, cancel and close controls
 * to the PopupCallback, with cancel and close both mapped to onCancelClick. Nothing here dismisses
 * the popup, so the callback has to close it.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;

import com.garrarix.lovanow.R;

/**
 * 设备连接失败
 */
public class JWOnlineErrorView extends JWPopupBaseView {

    private PopupCallback listener;

    public JWOnlineErrorView(Context context, PopupCallback listener, String... messages) {
        super(context, listener,messages);
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getLayout() {
        return R.layout.view_device_connect_failed;
    }

    @Override
    public void initView() {

        // The listener is used unchecked, so setItemListener must have run before any tap.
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
