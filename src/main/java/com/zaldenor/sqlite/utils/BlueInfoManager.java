/*
 * Stores BlueInfo rows keyed by user id and reads them back, reporting each insert or update to
 * Observable observers as an ObserverObject. Writes go through saveAll, which queues them on a
 * single-thread executor owned by the manager. getById and its aliases read synchronously on the
 * caller's thread, so a read right after a save can miss rows that are still queued.
 */
package com.zaldenor.sqlite.utils;

import android.content.Context;
import android.util.Log;

import com.zaldenor.sqlite.bean.BlueInfo;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.dao.BlueDao;
import com.zaldenor.sqlite.database.JWRoomDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BlueInfoManager extends Observable {
    private static BlueInfoManager instance;
    private Context context;
    /**
     * One executor per manager instance. Because the instance is a singleton, all saves share one
     * worker thread and run in submission order.
     */
    private final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

    private BlueInfoManager(Context context) {
        this.context = context;
    }

    public static BlueInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new BlueInfoManager(context);
        }
        // Replaces the context the constructor stored. Queued saves read this field when they run,
        // not when they were submitted.
        instance.context = context == null ? null : context.getApplicationContext();
        return instance;
    }

    /**
     * Work runs on one shared background thread, in call order, and this returns at once, so rows
     * may not be stored yet when it returns. Observers are called on that background thread.
     */
    public void saveAll(final List<BlueInfo> list) {
        writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BlueDao blueDao = JWRoomDatabase.getInstance(context).blueDao();
                BlueInfo cBlueInfo;
                for (BlueInfo blueInfo : list) {
                    // The stored row is looked up with the entry's user id through
                    // findByAccountId. If one is found, its id is copied onto the new entry so
                    // that update rewrites that row.
                    cBlueInfo = blueDao.findByAccountId(blueInfo.getUserId());
                    if (cBlueInfo == null) {
                        Log.d("BlueDaoImpl", "cBlueInfo == null insert");
                        blueDao.insert(blueInfo);
                        notifyObserver(ObserverObject.OPERATION_TYPE_INSET, blueInfo);
                    } else {
                        blueInfo.setId(cBlueInfo.getId());
                        Log.d("BlueDaoImpl", "cBlueInfo != null update : " + blueInfo.toString());
                        blueDao.update(blueInfo);
                        notifyObserver(ObserverObject.OPERATION_TYPE_UPDATE, blueInfo);
                    }
                }
            }
        });
    }

    public BlueInfo getById(long accountId) {
        return JWRoomDatabase.getInstance(context).blueDao().findByAccountId(accountId);
    }

    public void save(BlueInfo blueInfo) {
        List<BlueInfo> list = new ArrayList<BlueInfo>(){{add(blueInfo);}};
        saveAll(list);
    }

    public void notifyObserver(int type, Object data) {
        // setChanged must come first, or Observable drops the notification.
        setChanged();
        notifyObservers(new ObserverObject(type, data));
    }

    // The operations above under the names the callers use.

    public BlueInfo findByUserId(long userId) {
        return getById(userId);
    }

    public BlueInfo getBlueInfo(long userId) {
        return getById(userId);
    }

    public void saveBlueInfo(BlueInfo blueInfo) {
        save(blueInfo);
    }
}
