/*
 * Shows the popup telling the user their avatar does not meet the rules, built from
 * view_avatar_do_not_fit_spec. setOtherMessage records whether the popup was opened from the
 * profile-editing screen. The change button reads that flag to decide whether to start
 * JWPersonalActivity, then reports onCancelClick and dismisses the popup through PopupWindowUtils.
 * The close control reports onCancelClick and dismisses without navigating.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.view.personal.JWPersonalActivity;

/**
 * 头像不符合规范弹窗
 */
public class JWAvatarDoNotFitSpecView extends JWPopupBaseView {

    public static final String MSG_GOTO_EDITPROFILE = "gotoEditProfile";
    public static final String MSG_CURRENT_IS_EDITPROFILE = "currentIsEditProfile";
    private PopupCallback listener;
    /**
     * Stays null until setOtherMessage receives a non-empty array. Null behaves like
     * MSG_GOTO_EDITPROFILE, because only MSG_CURRENT_IS_EDITPROFILE suppresses the activity
     * launch.
     */
    private String msgType;

    public JWAvatarDoNotFitSpecView(Context context, PopupCallback listener, String... args) {
        super(context, listener, args);
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_chang).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started before the popup is dismissed, unless the popup was
                // opened from the edit profile screen. The extra goToImg=true is passed along.
                if (!MSG_CURRENT_IS_EDITPROFILE.equals(msgType)) {
                    Intent intent = new Intent(getContext(), JWPersonalActivity.class);
                    intent.putExtra("goToImg", true);
                    getContext().startActivity(intent);
                }
                // In this popup the listener is optional. The popup is dismissed whether or not a
                // listener was set.
                if (listener != null) {
                    listener.onCancelClick();
                }
                PopupWindowUtils.dismiss();
            }
        });
        // Closing never navigates. It only reports onCancelClick, when a listener exists, and
        // dismisses.
        findViewById(R.id.rl_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick();
                }
                PopupWindowUtils.dismiss();
            }
        });
    }

    @Override
    public void setOtherMessage(String... args) {
        if (args == null || args.length <= 0) {
            return;
        }
        // Any first argument other than MSG_CURRENT_IS_EDITPROFILE, including an unknown string,
        // selects MSG_GOTO_EDITPROFILE.
        if (args[0].equals(MSG_CURRENT_IS_EDITPROFILE)) {
            msgType = MSG_CURRENT_IS_EDITPROFILE;
        } else {
            msgType = MSG_GOTO_EDITPROFILE;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_avatar_do_not_fit_spec;
    }

}
