/*
 * Shows the authentication training popup from view_auth_train. initView wires the next button to
 * onContinueClick and both the cancel text and the close icon to onCancelClick. It also picks an
 * illustration by the current user's gender and fills the body text from an HTML-formatted string
 * resource. The content is fixed at initView time and ignores setOtherMessage arguments.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.UserStatusHelper;

/**
 * 认证训练提示弹窗
 */
public class JWAuthTrainView extends JWPopupBaseView {

    /**
     * Set through setItemListener. Each of the three handlers dereferences it directly when
     * tapped.
     */
    private PopupCallback listener;

    public JWAuthTrainView(Context context, PopupCallback listener, String... args) {
        super(context, listener, args);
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
        // The image is set as the background, not the image source.
        ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
        // Only a gender value of 1 selects the _f picture; every other value, including unknown
        // ones, falls back to the _m picture.
        if (UserStatusHelper.getCurrentGender() == 1) {
            iv_icon.setBackgroundResource(R.mipmap.authentication_id_pic_f);
        } else {
            iv_icon.setBackgroundResource(R.mipmap.authentication_id_pic_m);
        }
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        // The string resource is parsed as HTML, so markup inside it renders as styled text
        // instead of literal tags.
        tv_content.setText(Html.fromHtml(getResources().getString(R.string.auth_train_content)));
    }

    @Override
    public int getLayout() {
        return R.layout.view_auth_train;
    }

    /**
     * Arguments have no effect on this popup.
     */
    @Override
    public void setOtherMessage(String... args) {
    }

}
