/*
 * Turns an outgoing chat Message and the contact it is sent to into a plain Map payload, and works
 * out how many coins a message costs. buildPayload picks a per-type builder from the message type.
 * Each builder fixes the session type, fills the shared fields through fillCommonFields and, for
 * media and calls, copies attachment fields into a nested "attachment" map. fillCommonFields ends
 * by calling getMessageCoin, so every payload carries a msgcoin price. That price comes from the
 * message's friend id, the system config, the current user's gender and whether the friend is
 * matched.
 */
package com.telrodor.sensenow.service.helper;

import android.text.TextUtils;

import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.bean.config.SystemConfig;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;

import java.util.HashMap;
import java.util.Map;

public class MessageHelper {

    /**
     * 构建消息payload
     *
     * @param msgType  对应 ChatMessageType.MessageType
     * @param content  消息文本内容
     * @param message  消息
     * @return 不支持的消息类型返回 null
     */
    public static Map buildPayload(int msgType, String content, Message message, User contact, boolean isBump) {
        // Whisper variants are matched as the base type value plus the WHISPER value. IMG and
        // VIDEO accept that sum, while TEXT, AUDIO and the two call types accept only their own
        // value.
        if (msgType == ChatMessageType.MessageType.TEXT.value()) {
            return buildTextPayload(content, message, contact, isBump);
        } else if (msgType == ChatMessageType.MessageType.IMG.value()
                || msgType == (ChatMessageType.MessageType.IMG.value() + ChatMessageType.MessageType.WHISPER.value())) {
            return buildMessagePayload(message, contact, isBump);
        } else if (msgType == ChatMessageType.MessageType.VOICE_CALL.value()
                || msgType == ChatMessageType.MessageType.FACE_TIME.value()) {
            return buildCallPayload(msgType, message, contact, isBump);
        } else if (msgType == ChatMessageType.MessageType.AUDIO.value()) {
            return buildAudioPayload(message, contact, isBump);
        } else if (msgType == ChatMessageType.MessageType.VIDEO.value()
                || msgType == (ChatMessageType.MessageType.VIDEO.value() + ChatMessageType.MessageType.WHISPER.value())) {
            return buildVideoPayload(message, contact, isBump);
        }
        return null;
    }

    private static Map buildTextPayload(String content, Message message, User contact, boolean isBump) {
        // A session type of 0 on the message falls back to CHAT_ORDINARY, and any other stored
        // value is kept. The other builders below set CHAT_ORDINARY without looking at the
        // message.
        int sessionType = message.getSessiontype() == 0 ? ChatMessageType.SessionType.CHAT_ORDINARY.value() : message.getSessiontype();
        int msgType = ChatMessageType.MessageType.TEXT.value();
        return buildTextBody(sessionType, msgType, message, contact, isBump, content);
    }

    private static Map buildMessagePayload(Message message, User contact, boolean isBump) {
        // The message's own type is kept so that the IMG plus WHISPER sum reaches buildImageBody
        // and adds the keypair field.
        int msgType = message.getMsgtype();
        int sessionType = ChatMessageType.SessionType.CHAT_ORDINARY.value();
        return buildImageBody(sessionType, msgType, message, contact, isBump);
    }

    private static Map buildAudioPayload(Message message, User contact, boolean isBump) {
        // AUDIO is fixed here rather than read from the message; buildPayload routes only the
        // plain AUDIO value to this method.
        int msgType = ChatMessageType.MessageType.AUDIO.value();
        int sessionType = ChatMessageType.SessionType.CHAT_ORDINARY.value();
        return buildVoiceBody(sessionType, msgType, message, contact, isBump);
    }

    private static Map buildVideoPayload(Message message, User contact, boolean isBump) {
        // As with images, the message's own type is passed on so the VIDEO plus WHISPER sum adds a
        // keypair in buildVideoBody.
        int msgType = message.getMsgtype();
        int sessionType = ChatMessageType.SessionType.CHAT_ORDINARY.value();
        return buildVideoBody(sessionType, msgType, message, contact, isBump);
    }

