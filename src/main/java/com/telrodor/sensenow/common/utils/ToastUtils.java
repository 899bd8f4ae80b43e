/*
 * Shows short messages as a system toast or as a small custom dialog with a success or failure
 * icon. Both paths move work to the main thread when called from elsewhere. One Toast and one
 * dialog are kept in static fields and reused. The dialog path runs from showDialog through
 * showDialogIfActivity to showDialogSafely, which dismisses any PopupWindowUtils popup, replaces
 * the previous dialog and arms a 1500 ms timer that closes it.
 */
package com.telrodor.sensenow.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtils {
    /**
     * Created once from the first non-null context and then reused, so later messages replace the
     * text of the toast on screen instead of stacking.
     */
    private static Toast toast = null;
    static Timer toastTimer;
    private static int mode;

    static void scheduleDismiss() {
        showDelayedDismiss();
    }

    public static void showToast(final Context context, final String text, final int duration) {
        if (ThreadUtils.isMainThread()) {
            showToastNow(context, text, duration);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToastNow(context, text, duration);
                }
            });
        }
    }

    private static void showToastNow(Context context, String text, int duration) {
        // With no toast yet and no context, nothing can be built, so the call is dropped.
        if (toast == null && context == null) {
            return;
        }
        if (toast == null && context != null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            // The duration of later calls is ignored; only the first call's duration is used.
            toast.setText(text);
        }
        toast.show();
    }

    public static void showToastSafely(Context context, String msg) {
        if (context != null) {
            try {
                showToast(context, msg, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static AlertDialog dialog;

    public static void showDialog(Context currentActivity, String text, boolean show) {
        //默认是成功的，所以图片设置为成功的图片
        showDialogIfActivity(currentActivity, text, show, true);
    }

    public static void showDialogIfActivity(Context currentActivity, String text, boolean show, boolean isSuccess) {
        try {
            // Non-Activity contexts and show set to false do nothing, since the dialog needs an
            // Activity window.
            if (currentActivity != null && currentActivity instanceof Activity && show) {
                showDialogNow(currentActivity, text, isSuccess);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissDialog() {
        try {
            if (dialog != null) dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when dismiss throws, so the next show starts from no dialog.
        dialog = null;
    }

    private static void showDialogNow(final Context currentActivity, final String text, final boolean isSuccess) {
        showDialogOnThread(currentActivity, text, isSuccess, false);
    }

    public static void showDialogOnThread(final Context currentActivity, final String text, final boolean isSuccess, boolean forceCreate) {
        showDialogSafely(currentActivity, text, isSuccess);
    }

    public static void cancelToastTimer() {
        if (toastTimer != null) {
            toastTimer.cancel();
        }
        toastTimer = null;
    }

    public static void showToastInDebug(Context context, String msg) {
        try {
            // Shows only when mode equals 1, and as a long toast.
            if (context != null && mode == 1) {
                showToast(context, msg, Toast.LENGTH_LONG);
            }
        } catch (Exception ignored) {
        }
    }


    static Timer dismissTimer;

    public static void showDialogSafely(final Context context, final String message, final boolean isSuccess) {
        // Off the main thread the work is posted to MainThreadHandler, because the dialog must be
        // created and shown on the UI thread.
        if (!ThreadUtils.isMainThread()) {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    //弹窗统一处理，显示前销毁
                    PopupWindowUtils.dismiss();
                    showCustomDialog(context, message, isSuccess);
                    scheduleDismiss();
                }
            });
        } else {
            //弹窗统一处理，显示前销毁
            PopupWindowUtils.dismiss();
            showCustomDialog(context, message, isSuccess);
            showDelayedDismiss();
        }
    }

    public static void showCustomDialog(Context context, String message, boolean isSuccess) {
        // Only one dialog is kept: the previous one is dismissed before the new one replaces it.
        if (null != dialog) {
            dialog.dismiss();
        }
        dialog = null;
        dialog = new AlertDialog.Builder(context, R.style.trans_dialog).create();

        View view = View.inflate(context, R.layout.view_toast, null);
        ImageView iv_success = view.findViewById(R.id.iv_img);
        ImageView iv_fail = view.findViewById(R.id.iv_img_failed);
        TextView tv_message = view.findViewById(R.id.tv_message);
        tv_message.setText(message);
        // Exactly one of the two image views is shown, chosen by isSuccess.
        if (isSuccess) {
            iv_fail.setVisibility(View.GONE);
            iv_success.setVisibility(View.VISIBLE);
            iv_success.setBackgroundResource(R.mipmap.pop_img_03);
        } else {
            iv_success.setVisibility(View.GONE);
            iv_fail.setVisibility(View.VISIBLE);
            iv_fail.setBackgroundResource(R.mipmap.pop_img_01);
        }

        dialog.setView(view);
        dialog.show();
    }

    private static void showDelayedDismiss() {
        // Cancelling the earlier timer gives each new dialog its full delay: with one dialog shown
        // at 0 ms and another at 1000 ms, only the second timer is left, and it closes the dialog
        // at 2500 ms.
        cancelDismissTimer();
        dismissTimer = new Timer();
        dismissTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the timer's own thread, so the dismissal is posted back to
                // the main thread.
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            try {
                                dialog.dismiss();
                            } catch (Exception ignored) {

                            }
                        }
                        // Cleared so later calls see no open dialog.
                        dialog = null;
                    }
                });
            }
        }, 1500);
    }

    public static void cancelDismissTimer() {
        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
        dismissTimer = null;
    }
}
