/*
 * Declares storage operations for BlackListInfo records: single insert, update and delete,
 * clearing all, listing, and lookups by account id or by a set of types.
 */
package com.zaldenor.sqlite.dao;

import com.zaldenor.sqlite.bean.BlackListInfo;

import java.util.List;

public interface BlackListDao {
    void insert(BlackListInfo blackListInfo);

    void delete(BlackListInfo blackListInfo);

    void update(BlackListInfo blackListInfo);

    void deleteAll();

    List<BlackListInfo> findAll();

    BlackListInfo findByAccountId(long accountId);

    List<BlackListInfo> findByBlackTypes(int... blackTypes);

}
