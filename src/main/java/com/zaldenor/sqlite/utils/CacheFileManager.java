/*
 * Keeps CacheFile records and finds them by MD5, by local file path or by compression file path;
 * saving matches records on the local file MD5. save and updateCacheFile pass one record into
 * saveAll, which inserts new records and merges updates with the stored row. The class extends
 * Observable, but nothing here notifies observers, and all work runs on the caller's thread.
 */
package com.zaldenor.sqlite.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zaldenor.sqlite.bean.CacheFile;
import com.zaldenor.sqlite.dao.CacheFileDao;
import com.zaldenor.sqlite.database.JWRoomDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class CacheFileManager extends Observable {
    private static CacheFileManager instance;
    private Context context;

    private CacheFileManager(Context context) {
        this.context = context;
    }

    public static CacheFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheFileManager(context);
        }
        instance.context = context == null ? null : context.getApplicationContext();
        return instance;
    }

    /**
     * For each record, a stored row with the same MD5 is merged into it and then updated; when
     * there is no such row, the record is inserted as given.
     */
    public void saveAll(List<CacheFile> list) {
        CacheFileDao cacheFileDao = JWRoomDatabase.getInstance(context).cacheFileDao();
        CacheFile storedFile;
        for (CacheFile cacheFile : list) {
            storedFile = cacheFileDao.findByLocalFileMd5(cacheFile.getLocalFileMd5());
            if (storedFile == null) {
                cacheFileDao.insert(cacheFile);
            } else {
                // Keep stored values for fields the new entry leaves empty
                cacheFile.setId(storedFile.getId());
                // TextUtils.isEmpty treats null and empty alike, so an update can never blank a
                // stored field. Example: with stored uri u, a new record whose uri is null or
                // empty ends up with u, while a new uri v replaces it.
                if (TextUtils.isEmpty(cacheFile.getWebVideoFilePath())) {
                    cacheFile.setWebVideoFilePath(storedFile.getWebVideoFilePath());
                }
                if (TextUtils.isEmpty(cacheFile.getWebImgFilePath())) {
                    cacheFile.setWebImgFilePath(storedFile.getWebImgFilePath());
                }
                if (TextUtils.isEmpty(cacheFile.getWebOtherFilePath())) {
                    cacheFile.setWebOtherFilePath(storedFile.getWebOtherFilePath());
                }
                if (TextUtils.isEmpty(cacheFile.getLocalFileMd5())) {
                    cacheFile.setLocalFileMd5(storedFile.getLocalFileMd5());
                }
                if (TextUtils.isEmpty(cacheFile.getLocalFilePath())) {
                    cacheFile.setLocalFilePath(storedFile.getLocalFilePath());
                }
                if (TextUtils.isEmpty(cacheFile.getCompressionFilePath())) {
                    cacheFile.setCompressionFilePath(storedFile.getCompressionFilePath());
                }
                if (TextUtils.isEmpty(cacheFile.getUri())) {
                    cacheFile.setUri(storedFile.getUri());
                }
                // Update finds the stored row through the id copied from it above.
                cacheFileDao.update(cacheFile);
            }
        }
    }

    public CacheFile getByMd5(String md5) {
        return JWRoomDatabase.getInstance(context).cacheFileDao().findByLocalFileMd5(md5);
    }

    /**
     * Queries by local file path. findByLocalPath, findCacheFile and queryCacheFile all reach this
     * same query.
     */
    public CacheFile getByUri(String uri) {
        return JWRoomDatabase.getInstance(context).cacheFileDao().findByLocalFilePath(uri);
    }

    /**
     * Queries by compression file path; findByUrl calls this.
     */
    public CacheFile getByPath(String path) {
        return JWRoomDatabase.getInstance(context).cacheFileDao().findByCompressionFilePath(path);
    }

    public void save(CacheFile cacheFile) {
        List<CacheFile> list = new ArrayList<CacheFile>(){{add(cacheFile);}};
        saveAll(list);
    }

    // The operations above under the names the callers use.

    public CacheFile findByMd5(String md5) {
        return getByMd5(md5);
    }

    public CacheFile findByLocalPath(String localFilePath) {
        return getByUri(localFilePath);
    }

    public CacheFile findCacheFile(String localFilePath) {
        return getByUri(localFilePath);
    }

    public CacheFile queryCacheFile(String localFilePath) {
        return getByUri(localFilePath);
    }

    public CacheFile findByUrl(String compressionFilePath) {
        return getByPath(compressionFilePath);
    }

    public void updateCacheFile(CacheFile cacheFile) {
        save(cacheFile);
    }
}
