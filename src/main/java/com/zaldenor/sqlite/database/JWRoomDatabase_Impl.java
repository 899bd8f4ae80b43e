/*
 * Defines an SQLite database of fifteen data tables plus room_master_table, and hands out DAO
 * objects that work on it. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops
 * and checks the schema, then asks the configured factory to build the real helper. When the file
 * opens, onOpen stores the database handle and starts the invalidation tracker before any user
 * callbacks run. The tracker is built over the same fifteen table names, and clearAllTables
 * empties those tables in one transaction. Each DAO accessor builds its implementation once, under
 * double-checked locking on this object's monitor, and passes this database to it.
 */
package com.zaldenor.sqlite.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.zaldenor.sqlite.dao.BlackListDao;
import com.zaldenor.sqlite.dao.BlackListDaoImpl;
import com.zaldenor.sqlite.dao.BlueDao;
import com.zaldenor.sqlite.dao.BlueInfoDaoImpl;
import com.zaldenor.sqlite.dao.CacheFileDao;
import com.zaldenor.sqlite.dao.CacheFileDaoImpl;
import com.zaldenor.sqlite.dao.DonnotShowDao;
import com.zaldenor.sqlite.dao.DonnotShowDaoImpl;
import com.zaldenor.sqlite.dao.IllegalInfoDao;
import com.zaldenor.sqlite.dao.IllegalInfoDaoImpl;
import com.zaldenor.sqlite.dao.LastMessageDao;
import com.zaldenor.sqlite.dao.LastMessageDaoImpl;
import com.zaldenor.sqlite.dao.MatchInfoDao;
import com.zaldenor.sqlite.dao.MatchInfoDaoImpl;
import com.zaldenor.sqlite.dao.MessageDao;
import com.zaldenor.sqlite.dao.MessageDaoImpl;
import com.zaldenor.sqlite.dao.SystemMessageDao;
import com.zaldenor.sqlite.dao.SystemMessageDaoImpl;
import com.zaldenor.sqlite.dao.UserDao;
import com.zaldenor.sqlite.dao.UserDaoImpl;
import com.zaldenor.sqlite.config.dao.GiftDao;
import com.zaldenor.sqlite.config.dao.GiftDaoImpl;
import com.zaldenor.sqlite.config.dao.PropDao;
import com.zaldenor.sqlite.config.dao.PropDaoImpl;
import com.zaldenor.sqlite.config.dao.SystemConfigDao;
import com.zaldenor.sqlite.config.dao.SystemConfigDaoImpl;
import com.zaldenor.sqlite.config.dao.TagDao;
import com.zaldenor.sqlite.config.dao.TagDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete subclass of JWRoomDatabase that supplies the open helper, the invalidation tracker,
 * table clearing and fourteen lazily built DAO objects, each of which receives this instance as
 * its database.
 */
public class JWRoomDatabase_Impl extends JWRoomDatabase {
  /**
   * Cached SystemConfigDao, null until systemConfigDao() first runs. It is volatile so that a
   * thread reading it outside the lock sees an instance that another thread fully built and
   * published. Every DAO field below follows the same rule.
   */
  private volatile SystemConfigDao systemConfigDao;

  /**
   * Cached GiftDao, written once under the lock in giftDao() and read without the lock after that.
   */
  private volatile GiftDao giftDao;

  /**
   * Cached PropDao, filled on the first propDao() call and never reset by this class.
   */
  private volatile PropDao propDao;

  /**
   * Cached TagDao, filled on the first tagDao() call.
   */
  private volatile TagDao tagDao;

  /**
   * Cached MessageDao, filled on the first messageDao() call.
   */
  private volatile MessageDao messageDao;

  /**
   * Cached UserDao, filled on the first userDao() call.
   */
  private volatile UserDao userDao;

  /**
   * Cached MatchInfoDao, filled on the first matchInfoDao() call.
   */
  private volatile MatchInfoDao matchInfoDao;

  /**
   * Cached SystemMessageDao, filled on the first systemMessageDao() call.
   */
  private volatile SystemMessageDao systemMessageDao;

  /**
   * Cached BlueDao. blueDao() fills it with a BlueInfoDaoImpl, whose name differs from the
   * interface name.
   */
  private volatile BlueDao blueDao;

  /**
   * Cached LastMessageDao, filled on the first lastMessageDao() call.
   */
  private volatile LastMessageDao lastMessageDao;

  /**
   * Cached BlackListDao, filled on the first blackListDao() call.
   */
  private volatile BlackListDao blackListDao;

  /**
   * Cached DonnotShowDao, filled on the first donnotShowDao() call.
   */
  private volatile DonnotShowDao donnotShowDao;

  /**
   * Cached CacheFileDao, filled on the first cacheFileDao() call.
   */
  private volatile CacheFileDao cacheFileDao;

  /**
   * Cached IllegalInfoDao, filled on the first illegalInfoDao() call.
   */
  private volatile IllegalInfoDao illegalInfoDao;

