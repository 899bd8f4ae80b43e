package net.mivivex.androidtranscoder.b;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/**
 * Picks the first video and the first audio track of an extractor.
 */
public class d {

    public static class a_2 {
        public int a;
        public String b;
        public MediaFormat c;
        public int d;
        public String e;
        public MediaFormat f;

        private a_2() {
        }
    }

    /**
     * Throws unless both a video and an audio track exist. Later tracks of the same kind are
     * ignored.
     */
    public static a_2 a(MediaExtractor extractor) {
        a_2 info = new a_2();
        // -1 marks a kind of track that has not been found yet.
        info.a = -1;
        info.d = -1;
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // Because of else-if, a track is checked for audio only when it was not just taken as
            // video.
            if (info.a < 0 && mime.startsWith("video/")) {
                info.a = i;
                info.b = mime;
                info.c = format;
            } else if (info.d < 0 && mime.startsWith("audio/")) {
                info.d = i;
                info.e = mime;
                info.f = format;
            }
            // Stop scanning as soon as both track indices are set.
            if (info.a >= 0 && info.d >= 0) {
                break;
            }
        }
        if (info.a < 0 || info.d < 0) {
            throw new IllegalArgumentException("extractor does not contain video and/or audio tracks.");
        }
        return info;
    }
}
