/*
 * Saves, lists and deletes DonnotShow rows on the caller's thread, with save routed through
 * saveAll as a one-item list. Rows are matched by their own id, so an entry whose id already has a
 * stored row is updated and any other entry is inserted. No observers are notified.
 */
package com.zaldenor.sqlite.utils;

import android.content.Context;
import android.util.Log;

import com.zaldenor.sqlite.bean.DonnotShow;
import com.zaldenor.sqlite.dao.DonnotShowDao;
import com.zaldenor.sqlite.database.JWRoomDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class DonnotShowManager extends Observable {
    private static DonnotShowManager instance;
    private Context context;

    private DonnotShowManager(Context context) {
        this.context = context;
    }

    public static DonnotShowManager getInstance(Context context) {
        if (instance == null) {
            instance = new DonnotShowManager(context);
        }
        instance.context = context == null ? null : context.getApplicationContext();
        return instance;
    }

    public void saveAll(final List<DonnotShow> list) {
        DonnotShowDao donnotShowDao = JWRoomDatabase.getInstance(context).donnotShowDao();
        DonnotShow cBlueInfo;
        for (DonnotShow donnotShow : list) {
            // Looks up the row by the entry's own id. Setting the found id back keeps the same
            // value, and update then rewrites that row.
            cBlueInfo = donnotShowDao.findById(donnotShow.getId());
            if (cBlueInfo == null) {
                Log.d("BlueDaoImpl", "cBlueInfo == null insert");
                donnotShowDao.insert(donnotShow);
            } else {
                donnotShow.setId(cBlueInfo.getId());
                donnotShowDao.update(donnotShow);
            }
        }
    }

    public List<DonnotShow> getAll() {
        return JWRoomDatabase.getInstance(context).donnotShowDao().getAll();
    }

    public void save(DonnotShow donnotShow) {
        List<DonnotShow> list = new ArrayList<DonnotShow>(){{add(donnotShow);}};
        saveAll(list);
    }

    public void delete(DonnotShow donnotShow) {
        JWRoomDatabase.getInstance(context).donnotShowDao().delete(donnotShow);
    }
}
