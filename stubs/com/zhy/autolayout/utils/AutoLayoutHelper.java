// Stand-in for AndroidAutoLayout 1.4.5's utils.AutoLayoutHelper (com.zhy:autolayout, not served
// by any registry). A layout's LayoutParams read, from the XML, the sizes written in px (design
// pixels); adjustChildren(), called from the layout's onMeasure, sets each child's size, margins,
// padding and text size to those values scaled to the screen (see AutoUtils).
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

public class AutoLayoutHelper {

    /** LayoutParams that carry what they read from the XML. */
    public interface AutoLayoutParams {
        AutoLayoutInfo getAutoLayoutInfo();
    }

    private static final int UNSET = Integer.MIN_VALUE;

    // The attributes read, sorted as obtainStyledAttributes needs them.
    private static final int[] ATTRS;
    /**
     * This stub reads only the thirteen attributes listed here, with a fixed screen side for each.
     * AndroidAutoLayout also scales minWidth, maxWidth, minHeight and maxHeight, and reads
     * layout_auto_basewidth and layout_auto_baseheight, which let the XML choose whether a value
     * scales by screen width or by height.
     */
    private static final int[] KEYS = {
            android.R.attr.textSize,
            android.R.attr.padding, android.R.attr.paddingLeft, android.R.attr.paddingTop,
            android.R.attr.paddingRight, android.R.attr.paddingBottom,
            android.R.attr.layout_width, android.R.attr.layout_height,
            android.R.attr.layout_margin, android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop,
            android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom,
    };

    static {
        ATTRS = KEYS.clone();
        Arrays.sort(ATTRS);
    }

    /** Design-pixel values read from one child's XML; UNSET where the XML gave no px value. */
    public static class AutoLayoutInfo {
        final int[] values = new int[KEYS.length];

        AutoLayoutInfo() {
            Arrays.fill(values, UNSET);
        }

        int get(int attr) {
            for (int i = 0; i < KEYS.length; i++) if (KEYS[i] == attr) return values[i];
            return UNSET;
        }

        private int first(int specific, int general) {
            int v = get(specific);
            return v != UNSET ? v : get(general);
        }

        void fillAttrs(View view) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int w = get(android.R.attr.layout_width);
            int h = get(android.R.attr.layout_height);
            if (w != UNSET) lp.width = AutoUtils.getPercentWidthSize(w);
            if (h != UNSET) lp.height = AutoUtils.getPercentHeightSize(h);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                int v;
                if ((v = first(android.R.attr.layout_marginLeft, android.R.attr.layout_margin)) != UNSET)
                    mlp.leftMargin = AutoUtils.getPercentWidthSize(v);
                if ((v = first(android.R.attr.layout_marginRight, android.R.attr.layout_margin)) != UNSET)
                    mlp.rightMargin = AutoUtils.getPercentWidthSize(v);
                if ((v = first(android.R.attr.layout_marginTop, android.R.attr.layout_margin)) != UNSET)
                    mlp.topMargin = AutoUtils.getPercentHeightSize(v);
                if ((v = first(android.R.attr.layout_marginBottom, android.R.attr.layout_margin)) != UNSET)
                    mlp.bottomMargin = AutoUtils.getPercentHeightSize(v);
            }
            int pl = first(android.R.attr.paddingLeft, android.R.attr.padding);
            int pt = first(android.R.attr.paddingTop, android.R.attr.padding);
            int pr = first(android.R.attr.paddingRight, android.R.attr.padding);
            int pb = first(android.R.attr.paddingBottom, android.R.attr.padding);
            if (pl != UNSET || pt != UNSET || pr != UNSET || pb != UNSET) {
                view.setPadding(pl != UNSET ? AutoUtils.getPercentWidthSize(pl) : view.getPaddingLeft(),
                        pt != UNSET ? AutoUtils.getPercentHeightSize(pt) : view.getPaddingTop(),
                        pr != UNSET ? AutoUtils.getPercentWidthSize(pr) : view.getPaddingRight(),
                        pb != UNSET ? AutoUtils.getPercentHeightSize(pb) : view.getPaddingBottom());
            }
            int textSize = get(android.R.attr.textSize);
            if (textSize != UNSET && view instanceof TextView) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(textSize));
            }
        }
    }

    private final ViewGroup host;

    public AutoLayoutHelper(ViewGroup host) {
        this.host = host;
        AutoUtils.init(host.getContext());
    }

    public void adjustChildren() {
        for (int i = 0, n = host.getChildCount(); i < n; i++) {
            View child = host.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof AutoLayoutParams) {
                AutoLayoutInfo info = ((AutoLayoutParams) params).getAutoLayoutInfo();
                if (info != null) info.fillAttrs(child);
            }
        }
    }

    /** Reads the px-valued size attributes of one child from its XML attributes. */
    public static AutoLayoutInfo getAutoLayoutInfo(Context context, AttributeSet attrs) {
        AutoUtils.init(context);
        AutoLayoutInfo info = new AutoLayoutInfo();
        if (attrs == null) return info;
        TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
        try {
            TypedValue value = new TypedValue();
            for (int i = 0; i < ATTRS.length; i++) {
                if (!array.getValue(i, value)) continue;
                if (value.type == TypedValue.TYPE_DIMENSION
                        && value.getComplexUnit() == TypedValue.COMPLEX_UNIT_PX) {
                    info.values[indexOf(ATTRS[i])] = (int) TypedValue.complexToFloat(value.data);
                }
            }
        } finally {
            array.recycle();
        }
        return info;
    }

    private static int indexOf(int attr) {
        for (int i = 0; i < KEYS.length; i++) if (KEYS[i] == attr) return i;
        return -1;
    }
}
