/*
 * Shows a call rate and a call count. A tap on either the root layout or the close area dismisses
 * the popup through PopupWindowUtils instead of notifying a callback. setOtherMessage looks up its
 * own text views, so it does not depend on fields set in initView.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;

public class JWCallRateView extends JWPopupBaseView {

    public JWCallRateView(Context context, PopupCallback popupCallback, String... strings) {
        super(context, popupCallback, strings);
    }

    @Override
    public void initView() {
        findViewById(R.id.rl_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowUtils.dismiss();
            }
        });
        findViewById(R.id.rl_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowUtils.dismiss();
            }
        });
    }


    @Override
    public void setOtherMessage(String... strings) {

        TextView tv_call_rate = (TextView) findViewById(R.id.tv_call_rate);
        TextView tv_call_count = (TextView) findViewById(R.id.tv_call_count);
        // Both values are required: with fewer than two strings the texts keep their layout
        // defaults, and strings past index 1 are ignored. For {"4.5", "12"} the rate shows "4.5"
        // and the count shows "12".
        if (null == strings || strings.length <= 1) {
            return;
        }
        String call_rate = strings[0];
        String call_count = strings[1];
        tv_call_rate.setText(call_rate);
        tv_call_count.setText(call_count);
    }

    @Override
    public int getLayout() {
        return R.layout.view_call_rate;
    }
}
