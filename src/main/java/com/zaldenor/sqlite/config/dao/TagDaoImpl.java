/*
 * Writes rows of the tag table through a Room RoomDatabase, implementing the TagDao contract.
 * Adapters and a shared DELETE statement are built once in the constructor on one database handle,
 * then reused by insertTags and deleteAll. Each of those writes runs in its own transaction that
 * commits only if no exception escapes, so a failed call leaves the table unchanged.
 */
package com.zaldenor.sqlite.config.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import com.zaldenor.sqlite.bean.config.Tag;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class TagDaoImpl implements TagDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTag;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTag;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTag;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TagDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTag = new EntityInsertionAdapter<Tag>(__db) {
      @Override
      public String createQuery() {
        // Bind positions follow this column list, from id at 1 to uid at 6. OR ABORT turns a
        // constraint conflict into an error instead of silently skipping the row.
        return "INSERT OR ABORT INTO `tag`(`id`,`tag`,`type`,`groupId`,`flag`,`uid`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tag value) {
        stmt.bindLong(1, value.getId());
        if (value.getTag() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTag());
        }
        stmt.bindLong(3, value.getType());
        stmt.bindLong(4, value.getGroupId());
        stmt.bindLong(5, value.getFlag());
        stmt.bindLong(6, value.getUid());
      }
    };
    this.__deletionAdapterOfTag = new EntityDeletionOrUpdateAdapter<Tag>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tag` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tag value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTag = new EntityDeletionOrUpdateAdapter<Tag>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `tag` SET `id` = ?,`tag` = ?,`type` = ?,`groupId` = ?,`flag` = ?,`uid` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tag value) {
        stmt.bindLong(1, value.getId());
        if (value.getTag() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTag());
        }
        stmt.bindLong(3, value.getType());
        stmt.bindLong(4, value.getGroupId());
        stmt.bindLong(5, value.getFlag());
        stmt.bindLong(6, value.getUid());
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tag";
        return _query;
      }
    };
  }

  @Override
  public void insertTags(List<Tag> tags) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTag.insert(tags);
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
