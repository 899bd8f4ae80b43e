/*
 * Declares batch insertion and full deletion for stored Tag records.
 */
package com.zaldenor.sqlite.config.dao;

import com.zaldenor.sqlite.bean.config.Tag;

import java.util.List;

public interface TagDao {

    //直接删除此文档数据库下的所有数据
    void deleteAll();

    void insertTags(List<Tag> tags);

}
