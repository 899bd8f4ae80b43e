package com.telrodor.sensenow.view.chat.listener;

import com.zaldenor.sqlite.bean.Message;

/**
 * handle a tap on a chat image message
 */
public interface MessageLongClickListener {
    /**
     * Called with the image message whose image the user tapped in the chat.
     */
    void onImageClick(Message message);
}
