/*
 * Shows a loading popup with a spinner, a progress text field and a message line. initView
 * installs the spinner drawable. If that drawable is a RotateDrawable, initView starts a repeating
 * timer that advances its level every 100 ms on the main thread. stopLoadingTimer and
 * destroyDrawingCache end that timer.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.MainThreadHandler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * loading
 */
public class JWLoadingProgressView extends JWPopupBaseView {

    TextView tv_progress;
    ImageView iv_loading;
    /**
     * Holds the running spin timer, or null when none is running.
     */
    Timer loadingTimer;
    TextView tv_message;
    private PopupCallback listener;

    public JWLoadingProgressView(Context context, PopupCallback listener, String... messages) {
        super(context, listener,messages);
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getLayout() {
        return R.layout.view_loading_progress;
    }

    @Override
    public void initView() {
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        iv_loading.setImageDrawable(getResources().getDrawable(R.drawable.nim_progress_small_black));

        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_message = (TextView) findViewById(R.id.tv_message);
        final Drawable drawable =  iv_loading.getDrawable();
        if (drawable instanceof RotateDrawable) {
            // Any earlier timer is cancelled first, so a second initView call does not leave two
            // timers turning the same drawable.
            stopLoadingTimer();
            loadingTimer = new Timer();
            loadingTimer.schedule(new TimerTask() {


                @Override
                public void run() {
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The level rises by 100 each tick and wraps past 10000, the
                            // RotateDrawable maximum: 9900 becomes 10000, and 9950 becomes 50. One
                            // full sweep takes 100 ticks, about 10 seconds.
                            drawable.setLevel(drawable.getLevel() + 100 > 10000 ? drawable.getLevel() + 100 - 10000 : drawable.getLevel() + 100);


                        }
                    });
                }
            }, 0, 100);
        }
    }

    /**
     * Can be called repeatedly; once the field is null, further calls have no effect.
     */
    public void stopLoadingTimer(){
        if (loadingTimer != null)
            loadingTimer.cancel();
        loadingTimer=null;
    }
    @Override
    public void destroyDrawingCache() {
        // The timer stops only here or through a direct stopLoadingTimer call; until then it keeps
        // posting level updates to the main thread.
        stopLoadingTimer();
        super.destroyDrawingCache();
        Log.e("JWLoading","loadingView释放了...destroyDrawingCache");
    }

    @Override
    public void setOtherMessage(String... strings) {
        // The array must be non-null. The first string replaces the message, and an empty array
        // leaves the layout's text.
        if (strings.length>0) {
            tv_message.setText(strings[0]);
        }
    }

}
