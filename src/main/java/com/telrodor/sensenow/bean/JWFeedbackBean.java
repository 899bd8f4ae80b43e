/*
 * Holds the feedback form's fields as plain settable values, with toString listing them all.
 */
package com.telrodor.sensenow.bean;

/**
 * The feedback form as it is posted: type, reason, the text and the uploaded picture URLs
 * joined by commas.
 */
public class JWFeedbackBean {
    private int type;
    private int reason;
    private String remark;
    /**
     * Held as one string rather than a list: several picture URLs are joined by commas, so two
     * uploads give "a,b".
     */
    private String urls;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    @Override
    public String toString() {
        // The string fields are quoted and the int fields are not.
        return "JWFeedbackBean{" +
                "type=" + type +
                ", reason=" + reason +
                ", remark='" + remark + '\'' +
                ", urls='" + urls + '\'' +
                '}';
    }
}
