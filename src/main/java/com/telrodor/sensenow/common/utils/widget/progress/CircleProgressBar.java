package com.telrodor.sensenow.common.utils.widget.progress;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Circle progress for uploads and downloads: the ring fills to the progress (0 to 100) and the
 * number shows in the middle.
 */
public class CircleProgressBar extends CircleProgressView {

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        setScore(progress);
        setCurrentCount(progress);
    }
}
