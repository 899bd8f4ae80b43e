// Stand-in for AndroidAutoLayout 1.4.5's utils.AutoUtils (com.zhy:autolayout, not served by any
// registry): turns sizes given in design pixels into screen pixels. The design size comes from the
// manifest's <meta-data> design_width / design_height; without it sizes are left as they are.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class AutoUtils {

    private static int designWidth;
    private static int designHeight;
    private static int screenWidth;
    private static int screenHeight;
    private static boolean initialized;
    private static final Map<View, Boolean> scaledViews = Collections.synchronizedMap(new WeakHashMap<View, Boolean>());

    /** Reads the design size from the manifest and the screen size of this context, once. */
    static synchronized void init(Context context) {
        if (initialized || context == null) return;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                designWidth = meta.getInt("design_width", 0);
                designHeight = meta.getInt("design_height", 0);
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            e.printStackTrace();
        }
        initialized = true;
    }

    private static void ensureScreen() {
        if (screenWidth == 0) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
    }

    public static int getPercentWidthSize(int designPx) {
        ensureScreen();
        // With no positive design_width or design_height in the manifest, this stub returns the
        // value unscaled. AndroidAutoLayout requires both in the manifest and throws a
        // RuntimeException during setup when either is missing.
        if (designWidth <= 0) return designPx;
        return (int) ((long) designPx * screenWidth / designWidth);
    }

    public static int getPercentHeightSize(int designPx) {
        ensureScreen();
        if (designHeight <= 0) return designPx;
        return (int) ((long) designPx * screenHeight / designHeight);
    }

    private static int scaleWidth(int value) {
        return value > 0 ? getPercentWidthSize(value) : value;
    }

    private static int scaleHeight(int value) {
        return value > 0 ? getPercentHeightSize(value) : value;
    }

    /** Scales the view's fixed width and height (not match_parent / wrap_content) once. */
    public static void autoSize(View view) {
        init(view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null || scaledViews.containsKey(view)) return;
        scaledViews.put(view, Boolean.TRUE);
        lp.width = scaleWidth(lp.width);
        lp.height = scaleHeight(lp.height);
    }

    /** Scales the view's size, margins, padding and (for a TextView) text size once. */
    public static void auto(View view) {
        init(view.getContext());
        if (scaledViews.containsKey(view)) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = scaleWidth(lp.width);
            lp.height = scaleHeight(lp.height);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = scaleWidth(mlp.leftMargin);
                mlp.rightMargin = scaleWidth(mlp.rightMargin);
                mlp.topMargin = scaleHeight(mlp.topMargin);
                mlp.bottomMargin = scaleHeight(mlp.bottomMargin);
            }
        }
        view.setPadding(scaleWidth(view.getPaddingLeft()), scaleHeight(view.getPaddingTop()),
                scaleWidth(view.getPaddingRight()), scaleHeight(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight((int) textView.getTextSize()));
        }
        scaledViews.put(view, Boolean.TRUE);
    }
}
