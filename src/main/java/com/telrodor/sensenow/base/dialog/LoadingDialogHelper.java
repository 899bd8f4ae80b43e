/*
 * Shows one non-cancelable loading prompt at a time through a static field, closing any earlier
 * one first. Unlike the exception-catching variant, errors from creating, showing or dismissing
 * the dialog reach the caller.
 */
package com.telrodor.sensenow.base.dialog;

import android.app.Activity;

import com.garrarix.lovanow.R;
import com.zaldenor.dialog.prompt.PromptFrameDialog;

public class LoadingDialogHelper {

    public static  PromptFrameDialog dialog;

    public static void show(Activity context) {
        dismiss();
        dialog = new PromptFrameDialog(context);
        dialog.getConfig().setCancelable(false).setScale(3.0F).setDuration(1000L);
        dialog.show(context.getResources().getString(R.string.Control_loading));
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }

}
