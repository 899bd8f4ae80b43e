/*
 * Two one-shot entrance animations for any View: a horizontal slide into place, and a combined
 * shrink-and-fade-in.
 */
package com.telrodor.sensenow.common.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils2 {

    /**
     * Moves the view from fromXDelta pixels to its own position over 500 ms; with a repeat count
     * of 0 the animation runs once, so the REVERSE repeat mode is never used.
     */
    public static void slideInFromX(View view,float fromXDelta){
        TranslateAnimation animation = new TranslateAnimation(
                fromXDelta,0,0,0);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(0);
        view.startAnimation(animation);
    }


    public static void playFadeScaleIn(View ibChat2){

        // Both parts last 800 ms and start together, so the view shrinks from 1.5x to 1x around
        // its centre while it fades in.
        AnimationSet set = new AnimationSet(true); // true 表示共享 interpolator
// 缩放初始状态为放大，动画执行完毕即恢复为正常大小，持续时长为 0.8s
        ScaleAnimation scaleAni = new ScaleAnimation(1.5f, 1f, 1.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAni.setDuration(800);
        scaleAni.setRepeatMode(Animation.RESTART);
        scaleAni.setRepeatCount(0);
        set.addAnimation(scaleAni);
// 透明度从 0 渐变到 1
        AlphaAnimation alphaAni = new AlphaAnimation(0,1);
        alphaAni.setDuration(800);
        alphaAni.setRepeatMode(Animation.RESTART);
        alphaAni.setRepeatCount(0);
        set.addAnimation(alphaAni);
// 启动动画
        ibChat2.startAnimation(set);
    }
}
