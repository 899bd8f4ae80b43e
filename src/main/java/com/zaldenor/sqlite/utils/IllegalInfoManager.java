/*
 * Stores IllegalInfo rows keyed by user id and reads one back by user id, notifying Observable
 * observers with an ObserverObject for each insert or update. save wraps one entry and calls
 * saveAll, which queues the whole batch on a static single-thread executor. getByUserId reads
 * directly on the caller's thread, so it can run before earlier queued saves finish.
 */
package com.zaldenor.sqlite.utils;

import android.content.Context;
import android.util.Log;

import com.zaldenor.sqlite.bean.IllegalInfo;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.dao.IllegalInfoDao;
import com.zaldenor.sqlite.database.JWRoomDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IllegalInfoManager extends Observable {
    private static IllegalInfoManager instance;
    /**
     * Static, so it lives for the process and is shared by every instance of the class. Batches
     * run one at a time in submission order.
     */
    private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();
    private Context context;

    private IllegalInfoManager(Context context) {
        this.context = context;
    }

    public static IllegalInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new IllegalInfoManager(context);
        }
        instance.context = context == null ? null : context.getApplicationContext();
        return instance;
    }

    /**
     * Work runs in order on a single background thread and this returns at once. Rows may not be
     * stored yet, and observers are called on that background thread, one event per item.
     */
    public void saveAll(final List<IllegalInfo> list) {
        SAVE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The context field is read when the task runs, so a later getInstance call can
                // change which context this batch uses.
                IllegalInfoDao illegalInfoDao = JWRoomDatabase.getInstance(context).illegalInfoDao();
                IllegalInfo cIllegalInfo;
                for (IllegalInfo illegalInfo : list) {
                    cIllegalInfo = illegalInfoDao.findByUserId(illegalInfo.getUserId());
                    if (cIllegalInfo == null) {
                        Log.d("IllegalDaoImpl", "cIllegalInfo == null insert");
                        illegalInfoDao.insert(illegalInfo);
                        notifyObserver(ObserverObject.OPERATION_TYPE_INSET, illegalInfo);
                    } else {
                        // Copying the stored id makes update rewrite the existing row for this
                        // user id instead of inserting a second one.
                        illegalInfo.setId(cIllegalInfo.getId());
                        Log.d("IllegalDaoImpl", "cIllegalInfo != null update : " + illegalInfo.toString());
                        illegalInfoDao.update(illegalInfo);
                        notifyObserver(ObserverObject.OPERATION_TYPE_UPDATE, illegalInfo);
                    }
                }
            }
        });
    }

    public IllegalInfo getByUserId(long userId) {
        return JWRoomDatabase.getInstance(context).illegalInfoDao().findByUserId(userId);
    }

    public void save(IllegalInfo illegalInfo) {
        List<IllegalInfo> list = new ArrayList<IllegalInfo>(){{add(illegalInfo);}};
        saveAll(list);
    }

    public void notifyObserver(int type, Object data) {
        // Observable ignores notifyObservers unless setChanged comes first.
        setChanged();
        notifyObservers(new ObserverObject(type, data));
    }
}
