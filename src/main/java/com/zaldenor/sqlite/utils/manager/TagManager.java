/*
 * Saves and clears tag rows through the Room tag DAO, reached via JWRoomDatabase. Callers get the
 * shared instance from getInstance, which refreshes the cached context both database calls use.
 */
package com.zaldenor.sqlite.utils.manager;

import android.content.Context;

import com.zaldenor.sqlite.bean.config.Tag;
import com.zaldenor.sqlite.database.JWRoomDatabase;

import java.util.List;
import java.util.Observable;

public class TagManager extends Observable {
    private final String tag = getClass().getSimpleName();
    private static TagManager instance;

    /**
     * 缓存context
     */
    private Context context;

    private TagManager() {

    }

    private TagManager(Context context) {
        this.context = context;
    }


    public void saveTags(List<Tag> tagList) {
        JWRoomDatabase.getInstance(context).tagDao().insertTags(tagList);
    }

    public void clearTags() {
        JWRoomDatabase.getInstance(context).tagDao().deleteAll();
    }

    public static TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context);
        }
        // Each call replaces the cached context with the caller's application context, or with
        // null when given null.
        instance.context = context == null ? null : context.getApplicationContext();
        return instance;
    }
}
