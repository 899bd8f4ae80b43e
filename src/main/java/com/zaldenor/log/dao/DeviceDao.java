/*
 * Declares bulk insert, delete-everything and read-everything operations for stored Device rows,
 * with no lookup by key.
 */
package com.zaldenor.log.dao;

import com.zaldenor.log.bean.Device;

import java.util.List;

public interface DeviceDao {
    void insert(Device... devices);

    void deleteAll();

    /**
     * Same as deleteAll.
     */
    default void clear() {
        deleteAll();
    }

    List<Device> getAll();
}
