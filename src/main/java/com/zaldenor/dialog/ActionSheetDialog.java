/*
 * Builds a bottom sheet dialog from an inflated layout, with a title view and a vertical list of
 * text rows. Items are only collected until addItemViews turns them into rows. That happens once,
 * on the first build()/create()/setSheetItems() or show(), so items added later are never shown.
 * Each row's click dismisses the dialog and then calls that item's listener.
 */
package com.zaldenor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet built in chained calls: construct, optionally builder()/hideTitle() and the
 * cancel flags, addSheetItem for each row, then build()/create()/setSheetItems() and show().
 * A tapped row closes the sheet and calls its listener with the row's 1-based position.
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private LinearLayout contentLayout;
    private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();
    /**
     * Guards addItemViews so that repeated build or show calls do not add the rows twice.
     */
    private boolean itemsAdded = false;

    public ActionSheetDialog(Context context) {
        this.context = context;
        // Inflated with no parent; the dialog's setContentView attaches it below.
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The minimum width of the display width makes the sheet span the screen.
        view.setMinimumWidth(windowManager.getDefaultDisplay().getWidth());
        titleView = (TextView) view.findViewById(R.id.txt_title);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Zero decor padding together with bottom-left gravity and zero x/y offsets puts the sheet
        // flush against the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
    }

    /**
     * Returns this unchanged; it exists only so calls can be chained in builder style.
     */
    public ActionSheetDialog builder() {
        return this;
    }

    public ActionSheetDialog hideTitle() {
        titleView.setVisibility(View.GONE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Only collects the item. It appears only if added before the first build or show.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public ActionSheetDialog build() {
        addItemViews();
        return this;
    }

    public ActionSheetDialog create() {
        return build();
    }

    public ActionSheetDialog setSheetItems() {
        return build();
    }

    /**
     * Turns the added items into rows once; later calls do nothing.
     */
    private void addItemViews() {
        if (itemsAdded) {
            return;
        }
        itemsAdded = true;
        float scale = context.getResources().getDisplayMetrics().density;
        // Row height is 50 dp rounded to pixels: at density 2.0 that is 100.5, giving 100, and at
        // 1.5 it is 75.5, giving 75.
        int height = (int) (50 * scale + 0.5f);
        // Counting from 1 makes the position passed to the listener 1-based, so the first row
        // reports 1.
        for (int i = 1; i <= sheetItemList.size(); i++) {
            SheetItem item = sheetItemList.get(i - 1);
            final OnSheetItemClickListener listener = item.listener;
            TextView textView = new TextView(context);
            textView.setText(item.name);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.actionsheet_item_selector);
            // An item added with a null colour falls back to Black.
            SheetItemColor color = item.color == null ? SheetItemColor.Black : item.color;
            textView.setTextColor(Color.parseColor(color.getName()));
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            // A final copy of the loop index is needed for the anonymous click listener to capture
            // it.
            final int which = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the listener runs, so a row with a null
                    // listener still closes it.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(which);
                    }
                }
            });
            contentLayout.addView(textView);
        }
    }

    public void show() {
        // Builds the rows if no build call came first, so show() alone is enough.
        addItemViews();
        dialog.show();
    }

    public enum SheetItemColor {
        /**
         * Each colour holds a hex string, which Color.parseColor turns into the row's text colour.
         */
        Black("#333333"), TextBlack("#666666"), TextGray("#999999");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }
}
