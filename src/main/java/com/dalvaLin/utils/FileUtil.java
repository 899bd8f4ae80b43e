/*
 * Copies an asset file or a whole asset folder tree to the file system, and deletes a file or
 * folder tree. copyAssets asks the AssetManager for a path's children: a non-empty listing is
 * treated as a folder and recursed into, anything else is copied as one file through
 * copyAssetFile. deleteFileOrDir works depth-first, emptying a folder before deleting it. I/O
 * failures are logged, not thrown.
 */
package com.dalvaLin.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the liveness model files: copying them out of the assets and deleting them.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Copies the asset assetPath (a file, or a folder with everything under it) to destPath.
     */
    public static void copyAssets(Context context, String assetPath, String destPath) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(assetPath);
            // An empty asset folder also lists no names, so it takes the single-file branch.
            if (names != null && names.length > 0) {
                File dir = new File(destPath);
                if (!dir.exists() && !dir.mkdirs()) {
                    Log.e(TAG, "cannot create " + destPath);
                    return;
                }
                for (String name : names) {
                    // Asset paths always join with "/", while destination paths use the platform
                    // separator; "models" with child "a.bin" copies "models/a.bin" to destPath
                    // plus the separator plus "a.bin".
                    copyAssets(context, assetPath + "/" + name, destPath + File.separator + name);
                }
            } else {
                // FileOutputStream truncates, so an existing destination file is overwritten.
                copyAssetFile(assets, assetPath, new File(destPath));
            }
        } catch (IOException e) {
            // Each recursive call catches its own failure, so one bad child is logged without
            // stopping its siblings.
            Log.e(TAG, "copyAssets " + assetPath + " failed", e);
        }
    }

    private static void copyAssetFile(AssetManager assets, String assetPath, File dest) throws IOException {
        File parent = dest.getParentFile();
        // If the folder can't be made, opening the output stream below throws, and copyAssets logs
        // it.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Both streams are closed even when a read or write throws.
        try (InputStream in = assets.open(assetPath);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteFileOrDir(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error; the delete below then fails and is logged.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first because File.delete fails on a folder that still has
                    // entries.
                    deleteFileOrDir(child);
                }
            }
        }
        if (!file.delete()) {
            Log.w(TAG, "cannot delete " + file.getAbsolutePath());
        }
    }
}
