package com.telrodor.sensenow.common.utils.widget;

import android.widget.EditText;

/**
 * Reading text fields.
 */
public class EditTextUtils {

    private EditTextUtils() {
    }

    /** The field's text without leading and trailing blanks; "" for an empty field. */
    public static String getText(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString().trim();
    }
}
