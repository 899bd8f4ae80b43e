/*
 * Builds a download task for a URL and file name through HttpHelper.startDownload, attaching the
 * listener given at construction to every task it creates.
 */
package com.telrodor.sensenow.service.download;

import com.telrodor.sensenow.api.HttpHelper;

public class DownloadFactory {

    com.lzy.okserver.download.DownloadListener taskManager;

    public DownloadFactory(com.lzy.okserver.download.DownloadListener taskManager) {
        this.taskManager = taskManager;
    }

    public com.lzy.okserver.download.DownloadTask createTask(String url, String fileName) {
        return HttpHelper.startDownload(url, fileName, taskManager);
    }


}
