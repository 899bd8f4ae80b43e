/*
 * Shows a location popup with close, cancel and continue controls, each of which dismisses it
 * through PopupWindowUtils. Only continue reports to the PopupCallback, and only when one has been
 * set through setItemListener.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;

public class JWLocationView extends JWPopupBaseView {

    private PopupCallback listener;

    public JWLocationView(Context context, PopupCallback listener, String... messages) {
        super(context, listener,messages);
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setOtherMessage(String... strings) {

    }

    @Override
    public int getLayout() {
        return R.layout.view_location;
    }

    @Override
    public void initView() {
        // Close and cancel only dismiss the popup; neither one calls onCancelClick.
        findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowUtils.dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowUtils.dismiss();
            }
        });
        findViewById(R.id.rl_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback runs. With no listener set, a
                // continue tap just closes the popup.
                PopupWindowUtils.dismiss();
               if (listener!=null){
                   listener.onContinueClick();
               }
            }
        });
    }
}
