/*
 * Mirrors the left-hand view but plays the voice_right drawable, again as the background of the
 * voice_img ImageView.
 */
package com.zaldenor.chat.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldenor.chat.ChatResources.ChatResourceIds;
import com.zaldenor.chat.ChatResources.ChatResourceLayouts;
import com.zaldenor.chat.ChatResources.DrawableResources;

public class VoiceAnimationRightView extends RelativeLayout {

    private AnimationDrawable frameAnimation;
    public VoiceAnimationRightView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        //绑定布局
        LayoutInflater.from(context).inflate(ChatResourceLayouts.voice_animation, this);

        final ImageView ivPopUp = (ImageView) findViewById(ChatResourceIds.voice_img);

        ivPopUp.setBackgroundResource(DrawableResources.voice_right);
        // This works only if voice_right is a frame animation drawable. The field keeps this
        // instance so that the start and stop calls act on it.
        frameAnimation = (AnimationDrawable) ivPopUp.getBackground();
    }

    //开始动画
    public void showRecording() {
        frameAnimation.start();
    }

    //停止动画
    public void showCancel(){
        frameAnimation.stop();
    }

    //释放资源
    public void release(){
        // Does the same as showCancel, so stopping the animation is all the release involves.
        frameAnimation.stop();
    }
}
