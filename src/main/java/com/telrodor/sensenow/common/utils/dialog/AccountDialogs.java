/*
 * Shows account-related blocking popups on top of an Activity. Four of the methods build a
 * SystemBlockDialog from a string key, attach a PopupCallback whose cancel button only dismisses
 * it, and show it through the activity's FragmentManager under that same key as tag. In some of
 * them the continue button first opens the login flow or another activity before dismissing. The
 * last method goes through PopupWindowUtils instead and closes the popup with its static dismiss.
 */
package com.telrodor.sensenow.common.utils.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.telrodor.sensenow.api.HttpErrorHandler;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.common.utils.widget.systemblock.SystemBlockDialog;
import com.telrodor.sensenow.view.personal.JWPersonalActivity;

public class AccountDialogs {

    public static void showWithdrawDialog(final Activity activity) {
        // The manager is read from the activity up front because show at the end of the method
        // needs it.
        final FragmentManager fragmentManager = activity.getFragmentManager();
        // The third argument is true here, while showAnormalAccountDialog passes its caller's
        // closable flag in this position.
        SystemBlockDialog dialog = new SystemBlockDialog("withdraw", activity, true);
        dialog.setListener(new PopupCallback() {
            @Override
            public void onContinueClick(Object... obj) {
                // Continue and cancel do the same thing in this dialog: both only close it.
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(Object... obj) {
                dialog.dismiss();
            }
        });
        // The tag is the same string as the constructor key, so each dialog type is added to the
        // fragment manager under its own name.
        dialog.show(fragmentManager, "withdraw");
    }

    /**
     * goToLogin decides whether continuing also goes through HttpErrorHandler's login path, and
     * closable is handed straight to the dialog constructor.
     */
    public static void showAnormalAccountDialog(final Activity activity, final boolean goToLogin, final boolean closable) {
        final FragmentManager fragmentManager = activity.getFragmentManager();
        SystemBlockDialog dialog = new SystemBlockDialog("anormalAccount", activity, closable);
        dialog.setListener(new PopupCallback() {
            @Override
            public void onContinueClick(Object... obj) {
                if (goToLogin) {
                    // The login call runs before the dismiss, so when goToLogin is false, continue
                    // acts exactly like cancel.
                    HttpErrorHandler.goToLoginWithToken(activity);
                }
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(Object... obj) {
                dialog.dismiss();
            }
        });
        dialog.show(fragmentManager, "anormalAccount");
    }

    /**
     * toHome picks where continue leads: JWHomeActivity when true, JWPersonalActivity when false;
     * cancel only closes the dialog.
     */
    public static void showInformationViolatorPhotoDialog(final Activity activity, final boolean toHome) {
        final FragmentManager fragmentManager = activity.getFragmentManager();
        SystemBlockDialog dialog = new SystemBlockDialog("informationViolatorPhoto", activity, true);
        dialog.setListener(new PopupCallback() {
            @Override
            public void onContinueClick(Object... obj) {
                if (toHome) {
                    Intent intent = new Intent(activity, JWHomeActivity.class);
                    activity.startActivity(intent);
                    // In both branches the dismiss follows startActivity, so the dialog closes
                    // after the next screen has been requested.
                    dialog.dismiss();
                } else {
                    Intent intent = new Intent(activity, JWPersonalActivity.class);
                    activity.startActivity(intent);
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelClick(Object... obj) {
                dialog.dismiss();
            }
        });
        dialog.show(fragmentManager, "informationViolatorPhoto");
    }

    /**
     * Same flow as showInformationViolatorPhotoDialog; only the dialog key and the fragment tag
     * differ.
     */
    public static void showInformationViolatorTextDialog(final Activity activity, final boolean toHome) {
        final FragmentManager fragmentManager = activity.getFragmentManager();
        SystemBlockDialog dialog = new SystemBlockDialog("informationViolatorText", activity, true);
        dialog.setListener(new PopupCallback() {
            @Override
            public void onContinueClick(Object... obj) {
                if (toHome) {
                    Intent intent = new Intent(activity, JWHomeActivity.class);
                    activity.startActivity(intent);
                    dialog.dismiss();
                } else {
                    Intent intent = new Intent(activity, JWPersonalActivity.class);
                    activity.startActivity(intent);
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelClick(Object... obj) {
                dialog.dismiss();
            }
        });
        dialog.show(fragmentManager, "informationViolatorText");
    }

    /**
     * Unlike the other methods, this one takes no flags and shows a popup by a fixed numeric id
     * rather than a SystemBlockDialog.
     */
    public static void showViolationDialog(final Activity activity) {
        // Both buttons close the popup through the static dismiss, since no local reference
        // to it is kept.
        PopupWindowUtils.showWithListener(37, activity, new PopupCallback() {
            @Override
            public void onContinueClick(Object... obj) {
                PopupWindowUtils.dismiss();
            }

            @Override
            public void onCancelClick(Object... obj) {
                PopupWindowUtils.dismiss();
            }
        });
    }
}
