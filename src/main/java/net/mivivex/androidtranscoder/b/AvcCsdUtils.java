/*
 * Copies the "csd-0" codec data of an AVC track, steps past its leading 3- or 4-byte start code,
 * checks that the next byte is an SPS NAL header, and returns the bytes after that header.
 * skipStartCode and getSpsBuffer share one buffer position, so the header check reads the byte
 * right after the start code.
 */
package net.mivivex.androidtranscoder.b;

import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Extracts the SPS NAL unit from the AVC codec specific data ("csd-0").
 */
public class AvcCsdUtils {
    private static final byte[] AVC_START_CODE_3 = new byte[]{0, 0, 1};
    private static final byte[] AVC_START_CODE_4 = new byte[]{0, 0, 0, 1};

    public static ByteBuffer getSpsBuffer(MediaFormat track) {
        ByteBuffer rawSps = track.getByteBuffer("csd-0").asReadOnlyBuffer();
        // The read-only view has its own position, so copying from it leaves the format's buffer
        // unmoved; flip then makes the copy readable from index 0.
        final ByteBuffer data = ByteBuffer.allocate(rawSps.limit()).order(rawSps.order());
        data.put(rawSps);
        data.flip();
        skipStartCode(data);
        byte sps0 = data.get();
        // These are the three SPS header bytes whose low five bits give NAL type 7, differing only
        // in nal_ref_idc (3, 1, 2).
        if (sps0 != 0x67 && sps0 != 0x27 && sps0 != 0x47) {
            throw new IllegalStateException("Got non SPS NAL data.");
        }
        // The slice starts just after the header byte, so its index 0 is profile_idc.
        return data.slice();
    }

    /**
     * Skips a 3 or 4 byte NAL start code.
     */
    private static void skipStartCode(final ByteBuffer buffer) {
        byte[] startCode = new byte[3];
        buffer.get(startCode);
        // For 00 00 00 01 the first three bytes fail this match, the fourth is appended, and the
        // 4-byte code matches.
        if (!Arrays.equals(startCode, AVC_START_CODE_3)) {
            final byte[] startCode2 = Arrays.copyOf(startCode, 4);
            startCode2[3] = buffer.get();
            if (!Arrays.equals(startCode2, AVC_START_CODE_4)) {
                throw new IllegalStateException("AVC NAL start code does not found in csd.");
            }
        }
    }
}
