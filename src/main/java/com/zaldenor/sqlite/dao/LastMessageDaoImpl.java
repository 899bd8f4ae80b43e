/*
 * Maps LastMessage objects to rows of the lastMessage table through the Room database given to the
 * constructor. The constructor builds the write statements once. Insert, both delete forms, update
 * and deleteAll each run their statement between beginTransaction and endTransaction, and mark
 * success only after all their rows are written, so a failing call leaves the table as it was. The
 * two finders bind meId, or meId and friendId, to a pooled query and copy each cursor row's five
 * long columns into a new LastMessage. Cursors and pooled queries are closed and released in
 * finally blocks.
 */
package com.zaldenor.sqlite.dao;

import android.database.Cursor;

import com.zaldenor.sqlite.bean.LastMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields are raw types, so handing them typed arrays and lists raises unchecked
 * warnings, which this annotation silences for the whole class.
 */
@SuppressWarnings("unchecked")
public class LastMessageDaoImpl implements LastMessageDao {
    /**
     * Every adapter, shared statement and query in this class runs against this database, and the
     * write methods open and close their transactions on it.
     */
    private final android.arch.persistence.room.RoomDatabase __db;

    /**
     * Runs its INSERT once per element passed to insert(); it is created once here and reused
     * across calls.
     */
    private final android.arch.persistence.room.EntityInsertionAdapter __insertionAdapterOfLastMessage;

    /**
     * Matches rows by id only, so every other field of the objects handed to delete() is ignored.
     */
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfLastMessage;

    /**
     * Rewrites all five columns of the row whose id matches; an object with no matching row
     * changes nothing and adds nothing.
     */
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __updateAdapterOfLastMessage;

