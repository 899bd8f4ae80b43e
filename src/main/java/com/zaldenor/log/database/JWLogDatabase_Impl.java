/*
 * Concrete Room database for schema version 3 across seven tables: event, active, device, logs,
 * share, visit and locallog. createOpenHelper plugs a RoomOpenHelper delegate into the SQLite open
 * helper. A new file gets every table from createAllTables, while an older file runs the builder's
 * migrations and then validateMigration checks each table's shape. onOpen stores the open database
 * and starts the invalidation tracker over the same seven tables. The DAO getters each create one
 * implementation on first use and return it afterwards. Shared state is the four volatile DAO
 * fields plus the inherited mCallbacks and mDatabase.
 */
package com.zaldenor.log.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.zaldenor.log.dao.DeviceDao;
import com.zaldenor.log.dao.DeviceDaoImpl;
import com.zaldenor.log.dao.EventDao;
import com.zaldenor.log.dao.EventDao2;
import com.zaldenor.log.dao.LogsDao;
import com.zaldenor.log.dao.LogsDaoImpl;
import com.zaldenor.log.dao.VisitDao;
import com.zaldenor.log.dao.VisitDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room reaches this class through JWLogDatabase.getInstance. Its four DAO fields are written at
 * most once each, under the lock on this object.
 */
@SuppressWarnings("unchecked")
public class JWLogDatabase_Impl extends JWLogDatabase {
  /**
   * Each DAO field is volatile so the unlocked read in its getter sees a fully constructed object.
   * The field names are used as they stand: activeDao holds the DeviceDao, deviceDao the LogsDao
   * and logsDao the VisitDao.
   */
  private volatile EventDao eventDao;

  private volatile DeviceDao activeDao;

  private volatile LogsDao deviceDao;

