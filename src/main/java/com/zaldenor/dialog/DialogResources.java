/*
 * Gathers the layout, view id, drawable, style and colour ids used by the dialog module into
 * nested holder classes, each field copying the matching constant from the app's R.
 */
package com.zaldenor.dialog;

import com.garrarix.lovanow.R;

/**
 * Resource ids used by the dialog module, taken from the app's R.
 */
public final class DialogResources {

    /**
     * No instances; only the static nested constants are used.
     */
    private DialogResources() {
    }

    /**
     * Every field is set from R, so a renamed or removed resource fails to compile here.
     */
    public static final class LayoutResources {
        public static final int view_alertdialog = R.layout.view_alertdialog;
    }

    public static final class IdResources {
        public static final int lLayout_bg = R.id.lLayout_bg;
        public static final int txt_title = R.id.txt_title;
        public static final int txt_msg = R.id.txt_msg;
        public static final int btn_neg = R.id.btn_neg;
        public static final int btn_pos = R.id.btn_pos;
        public static final int img_line = R.id.img_line;
    }

    public static final class DrawableResources {
        public static final int alertdialog_left_selector = R.drawable.alertdialog_left_selector;
        public static final int alertdialog_right_selector = R.drawable.alertdialog_right_selector;
        public static final int alertdialog_single_selector = R.drawable.alertdialog_single_selector;
        public static final int loading = R.drawable.loading;
    }

    public static final class StyleResources {
        public static final int AlertDialogStyle = R.style.AlertDialogStyle;
    }

    /**
     * Holds a colour resource id, not a colour value; it must be resolved through the resources
     * before use.
     */
    public static final class ColorResources {
        public static final int white_075 = R.color.white_075;
    }
}
