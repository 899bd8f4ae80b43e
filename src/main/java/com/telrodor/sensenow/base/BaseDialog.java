/*
 * Thin AlertDialog subclass for the app's dialogs; it only passes a theme resource to the support
 * AlertDialog and adds no behaviour of its own.
 */
package com.telrodor.sensenow.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

public class BaseDialog extends AlertDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
