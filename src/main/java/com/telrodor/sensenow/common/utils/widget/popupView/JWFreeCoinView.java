/*
 * Popup offering a checkbox choice. rl_next reports the checkbox state through
 * onContinueClick(boolean) and iv_close reports onCancelClick. Both then dismiss the popup via
 * PopupWindowUtils. setOtherMessage ignores its messages.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;

/**
 *
 * May get free coin
 */

public class JWFreeCoinView extends JWPopupBaseView {

    CheckBox checkbox_open;

    private PopupCallback listener;

    public JWFreeCoinView(Context context, PopupCallback listener, String... messages) {
        super(context, listener, messages);
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {
        checkbox_open = (CheckBox) findViewById(R.id.checkbox_open);

        findViewById(R.id.rl_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is told first and the popup is dismissed after. The value passed is
                // the checkbox state at the moment of the tap.
                listener.onContinueClick(checkbox_open.isChecked());
                PopupWindowUtils.dismiss();
            }
        });


        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
                PopupWindowUtils.dismiss();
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
        return R.layout.view_free_coin;
    }


}
