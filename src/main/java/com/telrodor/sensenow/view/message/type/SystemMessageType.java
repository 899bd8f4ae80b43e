/*
 * Holds the integer codes used for system messages. ReasonType gives a name to each reason code,
 * and its two checks test a raw int code against fixed sets of those constants.
 * VideoCallCoinStatus and VideoCallCoinResult map call states and outcomes to ints. Callers
 * compare raw ints with value(), because no lookup from an int to a constant exists here.
 */
package com.telrodor.sensenow.view.message.type;

public interface SystemMessageType {
    /**
     * Every code in this enum is distinct, so a code matches at most one constant. The declaration
     * order does not follow the numbers, so ordinal() must not stand in for a code.
     */
    enum ReasonType{
        AUTO_ROBOT_MSG(100000),
        SYSTEM_GRANT(100001),
        SYSTEM_COMPENSATION(100002),
        /**
         * 赠送道具
         */
        SYSTEM_GRANT_ITEM(100003),
        SYSTEM_SETTLEMENT_GRANT(100004),
        PURCHASE_COIN(100010),
        /**
         * 购买会员
         */
        PURCHASE_MEMBERSHIP(100021),
        /**
         * 提现
         */
        WITHDRAWALS(100101),
        /**
         * 兑换虚拟货币
         */
        EXCHANGE_COIN(100110),
        /**
         * 注册奖励
         */
        REGISTER_REWARD(100201),
        /**
         * 充值奖励
         */
        PURCHASE_REWARD(100210),
        ACTIVITY_REWARD(100220),
        /**
         * 等级奖励
         */
        LEVEL_REWARD(100230),
        /**
         *  反馈奖励
         */
        FEEDBACK_REWARD(100240),
        REPORT_REWARD(100250),
        ACCOUNT_STATUS_CHANGE(100901),

        /**
         * 购买道具的系统提示
         */
        BUY_ITEM(200101),
        /**
         * 赠送道具消息
         */
        GIVE_ITEM(200110),
        /**
         * 接收道具消息
         */
        RECEIVE_ITEM(200120),
        REFUSE_ITEM(200130),
        /**
         * 道具赠送过期
         */
        TIMEOUT_ITEM(200140),
        /**
         *  视频发起
         */
        CALL_VIDEO(200201),
        /**
         *  视频被叫接听
         */
        ANSWER_VIDEO(200202),
        /**
         *  声音发起
         */
        CALL_VOICE(200211),
        /**
         *  声音被叫接听
         */
        ANSWER_VOICE(200212),

        CHAT_CALL_COIN(200301),
        CHAT_CALL_DIAMOND(200302),

        /**
         * 关注匹配
         */
        FOLLOW_MATCH(300101),
        /**
         * 取消关注
         */
        FOLLOW_REMOVE(300102),
        /**
         * 审核用户
         */
        VERIFY_USER(300201),
        /**
         * 审核头像
         */
        VERIFY_GAVATAR(300210),

        /**
         * 添加至黑名单
         */
        BLACKLIST_ADD(300301),
        /**
         * 从黑名单移除
         */
        BLACKLIST_REMOVE(300302),
        ACTIVITY_TASK(400101),

        /**
         * 商店消息
         */
        STROE_NOTIFY(500101),
        /**
         * 反馈回复消息
         */
        FEEDBACK_REPLY(909110),
        /**
         *  欢迎新用户
         */
        NEW_USER(909900),
        /**
         * From here on the constants are not in numeric order. For example, 100120 comes after
         * 909900, and 200150 comes after 200422.
         */
        AGENT_BROKERAGE(100120),
        ACTIVITY_SHARE_REWARD(100221),
        ACTIVITY_TASK_REWARD(100222),
        AGENT_REWARD(100260),
	 SNAPCHAT_DIAMOND(200403),//阅后即焚钻石
        CHAT_MSG_DIAMOND(200422),//私照消息钻石
        HEART_GIFT_DIAMOND(200150),
        CHAT_CALL_UNFREEZE_COIN(200303),
        SNAPCHAT_COIN(200401),
        SNAPCHAT_COIN_RETURN(200402),
	CHAT_MSG_COIN(200421),//私照消息金币
        /**
         * 声音和视频解锁
         */
        VOICE_VIDEO_UNLOCK(999999),
        /**
         * The semicolon on its own line below ends the constant list. New constants go before it,
         * with a comma after this one.
         */
        ACTIVITY_RANKING_REWARD(100223)

