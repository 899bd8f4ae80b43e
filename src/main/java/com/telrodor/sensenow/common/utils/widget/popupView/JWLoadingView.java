/*
 * Shows a loading popup with a spinning icon and one message line. When the icon drawable is a
 * RotateDrawable, initView starts a Timer that posts a level step to the main thread every 100 ms.
 * The spinning continues until stopLoadingTimer runs, either directly or from destroyDrawingCache.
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
public class JWLoadingView extends JWPopupBaseView {

    ImageView iv_loading;
    /**
     * The active spin timer; null before initView and after stopLoadingTimer.
     */
    Timer loadingTimer;
    TextView tv_message;
    private PopupCallback listener;

    public JWLoadingView(Context context, PopupCallback listener, String... messages) {
        super(context, listener,messages);
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getLayout() {
        return R.layout.view_loading;
    }

    @Override
    public void initView() {
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        iv_loading.setImageDrawable(getResources().getDrawable(R.drawable.nim_progress_small_black));

        tv_message = (TextView) findViewById(R.id.tv_message);
        final Drawable drawable =  iv_loading.getDrawable();
        if (drawable instanceof RotateDrawable) {
            // Clears a timer left by an earlier initView call before scheduling a new one.
            stopLoadingTimer();
            loadingTimer = new Timer();
            loadingTimer.schedule(new TimerTask() {


                @Override
                public void run() {
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Steps the level by 100 and wraps above 10000: 10000 stays 10000,
                            // while 9980 becomes 80. One wrap is 100 ticks, about 10 seconds.
                            drawable.setLevel(drawable.getLevel() + 100 > 10000 ? drawable.getLevel() + 100 - 10000 : drawable.getLevel() + 100);


                        }
                    });
                }
            }, 0, 100);
        }
    }

    /**
     * Nulling the field after cancel lets later calls skip the cancel.
     */
    public void stopLoadingTimer(){
        if (loadingTimer != null)
            loadingTimer.cancel();
        loadingTimer=null;
    }
    @Override
    public void destroyDrawingCache() {
        // Stops the timer before the base cleanup so no further level posts are queued.
        stopLoadingTimer();
        super.destroyDrawingCache();
        Log.e("JWLoading","loadingView释放了...destroyDrawingCache");
    }

    @Override
    public void setOtherMessage(String... strings) {
        // strings must not be null. Only the first entry is shown, and an empty array keeps the
        // layout's message.
        if (strings.length>0) {
            tv_message.setText(strings[0]);
        }
    }

}
