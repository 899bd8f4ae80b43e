package net.mivivex.androidtranscoder.b;

import java.nio.ByteBuffer;

public class b_2 {

    public static byte a(final ByteBuffer byteBuffer) {
        // This is an absolute read of index 0, so the buffer's position does not change.
        return byteBuffer.get(0);
    }
}
