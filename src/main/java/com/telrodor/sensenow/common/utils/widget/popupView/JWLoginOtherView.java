/*
 * Shows the view_login_other popup with continue, cancel and close controls. Continue and cancel
 * only notify the PopupCallback. Close notifies it and then dismisses the popup, which makes close
 * the only control here that shuts the popup on its own.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;

/**
 * 登录-----关闭登录其他账号
 */
public class JWLoginOtherView extends JWPopupBaseView {

    private PopupCallback listener;

    public JWLoginOtherView(Context context, PopupCallback listener, String... messages) {
        super(context, listener,messages);
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getLayout() {
        return R.layout.view_login_other;
    }

    @Override
    public void initView() {
        // These handlers assume setItemListener has already provided a non-null listener.
        findViewById(R.id.rl_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContinueClick();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
            }
        });
        // onCancelClick runs before dismiss, so the callback still sees the popup open when it
        // reacts.
        findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
                PopupWindowUtils.dismiss();
            }
        });
    }

    @Override
    public void setOtherMessage(String... strings) {
        if (strings != null)
            for (int j = 0; j < strings.length; j++) {
                if (j == 0) {
                }
            }
    }
}
