package com.garrarix.lovanow.utils;

import com.telrodor.sensenow.JWApplication;
import com.zaldenor.sqlite.bean.DonnotShow;
import com.zaldenor.sqlite.utils.DonnotShowManager;
import com.zaldenor.sqlite.utils.ManagerProvider;

import java.util.List;

/**
 * Keeps the "don't show again" records current: each record hides a user until its overdue time,
 * and refresh drops the records whose time has passed.
 */
public class NoRemindHelper {
    private static NoRemindHelper instance;

    private NoRemindHelper() {
    }

    public static synchronized NoRemindHelper getInstance() {
        if (instance == null) {
            instance = new NoRemindHelper();
        }
        return instance;
    }

    /**
     * Runs on a background thread, since the records live in the database.
     */
    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DonnotShowManager manager = ManagerProvider.getDonnotShowManager(JWApplication.getAppContext());
                    List<DonnotShow> records = manager.getAll();
                    if (records == null) {
                        return;
                    }
                    long now = System.currentTimeMillis();
                    for (DonnotShow record : records) {
                        if (record.getOverdueTime() <= now) {
                            manager.delete(record);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
