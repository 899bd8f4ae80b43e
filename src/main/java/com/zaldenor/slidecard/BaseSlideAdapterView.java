package com.zaldenor.slidecard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Base of the card views: an AdapterView whose subclass lays its children out itself and hands
 * out the measure specs of its last onMeasure, so children added during layout can be measured
 * against them.
 */
public abstract class BaseSlideAdapterView extends AdapterView<Adapter> {

    public BaseSlideAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract int getWidthMeasureSpec();

    public abstract int getHeightMeasureSpec();

    /**
     * The cards are moved by swiping only; there is no selection to set.
     */
    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }
}
