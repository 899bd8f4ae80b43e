/*
 * Inflates view_null and ignores its callback and strings, giving a popup with no content of its
 * own and no actions.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;

import com.garrarix.lovanow.R;

public class JWDefaultView extends JWPopupBaseView {

    public JWDefaultView(Context context, PopupCallback popupCallback, String... strings) {
        super(context, popupCallback, strings);
    }

    private PopupCallback listener;

    @Override
    public void setItemListener(PopupCallback popupCallback) {
        this.listener = popupCallback;
    }

    /**
     * Nothing to wire: this class touches no views in the layout.
     */
    @Override
    public void initView() {
    }

    @Override
    public void setOtherMessage(String... strings) {
    }

    @Override
    public int getLayout() {
        return R.layout.view_null;
    }
}
