/*
 * Returns the default display's pixel width, read into a DisplayMetrics through the window
 * manager; the crop frame and the watermark scaling size their output from it.
 */
package com.zaldenor.mobile.photo.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * 获得屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        final WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
