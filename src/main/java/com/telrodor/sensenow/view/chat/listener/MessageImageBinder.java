package com.telrodor.sensenow.view.chat.listener;

import android.widget.ImageView;

import com.zaldenor.sqlite.bean.Message;

/**
 * A handler for binding images to ImageViews in the chat.
 */
public interface MessageImageBinder {

    /**
     * Loads the image belonging to this message into the given view.
     */
    void bindImage(Message message, ImageView imageView);
}
