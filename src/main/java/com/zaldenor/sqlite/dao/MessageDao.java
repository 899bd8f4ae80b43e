/*
 * Declares the data-access contract for Message rows: list queries between a user and one or more
 * peers, or by keyword, content or type; single-row lookups by several kinds of id; varargs
 * insert, delete and update; a list delete; and a clear-all.
 */
package com.zaldenor.sqlite.dao;

import com.zaldenor.sqlite.bean.Message;

import java.util.List;

/**
 * 聊天记录Dao
 */
public interface MessageDao {

    List<Message> findBetweenUsers(long userId, long obj);

    List<Message> findByUserAndPeers(long userId, long... objs);

    List<Message> findByKeyword(String keyword);

    List<Message> findByTypeAndUsers(int type, long userId, long obj, long... objs);

    List<Message> findByTypeAndUser(int type, long userId, long... objs);

    void insert(Message... messages);

    void deleteAll(List<Message> messages);

    void delete(Message... messages);

    void update(Message... messages);

    void clearAll();

    public Message findById(long id);

    public Message findByRowId(long id);

    public Message findByIdAndStatus(long id, int status);

    public Message findByMsgid(String msgid);

    public Message findByLocalId(long id);

    public Message findByUuid(String uuid);

    List<Message> findByContent(String content);

}
