/*
 * A greeting-gift popup in which rl_next reports continue and rl_cancel reports cancel to the
 * callback. setOtherMessage fills in the coin text and chooses the gift picture. initView binds
 * tv_gift_coin and iv_gift_img before the base constructor calls setOtherMessage, so both views
 * are ready when it runs.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;

public class JWSayHelloView extends JWPopupBaseView {

    private PopupCallback listener;

    /**
     * These fields have no initializers, so the references set in initView during the super
     * constructor are kept.
     */
    TextView tv_gift_coin;
    ImageView iv_gift_img;

    public JWSayHelloView(Context context, PopupCallback listener, String... message) {
        super(context, listener, message);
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
        findViewById(R.id.rl_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
            }
        });
        tv_gift_coin = (TextView)findViewById(R.id.tv_gift_coin);
        iv_gift_img = (ImageView)findViewById(R.id.iv_gift_img);
    }

    @Override
    public void setOtherMessage(String... text) {
        if (text!=null && text.length > 0){
            tv_gift_coin.setText(text[0]);
            // The picture changes only when a second entry is given. "1" shows the chocolate icon
            // and any other value shows the flower icon. With a single entry, the layout's own
            // image stays.
            if (text.length > 1){
                if (text[1].equals("1")){
                    //巧克力
                    iv_gift_img.setBackgroundResource(R.mipmap.popup_hello_chocolate_icon);
                }else {
                    //玫瑰花
                    iv_gift_img.setBackgroundResource(R.mipmap.popup_hello_flower_icon);
                }
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_say_hello_gift;
    }

}
