/*
 * Confirmation popup that inflates view_delete_match and routes its three buttons to a
 * PopupCallback. rl_next calls onContinueClick, while tv_cancel and iv_close both call
 * onCancelClick. The callback used is the one kept by setItemListener. No handler here dismisses
 * the popup, so closing is left to the callback.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;

import com.garrarix.lovanow.R;

/**
 *
 * Delete match
 */

public class JWDeleteMatchView extends JWPopupBaseView {


    /**
     * Set only through setItemListener, and each click handler reads it at click time. It has no
     * initializer, so a value stored while the superclass constructor runs is kept.
     */
    private PopupCallback listener;

    public JWDeleteMatchView(Context context, PopupCallback listener, String... messages) {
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

    @Override
    public void setOtherMessage(String... messages) {
        // Takes no messages: the layout shows fixed content, so any array passed in is ignored.
        if (messages != null) {
        }

    }

    @Override
    public int getLayout() {
        return R.layout.view_delete_match;
    }


}
