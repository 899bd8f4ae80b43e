/*
 * Represents one framed message of the TCP protocol: a 4-byte header holding a 16-bit body length
 * and a 16-bit type, followed by the body. writeTo serialises a packet to a stream. readFrom
 * refills the same object from a stream, so a reader can reuse one instance for a whole
 * connection.
 */
package com.zaldenor.net;

import com.belbevia.java.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Packet {

    /**
     * A shared zero-length body for empty packets, so no new array is needed each time.
     */
    private static final byte[] EMPTY = new byte[0];
    private int type;
    private byte[] body;

    public Packet(int type, byte[] body) {
        this.type = type;
        this.body = body;
    }

    public Packet(int type) {
        this(type, EMPTY);
    }

    public Packet() {
        this(0);
    }

    public String getBodyString() {
        // Decodes with the platform default charset.
        return new String(body);
    }

    public int getType() {
        return type;
    }

    public byte[] getBody() {
        return body;
    }

    public boolean writeTo(OutputStream os) {
        // 4-byte header: body length and type, each as a 16-bit little-endian value
        byte[] buff = new byte[4];

        int size = body.length;
        // Only the low 16 bits of the length are written, so bodies must stay under 65536 bytes; a
        // 70000-byte body would be announced as 4464.
        buff[0] = (byte) size;
        buff[1] = (byte) (size >> 8);

        size = type;
        buff[2] = (byte) size;
        buff[3] = (byte) (size >> 8);

        // Locking the stream keeps the header and body of one packet together when several threads
        // write, such as the send thread and the reader answering pings.
        synchronized (os) {
            int length = body.length;

            try {
                os.write(buff);
                if (length > 0) {
                    os.write(body);
                }

                os.flush();
            } catch (IOException e) {
                return false;
            }
        }

        return true;
    }

    /**
     * buff must be the 4-byte header buffer; it is reused for the header and never holds the body.
     */
    public boolean readFrom(InputStream is, byte[] buff) {
        int offset = 0;
        int length = buff.length;

        if (!StreamUtils.readFully(is, buff, offset, length)) {
            return false;
        }

        // Masking with 0xff undoes sign extension; the bytes 0x10 0x01 give 0x0110 = 272.
        int size = (buff[0] & 0xff) | ((buff[1] & 0xff) << 8);
        type = (buff[2] & 0xff) | ((buff[3] & 0xff) << 8);

        if (size <= 0) {
            body = EMPTY;
            return true;
        }

        buff = new byte[size];
        if (!StreamUtils.readFully(is, buff, 0, buff.length)) {
            return false;
        }

        body = buff;

        return true;
    }

    @Override
    public String toString() {
        return "type:" + type + ", length:" + body.length;
    }
}
