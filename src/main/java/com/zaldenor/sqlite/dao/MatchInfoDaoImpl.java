/*
 * Stores and reads MatchInfo objects in the matchT table through the Room database given to the
 * constructor. The constructor builds reusable write statements. Each write method runs one of
 * them between beginTransaction and endTransaction and marks success only after the statement
 * finishes, so a failing call changes nothing. The finders take a pooled query, bind their
 * arguments, and copy each cursor row's nine columns into a new MatchInfo, turning the isBlack and
 * isLook integers back into booleans. The three varargs finders build their IN (...) list on each
 * call, one placeholder per argument, so the SQL text changes with the array length.
 */
package com.zaldenor.sqlite.dao;

import android.database.Cursor;

import com.zaldenor.sqlite.bean.MatchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields are raw types, and handing them typed arrays and lists triggers unchecked
 * warnings that this annotation hides class-wide.
 */
@SuppressWarnings("unchecked")
public class MatchInfoDaoImpl implements MatchInfoDao {
    /**
     * Shared by all adapters, shared statements and queries; the write methods also begin and end
     * their transactions on it.
     */
    private final android.arch.persistence.room.RoomDatabase __db;

    /**
     * Used only by insert(); it executes its INSERT once for each element of the array it is
     * handed.
     */
    private final android.arch.persistence.room.EntityInsertionAdapter __insertionAdapterOfMatchInfo;

    /**
     * Used by both delete overloads; rows are matched on id alone, so the other fields of the
     * passed objects play no part.
     */
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfMatchInfo;

    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __updateAdapterOfMatchInfo;

    /**
     * Backs deleteAll(); every acquire() there is paired with a release() in a finally block.
     */
    private final android.arch.persistence.room.SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Backs deleteByFollowType(); the statement keeps one placeholder, so each call must bind
     * followType before executing.
     */
    private final android.arch.persistence.room.SharedSQLiteStatement __preparedStmtOfDeleteByFollowType;

