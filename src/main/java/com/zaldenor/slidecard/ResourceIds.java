/*
 * Holds the attribute ids of the card view's styleable in one place, copied from the app's R
 * class, so the card code reads them through this class and does not import R itself.
 */
package com.zaldenor.slidecard;

import com.garrarix.lovanow.R;

/**
 * Attribute ids of the card view, taken from the app's R.
 */
final class ResourceIds {

    private ResourceIds() {
    }

    static final class Styleable {
        /**
         * This is the attribute array to pass when obtaining styled attributes; each int below is
         * an index into the resulting TypedArray.
         */
        static final int[] slidecard = R.styleable.slidecard;
        static final int slidecard_max_visible = R.styleable.slidecard_max_visible;
        static final int slidecard_max_cache_view = R.styleable.slidecard_max_cache_view;
        static final int slidecard_x_scale = R.styleable.slidecard_x_scale;
        static final int slidecard_y_scale = R.styleable.slidecard_y_scale;
        static final int slidecard_x_alpha = R.styleable.slidecard_x_alpha;
        static final int slidecard_y_alpha = R.styleable.slidecard_y_alpha;
        static final int slidecard_y_slide_thrl = R.styleable.slidecard_y_slide_thrl;
        static final int slidecard_page_margin = R.styleable.slidecard_page_margin;
    }
}
