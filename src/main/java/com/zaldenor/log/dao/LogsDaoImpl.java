/*
 * Implements LogsDao for the `logs` table of a Room database, with hand-written SQL and binders.
 * The constructor sets up an insert, a delete by id, an update by id and a clear-table statement.
 * insert and deleteAll run their statements inside a transaction, and getAll maps each cursor row
 * back into a Logs. The Location of a Logs is flattened into the longitude and latitude columns on
 * write and rebuilt from them on read. Placeholder positions, column lists and cursor column names
 * must therefore stay in step across all methods.
 */
package com.zaldenor.log.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zaldenor.log.bean.Location;
import com.zaldenor.log.bean.Logs;

import java.util.ArrayList;
import java.util.List;

public class LogsDaoImpl implements LogsDao {
    /**
     * The database that owns every statement and transaction in this class.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public LogsDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Logs>(database) {
            @Override
            public String createQuery() {
                // Thirteen columns and thirteen placeholders. nullif(?, 0) inserts an id of 0 as
                // NULL, so a Logs that has not been given an id is stored without an explicit key.
                // OR ABORT turns a constraint conflict into an exception, and insert() then rolls
                // back the whole batch.
                return "INSERT OR ABORT INTO `logs`(`id`,`uid`,`uuid`,`provider`,`name`,`level`,`description`,`event`,`path`,`record_time`,`mode`,`longitude`,`latitude`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Positions 1 to 13 must match the column list in createQuery exactly. Positions 12
            // and 13 are the two coordinates.
            @Override
            public void bind(SupportSQLiteStatement stmt, Logs value) {
                // id and uid are primitives and are always bound as longs. Only the id goes
                // through nullif, so a uid of 0 is stored as 0.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getUid());

                // Each nullable String gets an explicit bindNull, so an absent value becomes SQL
                // NULL and reads back as null from getString.
                if (value.getUuid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUuid());
                }

                if (value.getProvider() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getProvider());
                }

                if (value.getName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getName());
                }

                if (value.getLevel() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLevel());
                }

                if (value.getDescription() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDescription());
                }

                if (value.getEvent() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getEvent());
                }

                if (value.getPath() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPath());
                }

                // record_time is bound as text exactly as the bean holds it; no parsing or
                // formatting happens here.
                if (value.getRecord_time() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getRecord_time());
                }

                if (value.getMode() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getMode());
                }

                // With no Location, both coordinate columns become NULL, which getAll reads back
                // as a null Location. With a Location, both doubles are always written; for
                // example (12.5, 48.1) gives longitude 12.5 and latitude 48.1.
                Location location = value.getLocation();
                if(location != null){
                    stmt.bindDouble(12, location.getLongitude());
                    stmt.bindDouble(13, location.getLatitude());
                }else{
                    stmt.bindNull(12);
                    stmt.bindNull(13);
                }
            }
        };
        // Deletes one row by its id. The binder reads nothing else from the passed Logs.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Logs>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `logs` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Logs value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Logs>(database) {
            @Override
            public String createQuery() {
                // The id is bound twice, once in SET and once in WHERE, with the same value, so
                // the row keeps its key while every other column is overwritten.
                return "UPDATE OR ABORT `logs` SET `id` = ?,`uid` = ?,`uuid` = ?,`provider` = ?,`name` = ?,`level` = ?,`description` = ?,`event` = ?,`path` = ?,`record_time` = ?,`mode` = ?,`longitude` = ?,`latitude` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Logs value) {
                stmt.bindLong(1, value.getId());

                stmt.bindLong(2, value.getUid());

                if (value.getUuid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUuid());
                }

                if (value.getProvider() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getProvider());
                }

                if (value.getName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getName());
                }

                if (value.getLevel() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLevel());
                }

                if (value.getDescription() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDescription());
                }

                if (value.getEvent() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getEvent());
                }

                if (value.getPath() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPath());
                }

                if (value.getRecord_time() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getRecord_time());
                }

                if (value.getMode() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getMode());
                }

                Location location = value.getLocation();
                if(location != null){
                    stmt.bindDouble(12, location.getLongitude());
                    stmt.bindDouble(13, location.getLatitude());
                }else{
                    stmt.bindNull(12);
                    stmt.bindNull(13);
                }
                // Position 14 is the WHERE id. If it were left unbound, SQLite would use NULL and
                // no row would match.
                stmt.bindLong(14, value.getId());
            }
        };
        // Parameterless statement that empties the table. One compiled copy is acquired and
        // released per call.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM logs";
                return query;
            }
        };
    }

    /**
     * All given logs are inserted in one transaction, so either all rows land or, on any
     * exception, none do. Passing no logs commits an empty transaction.
     */
    @Override
    public void insert(final Logs... logs) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(logs);
            // This must follow the last insert, because endTransaction commits only when the
            // transaction was marked successful.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction begins and released in finally after it
        // ends, so it returns to reuse even if the delete throws.
        SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

    /**
     * Reads every row of the table into a new list in cursor order. With no rows, the list is
     * empty rather than null.
     */
    @Override
    public List<Logs> getAll() {
        final String _sql = "SELECT * FROM logs";
        // The query takes zero bind arguments, and the pooled query object goes back through
        // release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = database.query(_statement);
        try {
            // Column positions are resolved once, before iterating. A renamed or missing column
            // makes getColumnIndexOrThrow throw before any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfEvent = _cursor.getColumnIndexOrThrow("event");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfRecordTime = _cursor.getColumnIndexOrThrow("record_time");
            final int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("mode");
            final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
            final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
            // The list is sized from the row count up front.
            final List<Logs> _result = new ArrayList<Logs>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Logs _item;
                final Location _tmpLocation;
                // No location when both embedded columns are null.
                if (_cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfLatitude)) {
                    _tmpLocation = null;
                } else {
                    // A Location is built whenever at least one coordinate is non-NULL, and the
                    // NULL side is read by getDouble as 0.0. For example, a NULL longitude with
                    // latitude 48.1 becomes (0.0, 48.1).
                    _tmpLocation = new Location();
                    _tmpLocation.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
                    _tmpLocation.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
                }

                _item = new Logs();
                final long _tmpId;
                // getLong on a NULL column yields 0, so a NULL uid comes back as 0.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                _item.setUid(_tmpUid);
                final String _tmpUuid;
                _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                _item.setUuid(_tmpUuid);
                final String _tmpProvider;
                _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
                _item.setProvider(_tmpProvider);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpLevel;
                _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
                _item.setLevel(_tmpLevel);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpEvent;
                _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
                _item.setEvent(_tmpEvent);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.setPath(_tmpPath);
                final String _tmpRecordTime;
                _tmpRecordTime = _cursor.getString(_cursorIndexOfRecordTime);
                _item.setRecord_time(_tmpRecordTime);
                final String _tmpMode;
                _tmpMode = _cursor.getString(_cursorIndexOfMode);
                _item.setMode(_tmpMode);
                // The Location is attached last, and it is null only when both coordinate columns
                // were NULL.
                _item.setLocation(_tmpLocation);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released whether mapping finishes or throws.
            _cursor.close();
            _statement.release();
        }
    }

}
