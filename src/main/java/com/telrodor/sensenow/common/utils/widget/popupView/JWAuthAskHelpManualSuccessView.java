/*
 * Shows the popup from view_auth_askhelp_manual_success. The next button forwards to
 * onContinueClick and the close icon forwards to onCancelClick of the stored PopupCallback.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;

import com.garrarix.lovanow.R;

/**
 * 手动录制求助视频成功弹窗
 */
public class JWAuthAskHelpManualSuccessView extends JWPopupBaseView {

    /**
     * setItemListener assigns this field, and both click handlers dereference it without a check.
     * It therefore has to be set before the user can tap.
     */
    private PopupCallback listener;

    public JWAuthAskHelpManualSuccessView(Context context, PopupCallback listener, String... args) {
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
        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
            }
        });
    }

    @Override
    public void setOtherMessage(String... args) {
        // Arguments are accepted only for the shared interface; none of them alter the view.
        if (args == null) {
            return;
        }
        if (args.length > 0) {
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_auth_askhelp_manual_success;
    }

}
