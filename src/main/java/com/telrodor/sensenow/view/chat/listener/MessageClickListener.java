package com.telrodor.sensenow.view.chat.listener;

import com.zaldenor.sqlite.bean.Message;

/**
 * handle the message clicking
 */
public interface MessageClickListener {
    /**
     * Called with the message the user tapped in the chat.
     */
    void onMessageClick(Message message);
}
