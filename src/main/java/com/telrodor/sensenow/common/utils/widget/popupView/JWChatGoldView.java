/*
 * Shows a minute count in an English sentence and sends continue, cancel and close taps to the
 * stored PopupCallback with no arguments. tv_gold is looked up in initView, so setOtherMessage has
 * to be called after it.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;

public class JWChatGoldView extends JWPopupBaseView {


    TextView tv_gold;


    public JWChatGoldView(Context context, PopupCallback popupCallback, String... strings) {
        super(context, popupCallback, strings);
    }

    private PopupCallback listener;

    @Override
    public void setItemListener(PopupCallback popupCallback) {
        this.listener = popupCallback;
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

        tv_gold= (TextView) findViewById(R.id.tv_gold);
    }

    @Override
    public void setOtherMessage(String... strings) {
        // Needs at least one string. Only strings[0] is used, inserted as the minute count, so
        // {"5"} reads "You call is about 5 minutes long, Do you need to continue?".
        if (null == strings || strings.length <=0) {
            return;
        }
        tv_gold.setText(String.format("You call is about %s minutes long, Do you need to continue?",strings[0]));
    }

    @Override
    public int getLayout() {
        return R.layout.view_chat_gold;
    }
}
