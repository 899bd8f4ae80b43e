/*
 * Wraps java.util.Timer to call a listener every period milliseconds, or once when repeat is
 * false. start builds a fresh Timer and task, and cancel tears both down so isStopped reports
 * true.
 */
package com.telrodor.sensenow.view.video.webrtc;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicTimer {

    private Boolean repeat;
    private TickListener listener;
    private Timer timer;
    private TimerTask task;
    private int period;  // Timer->Task 转换一次后, 再次回调的等待/延时时间

    public PeriodicTimer(int period, Boolean repeat, TickListener l) {
        this.listener = l;
        this.period = period;
        this.repeat = repeat;
    }

    public void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public boolean isStopped() {
        return timer == null;
    }

    /**
     * onTick runs on the Timer's own background thread, not on the caller's thread.
     */
    public void start() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // A one-shot timer cancels itself before the tick, so isStopped is already true
                // inside onTick.
                if (!repeat) {
                    cancel();
                }
                if (listener != null) {
                    listener.onTick();
                }
            }
        };

        // The first tick comes after one period and then every period. Example: 500 gives ticks at
        // 500, 1000 and 1500 ms.
        timer.schedule(task, period, period);
    }


    public interface TickListener {
        void onTick();
    }
}
