/*
 * Renders one voice message in a chat list. It picks the sent or received bubble by the message's
 * direct flag, sizes the bubble from the clip length, and shows an unread dot and a spinning
 * receive-progress icon on received clips. initViews looks up the views and is called from the
 * base constructor. bindMessage, also reached through refreshStatus, redraws them each time the
 * row is reused. The spinner is a RotateDrawable whose level a Timer advances, and progressTimer
 * and progressDrawable are the state shared by the start and stop methods. Tapping either bubble
 * plays the clip through playListener, or first requests a download when there is no local path.
 */
package com.telrodor.sensenow.view.chat.adapter.holder;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.Message;
import com.telrodor.sensenow.common.utils.DensityUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.service.download.JWDownLoadService;
import com.telrodor.sensenow.view.chat.listener.MessageImageBinder;

import java.util.Timer;
import java.util.TimerTask;

public class AudioMessageViewHolder extends MessageViewHolder {
    public LinearLayout audioMeLayout;
    ImageView mePlayIcon;
    public TextView meTimeText;
    public View meView;

    public LinearLayout audioOtherLayout;
    ImageView otherPlayIcon;
    public TextView otherTimeText;
    ImageView newMessageIcon;
    public View otherView;

    ImageView statusIcon;
    /**
     * Non-null only while the spinner runs; startProgressAnimation checks it, so a second bind
     * cannot schedule a second timer and double the spin speed.
     */
    Timer progressTimer;
    /**
     * Holds the status icon's drawable only when it is a RotateDrawable; every timer tick reads
     * this field.
     */
    Drawable progressDrawable = null;

    private MessageImageBinder playListener;

    public void setPlayListener(MessageImageBinder playListener) {
        this.playListener = playListener;
    }

    public AudioMessageViewHolder(View userView) {
        super(userView);
    }

    @Override
    public void initViews(View view) {
        // The base constructor calls this override before this class's field initializers run, so
        // a field assigned here must not have an initializer of its own or it would be reset
        // afterwards.
        super.initViews(view);
        otherTimeText = (TextView) view.findViewById(R.id.tv_time_other);
        meTimeText = (TextView) view.findViewById(R.id.tv_time_me);
        audioOtherLayout = (LinearLayout) view.findViewById(R.id.ll_audio_other);
        audioMeLayout = (LinearLayout) view.findViewById(R.id.ll_audio_me);
        meView = view.findViewById(R.id.view_me);
        otherView = view.findViewById(R.id.view_other);
        newMessageIcon = (ImageView) view.findViewById(R.id.iv_new_message);
        otherPlayIcon = (ImageView) view.findViewById(R.id.iv_other_play);
        mePlayIcon = (ImageView) view.findViewById(R.id.iv_me_play);
        // The base initViews never looks up the diamond views, so updateAvatar can show the
        // diamond badge only for holders that assign them here.
        diamondLayout = (LinearLayout) view.findViewById(R.id.ll_diamond);
        diamondText = (TextView) view.findViewById(R.id.tv_diamond);
        statusIcon = (ImageView) view.findViewById(R.id.iv_message_status_2);
        initListeners();
    }

