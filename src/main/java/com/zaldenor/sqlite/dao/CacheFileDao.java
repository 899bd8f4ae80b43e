/*
 * Declares CacheFile storage: batch insert and update, plus single-record lookups by
 * localFilePath, compressionFilePath or localFileMd5.
 */
package com.zaldenor.sqlite.dao;

import com.zaldenor.sqlite.bean.CacheFile;

public interface CacheFileDao {

    void insert(CacheFile... foods);

    void update(CacheFile... cacheFile);

    CacheFile findByLocalFilePath(String localFilePath);

    CacheFile findByCompressionFilePath(String compressionFilePath);

    CacheFile findByLocalFileMd5(String localFileMd5);
}
