/*
 * Backs a chat RecyclerView with an in-memory list of Message objects, picks a row layout for each
 * message from its session type and message type, and binds every row together with the message
 * before it. Rows call back into the adapter through the listener interfaces it implements, so
 * image opening, deleting, copying, gift clicks and voice-note playback are all handled here, and
 * deletions are also passed to MessageObservable. Voice playback keeps one AudioPlayer at a time
 * plus the message and icon being played. playAudio releases the previous player, toggles the
 * current message, then either plays the local file or asks the download service for it. Removals
 * and reload requests are reported outward through ChatAdapterListener.
 */
package com.telrodor.sensenow.view.chat.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrarix.lovanow.R;
import com.zaldenor.call.CallChecker;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.utils.MessageObservable;
import com.telrodor.sensenow.common.utils.AudioFocusManager;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.service.download.JWDownLoadService;
import com.telrodor.sensenow.view.chat.JWBigImageActivity2;
import com.telrodor.sensenow.view.chat.JWGBigImageActivity;
import com.telrodor.sensenow.view.chat.listener.MessageActionListener;
import com.telrodor.sensenow.view.chat.listener.MessageClickListener;
import com.telrodor.sensenow.view.chat.listener.MessageImageBinder;
import com.telrodor.sensenow.view.chat.listener.MessageLongClickListener;
import com.telrodor.sensenow.view.chat.adapter.holder.AudioCallMessageHolder;
import com.telrodor.sensenow.view.chat.adapter.holder.ChatItemInflater;
import com.telrodor.sensenow.view.chat.adapter.holder.GiftMessageHolder;
import com.telrodor.sensenow.view.chat.adapter.holder.ImageMessageHolder;
import com.telrodor.sensenow.view.chat.adapter.holder.MediaMessageHolder;
import com.telrodor.sensenow.view.chat.adapter.holder.SystemMessageHolder;
import com.telrodor.sensenow.view.chat.adapter.holder.TextMessageHolder;
import com.telrodor.sensenow.view.chat.adapter.holder.UserCardHolder;
import com.telrodor.sensenow.view.chat.adapter.holder.VideoMessageHolder;
import com.telrodor.sensenow.view.chat.adapter.holder.AudioMessageViewHolder;
import com.telrodor.sensenow.view.chat.adapter.holder.MessageViewHolder;
import com.telrodor.sensenow.view.chat.chat.JWChatScreenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JWChatScreenAdapter extends RecyclerView.Adapter implements MessageImageBinder, MessageActionListener, MessageClickListener, MessageLongClickListener, MediaMessageHolder.Callback {
    /**
     * Used for system services, MessageObservable, starting activities and, when it is a
     * JWChatScreenActivity, for calls back into that screen.
     */
    public Context context;
    /**
     * List order is display order, so index i is row i, and each bind also reads the entry at i -
     * 1.
     */
    private List<Message> messages = new ArrayList<>();

    /**
     * Playback state shared by playAudio, the player's handler and releasePlayer. currentMessage
     * and currentView are set and cleared together.
     */
    com.shuyu.waveview.AudioPlayer player;
    /**
     * playing is true from playUrl until a pause, a stop or handler case 0. audioFocusHeld records
     * whether startPlayback requested audio focus, so releasePlayer abandons focus only in that
     * case.
     */
    boolean playing, audioFocusHeld;
    Message currentMessage;
    ImageView currentView;
    /**
     * Set from the attachment path in startPlayback and reset to "" by stopPlayback.
     */
    String currentFilePath;

    /**
     * May be null; every use checks it first.
     */
    private ChatAdapterListener listener;

    public JWChatScreenAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the passed collection
     * do not show, then redraws every row.
     */
    public void setMessages(Collection<Message> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * Older messages go in front of the current ones.
     */
    public void prependMessages(Collection<Message> messages) {
        this.messages.addAll(0, messages);
        notifyItemRangeInserted(0, messages.size());
        // The old first row moves to index messages.size() and now has a new previous message, so
        // it is rebound. Example: 3 prepended onto 5 inserts rows 0 to 2, then refreshes row 3.
        if (this.messages.size() > messages.size()) {
            notifyItemChanged(messages.size());
        }
    }

    /**
     * Two duplicate checks are made, first by equals through contains, then by msgid. A message
     * passing both is appended as the last row.
     */
    public void addMessage(Message message) {
        if (this.messages.contains(message)) {
            return;
        }

        //消息是否已经存在
        if (indexOfMessage(message) != -1) {
            return;
        }
        this.messages.add(message);
        notifyItemInserted(this.messages.size() - 1);
    }

    /**
     * Must not be called on an empty list, because get(-1) throws.
     */
    public long getLastMessageId() {
        return messages.get(messages.size() - 1).getId();
    }

    /**
     * Finds the row by msgid, not by equals. The "message" payload sends the rebind to the partial
     * onBindViewHolder instead of a full bind.
     */
    public void updateMessage(Message message) {
        int index = indexOfMessage(message);
        if (index == -1) {
            return;
        }

        messages.set(index, message);
        notifyItemChanged(index, "message");
    }

    /**
     * Linear scan that returns the first index whose msgid matches, or -1.
     */
    public int indexOfMessage(Message message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgid() == message.getMsgid()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Does nothing unless the adapter was built with the chat activity as its context.
     */
    @Override
    public void onMessageClick(Message message) {
        if (context instanceof JWChatScreenActivity) {
            ((JWChatScreenActivity) context).showGiftMessage(message);
        }
    }

    /**
     * Looks the message up with indexOf, so equals decides the match here, unlike updateMessage.
     */
    @Override
    public void onDelete(Message message) {
        int index = messages.indexOf(message);
        if (index == -1) {
            return;
        }

        // A SYSTEM_FOLLOW_REMOVE message directly after the deleted one is deleted with it. It is
        // removed first, so index still points at the message being deleted.
        if (index < messages.size() - 1) {
            Message nextMessage = messages.get(index + 1);
            if (nextMessage.getSessiontype() ==
                    ChatMessageType.SessionType.SYSTEM_FOLLOW_REMOVE.value()) {
                MessageObservable.getInstance(context).deleteMessage(nextMessage);
                messages.remove(index + 1);
                notifyItemRemoved(index + 1);
                notifyItemRangeChanged(0, messages.size());
            }
        }

        MessageObservable.getInstance(context).deleteMessage(message);
        messages.remove(index);
        notifyItemRemoved(index);
        // Every row is rebound because each row's look depends on its previous message, which
        // changes next to a removal.
        notifyItemRangeChanged(0, messages.size());

        if (listener != null) {
            listener.onMessageRemoved();
        }
    }

    @Override
    public void onCopy(Message message) {
        copyToClipboard(message.getContent());
    }

    public void copyToClipboard(String content) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(content);
    }

    /**
     * The ints are the view types returned by getItemViewType and matched in onCreateViewHolder,
     * so they must stay distinct.
     */
    enum ItemViewType {
        TEXT(0),
        IMG(1),
        AUDIO(2),
        SAYHELLO(3),
        VIDEO(4),
        VOICE(5),
        SYSTEM(6),
        GIFT(7),
        SNAP(8);

        private int type;

        private ItemViewType(int type) {
            this.type = type;
        }

        public int value() {
            return this.type;
        }
    }

    /**
     * The session type is checked first. Only CHAT_ORDINARY messages are split further by message
     * type; every other session maps to SAYHELLO, GIFT or SYSTEM.
     */
    @Override
    public int getItemViewType(int position) {
        Message message = messages.get(position);
        int sessionType = message.getSessiontype();
        int msgType = message.getMsgtype();

        if (sessionType == ChatMessageType.SessionType.CHAT_ORDINARY.value()) {
            if (msgType == ChatMessageType.MessageType.TEXT.value()) {
                return ItemViewType.TEXT.value();
            }

            if (msgType == ChatMessageType.MessageType.IMG.value()) {
                return ItemViewType.IMG.value();
            }

            if (msgType == ChatMessageType.MessageType.VIDEO.value()) {
                return ItemViewType.VIDEO.value();
            }

            if (msgType == ChatMessageType.MessageType.AUDIO.value()) {
                return ItemViewType.AUDIO.value();
            }

            // Voice calls and FACE_TIME both use the VOICE row.
            if (msgType == ChatMessageType.MessageType.VOICE_CALL.value() ||
                    msgType == ChatMessageType.MessageType.FACE_TIME.value()) {

                return ItemViewType.VOICE.value();

            } else if (msgType == ChatMessageType.MessageType.VIDEO.value() + ChatMessageType.MessageType.WHISPER.value() ||
                    msgType == ChatMessageType.MessageType.IMG.value() + ChatMessageType.MessageType.WHISPER.value()) {
                return ItemViewType.SNAP.value();
            }

            // An ordinary message with any other message type falls back to the system row.
            return ItemViewType.SYSTEM.value();

        } else if (sessionType == ChatMessageType.SessionType.CHAT_SERVICE.value()) {
            return ItemViewType.SYSTEM.value();

        } else if (sessionType == ChatMessageType.SessionType.CHAT_SAY_HELLO.value()) {//打招呼列表
            return ItemViewType.SAYHELLO.value();

        } else if (sessionType == ChatMessageType.SessionType.SYSTEM_LIFT_MATCH.value()) {
            return ItemViewType.SYSTEM.value();

        } else if (sessionType == ChatMessageType.SessionType.SYSTEM_REFUSE_PRESENT.value()) {//拒绝发送礼物提示
            return ItemViewType.SYSTEM.value();

        } else if (sessionType == ChatMessageType.SessionType.SYSTEM_MATCH_EACH_OTHER.value()) {//提示匹配
            return ItemViewType.SYSTEM.value();

        } else if (sessionType == ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value()) {//发送礼物 提示
            return ItemViewType.GIFT.value();

        } else {

            return ItemViewType.SYSTEM.value();
        }
    }

    /**
     * Each holder is built from its own layout, and the adapter registers itself on it as the
     * callback its row needs.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ItemViewType.TEXT.value()) {

            holder = new TextMessageHolder(ChatItemInflater.inflateTextItem(parent));

        } else if (viewType == ItemViewType.IMG.value()) {

            holder = new ImageMessageHolder(ChatItemInflater.inflateImgItem(parent));
            ((ImageMessageHolder) holder).setImageClickListener(this);

        } else if (viewType == ItemViewType.AUDIO.value()) {

            holder = new AudioMessageViewHolder(ChatItemInflater.inflateAudioItem(parent));
            ((AudioMessageViewHolder) holder).setPlayListener(this);

        } else if (viewType == ItemViewType.SAYHELLO.value()) {//打招呼

            holder = new UserCardHolder(ChatItemInflater.inflateSayHelloItem(parent));

        } else if (viewType == ItemViewType.VIDEO.value()) {

            holder = new VideoMessageHolder(ChatItemInflater.inflateVideoItem(parent));

        } else if (viewType == ItemViewType.VOICE.value()) {

            holder = new AudioCallMessageHolder(ChatItemInflater.inflateVoiceItem(parent));

        } else if (viewType == ItemViewType.GIFT.value()) {

            holder = new GiftMessageHolder(ChatItemInflater.inflateGiftItem(parent));
            ((GiftMessageHolder) holder).setOnGiftClickListener(this);
            ((GiftMessageHolder) holder).setDeleteListener(this);

        } else if (viewType == ItemViewType.SNAP.value()) {
            holder = new MediaMessageHolder(ChatItemInflater.inflateSnapItem(parent));
            ((MediaMessageHolder) holder).setCallback(this);

        } else {

            holder = new SystemMessageHolder(ChatItemInflater.inflateSystemItem(parent));
            ((SystemMessageHolder) holder).setChatListener(this);
            ((SystemMessageHolder) holder).setDeleteListener(this);
        }

        // Any holder that is a MessageViewHolder also gets this adapter as its action listener.
        if (holder instanceof MessageViewHolder) {
            ((MessageViewHolder) holder).setActionListener(this);
        }

        return holder;
    }

    /**
     * Each holder gets the pair (previous, current). At position 0 there is no previous row, so
     * index 0 is passed for both. Example: position 4 binds messages 3 and 4.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof TextMessageHolder) {

            ((TextMessageHolder) viewHolder).bindMessagePair(messages.get(position - 1 < 0 ? 0 : position - 1), messages.get(position));
        } else if (viewHolder instanceof ImageMessageHolder) {

            ((ImageMessageHolder) viewHolder).bindMessagePair(messages.get(position - 1 < 0 ? 0 : position - 1), messages.get(position));
        } else if (viewHolder instanceof AudioMessageViewHolder) {

            ((AudioMessageViewHolder) viewHolder).bindMessagePair(messages.get(position - 1 < 0 ? 0 : position - 1), messages.get(position));
        } else if (viewHolder instanceof UserCardHolder) {

            ((UserCardHolder) viewHolder).bindMessagePair(messages.get(position - 1 < 0 ? 0 : position - 1), messages.get(position));
        } else if (viewHolder instanceof VideoMessageHolder) {

            ((VideoMessageHolder) viewHolder).bindMessagePair(messages.get(position - 1 < 0 ? 0 : position - 1), messages.get(position));
        } else if (viewHolder instanceof AudioCallMessageHolder) {

            ((AudioCallMessageHolder) viewHolder).bindMessagePair(messages.get(position - 1 < 0 ? 0 : position - 1), messages.get(position));
        }

        // Gift, snap and system holders are checked in separate ifs, outside the chain above.
        if (viewHolder instanceof GiftMessageHolder) {
            ((GiftMessageHolder) viewHolder).bindWithPrevious(messages.get(position - 1 < 0 ? 0 : position - 1), messages.get(position));
        }

        if (viewHolder instanceof MediaMessageHolder) {
            ((MediaMessageHolder) viewHolder).bindMessagePair(messages.get(position - 1 < 0 ? 0 : position - 1), messages.get(position));
        }
        if (viewHolder instanceof SystemMessageHolder) {    //系统
            ((SystemMessageHolder) viewHolder).bindWithPrevious(messages.get(position - 1 < 0 ? 0 : position - 1), messages.get(position));
        }
    }

    /**
     * Empty payloads mean a full bind. Otherwise only the first payload is read and cast to
     * String, as updateMessage sends.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payLoads) {
        if (payLoads.isEmpty()) {
            onBindViewHolder(holder, position);

        } else {
            String payLoad = (String) payLoads.get(0);
            LogUtils.logger.info("onBindViewHolder", "payLoad:" + payLoad);

            // Snap rows rebind their message alone; other MessageViewHolder rows only refresh
            // their status.
            if (holder instanceof MediaMessageHolder) {
                ((MediaMessageHolder) holder).bindMessage(messages.get(position));
            } else if (holder instanceof MessageViewHolder) {
                ((MessageViewHolder) holder).refreshStatus(messages.get(position));
            }

            // System and gift rows are rebound in full with their previous message, whatever the
            // payload.
            if (holder instanceof SystemMessageHolder) {    //系统
                ((SystemMessageHolder) holder).bindWithPrevious(messages.get(position - 1 < 0 ? 0 : position - 1), messages.get(position));
            } else if (holder instanceof GiftMessageHolder) {  //礼物
                ((GiftMessageHolder) holder).bindWithPrevious(messages.get(position - 1 < 0 ? 0 : position - 1), messages.get(position));
            }
        }
    }

    /**
     * Ids are positions, so an item's id changes when rows are inserted or removed above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Does nothing while a call is active; CallChecker receives the string it may show to the
     * user. Otherwise the message is marked read even if playback then toggles off.
     */
    @Override
    public void playAudio(Message message, ImageView imageView) {
        if (CallChecker.isInCall(context,context.getResources().getString(R.string.IM_CurrentlyOnTheCall))) {
            return;
        }

        if (message.getIsRead() != 1) {
            MessageObservable.getInstance(context).markAsRead(message);
        }

        LogUtils.logger.d("JWChatScreenAdapter", "播放音频");
        // The previous player is released before the toggle, so at most one player exists, and
        // currentMessage still names the previous message for the comparison.
        releasePlayer();
        // Tapping the message already playing clears the current message and returns here, which
        // stops playback. After case 0 clears it, the next tap plays again.
        if (!toggleCurrent(message, imageView)) {
            return;
        }
        // The handler receives the player's events; cases 1 and 2 read msg.obj but only case 2
        // acts on it, by starting the icon animation.
        player = new com.shuyu.waveview.AudioPlayer(context, new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        int percent = (int) msg.obj;
                        break;

                    case 2:
                        int status = (int) msg.obj;

                        startAnimation();
                        break;

                    // Case 0 stops the animation and clears playing and the current message and
                    // icon.
                    case 0:
                        stopAnimation();
                        playing = false;
                        clearCurrent();
                        break;

                    // Case -28 stops the animation and pauses through stopPlayback, but keeps the
                    // current message.
                    case -28: {
                        stopAnimation();
                        stopPlayback();
                        break;
                    }
                }
            }
        });
        startPlayback();
    }

    /**
     * Runs only when the current icon's background is an AnimationDrawable.
     */
    public void startAnimation() {
        if (null != currentView && currentView.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) currentView.getBackground()).start();
        }
    }

    /**
     * Ends by setting the icon back to the animation list so the next startAnimation finds an
     * AnimationDrawable.
     */
    public void stopAnimation() {
        if (null == currentView) return;
        if (null != currentView && currentView.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) currentView.getBackground()).stop();
        }
        currentView.setBackgroundResource(R.drawable.chat_voice_icon_white03);
        currentView.setBackgroundResource(R.drawable.chat_audio_animation_list);
    }

    /**
     * Focus is requested only when other music is playing, and audioFocusHeld is set from that
     * check.
     */
    private void startPlayback() {
        audioFocusHeld = AudioFocusManager.getInstance(context).isMusicPlaying();
        if (audioFocusHeld) {
            AudioFocusManager.getInstance(context).requestFocus();
        }

        // Without a current message there is nothing to play, and the new player stays unused.
        if (currentMessage == null) {
            return;
        }

        currentFilePath = currentMessage.getAttachment().getPath();
        LogUtils.logger.d("JWChatScreenAdapter", "filePath:" + currentFilePath);
        // When the path is empty or the file does not exist, the message is handed to the download
        // service if one is running, and playback does not start; playing stays false.
        if (TextUtils.isEmpty(currentFilePath) || !new File(currentFilePath).exists()) {
            // no local file yet, let the download service fetch it
            if (JWDownLoadService.downloader != null) {
                JWDownLoadService.downloader.downloadFile(currentMessage);
            }
            return;
        }

        playing = true;
        player.playUrl(currentFilePath);
    }

    /**
     * Pauses only while playing, and leaves the player allocated.
     */
    private void stopPlayback() {
        currentFilePath = "";
        if (playing) {
            playing = false;
            player.pause();
        }
    }

    public void releasePlayer() {
        stopAnimation();
        if (audioFocusHeld) {
            AudioFocusManager.getInstance(context).abandonFocus();
        }
        // The player is stopped and its reference cleared whether or not it is still playing.
        if (null != player) {
            if (playing) {
                player.pause();
            }
            player.stop();
        }
        player = null;
        playing = false;
    }

    /**
     * Compares by reference. A different message becomes current and returns true; the same
     * message, or null twice, clears both fields and returns false.
     */
    public boolean toggleCurrent(Message message, ImageView imageView) {
        if (currentMessage != message) {
            currentView = imageView;
            currentMessage = message;
            return true;
        } else {
            currentView = null;
            currentMessage = null;
            return false;
        }
    }

    public void clearCurrent() {
        currentMessage = null;
        currentView = null;
    }

    /**
     * Releasing first, then toggleCurrent(null, null), leaves currentMessage and currentView null
     * in both branches.
     */
    public void reset() {
        releasePlayer();
        toggleCurrent(null, null);
    }

    @Override
    public void onImageClick(Message message) {
        LogUtils.logger.info("JWChatScreenAdapter", "显示大图");
        String path = "";
        if (!TextUtils.isEmpty(message.getAttachment().getPath())) {
            File file = new File(message.getAttachment().getPath());
            // A missing or zero-length file falls back to the URL; any other non-empty
            // path is passed on as is. getAttachment() must not return null here.
            if (!file.exists() || file.length() == 0) {
                path = message.getAttachment().getUrl();
            } else {
                path = message.getAttachment().getPath();
            }

        } else {
            path = message.getAttachment().getUrl();
        }

        JWBigImageActivity2.startBigImage(context, path, 0);
    }

    /**
     * The chat activity is told to hide on pause before the image screen is started.
     */
    @Override
    public void openImage(Message message) {
        if (context instanceof JWChatScreenActivity) {
            ((JWChatScreenActivity) context).setPendingHideOnPause(true);
        }
        JWGBigImageActivity.startBigImage(context, message);
    }

    /**
     * A received snap image opens in the same press-to-view screen as one's own.
     */
    @Override
    public void showReceivedImage(Message message) {
        openImage(message);
    }

    /**
     * Forwards the row's reload request to the listener, if one is set.
     */
    @Override
    public void onReload() {
        if (listener != null) {
            listener.onFileRedownload();
        }
    }

    public void setListener(ChatAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented outside the adapter. onMessageRemoved runs after each onDelete that found its
     * message, and onFileRedownload runs on each onReload.
     */
    public interface ChatAdapterListener {

        void onFileRedownload();

        void onMessageRemoved();
    }
}