    /**
     * Builds the statement holders only; each supplies SQL through createQuery() and values
     * through bind(), and no statement runs here.
     */
    public MatchInfoDaoImpl(android.arch.persistence.room.RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMatchInfo = new android.arch.persistence.room.EntityInsertionAdapter<MatchInfo>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) writes an id of 0 as NULL and any other id as given; OR ABORT turns
                // a constraint failure into an exception, which rolls back the whole insert()
                // batch.
                return "INSERT OR ABORT INTO `matchT`(`id`,`serverid`,`friendId`,`meId`,`isBlack`,`followType`,`giftStatus`,`giftId`,`isLook`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, MatchInfo value) {
                // Positions 1 to 9 follow the column list in createQuery() exactly; moving a
                // column on one side alone misplaces every later value.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getServerid());
                stmt.bindLong(3, value.getFriendId());
                stmt.bindLong(4, value.getMeId());
                final int _tmp;
                // Booleans are stored as integers, true as 1 and false as 0; the finders read any
                // non-zero value back as true.
                _tmp = value.isBlack() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                stmt.bindLong(6, value.getFollowType());
                stmt.bindLong(7, value.getGiftStatus());
                // giftId is the one field bound with a null check: null binds SQL NULL, while
                // bindString() is used for a real value.
                if (value.getGiftId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getGiftId());
                }
                final int _tmp_1;
                _tmp_1 = value.isLook() ? 1 : 0;
                // isLook follows the same 1/0 encoding as isBlack at position 5.
                stmt.bindLong(9, _tmp_1);
            }
        };
        this.__deletionAdapterOfMatchInfo = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<MatchInfo>(__db) {
            @Override
            public String createQuery() {
                // Deletes by primary key only; an id with no row removes nothing and raises no
                // error.
                return "DELETE FROM `matchT` WHERE `id` = ?";
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, MatchInfo value) {
                // Two objects sharing an id both target the same row; the second finds nothing
                // left to delete.
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfMatchInfo = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<MatchInfo>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `matchT` SET `id` = ?,`serverid` = ?,`friendId` = ?,`meId` = ?,`isBlack` = ?,`followType` = ?,`giftStatus` = ?,`giftId` = ?,`isLook` = ? WHERE `id` = ?";
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, MatchInfo value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getServerid());
                stmt.bindLong(3, value.getFriendId());
                stmt.bindLong(4, value.getMeId());
                final int _tmp;
                _tmp = value.isBlack() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                stmt.bindLong(6, value.getFollowType());
                stmt.bindLong(7, value.getGiftStatus());
                if (value.getGiftId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getGiftId());
                }
                final int _tmp_1;
                _tmp_1 = value.isLook() ? 1 : 0;
                stmt.bindLong(9, _tmp_1);
                stmt.bindLong(10, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new android.arch.persistence.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause: every row goes, whatever its followType or meId.
                final String _query = "DELETE FROM matchT";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByFollowType = new android.arch.persistence.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The lone ? is filled on each call: followType 2 removes each row whose
                // followType is 2 and leaves all others.
                final String _query = "DELETE FROM matchT WHERE followType=?";
                return _query;
            }
        };
    }

    @Override
    public void insert(MatchInfo... matchInfos) {
        // One transaction covers the whole array; an empty array commits without writing a row.
        __db.beginTransaction();
        try {
            __insertionAdapterOfMatchInfo.insert(matchInfos);
            // Reached only when every insert returned normally. If one insert throws, __db.setTransactionSuccessful() is
            // skipped for the whole batch.
            __db.setTransactionSuccessful();
        } finally {
            // Commits if setTransactionSuccessful() ran, otherwise undoes each row this call
            // inserted.
            __db.endTransaction();
        }
    }

    @Override
    public void delete(MatchInfo matchInfo) {
        // Even a single delete goes through a transaction, so it follows the same
        // commit-or-roll-back path as the batch forms.
        __db.beginTransaction();
        try {
            // handle() binds this object's id and runs the DELETE once.
            __deletionAdapterOfMatchInfo.handle(matchInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(List<MatchInfo> matchInfoList) {
        __db.beginTransaction();
        try {
            // Deletes one row per list element, all committed together or not at all; an empty
            // list commits nothing.
            __deletionAdapterOfMatchInfo.handleMultiple(matchInfoList);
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
            // A single statement removes the rows, so the transaction holds one change.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is handed back after __db.endTransaction(), on success and on failure alike.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void deleteByFollowType(int followType) {
        // Acquired before the try: a failure here skips beginTransaction(), and there is no
        // statement to release.
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFollowType.acquire();
        __db.beginTransaction();
        try {
            // Binding happens inside the try, so a failed bind still reaches __db.endTransaction() and the
            // hand-back. followType fills the only placeholder, at position 1.
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, followType);
            // executeUpdateDelete() returns the number of rows removed, which is not used; a
            // followType with no rows removes nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction(), on success and on failure, so the next call can
            // acquire it again.
            __preparedStmtOfDeleteByFollowType.release(_stmt);
        }
    }

    @Override
    public List<MatchInfo> findAll() {
        // No WHERE and no ORDER BY: every row of matchT, in the order SQLite returns.
        final String _sql = "SELECT * FROM matchT";
        // A pooled query sized for 0 arguments, since the SQL has no placeholders.
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 0);
        // Reads run outside any transaction, unlike the write methods.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Each column index is resolved once by name; a column missing from the table throws
            // before any row is mapped.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfServerid = _cursor.getColumnIndexOrThrow("serverid");
            final int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
            final int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
            final int _cursorIndexOfIsBlack = _cursor.getColumnIndexOrThrow("isBlack");
            final int _cursorIndexOfFollowType = _cursor.getColumnIndexOrThrow("followType");
            final int _cursorIndexOfGiftStatus = _cursor.getColumnIndexOrThrow("giftStatus");
            final int _cursorIndexOfGiftId = _cursor.getColumnIndexOrThrow("giftId");
            final int _cursorIndexOfIsLook = _cursor.getColumnIndexOrThrow("isLook");
            // getCount() presizes the list; an empty table yields an empty list, not null.
            final List<MatchInfo> _result = new ArrayList<MatchInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MatchInfo _item;
                _item = new MatchInfo();
                final long _tmpId;
                // id, serverid, friendId and meId are read as long, and followType and giftStatus
                // as int.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpServerid;
                _tmpServerid = _cursor.getLong(_cursorIndexOfServerid);
                _item.setServerid(_tmpServerid);
                final long _tmpFriendId;
                _tmpFriendId = _cursor.getLong(_cursorIndexOfFriendId);
                _item.setFriendId(_tmpFriendId);
                final long _tmpMeId;
                _tmpMeId = _cursor.getLong(_cursorIndexOfMeId);
                _item.setMeId(_tmpMeId);
                final boolean _tmpIsBlack;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsBlack);
                // Example: a stored 1 gives true, 0 gives false, and a stray 2 would also give
                // true.
                _tmpIsBlack = _tmp != 0;
                _item.setBlack(_tmpIsBlack);
                final int _tmpFollowType;
                _tmpFollowType = _cursor.getInt(_cursorIndexOfFollowType);
                _item.setFollowType(_tmpFollowType);
                final int _tmpGiftStatus;
                _tmpGiftStatus = _cursor.getInt(_cursorIndexOfGiftStatus);
                _item.setGiftStatus(_tmpGiftStatus);
                final String _tmpGiftId;
                // giftId is read with getString() and passed through without a null check or
                // default.
                _tmpGiftId = _cursor.getString(_cursorIndexOfGiftId);
                _item.setGiftId(_tmpGiftId);
                final boolean _tmpIsLook;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsLook);
                _tmpIsLook = _tmp_1 != 0;
                _item.setLook(_tmpIsLook);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on every exit, including a throw while rows are being mapped. The cursor is
            // closed before _statement.release().
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MatchInfo> findByFriendIds(long... friendId) {
        // The SQL depends on the array length, so it is built on each call rather than held in a
        // shared statement.
        StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM matchT WHERE friendId IN (");
        // A null array throws NullPointerException here, before any pooled query is taken.
        final int _inputSize = friendId.length;
        // For friendId {4, 9, 12} this appends ?,?,? and the finished text reads SELECT * FROM
        // matchT WHERE friendId IN (?,?,?); an empty array leaves the list as IN ().
        android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One argument per placeholder: 3 ids give _argCount 3, which acquire() needs to hold
        // every binding.
        final int _argCount = 0 + _inputSize;
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Values bind in array order to positions 1 to n; a repeated id such as {4, 4} binds twice
        // but matches each row only once.
        for (long _item : friendId) {
            _statement.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        // Executed only after all n placeholders hold values.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfServerid = _cursor.getColumnIndexOrThrow("serverid");
            final int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
            final int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
            final int _cursorIndexOfIsBlack = _cursor.getColumnIndexOrThrow("isBlack");
            final int _cursorIndexOfFollowType = _cursor.getColumnIndexOrThrow("followType");
            final int _cursorIndexOfGiftStatus = _cursor.getColumnIndexOrThrow("giftStatus");
            final int _cursorIndexOfGiftId = _cursor.getColumnIndexOrThrow("giftId");
            final int _cursorIndexOfIsLook = _cursor.getColumnIndexOrThrow("isLook");
            // No ORDER BY here, so rows are neither grouped nor sorted by friendId.
            final List<MatchInfo> _result = new ArrayList<MatchInfo>(_cursor.getCount());
            // Each row becomes a fresh MatchInfo; the same nine columns are mapped as in
            // findAll().
            while(_cursor.moveToNext()) {
                final MatchInfo _item_1;
                _item_1 = new MatchInfo();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item_1.setId(_tmpId);
                final long _tmpServerid;
                _tmpServerid = _cursor.getLong(_cursorIndexOfServerid);
                _item_1.setServerid(_tmpServerid);
                final long _tmpFriendId;
                _tmpFriendId = _cursor.getLong(_cursorIndexOfFriendId);
                _item_1.setFriendId(_tmpFriendId);
                final long _tmpMeId;
                _tmpMeId = _cursor.getLong(_cursorIndexOfMeId);
                _item_1.setMeId(_tmpMeId);
                final boolean _tmpIsBlack;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsBlack);
                _tmpIsBlack = _tmp != 0;
                _item_1.setBlack(_tmpIsBlack);
                final int _tmpFollowType;
                _tmpFollowType = _cursor.getInt(_cursorIndexOfFollowType);
                _item_1.setFollowType(_tmpFollowType);
                final int _tmpGiftStatus;
                _tmpGiftStatus = _cursor.getInt(_cursorIndexOfGiftStatus);
                _item_1.setGiftStatus(_tmpGiftStatus);
                final String _tmpGiftId;
                _tmpGiftId = _cursor.getString(_cursorIndexOfGiftId);
                _item_1.setGiftId(_tmpGiftId);
                final boolean _tmpIsLook;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsLook);
                _tmpIsLook = _tmp_1 != 0;
                _item_1.setLook(_tmpIsLook);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            // Released even when a column lookup or row mapping throws.
            _statement.release();
        }
    }

    @Override
    public List<MatchInfo> findByFollowTypes(int... followType) {
        // Same per-call IN list as findByFriendIds(), over followType, with the sort appended
        // after the closing parenthesis.
        StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM matchT WHERE followType IN (");
        final int _inputSize = followType.length;
        android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // For followType {1, 3} the full text ends IN (?,?)  order by serverid desc, so the
        // largest serverid comes first.
        _stringBuilder.append(")  order by serverid desc");
        final String _sql = _stringBuilder.toString();
        // _argCount equals the number of followTypes; the sort clause adds no placeholder.
        final int _argCount = 0 + _inputSize;
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int _item : followType) {
            // Each int is widened to long for bindLong(), which changes no value.
            _statement.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfServerid = _cursor.getColumnIndexOrThrow("serverid");
            final int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
            final int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
            final int _cursorIndexOfIsBlack = _cursor.getColumnIndexOrThrow("isBlack");
            final int _cursorIndexOfFollowType = _cursor.getColumnIndexOrThrow("followType");
            final int _cursorIndexOfGiftStatus = _cursor.getColumnIndexOrThrow("giftStatus");
            final int _cursorIndexOfGiftId = _cursor.getColumnIndexOrThrow("giftId");
            final int _cursorIndexOfIsLook = _cursor.getColumnIndexOrThrow("isLook");
            // When no followType matches, the list is empty rather than null.
            final List<MatchInfo> _result = new ArrayList<MatchInfo>(_cursor.getCount());
            // Rows arrive already sorted by serverid, and the loop keeps that order in the list.
            while(_cursor.moveToNext()) {
                final MatchInfo _item_1;
                _item_1 = new MatchInfo();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item_1.setId(_tmpId);
                final long _tmpServerid;
                _tmpServerid = _cursor.getLong(_cursorIndexOfServerid);
                _item_1.setServerid(_tmpServerid);
                final long _tmpFriendId;
                _tmpFriendId = _cursor.getLong(_cursorIndexOfFriendId);
                _item_1.setFriendId(_tmpFriendId);
                final long _tmpMeId;
                _tmpMeId = _cursor.getLong(_cursorIndexOfMeId);
                _item_1.setMeId(_tmpMeId);
                final boolean _tmpIsBlack;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsBlack);
                _tmpIsBlack = _tmp != 0;
                _item_1.setBlack(_tmpIsBlack);
                final int _tmpFollowType;
                _tmpFollowType = _cursor.getInt(_cursorIndexOfFollowType);
                _item_1.setFollowType(_tmpFollowType);
                final int _tmpGiftStatus;
                _tmpGiftStatus = _cursor.getInt(_cursorIndexOfGiftStatus);
                _item_1.setGiftStatus(_tmpGiftStatus);
                final String _tmpGiftId;
                _tmpGiftId = _cursor.getString(_cursorIndexOfGiftId);
                _item_1.setGiftId(_tmpGiftId);
                final boolean _tmpIsLook;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsLook);
                _tmpIsLook = _tmp_1 != 0;
                _item_1.setLook(_tmpIsLook);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MatchInfo> findByIds(long... id) {
        // Looks rows up by primary key: ids with no row are missing from the result, which can
        // therefore be shorter than the array and, lacking ORDER BY, need not follow its order.
        StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM matchT WHERE id IN (");
        // A null array throws NullPointerException here; an empty one yields IN () and no
        // bindings.
        final int _inputSize = id.length;
        android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (long _item : id) {
            // Position n receives id[n-1]; for {10, 20} that is 10 at 1 and 20 at 2.
            _statement.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfServerid = _cursor.getColumnIndexOrThrow("serverid");
            final int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
            final int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
            final int _cursorIndexOfIsBlack = _cursor.getColumnIndexOrThrow("isBlack");
            final int _cursorIndexOfFollowType = _cursor.getColumnIndexOrThrow("followType");
            final int _cursorIndexOfGiftStatus = _cursor.getColumnIndexOrThrow("giftStatus");
            final int _cursorIndexOfGiftId = _cursor.getColumnIndexOrThrow("giftId");
            final int _cursorIndexOfIsLook = _cursor.getColumnIndexOrThrow("isLook");
            final List<MatchInfo> _result = new ArrayList<MatchInfo>(_cursor.getCount());
            // Each matching row maps to a fresh MatchInfo, copying all nine columns.
            while(_cursor.moveToNext()) {
                final MatchInfo _item_1;
                _item_1 = new MatchInfo();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item_1.setId(_tmpId);
                final long _tmpServerid;
                _tmpServerid = _cursor.getLong(_cursorIndexOfServerid);
                _item_1.setServerid(_tmpServerid);
                final long _tmpFriendId;
                _tmpFriendId = _cursor.getLong(_cursorIndexOfFriendId);
                _item_1.setFriendId(_tmpFriendId);
                final long _tmpMeId;
                _tmpMeId = _cursor.getLong(_cursorIndexOfMeId);
                _item_1.setMeId(_tmpMeId);
                final boolean _tmpIsBlack;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsBlack);
                _tmpIsBlack = _tmp != 0;
                _item_1.setBlack(_tmpIsBlack);
                final int _tmpFollowType;
                _tmpFollowType = _cursor.getInt(_cursorIndexOfFollowType);
                _item_1.setFollowType(_tmpFollowType);
                final int _tmpGiftStatus;
                _tmpGiftStatus = _cursor.getInt(_cursorIndexOfGiftStatus);
                _item_1.setGiftStatus(_tmpGiftStatus);
                final String _tmpGiftId;
                _tmpGiftId = _cursor.getString(_cursorIndexOfGiftId);
                _item_1.setGiftId(_tmpGiftId);
                final boolean _tmpIsLook;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsLook);
                _tmpIsLook = _tmp_1 != 0;
                _item_1.setLook(_tmpIsLook);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public MatchInfo findLatest() {
        // Picks the row with the largest id; LIMIT 1 caps the cursor at one row.
        final String _sql = "SELECT * FROM matchT order by id desc LIMIT 1";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfServerid = _cursor.getColumnIndexOrThrow("serverid");
            final int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
            final int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
            final int _cursorIndexOfIsBlack = _cursor.getColumnIndexOrThrow("isBlack");
            final int _cursorIndexOfFollowType = _cursor.getColumnIndexOrThrow("followType");
            final int _cursorIndexOfGiftStatus = _cursor.getColumnIndexOrThrow("giftStatus");
            final int _cursorIndexOfGiftId = _cursor.getColumnIndexOrThrow("giftId");
            final int _cursorIndexOfIsLook = _cursor.getColumnIndexOrThrow("isLook");
            final MatchInfo _result;
            // moveToFirst() is false only when the table is empty, and then the method returns
            // null, so callers must check for it.
            if (_cursor.moveToFirst()) {
                // The single row is mapped field by field exactly like the rows in findAll().
                _result = new MatchInfo();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final long _tmpServerid;
                _tmpServerid = _cursor.getLong(_cursorIndexOfServerid);
                _result.setServerid(_tmpServerid);
                final long _tmpFriendId;
                _tmpFriendId = _cursor.getLong(_cursorIndexOfFriendId);
                _result.setFriendId(_tmpFriendId);
                final long _tmpMeId;
                _tmpMeId = _cursor.getLong(_cursorIndexOfMeId);
                _result.setMeId(_tmpMeId);
                final boolean _tmpIsBlack;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsBlack);
                _tmpIsBlack = _tmp != 0;
                _result.setBlack(_tmpIsBlack);
                final int _tmpFollowType;
                _tmpFollowType = _cursor.getInt(_cursorIndexOfFollowType);
                _result.setFollowType(_tmpFollowType);
                final int _tmpGiftStatus;
                _tmpGiftStatus = _cursor.getInt(_cursorIndexOfGiftStatus);
                _result.setGiftStatus(_tmpGiftStatus);
                final String _tmpGiftId;
                _tmpGiftId = _cursor.getString(_cursorIndexOfGiftId);
                _result.setGiftId(_tmpGiftId);
                final boolean _tmpIsLook;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsLook);
                _tmpIsLook = _tmp_1 != 0;
                _result.setLook(_tmpIsLook);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query returned to the pool on both the null path and
            // the found path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MatchInfo> findLatestTen() {
        // At most ten rows, largest id first; a table of 4 rows gives a list of 4.
        final String _sql = "SELECT * FROM matchT order by id desc LIMIT 10";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfServerid = _cursor.getColumnIndexOrThrow("serverid");
            final int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
            final int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
            final int _cursorIndexOfIsBlack = _cursor.getColumnIndexOrThrow("isBlack");
            final int _cursorIndexOfFollowType = _cursor.getColumnIndexOrThrow("followType");
            final int _cursorIndexOfGiftStatus = _cursor.getColumnIndexOrThrow("giftStatus");
            final int _cursorIndexOfGiftId = _cursor.getColumnIndexOrThrow("giftId");
            final int _cursorIndexOfIsLook = _cursor.getColumnIndexOrThrow("isLook");
            // Presized from getCount(), which LIMIT 10 keeps at 10 or below.
            final List<MatchInfo> _result = new ArrayList<MatchInfo>(_cursor.getCount());
            // Rows keep the descending id order of the query.
            while(_cursor.moveToNext()) {
                final MatchInfo _item;
                _item = new MatchInfo();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpServerid;
                _tmpServerid = _cursor.getLong(_cursorIndexOfServerid);
                _item.setServerid(_tmpServerid);
                final long _tmpFriendId;
                _tmpFriendId = _cursor.getLong(_cursorIndexOfFriendId);
                _item.setFriendId(_tmpFriendId);
                final long _tmpMeId;
                _tmpMeId = _cursor.getLong(_cursorIndexOfMeId);
                _item.setMeId(_tmpMeId);
                final boolean _tmpIsBlack;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsBlack);
                _tmpIsBlack = _tmp != 0;
                _item.setBlack(_tmpIsBlack);
                final int _tmpFollowType;
                _tmpFollowType = _cursor.getInt(_cursorIndexOfFollowType);
                _item.setFollowType(_tmpFollowType);
                final int _tmpGiftStatus;
                _tmpGiftStatus = _cursor.getInt(_cursorIndexOfGiftStatus);
                _item.setGiftStatus(_tmpGiftStatus);
                final String _tmpGiftId;
                _tmpGiftId = _cursor.getString(_cursorIndexOfGiftId);
                _item.setGiftId(_tmpGiftId);
                final boolean _tmpIsLook;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsLook);
                _tmpIsLook = _tmp_1 != 0;
                _item.setLook(_tmpIsLook);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor and returns the pooled query whether mapping succeeded or threw.
            _cursor.close();
            _statement.release();
        }
    }
}
