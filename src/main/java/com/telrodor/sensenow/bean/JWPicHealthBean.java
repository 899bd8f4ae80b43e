package com.telrodor.sensenow.bean;

/**
 * The check of an uploaded photo: the number of faces found and the health score.
 */
public class JWPicHealthBean {
    private int face;
    private double health;

    public int getFace() {
        return face;
    }

    public double getHealth() {
        return health;
    }
}
