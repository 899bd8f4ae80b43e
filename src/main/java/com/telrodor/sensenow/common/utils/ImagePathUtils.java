package com.telrodor.sensenow.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.telrodor.sensenow.common.constant.AppConstants;
import com.zaldenor.mobile.photo.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Turns a picked or shot photo into the file that is shown and uploaded.
 */
public class ImagePathUtils {

    /**
     * The file path of the photo ("file://" URIs become plain paths). With compress, a copy that
     * is upright (EXIF rotation applied), no larger than the photo module's size limit and saved
     * as JPEG in the temporary image folder is made, and its path returned; if that fails the
     * photo's own path is returned.
     */
    public static String resolvePath(String path, boolean compress) {
        if (StringUtils.isEmpty(path)) {
            return path;
        }
        String filePath = path.startsWith("file://") ? Uri.parse(path).getPath() : path;
        if (!compress) {
            return filePath;
        }
        FileOutputStream out = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= 1440 && options.outHeight / (sampleSize * 2) >= 1440) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            if (bitmap == null) {
                return filePath;
            }
            bitmap = ImageUtils.scaleToLimit(bitmap);
            int rotation = ImageUtils.getExifRotation(filePath);
            if (rotation != 0) {
                bitmap = ImageUtils.rotateBitmap(bitmap, rotation);
            }
            File dir = new File(AppConstants.userAvatarTempExternalPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            bitmap.recycle();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return filePath;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getImagePath(String path, boolean compress) {
        return resolvePath(path, compress);
    }

    public static String resolveImagePath(String path) {
        return resolvePath(path, true);
    }

    public static String toLocalPath(String path) {
        return resolvePath(path, true);
    }

    /**
     * The folder that holds the photo.
     */
    public static String getDirName(String path) {
        if (StringUtils.isEmpty(path)) {
            return "";
        }
        String parent = new File(path.startsWith("file://") ? Uri.parse(path).getPath() : path).getParent();
        return parent == null ? "" : parent;
    }
}
