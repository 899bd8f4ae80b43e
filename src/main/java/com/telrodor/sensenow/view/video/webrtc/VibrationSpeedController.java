/*
 * Turns motion values or direct speed requests into vibration commands and sends them to the
 * Bluetooth device through BleManager from one background worker thread. Motion is converted to a
 * speed with two straight-line curves, and each command goes into a static blocking queue. The
 * worker takes commands one at a time and forwards them. The queue is trimmed so it holds at most
 * two pending commands, and a repeat of the last command is dropped when nothing is pending. stop
 * queues a -1 sentinel that makes the worker set the device to zero and exit; requests after that
 * are ignored.
 */
package com.telrodor.sensenow.view.video.webrtc;

import android.content.Context;

import com.zaldenor.c.BleManager;
import com.telrodor.sensenow.common.utils.LogUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class VibrationSpeedController {
    /**
     * Static, so one queue is shared by every instance and by each instance's worker thread.
     */
    private static BlockingQueue<SpeedCommand> queue = new LinkedBlockingQueue<SpeedCommand>();
    private final float MAX_SPEED = 18.0f;
    private final float MIN_SPEED = 1.0f;
    private final float MAX_MOTION = 5.0f;
    private final float MIN_MOTION = 1.3f;
    private final float MID_SPEED = 8.0f;
    private final float MID_MOTION = 2.8f;
    private final int DELAY_MS = 300;

    private LinearCurve lowCurve;
    private LinearCurve highCurve;
    private PeriodicTimer timer;
    private float scale;
    private boolean stopped;
    private Thread worker;
    private Context context;
    public int lastSpeed;
    /**
     * Both start at 0, so a first request of speed 0 and mode 0 with an empty queue is dropped as
     * a repeat.
     */
    public int lastMode;

    public VibrationSpeedController(Context context){
        this.context = context;
        // lowCurve maps motion 1.3–2.8 to speed 1–8. highCurve maps motion 1.3–5.0 to speed 1–18
        // and is used for motion above 2.8.
        lowCurve = new LinearCurve(MID_SPEED, MID_MOTION, MIN_SPEED, MIN_MOTION);
        highCurve = new LinearCurve(MAX_SPEED, MAX_MOTION, MIN_SPEED, MIN_MOTION);
        scale = 1.f;
        stopped = false;
        worker = new Thread(){
            @Override
            public void run() {
                LogUtils.logger.debug("VibSpeedControl", "创建线程");
                while (true){
                    try {
                        LogUtils.logger.debug("VibSpeedControl", "开始执行方法");
                        // Blocks until a command arrives. An interrupt has its stack trace
                        // printed, and the loop then waits again.
                        SpeedCommand cmd = queue.take();
                        // speed -1 tells the worker to stop the device and exit
                        if (cmd.speed == -1){
                            queue.clear();
                            sendToDevice(0, 0);
                            LogUtils.logger.debug("VibSpeedControl", "退出vib设置线程");
                            return;
                        }
                        LogUtils.logger.debug("VibSpeedControl", "speed=" + cmd.speed + ", mode=" + cmd.mode);
                        long start = System.currentTimeMillis();
                        // Device writes happen only here on the worker, so callers holding the
                        // lock never wait on Bluetooth.
                        sendToDevice(cmd.speed, cmd.mode);
                        long end = System.currentTimeMillis();
                        LogUtils.logger.debug("VibSpeedControl", "方法执行结束:" + (end - start));
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }
        };
        worker.start();
    }

    private void sendToDevice(int speed, int mode){
        BleManager.getInstance(context).setVibration(speed, mode);
    }

    public synchronized void setSpeedAndMode(int speed, int mode){
        if (this.stopped){
            return;
        }
        enqueue(speed, mode);
    }

    public synchronized void setMotionAndMode(float motion, int mode){
        LogUtils.logger.debug("VibSpeedControl", "setMotionAndMode motion=" + motion);
        if (this.stopped){
            LogUtils.logger.debug("VibSpeedControl", "stoped");
            return;
        }
        int speed = motionToSpeed(motion);
        enqueue(speed, mode);
        LogUtils.logger.debug("VibSpeedControl", "setMotionAndMode end");
    }

    private int motionToSpeed(float motion){
        // Clamps motion to 1.3–5.0, except that exactly 0 stays 0, which means no vibration.
        // Negative input is raised to 1.3.
        motion = (motion > this.MAX_MOTION) ? this.MAX_MOTION : motion;
        if (motion != 0 && motion < this.MIN_MOTION){
            motion = this.MIN_MOTION;
        }
        float speed = 0;
        if (motion > 0) {
            if (motion <= this.MID_MOTION) {
                speed = lowCurve.apply(motion);
            } else {
                speed = highCurve.apply(motion);
            }
        }

        speed = (speed > this.MAX_SPEED) ? this.MAX_SPEED : speed;
        if (speed > 0 && speed < 1.f) {
            speed = 1.f;
        }
        // The cast truncates toward zero. A speed of 1 is kept as it is; only values above 1 are
        // multiplied by scale.
        int res = (int)speed;
        res = (res > 1) ? (int)(res * scale) : res;
        return res;
    }

    private synchronized void enqueue(int speed, int mode){
        if (this.stopped){
            return;
        }
        // lastSpeed and lastMode hold the newest command handed to the worker, which is what the
        // device ends up with; a repeat is dropped only when nothing is pending.
        if (this.lastMode == mode && this.lastSpeed == speed && queue.size() == 0){
            return;
        }
        SpeedCommand cmd = new SpeedCommand(speed, mode);
        // The -1 sentinel discards every pending command so the stop is taken next. Otherwise, two
        // or more pending commands are discarded so the newest one wins and no more than two are
        // ever queued.
        if (speed == -1){
            this.queue.clear();
        } else if (queue.size() >= 2){
            this.queue.clear();
        }
        this.queue.add(cmd);
        this.lastSpeed = speed;
        this.lastMode = mode;
    }

    public synchronized void stop(){
        // Enqueues before setting stopped, because enqueue returns early once stopped is true.
        this.enqueue(-1, 0);
        this.stopped = true;
        if (this.timer != null){
            this.timer.cancel();
            this.timer = null;
        }
    }

    /** Straight line through (lowMotion, low) and (highMotion, high). */
    private class LinearCurve{
        private float slope;
        private float intercept;
        public LinearCurve(float high, float highMotion, float low, float lowMotion){
            // Example: the points (2.8, 8) and (1.3, 1) give a slope of 7/1.5 ≈ 4.6667 and an
            // intercept of 1 − 4.6667*1.3 ≈ −5.0667.
            slope = (high - low) / (highMotion - lowMotion);
            intercept = low - slope * lowMotion;
        }

        public float apply(float motion){
            // The small offset stops a result that lands a hair under a whole number, such as 8 at
            // motion 2.8, from truncating one step low.
            return slope * motion + intercept + 0.00001f;
        }
    }

    public class SpeedCommand{
        public int speed;
        public int mode;
        public SpeedCommand(int speed,int mode){
            this.mode = mode;
            this.speed = speed;
        }
    }
}
