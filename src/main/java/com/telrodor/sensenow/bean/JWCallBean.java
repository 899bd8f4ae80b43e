/*
 * Mutable holder of eight call-related fields, each with a getter and setter. It has no equals or
 * hashCode, so instances compare by identity.
 */
package com.telrodor.sensenow.bean;

public class JWCallBean {
    int videoActive;
    int voiceActive;
    String keypair;
    int videoGrade;
    int voiceGrade;
    int duration;
    int coin;
    int fCoin;

    public int getVideoActive() {
        return videoActive;
    }

    public void setVideoActive(int videoActive) {
        this.videoActive = videoActive;
    }

    public int getVoiceActive() {
        return voiceActive;
    }

    public void setVoiceActive(int voiceActive) {
        this.voiceActive = voiceActive;
    }

    public String getKeypair() {
        return keypair;
    }

    public void setKeypair(String keypair) {
        this.keypair = keypair;
    }

    public int getVideoGrade() {
        return videoGrade;
    }

    public void setVideoGrade(int videoGrade) {
        this.videoGrade = videoGrade;
    }

    public int getVoiceGrade() {
        return voiceGrade;
    }

    public void setVoiceGrade(int voiceGrade) {
        this.voiceGrade = voiceGrade;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getfCoin() {
        return fCoin;
    }

    public void setfCoin(int fCoin) {
        this.fCoin = fCoin;
    }

    /**
     * toString leaves out videoActive and voiceActive, so logged output does not show those two
     * values.
     */
    @Override
    public String toString() {
        return "JWCallBean{" +
                "keypair='" + keypair + '\'' +
                ", videoGrade=" + videoGrade +
                ", voiceGrade=" + voiceGrade +
                ", duration=" + duration +
                ", coin=" + coin +
                ", fCoin=" + fCoin +
                '}';
    }
}
