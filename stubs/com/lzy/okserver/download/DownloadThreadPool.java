// Stand-in for OkServer 2's download.DownloadThreadPool (com.lzy.net:okserver, not served by any
// registry): the pool the download tasks run on, as many at a time as the core pool size.
package com.lzy.okserver.download;

import com.lzy.okserver.task.XExecutor;

public class DownloadThreadPool {

    private static final int DEFAULT_POOL_SIZE = 3;

    private XExecutor executor;
    private int corePoolSize = DEFAULT_POOL_SIZE;

    public synchronized XExecutor getExecutor() {
        if (executor == null) {
            executor = new XExecutor(corePoolSize);
        }
        return executor;
    }

    public synchronized void setCorePoolSize(int size) {
        if (size <= 0) size = 1;
        corePoolSize = size;
        if (executor != null) {
            if (size > executor.getMaximumPoolSize()) {
                executor.setMaximumPoolSize(size);
                executor.setCorePoolSize(size);
            } else {
                executor.setCorePoolSize(size);
                executor.setMaximumPoolSize(size);
            }
        }
    }
}
