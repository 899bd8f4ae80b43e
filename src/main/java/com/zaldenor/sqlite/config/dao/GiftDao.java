/*
 * Declares reading all stored Gift records, inserting them in batches and clearing them; getAll
 * simply forwards to getGifts.
 */
package com.zaldenor.sqlite.config.dao;

import com.zaldenor.sqlite.bean.config.Gift;

import java.util.List;

public interface GiftDao {

    //获取礼物列表
    List<Gift> getGifts();

    /**
     * Same as getGifts.
     */
    default List<Gift> getAll() {
        return getGifts();
    }

    void insertGifts(List<Gift> gifts);

    //直接删除此文档数据库下的所有数据
    void deleteAll();

}
