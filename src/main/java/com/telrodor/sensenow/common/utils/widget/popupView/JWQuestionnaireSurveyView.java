/*
 * A popup card built from view_chat_gold that forwards taps to the stored PopupCallback. rl_next
 * reports continue, and both tv_cancel and iv_close report cancel. The base constructor inflates
 * the layout and runs initView first, then stores the callback that the handlers read on each tap.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;

import com.garrarix.lovanow.R;

public class JWQuestionnaireSurveyView extends JWPopupBaseView {

    /**
     * This field shadows the base class field. It has no initializer, so the value that
     * setItemListener writes during the super constructor survives.
     */
    private PopupCallback listener;

    public JWQuestionnaireSurveyView(Context context,  PopupCallback listener, String... message) {
        super(context, listener, message);
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {
        // The listener is called without a null check, so a non-null callback must be supplied.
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
    public void setOtherMessage(String... text) {
        if (text!=null && text.length > 0){
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_chat_gold;
    }

}
