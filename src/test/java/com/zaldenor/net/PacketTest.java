/*
 * Packet's wire form is checked by writing a packet and comparing its bytes. The header is a
 * 2-byte little-endian body length followed by a 2-byte little-endian type. The test then reads a
 * stream holding one whole frame and one frame missing its last byte.
 */
package com.zaldenor.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The IM framing: a little-endian header of body length and type; a packet cut short ends the read. */
public class PacketTest {

    @Test
    public void packetCutShortIsRefused() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(new Packet(32781, new byte[]{1, 2, 3}).writeTo(out));
        byte[] frame = out.toByteArray();
        // The type 32781 is 0x800D, so its little-endian bytes are 0x0d, 0x80. The length 3
        // becomes 3, 0.
        assertArrayEquals(new byte[]{3, 0, (byte) 0x0d, (byte) 0x80, 1, 2, 3}, frame);

        // 7 + 6 = 13 bytes: the full frame, then a copy with its last body byte dropped.
        byte[] stream = new byte[frame.length * 2 - 1];
        System.arraycopy(frame, 0, stream, 0, frame.length);
        System.arraycopy(frame, 0, stream, frame.length, frame.length - 1);
        ByteArrayInputStream in = new ByteArrayInputStream(stream);
        Packet packet = new Packet();
        assertTrue(packet.readFrom(in, new byte[4]));
        assertEquals(32781, packet.getType());
        assertArrayEquals(new byte[]{1, 2, 3}, packet.getBody());
        // The second read finds a valid header but only 2 of the 3 body bytes, so it reports
        // failure.
        assertFalse(packet.readFrom(in, new byte[4]));
    }
}
