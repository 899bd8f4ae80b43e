/*
 * Declares system-message access: single lookups by msgid or the latest for one meId, and list
 * queries by meIds, reasons or read state, one of them with a row limit. It also covers varargs
 * writes, a clear-all and deletion by reasons.
 */
package com.zaldenor.sqlite.dao;

import com.zaldenor.sqlite.bean.SystemMessage;

import java.util.List;

public interface SystemMessageDao {

    public SystemMessage findByMsgid(int msgid);

    public SystemMessage findLatestByMeId(long meIds);

    /**
     * limit precedes meIds because Java requires a varargs parameter to be the last one.
     */
    public List<SystemMessage> findRecentByMeIds(int limit, long... meIds);

    public List<SystemMessage> findByMeIds(long... meIds);

    public List<SystemMessage> findByReasons(int... reasons);

    public List<SystemMessage> findByIsReadAndMeIds(int isRead, long... meIds);

    void insert(SystemMessage... systemMessages);

    void delete(SystemMessage... systemMessages);

    void update(SystemMessage... systemMessages);

    void clearAll();

    void deleteByReasons(int... reasons);

}
