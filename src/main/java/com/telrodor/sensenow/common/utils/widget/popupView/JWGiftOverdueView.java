/*
 * Popup that shows a hint built from one message. rl_next goes to onContinueClick, and both
 * tv_cancel and iv_close go to onCancelClick, on the callback stored by setItemListener. initView
 * binds tv_match, which setOtherMessage then fills, so that order is required.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;

/**
 *
 * Gift Overdue
 */

public class JWGiftOverdueView extends JWPopupBaseView {


    private PopupCallback listener;
    TextView tv_match;

    public JWGiftOverdueView(Context context, PopupCallback listener, String... messages) {
        super(context, listener, messages);
    }


    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {
        tv_match = (TextView) findViewById(R.id.tv_match_hint);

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
        if (messages != null) {
            // messages[0] is substituted into the Alert_SuperLikeContent format string with
            // String.format. A non-null array must hold at least one element. A null array leaves
            // the layout text unchanged.
            tv_match.setText(String.format(getContext().getResources().getString(R.string.Alert_SuperLikeContent),messages[0]));
        }

    }

    @Override
    public int getLayout() {
        return R.layout.view_gift_overdue;
    }


}
