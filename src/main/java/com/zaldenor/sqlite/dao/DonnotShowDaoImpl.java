/*
 * Stores DonnotShow records, each an id, a userId and an overdueTime, in table donnotshow. The
 * constructor compiles insert, delete-by-id and update adapters plus a delete-all statement.
 * insert, delete and update each run one adapter inside a transaction per call and commit only if
 * every element succeeds. getAll walks every row into a list, and findById copies the single row
 * with the given id or returns null.
 */
package com.zaldenor.sqlite.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zaldenor.sqlite.bean.DonnotShow;

import java.util.ArrayList;
import java.util.List;

public class DonnotShowDaoImpl implements DonnotShowDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter deleteAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public DonnotShowDaoImpl(RoomDatabase database) {
    this.db = database;
    this.insertionAdapter = new EntityInsertionAdapter<DonnotShow>(database) {
      @Override
      public String createQuery() {
        // Unlike the other inserts in this package, id is bound as given with no nullif. An id of
        // 0 is stored as 0 instead of being left for SQLite to assign, so the caller supplies the
        // id.
        return "INSERT OR ABORT INTO `donnotshow`(`id`,`userId`,`overdueTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DonnotShow value) {
        // Slots follow the column list: 1 id, 2 userId, 3 overdueTime, all bound as longs.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getOverdueTime());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DonnotShow>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `donnotshow` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DonnotShow value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DonnotShow>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `donnotshow` SET `id` = ?,`userId` = ?,`overdueTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DonnotShow value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getOverdueTime());
        // Slot 4 is the WHERE key and repeats getId, so slot 1 never changes a row's id.
        stmt.bindLong(4, value.getId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM donnotshow";
        return _query;
      }
    };
  }

  @Override
  public void insert(DonnotShow... idRanges) {
    // db.setTransactionSuccessful() is reached only when the adapter call returns. db.endTransaction() runs regardless.
    db.beginTransaction();
    try {
      insertionAdapter.insert(idRanges);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(DonnotShow... idRanges) {
    db.beginTransaction();
    try {
      // Each element deletes at most the row whose id it carries. Its userId and overdueTime are
      // ignored, and an unknown id deletes nothing without error.
      deleteAdapter.handleMultiple(idRanges);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(DonnotShow... idRanges) {
    db.beginTransaction();
    try {
      updateAdapter.handleMultiple(idRanges);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<DonnotShow> getAll() {
    final String _sql = "SELECT * FROM donnotshow";
    // Zero argument slots, as the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfOverdueTime = _cursor.getColumnIndexOrThrow("overdueTime");
      // Capacity is the row count; an empty table returns an empty list, never null.
      final List<DonnotShow> _result = new ArrayList<DonnotShow>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one; each
      // pass maps one row into a new DonnotShow.
      while(_cursor.moveToNext()) {
        final DonnotShow _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final long _tmpOverdueTime;
        _tmpOverdueTime = _cursor.getLong(_cursorIndexOfOverdueTime);
        _item = new DonnotShow();
        _item.setId(_tmpId);
        _item.setUserId(_tmpUserId);
        _item.setOverdueTime(_tmpOverdueTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DonnotShow findById(long id) {
    // A missing id returns null rather than throwing.
    final String _sql = "SELECT * FROM donnotshow WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfOverdueTime = _cursor.getColumnIndexOrThrow("overdueTime");
      final DonnotShow _result;
      // moveToFirst is false for an empty result, which selects the null branch.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final long _tmpOverdueTime;
        _tmpOverdueTime = _cursor.getLong(_cursorIndexOfOverdueTime);
        _result = new DonnotShow();
        _result.setId(_tmpId);
        _result.setUserId(_tmpUserId);
        _result.setOverdueTime(_tmpOverdueTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor close and _statement.release() run on every path.
      _cursor.close();
      _statement.release();
    }
  }
}
