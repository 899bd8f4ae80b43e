package com.telrodor.sensenow.view.chat.listener;

import android.widget.ImageView;

import com.zaldenor.sqlite.bean.Message;

/**
 * A handler that plays a chat audio message, animating its play icon.
 */
public interface MessageImageBinder {

    /**
     * Plays this message's audio, or stops it when it is the message already selected, and
     * animates the given play icon while it plays.
     */
    void playAudio(Message message, ImageView imageView);
}
