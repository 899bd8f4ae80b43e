package com.telrodor.sensenow.view.chat.listener;

import com.zaldenor.sqlite.bean.Message;

/**
 * Interact with message will invoke method
 */
public interface MessageActionListener {
    /**
     * Called when the user asks to remove the message.
     */
    void onDelete(Message message);
    /**
     * Called when the user asks to copy the message's text.
     */
    void onCopy(Message message);
}
