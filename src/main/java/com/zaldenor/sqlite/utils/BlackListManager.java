/*
 * Stores and reads black-list entries through the Room DAO from JWRoomDatabase for the held
 * context, and tells java.util.Observable observers about inserts and updates. saveAll is the
 * write path: save and saveBlackListInfo wrap one entry in a list and pass it there, and stored
 * rows are matched by account id. All work runs on the caller's thread, so observers are called on
 * that thread too. delete, deleteAll and their aliases change rows without notifying anyone.
 */
package com.zaldenor.sqlite.utils;

import android.content.Context;
import android.util.Log;

import com.zaldenor.sqlite.bean.BlackListInfo;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.dao.BlackListDao;
import com.zaldenor.sqlite.database.JWRoomDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class BlackListManager extends Observable {
    /**
     * Lazily created singleton whose held context is replaced on every getInstance call.
     */
    private static BlackListManager instance;
    private Context context;

    private BlackListManager() {

    }

    public static BlackListManager getInstance(Context context) {
        if (instance == null) {
            instance = new BlackListManager();
        }
        // Keeps the application context rather than the caller's. A null argument leaves the
        // manager with a null context, which later database calls then receive.
        instance.context = context == null ? null : context.getApplicationContext();
        return instance;
    }

    /**
     * Upsert keyed by account id: a stored row with the same account id means update, and no row
     * means insert. Example: an entry for account 42 whose stored row has id 7 gets id 7 copied
     * onto it, so the update rewrites row 7 instead of adding a second row for account 42.
     */
    public void saveAll(final List<BlackListInfo> list) {
        BlackListDao blackListDao = JWRoomDatabase.getInstance(context).blackListDao();
        BlackListInfo cBlackListInfo;
        for (BlackListInfo blackListInfo : list) {
            Log.i("BlackListInfoDaoImpl", "黑名单信息:" + blackListInfo);
            cBlackListInfo = blackListDao.findByAccountId(blackListInfo.getAccountId());
            if (cBlackListInfo == null) {
                blackListDao.insert(blackListInfo);
                notifyObserver(ObserverObject.OPERATION_TYPE_INSET, blackListInfo);
            } else {
                blackListInfo.setId(cBlackListInfo.getId());
                blackListDao.update(blackListInfo);
                notifyObserver(ObserverObject.OPERATION_TYPE_UPDATE, blackListInfo);
            }
        }
    }

    public List<BlackListInfo> getAll() {
        BlackListDao blackListDao = JWRoomDatabase.getInstance(context).blackListDao();
        return blackListDao.findAll();
    }

    public BlackListInfo getByAccountId(long accountId) {
        return JWRoomDatabase.getInstance(context).blackListDao().findByAccountId(accountId);
    }

    public List<BlackListInfo> getByBlackTypes(int... blackTypes) {
        return JWRoomDatabase.getInstance(context).blackListDao().findByBlackTypes(blackTypes);
    }

    public void save(BlackListInfo blackInfo) {
        // Double-brace initialization builds a one-element list, so a single entry takes the same
        // upsert and notify path as a batch.
        List<BlackListInfo> list = new ArrayList<BlackListInfo>(){{add(blackInfo);}};
        saveAll(list);
    }

    /**
     * Updates by the entry's own id, without the account-id lookup that saveAll does.
     */
    public void update(BlackListInfo blackListInfo) {
        JWRoomDatabase.getInstance(context).blackListDao().update(blackListInfo);
        notifyObserver(ObserverObject.OPERATION_TYPE_UPDATE, blackListInfo);
    }

    public void deleteAll() {
        JWRoomDatabase.getInstance(context).blackListDao().deleteAll();
    }

    public void notifyObserver(int type, Object data) {
        // Observable.notifyObservers does nothing unless setChanged was called first, so these two
        // calls must stay in this order.
        setChanged();
        notifyObservers(new ObserverObject(type, data));
    }

    // The operations above under the names the callers use.

    public BlackListInfo getBlackListInfo(long accountId) {
        return getByAccountId(accountId);
    }

    public BlackListInfo query(long accountId) {
        return getByAccountId(accountId);
    }

    public List<BlackListInfo> getAllBlackListInfos() {
        return getAll();
    }

    public List<BlackListInfo> queryByStatus(int... blackTypes) {
        return getByBlackTypes(blackTypes);
    }

    public void saveBlackListInfo(BlackListInfo blackInfo) {
        save(blackInfo);
    }

    public void delete(BlackListInfo blackListInfo) {
        JWRoomDatabase.getInstance(context).blackListDao().delete(blackListInfo);
    }

    public void deleteBlackListInfo(BlackListInfo blackListInfo) {
        JWRoomDatabase.getInstance(context).blackListDao().delete(blackListInfo);
    }

    public void clear() {
        deleteAll();
    }

    public void clearAll() {
        deleteAll();
    }
}
