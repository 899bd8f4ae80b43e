/*
 * Shows a chat image attachment that stays blurred until the user presses and holds it, with a
 * 15-second countdown that then closes the screen. The Message arrives in the intent, and
 * parseIntent finishes if the message or its attachment path is missing. The blurred copy is then
 * built once and the window is marked secure. Pressing shows the original, starts the countdown
 * and saves the message again with a system-transaction session type. Releasing, or pausing the
 * activity, puts the blur back.
 */
package com.telrodor.sensenow.view.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.bumptech.glide.Glide;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.mobile.photo.util.ImageUtils;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class JWGBigImageActivity extends BaseActivity {


    ImageView imageView;
    RelativeLayout touchRootLayout;
    LinearLayout touchLayout;
    RelativeLayout backLayout;
    TextView timeText;

    Message message;
    String imagePath;
    BitmapDrawable blurDrawable;
    Timer countdownTimer;
    /**
     * Seconds left. It is decremented on the timer thread and shown on the UI thread, and it is
     * never reset, so later presses continue the same count.
     */
    int countdown = 15;

    public static void startBigImage(Context context, Message message) {
        Intent intent = new Intent(context, JWGBigImageActivity.class);
        intent.putExtra("message", message);
        ((Activity) context).startActivityForResult(intent, 21331);
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        if (parseIntent()) return;
        findViews();

        blurImage();
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public boolean parseIntent() {
        message = (Message) getIntent().getSerializableExtra("message");
        if (message == null) {
            finish();
            return true;
        } else {
            imagePath = message.getAttachment().getPath();
            if (TextUtils.isEmpty(imagePath)) {
                finish();
                return true;
            }
        }
        return false;
    }

    public void findViews() {
        imageView = (ImageView) findViewById(R.id.iv_center);
        touchRootLayout = (RelativeLayout) findViewById(R.id.rl_touch);
        touchLayout = (LinearLayout) findViewById(R.id.ll_touch);
        timeText = (TextView) findViewById(R.id.tv_time);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back_);

        touchRootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only press and release are handled. Returning true consumes the gesture, so the
                // release reaches this same listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        backLayout.setVisibility(View.INVISIBLE);
                        startCountdown();
                        showOriginal();
                        // The message is saved again on every press, not only the first.
                        recordMessage();
                        break;
                    case MotionEvent.ACTION_UP:
                        backLayout.setVisibility(View.VISIBLE);
                        showBlur();
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        backLayout.setVisibility(View.VISIBLE);
        showBlur();
    }

    public void blurImage() {
        try {
            // If loading or blurring throws, blurDrawable stays null and showBlur only clears the
            // image without setting a background.
            blurDrawable = new BitmapDrawable(ImageUtils.loadScaledBlurredFile(this, imagePath, 25, 23));
            showBlur();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBlur() {
        if (blurDrawable != null) {
            imageView.setBackgroundDrawable(blurDrawable);
        }
        // Stops this activity's Glide requests before clearing the bitmap, so an original that is
        // still loading does not appear over the blur.
        Glide.with(this).onDestroy();
        imageView.setImageBitmap(null);
        LogUtils.logger.log(logTag, "显示高斯模糊图");
    }

    public void showOriginal() {
        imageView.setBackgroundDrawable(null);
        // The original is loaded fresh on each press, because showBlur clears the bitmap and stops
        // requests.
        Glide.with(this).load(imagePath).into(imageView);
        LogUtils.logger.log(logTag, "显示正常的图");
    }

    public void startCountdown() {
        // A second press while the timer is running does not restart it.
        if (countdownTimer != null) return;

        countdownTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Trace: the first tick runs at once and shows 14, and 14 seconds later it shows
                // 0. The next tick, about 15 seconds after the first press, reaches -1, cancels
                // the timer and finishes.
                countdown--;
                if (countdown < 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelCountdown();
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timeText.setText("" + countdown);
                        }
                    });
                }
            }
        };
        // Zero delay and a 1000 ms period on the Timer's own thread; UI work is posted back with
        // runOnUiThread.
        countdownTimer.schedule(timerTask, 0, 1000);
    }

    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Nulling the field lets startCountdown create a new timer if it is called again.
        countdownTimer = null;
    }

    public void recordMessage() {
        message.setSessiontype(ChatMessageType.SessionType.SYSTEM_TRANSACTION.value());
        ManagerProvider.getMessageManager(this).saveMessage(message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_g_big;
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer before teardown so it schedules no further ticks once the activity is
        // destroyed.
        cancelCountdown();
        super.onDestroy();
    }
}
