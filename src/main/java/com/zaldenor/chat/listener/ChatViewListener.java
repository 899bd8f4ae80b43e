package com.zaldenor.chat.listener;

/**
 * What the chat input bar (ChatInput) asks of the screen that holds it.
 */
public interface ChatViewListener {

    /** Sends the typed text. */
    void sendTextMessage(String text);

    /** Whether the user may send now (voice recording is refused otherwise). */
    boolean checkSendable();

    int getGiftCount();

    void refreshGiftView();

    void onAlbumClick();

    void onPhotoClick();

    void onVideoRecordClick();

    void onVideoChatClick();

    void onVoiceChatClick();

    void onVoiceRecordStart();

    void onVoiceRecordCancelPending();

    void onVoiceRecordStop();

    void onVoiceRecordResume();

    void onVoiceRecordCancel();

    void onKeyboardStateChanged(boolean show);
}
