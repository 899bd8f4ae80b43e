/*
 * Holds the video frame size, frame rate, bit rates and bandwidth, and turns them into a
 * multi-line status string through get(). The frame fields are set together by the constructor or
 * setFrame; the rate and bandwidth fields start at 0 and are set one by one.
 */
package org.bradarex.apprtc;

import android.annotation.SuppressLint;

/**
 * Silences the lint warning for the locale-less String.format calls in get().
 */
@SuppressLint("DefaultLocale")
public class WebRtcVideoInfo {
    private int width = 0;
    private int height = 0;
    private int fps = 0;
    private int realBitRate = 0;
    private int requreBitRate = 0;
    private int bandWidth = 0;

    public WebRtcVideoInfo(int w, int h, int fs) {
        width = w;
        height = h;
        fps = fs;
    }

    public void setFrame(int w, int h, int fs) {
        width = w;
        height = h;
        fps = fs;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getRealBitRate() {
        return realBitRate;
    }

    public int getRequreBitRate() {
        return requreBitRate;
    }

    public int getBandWidth() {
        return bandWidth;
    }

    public void setRealBitRate(int realBitRate) {
        this.realBitRate = realBitRate;
    }

    public void setRequreBitRate(int requreBitRate) {
        this.requreBitRate = requreBitRate;
    }

    public void setBandWidth(int bandWidth) {
        this.bandWidth = bandWidth;
    }

    public String get() {
        String str = String.format("%dx%d@%dfps\n", width, height, fps);
        // Zero means unset: the bit-rate line appears if either rate is non-zero, printing
        // required before real, e.g. "BitRate 1500,1200 Kbsp".
        if (realBitRate != 0 || requreBitRate != 0) {
            str += String.format("BitRate %d,%d Kbsp\n", requreBitRate, realBitRate);
        }
        if (bandWidth != 0) {
            str += String.format("Bandwidth %d Kbps\n", bandWidth);
        }
        // The extra trailing newline leaves a blank line after each report.
        return str + "\n";
    }
}
