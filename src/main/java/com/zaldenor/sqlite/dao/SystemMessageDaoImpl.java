/*
 * Implements SystemMessageDao over a Room RoomDatabase for the systemMessage table and its nine
 * columns. The constructor creates the insertion, deletion and update adapters and the clear-all
 * statement once. Each write method runs its work between beginTransaction() and endTransaction()
 * and marks success only after that work returns, so a throw rolls back every row change the call
 * made. Each read builds its SQL, adding one placeholder per element to the IN list where it takes
 * varargs, and binds values from index 1. It then copies each row into a new SystemMessage through
 * column indexes found by name, and closes the cursor and releases the pooled query in finally.
 * Single-row reads give null when nothing matches; list reads give an empty list.
 */
package com.zaldenor.sqlite.dao;

import android.arch.persistence.room.util.StringUtil;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zaldenor.sqlite.bean.SystemMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one database reference and four write helpers, all set in the constructor and reused
 * across calls; no other per-instance state is kept.
 */
public class SystemMessageDaoImpl implements SystemMessageDao {
    /**
     * Every query and statement runs on this database, and it also owns the transactions that the
     * write methods open and close.
     */
    private final RoomDatabase __db;

    /**
     * Writes one row per SystemMessage from all nine fields; insert() hands it the whole varargs
     * array at once.
     */
    private final EntityInsertionAdapter __insertionAdapterOfSystemMessage;

