/*
 * Builds a three-row bottom sheet in code and passes taps to PopupActionListener. A row tap sets
 * chosen, closes the window, then calls the listener by the row's action index. A close without a
 * row tap reaches the dismiss listener with chosen still false, which reports onCancelClick there.
 * The chosen flag is the only state the row handlers and the dismiss listener share.
 */
package com.telrodor.sensenow.common.utils.widget.systemblock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrarix.lovanow.R;

/**
 * Bottom popup for picking a photo: album, camera or cancel. Closing it any other way counts as
 * cancel.
 */
public class ActionPopupWindow extends PopupWindow {

    private final PopupActionListener listener;
    /**
     * Set by a row tap so the dismiss listener knows a choice was made and does not add a second
     * callback.
     */
    private boolean chosen = false;

    public ActionPopupWindow(Context context, PopupActionListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.parseColor("#F2F2F2"));
        content.addView(item(context, R.string.Photo_album, 0));
        content.addView(item(context, R.string.Photo_Shot, 1));
        // The cancel row uses action 2 and gets an 8dp top margin, so a grey band separates it
        // from the two choices. item() has already given it LinearLayout.LayoutParams, which makes
        // the cast on the next line hold.
        TextView cancel = item(context, R.string.Control_cancel, 2);
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = dp(context, 8);
        content.addView(cancel);

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable and outside-touchable together let an outside tap or the back key close the
        // window, which then counts as cancel.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!chosen && ActionPopupWindow.this.listener != null) {
                    ActionPopupWindow.this.listener.onCancelClick();
                }
            }
        });
    }

    private TextView item(Context context, int textRes, final int action) {
        TextView view = new TextView(context);
        view.setText(textRes);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        view.setTextColor(Color.parseColor("#333333"));
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 50));
        // The 1-pixel gap under each white row shows the grey background as a divider.
        lp.bottomMargin = 1;
        view.setLayoutParams(lp);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss() so the dismiss listener, when it runs, sees that a row was
                // picked.
                chosen = true;
                dismiss();
                if (listener == null) {
                    return;
                }
                // Any action other than 0 or 1 means cancel. The cancel row therefore reports
                // onCancelClick once, here.
                if (action == 0) {
                    listener.onAlbumClick();
                } else if (action == 1) {
                    listener.onCameraClick();
                } else {
                    listener.onCancelClick();
                }
            }
        });
        return view;
    }

    /**
     * Rounds to the nearest pixel: 50dp at density 2.75 is 137.5, plus 0.5 gives 138.
     */
    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface PopupActionListener {
        void onAlbumClick(Object... objects);

        void onCameraClick(Object... objects);

        void onCancelClick(Object... objects);
    }
}
