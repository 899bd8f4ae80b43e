/*
 * Shows a pair of checkboxes that act as a two-way switch, with continue and cancel actions sent
 * to the stored PopupCallback. initView wires the taps and links the two checkboxes. A continue
 * tap reports "1" when checkbox_open is ticked and "2" otherwise. Both tv_cancel and the close
 * icon report onCancelClick.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garrarix.lovanow.R;

public class JWChatGoldVideoLessView extends JWPopupBaseView {
    public JWChatGoldVideoLessView(Context context, PopupCallback popupCallback, String... strings) {
        super(context, popupCallback, strings);
    }

    private PopupCallback listener;
    /**
     * Assigned in initView after the click listeners are attached; the handlers read these fields
     * only when tapped, by which time they are set.
     */
    CheckBox checkbox_open;
    CheckBox checkbox_close;

    @Override
    public void setItemListener(PopupCallback popupCallback) {
        this.listener = popupCallback;
    }

    @Override
    public void initView() {
        findViewById(R.id.rl_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContinueClick(checkbox_open.isChecked() ? "1" : "2");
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

        checkbox_open = (CheckBox) findViewById(R.id.checkbox_open);
        checkbox_close = (CheckBox) findViewById(R.id.checkbox_close);
        // Keeps exactly one box ticked: ticking one clears the other, and unticking one while the
        // other is also clear ticks it again. Tapping a ticked checkbox_open fires false, finds
        // checkbox_close clear and restores the tick, so the choice can never become empty.
        checkbox_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkbox_close.setChecked(false);
                } else {
                    if (!checkbox_close.isChecked()) {
                        checkbox_open.setChecked(true);
                    }
                }
            }
        });
        // Mirror of the checkbox_open rule. When checkbox_close is ticked, clearing checkbox_open
        // fires that box's listener with false; it sees checkbox_close ticked and does nothing.
        checkbox_close.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkbox_open.setChecked(false);
                } else {
                    if (!checkbox_open.isChecked()) {
                        checkbox_close.setChecked(true);
                    }
                }
            }
        });
    }

    @Override
    public void setOtherMessage(String... strings) {
        // Arguments are not used; the layout's own text stays as it is.
        if (null == strings) {
            return;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_chat_gold_video_less;
    }
}
