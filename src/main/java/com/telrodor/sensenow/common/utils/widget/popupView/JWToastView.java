/*
 * A toast-style popup that shows text[0] as the message. When a second entry is given, it switches
 * between a success image and a failure image. initView binds the views before the base
 * constructor passes the strings to setOtherMessage.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;

public class JWToastView extends JWPopupBaseView {
    private PopupCallback listener;

    public JWToastView(Context context, PopupCallback listener, String... message) {
        super(context, listener, message);
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    /**
     * These fields are declared without initializers, so the values set in initView during the
     * super constructor are kept.
     */
    ImageView iv_img;
    ImageView iv_img_failed;
    TextView tv_message;

    @Override
    public void initView() {
        iv_img = (ImageView)findViewById(R.id.iv_img);
        iv_img_failed = (ImageView)findViewById(R.id.iv_img_failed);
        tv_message = (TextView)findViewById(R.id.tv_message);
    }

    @Override
    public void setOtherMessage(String... text) {
        if (text!=null && text.length > 0){
            tv_message.setText(text[0]);
            if (text.length > 1){
                // "2" hides iv_img and shows iv_img_failed with pop_img_01. Any other value, such
                // as "1", does the reverse and uses pop_img_03. With only one entry, both images
                // keep their layout visibility.
                if (text[1].equals("2")){
                    //失败
                    iv_img.setVisibility(GONE);
                    iv_img_failed.setVisibility(VISIBLE);
                    iv_img_failed.setBackgroundResource(R.mipmap.pop_img_01);
                }else {
                    //成功
                    iv_img_failed.setVisibility(GONE);
                    iv_img.setVisibility(VISIBLE);
                    iv_img.setBackgroundResource(R.mipmap.pop_img_03);
                }

            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_toast;
    }

}
