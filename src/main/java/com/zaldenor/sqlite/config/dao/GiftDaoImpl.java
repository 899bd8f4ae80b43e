/*
 * Reads and writes rows of the gift table through a Room RoomDatabase, implementing the GiftDao
 * contract. The constructor builds one SQL adapter or shared statement per operation, all tied to
 * the same database handle, and the public methods reuse them. insertGifts pushes a list through
 * the insertion adapter, deleteAll runs one pooled DELETE, and getGifts maps every row back into a
 * new Gift. Each write runs inside its own transaction that commits only if no exception escapes,
 * so a failing write leaves the table as it was.
 */
package com.zaldenor.sqlite.config.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zaldenor.sqlite.bean.config.Gift;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class GiftDaoImpl implements GiftDao {
  // Database handle shared by every adapter and statement below; all transactions and queries in
  // this class go through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfGift;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGift;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfGift;

  // One compiled DELETE statement reused across deleteAll calls; each acquire must be matched by a
  // release so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public GiftDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGift = new EntityInsertionAdapter<Gift>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind positions used in bind below: position 1 is id and
        // position 14 is language. OR ABORT makes a constraint conflict end the statement with an
        // error instead of replacing or skipping the row.
        return "INSERT OR ABORT INTO `gift`(`id`,`itemId`,`name`,`imgUrl`,`effectUrl`,`type`,`groupId`,`flag`,`area`,`param`,`coin`,`num`,`remark`,`language`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Gift value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getItemId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getImgUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImgUrl());
        }
        if (value.getEffectUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEffectUrl());
        }
        // type, groupId and flag are bound as longs, and getGifts reads them back with getInt.
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getGroupId());
        stmt.bindLong(8, value.getFlag());
        if (value.getArea() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getArea());
        }
        if (value.getParam() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getParam());
        }
        // coin and num follow the same rule: they are bound as longs and read back with getInt.
        stmt.bindLong(11, value.getCoin());
        stmt.bindLong(12, value.getNum());
        if (value.getRemark() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRemark());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLanguage());
        }
      }
    };
    this.__deletionAdapterOfGift = new EntityDeletionOrUpdateAdapter<Gift>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `gift` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Gift value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfGift = new EntityDeletionOrUpdateAdapter<Gift>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `gift` SET `id` = ?,`itemId` = ?,`name` = ?,`imgUrl` = ?,`effectUrl` = ?,`type` = ?,`groupId` = ?,`flag` = ?,`area` = ?,`param` = ?,`coin` = ?,`num` = ?,`remark` = ?,`language` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Gift value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getItemId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getImgUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImgUrl());
        }
        if (value.getEffectUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEffectUrl());
        }
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getGroupId());
        stmt.bindLong(8, value.getFlag());
        if (value.getArea() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getArea());
        }
        if (value.getParam() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getParam());
        }
        stmt.bindLong(11, value.getCoin());
        stmt.bindLong(12, value.getNum());
        if (value.getRemark() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRemark());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLanguage());
        }
        stmt.bindLong(15, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM gift";
        return _query;
      }
    };
  }

  @Override
  public void insertGifts(List<Gift> gifts) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfGift.insert(gifts);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, so the transaction is never left open on the shared
      // database handle.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Gift> getGifts() {
    final String _sql = "SELECT * FROM gift";
    // Zero bind arguments because the SQL has no placeholders. The pooled query object is handed
    // back by release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved by name once, before the loop, so the mapping does not
      // depend on the table's physical column order. A missing column throws
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("itemId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfImgUrl = _cursor.getColumnIndexOrThrow("imgUrl");
      final int _cursorIndexOfEffectUrl = _cursor.getColumnIndexOrThrow("effectUrl");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfFlag = _cursor.getColumnIndexOrThrow("flag");
      final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("area");
      final int _cursorIndexOfParam = _cursor.getColumnIndexOrThrow("param");
      final int _cursorIndexOfCoin = _cursor.getColumnIndexOrThrow("coin");
      final int _cursorIndexOfNum = _cursor.getColumnIndexOrThrow("num");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      // The list is pre-sized to the row count to avoid regrowth; for example, 20 rows give an
      // initial capacity of 20.
      final List<Gift> _result = new ArrayList<Gift>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Gift _item;
        _item = new Gift();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpItemId;
        _tmpItemId = _cursor.getLong(_cursorIndexOfItemId);
        _item.setItemId(_tmpItemId);
        final String _tmpName;
        // getString yields null for a SQL NULL, which the insertion adapter writes whenever a
        // String field was null.
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpImgUrl;
        _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
        _item.setImgUrl(_tmpImgUrl);
        final String _tmpEffectUrl;
        _tmpEffectUrl = _cursor.getString(_cursorIndexOfEffectUrl);
        _item.setEffectUrl(_tmpEffectUrl);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final int _tmpFlag;
        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
        _item.setFlag(_tmpFlag);
        final String _tmpArea;
        _tmpArea = _cursor.getString(_cursorIndexOfArea);
        _item.setArea(_tmpArea);
        final String _tmpParam;
        _tmpParam = _cursor.getString(_cursorIndexOfParam);
        _item.setParam(_tmpParam);
        final int _tmpCoin;
        _tmpCoin = _cursor.getInt(_cursorIndexOfCoin);
        _item.setCoin(_tmpCoin);
        final int _tmpNum;
        _tmpNum = _cursor.getInt(_cursorIndexOfNum);
        _item.setNum(_tmpNum);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        _item.setLanguage(_tmpLanguage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released whether the loop finishes or throws, so
      // neither is left held after an error.
      _cursor.close();
      _statement.release();
    }
  }
}
