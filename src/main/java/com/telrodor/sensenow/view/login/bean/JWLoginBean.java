/*
 * Holds the fields of a login result: a token and four integer flags, with getters and setters and
 * a toString that prints every field except the constant LOCKED_TAG.
 */
package com.telrodor.sensenow.view.login.bean;

public class JWLoginBean {

    String token;

    final int LOCKED_TAG = 0;
    int perfect;
    int locked;

    int safemode;

    int protection;



    @Override
    public String toString() {
        return "JWLoginBean{" +
                "token='" + token + '\'' +
                ", perfect=" + perfect +
                ", locked=" + locked +
                ", safemode=" + safemode +
                ", protection=" + protection +
                '}';
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getPerfect() {
        return perfect;
    }

    public void setPerfect(int perfect) {
        this.perfect = perfect;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    /**
     * True when locked equals LOCKED_TAG, which is 0; a fresh bean has locked at its default of 0
     * and so reports true.
     */
    public boolean isLocked(){
        return locked==LOCKED_TAG;
    }


    public int getSafemode() {
        return safemode;
    }

    public void setSafemode(int safemode) {
        this.safemode = safemode;
    }

    public int getProtection() {
        return protection;
    }

    public void setProtection(int protection) {
        this.protection = protection;
    }


}
