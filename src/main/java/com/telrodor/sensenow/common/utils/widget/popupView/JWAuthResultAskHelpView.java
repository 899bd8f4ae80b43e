/*
 * Shows the record-again popup built from view_auth_result. The next button calls onContinueClick
 * on the stored PopupCallback. The cancel text and the close icon both call onCancelClick, so the
 * receiver sees the same event for either.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;

import com.garrarix.lovanow.R;

/**
 * 重新录制求助视频弹窗
 */
public class JWAuthResultAskHelpView extends JWPopupBaseView {

    /**
     * The handlers look this field up on each tap. It must already be set through setItemListener
     * by then, because none of them check for null.
     */
    private PopupCallback listener;

    public JWAuthResultAskHelpView(Context context, PopupCallback listener, String... args) {
        super(context, listener, args);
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
                listener.onContinueClick();
            }
        });
        // This handler matches the close icon's below, so both controls lead to onCancelClick.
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
    public void setOtherMessage(String... args) {
        // A null argument array returns at once, and the popup's content never depends on the
        // arguments.
        if (args == null) {
            return;
        }
        if (args.length > 0) {
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_auth_result;
    }

}
