/*
 * Implements DeviceDao on a Room database from the android.arch persistence library. The
 * constructor compiles one insert, one delete-by-id and one update statement for the device table,
 * plus a statement that empties the table. insert and deleteAll each run their statement inside a
 * single transaction on the shared database. getAll runs a plain SELECT and turns each cursor row
 * back into a Device. The nested Location is stored as two columns, longitude and latitude, and
 * rebuilt from them when rows are read.
 */
package com.zaldenor.log.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zaldenor.log.bean.Device;
import com.zaldenor.log.bean.Location;

import java.util.ArrayList;
import java.util.List;

public class DeviceDaoImpl implements DeviceDao {
    /**
     * Every adapter and statement is bound to this database, so the transactions begun in insert
     * and deleteAll cover the work of those adapters.
     */
    private final android.arch.persistence.room.RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * SharedSQLiteStatement compiles the DELETE once and hands the same statement out through
     * acquire() and release(), which is why deleteAll must release it when done.
     */
    private final SharedSQLiteStatement clearTableStatement;

    public DeviceDaoImpl(android.arch.persistence.room.RoomDatabase database)  {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Device>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores a Device whose id is 0 with a NULL id, so the table decides
                // the key: an id of 0 is written as NULL, while an id of 7 stays 7. OR ABORT makes
                // a constraint conflict fail the statement instead of replacing or skipping the
                // row.
                return "INSERT OR ABORT INTO `device`(`id`,`uid`,`uuid`,`provider`,`last_version`,`start_source`,`source_id`,`msg_type`,`mode`,`longitude`,`latitude`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Device value) {
                // Placeholders are bound in column order from 1 to 11. Each String field is
                // null-checked first, so bindString is only ever called with a non-null value and
                // a null field becomes SQL NULL.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getUid());
                if(value.getUuid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUuid());
                }

                if(value.getProvider() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getProvider());
                }

                if(value.getLast_version() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLast_version());
                }

                if(value.getStart_source() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getStart_source());
                }

                if(value.getSource_id() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSource_id());
                }

                stmt.bindLong(8, value.getMsg_type());
                if(value.getMode() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getMode());
                }

                // A null Location writes NULL to both columns, which is the only case getAll reads
                // back as a null Location.
                Location tmpLocation = value.getLocation();
                if(tmpLocation != null) {
                    stmt.bindDouble(10, tmpLocation.getLongitude());
                    stmt.bindDouble(11, tmpLocation.getLatitude());
                } else {
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                }

            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Device>(database) {
            @Override
            public String createQuery() {
                // Rows are matched by id alone, so only the id of the given Device matters for the
                // delete.
                return "DELETE FROM `device` WHERE `id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Device value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Device>(database) {
            @Override
            public String createQuery() {
                // The statement sets every column, including id, from the object and finds the row
                // by the id bound at placeholder 12.
                return "UPDATE OR ABORT `device` SET `id` = ?,`uid` = ?,`uuid` = ?,`provider` = ?,`last_version` = ?,`start_source` = ?,`source_id` = ?,`msg_type` = ?,`mode` = ?,`longitude` = ?,`latitude` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Device value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getUid());
                if(value.getUuid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUuid());
                }

                if(value.getProvider() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getProvider());
                }

                if(value.getLast_version() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLast_version());
                }

                if(value.getStart_source() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getStart_source());
                }

                if(value.getSource_id() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSource_id());
                }

                stmt.bindLong(8, value.getMsg_type());
                if(value.getMode() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getMode());
                }

                Location tmpLocation = value.getLocation();
                if(tmpLocation != null) {
                    stmt.bindDouble(10, tmpLocation.getLongitude());
                    stmt.bindDouble(11, tmpLocation.getLatitude());
                } else {
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                }

                // The same getId() fills placeholders 1 and 12, so an update never changes the
                // stored id. For example, a Device with id 5 rewrites row 5 and keeps it as 5.
                stmt.bindLong(12, value.getId());
            }
        };
        this.clearTableStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM device";
                return _query;
            }
        };
    }

    @Override
    public void insert(Device... device) {
        // setTransactionSuccessful() is reached only when the insert returns without throwing. endTransaction() runs in finally on
        // every path.
        this.database.beginTransaction();

        try {
            // All elements of the array are written under this one transaction. If the third of
            // five rows throws, the transaction is never marked successful and none of the five
            // rows remain. An empty array commits nothing.
            this.insertAdapter.insert(device);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void deleteAll() {
        // _stmt is taken before the transaction and passed back to clearTableStatement in finally,
        // after endTransaction(), even if the delete throws.
        android.arch.persistence.db.SupportSQLiteStatement _stmt = this.clearTableStatement.acquire();
        this.database.beginTransaction();

        try {
            // The number of deleted rows that executeUpdateDelete returns is ignored. An already
            // empty table still commits without error.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearTableStatement.release(_stmt);
        }

    }

    @Override
    public List<Device> getAll() {
        // The query has no placeholders, hence 0 bind arguments. The statement is released in the
        // finally block together with the cursor.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM device", 0);
        Cursor _cursor = this.database.query(_statement);

        List<Device> _result;
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if the table lacks any of these columns, and the finally block then still
            // closes the cursor.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
            int _cursorIndexOfLastVersion = _cursor.getColumnIndexOrThrow("last_version");
            int _cursorIndexOfStartSource = _cursor.getColumnIndexOrThrow("start_source");
            int _cursorIndexOfSourceId = _cursor.getColumnIndexOrThrow("source_id");
            int _cursorIndexOfMsgType = _cursor.getColumnIndexOrThrow("msg_type");
            int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("mode");
            int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
            int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
            // The list is sized from the row count up front. An empty table returns an empty list,
            // never null.
            _result = new ArrayList<>(_cursor.getCount());

            while(_cursor.moveToNext()) {
                Location _tmpLocation;
                // The Location is null only when both columns are NULL. A row where just one of
                // them is NULL still gets a Location object, with the NULL side read through
                // getDouble.
                if(_cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfLatitude)) {
                    _tmpLocation = null;
                } else {
                    _tmpLocation = new Location();
                    _tmpLocation.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
                    _tmpLocation.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
                }

                Device _item = new Device();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setUid(_cursor.getLong(_cursorIndexOfUid));
                _item.setUuid(_cursor.getString(_cursorIndexOfUuid));
                _item.setProvider(_cursor.getString(_cursorIndexOfProvider));
                _item.setLast_version(_cursor.getString(_cursorIndexOfLastVersion));
                _item.setStart_source(_cursor.getString(_cursorIndexOfStartSource));
                _item.setSource_id(_cursor.getString(_cursorIndexOfSourceId));
                // msg_type is read back as an int even though insert binds it as a long.
                _item.setMsg_type(_cursor.getInt(_cursorIndexOfMsgType));
                _item.setMode(_cursor.getString(_cursorIndexOfMode));
                _item.setLocation(_tmpLocation);
                _result.add(_item);
            }
        } finally {
            // The cursor is closed before the query object is released, on both the normal path
            // and the exception path.
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

}
