/*
 * Declares the writes and lookups for LastMessage rows: batch insert, delete and update, clearing
 * every row, and finding rows by meId or by meId plus friendId.
 */
package com.zaldenor.sqlite.dao;

import com.zaldenor.sqlite.bean.LastMessage;

import java.util.List;

public interface LastMessageDao {

    void insert(LastMessage... lastMessages);

    void delete(LastMessage... lastMessages);

    void delete(List<LastMessage> list);

    void update(LastMessage... lastMessages);

    void deleteAll();

    List<LastMessage> findByMeId(long meId);

    List<LastMessage> findByMeIdAndFriendId(long meId, long friendId);
}
