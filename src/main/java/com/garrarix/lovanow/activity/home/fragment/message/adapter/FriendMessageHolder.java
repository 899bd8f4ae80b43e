/*
 * Renders one chat conversation row from a stored Message: nickname, last-message time, a preview
 * of the last message, a background for pinned rows and an unread marker. Profile details come
 * from the local user store. On a miss, loadUserInfo fetches the user over HTTP, saves it locally
 * and binds it if the row still shows that friend. boundFriendId ties the async reply to the
 * holder, since rows are recycled while requests are in flight.
 */
package com.garrarix.lovanow.activity.home.fragment.message.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.utils.GiftUtils;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initViews runs from the BaseMessageHolder constructor, before this class's field initializers.
 * The view fields have none, so an initializer added to one of them would overwrite what initViews
 * assigned.
 */
class FriendMessageHolder extends BaseMessageHolder {

    ImageView avatarView;
    //user name
    TextView nicknameView;
    //user female
    LinearLayout femaleLayout;
    //user female age
    TextView femaleAgeView;
    //user male
    LinearLayout maleLayout;
    //user male age
    TextView maleAgeView;
    //chat content view
    TextView messageView;
    //chat time
    TextView timeView;
    //user video/voice icon view
    ImageView videoVoiceIcon;
    //has new message
    ImageView newMessageIcon;
    //friend id of the conversation this row currently shows
    private long boundFriendId;


