package com.telrodor.sensenow.bean;

/**
 * One tag of the config list "Tags": its id and its key (the name is looked up by the key).
 */
public class JWTagsBean {
    private long id;
    private String tag;

    public long getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }
}
