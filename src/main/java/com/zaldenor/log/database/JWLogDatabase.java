/*
 * Declares the Room database for the log tables and hands out a single instance per process
 * through getInstance. The instance is backed by the file "zaldenor.log", and it upgrades older
 * files with the two migrations declared below. The four abstract getters are filled in by
 * JWLogDatabase_Impl.
 */
package com.zaldenor.log.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

import com.zaldenor.log.dao.DeviceDao;
import com.zaldenor.log.dao.EventDao;
import com.zaldenor.log.dao.LogsDao;
import com.zaldenor.log.dao.VisitDao;

public abstract class JWLogDatabase extends RoomDatabase{

    /**
     * Assigned only inside the synchronized getInstance, and volatile so that other threads see
     * the built object.
     */
    private static volatile JWLogDatabase sInstance;

    /**
     * The first call builds the database and later calls return the same object. Only that first
     * call's context is used.
     */
    public static synchronized JWLogDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = buildDatabase(context);
        }
        return sInstance;
    }

    private static JWLogDatabase buildDatabase(Context context) {
        // Room finds the concrete class by appending "_Impl" to this class's name.
        // allowMainThreadQueries lets DAO calls run on the UI thread. Room chains the migrations,
        // so a version 1 file runs MIGRATION_1_2 and then MIGRATION_2_3.
        return Room.databaseBuilder(context,
                JWLogDatabase.class, "zaldenor.log")
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2,MIGRATION_2_3)
                .build();
    }

    public abstract EventDao getEventDao();
    public abstract DeviceDao getDeviceDao();
    public abstract LogsDao getLogsDao();
    public abstract VisitDao getVisitDao();


    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The new column is nullable TEXT, which is what validateMigration expects for netWork
            // in the event table.
            database.execSQL("ALTER TABLE event  ADD COLUMN netWork TEXT");
        }
    };

    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Creates locallog with a NOT NULL integer id as primary key and a nullable logString.
            // This matches the two columns validateMigration checks.
            database.execSQL("CREATE TABLE 'locallog' ('id' INTEGER NOT NULL,'logString' TEXT,PRIMARY KEY(`id`))");
        }
    };

}
