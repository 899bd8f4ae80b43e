/*
 * Answers to an online-interaction request (agreed, refused or still waiting), each with a string
 * key and memo label.
 */
package com.telrodor.sensenow.view.video.toys.machine;

public enum Event {
    AGREE("agree", "同意"),
    REFUSED("refused", "不同意"),
    WAITING("Waiting", "等待中");

    private String type;
    private String memo;

    private Event(String type, String memo) {
        this.type = type;
        this.memo = memo;
    }
}
