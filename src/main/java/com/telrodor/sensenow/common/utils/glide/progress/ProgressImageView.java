package com.telrodor.sensenow.common.utils.glide.progress;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;

/**
 * An image with its download progress shown over it, and a "tap to reload" notice when loading
 * failed; the tap asks the OnProgressListener to load the image's URL again.
 */
public class ProgressImageView extends FrameLayout {

    private final ImageView imageView;
    private final TextView progressText;
    private final TextView errorText;
    private final boolean showProgress;
    private String imageUrl;
    private OnProgressListener onProgressListener;

    public ProgressImageView(Context context) {
        this(context, true);
    }

    /**
     * @param showProgress whether the download percentage is shown while loading
     */
    public ProgressImageView(Context context, boolean showProgress) {
        super(context);
        this.showProgress = showProgress;
        imageView = new ImageView(context);
        progressText = new TextView(context);
        errorText = new TextView(context);
        init();
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.showProgress = true;
        imageView = new ImageView(context);
        progressText = new TextView(context);
        errorText = new TextView(context);
        init();
    }

    private void init() {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        progressText.setTextColor(Color.WHITE);
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        progressText.setVisibility(GONE);
        addView(progressText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        errorText.setTextColor(Color.WHITE);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        errorText.setGravity(Gravity.CENTER);
        errorText.setText(R.string.progress_image_reload);
        errorText.setVisibility(GONE);
        errorText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenPicErrorUI();
                if (onProgressListener != null) {
                    onProgressListener.onReload(ProgressImageView.this, imageUrl);
                }
            }
        });
        addView(errorText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getImageView() {
        return imageView;
    }

    /** The URL being shown, handed back to the listener on a reload. */
    public void setImageUlr(String url) {
        this.imageUrl = url;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
    }

    public void showPicErrorUI() {
        progressText.setVisibility(GONE);
        errorText.setVisibility(VISIBLE);
    }

    public void hiddenPicErrorUI() {
        errorText.setVisibility(GONE);
    }

    /** Download progress in percent; below 0 when the size is unknown, 100 when done. */
    void setProgress(int percent) {
        if (!showProgress || percent < 0 || percent >= 100) {
            progressText.setVisibility(GONE);
            return;
        }
        progressText.setText(percent + "%");
        progressText.setVisibility(VISIBLE);
    }

    public interface OnProgressListener {
        /** The user asked to load url again after a failure. */
        void onReload(ProgressImageView view, String url);
    }
}
