package com.zaldenor.sqlite.dao;

import android.arch.b.b.b.a_2;
import android.arch.b.b.b_2;
import android.arch.b.b.c;
import android.arch.b.b.f;
import android.arch.b.b.i;
import android.arch.b.b.j;
import android.database.Cursor;

import com.zaldenor.sqlite.bean.SystemMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on the systemMessage table. Every query maps all nine columns by name into a new
 * SystemMessage.
 */
public class SystemMessageDaoImpl implements SystemMessageDao {
    private final f __db;

    private final c __insertionAdapterOfSystemMessage;

    private final b_2 __deletionAdapterOfSystemMessage;

    private final b_2 __updateAdapterOfSystemMessage;

    /**
     * Built once. clearAll takes its statement from it on each run and hands it back afterwards.
     */
    private final j __preparedStmtOfClearAll;

    public SystemMessageDaoImpl(f __db) {
        this.__db = __db;
        this.__insertionAdapterOfSystemMessage = new c<SystemMessage>(__db) {
            @Override
            public String a() {
                // nullif(?, 0) writes a SystemMessage whose id is 0 with a NULL id instead of 0.
                // Under OR ABORT, a constraint violation such as a duplicate id aborts this
                // statement and undoes its changes.
                return "INSERT OR ABORT INTO `systemMessage`(`id`,`meId`,`sessiontype`,`mediatype`,`reason`,`content`,`msgid`,`isRead`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(android.arch.b.a.f stmt, SystemMessage value) {
                // Positions 1 to 9 must follow the column order in the INSERT list. Most fields
                // are numbers, so swapping two of them would fail silently.
                stmt.a(1, value.getId());
                stmt.a(2, value.getMeId());
                stmt.a(3, value.getSessiontype());
                stmt.a(4, value.getMediatype());
                stmt.a(5, value.getReason());
                // content is the only field checked for null; null goes through the one-argument
                // call instead of being passed as a string.
                if (value.getContent() == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.getContent());
                }
                stmt.a(7, value.getMsgid());
                stmt.a(8, value.getIsRead());
                stmt.a(9, value.getTimestamp());
            }
        };
        this.__deletionAdapterOfSystemMessage = new b_2<SystemMessage>(__db) {
            @Override
            public String a() {
                // Matches on id only; other fields of the passed object are ignored. An id that is
                // not in the table deletes nothing.
                return "DELETE FROM `systemMessage` WHERE `id` = ?";
            }

            @Override
            public void a(android.arch.b.a.f stmt, SystemMessage value) {
                stmt.a(1, value.getId());
            }
        };
        this.__updateAdapterOfSystemMessage = new b_2<SystemMessage>(__db) {
            @Override
            public String a() {
                // id is both set and used as the key, so an update never changes a row's id. There
                // is no nullif here, so an id of 0 only matches a row stored with id 0.
                return "UPDATE OR ABORT `systemMessage` SET `id` = ?,`meId` = ?,`sessiontype` = ?,`mediatype` = ?,`reason` = ?,`content` = ?,`msgid` = ?,`isRead` = ?,`timestamp` = ? WHERE `id` = ?";
            }

            @Override
            public void a(android.arch.b.a.f stmt, SystemMessage value) {
                stmt.a(1, value.getId());
                stmt.a(2, value.getMeId());
                stmt.a(3, value.getSessiontype());
                stmt.a(4, value.getMediatype());
                stmt.a(5, value.getReason());
                if (value.getContent() == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.getContent());
                }
                stmt.a(7, value.getMsgid());
                stmt.a(8, value.getIsRead());
                stmt.a(9, value.getTimestamp());
                // Position 10 is the WHERE id. It reads the same getter as position 1, so the two
                // always agree.
                stmt.a(10, value.getId());
            }
        };
        this.__preparedStmtOfClearAll = new j(__db) {
            @Override
            public String a() {
                // No WHERE clause: every row in systemMessage is removed.
                String _query = "DELETE FROM systemMessage";
                return _query;
            }
        };
    }

    /**
     * All messages go through one adapter call. h() is reached only if that call returns without
     * throwing, while g() runs in every case.
     */
    @Override
    public void insert(SystemMessage... systemMessages) {
        __db.f();
        try {
            __insertionAdapterOfSystemMessage.a(systemMessages);
            __db.h();
        } finally {
            __db.g();
        }
    }

    /**
     * Same call pattern as insert.
     */
    @Override
    public void delete(SystemMessage... systemMessages) {
        __db.f();
        try {
            __deletionAdapterOfSystemMessage.a(systemMessages);
            __db.h();
        } finally {
            __db.g();
        }
    }

    /**
     * Same call pattern as insert.
     */
    @Override
    public void update(SystemMessage... systemMessages) {
        __db.f();
        try {
            __updateAdapterOfSystemMessage.a(systemMessages);
            __db.h();
        } finally {
            __db.g();
        }
    }

    @Override
    public void clearAll() {
        // The statement is taken before f() and handed back in finally after g(), so it returns
        // even when execution throws.
        final android.arch.b.a.f _stmt = __preparedStmtOfClearAll.c();
        __db.f();
        try {
            _stmt.a();
            __db.h();
        } finally {
            __db.g();
            __preparedStmtOfClearAll.a(_stmt);
        }
    }

    @Override
    public SystemMessage findByMsgid(int msgid) {
        // If several rows share a msgid, only the first row the cursor yields is used; without
        // ORDER BY that row is not fixed. No match returns null.
        final String _sql = "SELECT * FROM systemMessage WHERE msgid=?";
        final i _statement = i.a(_sql, 1);
        int _argIndex = 1;
        _statement.a(_argIndex, msgid);
        final Cursor _cursor = __db.a(_statement);
        try {
            // Columns are looked up by name, so the order of SELECT * does not matter. A missing
            // column throws IllegalArgumentException.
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
            if (_cursor.moveToFirst()) {
                _result = new SystemMessage();
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.setMeId(_cursor.getLong(_cursorIndexOfMeId));
                _result.setSessiontype(_cursor.getInt(_cursorIndexOfSessiontype));
                _result.setMediatype(_cursor.getInt(_cursorIndexOfMediatype));
                _result.setReason(_cursor.getInt(_cursorIndexOfReason));
                // content comes back as null when the stored value is NULL.
                _result.setContent(_cursor.getString(_cursorIndexOfContent));
                _result.setMsgid(_cursor.getInt(_cursorIndexOfMsgid));
                _result.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
                _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed, then _statement.b() runs, on both the normal and the
            // exceptional path.
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public List<SystemMessage> findByMeIds(long... meIds) {
        StringBuilder _stringBuilder = a_2.a();
        // One parameter per id. The binding loop fills positions 1 to n in array order, so the
        // placeholder count must equal meIds.length.
        _stringBuilder.append("SELECT * FROM systemMessage WHERE meId=");
        final int _inputSize = meIds.length;
        a_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(" ");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final i _statement = i.a(_sql, _argCount);
        int _argIndex = 1;
        for (long _item : meIds) {
            _statement.a(_argIndex, _item);
            _argIndex ++;
        }
        final Cursor _cursor = __db.a(_statement);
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
            // Presized to the row count, so the list never grows while filling.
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
            _statement.b();
        }
    }

    @Override
    public List<SystemMessage> findByIsReadAndMeIds(int isRead, long... meIds) {
        StringBuilder _stringBuilder = a_2.a();
        // isRead takes position 1 and ids start at 2. Example: isRead 0 and meIds {5, 7} give 3
        // arguments, bound as 0, 5, 7.
        _stringBuilder.append("SELECT * FROM systemMessage WHERE (isRead=");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND meId=");
        final int _inputSize = meIds.length;
        a_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 1 + _inputSize;
        final i _statement = i.a(_sql, _argCount);
        int _argIndex = 1;
        _statement.a(_argIndex, isRead);
        _argIndex = 2;
        for (long _item : meIds) {
            _statement.a(_argIndex, _item);
            _argIndex ++;
        }
        final Cursor _cursor = __db.a(_statement);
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
            _statement.b();
        }
    }

    @Override
    public List<SystemMessage> findByReasons(int... reasons) {
        StringBuilder _stringBuilder = a_2.a();
        // One parameter per reason inside IN. Example: reasons {3, 4} give 2 arguments, bound as
        // 3, 4.
        _stringBuilder.append("SELECT * FROM systemMessage WHERE reason IN (");
        final int _inputSize = reasons.length;
        a_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(") ");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final i _statement = i.a(_sql, _argCount);
        int _argIndex = 1;
        for (int _item : reasons) {
            _statement.a(_argIndex, _item);
            _argIndex ++;
        }
        final Cursor _cursor = __db.a(_statement);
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
            _statement.b();
        }
    }

    @Override
    public List<SystemMessage> findRecentByMeIds(int limit, long... meIds) {
        StringBuilder _stringBuilder = a_2.a();
        _stringBuilder.append("SELECT * FROM systemMessage WHERE meId=");
        final int _inputSize = meIds.length;
        a_2.a(_stringBuilder, _inputSize);
        // Ids take positions 1 to n and limit is bound last at n + 1. Example: meIds {5, 7} and
        // limit 20 give 3 arguments, bound as 5, 7, 20. Rows come highest id first. A negative
        // limit means no upper bound in SQLite.
        _stringBuilder.append("  order by id desc LIMIT ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 1 + _inputSize;
        final i _statement = i.a(_sql, _argCount);
        int _argIndex = 1;
        for (long _item : meIds) {
            _statement.a(_argIndex, _item);
            _argIndex ++;
        }
        // Set explicitly so limit lands after the ids even if the loop changes.
        _argIndex = 1 + _inputSize;
        _statement.a(_argIndex, limit);
        final Cursor _cursor = __db.a(_statement);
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
            _statement.b();
        }
    }

    @Override
    public SystemMessage findLatestByMeId(long meIds) {
        // The row with the highest id for this meId, or null when it has none.
        final String _sql = "SELECT * FROM systemMessage WHERE meId=?  order by id desc LIMIT 1";
        final i _statement = i.a(_sql, 1);
        int _argIndex = 1;
        _statement.a(_argIndex, meIds);
        final Cursor _cursor = __db.a(_statement);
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
            _statement.b();
        }
    }

    @Override
    public void deleteByReasons(int... reasons) {
        // Unlike clearAll, the statement is built on each call, because its placeholder count
        // depends on reasons.length.
        StringBuilder _stringBuilder = a_2.a();
        _stringBuilder.append("DELETE FROM systemMessage WHERE reason IN (");
        a_2.a(_stringBuilder, reasons.length);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled and bound before f(). Only its execution sits between f() and
        // g(), and h() is reached only if it does not throw.
        final android.arch.b.a.f _stmt = __db.a(_sql);
        int _argIndex = 1;
        for (int _item : reasons) {
            _stmt.a(_argIndex, _item);
            _argIndex ++;
        }
        __db.f();
        try {
            _stmt.a();
            __db.h();
        } finally {
            __db.g();
        }
    }
}