  /**
   * Builds the helper through which the database file is opened. The RoomOpenHelper made here is
   * the callback for the real helper, so the create, open and validate hooks below run when the
   * file is first opened, not when this method returns.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate gets the schema version 32, and the identity hash passed after the delegate
    // must be the same string that createAllTables writes into room_master_table. A changed schema
    // needs both values and the DDL below to stay in agreement.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(32) {
      // Creates the schema on a fresh file. Each statement uses IF NOT EXISTS, so a table that is
      // already present is left alone instead of causing an error.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The id column uses AUTOINCREMENT, so SQLite never reuses the id of a deleted row. The
        // columns from duration to cameraOff carry no NOT NULL and can hold NULL, which matches
        // their notNull false entries in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msgid` INTEGER NOT NULL, `direct` INTEGER NOT NULL, `endDirect` INTEGER NOT NULL, `sessiontype` INTEGER NOT NULL, `msgtype` INTEGER NOT NULL, `content` TEXT, `timestamp` INTEGER NOT NULL, `time` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `state` INTEGER NOT NULL, `snap` INTEGER NOT NULL, `friendId` INTEGER NOT NULL, `meId` INTEGER NOT NULL, `avtar` TEXT, `signature` TEXT, `nickname` TEXT, `isReSend` INTEGER NOT NULL, `progress` REAL NOT NULL, `coin` INTEGER NOT NULL, `diamond` INTEGER NOT NULL, `msgcoin` INTEGER NOT NULL, `path` TEXT, `duration` INTEGER, `attachstate` INTEGER, `width` INTEGER, `height` INTEGER, `roomid` TEXT, `thumbnail` TEXT, `size` INTEGER, `md5` TEXT, `url` TEXT, `displayName` TEXT, `extension` TEXT, `roomURL` TEXT, `keypair` TEXT, `sdkVersion` INTEGER, `meVersion` INTEGER, `cameraOff` INTEGER)");
        // The id column here is a plain INTEGER PRIMARY KEY with no AUTOINCREMENT, so the id the
        // caller supplies is stored as given, and a second row with the same id collides on the
        // key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER NOT NULL, `uuid` TEXT, `nickname` TEXT, `avatar` TEXT, `gender` INTEGER NOT NULL, `birthday` TEXT, `level` TEXT, `instr` TEXT, `path` TEXT, `address` TEXT, `phone` TEXT, `email` TEXT, `vip` INTEGER NOT NULL, `vipEndTime` TEXT, `isVerified` INTEGER NOT NULL, `illegalUrls` TEXT, `status` INTEGER NOT NULL, `freezeEndTime` TEXT, `area` TEXT, `loc` TEXT, `osType` INTEGER NOT NULL, `active` INTEGER NOT NULL, `lastActiveTime` TEXT, `videoCoin` INTEGER NOT NULL, `voiceCoin` INTEGER NOT NULL, `meTag` TEXT, `userTag` TEXT, `giftMsg` TEXT, `deviceMsg` TEXT, `dialFactor` TEXT, `chargeFactor` TEXT, PRIMARY KEY(`id`))");
        // friendId and meId are NOT NULL but are neither keyed nor indexed, so the schema itself
        // allows many rows with the same pair.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `matchT` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverid` INTEGER NOT NULL, `friendId` INTEGER NOT NULL, `meId` INTEGER NOT NULL, `isBlack` INTEGER NOT NULL, `followType` INTEGER NOT NULL, `giftStatus` INTEGER NOT NULL, `giftId` TEXT, `isLook` INTEGER NOT NULL)");
        // Every integer column is NOT NULL. Only content may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `systemMessage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `meId` INTEGER NOT NULL, `sessiontype` INTEGER NOT NULL, `mediatype` INTEGER NOT NULL, `reason` INTEGER NOT NULL, `content` TEXT, `msgid` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
        // Only mac and name are nullable. rssi, batteryLevel, deviceVersion and deviceId must
        // always be given a value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `blueInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `mac` TEXT, `name` TEXT, `rssi` INTEGER NOT NULL, `batteryLevel` INTEGER NOT NULL, `deviceVersion` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL)");
        // Every column here is NOT NULL, so an insert must supply msgid, friendId, meId and
        // topTimeStamp.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lastMessage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msgid` INTEGER NOT NULL, `friendId` INTEGER NOT NULL, `meId` INTEGER NOT NULL, `topTimeStamp` INTEGER NOT NULL)");
        // blackId is nullable TEXT, while accountId and blackType are required integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `blackListInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `blackId` TEXT, `accountId` INTEGER NOT NULL, `nickname` TEXT, `avatar` TEXT, `path` TEXT, `blackType` INTEGER NOT NULL)");
        // One wide table keyed by id, with 70 columns in all. Every column other than id is
        // nullable TEXT, so numeric-looking settings are kept as strings and nothing in this class
        // parses them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `config` (`id` INTEGER NOT NULL, `item_resource_path` TEXT, `item_resource_md5` TEXT, `local_resource_path` TEXT, `master_static_url` TEXT, `video_call_grade` TEXT, `voice_call_grade` TEXT, `video_call_grade_high` TEXT, `voice_call_grade_high` TEXT, `c2d_convert_rate` TEXT, `withdrawals_grade` TEXT, `chat_call_questionnaire` TEXT, `chat_call_questionnaire_url` TEXT, `app_short_url_android` TEXT, `privacy_policy_url` TEXT, `service_terms_url` TEXT, `report_url` TEXT, `exchange_coin_rate` TEXT, `exchange_cash_rate` TEXT, `exchage_cash_url` TEXT, `activity_questionnaire_url` TEXT, `main_like_limit` TEXT, `like_limit_expires` TEXT, `like_limit_num` TEXT, `like_limit_num_2` TEXT, `faq_url` TEXT, `can_del_review_gavatar` TEXT, `file` TEXT, `file_srv` TEXT, `country` TEXT, `webrtc` TEXT, `chat` TEXT, `android_service_terms_url` TEXT, `android_privacy_policy_url` TEXT, `share_invie_id` TEXT, `share_check_id` TEXT, `sys_default_avatar` TEXT, `first_purchar_reward_rate` TEXT, `share_invie_url` TEXT, `website_url` TEXT, `share_invie_reward_gold` TEXT, `share_bind_reward_coin` TEXT, `old_service_url` TEXT, `new_service_url` TEXT, `now_service` TEXT, `now_online_time` TEXT, `chat_msg_coin` TEXT, `chat_friend_free` TEXT, `chat_fee_gender` TEXT, `male_coin_flow_grade` TEXT, `chat_call_task_grade_cond` TEXT, `chat_call_task_grade` TEXT, `douneimiji_img_url` TEXT, `onlinetime` TEXT, `snapchat_video_grade` TEXT, `snapchat_img_grade` TEXT, `alipay_account` TEXT, `alipay_name` TEXT, `pay_service_uid` TEXT, `pay_service_web` TEXT, `ranking_bonus_limit` TEXT, `ranking_count_down_time` TEXT, `ranking_display_limit` TEXT, `ranking_rule_url` TEXT, `ranking_bonus_rate` TEXT, `item_notice_ids` TEXT, `panel_hot_display` TEXT, `ranking_bonus_init` TEXT, `ranking_bonus_consume_rate` TEXT, `ranking_cp_rule_url` TEXT, PRIMARY KEY(`id`))");
        // All nine data columns after id are NOT NULL INTEGER, except videokey, which is nullable
        // TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_chat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `videokey` TEXT, `uid` INTEGER NOT NULL, `friendId` INTEGER NOT NULL, `coin` INTEGER NOT NULL, `currentCoin` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `endTimer` INTEGER NOT NULL, `durationTimer` INTEGER NOT NULL)");
        // id is a caller-supplied key, as in user. itemId, type, groupId, flag, coin and num are
        // required integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `gift` (`id` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, `name` TEXT, `imgUrl` TEXT, `effectUrl` TEXT, `type` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `flag` INTEGER NOT NULL, `area` TEXT, `param` TEXT, `coin` INTEGER NOT NULL, `num` INTEGER NOT NULL, `remark` TEXT, `language` TEXT, PRIMARY KEY(`id`))");
        // id is a caller-supplied key. groupId and flag are the only required data columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `prop` (`id` INTEGER NOT NULL, `name` TEXT, `remark` TEXT, `imgUrl` TEXT, `linkUrl` TEXT, `groupId` INTEGER NOT NULL, `flag` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // id is a caller-supplied key. The tag text is nullable, and type, groupId, flag and uid
        // are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tag` (`id` INTEGER NOT NULL, `tag` TEXT, `type` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `flag` INTEGER NOT NULL, `uid` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Three required integer columns, with id supplied by the caller rather than generated.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `donnotshow` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `overdueTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The column named Uri has mixed case. The same spelling is used as the map key in
        // validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cacheFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localFilePath` TEXT, `compressionFilePath` TEXT, `Uri` TEXT, `localFileMd5` TEXT, `webImgFilePath` TEXT, `webVideoFilePath` TEXT, `webOtherFilePath` TEXT)");
        // illegalJson holds nullable TEXT. userId is required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `illegalInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `illegalJson` TEXT)");
        // room_master_table stores the schema identity. It does not appear in the drop, clear or
        // invalidation-tracker lists, so it outlives those operations.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so a second run of createAllTables
        // overwrites the stored hash instead of adding another row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"83884449861e1bf40d68b82229c14ca1\")");
      }

      // Drops the same fifteen tables that createAllTables makes, each guarded by IF EXISTS.
      // room_master_table stays, and its row is replaced when the tables are next created. No
      // foreign keys are declared, so the drop order does not matter.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `message`");
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `matchT`");
        _db.execSQL("DROP TABLE IF EXISTS `systemMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `blueInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `lastMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `blackListInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `config`");
        _db.execSQL("DROP TABLE IF EXISTS `video_chat`");
        _db.execSQL("DROP TABLE IF EXISTS `gift`");
        _db.execSQL("DROP TABLE IF EXISTS `prop`");
        _db.execSQL("DROP TABLE IF EXISTS `tag`");
        _db.execSQL("DROP TABLE IF EXISTS `donnotshow`");
        _db.execSQL("DROP TABLE IF EXISTS `cacheFile`");
        _db.execSQL("DROP TABLE IF EXISTS `illegalInfo`");
      }

      // Runs after a new file's tables have been created and forwards the event to each registered
      // callback in list order. A null mCallbacks means none were registered, and the loop is
      // skipped.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          // The size is read once before the loop, so a callback added during iteration is not
          // visited in this pass.
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the file is opened. The order matters: the handle is stored first, the
      // tracker is set up on it next, and only then do user callbacks run, so they see the
      // database in its open state.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Saves the open handle in the inherited field before anything else on this object uses
        // the database.
        mDatabase = _db;
        // Sets up change tracking on this connection for the table names given in
        // createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Checks, after a migration, that each of the fifteen tables matches the expected shape. The
      // tables are checked in creation order. The first mismatch throws an IllegalStateException
      // that names the table and an entity class and prints the expected and found shapes, so the
      // tables after it are not checked.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity of 40 equals the number of message columns and only sizes the map. Each
        // Column takes a name, a declared type, a notNull flag and a primary-key position, where 1
        // marks the first key column and 0 means the column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(40);
        // id is the single key column, so it is the only entry with position 1.
        _columnsMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMessage.put("msgid", new TableInfo.Column("msgid", "INTEGER", true, 0));
        _columnsMessage.put("direct", new TableInfo.Column("direct", "INTEGER", true, 0));
        _columnsMessage.put("endDirect", new TableInfo.Column("endDirect", "INTEGER", true, 0));
        _columnsMessage.put("sessiontype", new TableInfo.Column("sessiontype", "INTEGER", true, 0));
        _columnsMessage.put("msgtype", new TableInfo.Column("msgtype", "INTEGER", true, 0));
        // content is nullable TEXT, matching the missing NOT NULL in the CREATE statement.
        _columnsMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsMessage.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsMessage.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsMessage.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0));
        _columnsMessage.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0));
        _columnsMessage.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsMessage.put("snap", new TableInfo.Column("snap", "INTEGER", true, 0));
        _columnsMessage.put("friendId", new TableInfo.Column("friendId", "INTEGER", true, 0));
        _columnsMessage.put("meId", new TableInfo.Column("meId", "INTEGER", true, 0));
        _columnsMessage.put("avtar", new TableInfo.Column("avtar", "TEXT", false, 0));
        _columnsMessage.put("signature", new TableInfo.Column("signature", "TEXT", false, 0));
        _columnsMessage.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsMessage.put("isReSend", new TableInfo.Column("isReSend", "INTEGER", true, 0));
        // progress is the one REAL column, and it is NOT NULL. A migration that declares it
        // INTEGER would fail the comparison.
        _columnsMessage.put("progress", new TableInfo.Column("progress", "REAL", true, 0));
        _columnsMessage.put("coin", new TableInfo.Column("coin", "INTEGER", true, 0));
        _columnsMessage.put("diamond", new TableInfo.Column("diamond", "INTEGER", true, 0));
        _columnsMessage.put("msgcoin", new TableInfo.Column("msgcoin", "INTEGER", true, 0));
        _columnsMessage.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        // duration begins the run of nullable INTEGER columns that ends at cameraOff. Declaring
        // any of them NOT NULL in a migration makes the shapes differ.
        _columnsMessage.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0));
        _columnsMessage.put("attachstate", new TableInfo.Column("attachstate", "INTEGER", false, 0));
        _columnsMessage.put("width", new TableInfo.Column("width", "INTEGER", false, 0));
        _columnsMessage.put("height", new TableInfo.Column("height", "INTEGER", false, 0));
        _columnsMessage.put("roomid", new TableInfo.Column("roomid", "TEXT", false, 0));
        _columnsMessage.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0));
        _columnsMessage.put("size", new TableInfo.Column("size", "INTEGER", false, 0));
        _columnsMessage.put("md5", new TableInfo.Column("md5", "TEXT", false, 0));
        _columnsMessage.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsMessage.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0));
        _columnsMessage.put("extension", new TableInfo.Column("extension", "TEXT", false, 0));
        _columnsMessage.put("roomURL", new TableInfo.Column("roomURL", "TEXT", false, 0));
        _columnsMessage.put("keypair", new TableInfo.Column("keypair", "TEXT", false, 0));
        _columnsMessage.put("sdkVersion", new TableInfo.Column("sdkVersion", "INTEGER", false, 0));
        _columnsMessage.put("meVersion", new TableInfo.Column("meVersion", "INTEGER", false, 0));
        _columnsMessage.put("cameraOff", new TableInfo.Column("cameraOff", "INTEGER", false, 0));
        // No foreign keys or indices are expected for this table, so both sets start empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(0);
        // The expected shape for message, built only from the map and the two empty sets above.
        final TableInfo _infoMessage = new TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        // Reads the shape that the table actually has in the migrated file.
        final TableInfo _existingMessage = TableInfo.read(_db, "message");
        // Whole-table equality. For example, if a migration recreated message without cameraOff,
        // the found shape has 39 columns against the 40 expected, equals returns false, and the
        // exception below is thrown.
        if (! _infoMessage.equals(_existingMessage)) {
          // The message joins the table name, an entity class name and both shapes, so a failed
          // migration shows exactly which column differs.
          throw new IllegalStateException("Migration didn't properly handle message(com.zaldenor.sqlite.bean.Message).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // 31 columns, one per column in the user CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(31);
        // The Column constructor has no AUTOINCREMENT argument, so the user key, which has no
        // AUTOINCREMENT, is described the same way as the message key, which has it.
        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUser.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsUser.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsUser.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        // gender, vip, isVerified, status, osType, active, videoCoin and voiceCoin are the
        // required integers. Every other user column is nullable.
        _columnsUser.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0));
        _columnsUser.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0));
        _columnsUser.put("level", new TableInfo.Column("level", "TEXT", false, 0));
        _columnsUser.put("instr", new TableInfo.Column("instr", "TEXT", false, 0));
        _columnsUser.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsUser.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsUser.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsUser.put("vip", new TableInfo.Column("vip", "INTEGER", true, 0));
        _columnsUser.put("vipEndTime", new TableInfo.Column("vipEndTime", "TEXT", false, 0));
        _columnsUser.put("isVerified", new TableInfo.Column("isVerified", "INTEGER", true, 0));
        _columnsUser.put("illegalUrls", new TableInfo.Column("illegalUrls", "TEXT", false, 0));
        _columnsUser.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsUser.put("freezeEndTime", new TableInfo.Column("freezeEndTime", "TEXT", false, 0));
        _columnsUser.put("area", new TableInfo.Column("area", "TEXT", false, 0));
        _columnsUser.put("loc", new TableInfo.Column("loc", "TEXT", false, 0));
        _columnsUser.put("osType", new TableInfo.Column("osType", "INTEGER", true, 0));
        _columnsUser.put("active", new TableInfo.Column("active", "INTEGER", true, 0));
        _columnsUser.put("lastActiveTime", new TableInfo.Column("lastActiveTime", "TEXT", false, 0));
        _columnsUser.put("videoCoin", new TableInfo.Column("videoCoin", "INTEGER", true, 0));
        _columnsUser.put("voiceCoin", new TableInfo.Column("voiceCoin", "INTEGER", true, 0));
        _columnsUser.put("meTag", new TableInfo.Column("meTag", "TEXT", false, 0));
        _columnsUser.put("userTag", new TableInfo.Column("userTag", "TEXT", false, 0));
        _columnsUser.put("giftMsg", new TableInfo.Column("giftMsg", "TEXT", false, 0));
        _columnsUser.put("deviceMsg", new TableInfo.Column("deviceMsg", "TEXT", false, 0));
        _columnsUser.put("dialFactor", new TableInfo.Column("dialFactor", "TEXT", false, 0));
        _columnsUser.put("chargeFactor", new TableInfo.Column("chargeFactor", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle user(com.zaldenor.sqlite.bean.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // Nine matchT columns. giftId is the only nullable one.
        final HashMap<String, TableInfo.Column> _columnsMatchT = new HashMap<String, TableInfo.Column>(9);
        _columnsMatchT.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMatchT.put("serverid", new TableInfo.Column("serverid", "INTEGER", true, 0));
        _columnsMatchT.put("friendId", new TableInfo.Column("friendId", "INTEGER", true, 0));
        _columnsMatchT.put("meId", new TableInfo.Column("meId", "INTEGER", true, 0));
        _columnsMatchT.put("isBlack", new TableInfo.Column("isBlack", "INTEGER", true, 0));
        _columnsMatchT.put("followType", new TableInfo.Column("followType", "INTEGER", true, 0));
        _columnsMatchT.put("giftStatus", new TableInfo.Column("giftStatus", "INTEGER", true, 0));
        _columnsMatchT.put("giftId", new TableInfo.Column("giftId", "TEXT", false, 0));
        _columnsMatchT.put("isLook", new TableInfo.Column("isLook", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMatchT = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMatchT = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMatchT = new TableInfo("matchT", _columnsMatchT, _foreignKeysMatchT, _indicesMatchT);
        final TableInfo _existingMatchT = TableInfo.read(_db, "matchT");
        if (! _infoMatchT.equals(_existingMatchT)) {
          throw new IllegalStateException("Migration didn't properly handle matchT(com.zaldenor.sqlite.bean.MatchInfo).\n"
                  + " Expected:\n" + _infoMatchT + "\n"
                  + " Found:\n" + _existingMatchT);
        }
        // Nine systemMessage columns, with content as the only nullable one.
        final HashMap<String, TableInfo.Column> _columnsSystemMessage = new HashMap<String, TableInfo.Column>(9);
        _columnsSystemMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSystemMessage.put("meId", new TableInfo.Column("meId", "INTEGER", true, 0));
        _columnsSystemMessage.put("sessiontype", new TableInfo.Column("sessiontype", "INTEGER", true, 0));
        _columnsSystemMessage.put("mediatype", new TableInfo.Column("mediatype", "INTEGER", true, 0));
        _columnsSystemMessage.put("reason", new TableInfo.Column("reason", "INTEGER", true, 0));
        _columnsSystemMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsSystemMessage.put("msgid", new TableInfo.Column("msgid", "INTEGER", true, 0));
        _columnsSystemMessage.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0));
        _columnsSystemMessage.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSystemMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSystemMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSystemMessage = new TableInfo("systemMessage", _columnsSystemMessage, _foreignKeysSystemMessage, _indicesSystemMessage);
        final TableInfo _existingSystemMessage = TableInfo.read(_db, "systemMessage");
        if (! _infoSystemMessage.equals(_existingSystemMessage)) {
          throw new IllegalStateException("Migration didn't properly handle systemMessage(com.zaldenor.sqlite.bean.SystemMessage).\n"
                  + " Expected:\n" + _infoSystemMessage + "\n"
                  + " Found:\n" + _existingSystemMessage);
        }
        // Eight blueInfo columns. mac and name are nullable.
        final HashMap<String, TableInfo.Column> _columnsBlueInfo = new HashMap<String, TableInfo.Column>(8);
        _columnsBlueInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBlueInfo.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
        _columnsBlueInfo.put("mac", new TableInfo.Column("mac", "TEXT", false, 0));
        _columnsBlueInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsBlueInfo.put("rssi", new TableInfo.Column("rssi", "INTEGER", true, 0));
        _columnsBlueInfo.put("batteryLevel", new TableInfo.Column("batteryLevel", "INTEGER", true, 0));
        _columnsBlueInfo.put("deviceVersion", new TableInfo.Column("deviceVersion", "INTEGER", true, 0));
        _columnsBlueInfo.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlueInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlueInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlueInfo = new TableInfo("blueInfo", _columnsBlueInfo, _foreignKeysBlueInfo, _indicesBlueInfo);
        final TableInfo _existingBlueInfo = TableInfo.read(_db, "blueInfo");
        if (! _infoBlueInfo.equals(_existingBlueInfo)) {
          throw new IllegalStateException("Migration didn't properly handle blueInfo(com.zaldenor.sqlite.bean.BlueInfo).\n"
                  + " Expected:\n" + _infoBlueInfo + "\n"
                  + " Found:\n" + _existingBlueInfo);
        }
        // Five lastMessage columns, all required.
        final HashMap<String, TableInfo.Column> _columnsLastMessage = new HashMap<String, TableInfo.Column>(5);
        _columnsLastMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLastMessage.put("msgid", new TableInfo.Column("msgid", "INTEGER", true, 0));
        _columnsLastMessage.put("friendId", new TableInfo.Column("friendId", "INTEGER", true, 0));
        _columnsLastMessage.put("meId", new TableInfo.Column("meId", "INTEGER", true, 0));
        _columnsLastMessage.put("topTimeStamp", new TableInfo.Column("topTimeStamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLastMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLastMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLastMessage = new TableInfo("lastMessage", _columnsLastMessage, _foreignKeysLastMessage, _indicesLastMessage);
        final TableInfo _existingLastMessage = TableInfo.read(_db, "lastMessage");
        if (! _infoLastMessage.equals(_existingLastMessage)) {
          throw new IllegalStateException("Migration didn't properly handle lastMessage(com.zaldenor.sqlite.bean.LastMessage).\n"
                  + " Expected:\n" + _infoLastMessage + "\n"
                  + " Found:\n" + _existingLastMessage);
        }
        // Seven blackListInfo columns, with accountId and blackType required.
        final HashMap<String, TableInfo.Column> _columnsBlackListInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsBlackListInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBlackListInfo.put("blackId", new TableInfo.Column("blackId", "TEXT", false, 0));
        _columnsBlackListInfo.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 0));
        _columnsBlackListInfo.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsBlackListInfo.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsBlackListInfo.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsBlackListInfo.put("blackType", new TableInfo.Column("blackType", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlackListInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlackListInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlackListInfo = new TableInfo("blackListInfo", _columnsBlackListInfo, _foreignKeysBlackListInfo, _indicesBlackListInfo);
        final TableInfo _existingBlackListInfo = TableInfo.read(_db, "blackListInfo");
        if (! _infoBlackListInfo.equals(_existingBlackListInfo)) {
          throw new IllegalStateException("Migration didn't properly handle blackListInfo(com.zaldenor.sqlite.bean.BlackListInfo).\n"
                  + " Expected:\n" + _infoBlackListInfo + "\n"
                  + " Found:\n" + _existingBlackListInfo);
        }
        // 70 config columns, matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsConfig = new HashMap<String, TableInfo.Column>(70);
        // id is the key at position 1, and it is the only NOT NULL config column.
        _columnsConfig.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // From here down to ranking_cp_rule_url, every entry is nullable TEXT. Adding a config
        // column means adding it both here and in the CREATE statement.
        _columnsConfig.put("item_resource_path", new TableInfo.Column("item_resource_path", "TEXT", false, 0));
        _columnsConfig.put("item_resource_md5", new TableInfo.Column("item_resource_md5", "TEXT", false, 0));
        _columnsConfig.put("local_resource_path", new TableInfo.Column("local_resource_path", "TEXT", false, 0));
        _columnsConfig.put("master_static_url", new TableInfo.Column("master_static_url", "TEXT", false, 0));
        _columnsConfig.put("video_call_grade", new TableInfo.Column("video_call_grade", "TEXT", false, 0));
        _columnsConfig.put("voice_call_grade", new TableInfo.Column("voice_call_grade", "TEXT", false, 0));
        _columnsConfig.put("video_call_grade_high", new TableInfo.Column("video_call_grade_high", "TEXT", false, 0));
        _columnsConfig.put("voice_call_grade_high", new TableInfo.Column("voice_call_grade_high", "TEXT", false, 0));
        _columnsConfig.put("c2d_convert_rate", new TableInfo.Column("c2d_convert_rate", "TEXT", false, 0));
        _columnsConfig.put("withdrawals_grade", new TableInfo.Column("withdrawals_grade", "TEXT", false, 0));
        _columnsConfig.put("chat_call_questionnaire", new TableInfo.Column("chat_call_questionnaire", "TEXT", false, 0));
        _columnsConfig.put("chat_call_questionnaire_url", new TableInfo.Column("chat_call_questionnaire_url", "TEXT", false, 0));
        _columnsConfig.put("app_short_url_android", new TableInfo.Column("app_short_url_android", "TEXT", false, 0));
        _columnsConfig.put("privacy_policy_url", new TableInfo.Column("privacy_policy_url", "TEXT", false, 0));
        _columnsConfig.put("service_terms_url", new TableInfo.Column("service_terms_url", "TEXT", false, 0));
        _columnsConfig.put("report_url", new TableInfo.Column("report_url", "TEXT", false, 0));
        _columnsConfig.put("exchange_coin_rate", new TableInfo.Column("exchange_coin_rate", "TEXT", false, 0));
        _columnsConfig.put("exchange_cash_rate", new TableInfo.Column("exchange_cash_rate", "TEXT", false, 0));
        _columnsConfig.put("exchage_cash_url", new TableInfo.Column("exchage_cash_url", "TEXT", false, 0));
        _columnsConfig.put("activity_questionnaire_url", new TableInfo.Column("activity_questionnaire_url", "TEXT", false, 0));
        _columnsConfig.put("main_like_limit", new TableInfo.Column("main_like_limit", "TEXT", false, 0));
        _columnsConfig.put("like_limit_expires", new TableInfo.Column("like_limit_expires", "TEXT", false, 0));
        _columnsConfig.put("like_limit_num", new TableInfo.Column("like_limit_num", "TEXT", false, 0));
        _columnsConfig.put("like_limit_num_2", new TableInfo.Column("like_limit_num_2", "TEXT", false, 0));
        _columnsConfig.put("faq_url", new TableInfo.Column("faq_url", "TEXT", false, 0));
        _columnsConfig.put("can_del_review_gavatar", new TableInfo.Column("can_del_review_gavatar", "TEXT", false, 0));
        _columnsConfig.put("file", new TableInfo.Column("file", "TEXT", false, 0));
        _columnsConfig.put("file_srv", new TableInfo.Column("file_srv", "TEXT", false, 0));
        _columnsConfig.put("country", new TableInfo.Column("country", "TEXT", false, 0));
        _columnsConfig.put("webrtc", new TableInfo.Column("webrtc", "TEXT", false, 0));
        _columnsConfig.put("chat", new TableInfo.Column("chat", "TEXT", false, 0));
        _columnsConfig.put("android_service_terms_url", new TableInfo.Column("android_service_terms_url", "TEXT", false, 0));
        _columnsConfig.put("android_privacy_policy_url", new TableInfo.Column("android_privacy_policy_url", "TEXT", false, 0));
        _columnsConfig.put("share_invie_id", new TableInfo.Column("share_invie_id", "TEXT", false, 0));
        _columnsConfig.put("share_check_id", new TableInfo.Column("share_check_id", "TEXT", false, 0));
        _columnsConfig.put("sys_default_avatar", new TableInfo.Column("sys_default_avatar", "TEXT", false, 0));
        _columnsConfig.put("first_purchar_reward_rate", new TableInfo.Column("first_purchar_reward_rate", "TEXT", false, 0));
        _columnsConfig.put("share_invie_url", new TableInfo.Column("share_invie_url", "TEXT", false, 0));
        _columnsConfig.put("website_url", new TableInfo.Column("website_url", "TEXT", false, 0));
        _columnsConfig.put("share_invie_reward_gold", new TableInfo.Column("share_invie_reward_gold", "TEXT", false, 0));
        _columnsConfig.put("share_bind_reward_coin", new TableInfo.Column("share_bind_reward_coin", "TEXT", false, 0));
        _columnsConfig.put("old_service_url", new TableInfo.Column("old_service_url", "TEXT", false, 0));
        _columnsConfig.put("new_service_url", new TableInfo.Column("new_service_url", "TEXT", false, 0));
        _columnsConfig.put("now_service", new TableInfo.Column("now_service", "TEXT", false, 0));
        _columnsConfig.put("now_online_time", new TableInfo.Column("now_online_time", "TEXT", false, 0));
        _columnsConfig.put("chat_msg_coin", new TableInfo.Column("chat_msg_coin", "TEXT", false, 0));
        _columnsConfig.put("chat_friend_free", new TableInfo.Column("chat_friend_free", "TEXT", false, 0));
        _columnsConfig.put("chat_fee_gender", new TableInfo.Column("chat_fee_gender", "TEXT", false, 0));
        _columnsConfig.put("male_coin_flow_grade", new TableInfo.Column("male_coin_flow_grade", "TEXT", false, 0));
        _columnsConfig.put("chat_call_task_grade_cond", new TableInfo.Column("chat_call_task_grade_cond", "TEXT", false, 0));
        _columnsConfig.put("chat_call_task_grade", new TableInfo.Column("chat_call_task_grade", "TEXT", false, 0));
        _columnsConfig.put("douneimiji_img_url", new TableInfo.Column("douneimiji_img_url", "TEXT", false, 0));
        _columnsConfig.put("onlinetime", new TableInfo.Column("onlinetime", "TEXT", false, 0));
        _columnsConfig.put("snapchat_video_grade", new TableInfo.Column("snapchat_video_grade", "TEXT", false, 0));
        _columnsConfig.put("snapchat_img_grade", new TableInfo.Column("snapchat_img_grade", "TEXT", false, 0));
        _columnsConfig.put("alipay_account", new TableInfo.Column("alipay_account", "TEXT", false, 0));
        _columnsConfig.put("alipay_name", new TableInfo.Column("alipay_name", "TEXT", false, 0));
        _columnsConfig.put("pay_service_uid", new TableInfo.Column("pay_service_uid", "TEXT", false, 0));
        _columnsConfig.put("pay_service_web", new TableInfo.Column("pay_service_web", "TEXT", false, 0));
        _columnsConfig.put("ranking_bonus_limit", new TableInfo.Column("ranking_bonus_limit", "TEXT", false, 0));
        _columnsConfig.put("ranking_count_down_time", new TableInfo.Column("ranking_count_down_time", "TEXT", false, 0));
        _columnsConfig.put("ranking_display_limit", new TableInfo.Column("ranking_display_limit", "TEXT", false, 0));
        _columnsConfig.put("ranking_rule_url", new TableInfo.Column("ranking_rule_url", "TEXT", false, 0));
        _columnsConfig.put("ranking_bonus_rate", new TableInfo.Column("ranking_bonus_rate", "TEXT", false, 0));
        _columnsConfig.put("item_notice_ids", new TableInfo.Column("item_notice_ids", "TEXT", false, 0));
        _columnsConfig.put("panel_hot_display", new TableInfo.Column("panel_hot_display", "TEXT", false, 0));
        _columnsConfig.put("ranking_bonus_init", new TableInfo.Column("ranking_bonus_init", "TEXT", false, 0));
        _columnsConfig.put("ranking_bonus_consume_rate", new TableInfo.Column("ranking_bonus_consume_rate", "TEXT", false, 0));
        _columnsConfig.put("ranking_cp_rule_url", new TableInfo.Column("ranking_cp_rule_url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfig = new HashSet<TableInfo.Index>(0);
        // Expected config shape, compared with the file just as for message.
        final TableInfo _infoConfig = new TableInfo("config", _columnsConfig, _foreignKeysConfig, _indicesConfig);
        final TableInfo _existingConfig = TableInfo.read(_db, "config");
        if (! _infoConfig.equals(_existingConfig)) {
          throw new IllegalStateException("Migration didn't properly handle config(com.zaldenor.sqlite.bean.config.SystemConfig).\n"
                  + " Expected:\n" + _infoConfig + "\n"
                  + " Found:\n" + _existingConfig);
        }
        // Ten video_chat columns. videokey is the only nullable one.
        final HashMap<String, TableInfo.Column> _columnsVideoChat = new HashMap<String, TableInfo.Column>(10);
        _columnsVideoChat.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVideoChat.put("videokey", new TableInfo.Column("videokey", "TEXT", false, 0));
        _columnsVideoChat.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
        _columnsVideoChat.put("friendId", new TableInfo.Column("friendId", "INTEGER", true, 0));
        _columnsVideoChat.put("coin", new TableInfo.Column("coin", "INTEGER", true, 0));
        _columnsVideoChat.put("currentCoin", new TableInfo.Column("currentCoin", "INTEGER", true, 0));
        _columnsVideoChat.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0));
        _columnsVideoChat.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
        _columnsVideoChat.put("endTimer", new TableInfo.Column("endTimer", "INTEGER", true, 0));
        _columnsVideoChat.put("durationTimer", new TableInfo.Column("durationTimer", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoChat = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoChat = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoChat = new TableInfo("video_chat", _columnsVideoChat, _foreignKeysVideoChat, _indicesVideoChat);
        final TableInfo _existingVideoChat = TableInfo.read(_db, "video_chat");
        if (! _infoVideoChat.equals(_existingVideoChat)) {
          throw new IllegalStateException("Migration didn't properly handle video_chat(com.zaldenor.sqlite.bean.VideoChat).\n"
                  + " Expected:\n" + _infoVideoChat + "\n"
                  + " Found:\n" + _existingVideoChat);
        }
        // Fourteen gift columns, keyed on a caller-supplied id.
        final HashMap<String, TableInfo.Column> _columnsGift = new HashMap<String, TableInfo.Column>(14);
        _columnsGift.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsGift.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 0));
        _columnsGift.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsGift.put("imgUrl", new TableInfo.Column("imgUrl", "TEXT", false, 0));
        _columnsGift.put("effectUrl", new TableInfo.Column("effectUrl", "TEXT", false, 0));
        _columnsGift.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsGift.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0));
        _columnsGift.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0));
        _columnsGift.put("area", new TableInfo.Column("area", "TEXT", false, 0));
        _columnsGift.put("param", new TableInfo.Column("param", "TEXT", false, 0));
        _columnsGift.put("coin", new TableInfo.Column("coin", "INTEGER", true, 0));
        _columnsGift.put("num", new TableInfo.Column("num", "INTEGER", true, 0));
        _columnsGift.put("remark", new TableInfo.Column("remark", "TEXT", false, 0));
        _columnsGift.put("language", new TableInfo.Column("language", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGift = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGift = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGift = new TableInfo("gift", _columnsGift, _foreignKeysGift, _indicesGift);
        final TableInfo _existingGift = TableInfo.read(_db, "gift");
        if (! _infoGift.equals(_existingGift)) {
          throw new IllegalStateException("Migration didn't properly handle gift(com.zaldenor.sqlite.bean.config.Gift).\n"
                  + " Expected:\n" + _infoGift + "\n"
                  + " Found:\n" + _existingGift);
        }
        // Seven prop columns.
        final HashMap<String, TableInfo.Column> _columnsProp = new HashMap<String, TableInfo.Column>(7);
        _columnsProp.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsProp.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsProp.put("remark", new TableInfo.Column("remark", "TEXT", false, 0));
        _columnsProp.put("imgUrl", new TableInfo.Column("imgUrl", "TEXT", false, 0));
        _columnsProp.put("linkUrl", new TableInfo.Column("linkUrl", "TEXT", false, 0));
        _columnsProp.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0));
        _columnsProp.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProp = new TableInfo("prop", _columnsProp, _foreignKeysProp, _indicesProp);
        final TableInfo _existingProp = TableInfo.read(_db, "prop");
        if (! _infoProp.equals(_existingProp)) {
          throw new IllegalStateException("Migration didn't properly handle prop(com.zaldenor.sqlite.bean.config.Prop).\n"
                  + " Expected:\n" + _infoProp + "\n"
                  + " Found:\n" + _existingProp);
        }
        // Six tag columns. The tag text column shares its name with the table.
        final HashMap<String, TableInfo.Column> _columnsTag = new HashMap<String, TableInfo.Column>(6);
        _columnsTag.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTag.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
        _columnsTag.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTag.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0));
        _columnsTag.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0));
        _columnsTag.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTag = new TableInfo("tag", _columnsTag, _foreignKeysTag, _indicesTag);
        final TableInfo _existingTag = TableInfo.read(_db, "tag");
        if (! _infoTag.equals(_existingTag)) {
          throw new IllegalStateException("Migration didn't properly handle tag(com.zaldenor.sqlite.bean.config.Tag).\n"
                  + " Expected:\n" + _infoTag + "\n"
                  + " Found:\n" + _existingTag);
        }
        // Three donnotshow columns, all required.
        final HashMap<String, TableInfo.Column> _columnsDonnotshow = new HashMap<String, TableInfo.Column>(3);
        _columnsDonnotshow.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDonnotshow.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
        _columnsDonnotshow.put("overdueTime", new TableInfo.Column("overdueTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDonnotshow = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDonnotshow = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDonnotshow = new TableInfo("donnotshow", _columnsDonnotshow, _foreignKeysDonnotshow, _indicesDonnotshow);
        final TableInfo _existingDonnotshow = TableInfo.read(_db, "donnotshow");
        if (! _infoDonnotshow.equals(_existingDonnotshow)) {
          throw new IllegalStateException("Migration didn't properly handle donnotshow(com.zaldenor.sqlite.bean.DonnotShow).\n"
                  + " Expected:\n" + _infoDonnotshow + "\n"
                  + " Found:\n" + _existingDonnotshow);
        }
        // Eight cacheFile columns. Every column other than id is nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsCacheFile = new HashMap<String, TableInfo.Column>(8);
        _columnsCacheFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCacheFile.put("localFilePath", new TableInfo.Column("localFilePath", "TEXT", false, 0));
        _columnsCacheFile.put("compressionFilePath", new TableInfo.Column("compressionFilePath", "TEXT", false, 0));
        // The key Uri keeps the mixed case used in the CREATE statement.
        _columnsCacheFile.put("Uri", new TableInfo.Column("Uri", "TEXT", false, 0));
        _columnsCacheFile.put("localFileMd5", new TableInfo.Column("localFileMd5", "TEXT", false, 0));
        _columnsCacheFile.put("webImgFilePath", new TableInfo.Column("webImgFilePath", "TEXT", false, 0));
        _columnsCacheFile.put("webVideoFilePath", new TableInfo.Column("webVideoFilePath", "TEXT", false, 0));
        _columnsCacheFile.put("webOtherFilePath", new TableInfo.Column("webOtherFilePath", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheFile = new TableInfo("cacheFile", _columnsCacheFile, _foreignKeysCacheFile, _indicesCacheFile);
        final TableInfo _existingCacheFile = TableInfo.read(_db, "cacheFile");
        if (! _infoCacheFile.equals(_existingCacheFile)) {
          throw new IllegalStateException("Migration didn't properly handle cacheFile(com.zaldenor.sqlite.bean.CacheFile).\n"
                  + " Expected:\n" + _infoCacheFile + "\n"
                  + " Found:\n" + _existingCacheFile);
        }
        // Three illegalInfo columns. This is the last check, so reaching the end of the method
        // means that all fifteen tables matched.
        final HashMap<String, TableInfo.Column> _columnsIllegalInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsIllegalInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsIllegalInfo.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
        _columnsIllegalInfo.put("illegalJson", new TableInfo.Column("illegalJson", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIllegalInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIllegalInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIllegalInfo = new TableInfo("illegalInfo", _columnsIllegalInfo, _foreignKeysIllegalInfo, _indicesIllegalInfo);
        final TableInfo _existingIllegalInfo = TableInfo.read(_db, "illegalInfo");
        if (! _infoIllegalInfo.equals(_existingIllegalInfo)) {
          throw new IllegalStateException("Migration didn't properly handle illegalInfo(com.zaldenor.sqlite.bean.IllegalInfo).\n"
                  + " Expected:\n" + _infoIllegalInfo + "\n"
                  + " Found:\n" + _existingIllegalInfo);
        }
      }
    }, "83884449861e1bf40d68b82229c14ca1");
    // Passes the context and file name from the configuration and registers the RoomOpenHelper as
    // the callback, so the hooks above receive the create, open and migrate events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper)
        .build();
    // The factory from the configuration decides which SQLite helper is used. The file is not
    // opened here; the first call that asks the helper for a database triggers the callbacks.
    final SupportSQLiteOpenHelper _db = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _db;
  }

  /**
   * Lists the fifteen data tables whose changes the tracker reports. A table left off this list
   * could not be observed, so a new table needs an entry here as well as in createAllTables.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "message","user","matchT","systemMessage","blueInfo","lastMessage","blackListInfo","config","video_chat","gift","prop","tag","donnotshow","cacheFile","illegalInfo");
  }

  /**
   * Empties every table in one transaction, as Room's generated code does, then checkpoints and
   * vacuums the file.
   */
  @Override
  public void clearAllTables() {
    // Room throws here when this is called on the main thread, before any rows are touched.
    super.assertNotMainThread();
    // Gets the writable handle, opening the file first if needed, before the transaction starts.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Starts the transaction through the database object rather than on _db directly, so the
      // base class's transaction handling covers these deletes.
      super.beginTransaction();
      // No foreign keys are declared, so the order in which the tables are emptied does not
      // matter.
      _db.execSQL("DELETE FROM `message`");
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `matchT`");
      _db.execSQL("DELETE FROM `systemMessage`");
      _db.execSQL("DELETE FROM `blueInfo`");
      _db.execSQL("DELETE FROM `lastMessage`");
      _db.execSQL("DELETE FROM `blackListInfo`");
      _db.execSQL("DELETE FROM `config`");
      _db.execSQL("DELETE FROM `video_chat`");
      _db.execSQL("DELETE FROM `gift`");
      _db.execSQL("DELETE FROM `prop`");
      _db.execSQL("DELETE FROM `tag`");
      _db.execSQL("DELETE FROM `donnotshow`");
      _db.execSQL("DELETE FROM `cacheFile`");
      _db.execSQL("DELETE FROM `illegalInfo`");
      // Marked successful only after all fifteen deletes. If any delete throws, this line is
      // skipped, endTransaction rolls back, and every table keeps its rows.
      super.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction is always closed before the
      // checkpoint.
      super.endTransaction();
      // The checkpoint runs for its side effect alone, so the returned cursor is closed at once.
      // It sits in finally, so it also runs after a rolled-back delete.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller had an outer transaction open,
      // inTransaction is still true after endTransaction and the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation. The first read skips the lock once the field is set. Otherwise
   * the lock is taken and the field is checked again, so two threads racing on the first call
   * create only one SystemConfigDaoImpl. For example, if A and B both see null, A builds the
   * instance inside the lock, and B then finds it set and returns the same object.
   */
  @Override
  public SystemConfigDao systemConfigDao() {
    // Fast path: after the first creation, no call takes the lock.
    if (systemConfigDao != null) {
      return systemConfigDao;
    } else {
      // Locks on this database, the monitor that all fourteen DAO getters share, so first-time
      // creations of different DAOs also wait for one another.
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // first check and taking the lock.
        if(systemConfigDao == null) {
          systemConfigDao = new SystemConfigDaoImpl(this);
        }
        // Returned while the lock is still held, so the caller gets the single instance that is
        // stored in the field.
        return systemConfigDao;
      }
    }
  }

