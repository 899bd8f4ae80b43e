package com.telrodor.sensenow.common.utils.widget.systemblock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Small dark bubble of text options (such as "paste") shown just above a screen point. A tap on an
 * option closes the bubble and reports the option's position.
 */
public class ActionPopupWindow2 extends PopupWindow {

    private final Context context;

    public ActionPopupWindow2(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * @param anchor the view the options act on, handed back to the listener
     * @param itemId caller's id for this popup, handed back with each click
     * @param x      screen x of the point the bubble is shown above
     * @param y      screen y of that point
     */
    public void show(final View anchor, final int itemId, int x, int y, List<String> items,
                     final ActionPopupListener listener) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#DD222222"));
        background.setCornerRadius(6 * density);
        content.setBackground(background);
        int padH = (int) (14 * density);
        int padV = (int) (8 * density);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView option = new TextView(context);
            option.setText(items.get(i));
            option.setTextColor(Color.WHITE);
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            option.setGravity(Gravity.CENTER);
            option.setPadding(padH, padV, padH, padV);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(anchor, itemId, position);
                    }
                }
            });
            option.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return listener != null && listener.onItemLongClick(anchor, v, position);
                }
            });
            content.addView(option);
        }
        setContentView(content);
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int left = Math.max(0, x);
        int top = Math.max(0, y - content.getMeasuredHeight());
        showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
    }

    public interface ActionPopupListener {
        void onItemClick(View contentView, int itemId, int position);

        boolean onItemLongClick(View contentView, View v, int position);
    }
}
