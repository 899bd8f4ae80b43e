/*
 * Holds one photo verification record, in which only status can be changed after it is built.
 */
package com.telrodor.sensenow.bean;

/**
 * One photo verification of the account: its id, status and the photo.
 */
public class JWVerifyBean {
    private String id;
    private int status;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The one setter, so the id and imageUrl stay as they were loaded.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        // The id and imageUrl are quoted, status is not.
        return "JWVerifyBean{" +
                "id='" + id + '\'' +
                ", status=" + status +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