    /**
     * msgType is passed through, so the call body records whether it was VOICE_CALL or FACE_TIME.
     */
    private static Map buildCallPayload(int msgType, Message message, User contact, boolean isBump) {
        int sessionType = ChatMessageType.SessionType.CHAT_ORDINARY.value();
        return buildCallBody(sessionType, msgType, message, contact, isBump);
    }

    /**
     * 文本payload
     */
    private static Map buildTextBody(int sessionType, int msgType, Message message, User contact, boolean isBump, String content) {
        // Text payloads have no attachment map, only content plus the common fields.
        Map body = new HashMap();
        body.put("content", content);
        fillCommonFields(body, sessionType, msgType, message, contact, isBump);
        return body;
    }

    /**
     * 图片payload
     */
    private static Map buildImageBody(int sessionType, int msgType, Message message, User contact, boolean isBump) {
        // Every builder except the text one reads message.getAttachment() directly, so the
        // attachment must be non-null. Its values are copied as they are, nulls included.
        Map body = new HashMap();
        fillCommonFields(body, sessionType, msgType, message, contact, isBump);
        Map attachment = new HashMap();

        attachment.put("url", message.getAttachment().getUrl());
        attachment.put("duration", message.getAttachment().getDuration());
        attachment.put("thumbnail", message.getAttachment().getThumbnail());
        attachment.put("height", message.getAttachment().getHeight());
        attachment.put("width", message.getAttachment().getWidth());

        // Only the IMG plus WHISPER type adds the attachment keypair; a plain IMG payload has no
        // keypair key.
        if (msgType == (ChatMessageType.MessageType.IMG.value() + ChatMessageType.MessageType.WHISPER.value())) {
            attachment.put("keypair", message.getAttachment().getKeypair());
        }
        body.put("attachment", attachment);
        return body;
    }

    /**
     * 语音payload
     */
    private static Map buildVoiceBody(int sessionType, int msgType, Message message, User contact, boolean isBump) {
        Map body = new HashMap();
        fillCommonFields(body, sessionType, msgType, message, contact, isBump);
        Map attachment = new HashMap();
        // Voice attachments carry only duration and URL, with no thumbnail or size.
        attachment.put("duration", message.getAttachment().getDuration());
        attachment.put("url", message.getAttachment().getUrl());
        body.put("attachment", attachment);
        return body;
    }

    /**
     * 视频payload
     */
    private static Map buildVideoBody(int sessionType, int msgType, Message message, User contact, boolean isBump) {
        Map body = new HashMap();
        fillCommonFields(body, sessionType, msgType, message, contact, isBump);
        Map attachment = new HashMap();

        attachment.put("duration", message.getAttachment().getDuration());
        attachment.put("url", message.getAttachment().getUrl());
        attachment.put("thumbnail", message.getAttachment().getThumbnail());
        attachment.put("height", message.getAttachment().getHeight());
        attachment.put("width", message.getAttachment().getWidth());

        // Only the VIDEO plus WHISPER type adds the keypair; plain VIDEO payloads omit it.
        if (msgType == (ChatMessageType.MessageType.VIDEO.value() + ChatMessageType.MessageType.WHISPER.value())) {
            attachment.put("keypair", message.getAttachment().getKeypair());
        }
        body.put("attachment", attachment);
        return body;
    }

    /**
     * 通话payload
     */
    private static Map buildCallBody(int sessionType, int msgType, Message message, User contact, boolean isBump) {
        Map body = new HashMap();
        fillCommonFields(body, sessionType, msgType, message, contact, isBump);
        Map attachment = new HashMap();
        attachment.put("roomURL", message.getAttachment().getRoomURL());
        attachment.put("roomid", message.getAttachment().getRoomid());
        attachment.put("cameraOff", message.getAttachment().isCameraOff());
        attachment.put("attachstate", message.getAttachment().getAttachstate());
        // Unlike images and video, call payloads include keypair whatever the call type.
        attachment.put("keypair", message.getAttachment().getKeypair());
        attachment.put("sdkVersion", message.getAttachment().getSdkVersion());

        body.put("attachment", attachment);
        return body;
    }

