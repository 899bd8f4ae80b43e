/*
 * Reads the AVC profile as byte 0 of an SPS slice from AvcCsdUtils.getSpsBuffer.
 */
package net.mivivex.androidtranscoder.b;

import java.nio.ByteBuffer;

public class AvcSpsUtils {

    public static byte getProfileIdc(final ByteBuffer byteBuffer) {
        return byteBuffer.get(0);
    }
}
