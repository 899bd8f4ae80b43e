/*
 * Lists three Bluetooth link states, each pairing a string key with a memo label; neither field is
 * read here.
 */
package com.telrodor.sensenow.view.video.toys.machine;

public enum BlueToothStatus {
    CONNECTION("connection", "连接"),
    CONNECTION_IN("connection_in" , "连接中"),
    DISCONNECTION("disconnection", "断开连接");

    private String type;
    private String memo;

    private BlueToothStatus(String type, String memo) {
        this.type = type;
        this.memo = memo;
    }
}
