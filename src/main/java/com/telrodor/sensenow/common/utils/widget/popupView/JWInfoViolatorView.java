/*
 * Notice popup for view_info_violator. rl_next is forwarded to onContinueClick and iv_close to
 * onCancelClick on the callback stored by setItemListener. Neither handler closes the popup, so
 * closing is left to the callback. setOtherMessage ignores any messages.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;

import com.garrarix.lovanow.R;

/**
 *
 * Info Violator
 */

public class JWInfoViolatorView extends JWPopupBaseView {

    /**
     * Has no initializer, so a value stored through setItemListener during superclass construction
     * is kept.
     */
    private PopupCallback listener;

    public JWInfoViolatorView(Context context, PopupCallback listener, String... messages) {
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


        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
            }
        });
    }

    @Override
    public void setOtherMessage(String... messages) {
        if (messages != null) {
        }

    }

    @Override
    public int getLayout() {
        return R.layout.view_info_violator;
    }

}
