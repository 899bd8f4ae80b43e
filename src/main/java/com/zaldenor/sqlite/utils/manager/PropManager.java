package com.zaldenor.sqlite.utils.manager;

import android.content.Context;

import com.zaldenor.sqlite.bean.config.Prop;
import com.zaldenor.sqlite.database.JWRoomDatabase;

import java.util.List;
import java.util.Observable;

/**
 * Lazy singleton over the prop table. It only saves and clears, with no reads.
 */
public class PropManager extends Observable {
    private final String tag = getClass().getSimpleName();
    private static PropManager instance;

    /**
     * 缓存context
     */
    private Context context;

    private PropManager() {

    }

    private PropManager(Context context) {
        this.context = context;
    }


    public void saveProps(List<Prop> propList) {
        JWRoomDatabase.getInstance(context).propDao().insertProps(propList);
    }

    public void clearProps() {
        JWRoomDatabase.getInstance(context).propDao().deleteAll();
    }

    /**
     * Not synchronized. Every call overwrites the cached context, so later database calls use the
     * application context of the most recent caller.
     */
    public static PropManager getInstance(Context context) {
        if (instance == null) {
            instance = new PropManager(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }
}
