package com.telrodor.sensenow.view.goddess.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line text that scrolls along as a marquee when it is too long to fit. init() starts the
 * scrolling; it runs without the view having focus.
 */
public class JWZM2TextView extends TextView {

    public JWZM2TextView(Context context) {
        super(context);
    }

    public JWZM2TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JWZM2TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        setSelected(true);
    }

    /** The marquee only runs in a focused view; this one always counts as focused. */
    @Override
    public boolean isFocused() {
        return true;
    }
}
