/*
 * Shows the view_device_no_request layout as a popup. initView attaches no click handlers, so the
 * layout is displayed as it is inflated.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;

import com.garrarix.lovanow.R;

/**
 * 还未请求 请求现在设备
 */
public class JWOnlineNoRequestView extends JWPopupBaseView {

    private PopupCallback listener;

    public JWOnlineNoRequestView(Context context, PopupCallback listener, String... messages) {
        super(context, listener,messages);
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getLayout() {
        return R.layout.view_device_no_request;
    }

    @Override
    public void initView() {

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
