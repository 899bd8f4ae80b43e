package net.mivivex.androidtranscoder.format;

/**
 * Output format for a transcode: video and audio bit rates and the audio channel count.
 */
public class e {
    private final int a;
    private final int b;
    private final int c;

    private e(int videoBitrate, int audioBitrate, int audioChannels) {
        this.a = videoBitrate;
        this.b = audioBitrate;
        this.c = audioChannels;
    }

    public static e a(int videoBitrate, int audioBitrate, int audioChannels) {
        return new e(videoBitrate, audioBitrate, audioChannels);
    }
}
