/*
 * Holds one cached file's locations as plain strings: the local path, the path of its compressed
 * copy, a local uri, the local file's md5, and a separate remote path for images, videos and other
 * files. The class only stores and returns these values through getters and setters and prints
 * them in toString; it does no file or hashing work itself.
 */
package com.zaldenor.sqlite.bean;

public class CacheFile {
    private long id;
    /**
     * These string fields have no access modifier, so other classes in the same package can read
     * and write them directly and bypass the setters; only id is private.
     */
    String localFilePath;//本地文件路径
    String compressionFilePath;//压缩后的路径
    String Uri;//本地的Uri
    String localFileMd5;//本地文件md5
    String webImgFilePath;//图片网络文件路径
    String webVideoFilePath;//视频网络文件路径
    String webOtherFilePath;//其他类型文件路径

    public String getLocalFileMd5() {
        return localFileMd5;
    }

    public void setLocalFileMd5(String localFileMd5) {
        this.localFileMd5 = localFileMd5;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getUri() {
        return Uri;
    }

    public void setUri(String uri) {
        this.Uri = uri;
    }

    public String getWebImgFilePath() {
        return webImgFilePath;
    }

    public void setWebImgFilePath(String webImgFilePath) {
        this.webImgFilePath = webImgFilePath;
    }

    public String getWebVideoFilePath() {
        return webVideoFilePath;
    }

    public void setWebVideoFilePath(String webVideoFilePath) {
        this.webVideoFilePath = webVideoFilePath;
    }

    public String getWebOtherFilePath() {
        return webOtherFilePath;
    }

    public void setWebOtherFilePath(String webOtherFilePath) {
        this.webOtherFilePath = webOtherFilePath;
    }

    public String getCompressionFilePath() {
        return compressionFilePath;
    }

    public void setCompressionFilePath(String compressionFilePath) {
        this.compressionFilePath = compressionFilePath;
    }

    @Override
    public String
    toString() {
        // Each string field is wrapped in single quotes, so an unset field prints as 'null', for
        // example localFileMd5='null'.
        return "CacheFile{" +
                "id=" + id +
                ", localFilePath='" + localFilePath + '\'' +
                ", compressionFilePath='" + compressionFilePath + '\'' +
                ", Uri='" + Uri + '\'' +
                ", localFileMd5='" + localFileMd5 + '\'' +
                ", webImgFilePath='" + webImgFilePath + '\'' +
                ", webVideoFilePath='" + webVideoFilePath + '\'' +
                ", webOtherFilePath='" + webOtherFilePath + '\'' +
                '}';
    }
}
