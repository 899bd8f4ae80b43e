/*
 * Storage contract for Logs: batch insert, delete everything, read everything; clear simply calls
 * deleteAll.
 */
package com.zaldenor.log.dao;

import com.zaldenor.log.bean.Logs;

import java.util.List;

public interface LogsDao {
    void insert(Logs... logs);


    void deleteAll();

    /**
     * Same as deleteAll.
     */
    default void clear() {
        deleteAll();
    }

    List<Logs> getAll();
}
