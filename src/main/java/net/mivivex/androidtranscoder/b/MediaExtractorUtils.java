/*
 * Scans an extractor's tracks by MIME prefix and returns the index, MIME and format of the first
 * video and the first audio track together, failing when either kind is absent.
 */
package net.mivivex.androidtranscoder.b;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/**
 * Picks the first video and the first audio track of an extractor.
 */
public class MediaExtractorUtils {

    /**
     * The private constructor means only getFirstVideoAndAudioTrack builds one.
     */
    public static class TrackResult {
        public int videoTrackIndex;
        public String videoTrackMime;
        public MediaFormat videoTrackFormat;
        public int audioTrackIndex;
        public String audioTrackMime;
        public MediaFormat audioTrackFormat;

        private TrackResult() {
        }
    }

    public static TrackResult getFirstVideoAndAudioTrack(MediaExtractor extractor) {
        TrackResult info = new TrackResult();
        info.videoTrackIndex = -1;
        info.audioTrackIndex = -1;
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // A track is taken only while its slot is still -1, so later tracks of the same kind
            // are skipped; for tracks video, video, audio the result holds indices 0 and 2.
            if (info.videoTrackIndex < 0 && mime.startsWith("video/")) {
                info.videoTrackIndex = i;
                info.videoTrackMime = mime;
                info.videoTrackFormat = format;
            } else if (info.audioTrackIndex < 0 && mime.startsWith("audio/")) {
                info.audioTrackIndex = i;
                info.audioTrackMime = mime;
                info.audioTrackFormat = format;
            }
            // Stops scanning as soon as both slots are filled.
            if (info.videoTrackIndex >= 0 && info.audioTrackIndex >= 0) {
                break;
            }
        }
        // An index still at -1 means that kind was missing, so a video-only or audio-only file
        // throws here.
        if (info.videoTrackIndex < 0 || info.audioTrackIndex < 0) {
            throw new IllegalArgumentException("extractor does not contain video and/or audio tracks.");
        }
        return info;
    }
}
