/*
 * Shows a login popup with a continue button and a close icon, and passes taps to the
 * PopupCallback as onContinueClick and onCancelClick. Nothing here dismisses the popup; closing is
 * up to the callback.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;

import com.garrarix.lovanow.R;

/**
 * 登录-----无验证
 */
public class JWLoginNoValidationView extends JWPopupBaseView {

    private PopupCallback listener;

    public JWLoginNoValidationView(Context context, PopupCallback listener, String... messages) {
        super(context, listener,messages);
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getLayout() {
        return R.layout.view_no_validation;
    }

    @Override
    public void initView() {
        // The listener is used without a null check, so it must be set before the user can tap.
        findViewById(R.id.rl_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContinueClick();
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
