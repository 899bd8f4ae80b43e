/*
 * Shows a long-press menu for a message-list row with pin and delete choices. The pin row calls
 * onContinueClick and the delete row calls onCancelClick on the listener inherited from
 * JWPopupBaseView. Tapping the root layout dismisses the menu. setOtherMessage switches the pin
 * row between stick and unstick according to the row's current pin value.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;

/**
 * 消息列表长按删除和置顶
 */
public class JWMessagTopDeleteView extends JWPopupBaseView {

    public JWMessagTopDeleteView(Context context, PopupCallback listener, String... messages) {
        super(context, listener,messages);
    }

    @Override
    public int getLayout() {
        return R.layout.view_message_top_delete;
    }

    @Override
    public void initView() {
        // Only the root tap dismisses the menu; the pin and delete rows leave closing to the
        // callback.
        findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowUtils.dismiss();
            }
        });
        findViewById(R.id.rl_zd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onContinueClick();
            }
        });
        // Delete is reported through onCancelClick, so the callback must treat that call as the
        // delete choice for this menu.
        findViewById(R.id.rl_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCancelClick();
            }
        });

    }

    @Override
    public void setOtherMessage(String... strings) {
        // strings[0] is required; an empty array throws ArrayIndexOutOfBoundsException.
        String topTime = strings[0];

        // An empty value or "0" means the row is not pinned, so the row offers stick. Any other
        // value, for example "5", offers unstick with the unpin icon.
        if (TextUtils.isEmpty(topTime) || "0".equals(topTime)) {
            findViewById(R.id.iv_img).setBackgroundResource(R.mipmap.chatlist_topping_icon);
            ((TextView) findViewById(R.id.tv_zd)).setText(getContext().getString(R.string.stick));
        } else {
            findViewById(R.id.iv_img).setBackgroundResource(R.mipmap.chatlist_unpin_icon);
            ((TextView) findViewById(R.id.tv_zd)).setText(getContext().getString(R.string.unstick));
        }
    }
}
