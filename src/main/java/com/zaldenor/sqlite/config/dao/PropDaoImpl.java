/*
 * Writes rows of the prop table through a Room RoomDatabase, implementing the PropDao contract.
 * The constructor prepares SQL adapters and one shared DELETE statement on a single database
 * handle. insertProps sends a whole list through the insertion adapter, and deleteAll clears the
 * table with the pooled statement. Both writes run in their own transaction, which commits only
 * when no exception escapes, so a failed call leaves the table unchanged.
 */
package com.zaldenor.sqlite.config.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import com.zaldenor.sqlite.bean.config.Prop;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class PropDaoImpl implements PropDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfProp;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfProp;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfProp;

  // Compiled DELETE reused by every deleteAll call; it must be released after each use before it
  // can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PropDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProp = new EntityInsertionAdapter<Prop>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes the bind positions: id is 1, name through linkUrl are 2 to 5, and
        // groupId and flag are 6 and 7. OR ABORT turns a constraint conflict into an error for the
        // statement.
        return "INSERT OR ABORT INTO `prop`(`id`,`name`,`remark`,`imgUrl`,`linkUrl`,`groupId`,`flag`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Prop value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRemark());
        }
        if (value.getImgUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImgUrl());
        }
        if (value.getLinkUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLinkUrl());
        }
        // groupId and flag are bound as longs.
        stmt.bindLong(6, value.getGroupId());
        stmt.bindLong(7, value.getFlag());
      }
    };
    this.__deletionAdapterOfProp = new EntityDeletionOrUpdateAdapter<Prop>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `prop` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Prop value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfProp = new EntityDeletionOrUpdateAdapter<Prop>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `prop` SET `id` = ?,`name` = ?,`remark` = ?,`imgUrl` = ?,`linkUrl` = ?,`groupId` = ?,`flag` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Prop value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRemark());
        }
        if (value.getImgUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImgUrl());
        }
        if (value.getLinkUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLinkUrl());
        }
        stmt.bindLong(6, value.getGroupId());
        stmt.bindLong(7, value.getFlag());
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM prop";
        return _query;
      }
    };
  }

  @Override
  public void insertProps(List<Prop> props) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfProp.insert(props);
      __db.setTransactionSuccessful();
    } finally {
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
}
