package com.telrodor.sensenow.bean;

/**
 * One prop a user owns, as the prop list of the server names it.
 */
public class JWMyPropBean {
    private long propId;

    public long getPropId() {
        return propId;
    }

    @Override
    public String toString() {
        return "JWMyPropBean{" +
                "propId=" + propId +
                '}';
    }
}
