package com.zaldenor.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * The floating window a minimised call is shown in. One window exists at a time and getInstance()
 * is null while no call is minimised. The window is hidden while the app is in the background.
 */
public class CallChecker {
    private static CallChecker instance;

    private final WindowManager windowManager;
    private final View floatView;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private boolean attached;
    private boolean dismissed;

    private CallChecker(Context context, View floatView) {
        this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        this.floatView = floatView;
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP | Gravity.END;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public static CallChecker getInstance() {
        return instance;
    }

    /** Forgets the window; the next minimised call gets a new one. */
    public static void release() {
        instance = null;
    }

    public View getFloatView() {
        return floatView;
    }

    /** True while the call is shown in this window rather than on the call screen. */
    public boolean isMinimized() {
        return !dismissed;
    }

    public void setWidth(int width) {
        params.width = width;
    }

    public void setHeight(int height) {
        params.height = height;
    }

    /** Applies the size set above to the window. */
    public void applySize(int mode) {
        if (attached) {
            windowManager.updateViewLayout(floatView, params);
        }
    }

    public void onAppForeground() {
        if (!dismissed && !attached) {
            windowManager.addView(floatView, params);
            attached = true;
        }
    }

    public void onAppBackground() {
        detach();
    }

    public void dismiss() {
        dismissed = true;
        detach();
    }

    private void detach() {
        if (attached) {
            windowManager.removeView(floatView);
            attached = false;
        }
    }
}
