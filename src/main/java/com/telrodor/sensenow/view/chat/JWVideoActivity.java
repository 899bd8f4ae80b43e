/*
 * Plays a video from a path passed in the intent and closes when the surrounding layout is tapped.
 * Playback starts in initViews, onResume restarts it on every later resume, and onDestroy stops
 * it. onStart and onStop pair an audio focus request and release through AudioFocusManager, made
 * only when music was playing at start.
 */
package com.telrodor.sensenow.view.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.AudioFocusManager;

public class JWVideoActivity extends BaseActivity {


    VideoView videoView;
    RelativeLayout rootLayout;

    /**
     * Records whether music was playing in onStart, so onStop abandons focus only when onStart
     * requested it.
     */
    boolean playing;
    int resumeCount;

    public static void startVideo(Context context, String videoPath) {
        Intent intent = new Intent(context, JWVideoActivity.class);
        intent.putExtra("path", videoPath);
        ((Activity) context).startActivityForResult(intent, 21331);
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        videoView = (VideoView) findViewById(R.id.videoView);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_main);

        String videoPath = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }

        playVideo(videoPath);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Assignment inside the condition: playing takes the current music state, and focus is
        // requested only when it is true.
        if (playing = AudioFocusManager.getInstance(this).isMusicPlaying()) AudioFocusManager.getInstance(this).requestFocus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playing) AudioFocusManager.getInstance(this).abandonFocus();
    }

    public void playVideo(String videoPath) {
        Uri uri = Uri.parse(videoPath);
        // Looks the view up again into a local variable instead of using the field set in
        // initViews; both use the same id.
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(uri);
        videoView.start();
        videoView.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume comes after initViews, which already started playback, so only later
        // resumes restart it with a hidden controller.
        if (resumeCount != 0) {
            MediaController mc = new MediaController(this);
            mc.setVisibility(View.INVISIBLE);
            videoView.setMediaController(mc);
            videoView.start();
            videoView.requestFocus();
        }
        resumeCount++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }
}
