/*
 * Base class for the popup cards. The context-plus-callback constructor inflates the subclass's
 * getLayout() into this RelativeLayout, calls initView to bind views, and then passes the callback
 * to setItemListener and the strings to setOtherMessage. These overridden methods run inside the
 * super constructor, before subclass field initializers. Any subclass field they set must
 * therefore have no initializer, or the initializer would overwrite it afterwards.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

public abstract class JWPopupBaseView extends RelativeLayout {
    protected PopupCallback listener;

    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);

    public JWPopupBaseView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayout(), this);
        initView();
    }

    /**
     * Unlike the Context-only constructor, this constructor and the next one neither inflate a
     * layout nor call initView.
     */
    public JWPopupBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JWPopupBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public JWPopupBaseView(Context context, PopupCallback listener, String... message) {
        this(context);
        setItemListener(listener);
        setOtherMessage(message);
    }

    /**
     * 占位按钮事件
     * @param listener 按钮监听对象
     */
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    /**
     * 初始化视图
     */
    public abstract void initView();

    public abstract int getLayout();

    /**
     * 副文本
     * @param text 内容
     */
    public abstract void setOtherMessage(String... text);

    /**
     * Returning autolayout params lets child XML attributes be read by that library, so
     * AutoLayoutHelper can rescale them.
     */
    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are adjusted before super.onMeasure so that the rescaled sizes are the ones
        // measured. The step is skipped in the layout editor preview.
        if (!isInEditMode()) {
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
