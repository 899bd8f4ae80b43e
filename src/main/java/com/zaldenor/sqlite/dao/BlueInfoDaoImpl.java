/*
 * Reads and writes BlueInfo rows in table blueInfo using Room's statement helpers. The constructor
 * compiles insert, delete-by-id and update adapters and a shared delete-all statement, each from
 * the SQL its createQuery returns. The adapters fill their statements slot by slot from a
 * BlueInfo's getters. insert, update and deleteAll run their statement inside a transaction on the
 * same database, so a failure rolls back that call's work. findByAccountId matches the userId
 * column and copies the first row back into a new BlueInfo.
 */
package com.zaldenor.sqlite.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zaldenor.sqlite.bean.BlueInfo;

public class BlueInfoDaoImpl implements BlueDao {
  /**
   * Every write uses it for its transaction calls, and findByAccountId uses it for db.query; the
   * adapters below are built on the same instance.
   */
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter deleteAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public BlueInfoDaoImpl(RoomDatabase database) {
    this.db = database;
    this.insertionAdapter = new EntityInsertionAdapter<BlueInfo>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so SQLite assigns the id when that column
        // is the integer primary key; an id of 7 is written as 7. OR ABORT makes a constraint
        // conflict, such as a duplicate id, fail the statement with an exception.
        return "INSERT OR ABORT INTO `blueInfo`(`id`,`userId`,`mac`,`name`,`rssi`,`batteryLevel`,`deviceVersion`,`deviceId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlueInfo value) {
        // Slot numbers follow the column order in createQuery: 1 id, 2 userId, 3 mac, 4 name, 5
        // rssi, 6 batteryLevel, 7 deviceVersion, 8 deviceId. Adding or moving a column means
        // renumbering every slot after it.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        // Android's bindString rejects a null value, so a null mac or name is written as SQL NULL
        // instead; findByAccountId reads it back as null through getString.
        if (value.getMac() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMac());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        stmt.bindLong(5, value.getRssi());
        stmt.bindLong(6, value.getBatteryLevel());
        stmt.bindLong(7, value.getDeviceVersion());
        stmt.bindLong(8, value.getDeviceId());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<BlueInfo>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `blueInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlueInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<BlueInfo>(database) {
      @Override
      public String createQuery() {
        // Slot 1 rewrites id with the same value that slot 9 matches in WHERE, so the id itself
        // never changes. An object whose id has no row updates nothing and raises no error.
        return "UPDATE OR ABORT `blueInfo` SET `id` = ?,`userId` = ?,`mac` = ?,`name` = ?,`rssi` = ?,`batteryLevel` = ?,`deviceVersion` = ?,`deviceId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlueInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        if (value.getMac() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMac());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        stmt.bindLong(5, value.getRssi());
        stmt.bindLong(6, value.getBatteryLevel());
        stmt.bindLong(7, value.getDeviceVersion());
        stmt.bindLong(8, value.getDeviceId());
        stmt.bindLong(9, value.getId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of blueInfo is removed.
        final String _query = "DELETE FROM blueInfo";
        return _query;
      }
    };
  }

  @Override
  public void insert(BlueInfo... infos) {
    // db.setTransactionSuccessful() is reached only when the adapter call returns normally. db.endTransaction() runs on every path,
    // including a thrown exception.
    db.beginTransaction();
    try {
      // The adapter runs the compiled INSERT once per element. If one element aborts, the
      // exception skips setTransactionSuccessful and the rows already inserted by this call are
      // rolled back with it. An empty argument list inserts nothing.
      insertionAdapter.insert(infos);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  // Runs the update adapter: rewrites the given rows by id.
  @Override
  public void update(BlueInfo... infos) {
    db.beginTransaction();
    try {
      // handleMultiple returns the total of affected rows, which is dropped here, so a caller
      // cannot tell that an id matched no row.
      updateAdapter.handleMultiple(infos);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is taken before db.beginTransaction() and handed back in finally after db.endTransaction(), so it is
    // released even on failure.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public BlueInfo findByAccountId(long accountId) {
    final String _sql = "SELECT * FROM blueInfo WHERE userId=?";
    // Takes a pooled query with one argument slot; it must go back through release, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // accountId is compared with the userId column, not with id.
    _statement.bindLong(_argIndex, accountId);
    final Cursor _cursor = db.query(_statement);
    try {
      // Indexes are resolved by name once, before any row is read. getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
      final int _cursorIndexOfBatteryLevel = _cursor.getColumnIndexOrThrow("batteryLevel");
      final int _cursorIndexOfDeviceVersion = _cursor.getColumnIndexOrThrow("deviceVersion");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final BlueInfo _result;
      // Only the first row is mapped, and no match gives null. With no ORDER BY, SQLite does not
      // fix which row comes first when several rows share a userId.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpRssi;
        _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
        final int _tmpBatteryLevel;
        _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
        final int _tmpDeviceVersion;
        _tmpDeviceVersion = _cursor.getInt(_cursorIndexOfDeviceVersion);
        final int _tmpDeviceId;
        _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
        _result = new BlueInfo();
        _result.setId(_tmpId);
        _result.setUserId(_tmpUserId);
        _result.setMac(_tmpMac);
        _result.setName(_tmpName);
        _result.setRssi(_tmpRssi);
        _result.setBatteryLevel(_tmpBatteryLevel);
        _result.setDeviceVersion(_tmpDeviceVersion);
        _result.setDeviceId(_tmpDeviceId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before _statement.release(), and both run even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
