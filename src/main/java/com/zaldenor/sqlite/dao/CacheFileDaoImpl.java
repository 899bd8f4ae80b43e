/*
 * Maps CacheFile objects to rows of table cacheFile with Room's adapter and shared-statement
 * helpers. The constructor compiles insert, delete-by-id and update adapters and a delete-all
 * statement. Each adapter's bind writes the id and seven string fields into numbered slots that
 * follow the column list of its SQL. insert and update run their adapter inside one transaction
 * per call, so a failure part-way through a batch rolls back every row of that call. Each of the
 * three finders binds one string or NULL, queries, resolves column indexes by name, and copies the
 * first row into a new CacheFile or returns null.
 */
package com.zaldenor.sqlite.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zaldenor.sqlite.bean.CacheFile;

public class CacheFileDaoImpl implements CacheFileDao {
  /**
   * Provides the transactions around insert and update and the db.query used by the three finders.
   */
  private final RoomDatabase db;

  /**
   * Holds the compiled INSERT from createQuery, reused for every element passed to insert.
   */
  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter deleteAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public CacheFileDaoImpl(RoomDatabase database) {
    this.db = database;
    this.insertionAdapter = new EntityInsertionAdapter<CacheFile>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) maps an id of 0 to NULL so SQLite can assign one when id is the integer
        // primary key; any other id, such as 12, is kept. The column named `Uri` is spelled the
        // same way in the finders' getColumnIndexOrThrow calls.
        return "INSERT OR ABORT INTO `cacheFile`(`id`,`localFilePath`,`compressionFilePath`,`Uri`,`localFileMd5`,`webImgFilePath`,`webVideoFilePath`,`webOtherFilePath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheFile value) {
        // Slots 1 to 8 must match the column order in createQuery exactly: id first, then
        // localFilePath, compressionFilePath, Uri, localFileMd5, webImgFilePath, webVideoFilePath
        // and webOtherFilePath.
        stmt.bindLong(1, value.getId());
        // Each of the seven string fields takes the same branch. bindString rejects null, so a
        // null field is stored as SQL NULL and later read back as null by getString.
        if (value.getLocalFilePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocalFilePath());
        }
        if (value.getCompressionFilePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCompressionFilePath());
        }
        if (value.getUri() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUri());
        }
        if (value.getLocalFileMd5() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocalFileMd5());
        }
        if (value.getWebImgFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWebImgFilePath());
        }
        if (value.getWebVideoFilePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWebVideoFilePath());
        }
        if (value.getWebOtherFilePath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWebOtherFilePath());
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<CacheFile>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `cacheFile` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheFile value) {
        // Only id is bound; the other fields of the passed object play no part in which row is
        // deleted.
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<CacheFile>(database) {
      @Override
      public String createQuery() {
        // Nine slots: the eight SET values and, last, the WHERE id. Both read getId, so an update
        // can never move a row to another id.
        return "UPDATE OR ABORT `cacheFile` SET `id` = ?,`localFilePath` = ?,`compressionFilePath` = ?,`Uri` = ?,`localFileMd5` = ?,`webImgFilePath` = ?,`webVideoFilePath` = ?,`webOtherFilePath` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheFile value) {
        stmt.bindLong(1, value.getId());
        if (value.getLocalFilePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocalFilePath());
        }
        if (value.getCompressionFilePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCompressionFilePath());
        }
        if (value.getUri() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUri());
        }
        if (value.getLocalFileMd5() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocalFileMd5());
        }
        if (value.getWebImgFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWebImgFilePath());
        }
        if (value.getWebVideoFilePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWebVideoFilePath());
        }
        if (value.getWebOtherFilePath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWebOtherFilePath());
        }
        // Slot 9 selects the row to rewrite; an id with no row changes nothing and throws nothing.
        stmt.bindLong(9, value.getId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this targets every row of cacheFile.
        final String _query = "DELETE FROM cacheFile";
        return _query;
      }
    };
  }

  @Override
  public void insert(CacheFile... foods) {
    // db.setTransactionSuccessful() runs only if the adapter call returns. db.endTransaction() always runs in finally.
    db.beginTransaction();
    try {
      // One INSERT runs per element. A duplicate key or other constraint conflict throws from
      // inside this call, setTransactionSuccessful is skipped, and earlier elements of the same
      // call are rolled back.
      insertionAdapter.insert(foods);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(CacheFile... cacheFile) {
    // This follows the same order as insert: db.setTransactionSuccessful() is skipped when the update throws, db.endTransaction() is
    // not.
    db.beginTransaction();
    try {
      // The affected-row total from handleMultiple is discarded, so an element whose id matches no
      // row passes silently.
      updateAdapter.handleMultiple(cacheFile);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public CacheFile findByLocalFilePath(String localFilePath) {
    // Equality match on localFilePath; only the first matching row is returned.
    final String _sql = "SELECT * FROM cacheFile WHERE localFilePath=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // bindString rejects null, so a null path is bound as NULL. In SQL, localFilePath=NULL is
    // never true, so a null argument matches no row and the method returns null.
    if (localFilePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localFilePath);
    }
    // The returned cursor starts before the first row, which is why moveToFirst is needed before
    // reading.
    final Cursor _cursor = db.query(_statement);
    try {
      // Indexes are looked up by column name once per call. getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is missing from the result, and the finally block
      // still closes the cursor.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLocalFilePath = _cursor.getColumnIndexOrThrow("localFilePath");
      final int _cursorIndexOfCompressionFilePath = _cursor.getColumnIndexOrThrow("compressionFilePath");
      final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("Uri");
      final int _cursorIndexOfLocalFileMd5 = _cursor.getColumnIndexOrThrow("localFileMd5");
      final int _cursorIndexOfWebImgFilePath = _cursor.getColumnIndexOrThrow("webImgFilePath");
      final int _cursorIndexOfWebVideoFilePath = _cursor.getColumnIndexOrThrow("webVideoFilePath");
      final int _cursorIndexOfWebOtherFilePath = _cursor.getColumnIndexOrThrow("webOtherFilePath");
      final CacheFile _result;
      // There is no ORDER BY, so when several rows share a path SQLite does not fix which one
      // comes first; an empty result gives null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpLocalFilePath;
        _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
        final String _tmpCompressionFilePath;
        _tmpCompressionFilePath = _cursor.getString(_cursorIndexOfCompressionFilePath);
        final String _tmpUri;
        _tmpUri = _cursor.getString(_cursorIndexOfUri);
        final String _tmpLocalFileMd5;
        _tmpLocalFileMd5 = _cursor.getString(_cursorIndexOfLocalFileMd5);
        final String _tmpWebImgFilePath;
        _tmpWebImgFilePath = _cursor.getString(_cursorIndexOfWebImgFilePath);
        final String _tmpWebVideoFilePath;
        _tmpWebVideoFilePath = _cursor.getString(_cursorIndexOfWebVideoFilePath);
        final String _tmpWebOtherFilePath;
        _tmpWebOtherFilePath = _cursor.getString(_cursorIndexOfWebOtherFilePath);
        // The copy keeps the row's id, so the object can be passed back to update, which matches
        // rows by id.
        _result = new CacheFile();
        _result.setId(_tmpId);
        _result.setLocalFilePath(_tmpLocalFilePath);
        _result.setCompressionFilePath(_tmpCompressionFilePath);
        _result.setUri(_tmpUri);
        _result.setLocalFileMd5(_tmpLocalFileMd5);
        _result.setWebImgFilePath(_tmpWebImgFilePath);
        _result.setWebVideoFilePath(_tmpWebVideoFilePath);
        _result.setWebOtherFilePath(_tmpWebOtherFilePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and _statement.release() is called on every path, including when a getter
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CacheFile findByCompressionFilePath(String compressionFilePath) {
    // Same pattern as findByLocalFilePath, keyed on compressionFilePath; a null argument again
    // matches no row.
    final String _sql = "SELECT * FROM cacheFile WHERE compressionFilePath=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (compressionFilePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, compressionFilePath);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLocalFilePath = _cursor.getColumnIndexOrThrow("localFilePath");
      final int _cursorIndexOfCompressionFilePath = _cursor.getColumnIndexOrThrow("compressionFilePath");
      final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("Uri");
      final int _cursorIndexOfLocalFileMd5 = _cursor.getColumnIndexOrThrow("localFileMd5");
      final int _cursorIndexOfWebImgFilePath = _cursor.getColumnIndexOrThrow("webImgFilePath");
      final int _cursorIndexOfWebVideoFilePath = _cursor.getColumnIndexOrThrow("webVideoFilePath");
      final int _cursorIndexOfWebOtherFilePath = _cursor.getColumnIndexOrThrow("webOtherFilePath");
      final CacheFile _result;
      // Only the first matching row is read; further matches are ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpLocalFilePath;
        _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
        final String _tmpCompressionFilePath;
        _tmpCompressionFilePath = _cursor.getString(_cursorIndexOfCompressionFilePath);
        final String _tmpUri;
        _tmpUri = _cursor.getString(_cursorIndexOfUri);
        final String _tmpLocalFileMd5;
        _tmpLocalFileMd5 = _cursor.getString(_cursorIndexOfLocalFileMd5);
        final String _tmpWebImgFilePath;
        _tmpWebImgFilePath = _cursor.getString(_cursorIndexOfWebImgFilePath);
        final String _tmpWebVideoFilePath;
        _tmpWebVideoFilePath = _cursor.getString(_cursorIndexOfWebVideoFilePath);
        final String _tmpWebOtherFilePath;
        _tmpWebOtherFilePath = _cursor.getString(_cursorIndexOfWebOtherFilePath);
        _result = new CacheFile();
        _result.setId(_tmpId);
        _result.setLocalFilePath(_tmpLocalFilePath);
        _result.setCompressionFilePath(_tmpCompressionFilePath);
        _result.setUri(_tmpUri);
        _result.setLocalFileMd5(_tmpLocalFileMd5);
        _result.setWebImgFilePath(_tmpWebImgFilePath);
        _result.setWebVideoFilePath(_tmpWebVideoFilePath);
        _result.setWebOtherFilePath(_tmpWebOtherFilePath);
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
  public CacheFile findByLocalFileMd5(String localFileMd5) {
    // The lookup by localFileMd5 uses the same bind, query and single-row copy as the other two
    // finders.
    final String _sql = "SELECT * FROM cacheFile WHERE localFileMd5=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as NULL and therefore finds nothing, so the method returns null.
    if (localFileMd5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localFileMd5);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLocalFilePath = _cursor.getColumnIndexOrThrow("localFilePath");
      final int _cursorIndexOfCompressionFilePath = _cursor.getColumnIndexOrThrow("compressionFilePath");
      final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("Uri");
      final int _cursorIndexOfLocalFileMd5 = _cursor.getColumnIndexOrThrow("localFileMd5");
      final int _cursorIndexOfWebImgFilePath = _cursor.getColumnIndexOrThrow("webImgFilePath");
      final int _cursorIndexOfWebVideoFilePath = _cursor.getColumnIndexOrThrow("webVideoFilePath");
      final int _cursorIndexOfWebOtherFilePath = _cursor.getColumnIndexOrThrow("webOtherFilePath");
      final CacheFile _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpLocalFilePath;
        _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
        final String _tmpCompressionFilePath;
        _tmpCompressionFilePath = _cursor.getString(_cursorIndexOfCompressionFilePath);
        final String _tmpUri;
        _tmpUri = _cursor.getString(_cursorIndexOfUri);
        final String _tmpLocalFileMd5;
        _tmpLocalFileMd5 = _cursor.getString(_cursorIndexOfLocalFileMd5);
        final String _tmpWebImgFilePath;
        _tmpWebImgFilePath = _cursor.getString(_cursorIndexOfWebImgFilePath);
        final String _tmpWebVideoFilePath;
        _tmpWebVideoFilePath = _cursor.getString(_cursorIndexOfWebVideoFilePath);
        final String _tmpWebOtherFilePath;
        _tmpWebOtherFilePath = _cursor.getString(_cursorIndexOfWebOtherFilePath);
        // Every field is set from the row, including null strings for NULL columns.
        _result = new CacheFile();
        _result.setId(_tmpId);
        _result.setLocalFilePath(_tmpLocalFilePath);
        _result.setCompressionFilePath(_tmpCompressionFilePath);
        _result.setUri(_tmpUri);
        _result.setLocalFileMd5(_tmpLocalFileMd5);
        _result.setWebImgFilePath(_tmpWebImgFilePath);
        _result.setWebVideoFilePath(_tmpWebVideoFilePath);
        _result.setWebOtherFilePath(_tmpWebOtherFilePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, whether the result is a row,
      // null or an exception.
      _cursor.close();
      _statement.release();
    }
  }
}
