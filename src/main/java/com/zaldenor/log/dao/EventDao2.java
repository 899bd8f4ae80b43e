/*
 * Stores Event rows in the `event` table of a Room database and reads them back, using
 * hand-written SQL and binders. The constructor defines every statement once, and the shared
 * statement objects reuse them across calls. insert and deleteAll each run inside a transaction,
 * so a failure partway through rolls back the whole call. A Location is written as two nullable
 * columns, longitude and latitude, and getAll rebuilds it from those same columns. Column order
 * and names in the queries, binders and cursor reads must therefore change together.
 */
package com.zaldenor.log.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zaldenor.log.bean.Event;
import com.zaldenor.log.bean.Location;

import java.util.ArrayList;
import java.util.List;

public class EventDao2 implements EventDao {
  /**
   * Every adapter, statement and query below runs against this database, and insert and deleteAll
   * open and close their transactions on it.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter deleteAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public EventDao2(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Event>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an Event whose id is still 0 is inserted
        // without an explicit key, while any other id is written as given. OR ABORT makes a
        // constraint conflict throw, and in insert() that throw rolls back the whole batch.
        return "INSERT OR ABORT INTO `event`(`id`,`uid`,`uuid`,`provider`,`event`,`last_event`,`duration`,`data`,`remark`,`event_time`,`mode`,`netWork`,`flag`,`longitude`,`latitude`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder positions 1 to 15 follow the column list in createQuery one for one, so adding
      // or moving a column means renumbering here and in the update binder.
      @Override
      public void bind(SupportSQLiteStatement stmt, Event value) {
        // The primitive fields id, uid, duration and flag are bound directly and have no null
        // case. Only the id passes through nullif, so a uid of 0 is stored as 0.
        stmt.bindLong(1, value.getId());

        stmt.bindLong(2, value.getUid());

        // Each String field gets an explicit bindNull when it is null, so a missing value is
        // stored as SQL NULL and getString in getAll returns it as null.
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

        if (value.getEvent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEvent());
        }

        if (value.getLast_event() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLast_event());
        }

        stmt.bindLong(7, value.getDuration());

        if (value.getData() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getData());
        }

        if (value.getRemark() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRemark());
        }

        if (value.getEvent_time() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEvent_time());
        }

        if (value.getMode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMode());
        }

        if (value.getNetWork() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNetWork());
        }

        stmt.bindLong(13, value.getFlag());

        // A null Location stores both coordinates as NULL, which getAll turns back into a null
        // Location. A present Location always writes both doubles; for example (12.5, 48.1) is
        // stored as longitude 12.5 and latitude 48.1.
        Location location = value.getLocation();
        if(location != null){
          stmt.bindDouble(14, location.getLongitude());
          stmt.bindDouble(15, location.getLatitude());
        }else{
          stmt.bindNull(14);
          stmt.bindNull(15);
        }

      }
    };
    // Deletes by primary key. The binder uses only the id, so the other fields of the passed Event
    // have no effect.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Event>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `event` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Event value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Event>(database) {
      @Override
      public String createQuery() {
        // The id appears twice. Position 1 rewrites the id column and position 16 selects the row
        // in the WHERE clause, and both get the same value, so the row keeps its key.
        return "UPDATE OR ABORT `event` SET `id` = ?,`uid` = ?,`uuid` = ?,`provider` = ?,`event` = ?,`last_event` = ?,`duration` = ?,`data` = ?,`remark` = ?,`event_time` = ?,`mode` = ?,`netWork` = ?,`flag` = ?,`longitude` = ?,`latitude` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Event value) {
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

        if (value.getEvent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEvent());
        }

        if (value.getLast_event() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLast_event());
        }

        stmt.bindLong(7, value.getDuration());

        if (value.getData() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getData());
        }

        if (value.getRemark() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRemark());
        }

        if (value.getEvent_time() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEvent_time());
        }

        if (value.getMode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMode());
        }

        if (value.getNetWork() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNetWork());
        }

        stmt.bindLong(13, value.getFlag());

        Location location = value.getLocation();
        if(location != null){
          stmt.bindDouble(14, location.getLongitude());
          stmt.bindDouble(15, location.getLatitude());
        }else{
          stmt.bindNull(14);
          stmt.bindNull(15);
        }
        // Position 16 feeds the WHERE clause. If it were left unbound, SQLite would treat it as
        // NULL and the update would match no row.
        stmt.bindLong(16, value.getId());
      }
    };
    // Clears the whole table. The statement takes no parameters, so each call acquires the one
    // compiled copy and releases it afterwards.
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String query = "DELETE FROM event";
        return query;
      }
    };
  }

  /**
   * Writes all given events in a single transaction. Either every row is inserted, or, if any
   * insert throws, endTransaction rolls all of them back. An empty argument list commits an empty
   * transaction.
   */
  @Override
  public void insert(final Event... events) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(events);
      // Success must be marked after the last insert, because endTransaction in the finally block
      // commits only when this line has run.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it is returned for reuse even when the delete throws.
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
   * Loads every row of the table into a new list in cursor order. An empty table yields an empty
   * list, never null.
   */
  @Override
  public List<Event> getAll() {
    final String _sql = "SELECT * FROM event";
    // The query has zero bind arguments, and the pooled query object is handed back by release in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws if the
      // result lacks any named column, so these names must match the table.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
      final int _cursorIndexOfEvent = _cursor.getColumnIndexOrThrow("event");
      final int _cursorIndexOfLastEvent = _cursor.getColumnIndexOrThrow("last_event");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfEventTime = _cursor.getColumnIndexOrThrow("event_time");
      final int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("mode");
      final int _cursorIndexOfNetWork = _cursor.getColumnIndexOrThrow("netWork");
      final int _cursorIndexOfFlag = _cursor.getColumnIndexOrThrow("flag");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      // The list is presized from the cursor's row count so it does not grow while rows are
      // copied.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Event _item;
        final Location _tmpLocation;
        // No location when both embedded columns are null.
        if (_cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLocation = null;
        } else {
          // If only one coordinate is NULL, a Location is still built and getDouble reads the NULL
          // side as 0.0. For example, longitude 12.5 with a NULL latitude comes back as (12.5,
          // 0.0).
          _tmpLocation = new Location();
          _tmpLocation.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
          _tmpLocation.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        }

        _item = new Event();
        final long _tmpId;
        // Primitive columns read with getLong or getInt give 0 for a NULL value, so a NULL uid,
        // duration or flag comes back as 0.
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
        final String _tmpEvent;
        _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
        _item.setEvent(_tmpEvent);
        final String _tmpLastEvent;
        _tmpLastEvent = _cursor.getString(_cursorIndexOfLastEvent);
        _item.setLast_event(_tmpLastEvent);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _item.setData(_tmpData);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final String _tmpEventTime;
        _tmpEventTime = _cursor.getString(_cursorIndexOfEventTime);
        _item.setEvent_time(_tmpEventTime);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        _item.setMode(_tmpMode);
        final String _tmpNetWork;
        _tmpNetWork = _cursor.getString(_cursorIndexOfNetWork);
        _item.setNetWork(_tmpNetWork);
        final int _tmpFlag;
        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
        _item.setFlag(_tmpFlag);
        _item.setLocation(_tmpLocation);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released on both the normal path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }
}