    /**
     * Holds the argument-free delete used by deleteAll(); each acquire() there is paired with a
     * release() so the statement can be handed out again.
     */
    private final android.arch.persistence.room.SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Only builds the statement holders: each supplies its SQL through createQuery() and its
     * values through bind(), and nothing is executed here.
     */
    public LastMessageDaoImpl(android.arch.persistence.room.RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLastMessage = new android.arch.persistence.room.EntityInsertionAdapter<LastMessage>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores an id of 0 as NULL instead of 0, while any other id is
                // written as given; OR ABORT makes a constraint failure throw, which in insert()
                // rolls back the whole batch.
                return "INSERT OR ABORT INTO `lastMessage`(`id`,`msgid`,`friendId`,`meId`,`topTimeStamp`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, LastMessage value) {
                // Bind positions 1 to 5 must follow the column order in createQuery(); changing
                // either side alone writes values into the wrong columns.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getMsgid());
                stmt.bindLong(3, value.getFriendId());
                stmt.bindLong(4, value.getMeId());
                stmt.bindLong(5, value.getTopTimeStamp());
            }
        };
        this.__deletionAdapterOfLastMessage = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<LastMessage>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `lastMessage` WHERE `id` = ?";
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, LastMessage value) {
                // Only the id reaches the statement, so two objects with the same id delete the
                // same single row.
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfLastMessage = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<LastMessage>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `lastMessage` SET `id` = ?,`msgid` = ?,`friendId` = ?,`meId` = ?,`topTimeStamp` = ? WHERE `id` = ?";
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, LastMessage value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getMsgid());
                stmt.bindLong(3, value.getFriendId());
                stmt.bindLong(4, value.getMeId());
                stmt.bindLong(5, value.getTopTimeStamp());
                // Position 6 fills the WHERE clause with the same id as position 1, so a row is
                // found by its id and keeps it: for id 7 the statement runs SET id = 7, ... WHERE
                // id = 7.
                stmt.bindLong(6, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new android.arch.persistence.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM lastMessage";
                return _query;
            }
        };
    }

    @Override
    public void insert(LastMessage... lastMessages) {
        // One transaction spans the whole array: if the third of three messages fails, the first
        // two are rolled back as well.
        __db.beginTransaction();
        try {
            __insertionAdapterOfLastMessage.insert(lastMessages);
            // Reached only when every insert returned normally. __db.endTransaction() below runs on both paths.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(LastMessage... lastMessages) {
        __db.beginTransaction();
        try {
            // Executes the delete once per element; an id with no row removes nothing and raises
            // no error, and the count of removed rows is not kept.
            __deletionAdapterOfLastMessage.handleMultiple(lastMessages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(List<LastMessage> list) {
        __db.beginTransaction();
        try {
            // Same path as the array overload; an empty list leads to an empty transaction that
            // still commits.
            __deletionAdapterOfLastMessage.handleMultiple(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(LastMessage... lastMessages) {
        __db.beginTransaction();
        try {
            // Changes only rows whose id already exists; an object without a row is not inserted.
            __updateAdapterOfLastMessage.handleMultiple(lastMessages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is fetched before the try. If acquire() throws, neither __db.beginTransaction() nor the finally
        // block runs.
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is handed back after __db.endTransaction(), on success and on failure alike.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<LastMessage> findByMeId(long meId) {
        // Rows of one meId, largest topTimeStamp first; rows with equal timestamps come back in no
        // fixed order.
        final String _sql = "SELECT * FROM lastMessage WHERE meId=? order by topTimeStamp desc";
        // Takes a query from Room's shared pool with room for one argument; the finally block
        // hands it back after the cursor closes.
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, meId);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once by name before the loop; a missing column throws
            // here, before any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
            final int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
            final int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
            final int _cursorIndexOfTopTimeStamp = _cursor.getColumnIndexOrThrow("topTimeStamp");
            // getCount() only sizes the list up front; when no row matches, the method returns an
            // empty list, not null.
            final List<LastMessage> _result = new ArrayList<LastMessage>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final LastMessage _item;
                _item = new LastMessage();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpMsgid;
                _tmpMsgid = _cursor.getLong(_cursorIndexOfMsgid);
                _item.setMsgid(_tmpMsgid);
                final long _tmpFriendId;
                _tmpFriendId = _cursor.getLong(_cursorIndexOfFriendId);
                _item.setFriendId(_tmpFriendId);
                final long _tmpMeId;
                _tmpMeId = _cursor.getLong(_cursorIndexOfMeId);
                _item.setMeId(_tmpMeId);
                final long _tmpTopTimeStamp;
                _tmpTopTimeStamp = _cursor.getLong(_cursorIndexOfTopTimeStamp);
                _item.setTopTimeStamp(_tmpTopTimeStamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<LastMessage> findByMeIdAndFriendId(long meId, long friendId) {
        // Both ids must match; without an ORDER BY the rows come back in whatever order SQLite
        // returns, and an empty list means no row matched.
        final String _sql = "SELECT * FROM lastMessage WHERE (meId=? AND friendId=?)";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // meId fills placeholder 1 and friendId placeholder 2, the order in which they appear in
        // _sql.
        _statement.bindLong(_argIndex, meId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, friendId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
            final int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
            final int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
            final int _cursorIndexOfTopTimeStamp = _cursor.getColumnIndexOrThrow("topTimeStamp");
            final List<LastMessage> _result = new ArrayList<LastMessage>(_cursor.getCount());
            // Each row becomes a new LastMessage with all five long columns copied in.
            while(_cursor.moveToNext()) {
                final LastMessage _item;
                _item = new LastMessage();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpMsgid;
                _tmpMsgid = _cursor.getLong(_cursorIndexOfMsgid);
                _item.setMsgid(_tmpMsgid);
                final long _tmpFriendId;
                _tmpFriendId = _cursor.getLong(_cursorIndexOfFriendId);
                _item.setFriendId(_tmpFriendId);
                final long _tmpMeId;
                _tmpMeId = _cursor.getLong(_cursorIndexOfMeId);
                _item.setMeId(_tmpMeId);
                final long _tmpTopTimeStamp;
                _tmpTopTimeStamp = _cursor.getLong(_cursorIndexOfTopTimeStamp);
                _item.setTopTimeStamp(_tmpTopTimeStamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
