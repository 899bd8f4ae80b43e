/*
 * Clears and measures the app's caches: Glide's in-memory and disk image caches, a temporary
 * avatar folder, the general cache and pictures folders, and two database-backed message stores.
 * Glide disk clearing and the folder sweep run on worker threads when needed, and results come
 * back through CacheCallback, whose methods may fire off the main thread. The instance methods
 * handle Glide and the avatar temp files; the static pair handles the other folders while sparing
 * Glide's disk cache.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.common.constant.AppConstants;

import java.io.File;

/**
 * 缓存管理类
 */
public class CacheManager {
    private static final String TAG = CacheManager.class.getSimpleName();

    private static CacheManager instance;

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }


    public void clearDiskCache(final Context context, final CacheCallback callback) {
        try {
            // Glide's disk clearing must not run on the main thread, so a main-thread caller gets
            // a new thread and the callback fires from it; other callers clear and get called back
            // synchronously.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                        if (callback != null) {
                            callback.onDiskCacheCleared();
                        }
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
                if (callback != null) {
                    callback.onDiskCacheCleared();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearMemoryCache(Context context) {
        try {
            // Glide's clearMemory must run on the main thread, so from any other thread this
            // method does nothing, including leaving the avatar temp folder alone.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
                FileUtils.deleteFolderFile(AppConstants.userAvatarTempExternalPath, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除图片内存缓存 + 磁盘缓存 + 临时图片
     */
    public void clearAllCache(Context context, CacheCallback callback) {
        // Memory is cleared first, on the caller's thread, then disk, which may still be running
        // on a worker after this returns.
        clearMemoryCache(context);
        clearDiskCache(context, callback);
    }


    public String getCacheSizeText(Context context) {
        try {
            long cacheSize = FileUtils.getFolderSize(new File(AppConstants.imageDiskCachePath)) + FileUtils.getFolderSize(new File(AppConstants.userAvatarTempExternalPath));
            return FileUtils.getFormatSize(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }


    /**
     * 获取所有缓存目录的大小
     * 排除Glide的缓存
     */
    public static String getTotalCacheSize() {
        long totalSize = 0;
        try {
            File cacheFile = new File(AppConstants.cachePath);
            File glideFile = new File(AppConstants.imageDiskCachePath);
            // Subtracting the Glide folder's size leaves it out of the figure; a result below
            // zero, or a failure that leaves 0, is reported as zero.
            totalSize = FileUtils.getFolderSize(cacheFile) - FileUtils.getFolderSize(glideFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (totalSize < 0) {
            totalSize = 0;
        }
        return FileUtils.getFormatSize((double) totalSize);
    }

    /**
     * 异步清除缓存目录和图片目录文件，并清空数据库缓存
     * 保留Glide图片磁盘缓存
     */
    public static void clearCacheFilesAsync(final Context context, final CacheCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 清理缓存目录
                File cacheFile = new File(AppConstants.cachePath);
                if (cacheFile.exists()) {
                    // image_manager_disk_cache is Glide's default disk cache folder name, so the
                    // sweep spares the image cache that clearDiskCache handles.
                    FileUtils.deleteFolderFileExcept(cacheFile.getAbsolutePath(), true, "image_manager_disk_cache");
                }

                // 清理图片目录
                File picturesFile = new File(AppConstants.picturesPath);
                if (picturesFile.exists()) {
                    FileUtils.deleteFolderFileExcept(picturesFile.getAbsolutePath(), true, "image_manager_disk_cache");
                }

                // 清理数据库缓存
                ManagerProvider.getMessageListManager(context).clear();
                ManagerProvider.getLastMessageManager(context).clear();

                if (callback != null) {
                    callback.onCacheFilesCleared();
                }
            }
        }).start();
    }


    /**
     * 回调接口
     */
    public interface CacheCallback {
        /**
         * Called by clearDiskCache, from a worker thread when it was invoked on the main thread.
         */
        void onDiskCacheCleared();

        /**
         * Called from the worker thread of clearCacheFilesAsync after folders and both message
         * stores are cleared.
         */
        void onCacheFilesCleared();
    }
}