    /** 公用字段 */
    private static void fillCommonFields(Map body,
                                         int sessionType, int msgType,
                                         Message message, User contact, boolean isBump) {
        body.put("sessiontype", sessionType);
        body.put("msgtype", msgType);
        body.put("nickname", contact.getNickname());
        body.put("avatar", contact.getAvatar());
        body.put("signature", contact.getInstr());
        body.put("msgid", message.getMsgid());
        body.put("friend", contact.getId());
        // snap is sent as the number 1 or 0 rather than a boolean.
        body.put("snap", isBump ? 1 : 0);
        body.put("timestamp", message.getTimestamp());
        // The price is looked up with message.getFriendId(), while the friend field above comes
        // from contact.getId().
        body.put("msgcoin", getMessageCoin(message.getFriendId(), message));
    }

    /**
     * 获取当前消息类型收费金额
     */
    public static int getCoinByType(long userId, int msgType) {
        // Only msgtype is set on this new Message. For individually priced types, the result is
        // the msgcoin of a freshly constructed Message.
        Message message = new Message();
        message.setMsgtype(msgType);
        return getMessageCoin(userId, message);
    }

    /**
     * 获取当前消息的收费金额
     */
    public static int getMessageCoin(long userId, Message message) {
        // Checks run in order and the first one that decides returns. The order is: unpaid types,
        // the user id being our own, a missing or zero config price, the gender rule, then the
        // friend-free rule. Example: chat_msg_coin "5", chat_fee_gender "0" and chat_friend_free
        // "true" give 0 for a matched user and 5 for anyone else.
        if (!ChatMessageType.MessageType.isNeedCoin(message.getMsgtype())) {

            //单独付费的消息类型使用消息自带的金币数
            if (ChatMessageType.MessageType.isIndividualPayCoin(message.getMsgtype())) {
                return message.getMsgcoin();
            }

            return 0;
        }

        //查看对方是不是自己
        String myId = ManagerProvider.getConfigManager(JWApplication.getAppContext()).getMyUserId();
        if (!TextUtils.isEmpty(myId)) {
            try {
                // A non-numeric stored id makes Long.valueOf throw. The exception is printed and
                // ignored, so pricing goes on as if the ids differ.
                if (userId == Long.valueOf(myId)) {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Pricing reads the system config stored under key 1. Once chat_msg_coin is present it
        // must be numeric text, because the Integer.valueOf below has no catch.
        SystemConfig config = ManagerProvider.getConfigManager(JWApplication.getAppContext()).getSystemConfig(1);
        if (TextUtils.isEmpty(config.getChat_msg_coin())) {
            LogUtils.logger.info("MessageHelper", "config 不存在chat_msg_coin字段,不收费");
            return 0;
        }

        int msgCoin = Integer.valueOf(config.getChat_msg_coin());
        if (msgCoin == 0) {
            LogUtils.logger.info("MessageHelper", "config chat_msg_coin字段为0,不收费");
            return 0;
        }

        if (TextUtils.isEmpty(config.getChat_fee_gender())) {
            LogUtils.logger.info("MessageHelper", "config 不存在Chat_fee_gender字段,收费为:" + msgCoin);
            return msgCoin;
        }

        // A fee gender of 0 charges everyone; any other value charges only a current user whose
        // gender equals it. Example: fee gender "2" with a current user of gender 1 returns 0.
        int fee_gender = Integer.valueOf(config.getChat_fee_gender());
        if (fee_gender != 0) {
            if (fee_gender != UserCache.getCurrentUser().getGender()) {
                LogUtils.logger.info("MessageHelper", "因为性别不扣费");
                return 0;
            }
        }

        if (TextUtils.isEmpty(config.getChat_friend_free())) {
            LogUtils.logger.info("MessageHelper", "config 不存在Chat_friend_free字段,收费为:" + msgCoin);
            return msgCoin;
        }

        // Only the exact string "true" turns on free chat with matched users; any other value,
        // such as "TRUE" or "1", charges msgCoin.
        if (!"true".equals(config.getChat_friend_free())) {
            LogUtils.logger.info("MessageHelper", "Chat_friend_free字段为false,收费为:" + msgCoin);
            return msgCoin;
        }

        //判断是不是好友
        if (MatchUtils.isMatched(userId)) {
            LogUtils.logger.info("MessageHelper", "是好友,不扣费");
            return 0;
        }

        // Reached only when friend-free is on and the user is not matched.
        return msgCoin;
    }


}
