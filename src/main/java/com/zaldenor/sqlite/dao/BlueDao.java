/*
 * Declares varargs insert and update, delete-all, and a single-record account lookup for BlueInfo.
 */
package com.zaldenor.sqlite.dao;

import com.zaldenor.sqlite.bean.BlueInfo;

public interface BlueDao {
    void insert(BlueInfo... blueInfo);

    void update(BlueInfo... blueInfo);

    void deleteAll();

    BlueInfo findByAccountId(long accountId);
}
