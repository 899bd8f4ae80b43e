/*
 * Shows a popup whose text is either a caller-supplied message or the not_enough string, with
 * continue, cancel and close controls. Continue only notifies the PopupCallback. Cancel and close
 * dismiss the popup first and then notify it. Every callback call is guarded against a missing
 * listener.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;

/**
 * 金币不足
 */
public class JWNotEnoughView extends JWPopupBaseView {
    TextView tv_content;

    private PopupCallback listener;

    public JWNotEnoughView(Context context, PopupCallback listener, String... messages) {
        super(context, listener,messages);
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getLayout() {
        return R.layout.view_not_enough;
    }

    @Override
    public void initView() {
        tv_content = (TextView) findViewById(R.id.tv_content);
        // Continue does not dismiss the popup, so the callback must close it if needed.
        findViewById(R.id.rl_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContinueClick();
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before onCancelClick, so the popup is already closing when the
                // callback runs; with no listener the tap only closes it.
                PopupWindowUtils.dismiss();
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowUtils.dismiss();
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
    }

    @Override
    public void setOtherMessage(String... strings) {
        // A null array, an empty array or an empty first string all fall back to the default text,
        // so "" shows not_enough.
        if (strings != null && strings.length > 0 && !TextUtils.isEmpty(strings[0])) {
            tv_content.setText(strings[0]);
        } else {
            tv_content.setText(getResources().getString(R.string.not_enough));
        }


    }

}