  private volatile VisitDao logsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version passed here, 3, is the schema version the file must reach. The same identity
    // hash string given as the second constructor argument is also written into room_master_table
    // by createAllTables.
    final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only for a file with no schema yet. It creates every table at the current version,
        // so the migrations are skipped for new installs. IF NOT EXISTS keeps a table that is
        // already present.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `uuid` TEXT, `provider` TEXT, `event` TEXT, `last_event` TEXT, `duration` INTEGER NOT NULL, `data` TEXT, `remark` TEXT, `event_time` TEXT, `mode` TEXT, `netWork` TEXT, `flag` INTEGER NOT NULL, `longitude` REAL, `latitude` REAL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `active` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `uuid` TEXT, `provider` TEXT, `visit_num` TEXT, `last_version` TEXT, `duration` INTEGER NOT NULL, `interval` INTEGER NOT NULL, `start_time` TEXT, `end_time` TEXT, `mode` TEXT, `longitude` REAL, `latitude` REAL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `uuid` TEXT, `provider` TEXT, `last_version` TEXT, `start_source` TEXT, `source_id` TEXT, `msg_type` INTEGER NOT NULL, `mode` TEXT, `longitude` REAL, `latitude` REAL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `uuid` TEXT, `provider` TEXT, `name` TEXT, `level` TEXT, `description` TEXT, `event` TEXT, `path` TEXT, `record_time` TEXT, `mode` TEXT, `longitude` REAL, `latitude` REAL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `share` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `uuid` TEXT, `provider` TEXT, `media` TEXT, `path` TEXT, `title` TEXT, `description` TEXT, `operater_id` TEXT, `operater_name` TEXT, `operater_gender` TEXT, `share_time` TEXT, `mode` TEXT, `flag` INTEGER NOT NULL, `longitude` REAL, `latitude` REAL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `visit` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `uuid` TEXT, `provider` TEXT, `path` TEXT, `last_path` TEXT, `duration` INTEGER NOT NULL, `data` TEXT, `visit_time` TEXT, `mode` TEXT, `flag` INTEGER NOT NULL)");
        // Here id is AUTOINCREMENT, while MIGRATION_2_3 creates it as a plain INTEGER NOT NULL
        // primary key. validateMigration compares only name, type affinity, not-null and primary
        // key position, so both shapes pass.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `locallog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `logString` TEXT)");
        // Room's bookkeeping table must exist before the next statement writes the hash row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42, overwriting any earlier hash instead of
        // failing on the duplicate key.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cc89d1b1c3382604b4627314d4bf63b0\")");
      }

      // Drops the same seven tables that createAllTables makes. The order does not matter because
      // no foreign keys are declared.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `event`");
        _db.execSQL("DROP TABLE IF EXISTS `active`");
        _db.execSQL("DROP TABLE IF EXISTS `device`");
        _db.execSQL("DROP TABLE IF EXISTS `logs`");
        _db.execSQL("DROP TABLE IF EXISTS `share`");
        _db.execSQL("DROP TABLE IF EXISTS `visit`");
        _db.execSQL("DROP TABLE IF EXISTS `locallog`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were added to the builder, and the buildDatabase
        // shown adds none. Callbacks run in the order they were added.
        if (JWLogDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = JWLogDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            JWLogDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first so that the tracker setup and the user callbacks see an open
        // database.
        JWLogDatabase_Impl.this.mDatabase = _db;
        // Prepares change tracking on this connection. The tables it watches come from
        // createInvalidationTracker.
        JWLogDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (JWLogDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = JWLogDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            JWLogDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations have brought an older file up to version 3. For each table it builds
      // the expected TableInfo and reads the actual one from SQLite. The first mismatch throws an
      // IllegalStateException that prints both. Each Column takes name, type, not-null flag and
      // primary key position. For example, id is position 1 and every other column is 0, because
      // each table's key is the single column id.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity of 15 equals the number of event columns put below.
        final HashMap<String, TableInfo.Column> _columnsEvent = new HashMap<String, TableInfo.Column>(15);
        _columnsEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEvent.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
        _columnsEvent.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsEvent.put("provider", new TableInfo.Column("provider", "TEXT", false, 0));
        _columnsEvent.put("event", new TableInfo.Column("event", "TEXT", false, 0));
        _columnsEvent.put("last_event", new TableInfo.Column("last_event", "TEXT", false, 0));
        _columnsEvent.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsEvent.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsEvent.put("remark", new TableInfo.Column("remark", "TEXT", false, 0));
        _columnsEvent.put("event_time", new TableInfo.Column("event_time", "TEXT", false, 0));
        _columnsEvent.put("mode", new TableInfo.Column("mode", "TEXT", false, 0));
        // Present only in files created fresh or upgraded through MIGRATION_1_2. A version 1 file
        // that skipped that migration fails the check below.
        _columnsEvent.put("netWork", new TableInfo.Column("netWork", "TEXT", false, 0));
        _columnsEvent.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0));
        _columnsEvent.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsEvent.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        // No foreign keys or indices are declared for any table, so each expected set is empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvent = new TableInfo("event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
        // Reads the live columns of the table from the opened file. A missing table yields a
        // TableInfo that does not equal the expected one.
        final TableInfo _existingEvent = TableInfo.read(_db, "event");
        // The IllegalStateException stops the open, so a wrongly migrated file is never used. The
        // message names the bean class mapped to the table.
        if (! _infoEvent.equals(_existingEvent)) {
          throw new IllegalStateException("Migration didn't properly handle event(com.zaldenor.log.bean.Event).\n"
                  + " Expected:\n" + _infoEvent + "\n"
                  + " Found:\n" + _existingEvent);
        }
        // The active table is checked the same way with 13 columns. interval and duration are the
        // only NOT NULL columns besides id and uid.
        final HashMap<String, TableInfo.Column> _columnsActive = new HashMap<String, TableInfo.Column>(13);
        _columnsActive.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsActive.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
        _columnsActive.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsActive.put("provider", new TableInfo.Column("provider", "TEXT", false, 0));
        _columnsActive.put("visit_num", new TableInfo.Column("visit_num", "TEXT", false, 0));
        _columnsActive.put("last_version", new TableInfo.Column("last_version", "TEXT", false, 0));
        _columnsActive.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsActive.put("interval", new TableInfo.Column("interval", "INTEGER", true, 0));
        _columnsActive.put("start_time", new TableInfo.Column("start_time", "TEXT", false, 0));
        _columnsActive.put("end_time", new TableInfo.Column("end_time", "TEXT", false, 0));
        _columnsActive.put("mode", new TableInfo.Column("mode", "TEXT", false, 0));
        _columnsActive.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsActive.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActive = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActive = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActive = new TableInfo("active", _columnsActive, _foreignKeysActive, _indicesActive);
        final TableInfo _existingActive = TableInfo.read(_db, "active");
        if (! _infoActive.equals(_existingActive)) {
          throw new IllegalStateException("Migration didn't properly handle active(com.zaldenor.log.bean.Active).\n"
                  + " Expected:\n" + _infoActive + "\n"
                  + " Found:\n" + _existingActive);
        }
        // The device table has 11 columns. msg_type is NOT NULL INTEGER, and its location columns
        // are nullable REAL.
        final HashMap<String, TableInfo.Column> _columnsDevice = new HashMap<String, TableInfo.Column>(11);
        _columnsDevice.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDevice.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
        _columnsDevice.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsDevice.put("provider", new TableInfo.Column("provider", "TEXT", false, 0));
        _columnsDevice.put("last_version", new TableInfo.Column("last_version", "TEXT", false, 0));
        _columnsDevice.put("start_source", new TableInfo.Column("start_source", "TEXT", false, 0));
        _columnsDevice.put("source_id", new TableInfo.Column("source_id", "TEXT", false, 0));
        _columnsDevice.put("msg_type", new TableInfo.Column("msg_type", "INTEGER", true, 0));
        _columnsDevice.put("mode", new TableInfo.Column("mode", "TEXT", false, 0));
        _columnsDevice.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsDevice.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDevice = new TableInfo("device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
        final TableInfo _existingDevice = TableInfo.read(_db, "device");
        if (! _infoDevice.equals(_existingDevice)) {
          throw new IllegalStateException("Migration didn't properly handle device(com.zaldenor.log.bean.Device).\n"
                  + " Expected:\n" + _infoDevice + "\n"
                  + " Found:\n" + _existingDevice);
        }
        // The logs table has 13 columns, all nullable except id and uid.
        final HashMap<String, TableInfo.Column> _columnsLogs = new HashMap<String, TableInfo.Column>(13);
        _columnsLogs.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLogs.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
        _columnsLogs.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsLogs.put("provider", new TableInfo.Column("provider", "TEXT", false, 0));
        _columnsLogs.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsLogs.put("level", new TableInfo.Column("level", "TEXT", false, 0));
        _columnsLogs.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsLogs.put("event", new TableInfo.Column("event", "TEXT", false, 0));
        _columnsLogs.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsLogs.put("record_time", new TableInfo.Column("record_time", "TEXT", false, 0));
        _columnsLogs.put("mode", new TableInfo.Column("mode", "TEXT", false, 0));
        _columnsLogs.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsLogs.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogs = new TableInfo("logs", _columnsLogs, _foreignKeysLogs, _indicesLogs);
        final TableInfo _existingLogs = TableInfo.read(_db, "logs");
        if (! _infoLogs.equals(_existingLogs)) {
          throw new IllegalStateException("Migration didn't properly handle logs(com.zaldenor.log.bean.Logs).\n"
                  + " Expected:\n" + _infoLogs + "\n"
                  + " Found:\n" + _existingLogs);
        }
        // The share table is the widest, with 16 columns. flag is the only NOT NULL column besides
        // id and uid.
        final HashMap<String, TableInfo.Column> _columnsShare = new HashMap<String, TableInfo.Column>(16);
        _columnsShare.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsShare.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
        _columnsShare.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsShare.put("provider", new TableInfo.Column("provider", "TEXT", false, 0));
        _columnsShare.put("media", new TableInfo.Column("media", "TEXT", false, 0));
        _columnsShare.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsShare.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsShare.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsShare.put("operater_id", new TableInfo.Column("operater_id", "TEXT", false, 0));
        _columnsShare.put("operater_name", new TableInfo.Column("operater_name", "TEXT", false, 0));
        _columnsShare.put("operater_gender", new TableInfo.Column("operater_gender", "TEXT", false, 0));
        _columnsShare.put("share_time", new TableInfo.Column("share_time", "TEXT", false, 0));
        _columnsShare.put("mode", new TableInfo.Column("mode", "TEXT", false, 0));
        _columnsShare.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0));
        _columnsShare.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsShare.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShare = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShare = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShare = new TableInfo("share", _columnsShare, _foreignKeysShare, _indicesShare);
        final TableInfo _existingShare = TableInfo.read(_db, "share");
        if (! _infoShare.equals(_existingShare)) {
          throw new IllegalStateException("Migration didn't properly handle share(com.zaldenor.log.bean.Share).\n"
                  + " Expected:\n" + _infoShare + "\n"
                  + " Found:\n" + _existingShare);
        }
        // The visit table has 11 columns and, unlike event, active, device, logs and share, no
        // longitude or latitude.
        final HashMap<String, TableInfo.Column> _columnsVisit = new HashMap<String, TableInfo.Column>(11);
        _columnsVisit.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVisit.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
        _columnsVisit.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsVisit.put("provider", new TableInfo.Column("provider", "TEXT", false, 0));
        _columnsVisit.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsVisit.put("last_path", new TableInfo.Column("last_path", "TEXT", false, 0));
        _columnsVisit.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsVisit.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsVisit.put("visit_time", new TableInfo.Column("visit_time", "TEXT", false, 0));
        _columnsVisit.put("mode", new TableInfo.Column("mode", "TEXT", false, 0));
        _columnsVisit.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVisit = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVisit = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVisit = new TableInfo("visit", _columnsVisit, _foreignKeysVisit, _indicesVisit);
        final TableInfo _existingVisit = TableInfo.read(_db, "visit");
        if (! _infoVisit.equals(_existingVisit)) {
          throw new IllegalStateException("Migration didn't properly handle visit(com.zaldenor.log.bean.Visit).\n"
                  + " Expected:\n" + _infoVisit + "\n"
                  + " Found:\n" + _existingVisit);
        }
        // Only two columns are expected for locallog, matching what MIGRATION_2_3 creates for
        // upgraded files.
        final HashMap<String, TableInfo.Column> _columnsLocallog = new HashMap<String, TableInfo.Column>(2);
        _columnsLocallog.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocallog.put("logString", new TableInfo.Column("logString", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocallog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocallog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocallog = new TableInfo("locallog", _columnsLocallog, _foreignKeysLocallog, _indicesLocallog);
        final TableInfo _existingLocallog = TableInfo.read(_db, "locallog");
        if (! _infoLocallog.equals(_existingLocallog)) {
          throw new IllegalStateException("Migration didn't properly handle locallog(com.zaldenor.log.bean.LocalLog).\n"
                  + " Expected:\n" + _infoLocallog + "\n"
                  + " Found:\n" + _existingLocallog);
        }
      }
    }, "cc89d1b1c3382604b4627314d4bf63b0");
    // The RoomOpenHelper is handed over as the callback, so create, upgrade and open events of the
    // file go through the delegate above. name is the file name given to the builder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(openHelper)
        .build();
    // The factory comes from the builder's configuration, so the actual SQLite helper
    // implementation is chosen there rather than here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The table names listed here are the ones the invalidation tracker watches and reports
    // changes for. Any table added to createAllTables must also be added here for its changes to
    // be seen.
    return new InvalidationTracker(this, "event","active","device","logs","share","visit","locallog");
  }

  /**
   * Empties every table in one transaction, as Room's generated code does, then checkpoints and
   * vacuums the file.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed, as
    // buildDatabase does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Begins the transaction through the database object so that its own transaction bookkeeping
      // stays in step with the raw connection below.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `event`");
      _db.execSQL("DELETE FROM `active`");
      _db.execSQL("DELETE FROM `device`");
      _db.execSQL("DELETE FROM `logs`");
      _db.execSQL("DELETE FROM `share`");
      _db.execSQL("DELETE FROM `visit`");
      _db.execSQL("DELETE FROM `locallog`");
      // Without this call, endTransaction rolls back every DELETE above.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction whether or not a DELETE threw, so the connection is not left inside
      // it.
      super.endTransaction();
      // A FULL checkpoint moves write-ahead log pages into the main file before vacuuming. The
      // returned cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If an outer transaction is still open on this
      // connection, the vacuum is skipped rather than failing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Uses double-checked locking: the unlocked read returns the cached DAO on the fast path, and
   * the second check inside the lock stops two threads from each creating one. The EventDao2 built
   * here is the only EventDao this database hands out.
   */
  @Override
  public EventDao getEventDao() {
    if (eventDao != null) {
      return eventDao;
    } else {
      synchronized(this) {
        if(eventDao == null) {
          eventDao = new EventDao2(this);
        }
        return eventDao;
      }
    }
  }

  /**
   * Follows the same lazy pattern as getEventDao, caching its DeviceDaoImpl in the field named
   * activeDao.
   */
  @Override
  public DeviceDao getDeviceDao() {
    if (activeDao != null) {
      return activeDao;
    } else {
      synchronized(this) {
        if(activeDao == null) {
          activeDao = new DeviceDaoImpl(this);
        }
        return activeDao;
      }
    }
  }

  /**
   * Follows the same lazy pattern, caching its LogsDaoImpl in the field named deviceDao.
   */
  @Override
  public LogsDao getLogsDao() {
    if (deviceDao != null) {
      return deviceDao;
    } else {
      synchronized(this) {
        if(deviceDao == null) {
          deviceDao = new LogsDaoImpl(this);
        }
        return deviceDao;
      }
    }
  }

  /**
   * Follows the same lazy pattern, caching its VisitDaoImpl in the field named logsDao.
   */
  @Override
  public VisitDao getVisitDao() {
    if (logsDao != null) {
      return logsDao;
    } else {
      synchronized(this) {
        if(logsDao == null) {
          logsDao = new VisitDaoImpl(this);
        }
        return logsDao;
      }
    }
  }
}
