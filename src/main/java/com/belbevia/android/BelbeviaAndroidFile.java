/*
 * Adds Android sources to the inherited file copy: an asset path or a raw resource id is opened as
 * a stream, handed to the inherited copyFrom(InputStream), and the stream is then closed.
 */
package com.belbevia.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.belbevia.java.BelbeviaFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class BelbeviaAndroidFile extends BelbeviaFile
{
	private static final long serialVersionUID = 7311307210515609537L;

	public BelbeviaAndroidFile(File parent, String child) {
		super(parent, child);
	}

	public BelbeviaAndroidFile(String parent, String child) {
		super(parent, child);
	}

	public BelbeviaAndroidFile(String pathname) {
		super(pathname);
	}

	public BelbeviaAndroidFile(URI uri) {
		super(uri);
	}

	/**
	 * An IOException from opening or copying is printed and yields false, and the finally block
	 * closes the stream on success and failure alike.
	 */
	public boolean copyFrom(AssetManager am, String path)
	{
		InputStream is = null;

		try {
			is = am.open(path);
			return copyFrom(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				close(is);
			}
		}

		return false;
	}

	public boolean copyFromAssets(Context context, String path)
	{
		return copyFrom(context.getAssets(), path);
	}

	public boolean copyFrom(Resources resources, int id)
	{
		// Nothing is caught here, so only a normal copy reaches the close call.
		InputStream is = resources.openRawResource(id);
		if (is == null) {
			return false;
		}

		boolean ret = copyFrom(is);
		close(is);

		return ret;
	}
}
