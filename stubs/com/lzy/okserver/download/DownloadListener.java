// Stand-in for OkServer 2's download.DownloadListener (com.lzy.net:okserver, not served by any
// registry): what a download task reports to, on the main thread; the tag names the listener for
// DownloadTask.unRegister.
package com.lzy.okserver.download;

import com.lzy.okgo.model.Progress;

import java.io.File;

public abstract class DownloadListener {

    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);

    public abstract void onRemove(Progress progress);
}
