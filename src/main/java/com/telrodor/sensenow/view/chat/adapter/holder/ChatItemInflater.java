/*
 * Creates the item view for each kind of chat message from its layout resource, with one static
 * method per layout.
 */
package com.telrodor.sensenow.view.chat.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrarix.lovanow.R;

public class ChatItemInflater {
    /**
     * Each method inflates with the parent's context and attachToRoot false. The root view gets
     * LayoutParams matching the parent's type, but it is not added to the parent; RecyclerView
     * does that itself for item views.
     */
    public static View inflateTextItem(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_text, parent, false);
    }

    public static View inflateImgItem(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_img, parent, false);
    }

    public static View inflateSystemItem(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_system, parent, false);
    }

    public static View inflateSayHelloItem(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_say_hello, parent, false);
    }

    public static View inflateVoiceItem(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_voice, parent, false);
    }

    public static View inflateAudioItem(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_audio, parent, false);
    }

    public static View inflateVideoItem(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_video, parent, false);
    }

    public static View inflateGiftItem(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_gift, parent, false);
    }

    public static View inflateSnapItem(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_snap, parent, false);
    }
}
