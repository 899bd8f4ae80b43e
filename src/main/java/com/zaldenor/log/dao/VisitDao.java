/*
 * Storage contract for Visit records: batch insert, delete all, read all; clear calls deleteAll.
 */
package com.zaldenor.log.dao;

import com.zaldenor.log.bean.Visit;

import java.util.List;

public interface VisitDao {
    void insert(Visit... visit);


    void deleteAll();

    /**
     * Same as deleteAll.
     */
    default void clear() {
        deleteAll();
    }

    List<Visit> getAll();
}
