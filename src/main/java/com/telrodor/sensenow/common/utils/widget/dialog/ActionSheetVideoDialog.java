/*
 * Bottom-anchored action sheet set up as a fluent chain. The constructor keeps the display,
 * build() inflates the layout and creates the Dialog, the setters tune it, addItem() queues menu
 * entries, and show() turns the queue into clickable rows before showing. build() must run before
 * any setter or show(), because they all use the views and dialog it creates. setHeightConfig()
 * only affects the drag-range hint when called before show(), since the hint's visibility is
 * decided while the rows are built.
 */
package com.telrodor.sensenow.common.utils.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrarix.lovanow.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetVideoDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_cancel;
    private TextView tv_video_setting_tip;
    private TextView tv_video_setting_unit;
    private TextView tv_tap_range;//拖动范围
    private LinearLayout lLayout_content;
    private ScrollView sLayout_content;
    private List<ActionSheetItem> sheetItemList;
    private List<TextView> itemViews = new ArrayList<TextView>();
    private Display display;
    private boolean unusedFlag = false;

    private int itemHeightDp = 50;
    private int heightIndex = -1;
    /**
     * heightGears and endGears decide the range hint in addItemViews(). With the defaults 200 and
     * 0 they differ, so the hint shows until setHeightConfig() replaces them.
     */
    private int heightGears = 200;
    private int endGears;

    public ActionSheetVideoDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ActionSheetVideoDialog build() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_actionsheet_video, null);
        // set width is full width
        view.setMinimumWidth(display.getWidth());

        sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_content);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        tv_video_setting_tip = (TextView) view.findViewById(R.id.tv_video_setting_tip);
        tv_video_setting_unit = (TextView) view.findViewById(R.id.tv_video_setting_unit);
        tv_tap_range = (TextView) view.findViewById(R.id.tv_tap_range);
        // The cancel row only closes the dialog and notifies no item listener.
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //define the dialog
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Zero decor padding and zero x/y offsets let the sheet sit flush against the bottom-left
        // corner of the screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        //set dialog position is bottom
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetVideoDialog setTipText(int resourceId){
        tv_video_setting_tip.setText(resourceId);
        return this;
    }

    public ActionSheetVideoDialog setCancelText(String text){
        // Setting the text also makes the row visible.
        txt_cancel.setVisibility(View.VISIBLE);
        txt_cancel.setText(text);
        return this;
    }

    public ActionSheetVideoDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetVideoDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * add itemMenu
     *
     * @param strItem     itemMenu content
     * @param color  itemMenu color
     * @param listener add click listener
     *
     * @return this dialog
     */
    public ActionSheetVideoDialog addItem(String strItem, SheetItemColor color,
                                          OnItemClickListener listener) {
        // The list is created lazily and stays null until the first item; addItemViews() treats
        // null and empty alike.
        if (sheetItemList == null) {
            sheetItemList = new ArrayList<ActionSheetItem>();
        }
        // Items keep insertion order, which sets both the row order and the index passed to the
        // listener.
        sheetItemList.add(new ActionSheetItem(strItem, color, listener));
        return this;
    }

    private void addItemViews() {
        // Rows from an earlier show() are removed first, so showing the same dialog twice does not
        // duplicate them.
        for (TextView oldView : itemViews) {
            lLayout_content.removeView(oldView);
        }
        itemViews.clear();
        if (sheetItemList == null || sheetItemList.size() <= 0) {
            return;
        }
        int size = sheetItemList.size();
        float scale = context.getResources().getDisplayMetrics().density;
        // The loop index starts at 1, so the first item reports which = 1, not 0.
        for (int i = 1; i <= size; i++) {
            ActionSheetItem item = sheetItemList.get(i - 1);
            String strItem = item.strItem;
            SheetItemColor color = item.color;
            final OnItemClickListener listener = item.listener;
            TextView textView = new TextView(context);
            textView.setText(strItem);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);// 设置TextView内部文字展示居中
            textView.setBackgroundResource(R.drawable.actionsheet_item_selector);
            // A null color falls back to Blue.
            if (color == null) {
                textView.setTextColor(Color.parseColor(SheetItemColor.Blue
                        .getName()));
            } else {
                textView
                        .setTextColor(Color.parseColor(color.getName()));
            }

            // 高度
            int height = (int) (itemHeightDp * scale + 0.5f);
            // The height is converted from dp with rounding: at density 2.75, 50 × 2.75 + 0.5
            // gives 138 px, and at density 3, 150.5 truncates to 150.
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

            // The index is copied to a final local so the anonymous listener can capture it; each
            // row keeps its own number.
            final int j = i;
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener registered with this item must be non-null for the click to
                    // work.
                    listener.onItemClick(j);
                }
            });
            lLayout_content.addView(textView);
            itemViews.add(textView);
        }

        if(heightGears == endGears){
            tv_tap_range.setVisibility(View.GONE);
        }else{
            tv_tap_range.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the height configuration; the range hint is hidden when
     * maxUnlockedGrade equals highestGrade.
     * */
    public void setHeightConfig(int index,int maxUnlockedGrade, int highestGrade) {
        heightIndex = index;
        heightGears = maxUnlockedGrade;
        endGears = highestGrade;
        Log.d("ActionSheetGroupDialog","heightIndex : " + index + " heightGears : " + maxUnlockedGrade + " endGears : " + highestGrade);
    }
    public void show() {
        // Rows are rebuilt on every show(), so items added after an earlier show() appear the next
        // time.
        addItemViews();
        dialog.show();
    }

    /**
     * close the choose dialog
     */
    public void dismiss() {
        // The null check lets dismiss() run before build() without effect.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Each constant holds a #RRGGBB string that is parsed with Color.parseColor(). setName()
     * changes the shared constant, so the new color applies to every later sheet that uses it.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E"), Black("#333333"), TextBlack("#666666"), TextGray("#999999"),
            TextGrayBB("#BBBBBB");

        private String name;

        private SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Holder for one queued item. It is an inner class, so each instance is tied to its dialog.
     */
    public class ActionSheetItem {
        String strItem;
        SheetItemColor color;
        OnItemClickListener listener;

        public ActionSheetItem(String strItem, SheetItemColor color, OnItemClickListener listener) {
            this.strItem = strItem;
            this.color = color;
            this.listener = listener;
        }
    }

    /**
     * which is the 1-based position of the clicked item.
     */
    public interface OnItemClickListener {
        void onItemClick(int which);
    }
}
