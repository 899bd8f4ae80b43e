/*
 * Inflates view_turn_blue_tooth and binds no click handlers, so this class never calls the stored
 * callback. The base constructor still stores the callback and passes the strings to
 * setOtherMessage.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;

import com.garrarix.lovanow.R;

public class JWTurnBlueToothView extends JWPopupBaseView {

    private PopupCallback listener;

    public JWTurnBlueToothView(Context context, PopupCallback listener, String... message) {
        super(context, listener, message);
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {
    }

    @Override
    public void setOtherMessage(String... text) {
        if (text!=null && text.length > 0){
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_turn_blue_tooth;
    }
}