    /**
     * Matches rows by id alone, so the other fields of the objects passed in play no part in what
     * is deleted.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSystemMessage;

    /**
     * Rewrites every column of the row whose id equals the object's id.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfSystemMessage;

    /**
     * Room reuses this single compiled DELETE across clearAll() calls while it is not in use,
     * rather than recompiling it each time.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    /**
     * Only builds the adapter objects; no SQL runs until a write method first uses one of them.
     */
    public SystemMessageDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSystemMessage = new EntityInsertionAdapter<SystemMessage>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL in place of an id of 0, and any other id is inserted as
                // given. OR ABORT makes a constraint violation throw, so insert() never reaches
                // setTransactionSuccessful() and the call's rows are rolled back.
                return "INSERT OR ABORT INTO `systemMessage`(`id`,`meId`,`sessiontype`,`mediatype`,`reason`,`content`,`msgid`,`isRead`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, SystemMessage value) {
                // Bind slots follow the column list in order: 1 id, 2 meId, 3 sessiontype, 4
                // mediatype, 5 reason, 6 content, 7 msgid, 8 isRead, 9 timestamp. Reordering one
                // side without the other puts values into the wrong columns.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getMeId());
                stmt.bindLong(3, value.getSessiontype());
                stmt.bindLong(4, value.getMediatype());
                stmt.bindLong(5, value.getReason());
                // A null content is bound as SQL NULL through bindNull rather than being passed to
                // bindString.
                if (value.getContent() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getContent());
                }
                stmt.bindLong(7, value.getMsgid());
                stmt.bindLong(8, value.getIsRead());
                stmt.bindLong(9, value.getTimestamp());
            }
        };
        this.__deletionAdapterOfSystemMessage = new EntityDeletionOrUpdateAdapter<SystemMessage>(__db) {
            @Override
            public String createQuery() {
                // An id with no matching row deletes nothing and raises no error.
                return "DELETE FROM `systemMessage` WHERE `id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, SystemMessage value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfSystemMessage = new EntityDeletionOrUpdateAdapter<SystemMessage>(__db) {
            @Override
            public String createQuery() {
                // id appears in both SET and WHERE and is bound from the same getId() both times,
                // so an update never moves a row to another key. An object whose id has no row
                // changes nothing, and OR ABORT turns a constraint violation into a thrown
                // exception.
                return "UPDATE OR ABORT `systemMessage` SET `id` = ?,`meId` = ?,`sessiontype` = ?,`mediatype` = ?,`reason` = ?,`content` = ?,`msgid` = ?,`isRead` = ?,`timestamp` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, SystemMessage value) {
                // Slots 1 to 9 match the SET list in the same order as the insert binding.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getMeId());
                stmt.bindLong(3, value.getSessiontype());
                stmt.bindLong(4, value.getMediatype());
                stmt.bindLong(5, value.getReason());
                if (value.getContent() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getContent());
                }
                stmt.bindLong(7, value.getMsgid());
                stmt.bindLong(8, value.getIsRead());
                stmt.bindLong(9, value.getTimestamp());
                // The tenth slot is the WHERE id = ? that follows the nine SET values.
                stmt.bindLong(10, value.getId());
            }
        };
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every row of systemMessage is removed.
                String _query = "DELETE FROM systemMessage";
                return _query;
            }
        };
    }

    /**
     * All messages go through one adapter call. setTransactionSuccessful() is reached only if that call returns without
     * throwing, while endTransaction() runs in every case.
     */
    @Override
    public void insert(SystemMessage... systemMessages) {
        __db.beginTransaction();
        try {
            // An empty array writes no rows and commits an empty transaction. If any element
            // fails, the exception leaves the adapter and the rows already written for earlier
            // elements roll back with the rest.
            __insertionAdapterOfSystemMessage.insert(systemMessages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(SystemMessage... systemMessages) {
        __db.beginTransaction();
        try {
            // handleMultiple runs the id-keyed DELETE once per element. The affected-row count it
            // produces is discarded, so the caller cannot tell whether any row matched, and a
            // throw part way through restores rows already deleted in this call.
            __deletionAdapterOfSystemMessage.handleMultiple(systemMessages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(SystemMessage... systemMessages) {
        __db.beginTransaction();
        try {
            // Each element updates only its own id's row. The matched-row count is discarded, and
            // a failure on any element rolls back the updates already made in this call.
            __updateAdapterOfSystemMessage.handleMultiple(systemMessages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clearAll() {
        // The statement is taken before beginTransaction() and handed back in finally after endTransaction(), so it returns
        // even when execution throws.
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        __db.beginTransaction();
        try {
            // Returns the number of removed rows, which is not used; an empty table is not an
            // error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearAll.release(_stmt);
        }
    }

    @Override
    public SystemMessage findByMsgid(int msgid) {
        // There is no ORDER BY, so when several rows share a msgid SQLite decides which of them
        // comes first and is returned.
        final String _sql = "SELECT * FROM systemMessage WHERE msgid=?";
        // Takes a pooled query object sized for one argument; the finally block hands it back with
        // release().
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, msgid);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name before any row is read, so SELECT * column
            // order does not matter; a missing column throws IllegalArgumentException.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
            final int _cursorIndexOfSessiontype = _cursor.getColumnIndexOrThrow("sessiontype");
            final int _cursorIndexOfMediatype = _cursor.getColumnIndexOrThrow("mediatype");
            final int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
            final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            final SystemMessage _result;
            // Only the first row is copied. With no row the result is null, so callers must check
            // for null before use.
            if (_cursor.moveToFirst()) {
                _result = new SystemMessage();
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.setMeId(_cursor.getLong(_cursorIndexOfMeId));
                _result.setSessiontype(_cursor.getInt(_cursorIndexOfSessiontype));
                _result.setMediatype(_cursor.getInt(_cursorIndexOfMediatype));
                _result.setReason(_cursor.getInt(_cursorIndexOfReason));
                // getString returns null for a NULL content, mirroring the bindNull on write.
                _result.setContent(_cursor.getString(_cursorIndexOfContent));
                _result.setMsgid(_cursor.getInt(_cursorIndexOfMsgid));
                _result.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
                _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed, then _statement.release() runs, on both the normal and the
            // exceptional path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SystemMessage> findByMeIds(long... meIds) {
        // For example, meIds {3, 7} gives SELECT * FROM systemMessage WHERE meId IN (?,?) with
        // argCount 2, binding 3 at index 1 and 7 at index 2.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM systemMessage WHERE meId IN (");
        // With no meIds the placeholder list is empty and argCount is 0.
        final int _inputSize = meIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ");
        final String _sql = _stringBuilder.toString();
        // The leading 0 is the number of fixed parameters ahead of the IN list, of which this
        // query has none.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (long _item : meIds) {
            _statement.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        // The query runs outside any transaction and may see rows that another thread commits
        // around it.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
            final int _cursorIndexOfSessiontype = _cursor.getColumnIndexOrThrow("sessiontype");
            final int _cursorIndexOfMediatype = _cursor.getColumnIndexOrThrow("mediatype");
            final int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
            final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            // Presized to the cursor's row count; when nothing matches the list stays empty rather
            // than null.
            final List<SystemMessage> _result = new ArrayList<SystemMessage>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext() visits every row, including
            // the first. Without an ORDER BY, the list order is whatever SQLite returns.
            while (_cursor.moveToNext()) {
                final SystemMessage _item_1;
                _item_1 = new SystemMessage();
                _item_1.setId(_cursor.getLong(_cursorIndexOfId));
                _item_1.setMeId(_cursor.getLong(_cursorIndexOfMeId));
                _item_1.setSessiontype(_cursor.getInt(_cursorIndexOfSessiontype));
                _item_1.setMediatype(_cursor.getInt(_cursorIndexOfMediatype));
                _item_1.setReason(_cursor.getInt(_cursorIndexOfReason));
                _item_1.setContent(_cursor.getString(_cursorIndexOfContent));
                _item_1.setMsgid(_cursor.getInt(_cursorIndexOfMsgid));
                _item_1.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
                _item_1.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SystemMessage> findByIsReadAndMeIds(int isRead, long... meIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // For example, isRead 0 with meIds {4, 9} gives ... WHERE (isRead=? AND meId IN (?,?))
        // with argCount 3, binding 0 at index 1, 4 at index 2 and 9 at index 3.
        _stringBuilder.append("SELECT * FROM systemMessage WHERE (isRead=");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND meId IN (");
        final int _inputSize = meIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // The first parenthesis closes the IN list and the second closes the group opened before
        // isRead, so the AND applies to both conditions.
        _stringBuilder.append("))");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, isRead);
        // The meId loop starts at slot 2 because slot 1 already holds isRead.
        _argIndex = 2;
        for (long _item : meIds) {
            _statement.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
            final int _cursorIndexOfSessiontype = _cursor.getColumnIndexOrThrow("sessiontype");
            final int _cursorIndexOfMediatype = _cursor.getColumnIndexOrThrow("mediatype");
            final int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
            final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            final List<SystemMessage> _result = new ArrayList<SystemMessage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SystemMessage _item_1;
                _item_1 = new SystemMessage();
                _item_1.setId(_cursor.getLong(_cursorIndexOfId));
                _item_1.setMeId(_cursor.getLong(_cursorIndexOfMeId));
                _item_1.setSessiontype(_cursor.getInt(_cursorIndexOfSessiontype));
                _item_1.setMediatype(_cursor.getInt(_cursorIndexOfMediatype));
                _item_1.setReason(_cursor.getInt(_cursorIndexOfReason));
                _item_1.setContent(_cursor.getString(_cursorIndexOfContent));
                _item_1.setMsgid(_cursor.getInt(_cursorIndexOfMsgid));
                _item_1.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
                _item_1.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SystemMessage> findByReasons(int... reasons) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // For example, reasons {1, 2} gives ... WHERE reason IN (?,?) with argCount 2.
        _stringBuilder.append("SELECT * FROM systemMessage WHERE reason IN (");
        final int _inputSize = reasons.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int _item : reasons) {
            // Each int reason widens to long for bindLong.
            _statement.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
            final int _cursorIndexOfSessiontype = _cursor.getColumnIndexOrThrow("sessiontype");
            final int _cursorIndexOfMediatype = _cursor.getColumnIndexOrThrow("mediatype");
            final int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
            final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            final List<SystemMessage> _result = new ArrayList<SystemMessage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SystemMessage _item_1;
                _item_1 = new SystemMessage();
                _item_1.setId(_cursor.getLong(_cursorIndexOfId));
                _item_1.setMeId(_cursor.getLong(_cursorIndexOfMeId));
                _item_1.setSessiontype(_cursor.getInt(_cursorIndexOfSessiontype));
                _item_1.setMediatype(_cursor.getInt(_cursorIndexOfMediatype));
                _item_1.setReason(_cursor.getInt(_cursorIndexOfReason));
                _item_1.setContent(_cursor.getString(_cursorIndexOfContent));
                _item_1.setMsgid(_cursor.getInt(_cursorIndexOfMsgid));
                _item_1.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
                _item_1.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SystemMessage> findRecentByMeIds(int limit, long... meIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM systemMessage WHERE meId IN (");
        final int _inputSize = meIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // ORDER BY id desc comes before LIMIT, so rows with the highest ids are kept first, up to
        // limit of them.
        _stringBuilder.append(")  order by id desc LIMIT ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // The extra 1 is the LIMIT placeholder. For example, meIds {2, 5, 8} with limit 10 gives
        // argCount 4: the ids fill slots 1 to 3 and 10 fills slot 4.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (long _item : meIds) {
            _statement.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        // 1 + _inputSize is the slot right after the last meId, matching the LIMIT placeholder as
        // the final ? in the SQL.
        _argIndex = 1 + _inputSize;
        // In SQLite a LIMIT of 0 returns no rows and a negative LIMIT removes the upper bound.
        _statement.bindLong(_argIndex, limit);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
            final int _cursorIndexOfSessiontype = _cursor.getColumnIndexOrThrow("sessiontype");
            final int _cursorIndexOfMediatype = _cursor.getColumnIndexOrThrow("mediatype");
            final int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
            final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            // Rows arrive in descending id order, and this list keeps that order.
            final List<SystemMessage> _result = new ArrayList<SystemMessage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SystemMessage _item_1;
                _item_1 = new SystemMessage();
                _item_1.setId(_cursor.getLong(_cursorIndexOfId));
                _item_1.setMeId(_cursor.getLong(_cursorIndexOfMeId));
                _item_1.setSessiontype(_cursor.getInt(_cursorIndexOfSessiontype));
                _item_1.setMediatype(_cursor.getInt(_cursorIndexOfMediatype));
                _item_1.setReason(_cursor.getInt(_cursorIndexOfReason));
                _item_1.setContent(_cursor.getString(_cursorIndexOfContent));
                _item_1.setMsgid(_cursor.getInt(_cursorIndexOfMsgid));
                _item_1.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
                _item_1.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public SystemMessage findLatestByMeId(long meIds) {
        // Sorting by id descending and keeping one row picks the largest id stored for the given
        // meId.
        final String _sql = "SELECT * FROM systemMessage WHERE meId=?  order by id desc LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, meIds);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
            final int _cursorIndexOfSessiontype = _cursor.getColumnIndexOrThrow("sessiontype");
            final int _cursorIndexOfMediatype = _cursor.getColumnIndexOrThrow("mediatype");
            final int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
            final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            final SystemMessage _result;
            // The result is null when that meId has no rows.
            if (_cursor.moveToFirst()) {
                _result = new SystemMessage();
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.setMeId(_cursor.getLong(_cursorIndexOfMeId));
                _result.setSessiontype(_cursor.getInt(_cursorIndexOfSessiontype));
                _result.setMediatype(_cursor.getInt(_cursorIndexOfMediatype));
                _result.setReason(_cursor.getInt(_cursorIndexOfReason));
                _result.setContent(_cursor.getString(_cursorIndexOfContent));
                _result.setMsgid(_cursor.getInt(_cursorIndexOfMsgid));
                _result.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
                _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByReasons(int... reasons) {
        // For example, reasons {1, 2} gives DELETE FROM systemMessage WHERE reason IN (?,?), with
        // 1 at slot 1 and 2 at slot 2.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM systemMessage WHERE reason IN (");
        // Uses reasons.length directly, so the placeholder count always equals the number of
        // values bound below.
        StringUtil.appendPlaceholders(_stringBuilder, reasons.length);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled and bound before beginTransaction(). Only its execution sits between beginTransaction() and
        // endTransaction(), and setTransactionSuccessful() is reached only if it does not throw.
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (int _item : reasons) {
            _stmt.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        __db.beginTransaction();
        try {
            // The count of deleted rows is ignored, and reasons that match no row delete nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
