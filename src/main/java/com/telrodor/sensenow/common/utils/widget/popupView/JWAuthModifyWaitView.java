/*
 * Shows a waiting notice from view_auth_modify_wait. Its body text is chosen by the first string
 * passed to setOtherMessage. The next button reports onContinueClick, while the cancel text and
 * the close icon both report onCancelClick, so the callback cannot tell those two apart.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;

/**
 * 修改信息时的等待提示弹窗
 */
public class JWAuthModifyWaitView extends JWPopupBaseView {
    /**
     * Passing this as the first argument shows the Auth_verify_cancel_wait text.
     */
    public static final String MSG_FIRST_WAIT = "firstWait";
    /**
     * Passing this as the first argument shows the Auth_change_cancel_wait text.
     */
    public static final String MSG_CHANGE_PHOTO_WAIT = "changePhotoWait";
    /**
     * setItemListener stores this field, and every click handler calls it without a check.
     */
    private PopupCallback listener;

    public JWAuthModifyWaitView(Context context, PopupCallback listener, String... args) {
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
        // With null or empty arguments, the layout keeps its own tv_content text.
        if (args == null || args.length <= 0) {
            return;
        }

        // Only the first argument is compared. Any other value leaves the text as the layout
        // defines it.
        if (args[0].equals(MSG_FIRST_WAIT)) {
            TextView tv_content = (TextView) findViewById(R.id.tv_content);
            tv_content.setText(R.string.Auth_verify_cancel_wait);
            return;
        }

        if (args[0].equals(MSG_CHANGE_PHOTO_WAIT)) {
            TextView tv_content = (TextView) findViewById(R.id.tv_content);
            tv_content.setText(R.string.Auth_change_cancel_wait);
            return;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_auth_modify_wait;
    }

}
