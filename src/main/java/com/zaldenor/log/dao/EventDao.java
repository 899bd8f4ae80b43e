/*
 * Declares the same insert, delete-everything and read-everything operations as DeviceDao, here
 * for Event rows.
 */
package com.zaldenor.log.dao;

import com.zaldenor.log.bean.Event;

import java.util.List;

public interface EventDao {
    void insert(Event... events);

    void deleteAll();

    /**
     * Same as deleteAll.
     */
    default void clear() {
        deleteAll();
    }

    List<Event> getAll();
}
