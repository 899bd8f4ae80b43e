/*
 * Maps User objects to and from the `user` SQLite table through Room's runtime classes. The
 * constructor builds four statements against one RoomDatabase: an insert, a delete by id, an
 * update by id and a delete of every row. The write methods insertAll, insert and clearAll each
 * run their statement inside a begin, setTransactionSuccessful, end sequence on that database. The
 * two finders run a pooled one-argument SELECT, look up every column by name and copy the first
 * row into a new User. The dialFactor and chargeFactor arrays are stored as text, written with
 * LongArrayUtils.format and read back with LongArrayUtils.parse.
 */
package com.zaldenor.sqlite.dao;

import android.database.Cursor;

import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.settings.LongArrayUtils;

/**
 * The fields below use raw adapter types while the instances built in the constructor are
 * parameterized with User, so calls through those fields raise unchecked warnings that this
 * annotation suppresses.
 */
@SuppressWarnings("unchecked")
public class UserDaoImpl implements UserDao {

    /**
     * Binds only a User's id into `DELETE FROM user WHERE id = ?`, so the other fields of the
     * object passed in play no part in which row is removed.
     */
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfUser;
    /**
     * Runs the full-row UPDATE keyed by id. insert(User) drives this adapter through handle(), not
     * the insertion adapter.
     */
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __updateAdapterOfUser;
    /**
     * Holds the single `DELETE FROM user` statement. clearAll must acquire it before use and
     * release it afterwards so it can be handed out again.
     */
    private final android.arch.persistence.room.SharedSQLiteStatement __preparedStmtOfDeleteAll;
    /**
     * Writes whole User rows with INSERT OR ABORT. insertAll passes its array to this adapter
     * inside a transaction.
     */
    private final android.arch.persistence.room.EntityInsertionAdapter __insertionAdaptOfUser;
    /**
     * Every adapter and query in this class compiles against this database. All three writers call
     * its beginTransaction, setTransactionSuccessful and endTransaction methods in that order.
     */
    private final android.arch.persistence.room.RoomDatabase __db;

