/*
 * An authorization prompt whose rl_next and iv_close report continue or cancel to the callback,
 * when one is set. Either tap then closes the popup through PopupWindowUtils.dismiss().
 * setOtherMessage ignores its arguments.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;

public class JWToAuthView extends JWPopupBaseView {

    private PopupCallback listener;
    /**
     * This field is assigned only after the base constructor returns, so it is still null while
     * initView and setOtherMessage run.
     */
    private Context context;

    public JWToAuthView(Context context,  PopupCallback listener, String... message) {
        super(context, listener, message);
        this.context = context;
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
                if (listener != null) {
                    listener.onContinueClick();
                }
                // The popup closes after the callback runs, and it closes whether or not a
                // listener is set.
                dismiss();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick();
                }
                dismiss();
            }
        });
    }

    @Override
    public void setOtherMessage(String... text) {
    }

    public void dismiss(){
        PopupWindowUtils.dismiss();

    }

    @Override
    public int getLayout() {
        return R.layout.view_to_auth;
    }

}
