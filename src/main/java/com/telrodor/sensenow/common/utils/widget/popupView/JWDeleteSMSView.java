package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;

/**
 * Asks before a chat is deleted: title and message come from the caller, delete reports
 * onContinueClick, cancel and close report onCancelClick. The view never dismisses itself.
 */
public class JWDeleteSMSView extends JWPopupBaseView {

    /** Set through setItemListener, which the base constructor calls; no initializer on purpose. */
    private PopupCallback listener;

    public JWDeleteSMSView(Context context, PopupCallback listener, String... messages) {
        super(context, listener, messages);
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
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

    /**
     * messages[0] is the title and messages[1] the question; missing ones keep the layout's text.
     */
    @Override
    public void setOtherMessage(String... messages) {
        if (messages == null) {
            return;
        }
        if (messages.length > 0 && !TextUtils.isEmpty(messages[0])) {
            ((TextView) findViewById(R.id.tv_title)).setText(messages[0]);
        }
        if (messages.length > 1 && !TextUtils.isEmpty(messages[1])) {
            ((TextView) findViewById(R.id.tv_content)).setText(messages[1]);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.popup_delete_sms;
    }
}
