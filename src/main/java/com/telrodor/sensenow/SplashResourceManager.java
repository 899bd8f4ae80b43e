/*
 * Downloads a resource archive named by the server config and unpacks it. updateResources parses
 * the config JSON and looks up the item_resource_path entry; if one is set, it downloads that URL
 * as config.zip into AppConstants.zipPath. On success the archive is extracted on a background
 * thread, and the extracted path is saved to preferences. A failed download is retried after 60
 * seconds with the same arguments. The singleton is reset to null after a successful download and
 * again after the path is saved, which isReleased reports.
 */
package com.telrodor.sensenow;

import android.content.Context;

import com.telrodor.sensenow.bean.JWConfigBean;
import com.telrodor.sensenow.bean.JWSysConfigBean;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.common.constant.AppConstants;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.ZipUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述:更新资源
 */

public class SplashResourceManager {

    private Context context;
    /**
     * Created on the first getInstance call. The context passed then is kept, and contexts passed
     * later are ignored until the instance is reset to null.
     */
    private static SplashResourceManager instance;
    private static String TAG = "JWSplashDownLoadFile";
    JWConfigBean config;

    private SplashResourceManager(Context context) {
        this.context = context;
    }

    public static SplashResourceManager getInstance(Context context) {
        if (instance == null) {
            instance = new SplashResourceManager(context);
        }
        return instance;
    }

    /**
     * 下载更新资源
     */
    public void updateResources(String response) {
        release();
        // An empty path, meaning no item_resource_path entry exists, means nothing is downloaded.
        if (getResourcePath(parseConfig(response)).equals("")) return;
        downloadFile(getResourcePath(parseConfig(response)), AppConstants.zipPath, "config.zip");
    }

    /**
     * 没有在下载了执行一次
     */
    public static boolean isReleased() {
        return instance == null;
    }

    public void downloadFile(final String url, final String savePath, final String fileName) {
        LogUtils.logger.verbose(TAG, "下载的路径:url:" + url);
        try {
            // Any earlier copy of the file is deleted first, so each attempt, retries included,
            // writes a fresh file.
            File savename = new File(savePath + "/" + fileName);
            if (savename.exists()) {
                savename.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpHelper.getJsonDirect(url, SplashResourceManager.this, new com.lzy.okgo.callback.FileCallback(savePath, fileName) {

            @Override
            public void onStart(Request<File, ? extends Request> request) {
                LogUtils.logger.verbose(TAG, "开始下载");
                super.onStart(request);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                LogUtils.logger.verbose(TAG, "下载完成");
                unzipDownload(response);
                // Cleared right after extraction starts, so isReleased turns true and the next
                // getInstance builds a new manager.
                instance = null;
            }

            @Override
            public void downloadProgress(Progress progress) {
                LogUtils.logger.verbose(TAG, "下载的进度::" + progress.currentSize + "-" + progress.totalSize);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<File> response) {
                super.onError(response);
                LogUtils.logger.verbose(TAG, "下载onError");
                // Each failure schedules a single retry. A one-shot Timer fires after 60 000 ms,
                // cancels its own timer thread, and posts downloadFile back through
                // MainThreadHandler with the same URL, folder and file name.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        MainThreadHandler.get().post(new Runnable() {
                            @Override
                            public void run() {
                                downloadFile(url, savePath, fileName);
                            }
                        });
                    }
                };
                timer.schedule(task, 60000);// 60秒
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.logger.verbose(TAG, "下载onFinish");
            }
        });
    }


    /**
     * 取出下载文件的路径
     */
    public String getResourcePath(JWConfigBean config) {
        // Returns the value of the first sysConfig entry named item_resource_path, or an empty
        // string when no entry matches.
        for (JWSysConfigBean sysConfig : config.getSysConfig()) {
            if ("item_resource_path".equals(sysConfig.getName())) {
                return sysConfig.getValue();
            }
        }
        return "";
    }

    /**
     * 解析配置文件
     */
    public JWConfigBean parseConfig(String response) {
        // While config is unset, response is parsed with Gson; once config is set, that stored
        // object is returned and response is ignored.
        if (config == null) {
            return GsonHolder.getGson().fromJson(response, JWConfigBean.class);
        }
        return config;
    }


    /**
     * 解压下载的文件
     */
    public void unzipDownload(final com.lzy.okgo.model.Response<File> response) {
        LogUtils.logger.verbose(TAG, "开始解压");
        // Extraction runs on a new thread, so unzipping stays off the thread that delivered
        // onSuccess.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = response.body();
                ZipUtils.getInstance(context).extract(file, AppConstants.zipPath, new ZipUtils.ZipCallback() {
                    @Override
                    public void onResult(int result, String unzipPath) {
                        // A null unzipPath means nothing is saved; the result code is not
                        // inspected.
                        if (unzipPath != null) {
                            saveUnzipPath(unzipPath);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 保存搜解压文件的路径
     */
    public void saveUnzipPath(String path) {
        LogUtils.logger.info(TAG, "保存的解压路径:" + path);
        AppPrefs.saveZipPath(context, path);
        // Resets the singleton as well, so a later getInstance call starts a new manager.
        instance = null;
    }

    public void release() {
    }
}
