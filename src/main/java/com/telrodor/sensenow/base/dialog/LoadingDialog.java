/*
 * Tracks one loading prompt dialog in a static field. show closes any current dialog before
 * creating a non-cancelable one with the loading text. dismiss closes at once, while cancel uses
 * the dialog's delayed dismiss. Both always clear the field, even when closing throws. Exceptions
 * from the dialog library are printed and not rethrown.
 */
package com.telrodor.sensenow.base.dialog;

import android.app.Activity;

import com.garrarix.lovanow.R;
import com.zaldenor.dialog.prompt.PromptFrameDialog;

public class LoadingDialog {

    public static  PromptFrameDialog dialog;

    public static void show(Activity context) {
        dismiss();
        try {
            dialog = new PromptFrameDialog(context);
            dialog.getConfig().setCancelable(false).setScale(3.0F).setDuration(1000L);
            dialog.show(context.getResources().getString(R.string.Control_loading));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog = null;
    }

    public static void cancel() {
        if (dialog != null) {
            try {
                dialog.dismissDelayed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog = null;
    }

    /**
     * Returns false when no dialog has been shown since the last dismiss or cancel.
     */
    public static boolean isShowing(){
        if(dialog==null)
            return false;
        return dialog.isShown();
    }
}
