/*
 * Holds one account's call settings: per-minute coin prices and active flags for video and voice,
 * two snapchat prices, a greeting text and per-call durations. Equality, hashCode and toString all
 * cover the same ten fields, so two beans are equal only when every setting matches.
 */
package com.telrodor.sensenow.bean;

/**
 * 用户配置信息
 */
public class JWUserConfigBean {

    /**
     * Part of equality like every other field, so two configs for the same account with different
     * prices are not equal.
     */
    private long accountId;


    private int videoCoin; //视频通话每分钟所需sensecoin
    private int voiceCoin;  //语音通话每分钟所需sensecoin

    private int videoActive;

    private int voiceActive;

    private int snapchatVideoCoin;
    private int snapchatImgCoin;
    private String sayHello;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public int getVideoCoin() {
        return videoCoin;
    }

    public void setVideoCoin(int videoCoin) {
        this.videoCoin = videoCoin;
    }

    public int getVoiceCoin() {
        return voiceCoin;
    }

    public void setVoiceCoin(int voiceCoin) {
        this.voiceCoin = voiceCoin;
    }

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

    public int getSnapchatVideoCoin() {
        return snapchatVideoCoin;
    }

    public void setSnapchatVideoCoin(int snapchatVideoCoin) {
        this.snapchatVideoCoin = snapchatVideoCoin;
    }

    public int getSnapchatImgCoin() {
        return snapchatImgCoin;
    }

    public void setSnapchatImgCoin(int snapchatImgCoin) {
        this.snapchatImgCoin = snapchatImgCoin;
    }

    public String getSayHello() {
        return sayHello;
    }

    public void setSayHello(String sayHello) {
        this.sayHello = sayHello;
    }

    private long videoDuration;//视频通话每次通话时长
    private long voiceDuration;  //语音通话每次通话时长

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public long getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(long voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    /**
     * getClass rules out subclasses as well as null. The primitive fields are compared first, and
     * sayHello is compared last in a null-safe way, so two null greetings count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        JWUserConfigBean that = (JWUserConfigBean) o;

        if (accountId != that.accountId) return false;
        if (videoCoin != that.videoCoin) return false;
        if (voiceCoin != that.voiceCoin) return false;
        if (videoActive != that.videoActive) return false;
        if (voiceActive != that.voiceActive) return false;
        if (snapchatVideoCoin != that.snapchatVideoCoin) return false;
        if (snapchatImgCoin != that.snapchatImgCoin) return false;
        if (videoDuration != that.videoDuration) return false;
        if (voiceDuration != that.voiceDuration) return false;
        return sayHello != null ? sayHello.equals(that.sayHello) : that.sayHello == null;
    }

    /**
     * Starts from the folded accountId and, for each later field, multiplies by 31 and adds that
     * field's hash, with the longs folded by XOR of their halves. All zeros and a null sayHello
     * give 0. accountId 1 with everything else zero gives 31 to the ninth power, wrapped to int.
     * Fields are mixed in a different order from equals, which is fine because both use the same
     * set.
     */
    @Override
    public int hashCode() {
        int result = (int) (accountId ^ (accountId >>> 32));
        result = 31 * result + videoCoin;
        result = 31 * result + voiceCoin;
        result = 31 * result + videoActive;
        result = 31 * result + voiceActive;
        result = 31 * result + snapchatVideoCoin;
        result = 31 * result + snapchatImgCoin;
        result = 31 * result + (sayHello != null ? sayHello.hashCode() : 0);
        result = 31 * result + (int) (videoDuration ^ (videoDuration >>> 32));
        result = 31 * result + (int) (voiceDuration ^ (voiceDuration >>> 32));
        return result;
    }

    /**
     * Prints all ten fields; a null greeting appears as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "JWUserConfigBean{" +
                "accountId=" + accountId +
                ", videoCoin=" + videoCoin +
                ", voiceCoin=" + voiceCoin +
                ", videoActive=" + videoActive +
                ", voiceActive=" + voiceActive +
                ", snapchatVideoCoin=" + snapchatVideoCoin +
                ", snapchatImgCoin=" + snapchatImgCoin +
                ", sayHello='" + sayHello + '\'' +
                ", videoDuration=" + videoDuration +
                ", voiceDuration=" + voiceDuration +
                '}';
    }
}
