/*
 * Contract that a chat screen offers its presenter. Through it the presenter delivers message
 * lists, either a full set for the adapter or an extra batch, and reports recording countdowns and
 * coin changes. It can also reach the message RecyclerView, change list layout flags and read the
 * friend being chatted with.
 */
package com.telrodor.sensenow.view.chat.chat;

import android.support.v7.widget.RecyclerView;

import com.zaldenor.sqlite.bean.Message;
import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.bean.JWUserBean;

import java.util.List;

public interface ChatListView extends BaseView {

    void setAdapterMessages(List<Message> messages);

    void onMoreMessages(List<Message> messages);

    void sendMessageOfType(int type, String text);

    RecyclerView getMessageListView();

    void refreshCoinDisplay();

    void onVoiceCountdown(int recordSeconds);

    void setStackFromEnd(boolean isStack);

    void setPendingHideOnPause(boolean isPending);

    JWUserBean getFriendUser();

}
