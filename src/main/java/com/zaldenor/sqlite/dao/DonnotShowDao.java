/*
 * Declares DonnotShow storage: batch insert, delete and update, a full listing, and lookup by id.
 */
package com.zaldenor.sqlite.dao;

import com.zaldenor.sqlite.bean.DonnotShow;

import java.util.List;

public interface DonnotShowDao {

    void insert(DonnotShow... idRanges);

    void delete(DonnotShow... idRanges);

    void update(DonnotShow... idRanges);

    List<DonnotShow> getAll();

    DonnotShow findById(long id);
}
