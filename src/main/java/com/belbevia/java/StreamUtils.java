package com.belbevia.java;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

	/**
	 * Reads exactly length bytes into buff at offset. False on end of stream or an error.
	 */
	public static boolean readFully(InputStream is, byte[] buff, int offset, int length) {
		try {
			while (length > 0) {
				int count = is.read(buff, offset, length);
				if (count < 0) {
					return false;
				}

				offset += count;
				length -= count;
			}
		} catch (IOException e) {
			return false;
		}

		return true;
	}
}