    public void initListeners() {
        // 点击
        audioMeLayout.setOnClickListener(this);
        audioOtherLayout.setOnClickListener(this);

        // 长按弹出菜单
        audioMeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMessageMenu();
                // Returning true consumes the long press, so the layout does not also
                // deliver its click and start playback on release.
                return true;
            }
        });
        audioOtherLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMessageMenu();
                return true;
            }
        });
    }

    @Override
    public void bindMessage(Message message) {
        this.message = message;
        // Integer division truncates to whole seconds, e.g. 12,500 ms gives 12; a missing
        // attachment gives 0 and so a zero-width bubble.
        long duration = message.getAttachment() != null ? message.getAttachment().getDuration() / 1000 : 0;// 音频时长，用来计算控件的宽度
        // Width grows linearly with length: 12 s becomes 12 passed to dp2px, times 1.5, so if
        // dp2px returns 24 the bubble is 36 px wide.
        final int viewWidth = (int) ((float) DensityUtils.dp2px(itemView.getContext(), duration) * 1.5);
        LogUtils.logger.debug(className, "控件的宽度:" + viewWidth);
        // 根据发送接受类型显示
        if (message.getDirect() == 0) {
            showMeLayout();
            // Only received clips show the receive spinner, so a holder recycled from a received
            // row must stop its timer here.
            stopProgressAnimation();
            // 时间
            if (message.getAttachment() != null) {
                meTimeText.setText("\"" + duration);
            }
            // 语音
            LinearLayout.LayoutParams meParam = (LinearLayout.LayoutParams) meView
                    .getLayoutParams();
            meParam.width = viewWidth;
            meView.setLayoutParams(meParam);
            newMessageIcon.setVisibility(View.GONE);
        } else {
            showOtherLayout();
            // 时间
            if (message.getAttachment() != null) {
                otherTimeText.setText(duration + "\"");
            }

            // 语音
            LinearLayout.LayoutParams otherParam = (LinearLayout.LayoutParams) otherView
                    .getLayoutParams();
            otherParam.width = viewWidth;
            otherView.setLayoutParams(otherParam);

            // Any value other than 1 counts as unread and shows the dot.
            if (message.getIsRead() == 1) {
                newMessageIcon.setVisibility(View.GONE);
            } else {
                newMessageIcon.setVisibility(View.VISIBLE);
            }
            // 显示接收进度
            if (message.getProgress() != 1.0f) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.nim_progress_small_white));
                setProgressDrawable(statusIcon.getDrawable());
            } else {
                statusIcon.setVisibility(View.GONE);
                stopProgressAnimation();
            }
        }
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        // Only a RotateDrawable is animated; any other drawable clears the field, and
        // startProgressAnimation then returns without scheduling.
        if (progressDrawable instanceof RotateDrawable) {
            this.progressDrawable = progressDrawable;
            startProgressAnimation();
        } else {
            this.progressDrawable = null;
        }
    }

    /**
     * 启动接收进度的动画
     */
    public void startProgressAnimation() {
        if (this.progressDrawable == null) {
            return;
        }
        if (progressTimer != null) {
            return;
        }
        if (statusIcon.getVisibility() != View.VISIBLE) {
            return;
        }
        progressTimer = new Timer();
        // Timer runs its task on its own background thread, so each tick posts the level change to
        // MainThreadHandler's handler instead of touching the drawable from the timer thread.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Adds 100 per 100 ms tick within the 0..10000 drawable level range, one
                        // full sweep every 10 s. Past the top it wraps, e.g. 9,950 becomes 50,
                        // while 9,900 lands exactly on 10,000.
                        progressDrawable.setLevel(
                                progressDrawable.getLevel() + 100 > 10000 ? progressDrawable.getLevel() + 100 - 10000 : progressDrawable.getLevel() + 100);
                    }
                });
            }
        }, 0, 100);
    }

    /**
     * 停止接收进度的动画
     */
    public void stopProgressAnimation() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        // Clearing the field lets a later startProgressAnimation schedule a fresh timer, since a
        // cancelled Timer cannot be reused.
        progressTimer = null;
    }

    @Override
    public void refreshStatus(com.zaldenor.sqlite.bean.Message message) {
        // The base refresh updates the send status, plus the avatar for sent messages; rebinding
        // then redraws the bubble and receive progress for the new state.
        super.refreshStatus(message);
        bindMessage(message);
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_audio_me:
                playAudio();
                break;
            case R.id.ll_audio_other:
                playAudio();
                break;
            default:
                break;
        }
    }

    /**
     * 显示自己发送的语音布局
     */
    private void showMeLayout() {
        if (audioMeLayout.getVisibility() != View.VISIBLE) {
            audioMeLayout.setVisibility(View.VISIBLE);
        }
        if (audioOtherLayout.getVisibility() != View.GONE) {
            audioOtherLayout.setVisibility(View.GONE);
        }

        if (meTimeText.getVisibility() != View.VISIBLE) {
            meTimeText.setVisibility(View.VISIBLE);
        }
        if (otherTimeText.getVisibility() != View.GONE) {
            otherTimeText.setVisibility(View.GONE);
        }
        if (newMessageIcon.getVisibility() != View.GONE) {
            newMessageIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 显示对方发送的语音布局
     */
    private void showOtherLayout() {
        if (audioOtherLayout.getVisibility() != View.VISIBLE) {
            audioOtherLayout.setVisibility(View.VISIBLE);
        }
        if (audioMeLayout.getVisibility() != View.GONE) {
            audioMeLayout.setVisibility(View.GONE);
        }
        if (otherTimeText.getVisibility() != View.VISIBLE) {
            otherTimeText.setVisibility(View.VISIBLE);
        }
        if (meTimeText.getVisibility() != View.GONE) {
            meTimeText.setVisibility(View.GONE);
        }
    }

    public void playAudio() {
        LogUtils.logger.warn(className, "播放音频");
        if (message == null || message.getAttachment() == null) {
            return;
        }
        // 本地没有音频文件时先下载
        if (TextUtils.isEmpty(message.getAttachment().getPath())) {
            // With no local path there is no playback this time: the user sees a loading toast,
            // and a download is requested only if the service's downloader exists. The clip can
            // play only on a later tap.
            ToastUtils.showToastSafely(itemView.getContext(), itemView.getContext().getResources().getString(R.string.Refredsh_Loading));
            if (JWDownLoadService.downloader != null) {
                JWDownLoadService.downloader.downloadFile(message);
            }
            return;
        }
        if (playListener != null) {
            // The listener gets the play icon of the bubble that is actually visible for this
            // direction.
            if (message.getDirect() == 0) {
                playListener.playAudio(message, mePlayIcon);
            } else {
                playListener.playAudio(message, otherPlayIcon);
            }
        }
    }
}