  /**
   * Same double-checked pattern as systemConfigDao, creating one GiftDaoImpl bound to this
   * database.
   */
  @Override
  public GiftDao giftDao() {
    if (giftDao != null) {
      return giftDao;
    } else {
      synchronized(this) {
        if(giftDao == null) {
          giftDao = new GiftDaoImpl(this);
        }
        return giftDao;
      }
    }
  }

  /**
   * Same pattern, creating one PropDaoImpl.
   */
  @Override
  public PropDao propDao() {
    if (propDao != null) {
      return propDao;
    } else {
      synchronized(this) {
        if(propDao == null) {
          propDao = new PropDaoImpl(this);
        }
        return propDao;
      }
    }
  }

  /**
   * Same pattern, creating one TagDaoImpl.
   */
  @Override
  public TagDao tagDao() {
    if (tagDao != null) {
      return tagDao;
    } else {
      synchronized(this) {
        if(tagDao == null) {
          tagDao = new TagDaoImpl(this);
        }
        return tagDao;
      }
    }
  }

  /**
   * Same pattern, creating one MessageDaoImpl.
   */
  @Override
  public MessageDao messageDao() {
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new MessageDaoImpl(this);
        }
        return messageDao;
      }
    }
  }

  /**
   * Same pattern, creating one UserDaoImpl.
   */
  @Override
  public UserDao userDao() {
    if (userDao != null) {
      return userDao;
    } else {
      synchronized(this) {
        if(userDao == null) {
          userDao = new UserDaoImpl(this);
        }
        return userDao;
      }
    }
  }

  /**
   * Same pattern, creating one MatchInfoDaoImpl.
   */
  @Override
  public MatchInfoDao matchInfoDao() {
    if (matchInfoDao != null) {
      return matchInfoDao;
    } else {
      synchronized(this) {
        if(matchInfoDao == null) {
          matchInfoDao = new MatchInfoDaoImpl(this);
        }
        return matchInfoDao;
      }
    }
  }

  /**
   * Same pattern, creating one SystemMessageDaoImpl.
   */
  @Override
  public SystemMessageDao systemMessageDao() {
    if (systemMessageDao != null) {
      return systemMessageDao;
    } else {
      synchronized(this) {
        if(systemMessageDao == null) {
          systemMessageDao = new SystemMessageDaoImpl(this);
        }
        return systemMessageDao;
      }
    }
  }

  /**
   * Same pattern. Here the BlueDao interface is backed by one BlueInfoDaoImpl.
   */
  @Override
  public BlueDao blueDao() {
    if (blueDao != null) {
      return blueDao;
    } else {
      synchronized(this) {
        if(blueDao == null) {
          blueDao = new BlueInfoDaoImpl(this);
        }
        return blueDao;
      }
    }
  }

  /**
   * Same pattern, creating one LastMessageDaoImpl.
   */
  @Override
  public LastMessageDao lastMessageDao() {
    if (lastMessageDao != null) {
      return lastMessageDao;
    } else {
      synchronized(this) {
        if(lastMessageDao == null) {
          lastMessageDao = new LastMessageDaoImpl(this);
        }
        return lastMessageDao;
      }
    }
  }

  /**
   * Same pattern, creating one BlackListDaoImpl.
   */
  @Override
  public BlackListDao blackListDao() {
    if (blackListDao != null) {
      return blackListDao;
    } else {
      synchronized(this) {
        if(blackListDao == null) {
          blackListDao = new BlackListDaoImpl(this);
        }
        return blackListDao;
      }
    }
  }

  /**
   * Same pattern, creating one DonnotShowDaoImpl.
   */
  @Override
  public DonnotShowDao donnotShowDao() {
    if (donnotShowDao != null) {
      return donnotShowDao;
    } else {
      synchronized(this) {
        if(donnotShowDao == null) {
          donnotShowDao = new DonnotShowDaoImpl(this);
        }
        return donnotShowDao;
      }
    }
  }

  /**
   * Same pattern, creating one CacheFileDaoImpl.
   */
  @Override
  public CacheFileDao cacheFileDao() {
    if (cacheFileDao != null) {
      return cacheFileDao;
    } else {
      synchronized(this) {
        if(cacheFileDao == null) {
          cacheFileDao = new CacheFileDaoImpl(this);
        }
        return cacheFileDao;
      }
    }
  }

  /**
   * Same pattern, creating one IllegalInfoDaoImpl. It is the last of the fourteen DAO getters.
   */
  @Override
  public IllegalInfoDao illegalInfoDao() {
    if (illegalInfoDao != null) {
      return illegalInfoDao;
    } else {
      synchronized(this) {
        if(illegalInfoDao == null) {
          illegalInfoDao = new IllegalInfoDaoImpl(this);
        }
        return illegalInfoDao;
      }
    }
  }
}
