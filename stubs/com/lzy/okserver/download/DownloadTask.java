// Stand-in for OkServer 2's download.DownloadTask (com.lzy.net:okserver, not served by any
// registry): downloads one url into folder/fileName on OkDownload's pool and reports start,
// progress, error, finish and removal to its registered listeners on the main thread.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {

    public final Progress progress;
    private final LinkedHashMap<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Call call;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.request = request;
        progress.folder = OkDownload.getInstance().getFolder();
    }

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    public void unRegister(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /** Records the task with DownloadManager, so getAll() and restore() know of it. */
    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public synchronized void start() {
        int status = progress.status;
        if (status == Progress.WAITING || status == Progress.LOADING) return;
        if (status == Progress.FINISH && progress.filePath != null && new File(progress.filePath).isFile()) {
            final File file = new File(progress.filePath);
            final Progress snapshot = snapshot();
            post(new Each() {
                public void on(DownloadListener l) {
                    l.onFinish(file, snapshot);
                }
            });
            return;
        }
        progress.status = Progress.WAITING;
        progress.exception = null;
        // Each start resets the count to zero, and the stream opened below truncates the file, so
        // a paused or failed download starts again from its first byte; OkServer's DownloadTask
        // instead resumes from the bytes already saved by asking the server for the remaining
        // range.
        progress.currentSize = 0;
        progress.fraction = 0;
        final Progress snapshot = snapshot();
        post(new Each() {
            public void on(DownloadListener l) {
                l.onStart(snapshot);
            }
        });
        OkDownload.getInstance().getThreadPool().getExecutor().execute(this);
    }

    public synchronized void pause() {
        if (progress.status == Progress.WAITING) {
            OkDownload.getInstance().getThreadPool().getExecutor().remove(this);
        } else if (progress.status != Progress.LOADING) {
            return;
        }
        progress.status = Progress.PAUSE;
        Call running = call;
        if (running != null) running.cancel();
        postProgress();
    }

    public void remove(boolean isDeleteFile) {
        pause();
        OkDownload.getInstance().removeTask(progress.tag);
        DownloadManager.getInstance().delete(progress.tag);
        if (isDeleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        final Progress snapshot = snapshot();
        post(new Each() {
            public void on(DownloadListener l) {
                l.onRemove(snapshot);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    listeners.clear();
                }
            }
        });
    }

    @Override
    public void run() {
        synchronized (this) {
            if (progress.status != Progress.WAITING) return;
            progress.status = Progress.LOADING;
        }
        String name = progress.fileName;
        if (name == null || name.length() == 0) {
            // The name comes only from the last segment of the url's path, or "download" when that
            // is empty; OkServer's DownloadTask first looks for a file name in the response
            // headers.
            String path = okhttp3.HttpUrl.get(progress.url).encodedPath();
            name = path.substring(path.lastIndexOf('/') + 1);
            if (name.length() == 0) name = "download";
            progress.fileName = name;
        }
        File folder = new File(progress.folder != null ? progress.folder : OkDownload.getInstance().getFolder());
        File file = new File(folder, name);
        progress.filePath = file.getAbsolutePath();
        try {
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("cannot create folder " + folder);
            }
            okhttp3.Request request = progress.request != null ? progress.request.getRawCall().request()
                    : new okhttp3.Request.Builder().url(progress.url).build();
            call = OkGo.getInstance().getOkHttpClient().newCall(request);
            Response response = call.execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                ResponseBody body = response.body();
                if (body == null) throw new IOException("empty body");
                progress.totalSize = body.contentLength();
                long lastReport = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    int read;
                    while (progress.status == Progress.LOADING && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        progress.addSize(read);
                        long now = SystemClock.uptimeMillis();
                        if (now - lastReport >= 300) {
                            lastReport = now;
                            postProgress();
                        }
                    }
                }
            } finally {
                response.close();
            }
            synchronized (this) {
                if (progress.status != Progress.LOADING) return;
                progress.status = Progress.FINISH;
                progress.fraction = 1;
                if (progress.totalSize < 0) progress.totalSize = progress.currentSize;
            }
            // Progress reaches DownloadManager only here, once the download has finished and only
            // for a task already saved; OkServer's DownloadTask writes it to the database as the
            // state and size change during the download.
            if (DownloadManager.getInstance().get(progress.tag) != null) save();
            final File done = file;
            final Progress snapshot = snapshot();
            post(new Each() {
                public void on(DownloadListener l) {
                    l.onProgress(snapshot);
                    l.onFinish(done, snapshot);
                }
            });
        } catch (Exception e) {
            synchronized (this) {
                if (progress.status != Progress.LOADING) return;
                progress.status = Progress.ERROR;
                progress.exception = e;
            }
            final Progress snapshot = snapshot();
            post(new Each() {
                public void on(DownloadListener l) {
                    l.onError(snapshot);
                }
            });
        } finally {
            call = null;
        }
    }

    private void postProgress() {
        final Progress snapshot = snapshot();
        post(new Each() {
            public void on(DownloadListener l) {
                l.onProgress(snapshot);
            }
        });
    }

    private Progress snapshot() {
        Progress copy = new Progress();
        copy.tag = progress.tag;
        copy.url = progress.url;
        copy.folder = progress.folder;
        copy.filePath = progress.filePath;
        copy.fileName = progress.fileName;
        copy.fraction = progress.fraction;
        copy.totalSize = progress.totalSize;
        copy.currentSize = progress.currentSize;
        copy.status = progress.status;
        copy.exception = progress.exception;
        copy.request = progress.request;
        return copy;
    }

    private interface Each {
        void on(DownloadListener listener);
    }

    private void post(final Each each) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadListener> current;
                synchronized (listeners) {
                    current = new ArrayList<>(listeners.values());
                }
                for (DownloadListener listener : current) each.on(listener);
            }
        });
    }
}
