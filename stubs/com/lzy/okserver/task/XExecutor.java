// Stand-in for OkServer 2's task.XExecutor (com.lzy.net:okserver, not served by any registry):
// a thread pool that tells its listeners, on the main thread, when its last queued task has ended.
package com.lzy.okserver.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class XExecutor extends ThreadPoolExecutor {

    public interface OnAllTaskEndListener {
        void onAllTaskEnd();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnAllTaskEndListener> listeners = new CopyOnWriteArrayList<>();

    public XExecutor(int poolSize) {
        super(poolSize, poolSize, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void addOnAllTaskEndListener(OnAllTaskEndListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeOnAllTaskEndListener(OnAllTaskEndListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // The task that just ended still counts as active here.
        if (getActiveCount() <= 1 && getQueue().isEmpty()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAllTaskEndListener listener : listeners) listener.onAllTaskEnd();
                }
            });
        }
    }
}
