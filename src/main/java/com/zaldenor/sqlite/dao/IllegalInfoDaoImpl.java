/*
 * Writes and reads IllegalInfo records, each an id, a userId and an illegalJson string, in table
 * illegalInfo. Insert and update adapters are compiled once in the constructor and run inside one
 * transaction per call, so a failing element rolls back the whole call. findByUserId maps the
 * first row with a matching userId back into an IllegalInfo or returns null.
 */
package com.zaldenor.sqlite.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zaldenor.sqlite.bean.IllegalInfo;

public class IllegalInfoDaoImpl implements IllegalInfoDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter deleteAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public IllegalInfoDaoImpl(RoomDatabase database) {
    this.db = database;
    this.insertionAdapter = new EntityInsertionAdapter<IllegalInfo>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL so SQLite can assign the id when it is the integer
        // primary key; an id such as 3 is written as is.
        return "INSERT OR ABORT INTO `illegalInfo`(`id`,`userId`,`illegalJson`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IllegalInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        // bindString rejects null, so a missing illegalJson is stored as SQL NULL and read back as
        // null.
        if (value.getIllegalJson() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIllegalJson());
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<IllegalInfo>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `illegalInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IllegalInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<IllegalInfo>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `illegalInfo` SET `id` = ?,`userId` = ?,`illegalJson` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IllegalInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        if (value.getIllegalJson() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIllegalJson());
        }
        // Slot 4 feeds WHERE with the same id as slot 1, so the id is kept and an unknown id
        // updates nothing.
        stmt.bindLong(4, value.getId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM illegalInfo";
        return _query;
      }
    };
  }

  @Override
  public void insert(IllegalInfo... foods) {
    // db.setTransactionSuccessful() is skipped if the adapter call throws; db.endTransaction() always runs.
    db.beginTransaction();
    try {
      // The adapter executes the INSERT once per element, reusing one compiled statement; an empty
      // argument list writes nothing.
      insertionAdapter.insert(foods);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(IllegalInfo... follow) {
    db.beginTransaction();
    try {
      // The affected-row count from handleMultiple is discarded.
      updateAdapter.handleMultiple(follow);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public IllegalInfo findByUserId(long userId) {
    final String _sql = "SELECT * FROM illegalInfo WHERE userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // userId is bound as the only argument. The query has no ORDER BY, so with several rows for
    // one userId the row returned is not fixed.
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      // illegalJson is read with getString, so a NULL column gives a null string on the result.
      final int _cursorIndexOfIllegalJson = _cursor.getColumnIndexOrThrow("illegalJson");
      final IllegalInfo _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpIllegalJson;
        _tmpIllegalJson = _cursor.getString(_cursorIndexOfIllegalJson);
        _result = new IllegalInfo();
        _result.setId(_tmpId);
        _result.setUserId(_tmpUserId);
        _result.setIllegalJson(_tmpIllegalJson);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, so the cursor and pooled query are freed even when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
