package net.mivivex.androidtranscoder.format;

/**
 * Output format for a transcode: video and audio bit rates and the audio channel count.
 */
public class MediaFormatStrategy {
    private final int videoBitrate;
    private final int audioBitrate;
    private final int audioChannels;

    private MediaFormatStrategy(int videoBitrate, int audioBitrate, int audioChannels) {
        this.videoBitrate = videoBitrate;
        this.audioBitrate = audioBitrate;
        this.audioChannels = audioChannels;
    }

    public static MediaFormatStrategy create(int videoBitrate, int audioBitrate, int audioChannels) {
        return new MediaFormatStrategy(videoBitrate, audioBitrate, audioChannels);
    }
}
