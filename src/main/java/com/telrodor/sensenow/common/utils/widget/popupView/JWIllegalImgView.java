/*
 * Notice popup for view_me_illegal_img in which both rl_close and rl_next simply dismiss via
 * PopupWindowUtils. The callback stored by setItemListener is not called by either handler, so no
 * continue or cancel event reaches it. setOtherMessage takes no messages, and the layout shows
 * fixed content.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;

/**
 *
 * Illegal img
 */

public class JWIllegalImgView extends JWPopupBaseView {

    private PopupCallback listener;

    public JWIllegalImgView(Context context, PopupCallback listener, String... messages) {
        super(context, listener, messages);
    }


    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {

        findViewById(R.id.rl_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowUtils.dismiss();
            }
        });

        findViewById(R.id.rl_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowUtils.dismiss();
            }
        });

    }

    @Override
    public int getLayout() {
        return R.layout.view_me_illegal_img;
    }

    @Override
    public void setOtherMessage(String... messages) {
    }


}
