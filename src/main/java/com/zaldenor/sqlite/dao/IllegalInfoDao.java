/*
 * Declares batch insert and update of IllegalInfo records and a lookup by userId.
 */
package com.zaldenor.sqlite.dao;

import com.zaldenor.sqlite.bean.IllegalInfo;

public interface IllegalInfoDao {

    void insert(IllegalInfo... foods);

    void update(IllegalInfo... follow);

    IllegalInfo findByUserId(long userId);
}
