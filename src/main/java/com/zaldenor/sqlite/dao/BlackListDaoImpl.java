/*
 * Implements BlackListDao on a Room database. The constructor builds one statement adapter per
 * write kind, each pairing fixed SQL with a binder that maps BlackListInfo getters to numbered
 * parameters. Each write runs inside a transaction that commits only when setTransactionSuccessful
 * was reached. Each read acquires a pooled RoomSQLiteQuery, binds its arguments, and maps cursor
 * columns onto new BlackListInfo objects through their setters. The cursor and query are released
 * in finally blocks, so they are returned even if mapping throws.
 */
package com.zaldenor.sqlite.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zaldenor.sqlite.bean.BlackListInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class BlackListDaoImpl implements BlackListDao {
  /**
   * The database shared by all adapters and queries.
   */
  private final RoomDatabase __db;

  /**
   * Compiles and binds the INSERT for one entity per call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBlackListInfo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBlackListInfo;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBlackListInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BlackListDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBlackListInfo = new EntityInsertionAdapter<BlackListInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL instead of 0, leaving the key to the column's own
        // rules. OR ABORT makes a constraint conflict fail the statement.
        return "INSERT OR ABORT INTO `blackListInfo`(`id`,`blackId`,`accountId`,`nickname`,`avatar`,`path`,`blackType`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, BlackListInfo value) {
        // Parameter order must match the column list above; each nullable String field is bound
        // with bindNull when absent.
        stmt.bindLong(1, value.getId());
        if (value.getBlackId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBlackId());
        }
        stmt.bindLong(3, value.getAccountId());
        if (value.getNickname() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNickname());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAvatar());
        }
        if (value.getPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPath());
        }
        stmt.bindLong(7, value.getBlackType());
      }
    };
    // Deletes by id alone; every other field of the passed object is ignored.
    this.__deletionAdapterOfBlackListInfo = new EntityDeletionOrUpdateAdapter<BlackListInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `blackListInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, BlackListInfo value) {
        // A row whose id matches nothing deletes nothing, without error.
        stmt.bindLong(1, value.getId());
      }
    };
    // Compiles and binds the UPDATE for one entity per call.
    this.__updateAdapterOfBlackListInfo = new EntityDeletionOrUpdateAdapter<BlackListInfo>(__db) {
      @Override
      public String createQuery() {
        // Parameter 8 is the WHERE key. Setting id to the same value keeps the row's key, and
        // every other column is overwritten, including with NULL.
        return "UPDATE OR ABORT `blackListInfo` SET `id` = ?,`blackId` = ?,`accountId` = ?,`nickname` = ?,`avatar` = ?,`path` = ?,`blackType` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, BlackListInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getBlackId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBlackId());
        }
        stmt.bindLong(3, value.getAccountId());
        if (value.getNickname() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNickname());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAvatar());
        }
        if (value.getPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPath());
        }
        stmt.bindLong(7, value.getBlackType());
        // Binds the same id as parameter 1, so an update can never move a row to another key.
        stmt.bindLong(8, value.getId());
      }
    };
    // A reusable statement, borrowed with acquire and given back with release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM blackListInfo";
        return _query;
      }
    };
  }

  @Override
  public void insert(BlackListInfo blackListInfo) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBlackListInfo.insert(blackListInfo);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both paths; it commits only when the success flag was set.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(BlackListInfo blackListInfo) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfBlackListInfo.handle(blackListInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(BlackListInfo blackListInfo) {
    __db.beginTransaction();
    try {
      __updateAdapterOfBlackListInfo.handle(blackListInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired outside the transaction, with the release in finally, so the statement returns to
    // the pool even on failure.
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<BlackListInfo> findAll() {
    final String _sql = "SELECT * FROM blackListInfo";
    // Zero bound arguments; the query object is pooled and released after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up once by name before the loop; a missing column throws instead of
      // reading the wrong index.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBlackId = _cursor.getColumnIndexOrThrow("blackId");
      final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("accountId");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfBlackType = _cursor.getColumnIndexOrThrow("blackType");
      // Pre-sized to the row count; an empty table yields an empty list, not null.
      final List<BlackListInfo> _result = new ArrayList<BlackListInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BlackListInfo _item;
        _item = new BlackListInfo();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpBlackId;
        _tmpBlackId = _cursor.getString(_cursorIndexOfBlackId);
        _item.setBlackId(_tmpBlackId);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        _item.setAccountId(_tmpAccountId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _item.setNickname(_tmpNickname);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.setAvatar(_tmpAvatar);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final int _tmpBlackType;
        _tmpBlackType = _cursor.getInt(_cursorIndexOfBlackType);
        _item.setBlackType(_tmpBlackType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BlackListInfo findByAccountId(long accountId) {
    final String _sql = "SELECT * FROM blackListInfo WHERE (accountId=?)";
    // One argument, bound below at index 1, since SQL parameters count from 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBlackId = _cursor.getColumnIndexOrThrow("blackId");
      final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("accountId");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfBlackType = _cursor.getColumnIndexOrThrow("blackType");
      final BlackListInfo _result;
      // Reads only the first matching row; any further rows with the same accountId are ignored.
      if(_cursor.moveToFirst()) {
        _result = new BlackListInfo();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpBlackId;
        _tmpBlackId = _cursor.getString(_cursorIndexOfBlackId);
        _result.setBlackId(_tmpBlackId);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        _result.setAccountId(_tmpAccountId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _result.setNickname(_tmpNickname);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _result.setAvatar(_tmpAvatar);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _result.setPath(_tmpPath);
        final int _tmpBlackType;
        _tmpBlackType = _cursor.getInt(_cursorIndexOfBlackType);
        _result.setBlackType(_tmpBlackType);
      } else {
        // No row for the account gives null rather than an empty object.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BlackListInfo> findByBlackTypes(int... blackTypes) {
    // Builds the IN list with one placeholder per value. For example, blackTypes {1, 3} gives "IN
    // (?,?)" with 1 bound at index 1 and 3 at index 2.
    StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM blackListInfo WHERE blackType IN (");
    final int _inputSize = blackTypes.length;
    android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the placeholder count so that every parameter is bound.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the values in array order; duplicate values are bound twice and change nothing in the
    // match.
    for (int _item : blackTypes) {{
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }}
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBlackId = _cursor.getColumnIndexOrThrow("blackId");
      final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("accountId");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfBlackType = _cursor.getColumnIndexOrThrow("blackType");
      final List<BlackListInfo> _result = new ArrayList<BlackListInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BlackListInfo _item_1;
        _item_1 = new BlackListInfo();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpBlackId;
        _tmpBlackId = _cursor.getString(_cursorIndexOfBlackId);
        _item_1.setBlackId(_tmpBlackId);
        final long _tmpAccountId;
        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
        _item_1.setAccountId(_tmpAccountId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _item_1.setNickname(_tmpNickname);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item_1.setAvatar(_tmpAvatar);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item_1.setPath(_tmpPath);
        final int _tmpBlackType;
        _tmpBlackType = _cursor.getInt(_cursorIndexOfBlackType);
        _item_1.setBlackType(_tmpBlackType);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