    public FriendMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        avatarView = itemView.findViewById(R.id.iv_avatar);
        nicknameView = itemView.findViewById(R.id.tv_nickname);
        messageView = itemView.findViewById(R.id.tv_message);
        timeView = itemView.findViewById(R.id.tv_time);
        femaleLayout = (LinearLayout) itemView.findViewById(R.id.ll_nv);
        femaleAgeView = itemView.findViewById(R.id.tv_age_nv);
        maleLayout = (LinearLayout) itemView.findViewById(R.id.ll_nan);
        maleAgeView = itemView.findViewById(R.id.tv_age_nan);
        videoVoiceIcon = itemView.findViewById(R.id.iv_video_voice_img);
        newMessageIcon = itemView.findViewById(R.id.iv_new_message);
        nicknameView.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Semibold.otf"));
    }

    public void bind(Object data) {
        // Anything other than a Message is ignored, and the row keeps its current contents.
        if (!(data instanceof Message)) {
            return;
        }
        Message message = (Message) data;
        boundFriendId = message.getFriendId();
        LogUtils.logger.debug("TAG", "message:" + message.toString());
        // The message's nickname is shown first; bindUser later replaces it with the stored user's
        // nickname.
        nicknameView.setText(message.getNickname());

        // A timestamp of 0 leaves the time text as it was.
        if (message.getTimestamp() != 0) {
            timeView.setText(DateUtils.formatMessageTime(message.getTimestamp(), false, itemView.getContext()));
        }

        bindMessageContent(message);

        // Local lookup first. On a miss, the profile fields stay as they were until the network
        // reply arrives.
        User user = ManagerProvider.getUserManager(JWApplication.getAppContext()).getUser(message.getFriendId());

        if (user != null) {
            bindUser(user);
        } else {
            loadUserInfo(message.getFriendId());
        }

        // A non-zero top time marks a pinned conversation and selects the alternative background.
        if (message.getTopMessageTime() != 0) {
            itemView.setBackgroundResource(R.drawable.list_selector_bg_2);
        } else {
            itemView.setBackgroundResource(R.drawable.list_selector_bg);
        }

        // 2 marks an unread message
        if (message.getIsRead() == 2) {
            newMessageIcon.setVisibility(View.VISIBLE);
        } else {
            newMessageIcon.setVisibility(View.GONE);
        }

    }

    /**
     * according message content type,fill the view
     */
    public void bindMessageContent(Message message) {

        String content = "";

        // Ordinary chats show a placeholder text for media and call types and the raw content
        // otherwise. Whisper types are recognised as the sum of an image or video type value and
        // the whisper value.
        if (message.getSessiontype() == ChatMessageType.SessionType.CHAT_ORDINARY.value()) {

            if (message.getMsgtype() == ChatMessageType.MessageType.IMG.value()) {
                content = itemView.getContext().getString(R.string.Msg_photo);
            } else if (message.getMsgtype() == ChatMessageType.MessageType.VIDEO.value()) {
                content = itemView.getContext().getString(R.string.Msg_video);
            } else if (message.getMsgtype() == ChatMessageType.MessageType.AUDIO.value()) {
                content = itemView.getContext().getString(R.string.Msg_Audio);
            } else if (message.getMsgtype() == ChatMessageType.MessageType.VOICE_CALL.value()) {
                content = itemView.getContext().getString(R.string.Msg_voice_call);
            } else if (message.getMsgtype() == ChatMessageType.MessageType.FACE_TIME.value()) {
                content = itemView.getContext().getString(R.string.Msg_video_call);
            } else if (message.getMsgtype() == ChatMessageType.MessageType.IMG.value() + ChatMessageType.MessageType.WHISPER.value() || message.getMsgtype() == ChatMessageType.MessageType.VIDEO.value() + ChatMessageType.MessageType.WHISPER.value()) {
                content = itemView.getContext().getString(R.string.whisper);
            } else {
                content = message.getContent();
            }

        } else {

            // Gift messages are drawn into messageView by GiftUtils; returning here keeps the
            // final setText from overwriting that span.
            if (message.getSessiontype() == ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value()) {
                GiftUtils.getInstance().appendGiftSpan(message.getContent(), message.getDirect(), itemView.getContext(), messageView);
                return;
            } else {
                //System information or whisper
                content = itemView.getContext().getString(R.string.Msg_system);
                // Any other non-ordinary session shows the system text unless its type is one of
                // the whisper sums.
                if (message.getMsgtype() == ChatMessageType.MessageType.IMG.value() + ChatMessageType.MessageType.WHISPER.value() || message.getMsgtype() == ChatMessageType.MessageType.VIDEO.value() + ChatMessageType.MessageType.WHISPER.value()) {
                    content = itemView.getContext().getString(R.string.whisper);
                }

            }

        }

        messageView.setText(content);

    }

    /**
     * bind user data
     */
    public void bindUser(User user) {

        // Age starts as the unknown text and keeps it when the birthday is empty or getAge throws;
        // a null user changes nothing.
        String age = itemView.getContext().getResources().getString(R.string.unknown);
        if (user != null) {
            String birth = user.getBirthday();
            try {
                if (!TextUtils.isEmpty(birth)) {
                    age = "" + DateUtils.getAge(user.getBirthday());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(age)) {
                // Gender 1 shows the male badge; any other value shows the female badge.
                if (user.getGender() == 1) {
                    femaleLayout.setVisibility(View.GONE);
                    maleLayout.setVisibility(View.VISIBLE);
                    maleAgeView.setText(age);
                } else {
                    femaleLayout.setVisibility(View.VISIBLE);
                    maleLayout.setVisibility(View.GONE);
                    femaleAgeView.setText(age);
                }
            }

            // The stored User is wrapped in a JWUserBean only to run the blocked check, which
            // picks the circular blocked placeholder over the avatar.
            if (UserStatusHelper.isUserSystemBlocked(new JWUserBean(user))) {
                GlideUtils.loadCircleBlockedImage(itemView.getContext(), avatarView);
            } else {
                GlideUtils.loadUserAvatar(itemView.getContext(), user, avatarView);
            }
            nicknameView.setText(user.getNickname());

        }
    }

    /**
     * not find local user, load from network
     */
    public void loadUserInfo(long userId) {

        // The user id is appended to the user URL, and the request is tagged userInfo.
        HttpHelper.getJson(ApiUrls.getUserIdUrl() + userId, "userInfo", new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // If the body is not JSON or has no "rst", userJson stays empty. Gson then returns
                // null, and nothing is saved or bound.
                String userJson = "";
                try {
                    JSONObject json = new JSONObject(response.body().toString());
                    userJson = json.getString("rst");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                User user = GsonHolder.getGson().fromJson(userJson, User.class);
                // Saving lets the next bind of this friend find the user locally and skip the
                // request.
                if (user != null) {
                    ManagerProvider.getUserManager(JWApplication.getAppContext()).saveUser(user);
                    // The holder may have been rebound to another friend while the request ran.
                    // Binding only on a matching id keeps that other row's profile intact.
                    if (boundFriendId == userId) {
                        bindUser(user);
                    }
                }
            }
        });
    }

}
