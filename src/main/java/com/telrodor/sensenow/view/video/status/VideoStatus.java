/*
 * Lists the states of a video call, each with a lowercase type key and a readable memo. The type
 * has no getter. The memo can be replaced at runtime through setMemo.
 */
package com.telrodor.sensenow.view.video.status;

/**
 * @className:VideoStatus
 * @classDescription: 通话状态枚举
 */
public enum VideoStatus {
    /**
     * 初始状态
     */
    INIT("init", "初始状态"),
    /**
     * 主动呼叫
     */
    WAITING_CALL("waiting_call", "主动呼叫"),
    /**
     * 等待接听
     */
    WAITING_ANSWER("waiting_answer", "等待接听"),
    /**
     * 拒绝
     */
    WAITING_REFUSED("waiting_refused", "拒绝"),
    /**
     * 未接听
     */
    WAITING_MISSED("waiting_missed", "未接听"),
    /**
     * 对方忙
     */
    WAITING_BUSY("waiting_busy", "对方忙"),
    /**
     * 取消
     */
    WAITING_CANCEL("waiting_cancel", "取消"),
    /**
     * 通话
     */
    ONLINE("online", "通话"),
    /**
     * 自己挂断
     */
    HANG_UP_ME("hang_up_me", "自己挂断"),
    /**
     * 对方挂断
     */
    HANG_UP_OTHER("hang_up_other", "对方挂断"),
    /**
     * 通话结束
     */
    OVER("over", "通话结束"),

    /**
     * 挂断超时通话结束
     */
    OVER_TIME_OUT("over_time_out", "挂断超时通话结束"),
    ;
    private String type;
    private String memo;

    VideoStatus(String type, String memo) {
        this.type = type;
        this.memo = memo;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * Enum constants are single shared instances, so a memo changed here is seen by every user of
     * that constant for the rest of the process.
     */
    public void setMemo(String memo) {
        this.memo = memo;
    }
}
