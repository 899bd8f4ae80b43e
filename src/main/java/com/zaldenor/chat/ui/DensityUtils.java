package com.zaldenor.chat.ui;

import android.content.Context;

/**
 * dp to pixel conversion for the chat input views.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
