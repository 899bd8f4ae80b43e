/*
 * Popup asking the user to go online with another person, showing a message and two avatars.
 * rl_next is forwarded to onContinueClick and tv_cancel to onCancelClick on the callback stored by
 * setItemListener. initView binds the three views first, and setOtherMessage then fills them from
 * positional messages, so setOtherMessage must run after initView.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;

/**
 *
 * Device online request
 */

public class JWDeviceOnlineRequestView extends JWPopupBaseView {

    ImageView iv_friend;
    ImageView iv_me;
    TextView tv_message;
    /**
     * Has no initializer, so a value stored through setItemListener during superclass construction
     * is kept.
     */
    private PopupCallback listener;

    public JWDeviceOnlineRequestView(Context context, PopupCallback listener, String... messages) {
        super(context, listener, messages);
    }


    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {
        iv_friend = (ImageView) findViewById(R.id.iv_friend_avatar);
        iv_me = (ImageView) findViewById(R.id.iv_me_avatar);
        tv_message = (TextView) findViewById(R.id.tv_message);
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
    }

    @Override
    public void setOtherMessage(String... messages) {
        // Messages are positional: [0] is a prefix joined to a gender-specific string, [1] is the
        // image source for iv_friend and [2] the one for iv_me. Each slot is applied only when
        // present, so a two-element array sets the text and iv_friend but leaves iv_me untouched.
        if (messages != null) {
            if (messages.length > 0) {
                // Gender 1 picks WebRTC_InitiatingOnlineWithMan and 2 picks
                // WebRTC_InitiatingOnline. Any other value leaves tv_message as the layout set it.
                int currentGender = UserCache.getCurrentUser().getGender();
                if (currentGender == 1) {
                    tv_message.setText(messages[0] + getContext().getResources().getString(R.string.WebRTC_InitiatingOnlineWithMan));
                } else if (currentGender == 2) {
                    tv_message.setText(messages[0] + getContext().getResources().getString(R.string.WebRTC_InitiatingOnline));
                }
            }

            if (messages.length > 1) {
                GlideUtils.loadHeadImage(getContext(), messages[1], iv_friend);
            }
            if (messages.length > 2) {
                GlideUtils.loadHeadImage(getContext(), messages[2], iv_me);
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_device_online_request;
    }
}
