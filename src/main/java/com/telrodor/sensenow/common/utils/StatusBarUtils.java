/*
 * Adjusts the status bar per API level: transparency and tint colour on one side, dark or light
 * icons on the other. setStatusBarColor builds on setTransparentStatusBar for API 19 and 20. The
 * icon-mode methods try a MIUI reflective flag, then a Meizu reflective flag, then the standard
 * API 23 flag, and return a code for the route that worked.
 */
package com.telrodor.sensenow.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    public StatusBarUtils() {
    }

    @TargetApi(19)
    public static void setTransparentStatusBar(Activity activity) {
        // From API 21 the bar is coloured directly: FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set
        // for setStatusBarColor to apply, colour 0 is fully transparent, and the layout flags let
        // content draw beneath the bar.
        if(Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        } else if(Build.VERSION.SDK_INT >= 19) {
            // API 19 and 20 have no status bar colour call, so the translucent flag is the closest
            // effect; below 19 nothing changes.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Acts only on API 19 and 20, where a SystemBarTintManager tint view is drawn behind the
        // translucent bar; on other levels this method does nothing.
        if(Build.VERSION.SDK_INT < 21) {
            if(Build.VERSION.SDK_INT >= 19) {
                setTransparentStatusBar(activity);
                com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(activity);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintColor(color);
            }
        }

    }

    /**
     * Returns 1 for MIUI, 2 for Meizu, 3 for the API 23 flag and 0 when none applied; the first
     * route that succeeds ends the search.
     */
    public static int setDarkStatusBarMode(Activity activity) {
        if(Build.VERSION.SDK_INT >= 19) {
            if(setMiuiStatusBarDarkIcon(activity, true)) {
                return 1;
            }

            if(setMeizuStatusBarDarkIcon(activity.getWindow(), true)) {
                return 2;
            }

            if(Build.VERSION.SDK_INT >= 23) {
                // setSystemUiVisibility replaces the whole flag set, so LAYOUT_STABLE from
                // setTransparentStatusBar is not kept.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                return 3;
            }
        }

        return 0;
    }

    /**
     * Mirror of setDarkStatusBarMode with dark set to false, and the same return codes. It keeps
     * SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN and drops SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
     */
    public static int setLightStatusBarMode(Activity activity) {
        if(Build.VERSION.SDK_INT >= 19) {
            if(setMiuiStatusBarDarkIcon(activity, false)) {
                return 1;
            }

            if(setMeizuStatusBarDarkIcon(activity.getWindow(), false)) {
                return 2;
            }

            if(Build.VERSION.SDK_INT >= 23) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                return 3;
            }
        }

        return 0;
    }

    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if(window != null) {
            try {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Where either field is missing, getDeclaredField throws and the method returns
                // false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(attributes);
                // Only the dark-icon bit changes: with meizuFlags 0b0101 and bit 0b0010, dark
                // gives 0b0111 and light gives 0b0101.
                if(dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }

                meizuFlags.setInt(attributes, value);
                // The changed LayoutParams take effect only after being set back on the window.
                window.setAttributes(attributes);
                result = true;
            } catch (Exception ignored) {
                ;
            }
        }

        return result;
    }

    public static boolean setMiuiStatusBarDarkIcon(Activity activity, boolean darkmode) {
        Window window = activity.getWindow();
        boolean result = false;
        if(window != null) {
            Class clazz = window.getClass();

            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                // The second argument is the flag in both branches and only the first changes:
                // dark passes the flag, light passes 0.
                Method extraFlagField = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
                if(darkmode) {
                    extraFlagField.invoke(window, new Object[]{Integer.valueOf(darkModeFlag), Integer.valueOf(darkModeFlag)});
                } else {
                    extraFlagField.invoke(window, new Object[]{Integer.valueOf(0), Integer.valueOf(darkModeFlag)});
                }

                result = true;
            } catch (Exception ignored) {
                // If the MIUI lookup or call fails, this returns false without touching the
                // standard flags, so the caller moves on to the Meizu route.
                return result;
            }

            // On API 23 and above the standard flags are set as well; a failure here leaves result
            // true.
            try {
                if(Build.VERSION.SDK_INT >= 23) {
                    if(darkmode) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        // Unlike the generic light path, this clears every visibility flag,
                        // including LAYOUT_FULLSCREEN.
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
            } catch (Exception ignored) {
                ;
            }
        }

        return result;
    }
}
