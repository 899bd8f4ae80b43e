// Stand-in for OkGo 3's db.DownloadManager (com.lzy.net:okgo, not served by any registry): the
// record of saved download tasks, keyed by tag. The stand-in keeps it for the life of the process.
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final LinkedHashMap<String, Progress> saved = new LinkedHashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<Progress> getAll() {
        return new ArrayList<>(saved.values());
    }

    public synchronized Progress get(String tag) {
        return saved.get(tag);
    }

    public synchronized void replace(Progress progress) {
        saved.put(progress.tag, progress);
    }

    public synchronized void delete(String tag) {
        saved.remove(tag);
    }
}
