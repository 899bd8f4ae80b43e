/*
 * Abstract RelativeLayout base for popups. Construction inflates the subclass's getLayout() into
 * this view, lets initView bind children, and then applies the callback and messages. Child layout
 * params are AutoRelativeLayout ones, and measuring first adjusts children through
 * AutoLayoutHelper.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

public abstract class JWGoldPayView extends RelativeLayout {

    public JWGoldPayView(Context context) {
        super(context);
        // getLayout and initView run here, inside the superclass constructor, before subclass
        // field initializers. A subclass field given an initializer would overwrite whatever
        // initView stored in it.
        LayoutInflater.from(context).inflate(getLayout(), this);
        initView();
    }

    /**
     * Unlike the one-argument constructor, this one and the next neither inflate getLayout() nor
     * call initView.
     */
    public JWGoldPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JWGoldPayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param context  上下文
     * @param listener 回调
     */
    public JWGoldPayView(Context context, PopupCallback listener, String... messages) {
        // Chaining to this(context) means the views are inflated and bound before setOtherMessage
        // fills them.
        this(context);
        setItemListener(listener);
        setOtherMessage(messages);
    }

    /**
     * @param listener 设置确定监听
     */
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    public abstract void initView();

    private PopupCallback listener;

    public abstract int getLayout();

    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // adjustChildren runs before super.onMeasure so that the adjusted params are the ones
        // measured. It is skipped in edit mode.
        if (!isInEditMode()) {
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * @param messages 设置其他消息
     */
    public abstract void setOtherMessage(String... messages);

}
