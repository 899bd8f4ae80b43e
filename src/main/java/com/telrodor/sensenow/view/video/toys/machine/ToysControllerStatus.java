/*
 * Names the states the toy-controller machine moves through: initial, device connected, request
 * pending, online and the two operation panels. Each constant holds a string key and a memo label,
 * and the machine logs the memo whenever its state changes.
 */
package com.telrodor.sensenow.view.video.toys.machine;

public enum ToysControllerStatus {

    INIT("init", "初始状态"),
    CONNECTION_DEVICE_ME("connection_device_me", "自己已连接设备"),
    CONNECTION_DEVICE_OTHER("connection_device_other", "对方已连接设备"),
    REQUEST_ONLINE_ME("request_online_me", "自己联机互动请求中"),
    REQUEST_ONLINE_OTHER("request_online_other", "对方联机互动请求中"),
    ONLINE("online" , "联机互动成功"),
    OPERATION_MAN("Operation_man", "操控面板男"),
    OPERATION_WOMAN("Operation_woman", "操控面板女");

    private String type;
    private String memo;

    private ToysControllerStatus(String type, String memo) {
        this.type = type;
        this.memo = memo;
    }

    public String getType() {
        return type;
    }

    /**
     * These setters change the shared enum constant itself, so a new value is seen everywhere that
     * constant is used.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
