/*
 * A single shared instance tracks at most one field, through a weak reference and one visible
 * flag. Attaching a second field therefore first detaches the previous one and masks its password
 * again. Because the flag is shared, the show/hide state always belongs to whichever field was
 * attached last. The touch listener flips the flag when a touch is released over the end icon and
 * then reapplies the masking. validatePassword does not depend on attach and works on any field.
 */
package com.telrodor.sensenow.common.utils.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.AlphanumericChecker;

import java.lang.ref.WeakReference;

/**
 * Show/hide switch for one password field at a time: attach() puts an eye icon at the field's
 * end, a tap on it shows or hides the password; detach() takes it away and hides the password
 * again. validatePassword() shows on the field's TextInputLayout why a password is not accepted.
 */
public class PasswordToggleHelper {

    /**
     * Created lazily in getInstance and then kept in this static field.
     */
    private static PasswordToggleHelper instance;

    /**
     * Held weakly, so the static helper does not keep the field, and with it its activity, alive;
     * once the field has been collected, detach finds nothing to undo.
     */
    private WeakReference<EditText> attached;
    private boolean visible = false;

    private PasswordToggleHelper() {
    }

    public static synchronized PasswordToggleHelper getInstance() {
        if (instance == null) {
            instance = new PasswordToggleHelper();
        }
        return instance;
    }

    public void attach(Activity activity, final EditText editText) {
        detach();
        attached = new WeakReference<EditText>(editText);
        visible = false;
        Drawable eye = ContextCompat.getDrawable(activity, android.R.drawable.ic_menu_view);
        Drawable[] drawables = editText.getCompoundDrawables();
        // Keeps the left, top and bottom drawables and puts the eye icon only in the right slot
        // (index 2), which the touch test reads back.
        editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], eye, drawables[3]);
        applyVisibility(editText);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable end = editText.getCompoundDrawables()[2];
                // Only the release of a touch counts; every other event returns false, so the
                // field still handles focus, cursor and typing itself.
                if (end == null || event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Left edge of the icon in view coordinates: for example, width 600, right padding
                // 24 and a 48-wide icon give 528, so a release at x 540 toggles and a release at x
                // 500 does not.
                int iconStart = editText.getWidth() - editText.getPaddingRight() - end.getBounds().width();
                if (event.getX() >= iconStart) {
                    visible = !visible;
                    applyVisibility(editText);
                    return true;
                }
                return false;
            }
        });
    }

    public void detach() {
        EditText editText = attached == null ? null : attached.get();
        attached = null;
        if (editText == null) {
            return;
        }
        editText.setOnTouchListener(null);
        Drawable[] drawables = editText.getCompoundDrawables();
        editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
        visible = false;
        applyVisibility(editText);
    }

    private void applyVisibility(EditText editText) {
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Changing the transformation method can move the cursor, so it is put back after the last
        // character.
        editText.setSelection(editText.getText().length());
    }

    /**
     * Passwords are 6 to 16 letters or digits. An empty field shows no error.
     */
    public void validatePassword(Activity activity, TextInputLayout layout, EditText editText) {
        String password = editText.getText().toString().trim();
        String error = null;
        if (!TextUtils.isEmpty(password)) {
            // The length is counted after trimming, so for example "  abc12  " counts as 5
            // characters and fails the 6-character minimum.
            if (password.length() < 6 || password.length() > 16) {
                error = activity.getString(R.string.Tip_password_lenth);
            } else if (!AlphanumericChecker.isValid(password)) {
                error = activity.getString(R.string.s_set_pass_characters_a);
            }
        }
        layout.setError(error);
        // When the password passes, setError(null) clears the old message and the error area is
        // switched off.
        layout.setErrorEnabled(error != null);
    }
}
