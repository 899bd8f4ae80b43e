/*
 * Holds one keyed set of call network statistics: candidate and transport type strings, sent and
 * lost packet counters, videoQPSum and videoFramesEncoded, and max, min and avg groups for RTT,
 * bitrates, bandwidth, fps and size, each group also carrying rfps, rwidth and rheight fields.
 * Every field but count is public and also has a plain getter and setter, so direct writes and
 * accessor calls change the same value. The private max, min and avg helpers each combine an old
 * value with a new reading, and avg weights the old value by count. Ints start at 0 and strings at
 * null.
 */
package com.telrodor.sensenow.view.video;

public class RTCNetworkStats {

    /**
     * Set by the constructor and replaceable through setKey; equals and hashCode are not
     * overridden, so two objects with the same key still compare as different.
     */
    public String key;
    public String localCandType;
    public String remoteCandType;
    public String transportType;

    /**
     * Counters are stored exactly as given; no setter rejects negatives or compares sent with
     * lost.
     */
    public int videoPacketsSent;
    public int videoPacketsSentLost;
    public int audioPacketsSent;
    public int audioPacketsSentLost;

    public int videoQPSum;
    public int videoFramesEncoded;

    /**
     * Each max field starts at 0, and the max helper does not clamp, so 0 is kept against any
     * negative reading.
     */
    public int maxconnRtt;
    public int maxrealBitRate;
    public int maxrequreBitRate;
    public int maxbandWidth;
    public int maxfps;
    public int maxwidth;
    public int maxheight;

    public int maxrfps;
    public int maxrwidth;
    public int maxrheight;

    /**
     * These start at 0, and the min helper clamps both inputs to at least 0, so min(0, anything)
     * stays 0; these fields move off 0 only when written directly.
     */
    public int minconnRtt;
    public int minrealBitRate;
    public int minrequreBitRate;
    public int minbandWidth;
    public int minfps;
    public int minwidth;
    public int minheight;
    public int minrfps;
    public int minrwidth;
    public int minrheight;

    /**
     * Each avg field is a running mean under the avg helper, which holds only while count equals
     * the number of readings already merged into it.
     */
    public int avgconnRtt;

    public int avgrealBitRate;
    public int avgrequreBitRate;
    public int avgbandWidth;
    public int avgfps;
    public int avgwidth;
    public int avgheight;

    public int avgrfps;
    public int avgrwidth;
    public int avgrheight;

    /**
     * avg reads count but never changes it; after the averages for one reading are updated, count
     * has to be raised by one through setCount, or the next reading gets the wrong weight.
     */
    private int count;  //计数

    public RTCNetworkStats(String key) {
        this.key = key;
    }

    /**
     * Plain Math.max with no clamping: max(0, -3) is 0 and max(12, 40) is 40.
     */
    private int max(int old,int now) {
        return Math.max(old, now);
    }

    /**
     * Negatives on either side count as 0 before the comparison: min(40, 30) is 30, min(-5, 30) is
     * 0 and min(0, 30) is 0, so an old value of 0 can never rise.
     */
    private int min(int old,int now) {
        int oldv = Math.max(old,0);
        int nowv = Math.max(now,0);
        return Math.min(oldv, nowv);
    }

    /**
     * Running mean with count readings already in old: count 3, old 20, now 40 gives (60 + 40) / 4
     * = 25, and count 0 returns now. Integer division truncates, so count 1, old 3, now 4 gives 3.
     * old * count is int arithmetic and wraps past Integer.MAX_VALUE, for example with old
     * 3,000,000 at count 1,000.
     */
    private int avg(int old,int now) {
        return (old*count + now) / (count+1);
    }

    public int getMaxconnRtt() {
        return maxconnRtt;
    }

    public void setMaxconnRtt(int maxconnRtt) {
        this.maxconnRtt = maxconnRtt;
    }

    public int getMaxrealBitRate() {
        return maxrealBitRate;
    }

    public void setMaxrealBitRate(int maxrealBitRate) {
        this.maxrealBitRate = maxrealBitRate;
    }

    public int getMaxrequreBitRate() {
        return maxrequreBitRate;
    }

    public void setMaxrequreBitRate(int maxrequreBitRate) {
        this.maxrequreBitRate = maxrequreBitRate;
    }

    public int getMaxbandWidth() {
        return maxbandWidth;
    }

    public void setMaxbandWidth(int maxbandWidth) {
        this.maxbandWidth = maxbandWidth;
    }

    public int getMaxfps() {
        return maxfps;
    }

    public void setMaxfps(int maxfps) {
        this.maxfps = maxfps;
    }

    public int getMaxwidth() {
        return maxwidth;
    }

    public void setMaxwidth(int maxwidth) {
        this.maxwidth = maxwidth;
    }

    public int getMaxheight() {
        return maxheight;
    }

    public void setMaxheight(int maxheight) {
        this.maxheight = maxheight;
    }

    public int getMaxrfps() {
        return maxrfps;
    }

    public void setMaxrfps(int maxrfps) {
        this.maxrfps = maxrfps;
    }

    public int getMaxrwidth() {
        return maxrwidth;
    }

    public void setMaxrwidth(int maxrwidth) {
        this.maxrwidth = maxrwidth;
    }

    public int getMaxrheight() {
        return maxrheight;
    }

    public void setMaxrheight(int maxrheight) {
        this.maxrheight = maxrheight;
    }

    public int getMinconnRtt() {
        return minconnRtt;
    }

