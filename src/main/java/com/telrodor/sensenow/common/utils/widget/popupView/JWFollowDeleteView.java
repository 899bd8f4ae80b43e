/*
 * Confirmation popup for view_follow_delete. rl_next calls onContinueClick on the inherited
 * listener. A tap on rl_root or tv_cancel dismisses the popup through PopupWindowUtils without
 * telling the callback. It keeps no listener field of its own and takes no messages.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;

/**
 *
 * Follow view
 */

public class JWFollowDeleteView extends JWPopupBaseView {

    public JWFollowDeleteView(Context context, PopupCallback listener, String... messages) {
        super(context, listener, messages);
    }


    @Override
    public void initView() {
        findViewById(R.id.rl_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowUtils.dismiss();
            }
        });

        findViewById(R.id.rl_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener comes from the superclass and may be null, in which case the tap
                // does nothing.
                if(listener!=null){
                    listener.onContinueClick();
                }
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowUtils.dismiss();
            }
        });


    }

    @Override
    public void setOtherMessage(String... messages) {
    }

    @Override
    public int getLayout() {
        return R.layout.view_follow_delete;
    }
}
