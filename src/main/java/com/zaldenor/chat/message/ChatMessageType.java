/*
 * Groups the integer codes used for chat sessions, message kinds, status flags, call states, audio
 * states and call types as enums inside one interface. Each enum stores its code and exposes it
 * through value() or getValue(), and static helpers test raw ints against those codes without
 * converting them to constants. Only AVChatType.typeOfValue maps a code back to an enum constant.
 */
package com.zaldenor.chat.message;

public interface ChatMessageType {

    public enum SessionType {
        CHAT_ORDINARY(11), //普通聊天
        CHAT_SERVICE(12), //客服
        CHAT_SAY_HELLO(13), //一对一发送的同一条消息
        SYSTEM_NOTICE(21), //系统消息类型
        SYSTEM_SILENT(22),  //暂时留着
        SYSTEM_TRANSACTION(23), //暂时留着
        SYSTEM_THROUGH(24), //透传消息
        SYSTEM_LIFT_MATCH(21001), //解除配对的系统消息
        SYSTEM_REFUSE_PRESENT(21002), //拒绝礼物的系统消息
        SYSTEM_MATCH_EACH_OTHER(22001), //配对成功的系统消息
        SYSTEM_SEND_GIFT(22002), //送礼物的系统消息
        SYSTEM_FOLLOW_REMOVE(23001); //关注移除，从粉丝列表移除，目前只是对方粉丝列表会收到

        private int type;

        /**
         * True only for 11, 12 and 13.
         */
        public static boolean isOrdinaryType(int type) {
            return type == CHAT_ORDINARY.value() ||
                    type == CHAT_SERVICE.value() ||
                    type == CHAT_SAY_HELLO.value();
        }

        // 是否是送礼物系统消息
        public static boolean isGiftType(int type) {
            return type == SYSTEM_SEND_GIFT.type;
        }

        SessionType(int value) {
            type = value;
        }

        public int value() {
            return type;
        }
    }

    public enum MessageType {
        TEXT(1), //文字消息
        IMG(2),  //图片消息
        VIDEO(3),// 预留视频消息
        AUDIO(4), //预留音频消息
        ACTION(5), //内部跳转消息
        VOICE_CALL(6), //音频聊天消息
        FACE_TIME(7), //视频聊天消息
        LOCATION(8), //地理位置
        WHISPER(10); //私密消息

        private int type;

        public static boolean isVoiceCall(int type) {
            return type == VOICE_CALL.type;
        }

        public static boolean isVideoCall(int type) {
            return type == FACE_TIME.type;
        }

        /**
         * Whisper media are coded as sums, WHISPER + IMG = 12 and WHISPER + VIDEO = 13; LOCATION
         * (8) and plain WHISPER (10) return false.
         */
        public static boolean isCurrentVersionMessage(int type) {
            return type == TEXT.type ||
                    type == IMG.type ||
                    type == VIDEO.type ||
                    type == AUDIO.type ||
                    type == ACTION.type ||
                    type == VOICE_CALL.type ||
                    type == WHISPER.type + IMG.type ||
                    type == WHISPER.type + VIDEO.type ||
                    type == FACE_TIME.type;
        }

        /**
         * Anything not listed returns true, including unknown codes: 1, 2, 10 and 99 all need
         * coin.
         */
        public static boolean isNeedCoin(int type) {
            if (type == ACTION.type) return false;
            if (type == VOICE_CALL.type) return false;
            if (type == FACE_TIME.type) return false;
            if (type == LOCATION.type) return false;
            if (type == WHISPER.type + IMG.type) return false;
            if (type == WHISPER.type + VIDEO.type) return false;
            return true;
        }

        /**
         * True only for the whisper sums 12 and 13.
         */
        public static boolean isIndividualPayCoin(int type) {
            if (type == WHISPER.type + IMG.type) return true;
            if (type == WHISPER.type + VIDEO.type) return true;
            return false;
        }

        MessageType(int value) {
            type = value;
        }

        public int value() {
            return type;
        }
    }

    /**
     * Several constants share codes: value() is 1 for SNAP, SUCCESS, IN and ISREAD and 0 for
     * UNSNAP, OUT, SENDING and UNREAD, so a code alone does not tell which constant it came from.
     */
    public enum MessageStatus {
        SNAP(1), //已查看消息会销毁
        UNSNAP(0), //未查看消息会销毁
        SUCCESS(1),
        FAIL(5),
        OUT(0),
        IN(1),
        ISREAD(1),
        SENDING(0),
        UNREAD(0);

        private int type;

        MessageStatus(int type) {
            this.type = type;
        }

        public int value() {
            return type;
        }
    }

    public enum AttachState {
        Refused(0), // 已拒接
        Request(1),//请求呼叫
        Busy(2),//对方占线
        HangUp(3),//会话结束（双方都有可能出），计费点
        CANCEL(4), //已取消(取消），扣费点
        Missed(5), //未接听
        ANSWE(6),//对方已接听（仅出现于呼叫者端）
        NET_ERROR(7);//网络异常

        private int type;

        AttachState(int type) {
            this.type = type;
        }

        public int value() {
            return type;
        }

        public static boolean isRequestValue(int value) {
            return value == Request.type;
        }

        /**
         * True for 4 (CANCEL) or 3 (HangUp).
         */
        public static boolean isEndCallValue(int value) {
            return value == CANCEL.type || value == HangUp.type;
        }

        /**
         * True for 1 (Request) or 6 (ANSWE).
         */
        public static boolean isNormalHangUp(int value) {
            return value == Request.type || value == ANSWE.type;
        }
    }

    /**
     * Codes 0 to 5 match AttachState's, while 6 and 7 mean camera or mode changes here instead of
     * ANSWE and NET_ERROR.
     */
    public enum AVChatState {
        refused(0),
        request(1),
        busy(2),
        hangup(3),
        cancel(4),//已取消（取消），扣费点
        missed(5), //未接听
        switch_video(6),//切换为视频聊天
        switch_audio(7),//切换为音频聊天
        close_camera(8),//视频聊天中，关闭了摄像头
        open_camera(9);//视频聊天中，打开了摄像头

        private int value;

        AVChatState(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }


    public enum AudioState {
        transferring(0), // 音频转码中
        transferred(1),  // 音频转码失败
        read(2),  //音频读取ing，读取失败
        unread(3),//  未读语音的状态
        fail(5);

        private int value;

        AudioState(int value) {
            this.value = value;
        }

        public final int value() {
            return value;
        }
    }



    /**
     * AUDIO and VIDEO use the same codes, 6 and 7, as MessageType.VOICE_CALL and FACE_TIME.
     */
    public enum AVChatType {
        UNKNOWN(-1),
        AUDIO(6),
        VIDEO(7),;

        private int value;

        public static boolean isAVChat(int type) {
            return type == AUDIO.getValue() || type == VIDEO.getValue();
        }

        AVChatType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /**
         * Scans values() in order; a code with no match, such as 8, returns UNKNOWN rather than
         * null.
         */
        public static AVChatType typeOfValue(int value) {
            AVChatType[] chatTypes = AVChatType.values();
            for (AVChatType type : chatTypes) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }



}
