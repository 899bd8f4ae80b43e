/*
 * Asks whether to pay to open a snap image or video. A tap on rl_next calls onContinueClick on the
 * stored callback, and a tap on rl_root dismisses the popup through PopupWindowUtils.
 * setOtherMessage chooses the cost message from a type and a coin amount and relabels the action
 * button, using views found in initView.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;

public class JWChatSnapCoinView extends JWPopupBaseView {

    TextView tv_next;
    TextView tv_cat_need_coin;


    public JWChatSnapCoinView(Context context, PopupCallback popupCallback, String... strings) {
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
        findViewById(R.id.rl_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowUtils.dismiss();
            }
        });

        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_cat_need_coin = (TextView) findViewById(R.id.tv_cat_need_coin);
    }

    @Override
    public void setOtherMessage(String... strings) {
        if (null == strings || strings.length <= 1) {
            return;
        }
        // Both strings must be integers, or NumberFormatException is thrown. strings[0] is the
        // type: 1 for image, 2 for video.
        int type = Integer.valueOf(strings[0]);
        int coin = Integer.valueOf(strings[1]);
        String catCoin = "";
        // A zero amount uses the dedicated zero-cost string instead of formatting 0. {"2", "15"}
        // gives snap_cat_video_coin filled with "15". Types other than 1 and 2 leave catCoin
        // empty.
        if (type == 1) {
            if (coin != 0) {
                catCoin = String.format(getResources().getString(R.string.snap_cat_img_coin), "" + coin);
            } else {
                catCoin = getResources().getString(R.string.snap_cat_img_0_coin);
            }
        } else if (type == 2) {
            if (coin != 0) {
                catCoin = String.format(getResources().getString(R.string.snap_cat_video_coin), "" + coin);
            } else {
                catCoin = getResources().getString(R.string.snap_cat_video_0_coin);
            }
        }
        tv_cat_need_coin.setText(catCoin);
        // The button label depends only on the amount: 0 gets snap_cat_cat and anything else gets
        // snap_cat_pay, whatever the type.
        if (coin == 0) {
            tv_next.setText(getResources().getString(R.string.snap_cat_cat));
        } else {
            tv_next.setText(getResources().getString(R.string.snap_cat_pay));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_chat_snap;
    }
}
