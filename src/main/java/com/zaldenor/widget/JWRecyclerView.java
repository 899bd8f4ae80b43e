/*
 * RecyclerView subclass that only forwards the three standard view constructors and adds no
 * behavior of its own.
 */
package com.zaldenor.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class JWRecyclerView extends RecyclerView {

    public JWRecyclerView(Context context) {
        super(context);
    }

    public JWRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public JWRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
