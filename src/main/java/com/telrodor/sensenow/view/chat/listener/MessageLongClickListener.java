package com.telrodor.sensenow.view.chat.listener;

import com.zaldenor.sqlite.bean.Message;

/**
 * handle the message long-clicking
 */
public interface MessageLongClickListener {
    /**
     * Called with the message the user long-pressed in the chat.
     */
    void onMessageLongClick(Message message);
}
