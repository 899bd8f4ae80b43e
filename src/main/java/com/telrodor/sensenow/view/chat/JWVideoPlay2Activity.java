/*
 * Plays a chat message's video attachment after the user taps a cover that shows a blurred
 * first-frame thumbnail, with the window marked secure. The message arrives as a serializable
 * intent extra, and initViews checks it, loads the thumbnail and wires two tap layers. The first
 * tap starts playback and saves the message with a new session type; when the activity pauses, it
 * adds up the time played and shows a resume layer that seeks back to that offset. Playback
 * completion finishes the activity, and audio focus is requested in onStart and abandoned in
 * onStop only when music was playing at start.
 */
package com.telrodor.sensenow.view.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.garrarix.lovanow.R;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.mobile.photo.util.ImageUtils;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.constant.AppConstants;
import com.telrodor.sensenow.common.utils.AudioFocusManager;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;

public class JWVideoPlay2Activity extends BaseActivity {

    VideoView videoView;
    ImageView backImage,backImage2;
    RelativeLayout touchLayer,playLayer;
    /**
     * Wall-clock millis when playback last started or resumed, set on each tap and in onResume.
     */
    long resumeTime;
    /**
     * Total millis played so far, added to in onPause and used as the seek target on resume.
     */
    int playedMillis;
    Message message;
    /**
     * The context is cast to Activity, so callers must pass an Activity; the result uses request
     * code 21331.
     */
    static public void start(Context context, Message msg ) {
        Intent it = new Intent( context, JWVideoPlay2Activity.class );
        it.putExtra("message", msg );
        ((Activity)context).startActivityForResult( it, 21331);
    }
    /**
     * Records whether other music was playing in onStart, so onStop abandons focus only if it was
     * requested.
     */
    boolean wasPlaying=false;
    @Override
    protected void initViews() {
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        videoView = findViewById(R.id.videoView);
        touchLayer = findViewById(R.id.rl_touch);
        playLayer = findViewById(R.id.rl_play);
        backImage = findViewById(R.id.iv_back_img);
        backImage2 = findViewById(R.id.iv_back_img_2);
        videoView.requestFocus();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Finishing on completion means the video plays through once and then closes.
                finish();
            }
        });

        message = (Message) getIntent().getSerializableExtra("message");

        // A null message or empty attachment path closes the screen, and the return stops the
        // listeners below from being set up on a missing message.
        if(message==null){
            finish();
            return;
        }
        if(TextUtils.isEmpty(message.getAttachment().getPath())){
            finish();
            return;
        }
        try {
            loadThumbnail(backImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        touchLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeTime = System.currentTimeMillis();
                playVideo(message.getAttachment().getPath());
                touchLayer.setVisibility(View.INVISIBLE);
                // Saving after playback starts persists the session type change made in
                // saveMessage.
                saveMessage();
            }
        });

        playLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeTime = System.currentTimeMillis();
                videoView.start();
                // Seeking to the stored total resumes where playback stopped, e.g. 3,500 ms played
                // before a pause resumes at 3,500 ms.
                videoView.seekTo(playedMillis);
                playLayer.setVisibility(View.GONE);
            }
        });

    }

    public void loadThumbnail(final ImageView imageView) {
        try {
            // The frame is cached under the message id, so a later call for the same message
            // reuses the file when it exists and is not empty.
            final String savedPath = AppConstants.userAvatarTempExternalPath+message.getMsgid()+".jpg";
            if (new File(savedPath).exists()&&new File(savedPath).length()>0){
                imageView.setBackgroundDrawable(new BitmapDrawable(ImageUtils.loadScaledBlurredFile(JWVideoPlay2Activity.this, savedPath,25,23)));
            }else {
                // extract the first frame in the background, then show it once saved
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GlideUtils.saveBitmap(message.getMsgid()+".jpg",extractFrame(message.getAttachment().getPath()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The file is checked again because saveBitmap or extractFrame may throw,
                        // and then no image is shown.
                        String savedPath = AppConstants.userAvatarTempExternalPath+message.getMsgid()+".jpg";

                        if (new File(savedPath).exists()&&new File(savedPath).length()>0) {
                            // The drawable is set through runOnUiThread because views may only be
                            // changed on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        imageView.setBackgroundDrawable(new BitmapDrawable(ImageUtils.loadScaledBlurredFile(JWVideoPlay2Activity.this, savedPath,25,23)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }).start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Opens the file and hands its descriptor to the retriever, then returns the frame chosen by
     * getFrameAtTime with no time argument; the nested finally releases the retriever even if
     * closing the stream throws.
     */
    public static Bitmap extractFrame(String filePath) throws Exception {
        LogUtils.logger.d("JWVideoPlay2Activity", "path:" + filePath);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(filePath).getAbsolutePath());
            mmr.setDataSource(fis.getFD());
            return mmr.getFrameAtTime();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } finally {
                mmr.release();
            }
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // The check runs before this activity plays anything, so it reflects audio from elsewhere.
        wasPlaying = AudioFocusManager.getInstance(JWVideoPlay2Activity.this).isMusicPlaying();
        if(wasPlaying){
            AudioFocusManager.getInstance(JWVideoPlay2Activity.this).requestFocus();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if(wasPlaying){
            AudioFocusManager.getInstance(JWVideoPlay2Activity.this).abandonFocus();
        }
    }

    public void playVideo(String videoUrl) {
        Uri uri = Uri.parse(videoUrl);

        MediaController mc = new MediaController(this);
        // The controller is attached but hidden, so no playback controls appear.
        mc.setVisibility(View.INVISIBLE);

        videoView.setMediaController(mc);
        videoView.setVideoURI(uri);

        videoView.start();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here keeps time spent in the background from being counted as played time.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isPlaying is read before pause because pausing makes it false, and only actual playing
        // time is added.
        boolean playing = videoView.isPlaying();
        videoView.pause();
        // Adds the time since playback last started, e.g. start at 10,000 ms and pause at 13,500
        // ms adds 3,500.
        if (playing) {
            playedMillis = playedMillis + (int)(System.currentTimeMillis() - resumeTime);
        }
        // Shows the resume layer and loads the thumbnail into the second image behind it.
        playLayer.setVisibility(View.VISIBLE);
        loadThumbnail(backImage2);
    }

    public void saveMessage() {
        message.setSessiontype(ChatMessageType.SessionType.SYSTEM_TRANSACTION.value());
        ManagerProvider.getMessageManager(this).update(message);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and frees the player when the activity is destroyed.
        videoView.stopPlayback();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play_2;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }
}
