/*
 * Uploads a file to a URL taken from config row 1, using getFile_srv for bucket uploads and
 * getFile otherwise, and hands the form post to HttpHelper.postForm. uploadFileAsync does the
 * lookup and the post on a new thread, while uploadFileToUrl and uploadFileByName run on the
 * caller's thread. An empty URL ends the call before postForm, so the callback is never handed on.
 */
package com.telrodor.sensenow.common.utils;

import android.text.TextUtils;

import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.HttpHelper;
import com.lzy.okgo.callback.Callback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadUtils {
    public void uploadFile(File file, Callback callback) {
        // A non-bucket upload on a background thread.
        this.uploadFileAsync(file, callback, false);
    }

    public void uploadFileWithType(File file, String tag, Callback callback) {
        // The tag goes to postForm as its second argument, while the form fields still come from
        // buildImageParams, so their type stays img.
        this.uploadFileToUrl(file, tag, callback, false);
    }

    public void uploadFileAsync(final File file, final Callback callback, final boolean isBucket) {

        (new Thread(new Runnable() {
            @Override
            public void run() {
                String url;
                if (isBucket) {
                    url = ManagerProvider.getConfigManager(JWApplication.getAppContext()).getConfig(1).getFile_srv();
                } else {
                    url = ManagerProvider.getConfigManager(JWApplication.getAppContext()).getConfig(1).getFile();
                }

                LogUtils.logger.debug("JWUpLoadUtil", "url : " + url + " fileSize:" + file.length());
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Here the second argument to postForm is the file's absolute path.
                HttpHelper.postForm(url, file.getAbsolutePath(), UploadUtils.this.buildImageParams(file), callback);
            }
        })).start();
    }

    public void uploadFileToUrl(File file, String tag, Callback callback, boolean isBucket) {
        String url;
        if (isBucket) {
            url = ManagerProvider.getConfigManager(JWApplication.getAppContext()).getConfig(1).getFile_srv();
        } else {
            url = ManagerProvider.getConfigManager(JWApplication.getAppContext()).getConfig(1).getFile();
        }

        LogUtils.logger.debug("JWUpLoadUtil", "url : " + url + " fileSize:" + file.length());
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpHelper.postForm(url, tag, buildImageParams(file), callback);
    }

    public void uploadFileByName(String tag, File file, Callback callback) {
        String url = ManagerProvider.getConfigManager(JWApplication.getAppContext()).getConfig(1).getFile();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        LogUtils.logger.debug("tag", "fileSize:" + file.length());
        // Here postForm gets this instance as its second argument, and the caller's tag becomes
        // the form's type field.
        HttpHelper.postForm(url, this, buildFileParams(file, tag), callback);
    }

    public Map buildFileParams(File file, String tag) {
        LogUtils.logger.debug("TAG", "filePath:" + file.getPath() + "..name:" + file.getName());
        Map map = new HashMap();
        map.put("file", file);
        map.put("as", "pub");
        map.put("type", tag);
        return map;
    }

    private UploadUtils() {
    }

    private static UploadUtils instance;

    public static UploadUtils getInstance() {
        // Created on the first call and shared afterwards; the private constructor leaves this as
        // the only way to get an instance.
        if (instance == null) {
            instance = new UploadUtils();
        }
        return instance;
    }

    /**
     * Differs from buildFileParams by a fixed type of img and an extra flag field set to zoom.
     */
    public Map buildImageParams(File file) {
        Map imageMap = new HashMap();
        imageMap.put("file", file);
        imageMap.put("as", "pub");
        imageMap.put("flag", "zoom");
        imageMap.put("type", "img");
        return imageMap;
    }
}
