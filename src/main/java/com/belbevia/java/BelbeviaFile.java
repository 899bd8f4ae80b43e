package com.belbevia.java;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * A File that can be filled from a stream.
 */
public class BelbeviaFile extends File {

	private static final long serialVersionUID = 1L;

	public BelbeviaFile(File parent, String child) {
		super(parent, child);
	}

	public BelbeviaFile(String parent, String child) {
		super(parent, child);
	}

	public BelbeviaFile(String pathname) {
		super(pathname);
	}

	public BelbeviaFile(URI uri) {
		super(uri);
	}

	/**
	 * Writes everything the stream holds into this file, replacing its content. The stream stays
	 * open. False when writing fails.
	 */
	public boolean copyFrom(InputStream is) {
		FileOutputStream os = null;

		try {
			os = new FileOutputStream(this);
			byte[] buff = new byte[8192];
			int length;

			while ((length = is.read(buff)) > 0) {
				os.write(buff, 0, length);
			}

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(os);
		}
	}

	public void close(Closeable stream) {
		if (stream == null) {
			return;
		}

		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
