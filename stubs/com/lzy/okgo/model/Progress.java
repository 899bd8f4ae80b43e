// Stand-in for OkGo 3's model.Progress (com.lzy.net:okgo, not served by any registry): the state
// of an upload, a file download or an OkServer download task.
package com.lzy.okgo.model;

import com.lzy.okgo.request.base.Request;

public class Progress {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    public int status = NONE;
    public Throwable exception;
    public Request<?, ? extends Request> request;

    /** Adds bytes to currentSize and recomputes fraction; totalSize -1 means unknown. */
    public void addSize(long bytes) {
        currentSize += bytes;
        fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
    }

    @Override
    public String toString() {
        return "Progress{fraction=" + fraction + ", totalSize=" + totalSize + ", currentSize=" + currentSize
                + ", status=" + status + ", folder=" + folder + ", filePath=" + filePath
                + ", fileName=" + fileName + ", tag=" + tag + ", url=" + url + "}";
    }
}
