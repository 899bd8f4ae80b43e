/*
 * Renders a chat row for a call record message. bindMessage builds a status text from the
 * attachment's attach state and end direction. It then shows the outgoing or the incoming bubble
 * with a voice or video icon and writes the text into that bubble. refreshStatus simply rebinds.
 * After a bind with an attachment, exactly one bubble is visible, because showMeLayout and
 * showOtherLayout each show one and hide the other.
 */
package com.telrodor.sensenow.view.chat.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.sqlite.bean.Message;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.LogUtils;

public class AudioCallMessageHolder extends MessageViewHolder {
    /**
     * These are the outgoing (audioMeLayout) and incoming (audioOtherLayout) bubbles; bindMessage
     * makes one VISIBLE and the other GONE.
     */
    public LinearLayout audioOtherLayout;
    public LinearLayout audioMeLayout;

    /**
     * Only the label inside the visible bubble is written on each bind, so the hidden one keeps
     * whatever text it had before.
     */
    public TextView timeOther;
    public TextView timeMe;
    ImageView iconOther;
    ImageView iconMe;


    public AudioCallMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View view) {
        // The superclass setup runs before this row's own views are looked up by id.
        super.initViews(view);
        timeOther = view.findViewById(R.id.tv_time_other);
        timeMe = view.findViewById(R.id.tv_time_me);
        audioOtherLayout = view.findViewById(R.id.ll_audio_other);
        audioMeLayout = view.findViewById(R.id.ll_audio_me);

        iconOther = view.findViewById(R.id.iv_audio_other);
        iconMe = view.findViewById(R.id.iv_audio_me);
    }

    @Override
    public void bindMessage(Message msg) {
        // The avatar update and the stored message happen before the null checks, so they run even
        // for a message without an attachment.
        updateAvatar(msg);
        message = msg;
        if (msg != null && msg.getAttachment() != null) {
            // The text stays empty when the attach state matches none of the branches below, and
            // the bubble then shows a blank label.
            String text = "";
            if (msg.getAttachment().getAttachstate() == ChatMessageType.AttachState.Request.value()) {
                text = itemView.getContext().getResources().getString(R.string.Voip_cancel);
            } else if (msg.getAttachment().getAttachstate() == ChatMessageType.AttachState.Refused.value()) {
                // An end direct of 0 selects Voip_refuse; any other value compares the two version
                // numbers carried in the attachment.
                if (msg.getEndDirect() == 0) {
                    text = itemView.getContext().getResources().getString(R.string.Voip_refuse);
                } else {
                    LogUtils.logger.log(className, "meSdk:" + msg.getAttachment().getMeVersion() + "---sdkVersion:" + msg.getAttachment().getSdkVersion());
                    // The sign of the version difference picks the text. With meVersion 5 and
                    // sdkVersion 5 the difference is 0, giving Voip_peer_refuse. With 6 and 5 it
                    // is 1, giving the "more" text. With 4 and 5 it is -1, giving the "less" text.
                    long sizeVersion = msg.getAttachment().getMeVersion() - msg.getAttachment().getSdkVersion();
                    if (sizeVersion == 0) {
                        text = itemView.getContext().getResources().getString(R.string.Voip_peer_refuse);

                    } else if (sizeVersion > 0) {
                        text = itemView.getContext().getResources().getString(R.string.video_sdk_show_version_more);
                    } else {
                        text = itemView.getContext().getResources().getString(R.string.video_sdk_show_version_less);
                    }
                }
            } else if (msg.getAttachment().getAttachstate() == ChatMessageType.AttachState.HangUp.value()) {
                // HangUp always appends the duration after two spaces, even when the duration is
                // zero; the value is narrowed to int before formatting.
                text = itemView.getContext().getResources().getString(R.string.Voip_time) + "  " + DateUtils.formatDuration((int) (msg.getAttachment().getDuration()));
            } else if (msg.getAttachment().getAttachstate() == ChatMessageType.AttachState.CANCEL.value()) {
                if (msg.getEndDirect() == 0) {
                    text = itemView.getContext().getResources().getString(R.string.Voip_cancel);
                } else {
                    text = itemView.getContext().getResources().getString(R.string.Voip_peer_cancel);
                }

            } else if (msg.getAttachment().getAttachstate() == ChatMessageType.AttachState.Missed.value()) {
                if (msg.getEndDirect() == 0) {
                    text = itemView.getContext().getResources().getString(R.string.Voip_missed);
                } else {
                    text = itemView.getContext().getResources().getString(R.string.Voip_peer_missed);
                }
            } else if (msg.getAttachment().getAttachstate() == ChatMessageType.AttachState.Busy.value()) {
                if (msg.getEndDirect() == 0) {
                    text = itemView.getContext().getResources().getString(R.string.Voip_busy);
                } else {
                    text = itemView.getContext().getResources().getString(R.string.Voip_peer_busy);
                }
            } else if (msg.getAttachment().getAttachstate() == ChatMessageType.AttachState.ANSWE.value()) {
                // ANSWE appends the duration only when it is positive, and without the two-space
                // separator that HangUp uses.
                text = itemView.getContext().getResources().getString(R.string.Voip_time);
                if (msg.getAttachment().getDuration() > 0) {
                    text += DateUtils.formatDuration((int) (msg.getAttachment().getDuration()));
                }
            } else if (msg.getAttachment().getAttachstate() == ChatMessageType.AttachState.NET_ERROR.value()) {
                // With a duration of 0 only the Voip_interrupter text is shown; a positive
                // duration is appended after two spaces.
                if (msg.getAttachment().getDuration() > 0) {
                    text = itemView.getContext().getResources().getString(R.string.Voip_interrupter) + "  " + DateUtils.formatDuration((int) (msg.getAttachment().getDuration()));
                } else {
                    text = itemView.getContext().getResources().getString(R.string.Voip_interrupter);
                }
            }

            // A direct of 0 draws the outgoing bubble with white icons; any other value draws the
            // incoming bubble with gray icons. Any message type other than VOICE_CALL gets the
            // video icon.
            if (msg.getDirect() == 0) {
                showMeLayout();
                if (msg.getMsgtype() == ChatMessageType.MessageType.VOICE_CALL.value()) {
                    iconMe.setBackground(itemView.getContext().getResources().getDrawable(R.mipmap.dialogue_hangup_icon_white));
                } else {
                    iconMe.setBackground(itemView.getContext().getResources().getDrawable(R.mipmap.dialogue_video_icon_white));
                }
                timeMe.setText(text);
            } else {
                showOtherLayout();
                if (msg.getMsgtype() == ChatMessageType.MessageType.VOICE_CALL.value()) {
                    iconOther.setBackground(itemView.getContext().getResources().getDrawable(R.mipmap.dialogue_hangup_icon_gray));
                } else {
                    iconOther.setBackground(itemView.getContext().getResources().getDrawable(R.mipmap.dialogue_video_icon_gray));
                }
                timeOther.setText(text);
            }

        }
    }

    @Override
    public void refreshStatus(Message msg) {
        // The whole row is rebound, so a status change recomputes both the text and the visible
        // bubble.
        bindMessage(msg);
        message = msg;
    }

    @Override
    public void onClick(View v) {
        // Superclass click handling runs first for every click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_audio_other:
                break;
        }
    }

    /**
     * Visibility is only set when it differs from the current value, which avoids redundant
     * setVisibility calls on recycled rows.
     */
    private void showMeLayout() {
        if (audioMeLayout.getVisibility() != View.VISIBLE) {
            audioMeLayout.setVisibility(View.VISIBLE);
        }
        if (audioOtherLayout.getVisibility() != View.GONE) {
            audioOtherLayout.setVisibility(View.GONE);
        }
    }

    private void showOtherLayout() {
        if (audioOtherLayout.getVisibility() != View.VISIBLE) {
            audioOtherLayout.setVisibility(View.VISIBLE);
        }
        if (audioMeLayout.getVisibility() != View.GONE) {
            audioMeLayout.setVisibility(View.GONE);

        }
    }

}
