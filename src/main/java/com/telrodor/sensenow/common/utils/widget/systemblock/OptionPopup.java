/*
 * Builds, once in the constructor, a full-screen dimmed layer with a centred white card holding a
 * message, a photo row and an OK button. setContent stores style and photos and refills the photo
 * row; it can be called again before each showing. OK and a tap on the dimmed layer both dismiss
 * first and then hand the stored (style, photos) to OptionListener, as onConfirm or onCancel. The
 * card swallows its own taps, so only the area around it counts as cancel.
 */
package com.telrodor.sensenow.common.utils.widget.systemblock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrarix.lovanow.R;

/**
 * Full-screen notice that photos did not pass review: the message, the rejected photos and an OK
 * button. OK reports onConfirm, a tap on the dimmed area around reports onCancel; both close it.
 * Each call gets the style and the comma-separated photo list set with setContent.
 */
public class OptionPopup extends PopupWindow {

    private final Context context;
    private final OptionListener listener;
    private final LinearLayout photoRow;
    /**
     * Empty until setContent runs. A popup shown without it reports two empty strings to the
     * listener.
     */
    private String style = "";
    private String photos = "";

    public OptionPopup(Context context, OptionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;

        FrameLayout root = new FrameLayout(context);
        // Half-transparent black dims the screen around the card.
        root.setBackgroundColor(Color.parseColor("#99000000"));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (OptionPopup.this.listener != null) {
                    OptionPopup.this.listener.onCancel(style, photos);
                }
            }
        });

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (20 * density);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setColor(Color.WHITE);
        cardBackground.setCornerRadius(10 * density);
        card.setBackground(cardBackground);
        // A clickable card consumes taps on itself. A tap inside the card but off OK therefore
        // never reaches the root's cancel handler.
        card.setClickable(true);

        TextView message = new TextView(context);
        message.setText(R.string.system_list_photo_not);
        message.setTextColor(Color.parseColor("#333333"));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setGravity(Gravity.CENTER);
        card.addView(message);

        // Kept as a field because setContent rebuilds its children after construction.
        photoRow = new LinearLayout(context);
        photoRow.setOrientation(LinearLayout.HORIZONTAL);
        photoRow.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = (int) (14 * density);
        card.addView(photoRow, rowParams);

        TextView ok = new TextView(context);
        ok.setText(R.string.Control_ok);
        ok.setTextColor(Color.WHITE);
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ok.setGravity(Gravity.CENTER);
        GradientDrawable okBackground = new GradientDrawable();
        okBackground.setColor(Color.parseColor("#FF5A8C"));
        okBackground.setCornerRadius(22 * density);
        ok.setBackground(okBackground);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (OptionPopup.this.listener != null) {
                    OptionPopup.this.listener.onConfirm(style, photos);
                }
            }
        });
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
                (int) (180 * density), (int) (44 * density));
        okParams.topMargin = (int) (18 * density);
        card.addView(ok, okParams);

        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                (int) (300 * density), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(card, cardParams);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Focusable lets the back key close the window. That path calls neither listener method,
        // since no dismiss listener is set.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * @param style  how many photos failed ("oneNotPass" to "fourNotPass")
     * @param photos the failed photos' paths or URLs, separated by commas
     */
    public void setContent(String style, String photos) {
        // Nulls become empty strings, so the split below and the listener never see null.
        this.style = style == null ? "" : style;
        this.photos = photos == null ? "" : photos;
        // Clearing first stops thumbnails from an earlier setContent call from piling up.
        photoRow.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (56 * density);
        int margin = (int) (4 * density);
        // Example: "a.jpg,,b.jpg" splits into three parts; the empty middle one is skipped,
        // leaving two 56dp squares with 4dp on each side. split drops trailing empty parts, so
        // "a.jpg," gives one part. An empty string gives one empty part and no thumbnail.
        for (String photo : this.photos.split(",")) {
            if (TextUtils.isEmpty(photo)) {
                continue;
            }
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            photoRow.addView(image, lp);
            // Glide loads each path or URL asynchronously into its square, cropped to fill it.
            Glide.with(context).load(photo).centerCrop().into(image);
        }
    }

    /**
     * Each callback receives two values: the style string, then the comma-separated photos string.
     */
    public interface OptionListener {
        void onConfirm(Object... values);

        void onCancel(Object... values);
    }
}
