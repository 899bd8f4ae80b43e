/*
 * Maps `Visit` beans to and from the `visit` table through Room's statement adapters. Each adapter
 * compiles one SQL string against the shared `RoomDatabase` and binds a bean's getters to
 * positional parameters in a fixed column order. `insert` and `deleteAll` run their statements
 * inside a database transaction. `getAll` reads every row back into new `Visit` objects. The
 * column order in the SQL strings, the bind indexes and the cursor column names must all agree, so
 * a change to one needs the same change in the others.
 */
package com.zaldenor.log.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zaldenor.log.bean.Visit;

import java.util.ArrayList;
import java.util.List;

public class VisitDaoImpl implements VisitDao {

    /**
     * The single database that every adapter and statement below is created against; transactions
     * in `insert` and `deleteAll` are opened on it.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    private final SharedSQLiteStatement clearStatement;

    public VisitDaoImpl(RoomDatabase database) {
        this.database = database;
        // Binds parameters 1 to 11 in the same order as the column list in `createQuery`. Each
        // nullable string goes through `bindNull` because `bindString` does not accept null.
        this.insertAdapter = new EntityInsertionAdapter<Visit>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Visit value) {
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getUid());
                if (value.getUuid() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getUuid());
                }
                if (value.getProvider() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getProvider());
                }
                if (value.getPath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getPath());
                }
                if (value.getLast_path() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getLast_path());
                }
                statement.bindLong(7, value.getDuration());
                if (value.getData() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getData());
                }
                if (value.getVisit_time() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getVisit_time());
                }
                if (value.getMode() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getMode());
                }
                statement.bindLong(11, value.getFlag());
            }

            @Override
            public String createQuery() {
                // `nullif(?, 0)` turns an id of 0 into NULL, so SQLite assigns a fresh row id. For
                // example, a visit bound with id 0 gets the next id, while one bound with id 42
                // keeps 42. `OR ABORT` makes an insert that hits an existing id throw, which ends
                // the surrounding transaction without committing.
                return "INSERT OR ABORT INTO `visit`(`id`,`uid`,`uuid`,`provider`,`path`,`last_path`,`duration`,`data`,`visit_time`,`mode`,`flag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Only the id is bound, so deletion matches on the primary key alone; every other field of
        // the passed visit is ignored.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Visit>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Visit value) {
                statement.bindLong(1, value.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `visit` WHERE `id` = ?";
            }
        };
        // Binds the same 11 values as the insert adapter, then the id once more.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Visit>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Visit value) {
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getUid());
                if (value.getUuid() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getUuid());
                }
                if (value.getProvider() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getProvider());
                }
                if (value.getPath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getPath());
                }
                if (value.getLast_path() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getLast_path());
                }
                statement.bindLong(7, value.getDuration());
                if (value.getData() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getData());
                }
                if (value.getVisit_time() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getVisit_time());
                }
                if (value.getMode() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getMode());
                }
                statement.bindLong(11, value.getFlag());
                // The twelfth parameter fills the `WHERE id = ?` clause. The row is found by its
                // current id and its id column is rewritten to that same value.
                statement.bindLong(12, value.getId());
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `visit` SET `id` = ?,`uid` = ?,`uuid` = ?,`provider` = ?,`path` = ?,`last_path` = ?,`duration` = ?,`data` = ?,`visit_time` = ?,`mode` = ?,`flag` = ? WHERE `id` = ?";
            }
        };
        // Takes no parameters; `SharedSQLiteStatement` lets repeated `deleteAll` calls reuse one
        // compiled statement through `acquire` and `release`.
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM visit";
                return _query;
            }
        };
    }

    @Override
    public void insert(Visit... visits) {
        this.database.beginTransaction();
        try {
            // All visits are written in one transaction. If any insert throws,
            // `setTransactionSuccessful` is skipped and `endTransaction` rolls back every row from
            // this call. An empty array commits nothing.
            this.insertAdapter.insert(visits);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction starts. It is released in `finally`
        // after `endTransaction`, so it returns to the shared slot even when the delete throws.
        final SupportSQLiteStatement stmt = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStatement.release(stmt);
        }
    }

    @Override
    public List<Visit> getAll() {
        final String sql = "SELECT * FROM visit";
        // The query has zero bind arguments. The pooled query object is released in `finally`
        // together with the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Column indexes are looked up once, before the row loop. `getColumnIndexOrThrow`
            // throws if the table lacks a column this mapping expects.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfLastPath = _cursor.getColumnIndexOrThrow("last_path");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
            final int _cursorIndexOfVisitTime = _cursor.getColumnIndexOrThrow("visit_time");
            final int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("mode");
            final int _cursorIndexOfFlag = _cursor.getColumnIndexOrThrow("flag");
            // The list is presized to the cursor's row count, so filling it needs no regrowth.
            final List<Visit> _result = new ArrayList<Visit>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Visit _item;
                _item = new Visit();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setUid(_cursor.getLong(_cursorIndexOfUid));
                // `getString` yields null for a NULL column, which mirrors the `bindNull` calls
                // used when the row was written.
                _item.setUuid(_cursor.getString(_cursorIndexOfUuid));
                _item.setProvider(_cursor.getString(_cursorIndexOfProvider));
                _item.setPath(_cursor.getString(_cursorIndexOfPath));
                _item.setLast_path(_cursor.getString(_cursorIndexOfLastPath));
                _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item.setData(_cursor.getString(_cursorIndexOfData));
                _item.setVisit_time(_cursor.getString(_cursorIndexOfVisitTime));
                _item.setMode(_cursor.getString(_cursorIndexOfMode));
                _item.setFlag(_cursor.getInt(_cursorIndexOfFlag));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on both return and exception, so the cursor is closed and the query goes back
            // to the pool even if mapping a row fails.
            _cursor.close();
            _statement.release();
        }
    }
}
