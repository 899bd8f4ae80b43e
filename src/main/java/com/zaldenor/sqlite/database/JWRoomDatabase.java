/*
 * Holds one process-wide Room database, built on the first getInstance call and reused after that,
 * and exposes one abstract accessor per DAO, which Room implements. Callers go through getInstance
 * rather than constructing the class. The builder is handed the application context, so the cached
 * instance does not hold on to whichever Activity first asked for it.
 */
package com.zaldenor.sqlite.database;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.zaldenor.sqlite.config.dao.GiftDao;
import com.zaldenor.sqlite.config.dao.PropDao;
import com.zaldenor.sqlite.config.dao.SystemConfigDao;
import com.zaldenor.sqlite.config.dao.TagDao;
import com.zaldenor.sqlite.dao.BlackListDao;
import com.zaldenor.sqlite.dao.BlueDao;
import com.zaldenor.sqlite.dao.CacheFileDao;
import com.zaldenor.sqlite.dao.DonnotShowDao;
import com.zaldenor.sqlite.dao.IllegalInfoDao;
import com.zaldenor.sqlite.dao.LastMessageDao;
import com.zaldenor.sqlite.dao.MatchInfoDao;
import com.zaldenor.sqlite.dao.MessageDao;
import com.zaldenor.sqlite.dao.SystemMessageDao;
import com.zaldenor.sqlite.dao.UserDao;

/**
 * The chat and config database. JWRoomDatabase_Impl builds the tables and the DAOs.
 */
public abstract class JWRoomDatabase extends RoomDatabase {

    /**
     * Set once by getInstance and never cleared, so every caller shares this one database for the
     * life of the process.
     */
    private static volatile JWRoomDatabase sInstance;

    /**
     * Synchronized on the class, so two threads asking at the same moment cannot both see null and
     * build two databases; every later call returns the cached instance.
     */
    public static synchronized JWRoomDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = buildDatabase(context);
        }
        return sInstance;
    }

    private static JWRoomDatabase buildDatabase(Context context) {
        // The managers read on the UI thread, so main-thread queries are allowed.
        return Room.databaseBuilder(context.getApplicationContext(),
                JWRoomDatabase.class, "zaldenor.db")
                .allowMainThreadQueries()
                .build();
    }

    /**
     * Room generates the bodies of these accessors; callers reach each DAO through the shared
     * instance rather than building DAOs themselves.
     */
    public abstract SystemConfigDao systemConfigDao();
    public abstract GiftDao giftDao();
    public abstract PropDao propDao();
    public abstract TagDao tagDao();
    public abstract MessageDao messageDao();
    public abstract UserDao userDao();
    public abstract MatchInfoDao matchInfoDao();
    public abstract SystemMessageDao systemMessageDao();
    public abstract BlueDao blueDao();
    public abstract LastMessageDao lastMessageDao();
    public abstract BlackListDao blackListDao();
    public abstract DonnotShowDao donnotShowDao();
    public abstract CacheFileDao cacheFileDao();
    public abstract IllegalInfoDao illegalInfoDao();
}