        ;

        /**
         * The code that each constant carries, set only by the constructor.
         */
        private int type;
        private ReasonType(int t){
            type = t;
        }

        /**
         * Returns the raw code that incoming messages are compared against.
         */
        public int value() {
            return type;
        }

        /**
         * This is an instance method, but it never reads its own constant, so any constant can
         * call it, e.g. BUY_ITEM.isNeedProcessing(code). It returns true for exactly seven codes:
         * BUY_ITEM, GIVE_ITEM, RECEIVE_ITEM, REFUSE_ITEM, TIMEOUT_ITEM, VERIFY_USER and
         * ACTIVITY_TASK. Any other int gives false, including unknown codes.
         */
        public boolean isNeedProcessing(int reason){

            if (reason == BUY_ITEM.value())
            {
                return true;
            }
            if (reason == GIVE_ITEM.value())
            {
                return true;
            }
            if (reason == RECEIVE_ITEM.value())
            {
                return true;
            }
            if (reason == REFUSE_ITEM.value())
            {
                return true;
            }
            if (reason == TIMEOUT_ITEM.value())
            {
                return true;
            }
            if (reason == VERIFY_USER.value()) {
                return true;
            }
            if (reason == ACTIVITY_TASK.value()) {
                return true;
            }

            return false;
        }

        /**
         * Returns true for a fixed set of 23 codes and false for everything else. For example,
         * 100101 (WITHDRAWALS) gives true and 200101 (BUY_ITEM) gives false. TIMEOUT_ITEM,
         * REFUSE_ITEM, RECEIVE_ITEM, ACTIVITY_TASK and VERIFY_USER pass both checks. A new
         * constant passes neither check until it is added to them.
         */
        public static boolean isShowSystem(int reason) {
            if (reason == TIMEOUT_ITEM.value())
            {
                return true;
            }
            if (reason == REFUSE_ITEM.value())
            {
                return true;
            }
            if (reason == RECEIVE_ITEM.value())
            {
                return true;
            }
            if (reason == CHAT_CALL_COIN.value())
            {
                return true;
            }
            if (reason == CHAT_CALL_DIAMOND.value())
            {
                return true;
            }
            if (reason == PURCHASE_COIN.value()) {
                return true;
            }
            if (reason == PURCHASE_MEMBERSHIP.value()) {
                return true;
            }
            if (reason == PURCHASE_REWARD.value()) {
                return true;
            }
            if (reason == SYSTEM_GRANT.value()) {
                return true;
            }
            if (reason == WITHDRAWALS.value()) {
                return true;
            }
            if (reason == EXCHANGE_COIN.value()) {
                return true;
            }
            if (reason == SYSTEM_GRANT_ITEM.value()) {
                return true;
            }
            if (reason == SYSTEM_COMPENSATION.value()) {
                return true;
            }
            if (reason == REGISTER_REWARD.value()) {
                return true;
            }
            if (reason == ACTIVITY_REWARD.value()) {
                return true;
            }
            if (reason == FEEDBACK_REWARD.value()) {
                return true;
            }
            if (reason == ACTIVITY_TASK.value()) {
                return true;
            }
            if (reason == LEVEL_REWARD.value()) {
                return true;
            }

            if (reason == NEW_USER.value()) {
                return true;
            }
            if (reason == VERIFY_GAVATAR.value()) {
                return true;
            }
            if (reason == VOICE_VIDEO_UNLOCK.value()) {
                return true;
            }
            if (reason == ACTIVITY_RANKING_REWARD.value()) {
                return true;
            }
            if (reason == VERIFY_USER.value()) {
                return true;
            }
            return false;
        }

    }

    /**
     * The codes are 0, 1 and 3. No constant has the code 2, so a raw 2 matches none of them.
     */
    public enum VideoCallCoinStatus{
        WAIT(0),//等待
        ING(1),//通话中
        END(3);

        private int value;
        VideoCallCoinStatus(int v) {
            value = v;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Maps the outcome of a paid call to 0 or 1.
     */
    public enum VideoCallCoinResult{
        FAILURE(0),//失败
        SUCCESSFUL(1),//成功
        ;

        private int value;
        VideoCallCoinResult(int v) {
            value = v;
        }

        public int value() {
            return value;
        }
    }
}