    /**
     * Builds one adapter per statement. Each binder fills exactly the placeholders of the SQL its
     * createQuery() returns.
     */
    public UserDaoImpl(android.arch.persistence.room.RoomDatabase database) {
        super();
        this.__db = database;
        // User 的 INSERT 语法
        this.__insertionAdaptOfUser = new android.arch.persistence.room.EntityInsertionAdapter<User>(database) {
            //Override 继承该抽象类的必须实现的方法 a 需要被覆盖
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement _stmt, User _value) {
                // Placeholders are 1-based and follow the column list in createQuery(): id at 1
                // through chargeFactor at 31. Values bound with bindLong get no null check. Each
                // String getter is tested first, so a null Java value is written as SQL NULL and
                // never passed to bindString.
                _stmt.bindLong(1, _value.getId());
                if (_value.getUuid() == null) _stmt.bindNull(2); else _stmt.bindString(2, _value.getUuid());
                if (_value.getNickname() == null) _stmt.bindNull(3); else _stmt.bindString(3, _value.getNickname());
                if (_value.getAvatar() == null) _stmt.bindNull(4); else _stmt.bindString(4, _value.getAvatar());
                _stmt.bindLong(5, _value.getGender());
                if (_value.getBirthday() == null) _stmt.bindNull(6); else _stmt.bindString(6, _value.getBirthday());
                if (_value.getLevel() == null) _stmt.bindNull(7); else _stmt.bindString(7, _value.getLevel());
                if (_value.getInstr() == null) _stmt.bindNull(8); else _stmt.bindString(8, _value.getInstr());
                if (_value.getPath() == null) _stmt.bindNull(9); else _stmt.bindString(9, _value.getPath());
                if (_value.getAddress() == null) _stmt.bindNull(10); else _stmt.bindString(10, _value.getAddress());
                if (_value.getPhone() == null) _stmt.bindNull(11); else _stmt.bindString(11, _value.getPhone());
                if (_value.getEmail() == null) _stmt.bindNull(12); else _stmt.bindString(12, _value.getEmail());
                _stmt.bindLong(13, _value.getVip());
                if (_value.getVipEndTime() == null) _stmt.bindNull(14); else _stmt.bindString(14, _value.getVipEndTime());
                _stmt.bindLong(15, _value.getIsVerified());
                if (_value.getIllegalUrls() == null) _stmt.bindNull(16); else _stmt.bindString(16, _value.getIllegalUrls());
                _stmt.bindLong(17, _value.getStatus());
                if (_value.getFreezeEndTime() == null) _stmt.bindNull(18); else _stmt.bindString(18, _value.getFreezeEndTime());
                if (_value.getArea() == null) _stmt.bindNull(19); else _stmt.bindString(19, _value.getArea());
                if (_value.getLoc() == null) _stmt.bindNull(20); else _stmt.bindString(20, _value.getLoc());
                _stmt.bindLong(21, _value.getOsType());
                _stmt.bindLong(22, _value.getActive());
                if (_value.getLastActiveTime() == null) _stmt.bindNull(23); else _stmt.bindString(23, _value.getLastActiveTime());
                _stmt.bindLong(24, _value.getVideoCoin());
                _stmt.bindLong(25, _value.getVoiceCoin());
                if (_value.getMeTag() == null) _stmt.bindNull(26); else _stmt.bindString(26, _value.getMeTag());
                if (_value.getUserTag() == null) _stmt.bindNull(27); else _stmt.bindString(27, _value.getUserTag());
                if (_value.getGiftMsg() == null) _stmt.bindNull(28); else _stmt.bindString(28, _value.getGiftMsg());
                if (_value.getDeviceMsg() == null) _stmt.bindNull(29); else _stmt.bindString(29, _value.getDeviceMsg());
                // dialFactor is not a plain column value. LongArrayUtils.format turns it into a
                // string, and a null string from that call is stored as SQL NULL. The finders undo
                // this with LongArrayUtils.parse.
                final String _tmp = LongArrayUtils.format(_value.getDialFactor());
                if (_tmp == null) _stmt.bindNull(30); else _stmt.bindString(30, _tmp);
                // chargeFactor follows the same path as dialFactor and fills the last of the 31
                // placeholders.
                final String _tmp_1 = LongArrayUtils.format(_value.getChargeFactor());
                if (_tmp_1 == null) _stmt.bindNull(31); else _stmt.bindString(31, _tmp_1);
            }

            /**
             * Create the query string.
             * 查询语句"INSERT OR ABORT INTO `user`(`id`,`uuid`,`nickname`,`avatar`,`gender`,`birthday`,`level`,`instr`,`path`,`address`,`phone`,`email`,`vip`,`vipEndTime`,`isVerified`,`illegalUrls`,`status`,`freezeEndTime`,`area`,`loc`,`osType`,`active`,`lastActiveTime`,`videoCoin`,`voiceCoin`,`meTag`,`userTag`,`giftMsg`,`deviceMsg`,`dialFactor`,`chargeFactor`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
             * @return SQL statement.
             */
            @Override
            public String createQuery() {
                // OR ABORT is SQLite's default conflict policy: a constraint violation fails the
                // statement with an exception. In insertAll that exception skips
                // setTransactionSuccessful(), so endTransaction() rolls back rows inserted earlier
                // in the same call. If the second of two users conflicts, the first is not kept
                // either. The column list here and the bind positions above must stay in the same
                // order.
                return "INSERT OR ABORT INTO `user`(`id`,`uuid`,`nickname`,`avatar`,`gender`,`birthday`,`level`,`instr`,`path`,`address`,`phone`,`email`,`vip`,`vipEndTime`,`isVerified`,`illegalUrls`,`status`,`freezeEndTime`,`area`,`loc`,`osType`,`active`,`lastActiveTime`,`videoCoin`,`voiceCoin`,`meTag`,`userTag`,`giftMsg`,`deviceMsg`,`dialFactor`,`chargeFactor`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.__deletionAdapterOfUser = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<User>(database) {
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement _stmt, User _value) {
                // The DELETE has a single placeholder, so the id is the only value bound.
                _stmt.bindLong(1, _value.getId());
            }

            @Override
            public String createQuery() {
                // A User whose id matches no row deletes nothing and raises no error.
                return "DELETE FROM `user` WHERE `id` = ?";
            }
        };
        this.__updateAdapterOfUser = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<User>(database) {
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement _stmt, User _value) {
                // Positions 1 to 31 repeat the insert binder's values in the same order for the
                // SET list. Position 32, bound at the end, repeats the id for the WHERE clause.
                _stmt.bindLong(1, _value.getId());
                if (_value.getUuid() == null) _stmt.bindNull(2); else _stmt.bindString(2, _value.getUuid());
                if (_value.getNickname() == null) _stmt.bindNull(3); else _stmt.bindString(3, _value.getNickname());
                if (_value.getAvatar() == null) _stmt.bindNull(4); else _stmt.bindString(4, _value.getAvatar());
                _stmt.bindLong(5, _value.getGender());
                if (_value.getBirthday() == null) _stmt.bindNull(6); else _stmt.bindString(6, _value.getBirthday());
                if (_value.getLevel() == null) _stmt.bindNull(7); else _stmt.bindString(7, _value.getLevel());
                if (_value.getInstr() == null) _stmt.bindNull(8); else _stmt.bindString(8, _value.getInstr());
                if (_value.getPath() == null) _stmt.bindNull(9); else _stmt.bindString(9, _value.getPath());
                if (_value.getAddress() == null) _stmt.bindNull(10); else _stmt.bindString(10, _value.getAddress());
                if (_value.getPhone() == null) _stmt.bindNull(11); else _stmt.bindString(11, _value.getPhone());
                if (_value.getEmail() == null) _stmt.bindNull(12); else _stmt.bindString(12, _value.getEmail());
                _stmt.bindLong(13, _value.getVip());
                if (_value.getVipEndTime() == null) _stmt.bindNull(14); else _stmt.bindString(14, _value.getVipEndTime());
                _stmt.bindLong(15, _value.getIsVerified());
                if (_value.getIllegalUrls() == null) _stmt.bindNull(16); else _stmt.bindString(16, _value.getIllegalUrls());
                _stmt.bindLong(17, _value.getStatus());
                if (_value.getFreezeEndTime() == null) _stmt.bindNull(18); else _stmt.bindString(18, _value.getFreezeEndTime());
                if (_value.getArea() == null) _stmt.bindNull(19); else _stmt.bindString(19, _value.getArea());
                if (_value.getLoc() == null) _stmt.bindNull(20); else _stmt.bindString(20, _value.getLoc());
                _stmt.bindLong(21, _value.getOsType());
                _stmt.bindLong(22, _value.getActive());
                if (_value.getLastActiveTime() == null) _stmt.bindNull(23); else _stmt.bindString(23, _value.getLastActiveTime());
                _stmt.bindLong(24, _value.getVideoCoin());
                _stmt.bindLong(25, _value.getVoiceCoin());
                if (_value.getMeTag() == null) _stmt.bindNull(26); else _stmt.bindString(26, _value.getMeTag());
                if (_value.getUserTag() == null) _stmt.bindNull(27); else _stmt.bindString(27, _value.getUserTag());
                if (_value.getGiftMsg() == null) _stmt.bindNull(28); else _stmt.bindString(28, _value.getGiftMsg());
                if (_value.getDeviceMsg() == null) _stmt.bindNull(29); else _stmt.bindString(29, _value.getDeviceMsg());
                final String _tmp = LongArrayUtils.format(_value.getDialFactor());
                if (_tmp == null) _stmt.bindNull(30); else _stmt.bindString(30, _tmp);
                final String _tmp_1 = LongArrayUtils.format(_value.getChargeFactor());
                if (_tmp_1 == null) _stmt.bindNull(31); else _stmt.bindString(31, _tmp_1);
                // Example: for a User with id 7, both position 1 and position 32 receive 7. The
                // statement becomes SET `id` = 7, … WHERE `id` = 7, so the key itself stays the
                // same while all 30 other columns of that row are overwritten, including any with
                // null values, which become SQL NULL.
                _stmt.bindLong(32, _value.getId());
            }