    public void setMinconnRtt(int minconnRtt) {
        this.minconnRtt = minconnRtt;
    }

    public int getMinrealBitRate() {
        return minrealBitRate;
    }

    public void setMinrealBitRate(int minrealBitRate) {
        this.minrealBitRate = minrealBitRate;
    }

    public int getMinrequreBitRate() {
        return minrequreBitRate;
    }

    public void setMinrequreBitRate(int minrequreBitRate) {
        this.minrequreBitRate = minrequreBitRate;
    }

    public int getMinbandWidth() {
        return minbandWidth;
    }

    public void setMinbandWidth(int minbandWidth) {
        this.minbandWidth = minbandWidth;
    }

    public int getMinfps() {
        return minfps;
    }

    public void setMinfps(int minfps) {
        this.minfps = minfps;
    }

    public int getMinwidth() {
        return minwidth;
    }

    public void setMinwidth(int minwidth) {
        this.minwidth = minwidth;
    }

    public int getMinheight() {
        return minheight;
    }

    public void setMinheight(int minheight) {
        this.minheight = minheight;
    }

    public int getMinrfps() {
        return minrfps;
    }

    public void setMinrfps(int minrfps) {
        this.minrfps = minrfps;
    }

    public int getMinrwidth() {
        return minrwidth;
    }

    public void setMinrwidth(int minrwidth) {
        this.minrwidth = minrwidth;
    }

    public int getMinrheight() {
        return minrheight;
    }

    public void setMinrheight(int minrheight) {
        this.minrheight = minrheight;
    }

    public int getAvgconnRtt() {
        return avgconnRtt;
    }

    /**
     * Overwriting an average directly leaves count unchanged, so a later avg call treats the new
     * value as the mean of count readings.
     */
    public void setAvgconnRtt(int avgconnRtt) {
        this.avgconnRtt = avgconnRtt;
    }

    public int getAvgrealBitRate() {
        return avgrealBitRate;
    }

    public void setAvgrealBitRate(int avgrealBitRate) {
        this.avgrealBitRate = avgrealBitRate;
    }

    public int getAvgrequreBitRate() {
        return avgrequreBitRate;
    }

    public void setAvgrequreBitRate(int avgrequreBitRate) {
        this.avgrequreBitRate = avgrequreBitRate;
    }

    public int getAvgbandWidth() {
        return avgbandWidth;
    }

    public void setAvgbandWidth(int avgbandWidth) {
        this.avgbandWidth = avgbandWidth;
    }

    public int getAvgfps() {
        return avgfps;
    }

    public void setAvgfps(int avgfps) {
        this.avgfps = avgfps;
    }

    public int getAvgwidth() {
        return avgwidth;
    }

    public void setAvgwidth(int avgwidth) {
        this.avgwidth = avgwidth;
    }

    public int getAvgheight() {
        return avgheight;
    }

    public void setAvgheight(int avgheight) {
        this.avgheight = avgheight;
    }

    public int getAvgrfps() {
        return avgrfps;
    }

    public void setAvgrfps(int avgrfps) {
        this.avgrfps = avgrfps;
    }

    public int getAvgrwidth() {
        return avgrwidth;
    }

    public void setAvgrwidth(int avgrwidth) {
        this.avgrwidth = avgrwidth;
    }

    public int getAvgrheight() {
        return avgrheight;
    }

    public void setAvgrheight(int avgrheight) {
        this.avgrheight = avgrheight;
    }

    public String getLocalCandType() {
        return localCandType;
    }

    /**
     * The candidate and transport strings are stored as given, null included.
     */
    public void setLocalCandType(String localCandType) {
        this.localCandType = localCandType;
    }

    public String getRemoteCandType() {
        return remoteCandType;
    }

    public void setRemoteCandType(String remoteCandType) {
        this.remoteCandType = remoteCandType;
    }

    public String getTransportType() {
        return transportType;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

    public int getVideoPacketsSent() {
        return videoPacketsSent;
    }

    public void setVideoPacketsSent(int videoPacketsSent) {
        this.videoPacketsSent = videoPacketsSent;
    }

    public int getVideoPacketsSentLost() {
        return videoPacketsSentLost;
    }

    public void setVideoPacketsSentLost(int videoPacketsSentLost) {
        this.videoPacketsSentLost = videoPacketsSentLost;
    }

    public int getAudioPacketsSent() {
        return audioPacketsSent;
    }

    public void setAudioPacketsSent(int audioPacketsSent) {
        this.audioPacketsSent = audioPacketsSent;
    }

    public int getAudioPacketsSentLost() {
        return audioPacketsSentLost;
    }

    public void setAudioPacketsSentLost(int audioPacketsSentLost) {
        this.audioPacketsSentLost = audioPacketsSentLost;
    }

    public int getVideoFramesEncoded() {
        return videoFramesEncoded;
    }

    public void setVideoFramesEncoded(int videoFramesEncoded) {
        this.videoFramesEncoded = videoFramesEncoded;
    }

    public int getVideoQPSum() {
        return videoQPSum;
    }

    public void setVideoQPSum(int videoQPSum) {
        this.videoQPSum = videoQPSum;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns the number of readings counted so far, which is the weight avg gives the stored
     * average.
     */
    public int getCount() {
        return count;
    }

    /**
     * Any value is accepted: 0 makes the next avg return the new reading alone, and -1 makes count
     * + 1 zero, so avg then divides by zero.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
