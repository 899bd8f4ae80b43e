/*
 * Keeps one process-wide helper that requests and releases transient audio focus on the music
 * stream, tracking whether focus is held in mAudioFocus. requestFocus and abandonFocus check that
 * flag so repeated calls do not reach AudioManager twice, and the system's focus callback rewrites
 * the flag as focus comes and goes. The AudioManager comes from the context passed to the first
 * getInstance call.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class AudioFocusManager {
    private Context context;

    private AudioManager audioManager;
    /**
     * True only between a granted request and a release or loss; both the request and release
     * paths read it first.
     */
    private boolean mAudioFocus = false;
    private static AudioFocusManager instance;

    private AudioFocusManager() {

    }

    private AudioFocusManager(Context applicationContext) {
        context = applicationContext;
        audioManager = (AudioManager) (context.getSystemService(context.AUDIO_SERVICE));
    }

    public void requestFocus() {
        Log.v("***", "requestAudioFocus mAudioFocus = " + mAudioFocus);
        if (!mAudioFocus) {
            // AUDIOFOCUS_GAIN_TRANSIENT asks for short-term focus; a refused result leaves the
            // flag false so a later call tries again.
            int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = true;
            } else {
                Log.e("***", "AudioManager request Audio Focus result = " + result);
            }
        }
    }

    public void abandonFocus() {
        Log.v("***", "abandonAudioFocus mAudioFocus = " + mAudioFocus);
        if (mAudioFocus) {
            audioManager.abandonAudioFocus(focusListener);
            mAudioFocus = false;
        }
    }

    public boolean isMusicPlaying() {
        return audioManager.isMusicActive();
    }

    /**
     * Each case sets the flag before calling back in, so requestFocus sees true and makes no new
     * request, and abandonFocus sees false and skips abandonAudioFocus; in effect these events
     * only update the flag.
     */
    AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.i("***", "AudioFocusChange AUDIOFOCUS_GAIN");
                    mAudioFocus = true;
                    requestFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.i("***", "AudioFocusChange AUDIOFOCUS_LOSS");
                    mAudioFocus = false;
                    abandonFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.i("***", "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                    mAudioFocus = false;
                    abandonFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.i("***", "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    mAudioFocus = false;
                    abandonFocus();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    Log.i("***", "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT");
                    mAudioFocus = true;
                    requestFocus();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    Log.i("***", "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                    mAudioFocus = true;
                    requestFocus();
                    break;
                default:
                    Log.i("***", "AudioFocusChange focus = " + focusChange);
                    break;
            }
        }
    };

    /**
     * Created lazily on the first call; later calls swap in the new context but keep the
     * AudioManager taken from the first one.
     */
    public static AudioFocusManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioFocusManager(context);
        }
        instance.context = context;
        return instance;
    }
}