            @Override
            public String createQuery() {
                // When no row has the bound id, the UPDATE matches nothing and changes nothing. OR
                // ABORT makes a constraint violation throw out of handle().
                return "UPDATE OR ABORT `user` SET `id` = ?,`uuid` = ?,`nickname` = ?,`avatar` = ?,`gender` = ?,`birthday` = ?,`level` = ?,`instr` = ?,`path` = ?,`address` = ?,`phone` = ?,`email` = ?,`vip` = ?,`vipEndTime` = ?,`isVerified` = ?,`illegalUrls` = ?,`status` = ?,`freezeEndTime` = ?,`area` = ?,`loc` = ?,`osType` = ?,`active` = ?,`lastActiveTime` = ?,`videoCoin` = ?,`voiceCoin` = ?,`meTag` = ?,`userTag` = ?,`giftMsg` = ?,`deviceMsg` = ?,`dialFactor` = ?,`chargeFactor` = ? WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new android.arch.persistence.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause, so executing this statement empties the whole user table.
                final String _query = "DELETE FROM user";
                return _query;
            }
        };
    }

    /**
     * The users array is passed to the insertion adapter as one unit. With an empty array no row
     * is written and the empty transaction still commits.
     */
    @Override
    public void insertAll(User... users) {
        // endTransaction() sits in the finally, so it runs whether the adapter call returns or throws. setTransactionSuccessful() is
        // reached only when __insertionAdaptOfUser.insert(users) returns normally, so one failing user
        // also skips it for the whole array.
        this.__db.beginTransaction();
        try {
            // The adapter binds and runs the insert statement for each element in array order. The
            // transaction opened above wraps all of them.
            __insertionAdaptOfUser.insert(users);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * 按 id 更新已存在的用户
     */
    @Override
    public void insert(User _user) {
        // Same pattern as insertAll: setTransactionSuccessful() only after the update returns normally, and endTransaction() on every
        // path.
        this.__db.beginTransaction();
        try {
            // handle() binds the User through the update adapter and runs the UPDATE. The count of
            // changed rows it returns is not used, so a User whose id is absent from the table
            // passes without error and adds no row.
            __updateAdapterOfUser.handle(_user);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void clearAll() {
        // The statement is acquired before the try and handed back in the finally, after endTransaction(), so
        // it is returned even when the delete throws.
        final android.arch.persistence.db.SupportSQLiteStatement es_acquire = __preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // executeUpdateDelete() returns how many rows were removed. That count is not used,
            // and an already empty table simply yields zero.
            es_acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Release comes after endTransaction(), so the shared statement is handed back only
            // once the transaction is closed, and the next clearAll() can acquire it again.
            __preparedStmtOfDeleteAll.release(es_acquire);
        }
    }

    /**
     * 按 id 查询用户，不存在时返回 null
     */
    @Override
    public User findById(long _rowId) {
        // acquire takes a pooled query object sized for one bound argument. The release() in the
        // finally returns it to the pool, so _sql must not be used once this method has returned.
        final android.arch.persistence.room.RoomSQLiteQuery _sql = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * FROM user WHERE id=?", 1);
        // The single placeholder is position 1. _rowId is a primitive long, so no null case arises
        // here.
        _sql.bindLong(1, _rowId);
        // The finally below closes the cursor and then calls release() on _sql on every path, including
        // when a column lookup throws.
        final Cursor _cursor = __db.query(_sql);
        try {
            // Indices are looked up by name because SELECT * leaves column order to the table
            // definition. getColumnIndexOrThrow throws IllegalArgumentException if any of these 31
            // columns is missing, and this happens before moveToFirst(), so it fails even when no
            // row matches.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUUID = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nickname");
            final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
            final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
            final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfSignature = _cursor.getColumnIndexOrThrow("instr");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
            final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
            final int _cursorIndexOfVip = _cursor.getColumnIndexOrThrow("vip");
            final int _cursorIndexOfVipEndTime = _cursor.getColumnIndexOrThrow("vipEndTime");
            final int _cursorIndexOfIsVerified = _cursor.getColumnIndexOrThrow("isVerified");
            final int _cursorIndexOfIllegalUrls = _cursor.getColumnIndexOrThrow("illegalUrls");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfFreezeEndTime = _cursor.getColumnIndexOrThrow("freezeEndTime");
            final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("area");
            final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("loc");
            final int _cursorIndexOfOsType = _cursor.getColumnIndexOrThrow("osType");
            final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
            final int _cursorIndexOfLastActiveTime = _cursor.getColumnIndexOrThrow("lastActiveTime");
            final int _cursorIndexOfVideoCoin = _cursor.getColumnIndexOrThrow("videoCoin");
            final int _cursorIndexOfVoiceCoin = _cursor.getColumnIndexOrThrow("voiceCoin");
            final int _cursorIndexOfMeTag = _cursor.getColumnIndexOrThrow("meTag");
            final int _cursorIndexOfUserTag = _cursor.getColumnIndexOrThrow("userTag");
            final int _cursorIndexOfGiftMsg = _cursor.getColumnIndexOrThrow("giftMsg");
            final int _cursorIndexOfDeviceMsg = _cursor.getColumnIndexOrThrow("deviceMsg");
            final int _cursorIndexOfDialFactor = _cursor.getColumnIndexOrThrow("dialFactor");
            final int _cursorIndexOfChargeFactor = _cursor.getColumnIndexOrThrow("chargeFactor");
            final User _result;
            // moveToFirst() returns false on an empty result, which produces the null return. Only
            // the first row is read, whatever the cursor holds beyond it.
            if (_cursor.moveToFirst()) {
                _result = new User();
                // id is read with getLong, matching the bindLong used when writing it. The
                // int-valued fields below use getInt.
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                // String columns come back through getString, so text written as SQL NULL by the
                // binders is read back as null.
                _result.setUuid(_cursor.getString(_cursorIndexOfUUID));
                _result.setNickname(_cursor.getString(_cursorIndexOfNickName));
                _result.setAvatar(_cursor.getString(_cursorIndexOfAvatar));
                _result.setGender(_cursor.getInt(_cursorIndexOfGender));
                _result.setBirthday(_cursor.getString(_cursorIndexOfBirthday));
                _result.setLevel(_cursor.getString(_cursorIndexOfLevel));
                _result.setInstr(_cursor.getString(_cursorIndexOfSignature));
                _result.setPath(_cursor.getString(_cursorIndexOfPath));
                _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _result.setPhone(_cursor.getString(_cursorIndexOfPhone));
                _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
                _result.setVip(_cursor.getInt(_cursorIndexOfVip));
                _result.setVipEndTime(_cursor.getString(_cursorIndexOfVipEndTime));
                _result.setIsVerified(_cursor.getInt(_cursorIndexOfIsVerified));
                _result.setIllegalUrls(_cursor.getString(_cursorIndexOfIllegalUrls));
                _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                _result.setFreezeEndTime(_cursor.getString(_cursorIndexOfFreezeEndTime));
                _result.setArea(_cursor.getString(_cursorIndexOfArea));
                _result.setLoc(_cursor.getString(_cursorIndexOfLat));
                _result.setOsType(_cursor.getInt(_cursorIndexOfOsType));
                _result.setActive(_cursor.getInt(_cursorIndexOfActive));
                _result.setLastActiveTime(_cursor.getString(_cursorIndexOfLastActiveTime));
                _result.setVideoCoin(_cursor.getInt(_cursorIndexOfVideoCoin));
                _result.setVoiceCoin(_cursor.getInt(_cursorIndexOfVoiceCoin));
                _result.setMeTag(_cursor.getString(_cursorIndexOfMeTag));
                _result.setUserTag(_cursor.getString(_cursorIndexOfUserTag));
                _result.setGiftMsg(_cursor.getString(_cursorIndexOfGiftMsg));
                _result.setDeviceMsg(_cursor.getString(_cursorIndexOfDeviceMsg));
                // The stored text goes back through LongArrayUtils.parse, the counterpart of the
                // format call in both binders. A value written by one must be readable by the
                // other.
                _result.setDialFactor(LongArrayUtils.parse(_cursor.getString(_cursorIndexOfDialFactor)));
                // chargeFactor takes the same parse path as dialFactor. It is the last column
                // copied before the User is returned.
                _result.setChargeFactor(LongArrayUtils.parse(_cursor.getString(_cursorIndexOfChargeFactor)));
            } else {
                _result = null;
            }
            // The return value is fixed before the finally runs, so the User is fully built before
            // the cursor is closed.
            return _result;
        } finally {
            // The cursor is closed first and the pooled query object is released after it, on the
            // normal path and on every exception path.
            _cursor.close();
            _sql.release();
        }
    }

    @Override
    public User findByName(String _name) {
        // Same pooled-query pattern as findById, but the one argument is a nickname string instead
        // of a row id.
        final android.arch.persistence.room.RoomSQLiteQuery _sql = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * FROM user WHERE nickname=?", 1);
        // A null name binds SQL NULL. Because `nickname = NULL` is never true in SQL, a null
        // argument matches no row and the method returns null.
        if (_name == null) {
            _sql.bindNull(1);
        } else {
            _sql.bindString(1, _name);
        }
        final Cursor _cursor = __db.query(_sql);
        // Column resolution mirrors findById: every index is looked up before the row is read, so
        // a missing column throws even on an empty result.
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUUID = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nickname");
            final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
            final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
            final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfSignature = _cursor.getColumnIndexOrThrow("instr");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
            final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
            final int _cursorIndexOfVip = _cursor.getColumnIndexOrThrow("vip");
            final int _cursorIndexOfVipEndTime = _cursor.getColumnIndexOrThrow("vipEndTime");
            final int _cursorIndexOfIsVerified = _cursor.getColumnIndexOrThrow("isVerified");
            final int _cursorIndexOfIllegalUrls = _cursor.getColumnIndexOrThrow("illegalUrls");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfFreezeEndTime = _cursor.getColumnIndexOrThrow("freezeEndTime");
            final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("area");
            final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("loc");
            final int _cursorIndexOfOsType = _cursor.getColumnIndexOrThrow("osType");
            final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
            final int _cursorIndexOfLastActiveTime = _cursor.getColumnIndexOrThrow("lastActiveTime");
            final int _cursorIndexOfVideoCoin = _cursor.getColumnIndexOrThrow("videoCoin");
            final int _cursorIndexOfVoiceCoin = _cursor.getColumnIndexOrThrow("voiceCoin");
            final int _cursorIndexOfMeTag = _cursor.getColumnIndexOrThrow("meTag");
            final int _cursorIndexOfUserTag = _cursor.getColumnIndexOrThrow("userTag");
            final int _cursorIndexOfGiftMsg = _cursor.getColumnIndexOrThrow("giftMsg");
            final int _cursorIndexOfDeviceMsg = _cursor.getColumnIndexOrThrow("deviceMsg");
            final int _cursorIndexOfDialFactor = _cursor.getColumnIndexOrThrow("dialFactor");
            final int _cursorIndexOfChargeFactor = _cursor.getColumnIndexOrThrow("chargeFactor");
            final User _result;
            // Several users may share a nickname. With no ORDER BY in the query, which of them
            // comes first is left to SQLite, and only that one is turned into a User.
            if (_cursor.moveToFirst()) {
                _result = new User();
                // The copy steps that follow match findById field for field. A change to one
                // mapping needs the same change in the other method and in both binders.
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.setUuid(_cursor.getString(_cursorIndexOfUUID));
                _result.setNickname(_cursor.getString(_cursorIndexOfNickName));
                _result.setAvatar(_cursor.getString(_cursorIndexOfAvatar));
                _result.setGender(_cursor.getInt(_cursorIndexOfGender));
                _result.setBirthday(_cursor.getString(_cursorIndexOfBirthday));
                _result.setLevel(_cursor.getString(_cursorIndexOfLevel));
                _result.setInstr(_cursor.getString(_cursorIndexOfSignature));
                _result.setPath(_cursor.getString(_cursorIndexOfPath));
                _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _result.setPhone(_cursor.getString(_cursorIndexOfPhone));
                _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
                _result.setVip(_cursor.getInt(_cursorIndexOfVip));
                _result.setVipEndTime(_cursor.getString(_cursorIndexOfVipEndTime));
                _result.setIsVerified(_cursor.getInt(_cursorIndexOfIsVerified));
                _result.setIllegalUrls(_cursor.getString(_cursorIndexOfIllegalUrls));
                _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                _result.setFreezeEndTime(_cursor.getString(_cursorIndexOfFreezeEndTime));
                _result.setArea(_cursor.getString(_cursorIndexOfArea));
                _result.setLoc(_cursor.getString(_cursorIndexOfLat));
                _result.setOsType(_cursor.getInt(_cursorIndexOfOsType));
                _result.setActive(_cursor.getInt(_cursorIndexOfActive));
                _result.setLastActiveTime(_cursor.getString(_cursorIndexOfLastActiveTime));
                _result.setVideoCoin(_cursor.getInt(_cursorIndexOfVideoCoin));
                _result.setVoiceCoin(_cursor.getInt(_cursorIndexOfVoiceCoin));
                _result.setMeTag(_cursor.getString(_cursorIndexOfMeTag));
                _result.setUserTag(_cursor.getString(_cursorIndexOfUserTag));
                _result.setGiftMsg(_cursor.getString(_cursorIndexOfGiftMsg));
                _result.setDeviceMsg(_cursor.getString(_cursorIndexOfDeviceMsg));
                // dialFactor text is parsed back into its array form with the same helper findById
                // uses.
                _result.setDialFactor(LongArrayUtils.parse(_cursor.getString(_cursorIndexOfDialFactor)));
                // chargeFactor is converted the same way.
                _result.setChargeFactor(LongArrayUtils.parse(_cursor.getString(_cursorIndexOfChargeFactor)));
            } else {
                _result = null;
            }
            // Returns either the User built from the first matching row or null when the nickname
            // matched nothing.
            return _result;
        } finally {
            // The cursor is closed before the query object goes back to the pool. This runs even
            // when a column lookup or parse throws.
            _cursor.close();
            _sql.release();
        }
    }
}
