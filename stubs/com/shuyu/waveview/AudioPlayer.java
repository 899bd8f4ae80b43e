// Stand-in for GSYRecordWave's waveview AudioPlayer (com.shuyu.waveview, not served by any
// registry): plays a voice note with MediaPlayer and tells the given Handler what happens:
// HANDLER_PREPARED (obj = duration in ms) when it starts, HANDLER_CUR_TIME (obj = position in ms)
// while it plays, HANDLER_COMPLETE at the end and HANDLER_ERROR on failure.
package com.shuyu.waveview;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public static final int HANDLER_CUR_TIME = 1;
    public static final int HANDLER_COMPLETE = 0;
    public static final int HANDLER_PREPARED = 2;
    public static final int HANDLER_ERROR = -28;

    private static final int TICK_MS = 500;

    private final Handler handler;
    private final Handler ticker = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            MediaPlayer player = mediaPlayer;
            if (player != null && player.isPlaying()) {
                send(HANDLER_CUR_TIME, player.getCurrentPosition());
                ticker.postDelayed(this, TICK_MS);
            }
        }
    };

    public AudioPlayer(Context context, Handler handler) {
        this.handler = handler;
    }

    private void send(int what, Object obj) {
        if (handler != null) handler.sendMessage(Message.obtain(handler, what, obj));
    }

    /** Plays a local file path or an http(s) url from the start. */
    public void playUrl(String url) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
            } else {
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            send(HANDLER_ERROR, e.toString());
        }
    }

    public void pause() {
        ticker.removeCallbacks(tick);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Stops playing and frees the MediaPlayer; playUrl makes a new one. */
    public void stop() {
        ticker.removeCallbacks(tick);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        send(HANDLER_PREPARED, mp.getDuration());
        ticker.post(tick);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ticker.removeCallbacks(tick);
        send(HANDLER_COMPLETE, mp.getDuration());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ticker.removeCallbacks(tick);
        send(HANDLER_ERROR, what);
        return true;
    }
}
