/*
 * Builds the in-call overlay from view_chat_video, forwards its clicks and shows an elapsed-time
 * label. The constructor inflates the layout, initView binds the children and starts the timer,
 * and initListener makes this view the click handler of eight controls, so onClick can pass each
 * click to the ChatVideoListener given to setListener. A Timer thread raises currentTime once a
 * second and posts to mHandler, which writes getTime's mm:ss text on its own thread. The show and
 * hide methods only change visibility.
 */
package com.telrodor.sensenow.view.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import java.util.Timer;
import java.util.TimerTask;

public class ChatVideoView extends RelativeLayout implements View.OnClickListener {

    TextView tv_name;
    TextView tv_time;
    ImageView iv_voice_btn;
    ImageView iv_small_window;
    RelativeLayout rl_close_video;
    ImageView iv_user_avatar;
    RelativeLayout rl_content;
    AVChatSurfaceViewRenderer sfv_big;
    AVChatSurfaceViewRenderer sfv_small;
    ImageView iv_camera;
    ImageView iv_gift;
    ImageView iv_bluetooth;
    ImageView iv_band;

    /**
     * Null until setListener is called; onClick calls it without a check, so a tap on any of the
     * eight controls before then throws NullPointerException.
     */
    private ChatVideoListener listener;
    RelativeLayout rl_background;

    public ChatVideoView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_chat_video,this);

        initView();  //初始化布局

        initListener(); //监听器
    }

    public void initView() {
        tv_name =  findViewById(R.id.tv_name);
        tv_time =  findViewById(R.id.tv_time);
        iv_voice_btn = findViewById(R.id.iv_voice_btn);
        iv_small_window = findViewById(R.id.iv_small_window);
        rl_close_video = findViewById(R.id.rl_close_video);
        iv_user_avatar = findViewById(R.id.iv_user_avatar);
        rl_content = findViewById(R.id.rl_content);
        sfv_big = findViewById(R.id.sfv_big);
        sfv_small = findViewById(R.id.sfv_small);
        iv_camera =   findViewById(R.id.iv_camera);
        iv_gift =  findViewById(R.id.iv_gift);
        iv_band = findViewById(R.id.iv_band);
        iv_bluetooth =  findViewById(R.id.iv_bluetooth);
        rl_background = findViewById(R.id.rl_background);

        startTimer();
    }

    public void initListener() {
        iv_voice_btn.setOnClickListener(this);
        iv_small_window.setOnClickListener(this);
        rl_close_video.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_gift.setOnClickListener(this);
        iv_band.setOnClickListener(this);
        iv_bluetooth.setOnClickListener(this);
        sfv_small.setOnClickListener(this);
    }

    public void setListener(ChatVideoListener listener){
        this.listener = listener;
    }

    public void setUserMessage(JWUserBean userBean) {
        tv_name.setText(userBean.getNickname());
        // The avatar comes from the local user store, looked up by the bean's id, while the name
        // comes from the bean itself.
        GlideUtils.loadUserAvatar(getContext(), ManagerProvider.getUserManager(getContext()).getUser(userBean.getId()), iv_user_avatar);
    }

    public void hiddenUserInfo() {
        if (tv_name.getVisibility() != INVISIBLE) {
            tv_name.setVisibility(INVISIBLE);
        }
        if (iv_user_avatar.getVisibility() != INVISIBLE) {
            iv_user_avatar.setVisibility(INVISIBLE);
        }
        if (rl_background.getVisibility() != INVISIBLE) {
            rl_background.setVisibility(INVISIBLE);
        }
    }

    public void showUserInfo() {
        if (tv_name.getVisibility() != VISIBLE) {
            tv_name.setVisibility(VISIBLE);
        }
        if (iv_user_avatar.getVisibility() != VISIBLE) {
            iv_user_avatar.setVisibility(VISIBLE);
        }
        if (rl_background.getVisibility() != VISIBLE) {
            rl_background.setVisibility(VISIBLE);
        }
    }

    /**
     * Elapsed seconds, written on the Timer thread and read by getTime on mHandler's thread;
     * startTimer does not reset it, so a restart continues from the previous count.
     */
    int currentTime = 0;
    Timer timer;
    public void startTimer() {
        // Cancelling any earlier Timer keeps a single ticker; with two, each would add one per
        // second and the label would run at double speed.
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentTime++;
                // The tick runs on the Timer's own thread, so the TextView update is handed to
                // mHandler, which does not check the message code 100.
                mHandler.sendEmptyMessage(100);
            }
        },0,1000);
    }

    public void stopTimer() {
        // A cancelled Timer cannot be scheduled again, so the field is cleared and startTimer
        // builds a fresh one; a message already posted may still update the label once.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public String getTime() {
        // Example: currentTime 125 gives min 2 and minLeft 5, so "02:05". Minutes are not capped:
        // 3725 gives "62:05" and 6000 gives "100:00".
        int min = currentTime / 60;
        int minLeft = currentTime - (min * 60);
        String minStr = min >= 10 ?  String.valueOf(min): "0" + min;
        String minLab = minLeft >= 10 ?  String.valueOf(minLeft): "0" + minLeft;
        return minStr+":"+minLab;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_voice_btn:
                // Always passes false, so the flag carries no state from this view.
                listener.onVoiceClick(false);
                break;
            case R.id.iv_small_window:
                listener.onSmallWindowClick();
                // Hides the content block and the small renderer right after the listener has run.
                hiddenContent();
                break;
            case R.id.rl_close_video:
                listener.onCloseClick();
                break;
            case R.id.iv_camera:
                listener.onCameraClick();
                break;
            case R.id.iv_gift:
                listener.onGiftClick();
                break;
            case R.id.iv_band:
                listener.onBandClick();
                break;
            case R.id.iv_bluetooth:
                listener.onBluetoothClick();
                break;
            case R.id.sfv_small:
                listener.onSmallViewClick();
                break;
        }
    }

    public void hiddenContent() {
        if (rl_content.getVisibility() != INVISIBLE) {
            rl_content.setVisibility(INVISIBLE);
        }
        if (sfv_small.getVisibility() != INVISIBLE) {
            sfv_small.setVisibility(INVISIBLE);
        }
    }

    public void showContent() {
        if (rl_content.getVisibility() != VISIBLE) {
            rl_content.setVisibility(VISIBLE);
        }
        // sfv_small stays INVISIBLE here, the same as in hiddenContent; only rl_content is brought
        // back.
        if (sfv_small.getVisibility() != INVISIBLE) {
            sfv_small.setVisibility(INVISIBLE);
        }
    }

    public AVChatSurfaceViewRenderer getBigSurfaceView() {
        return this.sfv_big;
    }

    public AVChatSurfaceViewRenderer getSmallSurfaceView() {
        return this.sfv_small;
    }

    /**
     * Built with the no-argument Handler constructor while the view is being constructed, so it
     * handles messages on the Looper of the thread that builds the view.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tv_time.setText(getTime());
        }
    };
}
