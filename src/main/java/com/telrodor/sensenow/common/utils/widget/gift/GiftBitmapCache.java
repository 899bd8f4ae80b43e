/*
 * Process-wide LRU memory cache of decoded gift bitmaps keyed by file path. It is capped at 50
 * MiB, measured as each bitmap's row bytes times its height. Entries whose bitmap has been
 * recycled are evicted when read.
 */
package com.telrodor.sensenow.common.utils.widget.gift;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

public class GiftBitmapCache {
    public static final String TAG = "a";
    private static GiftBitmapCache instance;

    /**
     * Example: a 100 × 100 bitmap with 200 row bytes counts 200 × 100 = 20,000 bytes toward the
     * cap.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(50 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return sizeBytes(key, value);
        }

        protected int sizeBytes(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };

    public static GiftBitmapCache getInstance() {
        if (instance == null) {
            instance = new GiftBitmapCache();
        }

        return instance;
    }

    @TargetApi(11)
    private GiftBitmapCache() {
    }

    public Bitmap get(String key) {
        Bitmap ret = cache.get(key);
        // a recycled bitmap can no longer be drawn, so drop it from the cache
        if (ret != null && ret.isRecycled()) {
            Log.e("bitmap", "isRecycled");
            cache.remove(key);
            return null;
        }
        return ret;
    }

    public void put(String key, Bitmap bitmap) {
        // Going through get() keeps an existing live entry, while a recycled one is dropped and
        // replaced.
        if (key != null && bitmap != null && get(key) == null) {
            cache.put(key, bitmap);
            Log.e("bitmap", "mMemCache.put");
        }
    }

}
