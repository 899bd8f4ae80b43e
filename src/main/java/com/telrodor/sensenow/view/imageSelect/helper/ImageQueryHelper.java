/*
 * Static helper for media access. storagePermissions picks the runtime permissions for the
 * platform level and the video setting, and hasStoragePermission needs every one of them granted.
 * queryImages reads the pictures of one bucket and then, when cropping is off, limit is at least 1
 * and video is enabled, the videos of the same bucket, appended after the pictures. Both passes go
 * through readRows, which reads newest first, closes the cursor and stops early if the thread is
 * interrupted.
 */
package com.telrodor.sensenow.view.imageSelect.helper;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import com.telrodor.sensenow.view.imageSelect.config.ImageSelectConfig;
import com.telrodor.sensenow.view.imageSelect.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 相册数据查询：读取权限和一个相册(bucket_display_name)下的图片和视频
 */
public class ImageQueryHelper {

    /**
     * 读取相册所需的权限，Android 13起图片和视频分开申请，相册包含视频时才申请视频权限
     */
    public static String[] storagePermissions() {
        // TIRAMISU is API level 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The result depends on ImageSelectConfig.includeVideo at call time, so changing it
            // between the request and a later check changes what hasStoragePermission requires.
            return ImageSelectConfig.includeVideo
                    ? new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"}
                    : new String[]{"android.permission.READ_MEDIA_IMAGES"};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static boolean hasStoragePermission(Context context) {
        // Any missing permission gives false; on API 33 with video enabled, a grant for images
        // alone is not enough.
        for (String permission : storagePermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 查询相册album中的图片(projection需含_id和_data)，视频开启时再查询视频(videoColumns需含_data和duration)。
     * 结果按添加时间从新到旧，文件已不存在的跳过，id在selectedIds中的保持选中。
     * 查询失败返回null，线程被中断时返回已读取的部分。
     */
    public static ArrayList<Image> queryImages(Context context, String[] projection, String album,
                                               HashSet<Long> selectedIds, String[] videoColumns) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor;
        try {
            // Sorted ascending by DATE_ADDED, and readRows walks from the last row to the first to
            // get newest first. The album name is a bound argument, so names containing quotes
            // need no escaping.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?", new String[]{album},
                    MediaStore.Images.Media.DATE_ADDED);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null on failure, for example a SecurityException without permission, lets
            // callers tell a failure from an empty album, which gives an empty list.
            return null;
        }
        // ContentResolver.query may return null instead of throwing.
        if (cursor == null) {
            return null;
        }
        // Capacity is the picture row count; rows whose files are gone make the final list
        // shorter.
        ArrayList<Image> images = new ArrayList<>(cursor.getCount());
        // When interrupted, the pictures read so far are returned and the video query is skipped.
        if (!readRows(cursor, selectedIds, images, false)) {
            return images;
        }

        if (!ImageSelectConfig.isCrop && ImageSelectConfig.limit >= 1 && ImageSelectConfig.includeVideo) {
            // Appends _ID so readRows can read each video's id; for example, {_data, duration}
            // becomes {_data, duration, _id}.
            String[] columns = new String[videoColumns.length + 1];
            System.arraycopy(videoColumns, 0, columns, 0, videoColumns.length);
            columns[videoColumns.length] = MediaStore.Video.Media._ID;
            try {
                cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " =?", new String[]{album},
                        MediaStore.Video.Media.DATE_ADDED);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed video query keeps the picture results instead of discarding them.
                cursor = null;
            }
            if (cursor != null) {
                // Its interruption result is not needed here, since images is returned either way.
                readRows(cursor, selectedIds, images, true);
            }
        }
        // Order is all pictures newest first, then all videos newest first; the two are not merged
        // by date.
        return images;
    }

    /**
     * 从最后一行往前读取并关闭cursor，被中断时返回false
     */
    private static boolean readRows(Cursor cursor, HashSet<Long> selectedIds, ArrayList<Image> images, boolean video) {
        try {
            if (cursor.moveToLast()) {
                do {
                    // Thread.interrupted() also clears the thread's interrupted flag, so the
                    // caller will not see it set after this returns.
                    if (Thread.interrupted()) {
                        return false;
                    }
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    // Pictures get duration 0, which is how Image marks them as pictures.
                    int duration = video ? cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)) : 0;
                    // Skips rows with no path or whose file no longer exists on disk.
                    if (path != null && new File(path).exists()) {
                        // A null selectedIds means nothing is preselected.
                        images.add(new Image(id, path, selectedIds != null && selectedIds.contains(id), duration));
                    }
                } while (cursor.moveToPrevious());
            }
        } finally {
            // Closes the cursor on every exit: normal end, interruption or exception.
            cursor.close();
        }
        return true;
    }
}
