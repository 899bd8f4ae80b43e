package com.zaldenor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Base of the app's scroll views; subclasses hook into its scroll and over-scroll callbacks.
 */
public class JWScrollView extends ScrollView {

    public JWScrollView(Context context) {
        super(context);
    }

    public JWScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
