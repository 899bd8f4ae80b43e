/*
 * A popup built from view_search_id_end whose rl_next forwards a continue tap to the stored
 * callback. Its tv_cancel and iv_close both forward a cancel tap. It shows no message text,
 * because setOtherMessage ignores its arguments.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;

import com.garrarix.lovanow.R;

public class JWSearchIdEndView extends JWPopupBaseView {

    /**
     * This field shadows the base field. It has no initializer, so the assignment made by
     * setItemListener inside the super constructor is kept.
     */
    private PopupCallback listener;

    public JWSearchIdEndView(Context context,  PopupCallback listener, String... message) {
        super(context, listener, message);
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {
        // Taps call the listener without a null check, so the constructor needs a non-null
        // callback.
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
    public void setOtherMessage(String... text) {
    }

    @Override
    public int getLayout() {
        return R.layout.view_search_id_end;
    }

}
