/*
 * Stores Message objects, each with an optional FileAttachment, in the forty columns of the
 * message table, and rebuilds them from query results. The constructor prepares one insert, one
 * delete-by-id, one update-by-id and one delete-everything statement, and the write methods run
 * these inside a transaction that commits only when no exception escapes. Each finder binds its
 * arguments to a query holder, resolves the forty column indexes, converts rows with one shared
 * column-to-setter mapping, and closes the cursor and releases the holder in a finally block. A
 * missing attachment is written as seventeen NULL columns and rebuilt as null only when all
 * seventeen are NULL.
 */
package com.zaldenor.sqlite.dao;

import android.database.Cursor;

import com.zaldenor.sqlite.bean.FileAttachment;
import com.zaldenor.sqlite.bean.Message;

import java.util.ArrayList;
import java.util.List;

    /**
     * Every statement here names columns by string but binds them by number. When a field is added
     * or renamed, four things must change together: the column order in the insert and update SQL,
     * the bind indexes in both bind methods, the names passed to getColumnIndexOrThrow in every
     * finder, and the setter calls that follow. If a column is missing from the table,
     * getColumnIndexOrThrow throws before any row is read, so a mismatch shows up on the first
     * query rather than as silently wrong fields.
     */
    public class MessageDaoImpl implements MessageDao {
        /**
         * The one database every adapter, statement and query in this class is built on. The write
         * methods also call it directly to begin, mark and end their transactions, so all writes
         * and reads here go through this single handle.
         */
        private final android.arch.persistence.room.RoomDatabase __db;
        /**
         * Built once in the constructor and reused by every insert call. insert passes it the
         * whole varargs array, so each Message in a batch goes through the same INSERT OR ABORT
         * statement and the same bind method.
         */
        private final android.arch.persistence.room.EntityInsertionAdapter __insertionAdapterOfMessage;
        /**
         * Keyed only on id and shared by delete and deleteAll. Both therefore remove exactly the
         * rows whose id equals some element's id, and no other field of the passed Message affects
         * which row goes.
         */
        private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfMessage;
        /**
         * Rewrites all forty columns of the row matched by id. Only update uses it, and its bind
         * method must stay in step with the insert adapter's so that both store a Message the same
         * way.
         */
        private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __updateAdapterOfMessage;
        /**
         * Holds the parameterless DELETE FROM message statement. clearAll takes the compiled
         * statement from it and hands it back afterwards, so the SQL is not rebuilt on each call.
         */
        private final android.arch.persistence.room.SharedSQLiteStatement __preparedStmtOfDeleteAll;

        /**
         * Only builds the three adapters and the shared statement; no SQL runs here. Each
         * anonymous class supplies its SQL through createQuery and, for the adapters, a bind
         * method that fills the placeholders from one Message. Passing the same __db to each ties
         * their statements to this database, the same one the write methods open transactions on.
         */
        public MessageDaoImpl(android.arch.persistence.room.RoomDatabase __db) {
            this.__db = __db;
            // createQuery and bind must agree position by position. The column list names forty
            // columns, and bind fills positions 1 to 23 from the Message's own getters and 24 to
            // 40 from its attachment, in the same order as the column list. Swapping two lines in
            // bind without swapping the columns would store each value under the wrong column
            // without any error.
            this.__insertionAdapterOfMessage = new android.arch.persistence.room.EntityInsertionAdapter<Message>(__db) {
                @Override
                public String createQuery() {
                    // nullif(?, 0) turns a bound id of 0 into NULL, so a Message whose id is still
                    // 0 never writes 0 into the id column; what the column then holds depends on
                    // its definition. Any other id, for example 15, passes through unchanged as
                    // 15. OR ABORT makes a uniqueness or other constraint conflict fail this
                    // statement with an exception, instead of replacing or skipping the row.
                    return "INSERT OR ABORT INTO `message`(`id`,`msgid`,`direct`,`endDirect`,`sessiontype`,`msgtype`,`content`,`timestamp`,`time`,`isRead`,`hidden`,`state`,`snap`,`friendId`,`meId`,`avtar`,`signature`,`nickname`,`isReSend`,`progress`,`coin`,`diamond`,`msgcoin`,`path`,`duration`,`attachstate`,`width`,`height`,`roomid`,`thumbnail`,`size`,`md5`,`url`,`displayName`,`extension`,`roomURL`,`keypair`,`sdkVersion`,`meVersion`,`cameraOff`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                }

                // Binds one Message into the insert placeholders. Numeric getters go straight to
                // bindLong. Each String getter is checked first, and a null string becomes an
                // explicit bindNull, so that column holds SQL NULL rather than any text.
                @Override
                public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Message value) {
                    // Position 1 feeds the nullif in the SQL, so an id of 0 here ends up as NULL
                    // in the row, while a nonzero id is stored as given.
                    stmt.bindLong(1, value.getId());
                    // msgid through msgtype fill positions 2 to 6 in column order. On the way back
                    // the finders read msgid as long and the other four with getInt, so only
                    // values inside int range return unchanged for those four.
                    stmt.bindLong(2, value.getMsgid());
                    stmt.bindLong(3, value.getDirect());
                    stmt.bindLong(4, value.getEndDirect());
                    stmt.bindLong(5, value.getSessiontype());
                    stmt.bindLong(6, value.getMsgtype());
                    if (value.getContent() == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindString(7, value.getContent());
                    }
                    // timestamp and time are read back with getLong, so their full long range
                    // survives. isRead is read back with getInt, and findBetweenUsers compares
                    // this column with a fixed value in its SQL.
                    stmt.bindLong(8, value.getTimestamp());
                    stmt.bindLong(9, value.getTime());
                    stmt.bindLong(10, value.getIsRead());
                    // Booleans are stored as integers, true as 1 and false as 0. The finders read
                    // them with getInt != 0, so any nonzero value in the column reads back as
                    // true.
                    stmt.bindLong(11, (long) (value.isHidden() ? 1 : 0));
                    stmt.bindLong(12, value.getState());
                    stmt.bindLong(13, value.getSnap());
                    // friendId and meId are bound and read back as longs. Several finders select
                    // on these two columns, comparing them with their long arguments.
                    stmt.bindLong(14, value.getFriendId());
                    stmt.bindLong(15, value.getMeId());
                    if (value.getAvtar() == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindString(16, value.getAvtar());
                    }
                    if (value.getSignature() == null) {
                        stmt.bindNull(17);
                    } else {
                        stmt.bindString(17, value.getSignature());
                    }
                    if (value.getNickname() == null) {
                        stmt.bindNull(18);
                    } else {
                        stmt.bindString(18, value.getNickname());
                    }
                    stmt.bindLong(19, (long) (value.isReSend() ? 1 : 0));
                    // progress is written through bindDouble, but every finder reads it back with
                    // getFloat, so the value returned always has float precision, whatever was
                    // stored.
                    stmt.bindDouble(20, value.getProgress());
                    // coin, diamond and msgcoin are bound as longs but read back with getInt, so
                    // only values within int range survive a write and a read unchanged.
                    stmt.bindLong(21, value.getCoin());
                    stmt.bindLong(22, value.getDiamond());
                    stmt.bindLong(23, value.getMsgcoin());

                    // A non-null attachment always puts numbers into positions 25 to 28, 31 and 38
                    // to 40, because those use bindLong. That makes the round trip exact. The
                    // finders build an attachment unless all seventeen attachment columns are
                    // NULL, so a stored attachment, even one with every string null, comes back as
                    // an object, and a missing one comes back as null.
                    FileAttachment file = value.getAttachment();
                    if (file != null) {

                        // path is the first attachment column, position 24. A null path is stored
                        // as NULL but does not by itself make the attachment read back as null,
                        // since the numeric columns after it hold values.
                        if (file.getPath() == null) {
                            stmt.bindNull(24);
                        } else {
                            stmt.bindString(24, file.getPath());
                        }

                        // duration and size are read back with getLong; attachstate, width and
                        // height with getInt, so those three keep their value only within int
                        // range.
                        stmt.bindLong(25, file.getDuration());
                        stmt.bindLong(26, file.getAttachstate());
                        stmt.bindLong(27, file.getWidth());
                        stmt.bindLong(28, file.getHeight());

                        // roomid is the column findByUuid compares its argument with, so a Message
                        // can be found that way only if its attachment carries a non-null roomid.
                        if (file.getRoomid() == null) {
                            stmt.bindNull(29);
                        } else {
                            stmt.bindString(29, file.getRoomid());
                        }

                        // thumbnail is the column findByKeyword matches exactly. A null thumbnail
                        // here can never be found by that method, because a comparison with NULL
                        // is never true.
                        if (file.getThumbnail() == null) {
                            stmt.bindNull(30);
                        } else {
                            stmt.bindString(30, file.getThumbnail());
                        }

                        stmt.bindLong(31, file.getSize());

                        if (file.getMd5() == null) {
                            stmt.bindNull(32);
                        } else {
                            stmt.bindString(32, file.getMd5());
                        }

                        // url is the column findByContent matches. Like thumbnail and roomid, it
                        // exists only on the attachment, so a Message without an attachment stores
                        // NULL here and cannot be found through it.
                        if (file.getUrl() == null) {
                            stmt.bindNull(33);
                        } else {
                            stmt.bindString(33, file.getUrl());
                        }

                        if (file.getDisplayName() == null) {
                            stmt.bindNull(34);
                        } else {
                            stmt.bindString(34, file.getDisplayName());
                        }

                        if (file.getExtension() == null) {
                            stmt.bindNull(35);
                        } else {
                            stmt.bindString(35, file.getExtension());
                        }

                        if (file.getRoomURL() == null) {
                            stmt.bindNull(36);
                        } else {
                            stmt.bindString(36, file.getRoomURL());
                        }

                        // keypair is the column findByMsgid searches. A Message inserted without
                        // an attachment, or with a null keypair, stores NULL here and that lookup
                        // can never return it.
                        if (file.getKeypair() == null) {
                            stmt.bindNull(37);
                        } else {
                            stmt.bindString(37, file.getKeypair());
                        }

                        // sdkVersion and meVersion are bound as longs and cameraOff as 1 or 0. The
                        // finders undo this with getLong and getInt != 0.
                        stmt.bindLong(38, file.getSdkVersion());
                        stmt.bindLong(39, file.getMeVersion());
                        stmt.bindLong(40, (long) (file.isCameraOff() ? 1 : 0));

                    } else {
                        // With no attachment, all seventeen positions from 24 to 40 are bound to
                        // NULL explicitly. A row written this way passes the all-NULL test in
                        // every finder, so the Message comes back with a null attachment, the same
                        // as it went in.
                        stmt.bindNull(24);
                        stmt.bindNull(25);
                        stmt.bindNull(26);
                        stmt.bindNull(27);
                        stmt.bindNull(28);
                        stmt.bindNull(29);
                        stmt.bindNull(30);
                        stmt.bindNull(31);
                        stmt.bindNull(32);
                        stmt.bindNull(33);
                        stmt.bindNull(34);
                        stmt.bindNull(35);
                        stmt.bindNull(36);
                        stmt.bindNull(37);
                        stmt.bindNull(38);
                        stmt.bindNull(39);
                        stmt.bindNull(40);
                    }
                }
            };
            // Deleting needs only the id. bind fills the single placeholder from getId, so two
            // Message objects with the same id delete the same row and every other field is
            // ignored. An id with no matching row deletes nothing and raises no error.
            this.__deletionAdapterOfMessage = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<Message>(__db) {
                @Override
                public String createQuery() {
                    return "DELETE FROM `message` WHERE `id` = ?";
                }

                // Reads only getId. A Message still carrying id 0 removes a row only if that row
                // really stores 0 in its id column.
                @Override
                public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Message value) {
                    stmt.bindLong(1, value.getId());
                }
            };
            // Uses the same forty columns in the same order as the insert, plus a forty-first
            // placeholder for the WHERE clause. That one takes the id again to pick the row.
            this.__updateAdapterOfMessage = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<Message>(__db) {
                @Override
                public String createQuery() {
                    // Unlike the insert, the id here has no nullif, so SET id = ? writes the bound
                    // id as it is. Because the WHERE clause uses the same value, a matched row
                    // keeps its id. OR ABORT turns a constraint conflict into an exception that
                    // stops this statement.
                    return "UPDATE OR ABORT `message` SET `id` = ?,`msgid` = ?,`direct` = ?,`endDirect` = ?,`sessiontype` = ?,`msgtype` = ?,`content` = ?,`timestamp` = ?,`time` = ?,`isRead` = ?,`hidden` = ?,`state` = ?,`snap` = ?,`friendId` = ?,`meId` = ?,`avtar` = ?,`signature` = ?,`nickname` = ?,`isReSend` = ?,`progress` = ?,`coin` = ?,`diamond` = ?,`msgcoin` = ?,`path` = ?,`duration` = ?,`attachstate` = ?,`width` = ?,`height` = ?,`roomid` = ?,`thumbnail` = ?,`size` = ?,`md5` = ?,`url` = ?,`displayName` = ?,`extension` = ?,`roomURL` = ?,`keypair` = ?,`sdkVersion` = ?,`meVersion` = ?,`cameraOff` = ? WHERE `id` = ?";
                }

                @Override
                public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Message value) {
                    // Positions 1 to 40 repeat the insert adapter's bindings exactly. A change to
                    // one bind method has to be copied to the other, or inserts and updates will
                    // store the same Message differently.
                    stmt.bindLong(1, value.getId());
                    stmt.bindLong(2, value.getMsgid());
                    stmt.bindLong(3, value.getDirect());
                    stmt.bindLong(4, value.getEndDirect());
                    stmt.bindLong(5, value.getSessiontype());
                    stmt.bindLong(6, value.getMsgtype());
                    if (value.getContent() == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindString(7, value.getContent());
                    }
                    stmt.bindLong(8, value.getTimestamp());
                    stmt.bindLong(9, value.getTime());
                    stmt.bindLong(10, value.getIsRead());
                    stmt.bindLong(11, (long) (value.isHidden() ? 1 : 0));
                    stmt.bindLong(12, value.getState());
                    stmt.bindLong(13, value.getSnap());
                    stmt.bindLong(14, value.getFriendId());
                    stmt.bindLong(15, value.getMeId());
                    if (value.getAvtar() == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindString(16, value.getAvtar());
                    }
                    if (value.getSignature() == null) {
                        stmt.bindNull(17);
                    } else {
                        stmt.bindString(17, value.getSignature());
                    }
                    if (value.getNickname() == null) {
                        stmt.bindNull(18);
                    } else {
                        stmt.bindString(18, value.getNickname());
                    }
                    stmt.bindLong(19, (long) (value.isReSend() ? 1 : 0));
                    stmt.bindDouble(20, value.getProgress());
                    stmt.bindLong(21, value.getCoin());
                    stmt.bindLong(22, value.getDiamond());
                    stmt.bindLong(23, value.getMsgcoin());

                    // A null attachment here clears all seventeen attachment columns of the
                    // existing row. The else branch binds NULL to each of them rather than leaving
                    // them out of the SET list, so the stored attachment is erased, not kept.
                    FileAttachment file = value.getAttachment();
                    if (file != null) {

                        if (file.getPath() == null) {
                            stmt.bindNull(24);
                        } else {
                            stmt.bindString(24, file.getPath());
                        }

                        // A non-null attachment always overwrites these numeric columns with
                        // numbers, so after such an update the row always reads back with a
                        // non-null attachment, even if every string in it was null.
                        stmt.bindLong(25, file.getDuration());
                        stmt.bindLong(26, file.getAttachstate());
                        stmt.bindLong(27, file.getWidth());
                        stmt.bindLong(28, file.getHeight());

                        if (file.getRoomid() == null) {
                            stmt.bindNull(29);
                        } else {
                            stmt.bindString(29, file.getRoomid());
                        }

                        if (file.getThumbnail() == null) {
                            stmt.bindNull(30);
                        } else {
                            stmt.bindString(30, file.getThumbnail());
                        }

                        stmt.bindLong(31, file.getSize());

                        if (file.getMd5() == null) {
                            stmt.bindNull(32);
                        } else {
                            stmt.bindString(32, file.getMd5());
                        }

                        if (file.getUrl() == null) {
                            stmt.bindNull(33);
                        } else {
                            stmt.bindString(33, file.getUrl());
                        }

                        if (file.getDisplayName() == null) {
                            stmt.bindNull(34);
                        } else {
                            stmt.bindString(34, file.getDisplayName());
                        }

                        if (file.getExtension() == null) {
                            stmt.bindNull(35);
                        } else {
                            stmt.bindString(35, file.getExtension());
                        }

                        if (file.getRoomURL() == null) {
                            stmt.bindNull(36);
                        } else {
                            stmt.bindString(36, file.getRoomURL());
                        }

                        if (file.getKeypair() == null) {
                            stmt.bindNull(37);
                        } else {
                            stmt.bindString(37, file.getKeypair());
                        }

                        stmt.bindLong(38, file.getSdkVersion());
                        stmt.bindLong(39, file.getMeVersion());
                        stmt.bindLong(40, (long) (file.isCameraOff() ? 1 : 0));

                    } else {
                        // Mirrors the insert's null branch. After this, every finder rebuilds the
                        // row with a null attachment.
                        stmt.bindNull(24);
                        stmt.bindNull(25);
                        stmt.bindNull(26);
                        stmt.bindNull(27);
                        stmt.bindNull(28);
                        stmt.bindNull(29);
                        stmt.bindNull(30);
                        stmt.bindNull(31);
                        stmt.bindNull(32);
                        stmt.bindNull(33);
                        stmt.bindNull(34);
                        stmt.bindNull(35);
                        stmt.bindNull(36);
                        stmt.bindNull(37);
                        stmt.bindNull(38);
                        stmt.bindNull(39);
                        stmt.bindNull(40);
                    }

                    // Position 41 is the WHERE id = ? value. With getId 15 the statement updates
                    // only the row whose id is 15; if no such row exists nothing changes and no
                    // exception is raised, so update never creates a row.
                    stmt.bindLong(41, value.getId());
                }
            };
            // Has no bind arguments, so the holder can hand out the same compiled statement on
            // each clearAll call without building the SQL again.
            this.__preparedStmtOfDeleteAll = new android.arch.persistence.room.SharedSQLiteStatement(__db) {
                @Override
                public String createQuery() {
                    return "DELETE FROM message";
                }
            };
        }

        /**
         * Writes every passed Message through the insert adapter inside one __db.beginTransaction() / __db.endTransaction()
         * bracket. setTransactionSuccessful() is reached only when the adapter call returns without throwing, while endTransaction()
         * runs on every path. An exception part way through the varargs therefore skips setTransactionSuccessful() for
         * the whole batch, not just for the failing element.
         */
        @Override
        public void insert(Message... objects) {
            // beginTransaction() is called before the try so that endTransaction() in the finally runs only after beginTransaction() has
            // returned. If beginTransaction() itself throws, endTransaction() is not called.
            this.__db.beginTransaction();
            // Elements are inserted in array order through one reused statement. With three
            // Messages where the second hits a conflict, the first has already been written, and
            // it is rolled back together with the rest when endTransaction runs.
            try {
                // An empty array inserts nothing. The transaction is still marked successful and
                // ends with no change to the table.
                this.__insertionAdapterOfMessage.insert(objects);
                // Reached only after every element has been written. It marks the transaction so
                // that endTransaction commits instead of rolling back.
                this.__db.setTransactionSuccessful();
            } finally {
                // The finally makes endTransaction() run on every path, whether setTransactionSuccessful() was reached or not.
                this.__db.endTransaction();
            }
        }

        /**
         * Deletes each passed Message by its id inside the same beginTransaction() / setTransactionSuccessful() / endTransaction() bracket as insert.
         * setTransactionSuccessful() runs only if every delete returned normally.
         */
        @Override
        public void delete(Message... objects) {
            this.__db.beginTransaction();
            // handleMultiple binds each element's id in turn and runs the DELETE once per element.
            // An id with no row is skipped silently, so the same Message listed twice in one call
            // does no harm. The count of deleted rows it returns is not used here.
            try {
                this.__deletionAdapterOfMessage.handleMultiple(objects);
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }

        }

        /**
         * Removes only the rows whose id equals the id of some element in the list; rows not
         * represented there stay. clearAll is the method that empties the table. An empty list
         * deletes nothing and the transaction commits with no change, and if any deletion throws,
         * none of the list's deletions are kept.
         */
        @Override
        public void deleteAll(List<Message> objects) {
            this.__db.beginTransaction();
            try {
                // Uses the Iterable form of handleMultiple, walking the list in its iteration
                // order with the same id-only binding as delete.
                this.__deletionAdapterOfMessage.handleMultiple(objects);
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }

        }

        /**
         * Rewrites every column of the row whose id matches each passed Message, inside the same
         * beginTransaction() / setTransactionSuccessful() / endTransaction() bracket. Fields left unset on the object overwrite the stored values,
         * because all forty columns are bound.
         */
        @Override
        public void update(Message... objects) {
            this.__db.beginTransaction();
            try {
                // Each element issues one UPDATE matched on its id. An element whose id has no row
                // updates nothing and does not throw. A conflict on any element throws, and the
                // updates already applied for earlier elements in this call are discarded with the
                // transaction.
                this.__updateAdapterOfMessage.handleMultiple(objects);
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }

        }

        /**
         * Removes every row in the table: the statement has no WHERE clause. It runs in the same
         * beginTransaction() / setTransactionSuccessful() / endTransaction() bracket as the other writes.
         */
        @Override
        public void clearAll() {
            // The statement is taken from the holder before beginTransaction() and outside the try. If acquire()
            // throws, neither endTransaction() nor the hand-back below runs. Once the statement is held, the
            // finally returns it on every path, including when the delete itself throws.
            android.arch.persistence.db.SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteAll.acquire();
            this.__db.beginTransaction();
            try {
                // executeUpdateDelete returns how many rows were removed, and that number is not
                // used. On an empty table it removes zero rows and the call still commits.
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
                // The statement is handed back only after endTransaction(), so it stays with this call for the
                // whole beginTransaction() to endTransaction() bracket.
                this.__preparedStmtOfDeleteAll.release(stmt);
            }

        }

        /**
         * Returns the row whose id equals the argument as a Message, or null when no row matches.
         * Only moveToFirst is used, so any further matching rows would be ignored. The query
         * holder is sized for exactly one argument, which position 1 fills.
         */
        @Override
        public Message findById(long id) {
            Message _result = null;
            // acquire takes a query holder sized for one bind argument. The finally releases it,
            // so it must not be used after this method returns.
            android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * FROM message WHERE id=?", 1);
            int _argIndex = 1;
            _statement.bindLong(_argIndex, id);
            // Runs the query through __db outside any transaction this class opens. The cursor it
            // returns is closed in the finally even when a column lookup throws.
            Cursor _cursor = this.__db.query(_statement);
            try {
                // All forty indexes are resolved once, before any row is read.
                // getColumnIndexOrThrow throws if a name is not in the result, so a renamed column
                // fails here instead of filling a field from the wrong column.
                int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
                int _cursorIndexOfDirect = _cursor.getColumnIndexOrThrow("direct");
                int _cursorIndexOfEndDirect = _cursor.getColumnIndexOrThrow("endDirect");
                int _cursorIndexOfSessiontype = _cursor.getColumnIndexOrThrow("sessiontype");
                int _cursorIndexOfMsgtype = _cursor.getColumnIndexOrThrow("msgtype");
                int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                int _cursorIndexOfHidden = _cursor.getColumnIndexOrThrow("hidden");
                int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                int _cursorIndexOfSnap = _cursor.getColumnIndexOrThrow("snap");
                int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
                int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
                int _cursorIndexOfAvtar = _cursor.getColumnIndexOrThrow("avtar");
                int _cursorIndexOfSignature = _cursor.getColumnIndexOrThrow("signature");
                int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
                int _cursorIndexOfIsReSend = _cursor.getColumnIndexOrThrow("isReSend");
                int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                int _cursorIndexOfCoin = _cursor.getColumnIndexOrThrow("coin");
                int _cursorIndexOfDiamond = _cursor.getColumnIndexOrThrow("diamond");
                int _cursorIndexOfMsgcoin = _cursor.getColumnIndexOrThrow("msgcoin");
                int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
                int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                int _cursorIndexOfAttachstate = _cursor.getColumnIndexOrThrow("attachstate");
                int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
                int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
                int _cursorIndexOfRoomid = _cursor.getColumnIndexOrThrow("roomid");
                int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
                int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
                int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
                int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("displayName");
                int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
                int _cursorIndexOfRoomURL = _cursor.getColumnIndexOrThrow("roomURL");
                int _cursorIndexOfKeypair = _cursor.getColumnIndexOrThrow("keypair");
                int _cursorIndexOfSdkVersion = _cursor.getColumnIndexOrThrow("sdkVersion");
                int _cursorIndexOfMeVersion = _cursor.getColumnIndexOrThrow("meVersion");
                int _cursorIndexOfCameraOff = _cursor.getColumnIndexOrThrow("cameraOff");
                // moveToFirst returns false on an empty result, leaving _result null; otherwise
                // only the first row is turned into a Message.
                if (_cursor.moveToFirst()) {
                    final com.zaldenor.sqlite.bean.FileAttachment _tmpAttachment;
                    // the attachment stays null when all of its columns are null
                    if (!(_cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfAttachstate) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfRoomid) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfExtension) && _cursor.isNull(_cursorIndexOfRoomURL) && _cursor.isNull(_cursorIndexOfKeypair) && _cursor.isNull(_cursorIndexOfSdkVersion) && _cursor.isNull(_cursorIndexOfMeVersion) && _cursor.isNull(_cursorIndexOfCameraOff))) {
                        // Entered when at least one attachment column holds a value. For example,
                        // a row written with an attachment whose path and url are null still has a
                        // non-null duration, so it lands here, and path and url come back null.
                        _tmpAttachment = new com.zaldenor.sqlite.bean.FileAttachment();
                        _tmpAttachment.setPath(_cursor.getString(_cursorIndexOfPath));
                        _tmpAttachment.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                        _tmpAttachment.setAttachstate(_cursor.getInt(_cursorIndexOfAttachstate));
                        _tmpAttachment.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                        _tmpAttachment.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                        _tmpAttachment.setRoomid(_cursor.getString(_cursorIndexOfRoomid));
                        _tmpAttachment.setThumbnail(_cursor.getString(_cursorIndexOfThumbnail));
                        _tmpAttachment.setSize(_cursor.getLong(_cursorIndexOfSize));
                        _tmpAttachment.setMd5(_cursor.getString(_cursorIndexOfMd5));
                        _tmpAttachment.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        _tmpAttachment.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                        _tmpAttachment.setExtension(_cursor.getString(_cursorIndexOfExtension));
                        _tmpAttachment.setRoomURL(_cursor.getString(_cursorIndexOfRoomURL));
                        _tmpAttachment.setKeypair(_cursor.getString(_cursorIndexOfKeypair));
                        _tmpAttachment.setSdkVersion(_cursor.getLong(_cursorIndexOfSdkVersion));
                        _tmpAttachment.setMeVersion(_cursor.getLong(_cursorIndexOfMeVersion));
                        // cameraOff was written as 1 or 0 and is compared with 0, so 1 gives true
                        // and 0 gives false.
                        _tmpAttachment.setCameraOff(_cursor.getInt(_cursorIndexOfCameraOff) != 0);
                    } else {
                        _tmpAttachment = null;
                    }
                    // The single-row finders build the attachment first and the Message second,
                    // while the list finders do the reverse. The order has no effect, because each
                    // setter reads only its own column.
                    _result = new Message();
                    // id is read as long, the same type the delete and update adapters bind when
                    // they match a row, so a Message returned here can be passed straight back to
                    // those methods.
                    _result.setId(_cursor.getLong(_cursorIndexOfId));
                    _result.setMsgid(_cursor.getLong(_cursorIndexOfMsgid));
                    _result.setDirect(_cursor.getInt(_cursorIndexOfDirect));
                    _result.setEndDirect(_cursor.getInt(_cursorIndexOfEndDirect));
                    _result.setSessiontype(_cursor.getInt(_cursorIndexOfSessiontype));
                    _result.setMsgtype(_cursor.getInt(_cursorIndexOfMsgtype));
                    _result.setContent(_cursor.getString(_cursorIndexOfContent));
                    _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                    _result.setTime(_cursor.getLong(_cursorIndexOfTime));
                    _result.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
                    _result.setHidden(_cursor.getInt(_cursorIndexOfHidden) != 0);
                    _result.setState(_cursor.getInt(_cursorIndexOfState));
                    _result.setSnap(_cursor.getInt(_cursorIndexOfSnap));
                    _result.setFriendId(_cursor.getLong(_cursorIndexOfFriendId));
                    _result.setMeId(_cursor.getLong(_cursorIndexOfMeId));
                    _result.setAvtar(_cursor.getString(_cursorIndexOfAvtar));
                    _result.setSignature(_cursor.getString(_cursorIndexOfSignature));
                    _result.setNickname(_cursor.getString(_cursorIndexOfNickname));
                    _result.setReSend(_cursor.getInt(_cursorIndexOfIsReSend) != 0);
                    // Read with getFloat although it was written with bindDouble, so the returned
                    // progress has float precision.
                    _result.setProgress(_cursor.getFloat(_cursorIndexOfProgress));
                    _result.setCoin(_cursor.getInt(_cursorIndexOfCoin));
                    _result.setDiamond(_cursor.getInt(_cursorIndexOfDiamond));
                    _result.setMsgcoin(_cursor.getInt(_cursorIndexOfMsgcoin));
                    // May pass null, which is how a Message that was inserted without an
                    // attachment is rebuilt.
                    _result.setAttachment(_tmpAttachment);
                }
            } finally {
                // This runs on every path, including an exception from a column lookup. The cursor
                // is closed before the statement's release() is called.
                _cursor.close();
                _statement.release();
            }
            // By this point the finally has closed the cursor. The Message holds only values
            // already read from it, so it stays usable after the cursor is gone.
            return _result;
        }

        /**
         * Looks up by the msgid column, not by id: the argument fills WHERE msgid=? and the first
         * matching row is converted as in findById. When several rows share a msgid, the SQL has
         * no ORDER BY, so which of them comes first is not fixed by the query. Returns null when
         * none match.
         */
        @Override
        public Message findByRowId(long msgid) {
            Message _result = null;
            android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * FROM message WHERE msgid=?", 1);
            int _argIndex = 1;
            // msgid is bound as long, the type the insert adapter uses for that column, so a value
            // read back from a stored Message finds its row again.
            _statement.bindLong(_argIndex, msgid);
            Cursor _cursor = this.__db.query(_statement);
            try {
                int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
                int _cursorIndexOfDirect = _cursor.getColumnIndexOrThrow("direct");
                int _cursorIndexOfEndDirect = _cursor.getColumnIndexOrThrow("endDirect");
                int _cursorIndexOfSessiontype = _cursor.getColumnIndexOrThrow("sessiontype");
                int _cursorIndexOfMsgtype = _cursor.getColumnIndexOrThrow("msgtype");
                int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                int _cursorIndexOfHidden = _cursor.getColumnIndexOrThrow("hidden");
                int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                int _cursorIndexOfSnap = _cursor.getColumnIndexOrThrow("snap");
                int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
                int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
                int _cursorIndexOfAvtar = _cursor.getColumnIndexOrThrow("avtar");
                int _cursorIndexOfSignature = _cursor.getColumnIndexOrThrow("signature");
                int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
                int _cursorIndexOfIsReSend = _cursor.getColumnIndexOrThrow("isReSend");
                int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                int _cursorIndexOfCoin = _cursor.getColumnIndexOrThrow("coin");
                int _cursorIndexOfDiamond = _cursor.getColumnIndexOrThrow("diamond");
                int _cursorIndexOfMsgcoin = _cursor.getColumnIndexOrThrow("msgcoin");
                int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
                int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                int _cursorIndexOfAttachstate = _cursor.getColumnIndexOrThrow("attachstate");
                int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
                int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
                int _cursorIndexOfRoomid = _cursor.getColumnIndexOrThrow("roomid");
                int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
                int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
                int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
                int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("displayName");
                int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
                int _cursorIndexOfRoomURL = _cursor.getColumnIndexOrThrow("roomURL");
                int _cursorIndexOfKeypair = _cursor.getColumnIndexOrThrow("keypair");
                int _cursorIndexOfSdkVersion = _cursor.getColumnIndexOrThrow("sdkVersion");
                int _cursorIndexOfMeVersion = _cursor.getColumnIndexOrThrow("meVersion");
                int _cursorIndexOfCameraOff = _cursor.getColumnIndexOrThrow("cameraOff");
                // Only the first row is read, and any other row with the same msgid is never
                // visited.
                if (_cursor.moveToFirst()) {
                    final com.zaldenor.sqlite.bean.FileAttachment _tmpAttachment;
                    // The same all-NULL test as in findById. A row inserted without an attachment
                    // has NULL in all seventeen columns and gets a null attachment.
                    if (!(_cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfAttachstate) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfRoomid) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfExtension) && _cursor.isNull(_cursorIndexOfRoomURL) && _cursor.isNull(_cursorIndexOfKeypair) && _cursor.isNull(_cursorIndexOfSdkVersion) && _cursor.isNull(_cursorIndexOfMeVersion) && _cursor.isNull(_cursorIndexOfCameraOff))) {
                        _tmpAttachment = new com.zaldenor.sqlite.bean.FileAttachment();
                        _tmpAttachment.setPath(_cursor.getString(_cursorIndexOfPath));
                        _tmpAttachment.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                        _tmpAttachment.setAttachstate(_cursor.getInt(_cursorIndexOfAttachstate));
                        _tmpAttachment.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                        _tmpAttachment.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                        _tmpAttachment.setRoomid(_cursor.getString(_cursorIndexOfRoomid));
                        _tmpAttachment.setThumbnail(_cursor.getString(_cursorIndexOfThumbnail));
                        _tmpAttachment.setSize(_cursor.getLong(_cursorIndexOfSize));
                        _tmpAttachment.setMd5(_cursor.getString(_cursorIndexOfMd5));
                        _tmpAttachment.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        _tmpAttachment.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                        _tmpAttachment.setExtension(_cursor.getString(_cursorIndexOfExtension));
                        _tmpAttachment.setRoomURL(_cursor.getString(_cursorIndexOfRoomURL));
                        _tmpAttachment.setKeypair(_cursor.getString(_cursorIndexOfKeypair));
                        _tmpAttachment.setSdkVersion(_cursor.getLong(_cursorIndexOfSdkVersion));
                        _tmpAttachment.setMeVersion(_cursor.getLong(_cursorIndexOfMeVersion));
                        _tmpAttachment.setCameraOff(_cursor.getInt(_cursorIndexOfCameraOff) != 0);
                    } else {
                        _tmpAttachment = null;
                    }
                    _result = new Message();
                    _result.setId(_cursor.getLong(_cursorIndexOfId));
                    _result.setMsgid(_cursor.getLong(_cursorIndexOfMsgid));
                    _result.setDirect(_cursor.getInt(_cursorIndexOfDirect));
                    _result.setEndDirect(_cursor.getInt(_cursorIndexOfEndDirect));
                    _result.setSessiontype(_cursor.getInt(_cursorIndexOfSessiontype));
                    _result.setMsgtype(_cursor.getInt(_cursorIndexOfMsgtype));
                    _result.setContent(_cursor.getString(_cursorIndexOfContent));
                    _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                    _result.setTime(_cursor.getLong(_cursorIndexOfTime));
                    _result.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
                    _result.setHidden(_cursor.getInt(_cursorIndexOfHidden) != 0);
                    _result.setState(_cursor.getInt(_cursorIndexOfState));
                    _result.setSnap(_cursor.getInt(_cursorIndexOfSnap));
                    _result.setFriendId(_cursor.getLong(_cursorIndexOfFriendId));
                    _result.setMeId(_cursor.getLong(_cursorIndexOfMeId));
                    _result.setAvtar(_cursor.getString(_cursorIndexOfAvtar));
                    _result.setSignature(_cursor.getString(_cursorIndexOfSignature));
                    _result.setNickname(_cursor.getString(_cursorIndexOfNickname));
                    _result.setReSend(_cursor.getInt(_cursorIndexOfIsReSend) != 0);
                    _result.setProgress(_cursor.getFloat(_cursorIndexOfProgress));
                    _result.setCoin(_cursor.getInt(_cursorIndexOfCoin));
                    _result.setDiamond(_cursor.getInt(_cursorIndexOfDiamond));
                    _result.setMsgcoin(_cursor.getInt(_cursorIndexOfMsgcoin));
                    // Attached last, after every Message field has been copied from the first row.
                    _result.setAttachment(_tmpAttachment);
                }
            } finally {
                // Runs before the return below, on the normal path and when a column lookup throws
                // alike.
                _cursor.close();
                _statement.release();
            }
            return _result;
        }

        /**
         * Returns every row whose thumbnail column equals the argument exactly, with no pattern
         * matching. A null argument is bound as NULL, and since thumbnail=NULL is never true in
         * SQL, that call returns an empty list, not the rows that lack a thumbnail.
         */
        @Override
        public List<Message> findByKeyword(String keyword) {
            android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * FROM message WHERE thumbnail=?", 1);
            int _argIndex = 1;
            // A null keyword takes the bindNull branch; any other value is bound as text and
            // compared character for character.
            if (keyword == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, keyword);
            }
            Cursor _cursor = this.__db.query(_statement);
            try {
                // Indexes are looked up once, before the loop, and reused for every row, so the
                // cost of the lookup does not grow with the number of rows.
                int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
                int _cursorIndexOfDirect = _cursor.getColumnIndexOrThrow("direct");
                int _cursorIndexOfEndDirect = _cursor.getColumnIndexOrThrow("endDirect");
                int _cursorIndexOfSessiontype = _cursor.getColumnIndexOrThrow("sessiontype");
                int _cursorIndexOfMsgtype = _cursor.getColumnIndexOrThrow("msgtype");
                int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                int _cursorIndexOfHidden = _cursor.getColumnIndexOrThrow("hidden");
                int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                int _cursorIndexOfSnap = _cursor.getColumnIndexOrThrow("snap");
                int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
                int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
                int _cursorIndexOfAvtar = _cursor.getColumnIndexOrThrow("avtar");
                int _cursorIndexOfSignature = _cursor.getColumnIndexOrThrow("signature");
                int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
                int _cursorIndexOfIsReSend = _cursor.getColumnIndexOrThrow("isReSend");
                int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                int _cursorIndexOfCoin = _cursor.getColumnIndexOrThrow("coin");
                int _cursorIndexOfDiamond = _cursor.getColumnIndexOrThrow("diamond");
                int _cursorIndexOfMsgcoin = _cursor.getColumnIndexOrThrow("msgcoin");
                int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
                int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                int _cursorIndexOfAttachstate = _cursor.getColumnIndexOrThrow("attachstate");
                int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
                int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
                int _cursorIndexOfRoomid = _cursor.getColumnIndexOrThrow("roomid");
                int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
                int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
                int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
                int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("displayName");
                int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
                int _cursorIndexOfRoomURL = _cursor.getColumnIndexOrThrow("roomURL");
                int _cursorIndexOfKeypair = _cursor.getColumnIndexOrThrow("keypair");
                int _cursorIndexOfSdkVersion = _cursor.getColumnIndexOrThrow("sdkVersion");
                int _cursorIndexOfMeVersion = _cursor.getColumnIndexOrThrow("meVersion");
                int _cursorIndexOfCameraOff = _cursor.getColumnIndexOrThrow("cameraOff");
                // Sized from getCount, so the list does not grow while rows are added. With no
                // match getCount is 0 and the method returns an empty list, never null.
                List<Message> _result = new ArrayList<>(_cursor.getCount());
                // The cursor starts before the first row, so moveToNext visits each row once. The
                // query has no ORDER BY, so the order of the list is whatever SQLite returns.
                while (_cursor.moveToNext()) {
                    final Message _item;
                    final Message _tmpMessage;
                    // A new Message per row, so no two entries in the list are the same object.
                    _tmpMessage = new Message();
                    _tmpMessage.setId(_cursor.getLong(_cursorIndexOfId));
                    _tmpMessage.setMsgid(_cursor.getLong(_cursorIndexOfMsgid));
                    _tmpMessage.setDirect(_cursor.getInt(_cursorIndexOfDirect));
                    _tmpMessage.setEndDirect(_cursor.getInt(_cursorIndexOfEndDirect));
                    _tmpMessage.setSessiontype(_cursor.getInt(_cursorIndexOfSessiontype));
                    _tmpMessage.setMsgtype(_cursor.getInt(_cursorIndexOfMsgtype));
                    _tmpMessage.setContent(_cursor.getString(_cursorIndexOfContent));
                    _tmpMessage.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                    _tmpMessage.setTime(_cursor.getLong(_cursorIndexOfTime));
                    _tmpMessage.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
                    _tmpMessage.setHidden(_cursor.getInt(_cursorIndexOfHidden) != 0);
                    _tmpMessage.setState(_cursor.getInt(_cursorIndexOfState));
                    _tmpMessage.setSnap(_cursor.getInt(_cursorIndexOfSnap));
                    _tmpMessage.setFriendId(_cursor.getLong(_cursorIndexOfFriendId));
                    _tmpMessage.setMeId(_cursor.getLong(_cursorIndexOfMeId));
                    _tmpMessage.setAvtar(_cursor.getString(_cursorIndexOfAvtar));
                    _tmpMessage.setSignature(_cursor.getString(_cursorIndexOfSignature));
                    _tmpMessage.setNickname(_cursor.getString(_cursorIndexOfNickname));
                    _tmpMessage.setReSend(_cursor.getInt(_cursorIndexOfIsReSend) != 0);
                    _tmpMessage.setProgress(_cursor.getFloat(_cursorIndexOfProgress));
                    _tmpMessage.setCoin(_cursor.getInt(_cursorIndexOfCoin));
                    _tmpMessage.setDiamond(_cursor.getInt(_cursorIndexOfDiamond));
                    _tmpMessage.setMsgcoin(_cursor.getInt(_cursorIndexOfMsgcoin));
                    final com.zaldenor.sqlite.bean.FileAttachment _tmpAttachment;
                    // Evaluated per row: one row can give an attachment and the next null,
                    // depending only on its own seventeen columns. Rows found here matched a
                    // non-null thumbnail, so this test passes for every one of them.
                    if (!(_cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfAttachstate) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfRoomid) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfExtension) && _cursor.isNull(_cursorIndexOfRoomURL) && _cursor.isNull(_cursorIndexOfKeypair) && _cursor.isNull(_cursorIndexOfSdkVersion) && _cursor.isNull(_cursorIndexOfMeVersion) && _cursor.isNull(_cursorIndexOfCameraOff))) {
                        _tmpAttachment = new com.zaldenor.sqlite.bean.FileAttachment();
                        _tmpAttachment.setPath(_cursor.getString(_cursorIndexOfPath));
                        _tmpAttachment.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                        _tmpAttachment.setAttachstate(_cursor.getInt(_cursorIndexOfAttachstate));
                        _tmpAttachment.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                        _tmpAttachment.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                        _tmpAttachment.setRoomid(_cursor.getString(_cursorIndexOfRoomid));
                        _tmpAttachment.setThumbnail(_cursor.getString(_cursorIndexOfThumbnail));
                        _tmpAttachment.setSize(_cursor.getLong(_cursorIndexOfSize));
                        _tmpAttachment.setMd5(_cursor.getString(_cursorIndexOfMd5));
                        _tmpAttachment.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        _tmpAttachment.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                        _tmpAttachment.setExtension(_cursor.getString(_cursorIndexOfExtension));
                        _tmpAttachment.setRoomURL(_cursor.getString(_cursorIndexOfRoomURL));
                        _tmpAttachment.setKeypair(_cursor.getString(_cursorIndexOfKeypair));
                        _tmpAttachment.setSdkVersion(_cursor.getLong(_cursorIndexOfSdkVersion));
                        _tmpAttachment.setMeVersion(_cursor.getLong(_cursorIndexOfMeVersion));
                        _tmpAttachment.setCameraOff(_cursor.getInt(_cursorIndexOfCameraOff) != 0);
                    } else {
                        _tmpAttachment = null;
                    }
                    _tmpMessage.setAttachment(_tmpAttachment);
                    _item = _tmpMessage;
                    _result.add(_item);
                }
                // Returned from inside the try; the finally still closes the cursor and releases
                // the holder before the caller receives the list.
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        }

        /**
         * Matches the keypair column, not msgid: the String argument fills WHERE keypair=?.
         * Returns the first matching row, or null when none matches or the argument is null, since
         * keypair=NULL is never true. keypair is an attachment column, so a Message stored without
         * an attachment can never be found this way.
         */
        @Override
        public Message findByMsgid(String keyPair) {
            Message _result = null;
            android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * FROM message WHERE keypair=?", 1);
            int _argIndex = 1;
            if (keyPair == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, keyPair);
            }
            // A single-argument query again; the holder sized for one argument is released in the
            // finally.
            Cursor _cursor = this.__db.query(_statement);
            try {
                int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
                int _cursorIndexOfDirect = _cursor.getColumnIndexOrThrow("direct");
                int _cursorIndexOfEndDirect = _cursor.getColumnIndexOrThrow("endDirect");
                int _cursorIndexOfSessiontype = _cursor.getColumnIndexOrThrow("sessiontype");
                int _cursorIndexOfMsgtype = _cursor.getColumnIndexOrThrow("msgtype");
                int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                int _cursorIndexOfHidden = _cursor.getColumnIndexOrThrow("hidden");
                int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                int _cursorIndexOfSnap = _cursor.getColumnIndexOrThrow("snap");
                int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
                int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
                int _cursorIndexOfAvtar = _cursor.getColumnIndexOrThrow("avtar");
                int _cursorIndexOfSignature = _cursor.getColumnIndexOrThrow("signature");
                int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
                int _cursorIndexOfIsReSend = _cursor.getColumnIndexOrThrow("isReSend");
                int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                int _cursorIndexOfCoin = _cursor.getColumnIndexOrThrow("coin");
                int _cursorIndexOfDiamond = _cursor.getColumnIndexOrThrow("diamond");
                int _cursorIndexOfMsgcoin = _cursor.getColumnIndexOrThrow("msgcoin");
                int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
                int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                int _cursorIndexOfAttachstate = _cursor.getColumnIndexOrThrow("attachstate");
                int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
                int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
                int _cursorIndexOfRoomid = _cursor.getColumnIndexOrThrow("roomid");
                int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
                int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
                int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
                int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("displayName");
                int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
                int _cursorIndexOfRoomURL = _cursor.getColumnIndexOrThrow("roomURL");
                int _cursorIndexOfKeypair = _cursor.getColumnIndexOrThrow("keypair");
                int _cursorIndexOfSdkVersion = _cursor.getColumnIndexOrThrow("sdkVersion");
                int _cursorIndexOfMeVersion = _cursor.getColumnIndexOrThrow("meVersion");
                int _cursorIndexOfCameraOff = _cursor.getColumnIndexOrThrow("cameraOff");
                // If several rows share one keypair, only the first one returned is converted, and
                // the SQL fixes no order among them.
                if (_cursor.moveToFirst()) {
                    final com.zaldenor.sqlite.bean.FileAttachment _tmpAttachment;
                    // The row was found by keypair=?, so its keypair column is not NULL. This test
                    // therefore always passes here, and the returned Message always has an
                    // attachment.
                    if (!(_cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfAttachstate) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfRoomid) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfExtension) && _cursor.isNull(_cursorIndexOfRoomURL) && _cursor.isNull(_cursorIndexOfKeypair) && _cursor.isNull(_cursorIndexOfSdkVersion) && _cursor.isNull(_cursorIndexOfMeVersion) && _cursor.isNull(_cursorIndexOfCameraOff))) {
                        _tmpAttachment = new com.zaldenor.sqlite.bean.FileAttachment();
                        _tmpAttachment.setPath(_cursor.getString(_cursorIndexOfPath));
                        _tmpAttachment.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                        _tmpAttachment.setAttachstate(_cursor.getInt(_cursorIndexOfAttachstate));
                        _tmpAttachment.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                        _tmpAttachment.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                        _tmpAttachment.setRoomid(_cursor.getString(_cursorIndexOfRoomid));
                        _tmpAttachment.setThumbnail(_cursor.getString(_cursorIndexOfThumbnail));
                        _tmpAttachment.setSize(_cursor.getLong(_cursorIndexOfSize));
                        _tmpAttachment.setMd5(_cursor.getString(_cursorIndexOfMd5));
                        _tmpAttachment.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        _tmpAttachment.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                        _tmpAttachment.setExtension(_cursor.getString(_cursorIndexOfExtension));
                        _tmpAttachment.setRoomURL(_cursor.getString(_cursorIndexOfRoomURL));
                        // The searched value reappears on the found Message's attachment, not on
                        // the Message itself.
                        _tmpAttachment.setKeypair(_cursor.getString(_cursorIndexOfKeypair));
                        _tmpAttachment.setSdkVersion(_cursor.getLong(_cursorIndexOfSdkVersion));
                        _tmpAttachment.setMeVersion(_cursor.getLong(_cursorIndexOfMeVersion));
                        _tmpAttachment.setCameraOff(_cursor.getInt(_cursorIndexOfCameraOff) != 0);
                    } else {
                        _tmpAttachment = null;
                    }
                    _result = new Message();
                    _result.setId(_cursor.getLong(_cursorIndexOfId));
                    _result.setMsgid(_cursor.getLong(_cursorIndexOfMsgid));
                    _result.setDirect(_cursor.getInt(_cursorIndexOfDirect));
                    _result.setEndDirect(_cursor.getInt(_cursorIndexOfEndDirect));
                    _result.setSessiontype(_cursor.getInt(_cursorIndexOfSessiontype));
                    _result.setMsgtype(_cursor.getInt(_cursorIndexOfMsgtype));
                    _result.setContent(_cursor.getString(_cursorIndexOfContent));
                    _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                    _result.setTime(_cursor.getLong(_cursorIndexOfTime));
                    _result.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
                    _result.setHidden(_cursor.getInt(_cursorIndexOfHidden) != 0);
                    _result.setState(_cursor.getInt(_cursorIndexOfState));
                    _result.setSnap(_cursor.getInt(_cursorIndexOfSnap));
                    _result.setFriendId(_cursor.getLong(_cursorIndexOfFriendId));
                    _result.setMeId(_cursor.getLong(_cursorIndexOfMeId));
                    _result.setAvtar(_cursor.getString(_cursorIndexOfAvtar));
                    _result.setSignature(_cursor.getString(_cursorIndexOfSignature));
                    _result.setNickname(_cursor.getString(_cursorIndexOfNickname));
                    _result.setReSend(_cursor.getInt(_cursorIndexOfIsReSend) != 0);
                    _result.setProgress(_cursor.getFloat(_cursorIndexOfProgress));
                    _result.setCoin(_cursor.getInt(_cursorIndexOfCoin));
                    _result.setDiamond(_cursor.getInt(_cursorIndexOfDiamond));
                    _result.setMsgcoin(_cursor.getInt(_cursorIndexOfMsgcoin));
                    _result.setAttachment(_tmpAttachment);
                }
            } finally {
                _cursor.close();
                _statement.release();
            }
            return _result;
        }

        /**
         * Matches the roomid column against the argument. roomid is an attachment column, so only
         * Messages stored with an attachment and a non-null roomid can be returned. A null
         * argument yields null, because roomid=NULL matches nothing, and only the first matching
         * row is converted.
         */
        @Override
        public Message findByUuid(String uuid) {
            Message _result = null;
            android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * FROM message WHERE roomid=?", 1);
            int _argIndex = 1;
            if (uuid == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, uuid);
            }
            // The cursor may hold several rows when roomid values repeat; moveToFirst below reads
            // just one of them.
            Cursor _cursor = this.__db.query(_statement);
            try {
                int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
                int _cursorIndexOfDirect = _cursor.getColumnIndexOrThrow("direct");
                int _cursorIndexOfEndDirect = _cursor.getColumnIndexOrThrow("endDirect");
                int _cursorIndexOfSessiontype = _cursor.getColumnIndexOrThrow("sessiontype");
                int _cursorIndexOfMsgtype = _cursor.getColumnIndexOrThrow("msgtype");
                int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                int _cursorIndexOfHidden = _cursor.getColumnIndexOrThrow("hidden");
                int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                int _cursorIndexOfSnap = _cursor.getColumnIndexOrThrow("snap");
                int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
                int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
                int _cursorIndexOfAvtar = _cursor.getColumnIndexOrThrow("avtar");
                int _cursorIndexOfSignature = _cursor.getColumnIndexOrThrow("signature");
                int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
                int _cursorIndexOfIsReSend = _cursor.getColumnIndexOrThrow("isReSend");
                int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                int _cursorIndexOfCoin = _cursor.getColumnIndexOrThrow("coin");
                int _cursorIndexOfDiamond = _cursor.getColumnIndexOrThrow("diamond");
                int _cursorIndexOfMsgcoin = _cursor.getColumnIndexOrThrow("msgcoin");
                int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
                int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                int _cursorIndexOfAttachstate = _cursor.getColumnIndexOrThrow("attachstate");
                int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
                int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
                int _cursorIndexOfRoomid = _cursor.getColumnIndexOrThrow("roomid");
                int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
                int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
                int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
                int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("displayName");
                int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
                int _cursorIndexOfRoomURL = _cursor.getColumnIndexOrThrow("roomURL");
                int _cursorIndexOfKeypair = _cursor.getColumnIndexOrThrow("keypair");
                int _cursorIndexOfSdkVersion = _cursor.getColumnIndexOrThrow("sdkVersion");
                int _cursorIndexOfMeVersion = _cursor.getColumnIndexOrThrow("meVersion");
                int _cursorIndexOfCameraOff = _cursor.getColumnIndexOrThrow("cameraOff");
                if (_cursor.moveToFirst()) {
                    final com.zaldenor.sqlite.bean.FileAttachment _tmpAttachment;
                    // The row was found by roomid=?, so its roomid column is not NULL. This test
                    // always passes here, and the returned Message always carries an attachment.
                    if (!(_cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfAttachstate) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfRoomid) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfExtension) && _cursor.isNull(_cursorIndexOfRoomURL) && _cursor.isNull(_cursorIndexOfKeypair) && _cursor.isNull(_cursorIndexOfSdkVersion) && _cursor.isNull(_cursorIndexOfMeVersion) && _cursor.isNull(_cursorIndexOfCameraOff))) {
                        _tmpAttachment = new com.zaldenor.sqlite.bean.FileAttachment();
                        _tmpAttachment.setPath(_cursor.getString(_cursorIndexOfPath));
                        _tmpAttachment.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                        _tmpAttachment.setAttachstate(_cursor.getInt(_cursorIndexOfAttachstate));
                        _tmpAttachment.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                        _tmpAttachment.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                        _tmpAttachment.setRoomid(_cursor.getString(_cursorIndexOfRoomid));
                        _tmpAttachment.setThumbnail(_cursor.getString(_cursorIndexOfThumbnail));
                        _tmpAttachment.setSize(_cursor.getLong(_cursorIndexOfSize));
                        _tmpAttachment.setMd5(_cursor.getString(_cursorIndexOfMd5));
                        _tmpAttachment.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        _tmpAttachment.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                        _tmpAttachment.setExtension(_cursor.getString(_cursorIndexOfExtension));
                        _tmpAttachment.setRoomURL(_cursor.getString(_cursorIndexOfRoomURL));
                        _tmpAttachment.setKeypair(_cursor.getString(_cursorIndexOfKeypair));
                        _tmpAttachment.setSdkVersion(_cursor.getLong(_cursorIndexOfSdkVersion));
                        _tmpAttachment.setMeVersion(_cursor.getLong(_cursorIndexOfMeVersion));
                        _tmpAttachment.setCameraOff(_cursor.getInt(_cursorIndexOfCameraOff) != 0);
                    } else {
                        _tmpAttachment = null;
                    }
                    // The Message fields come from the same row as the attachment just built, so
                    // both describe one stored message.
                    _result = new Message();
                    _result.setId(_cursor.getLong(_cursorIndexOfId));
                    _result.setMsgid(_cursor.getLong(_cursorIndexOfMsgid));
                    _result.setDirect(_cursor.getInt(_cursorIndexOfDirect));
                    _result.setEndDirect(_cursor.getInt(_cursorIndexOfEndDirect));
                    _result.setSessiontype(_cursor.getInt(_cursorIndexOfSessiontype));
                    _result.setMsgtype(_cursor.getInt(_cursorIndexOfMsgtype));
                    _result.setContent(_cursor.getString(_cursorIndexOfContent));
                    _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                    _result.setTime(_cursor.getLong(_cursorIndexOfTime));
                    _result.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
                    _result.setHidden(_cursor.getInt(_cursorIndexOfHidden) != 0);
                    _result.setState(_cursor.getInt(_cursorIndexOfState));
                    _result.setSnap(_cursor.getInt(_cursorIndexOfSnap));
                    _result.setFriendId(_cursor.getLong(_cursorIndexOfFriendId));
                    _result.setMeId(_cursor.getLong(_cursorIndexOfMeId));
                    _result.setAvtar(_cursor.getString(_cursorIndexOfAvtar));
                    _result.setSignature(_cursor.getString(_cursorIndexOfSignature));
                    _result.setNickname(_cursor.getString(_cursorIndexOfNickname));
                    _result.setReSend(_cursor.getInt(_cursorIndexOfIsReSend) != 0);
                    _result.setProgress(_cursor.getFloat(_cursorIndexOfProgress));
                    _result.setCoin(_cursor.getInt(_cursorIndexOfCoin));
                    _result.setDiamond(_cursor.getInt(_cursorIndexOfDiamond));
                    _result.setMsgcoin(_cursor.getInt(_cursorIndexOfMsgcoin));
                    _result.setAttachment(_tmpAttachment);
                }
            } finally {
                _cursor.close();
                _statement.release();
            }
            return _result;
        }

        /**
         * Returns every row whose url column equals the argument; the content column plays no part
         * in the match. A null argument matches nothing and gives an empty list. Because url is an
         * attachment column, every Message in the result has a non-null attachment.
         */
        @Override
        public List<Message> findByContent(String keyword) {
            android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * FROM message WHERE url=?", 1);
            int _argIndex = 1;
            if (keyword == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, keyword);
            }
            // The query is not ordered, so the list follows SQLite's own row order.
            Cursor _cursor = this.__db.query(_statement);
            try {
                int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
                int _cursorIndexOfDirect = _cursor.getColumnIndexOrThrow("direct");
                int _cursorIndexOfEndDirect = _cursor.getColumnIndexOrThrow("endDirect");
                int _cursorIndexOfSessiontype = _cursor.getColumnIndexOrThrow("sessiontype");
                int _cursorIndexOfMsgtype = _cursor.getColumnIndexOrThrow("msgtype");
                int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                int _cursorIndexOfHidden = _cursor.getColumnIndexOrThrow("hidden");
                int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                int _cursorIndexOfSnap = _cursor.getColumnIndexOrThrow("snap");
                int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
                int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
                int _cursorIndexOfAvtar = _cursor.getColumnIndexOrThrow("avtar");
                int _cursorIndexOfSignature = _cursor.getColumnIndexOrThrow("signature");
                int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
                int _cursorIndexOfIsReSend = _cursor.getColumnIndexOrThrow("isReSend");
                int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                int _cursorIndexOfCoin = _cursor.getColumnIndexOrThrow("coin");
                int _cursorIndexOfDiamond = _cursor.getColumnIndexOrThrow("diamond");
                int _cursorIndexOfMsgcoin = _cursor.getColumnIndexOrThrow("msgcoin");
                int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
                int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                int _cursorIndexOfAttachstate = _cursor.getColumnIndexOrThrow("attachstate");
                int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
                int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
                int _cursorIndexOfRoomid = _cursor.getColumnIndexOrThrow("roomid");
                int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
                int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
                int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
                int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("displayName");
                int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
                int _cursorIndexOfRoomURL = _cursor.getColumnIndexOrThrow("roomURL");
                int _cursorIndexOfKeypair = _cursor.getColumnIndexOrThrow("keypair");
                int _cursorIndexOfSdkVersion = _cursor.getColumnIndexOrThrow("sdkVersion");
                int _cursorIndexOfMeVersion = _cursor.getColumnIndexOrThrow("meVersion");
                int _cursorIndexOfCameraOff = _cursor.getColumnIndexOrThrow("cameraOff");
                // Presized from getCount like the other list finders; with no match the result is
                // an empty list, not null.
                List<Message> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final Message _item;
                    final Message _tmpMessage;
                    _tmpMessage = new Message();
                    _tmpMessage.setId(_cursor.getLong(_cursorIndexOfId));
                    _tmpMessage.setMsgid(_cursor.getLong(_cursorIndexOfMsgid));
                    _tmpMessage.setDirect(_cursor.getInt(_cursorIndexOfDirect));
                    _tmpMessage.setEndDirect(_cursor.getInt(_cursorIndexOfEndDirect));
                    _tmpMessage.setSessiontype(_cursor.getInt(_cursorIndexOfSessiontype));
                    _tmpMessage.setMsgtype(_cursor.getInt(_cursorIndexOfMsgtype));
                    _tmpMessage.setContent(_cursor.getString(_cursorIndexOfContent));
                    _tmpMessage.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                    _tmpMessage.setTime(_cursor.getLong(_cursorIndexOfTime));
                    _tmpMessage.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
                    _tmpMessage.setHidden(_cursor.getInt(_cursorIndexOfHidden) != 0);
                    _tmpMessage.setState(_cursor.getInt(_cursorIndexOfState));
                    _tmpMessage.setSnap(_cursor.getInt(_cursorIndexOfSnap));
                    _tmpMessage.setFriendId(_cursor.getLong(_cursorIndexOfFriendId));
                    _tmpMessage.setMeId(_cursor.getLong(_cursorIndexOfMeId));
                    _tmpMessage.setAvtar(_cursor.getString(_cursorIndexOfAvtar));
                    _tmpMessage.setSignature(_cursor.getString(_cursorIndexOfSignature));
                    _tmpMessage.setNickname(_cursor.getString(_cursorIndexOfNickname));
                    _tmpMessage.setReSend(_cursor.getInt(_cursorIndexOfIsReSend) != 0);
                    _tmpMessage.setProgress(_cursor.getFloat(_cursorIndexOfProgress));
                    _tmpMessage.setCoin(_cursor.getInt(_cursorIndexOfCoin));
                    _tmpMessage.setDiamond(_cursor.getInt(_cursorIndexOfDiamond));
                    _tmpMessage.setMsgcoin(_cursor.getInt(_cursorIndexOfMsgcoin));
                    final com.zaldenor.sqlite.bean.FileAttachment _tmpAttachment;
                    // Always true for the rows found here, since each matched a non-null url.
                    if (!(_cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfAttachstate) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfRoomid) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfExtension) && _cursor.isNull(_cursorIndexOfRoomURL) && _cursor.isNull(_cursorIndexOfKeypair) && _cursor.isNull(_cursorIndexOfSdkVersion) && _cursor.isNull(_cursorIndexOfMeVersion) && _cursor.isNull(_cursorIndexOfCameraOff))) {
                        _tmpAttachment = new com.zaldenor.sqlite.bean.FileAttachment();
                        _tmpAttachment.setPath(_cursor.getString(_cursorIndexOfPath));
                        _tmpAttachment.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                        _tmpAttachment.setAttachstate(_cursor.getInt(_cursorIndexOfAttachstate));
                        _tmpAttachment.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                        _tmpAttachment.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                        _tmpAttachment.setRoomid(_cursor.getString(_cursorIndexOfRoomid));
                        _tmpAttachment.setThumbnail(_cursor.getString(_cursorIndexOfThumbnail));
                        _tmpAttachment.setSize(_cursor.getLong(_cursorIndexOfSize));
                        _tmpAttachment.setMd5(_cursor.getString(_cursorIndexOfMd5));
                        _tmpAttachment.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        _tmpAttachment.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                        _tmpAttachment.setExtension(_cursor.getString(_cursorIndexOfExtension));
                        _tmpAttachment.setRoomURL(_cursor.getString(_cursorIndexOfRoomURL));
                        _tmpAttachment.setKeypair(_cursor.getString(_cursorIndexOfKeypair));
                        _tmpAttachment.setSdkVersion(_cursor.getLong(_cursorIndexOfSdkVersion));
                        _tmpAttachment.setMeVersion(_cursor.getLong(_cursorIndexOfMeVersion));
                        _tmpAttachment.setCameraOff(_cursor.getInt(_cursorIndexOfCameraOff) != 0);
                    } else {
                        _tmpAttachment = null;
                    }
                    _tmpMessage.setAttachment(_tmpAttachment);
                    _item = _tmpMessage;
                    _result.add(_item);
                }
                // The list is complete before it is returned; nothing reads the cursor after the
                // finally closes it.
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        }

        /**
         * Returns the Message with the highest id among rows whose meId equals the argument, or
         * null if there are none. Because order by id desc with LIMIT 1 picks the row in SQL, the
         * choice is fixed even with several matches: with matching ids 4, 9 and 12, the row with
         * id 12 is returned.
         */
        @Override
        public Message findByLocalId(long localId) {
            Message _result = null;
            android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * FROM message WHERE meId=?  order by id desc LIMIT 1", 1);
            int _argIndex = 1;
            // localId fills the only placeholder and is compared with the meId column.
            _statement.bindLong(_argIndex, localId);
            Cursor _cursor = this.__db.query(_statement);
            try {
                int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
                int _cursorIndexOfDirect = _cursor.getColumnIndexOrThrow("direct");
                int _cursorIndexOfEndDirect = _cursor.getColumnIndexOrThrow("endDirect");
                int _cursorIndexOfSessiontype = _cursor.getColumnIndexOrThrow("sessiontype");
                int _cursorIndexOfMsgtype = _cursor.getColumnIndexOrThrow("msgtype");
                int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                int _cursorIndexOfHidden = _cursor.getColumnIndexOrThrow("hidden");
                int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                int _cursorIndexOfSnap = _cursor.getColumnIndexOrThrow("snap");
                int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
                int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
                int _cursorIndexOfAvtar = _cursor.getColumnIndexOrThrow("avtar");
                int _cursorIndexOfSignature = _cursor.getColumnIndexOrThrow("signature");
                int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
                int _cursorIndexOfIsReSend = _cursor.getColumnIndexOrThrow("isReSend");
                int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                int _cursorIndexOfCoin = _cursor.getColumnIndexOrThrow("coin");
                int _cursorIndexOfDiamond = _cursor.getColumnIndexOrThrow("diamond");
                int _cursorIndexOfMsgcoin = _cursor.getColumnIndexOrThrow("msgcoin");
                int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
                int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                int _cursorIndexOfAttachstate = _cursor.getColumnIndexOrThrow("attachstate");
                int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
                int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
                int _cursorIndexOfRoomid = _cursor.getColumnIndexOrThrow("roomid");
                int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
                int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
                int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
                int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("displayName");
                int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
                int _cursorIndexOfRoomURL = _cursor.getColumnIndexOrThrow("roomURL");
                int _cursorIndexOfKeypair = _cursor.getColumnIndexOrThrow("keypair");
                int _cursorIndexOfSdkVersion = _cursor.getColumnIndexOrThrow("sdkVersion");
                int _cursorIndexOfMeVersion = _cursor.getColumnIndexOrThrow("meVersion");
                int _cursorIndexOfCameraOff = _cursor.getColumnIndexOrThrow("cameraOff");
                // LIMIT 1 leaves at most one row, so moveToFirst reads exactly the chosen row, or
                // returns false when no row has this meId.
                if (_cursor.moveToFirst()) {
                    final com.zaldenor.sqlite.bean.FileAttachment _tmpAttachment;
                    if (!(_cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfAttachstate) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfRoomid) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfExtension) && _cursor.isNull(_cursorIndexOfRoomURL) && _cursor.isNull(_cursorIndexOfKeypair) && _cursor.isNull(_cursorIndexOfSdkVersion) && _cursor.isNull(_cursorIndexOfMeVersion) && _cursor.isNull(_cursorIndexOfCameraOff))) {
                        _tmpAttachment = new com.zaldenor.sqlite.bean.FileAttachment();
                        _tmpAttachment.setPath(_cursor.getString(_cursorIndexOfPath));
                        _tmpAttachment.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                        _tmpAttachment.setAttachstate(_cursor.getInt(_cursorIndexOfAttachstate));
                        _tmpAttachment.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                        _tmpAttachment.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                        _tmpAttachment.setRoomid(_cursor.getString(_cursorIndexOfRoomid));
                        _tmpAttachment.setThumbnail(_cursor.getString(_cursorIndexOfThumbnail));
                        _tmpAttachment.setSize(_cursor.getLong(_cursorIndexOfSize));
                        _tmpAttachment.setMd5(_cursor.getString(_cursorIndexOfMd5));
                        _tmpAttachment.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        _tmpAttachment.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                        _tmpAttachment.setExtension(_cursor.getString(_cursorIndexOfExtension));
                        _tmpAttachment.setRoomURL(_cursor.getString(_cursorIndexOfRoomURL));
                        _tmpAttachment.setKeypair(_cursor.getString(_cursorIndexOfKeypair));
                        _tmpAttachment.setSdkVersion(_cursor.getLong(_cursorIndexOfSdkVersion));
                        _tmpAttachment.setMeVersion(_cursor.getLong(_cursorIndexOfMeVersion));
                        _tmpAttachment.setCameraOff(_cursor.getInt(_cursorIndexOfCameraOff) != 0);
                    } else {
                        _tmpAttachment = null;
                    }
                    // Filled from the single row that the ordering and limit selected.
                    _result = new Message();
                    _result.setId(_cursor.getLong(_cursorIndexOfId));
                    _result.setMsgid(_cursor.getLong(_cursorIndexOfMsgid));
                    _result.setDirect(_cursor.getInt(_cursorIndexOfDirect));
                    _result.setEndDirect(_cursor.getInt(_cursorIndexOfEndDirect));
                    _result.setSessiontype(_cursor.getInt(_cursorIndexOfSessiontype));
                    _result.setMsgtype(_cursor.getInt(_cursorIndexOfMsgtype));
                    _result.setContent(_cursor.getString(_cursorIndexOfContent));
                    _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                    _result.setTime(_cursor.getLong(_cursorIndexOfTime));
                    _result.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
                    _result.setHidden(_cursor.getInt(_cursorIndexOfHidden) != 0);
                    _result.setState(_cursor.getInt(_cursorIndexOfState));
                    _result.setSnap(_cursor.getInt(_cursorIndexOfSnap));
                    _result.setFriendId(_cursor.getLong(_cursorIndexOfFriendId));
                    _result.setMeId(_cursor.getLong(_cursorIndexOfMeId));
                    _result.setAvtar(_cursor.getString(_cursorIndexOfAvtar));
                    _result.setSignature(_cursor.getString(_cursorIndexOfSignature));
                    _result.setNickname(_cursor.getString(_cursorIndexOfNickname));
                    _result.setReSend(_cursor.getInt(_cursorIndexOfIsReSend) != 0);
                    _result.setProgress(_cursor.getFloat(_cursorIndexOfProgress));
                    _result.setCoin(_cursor.getInt(_cursorIndexOfCoin));
                    _result.setDiamond(_cursor.getInt(_cursorIndexOfDiamond));
                    _result.setMsgcoin(_cursor.getInt(_cursorIndexOfMsgcoin));
                    _result.setAttachment(_tmpAttachment);
                }
            } finally {
                _cursor.close();
                _statement.release();
            }
            // Null here means no row had the given meId.
            return _result;
        }

        /**
         * Returns the highest-id row whose friendId equals the first argument and whose msgtype
         * column equals the second, which is bound against msgtype. For example, friendId 8 and
         * state 3 against rows with ids 5 and 11, both with friendId 8 and msgtype 3, returns the
         * row with id 11. Returns null when nothing matches.
         */
        @Override
        public Message findByIdAndStatus(long friendId, int state) {
            Message _result = null;
            android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * FROM message WHERE (friendId=? AND msgtype=?)  order by id desc LIMIT 1", 2);
            // Two placeholders filled in SQL order: position 1 gets friendId and position 2 gets
            // the int, widened to long for bindLong.
            int _argIndex = 1;
            _statement.bindLong(_argIndex, friendId);
            _argIndex = 2;
            _statement.bindLong(_argIndex, state);
            Cursor _cursor = this.__db.query(_statement);
            try {
                int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
                int _cursorIndexOfDirect = _cursor.getColumnIndexOrThrow("direct");
                int _cursorIndexOfEndDirect = _cursor.getColumnIndexOrThrow("endDirect");
                int _cursorIndexOfSessiontype = _cursor.getColumnIndexOrThrow("sessiontype");
                int _cursorIndexOfMsgtype = _cursor.getColumnIndexOrThrow("msgtype");
                int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                int _cursorIndexOfHidden = _cursor.getColumnIndexOrThrow("hidden");
                int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                int _cursorIndexOfSnap = _cursor.getColumnIndexOrThrow("snap");
                int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
                int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
                int _cursorIndexOfAvtar = _cursor.getColumnIndexOrThrow("avtar");
                int _cursorIndexOfSignature = _cursor.getColumnIndexOrThrow("signature");
                int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
                int _cursorIndexOfIsReSend = _cursor.getColumnIndexOrThrow("isReSend");
                int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                int _cursorIndexOfCoin = _cursor.getColumnIndexOrThrow("coin");
                int _cursorIndexOfDiamond = _cursor.getColumnIndexOrThrow("diamond");
                int _cursorIndexOfMsgcoin = _cursor.getColumnIndexOrThrow("msgcoin");
                int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
                int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                int _cursorIndexOfAttachstate = _cursor.getColumnIndexOrThrow("attachstate");
                int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
                int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
                int _cursorIndexOfRoomid = _cursor.getColumnIndexOrThrow("roomid");
                int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
                int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
                int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
                int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("displayName");
                int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
                int _cursorIndexOfRoomURL = _cursor.getColumnIndexOrThrow("roomURL");
                int _cursorIndexOfKeypair = _cursor.getColumnIndexOrThrow("keypair");
                int _cursorIndexOfSdkVersion = _cursor.getColumnIndexOrThrow("sdkVersion");
                int _cursorIndexOfMeVersion = _cursor.getColumnIndexOrThrow("meVersion");
                int _cursorIndexOfCameraOff = _cursor.getColumnIndexOrThrow("cameraOff");
                // LIMIT 1 allows at most one row, so this reads the single highest-id match.
                if (_cursor.moveToFirst()) {
                    final com.zaldenor.sqlite.bean.FileAttachment _tmpAttachment;
                    if (!(_cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfAttachstate) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfRoomid) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfExtension) && _cursor.isNull(_cursorIndexOfRoomURL) && _cursor.isNull(_cursorIndexOfKeypair) && _cursor.isNull(_cursorIndexOfSdkVersion) && _cursor.isNull(_cursorIndexOfMeVersion) && _cursor.isNull(_cursorIndexOfCameraOff))) {
                        _tmpAttachment = new com.zaldenor.sqlite.bean.FileAttachment();
                        _tmpAttachment.setPath(_cursor.getString(_cursorIndexOfPath));
                        _tmpAttachment.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                        _tmpAttachment.setAttachstate(_cursor.getInt(_cursorIndexOfAttachstate));
                        _tmpAttachment.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                        _tmpAttachment.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                        _tmpAttachment.setRoomid(_cursor.getString(_cursorIndexOfRoomid));
                        _tmpAttachment.setThumbnail(_cursor.getString(_cursorIndexOfThumbnail));
                        _tmpAttachment.setSize(_cursor.getLong(_cursorIndexOfSize));
                        _tmpAttachment.setMd5(_cursor.getString(_cursorIndexOfMd5));
                        _tmpAttachment.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        _tmpAttachment.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                        _tmpAttachment.setExtension(_cursor.getString(_cursorIndexOfExtension));
                        _tmpAttachment.setRoomURL(_cursor.getString(_cursorIndexOfRoomURL));
                        _tmpAttachment.setKeypair(_cursor.getString(_cursorIndexOfKeypair));
                        _tmpAttachment.setSdkVersion(_cursor.getLong(_cursorIndexOfSdkVersion));
                        _tmpAttachment.setMeVersion(_cursor.getLong(_cursorIndexOfMeVersion));
                        _tmpAttachment.setCameraOff(_cursor.getInt(_cursorIndexOfCameraOff) != 0);
                    } else {
                        _tmpAttachment = null;
                    }
                    _result = new Message();
                    _result.setId(_cursor.getLong(_cursorIndexOfId));
                    _result.setMsgid(_cursor.getLong(_cursorIndexOfMsgid));
                    _result.setDirect(_cursor.getInt(_cursorIndexOfDirect));
                    _result.setEndDirect(_cursor.getInt(_cursorIndexOfEndDirect));
                    _result.setSessiontype(_cursor.getInt(_cursorIndexOfSessiontype));
                    _result.setMsgtype(_cursor.getInt(_cursorIndexOfMsgtype));
                    _result.setContent(_cursor.getString(_cursorIndexOfContent));
                    _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                    _result.setTime(_cursor.getLong(_cursorIndexOfTime));
                    _result.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
                    _result.setHidden(_cursor.getInt(_cursorIndexOfHidden) != 0);
                    _result.setState(_cursor.getInt(_cursorIndexOfState));
                    _result.setSnap(_cursor.getInt(_cursorIndexOfSnap));
                    _result.setFriendId(_cursor.getLong(_cursorIndexOfFriendId));
                    _result.setMeId(_cursor.getLong(_cursorIndexOfMeId));
                    _result.setAvtar(_cursor.getString(_cursorIndexOfAvtar));
                    _result.setSignature(_cursor.getString(_cursorIndexOfSignature));
                    _result.setNickname(_cursor.getString(_cursorIndexOfNickname));
                    _result.setReSend(_cursor.getInt(_cursorIndexOfIsReSend) != 0);
                    _result.setProgress(_cursor.getFloat(_cursorIndexOfProgress));
                    _result.setCoin(_cursor.getInt(_cursorIndexOfCoin));
                    _result.setDiamond(_cursor.getInt(_cursorIndexOfDiamond));
                    _result.setMsgcoin(_cursor.getInt(_cursorIndexOfMsgcoin));
                    _result.setAttachment(_tmpAttachment);
                }
            } finally {
                _cursor.close();
                _statement.release();
            }
            return _result;
        }

        /**
         * Builds its SQL at call time because the number of ids varies. meIds become the friendId
         * IN list and currentId fills the meId test after it. For meIds {7, 9} the text is SELECT
         * * FROM message WHERE (friendId IN (?,?) AND meId=?) with 7 at position 1, 9 at 2 and
         * currentId at 3. All matching rows are returned, with no ordering or limit.
         */
        @Override
        public List<Message> findByUserAndPeers(long currentId, long... meIds) {
            StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
            _stringBuilder.append("SELECT * FROM message WHERE (friendId IN (");
            // meIds.length sets both the number of placeholders and the position currentId lands
            // on, so both come from this one value.
            final int _inputSize = meIds.length;
            // one placeholder per id
            android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
            // After the placeholders the SQL closes the IN list and adds meId=?, the last
            // placeholder, which is why currentId is bound at position 1 + _inputSize.
            _stringBuilder.append(") AND meId=");
            _stringBuilder.append("?");
            _stringBuilder.append(") ");
            final String _sql = _stringBuilder.toString();
            // One argument per id plus one for currentId. With no ids the count is 1 and the text
            // reads IN (), which SQLite accepts and which matches no row, so the result is an
            // empty list.
            final int _argCount = 1 + _inputSize;
            final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, _argCount);
            int _argIndex = 1;
            // Ids are bound from position 1 upward in array order. A repeated id only adds a
            // duplicate entry to the IN list and does not return any row twice.
            for (long _item : meIds) {
                _statement.bindLong(_argIndex, _item);
                _argIndex++;
            }
            // Set explicitly rather than relying on the loop's final value; after n ids the loop
            // leaves _argIndex at n + 1, the same position.
            _argIndex = 1 + _inputSize;
            _statement.bindLong(_argIndex, currentId);
            // From here on the column mapping and finally-based cleanup are the same as in the
            // other list finders.
            final Cursor _cursor = __db.query(_statement);
            try {
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                final int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
                final int _cursorIndexOfDirect = _cursor.getColumnIndexOrThrow("direct");
                final int _cursorIndexOfEndDirect = _cursor.getColumnIndexOrThrow("endDirect");
                final int _cursorIndexOfSessiontype = _cursor.getColumnIndexOrThrow("sessiontype");
                final int _cursorIndexOfMsgtype = _cursor.getColumnIndexOrThrow("msgtype");
                final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                final int _cursorIndexOfHidden = _cursor.getColumnIndexOrThrow("hidden");
                final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                final int _cursorIndexOfSnap = _cursor.getColumnIndexOrThrow("snap");
                final int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
                final int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
                final int _cursorIndexOfAvtar = _cursor.getColumnIndexOrThrow("avtar");
                final int _cursorIndexOfSignature = _cursor.getColumnIndexOrThrow("signature");
                final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
                final int _cursorIndexOfIsReSend = _cursor.getColumnIndexOrThrow("isReSend");
                final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                final int _cursorIndexOfCoin = _cursor.getColumnIndexOrThrow("coin");
                final int _cursorIndexOfDiamond = _cursor.getColumnIndexOrThrow("diamond");
                final int _cursorIndexOfMsgcoin = _cursor.getColumnIndexOrThrow("msgcoin");
                final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
                final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                final int _cursorIndexOfAttachstate = _cursor.getColumnIndexOrThrow("attachstate");
                final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
                final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
                final int _cursorIndexOfRoomid = _cursor.getColumnIndexOrThrow("roomid");
                final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
                final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
                final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
                final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("displayName");
                final int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
                final int _cursorIndexOfRoomURL = _cursor.getColumnIndexOrThrow("roomURL");
                final int _cursorIndexOfKeypair = _cursor.getColumnIndexOrThrow("keypair");
                final int _cursorIndexOfSdkVersion = _cursor.getColumnIndexOrThrow("sdkVersion");
                final int _cursorIndexOfMeVersion = _cursor.getColumnIndexOrThrow("meVersion");
                final int _cursorIndexOfCameraOff = _cursor.getColumnIndexOrThrow("cameraOff");
                // Presized from the row count; an empty match gives an empty list.
                final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final Message _item_1;
                    final Message _tmpMessage;
                    _tmpMessage = new Message();
                    _tmpMessage.setId(_cursor.getLong(_cursorIndexOfId));
                    _tmpMessage.setMsgid(_cursor.getLong(_cursorIndexOfMsgid));
                    _tmpMessage.setDirect(_cursor.getInt(_cursorIndexOfDirect));
                    _tmpMessage.setEndDirect(_cursor.getInt(_cursorIndexOfEndDirect));
                    _tmpMessage.setSessiontype(_cursor.getInt(_cursorIndexOfSessiontype));
                    _tmpMessage.setMsgtype(_cursor.getInt(_cursorIndexOfMsgtype));
                    _tmpMessage.setContent(_cursor.getString(_cursorIndexOfContent));
                    _tmpMessage.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                    _tmpMessage.setTime(_cursor.getLong(_cursorIndexOfTime));
                    _tmpMessage.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
                    _tmpMessage.setHidden(_cursor.getInt(_cursorIndexOfHidden) != 0);
                    _tmpMessage.setState(_cursor.getInt(_cursorIndexOfState));
                    _tmpMessage.setSnap(_cursor.getInt(_cursorIndexOfSnap));
                    _tmpMessage.setFriendId(_cursor.getLong(_cursorIndexOfFriendId));
                    _tmpMessage.setMeId(_cursor.getLong(_cursorIndexOfMeId));
                    _tmpMessage.setAvtar(_cursor.getString(_cursorIndexOfAvtar));
                    _tmpMessage.setSignature(_cursor.getString(_cursorIndexOfSignature));
                    _tmpMessage.setNickname(_cursor.getString(_cursorIndexOfNickname));
                    _tmpMessage.setReSend(_cursor.getInt(_cursorIndexOfIsReSend) != 0);
                    _tmpMessage.setProgress(_cursor.getFloat(_cursorIndexOfProgress));
                    _tmpMessage.setCoin(_cursor.getInt(_cursorIndexOfCoin));
                    _tmpMessage.setDiamond(_cursor.getInt(_cursorIndexOfDiamond));
                    _tmpMessage.setMsgcoin(_cursor.getInt(_cursorIndexOfMsgcoin));
                    final FileAttachment _tmpAttachment;
                    // The same seventeen-column all-NULL test as in the other finders, written
                    // across several lines.
                    if (!(_cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfDuration)
                            && _cursor.isNull(_cursorIndexOfAttachstate) && _cursor.isNull(_cursorIndexOfWidth)
                            && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfRoomid)
                            && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfSize)
                            && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfUrl)
                            && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfExtension)
                            && _cursor.isNull(_cursorIndexOfRoomURL) && _cursor.isNull(_cursorIndexOfKeypair)
                            && _cursor.isNull(_cursorIndexOfSdkVersion) && _cursor.isNull(_cursorIndexOfMeVersion)
                            && _cursor.isNull(_cursorIndexOfCameraOff))) {
                        _tmpAttachment = new FileAttachment();
                        _tmpAttachment.setPath(_cursor.getString(_cursorIndexOfPath));
                        _tmpAttachment.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                        _tmpAttachment.setAttachstate(_cursor.getInt(_cursorIndexOfAttachstate));
                        _tmpAttachment.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                        _tmpAttachment.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                        _tmpAttachment.setRoomid(_cursor.getString(_cursorIndexOfRoomid));
                        _tmpAttachment.setThumbnail(_cursor.getString(_cursorIndexOfThumbnail));
                        _tmpAttachment.setSize(_cursor.getLong(_cursorIndexOfSize));
                        _tmpAttachment.setMd5(_cursor.getString(_cursorIndexOfMd5));
                        _tmpAttachment.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        _tmpAttachment.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                        _tmpAttachment.setExtension(_cursor.getString(_cursorIndexOfExtension));
                        _tmpAttachment.setRoomURL(_cursor.getString(_cursorIndexOfRoomURL));
                        _tmpAttachment.setKeypair(_cursor.getString(_cursorIndexOfKeypair));
                        _tmpAttachment.setSdkVersion(_cursor.getLong(_cursorIndexOfSdkVersion));
                        _tmpAttachment.setMeVersion(_cursor.getLong(_cursorIndexOfMeVersion));
                        _tmpAttachment.setCameraOff(_cursor.getInt(_cursorIndexOfCameraOff) != 0);
                    } else {
                        _tmpAttachment = null;
                    }
                    _tmpMessage.setAttachment(_tmpAttachment);
                    _item_1 = _tmpMessage;
                    _result.add(_item_1);
                }
                // Rows are in SQLite's own order, since this SQL has no ORDER BY.
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        }

        /**
         * Uses the same friendId IN list and meId test as findByUserAndPeers, but sorts by id from
         * highest to lowest and stops after limit rows. For meIds {7}, currentId 2 and limit 20,
         * the SQL ends in (friendId IN (?) AND meId=?) order by id desc LIMIT ? and 7, 2 and 20
         * are bound at positions 1, 2 and 3.
         */
        @Override
        public List<Message> findByTypeAndUser(int limit, long currentId, long... meIds) {
            StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
            _stringBuilder.append("SELECT * FROM message WHERE (friendId IN (");
            final int _inputSize = meIds.length;
            // one placeholder per id
            android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
            _stringBuilder.append(") AND meId=");
            _stringBuilder.append("?");
            // LIMIT takes a placeholder too, so limit is the last argument, after currentId. A
            // limit of 0 returns no rows; SQLite treats a negative limit as no upper bound.
            _stringBuilder.append(") order by id desc LIMIT ");
            _stringBuilder.append("?");
            final String _sql = _stringBuilder.toString();
            // Two fixed arguments, currentId and limit, plus one per id.
            final int _argCount = 2 + _inputSize;
            final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, _argCount);
            int _argIndex = 1;
            for (long _item : meIds) {
                _statement.bindLong(_argIndex, _item);
                _argIndex++;
            }
            // Positions are counted from _inputSize: with three ids currentId goes to position 4
            // and limit to 5.
            _argIndex = 1 + _inputSize;
            _statement.bindLong(_argIndex, currentId);
            _argIndex = 2 + _inputSize;
            _statement.bindLong(_argIndex, limit);
            final Cursor _cursor = __db.query(_statement);
            try {
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                final int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
                final int _cursorIndexOfDirect = _cursor.getColumnIndexOrThrow("direct");
                final int _cursorIndexOfEndDirect = _cursor.getColumnIndexOrThrow("endDirect");
                final int _cursorIndexOfSessiontype = _cursor.getColumnIndexOrThrow("sessiontype");
                final int _cursorIndexOfMsgtype = _cursor.getColumnIndexOrThrow("msgtype");
                final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                final int _cursorIndexOfHidden = _cursor.getColumnIndexOrThrow("hidden");
                final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                final int _cursorIndexOfSnap = _cursor.getColumnIndexOrThrow("snap");
                final int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
                final int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
                final int _cursorIndexOfAvtar = _cursor.getColumnIndexOrThrow("avtar");
                final int _cursorIndexOfSignature = _cursor.getColumnIndexOrThrow("signature");
                final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
                final int _cursorIndexOfIsReSend = _cursor.getColumnIndexOrThrow("isReSend");
                final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                final int _cursorIndexOfCoin = _cursor.getColumnIndexOrThrow("coin");
                final int _cursorIndexOfDiamond = _cursor.getColumnIndexOrThrow("diamond");
                final int _cursorIndexOfMsgcoin = _cursor.getColumnIndexOrThrow("msgcoin");
                final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
                final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                final int _cursorIndexOfAttachstate = _cursor.getColumnIndexOrThrow("attachstate");
                final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
                final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
                final int _cursorIndexOfRoomid = _cursor.getColumnIndexOrThrow("roomid");
                final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
                final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
                final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
                final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("displayName");
                final int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
                final int _cursorIndexOfRoomURL = _cursor.getColumnIndexOrThrow("roomURL");
                final int _cursorIndexOfKeypair = _cursor.getColumnIndexOrThrow("keypair");
                final int _cursorIndexOfSdkVersion = _cursor.getColumnIndexOrThrow("sdkVersion");
                final int _cursorIndexOfMeVersion = _cursor.getColumnIndexOrThrow("meVersion");
                final int _cursorIndexOfCameraOff = _cursor.getColumnIndexOrThrow("cameraOff");
                // Presized from getCount, which cannot exceed limit when limit is zero or more.
                final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
                // Rows arrive highest id first, and the list keeps that order.
                while (_cursor.moveToNext()) {
                    final Message _item_1;
                    final Message _tmpMessage;
                    _tmpMessage = new Message();
                    _tmpMessage.setId(_cursor.getLong(_cursorIndexOfId));
                    _tmpMessage.setMsgid(_cursor.getLong(_cursorIndexOfMsgid));
                    _tmpMessage.setDirect(_cursor.getInt(_cursorIndexOfDirect));
                    _tmpMessage.setEndDirect(_cursor.getInt(_cursorIndexOfEndDirect));
                    _tmpMessage.setSessiontype(_cursor.getInt(_cursorIndexOfSessiontype));
                    _tmpMessage.setMsgtype(_cursor.getInt(_cursorIndexOfMsgtype));
                    _tmpMessage.setContent(_cursor.getString(_cursorIndexOfContent));
                    _tmpMessage.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                    _tmpMessage.setTime(_cursor.getLong(_cursorIndexOfTime));
                    _tmpMessage.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
                    _tmpMessage.setHidden(_cursor.getInt(_cursorIndexOfHidden) != 0);
                    _tmpMessage.setState(_cursor.getInt(_cursorIndexOfState));
                    _tmpMessage.setSnap(_cursor.getInt(_cursorIndexOfSnap));
                    _tmpMessage.setFriendId(_cursor.getLong(_cursorIndexOfFriendId));
                    _tmpMessage.setMeId(_cursor.getLong(_cursorIndexOfMeId));
                    _tmpMessage.setAvtar(_cursor.getString(_cursorIndexOfAvtar));
                    _tmpMessage.setSignature(_cursor.getString(_cursorIndexOfSignature));
                    _tmpMessage.setNickname(_cursor.getString(_cursorIndexOfNickname));
                    _tmpMessage.setReSend(_cursor.getInt(_cursorIndexOfIsReSend) != 0);
                    _tmpMessage.setProgress(_cursor.getFloat(_cursorIndexOfProgress));
                    _tmpMessage.setCoin(_cursor.getInt(_cursorIndexOfCoin));
                    _tmpMessage.setDiamond(_cursor.getInt(_cursorIndexOfDiamond));
                    _tmpMessage.setMsgcoin(_cursor.getInt(_cursorIndexOfMsgcoin));
                    final FileAttachment _tmpAttachment;
                    if (!(_cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfDuration)
                            && _cursor.isNull(_cursorIndexOfAttachstate) && _cursor.isNull(_cursorIndexOfWidth)
                            && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfRoomid)
                            && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfSize)
                            && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfUrl)
                            && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfExtension)
                            && _cursor.isNull(_cursorIndexOfRoomURL) && _cursor.isNull(_cursorIndexOfKeypair)
                            && _cursor.isNull(_cursorIndexOfSdkVersion) && _cursor.isNull(_cursorIndexOfMeVersion)
                            && _cursor.isNull(_cursorIndexOfCameraOff))) {
                        _tmpAttachment = new FileAttachment();
                        _tmpAttachment.setPath(_cursor.getString(_cursorIndexOfPath));
                        _tmpAttachment.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                        _tmpAttachment.setAttachstate(_cursor.getInt(_cursorIndexOfAttachstate));
                        _tmpAttachment.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                        _tmpAttachment.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                        _tmpAttachment.setRoomid(_cursor.getString(_cursorIndexOfRoomid));
                        _tmpAttachment.setThumbnail(_cursor.getString(_cursorIndexOfThumbnail));
                        _tmpAttachment.setSize(_cursor.getLong(_cursorIndexOfSize));
                        _tmpAttachment.setMd5(_cursor.getString(_cursorIndexOfMd5));
                        _tmpAttachment.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        _tmpAttachment.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                        _tmpAttachment.setExtension(_cursor.getString(_cursorIndexOfExtension));
                        _tmpAttachment.setRoomURL(_cursor.getString(_cursorIndexOfRoomURL));
                        _tmpAttachment.setKeypair(_cursor.getString(_cursorIndexOfKeypair));
                        _tmpAttachment.setSdkVersion(_cursor.getLong(_cursorIndexOfSdkVersion));
                        _tmpAttachment.setMeVersion(_cursor.getLong(_cursorIndexOfMeVersion));
                        _tmpAttachment.setCameraOff(_cursor.getInt(_cursorIndexOfCameraOff) != 0);
                    } else {
                        _tmpAttachment = null;
                    }
                    _tmpMessage.setAttachment(_tmpAttachment);
                    _item_1 = _tmpMessage;
                    _result.add(_item_1);
                }
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        }

        /**
         * A paging form of findByTypeAndUser that adds id < lastSessionId, so each call returns up
         * to limit rows just below the given id, highest first. Example: matching ids 1 to 50,
         * lastSessionId 31 and limit 10 give ids 30 down to 21. Passing 21 next gives 20 down to
         * 11, and after id 1 the result is empty.
         */
        @Override
        public List<Message> findByTypeAndUsers(int limit, long lastSessionId, long currentId, long... meIds) {
            StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
            _stringBuilder.append("SELECT * FROM message WHERE (friendId IN (");
            final int _inputSize = meIds.length;
            // one placeholder per id
            android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
            _stringBuilder.append(") AND meId=");
            _stringBuilder.append("?");
            // The comparison is strict, so the row whose id equals lastSessionId is left out.
            // Passing the smallest id of the previous page therefore does not repeat it.
            _stringBuilder.append(" AND id<");
            _stringBuilder.append("?");
            _stringBuilder.append(") order by id desc LIMIT ");
            _stringBuilder.append("?");
            final String _sql = _stringBuilder.toString();
            // Three fixed arguments plus one per id; with two ids the count is 5.
            final int _argCount = 3 + _inputSize;
            final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, _argCount);
            int _argIndex = 1;
            for (long _item : meIds) {
                _statement.bindLong(_argIndex, _item);
                _argIndex++;
            }
            // The binds follow the order of the SQL: ids first, then currentId for meId,
            // lastSessionId for the id bound, and limit. With two ids these three land at
            // positions 3, 4 and 5.
            _argIndex = 1 + _inputSize;
            _statement.bindLong(_argIndex, currentId);
            _argIndex = 2 + _inputSize;
            _statement.bindLong(_argIndex, lastSessionId);
            _argIndex = 3 + _inputSize;
            _statement.bindLong(_argIndex, limit);
            final Cursor _cursor = __db.query(_statement);
            try {
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                final int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
                final int _cursorIndexOfDirect = _cursor.getColumnIndexOrThrow("direct");
                final int _cursorIndexOfEndDirect = _cursor.getColumnIndexOrThrow("endDirect");
                final int _cursorIndexOfSessiontype = _cursor.getColumnIndexOrThrow("sessiontype");
                final int _cursorIndexOfMsgtype = _cursor.getColumnIndexOrThrow("msgtype");
                final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                final int _cursorIndexOfHidden = _cursor.getColumnIndexOrThrow("hidden");
                final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                final int _cursorIndexOfSnap = _cursor.getColumnIndexOrThrow("snap");
                final int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
                final int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
                final int _cursorIndexOfAvtar = _cursor.getColumnIndexOrThrow("avtar");
                final int _cursorIndexOfSignature = _cursor.getColumnIndexOrThrow("signature");
                final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
                final int _cursorIndexOfIsReSend = _cursor.getColumnIndexOrThrow("isReSend");
                final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                final int _cursorIndexOfCoin = _cursor.getColumnIndexOrThrow("coin");
                final int _cursorIndexOfDiamond = _cursor.getColumnIndexOrThrow("diamond");
                final int _cursorIndexOfMsgcoin = _cursor.getColumnIndexOrThrow("msgcoin");
                final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
                final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                final int _cursorIndexOfAttachstate = _cursor.getColumnIndexOrThrow("attachstate");
                final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
                final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
                final int _cursorIndexOfRoomid = _cursor.getColumnIndexOrThrow("roomid");
                final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
                final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
                final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
                final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("displayName");
                final int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
                final int _cursorIndexOfRoomURL = _cursor.getColumnIndexOrThrow("roomURL");
                final int _cursorIndexOfKeypair = _cursor.getColumnIndexOrThrow("keypair");
                final int _cursorIndexOfSdkVersion = _cursor.getColumnIndexOrThrow("sdkVersion");
                final int _cursorIndexOfMeVersion = _cursor.getColumnIndexOrThrow("meVersion");
                final int _cursorIndexOfCameraOff = _cursor.getColumnIndexOrThrow("cameraOff");
                // Presized from the row count, which is at most limit when limit is not negative.
                final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
                // Rows come highest id first, each below lastSessionId, and the list keeps that
                // order for the caller's next page.
                while (_cursor.moveToNext()) {
                    final Message _item_1;
                    final Message _tmpMessage;
                    _tmpMessage = new Message();
                    _tmpMessage.setId(_cursor.getLong(_cursorIndexOfId));
                    _tmpMessage.setMsgid(_cursor.getLong(_cursorIndexOfMsgid));
                    _tmpMessage.setDirect(_cursor.getInt(_cursorIndexOfDirect));
                    _tmpMessage.setEndDirect(_cursor.getInt(_cursorIndexOfEndDirect));
                    _tmpMessage.setSessiontype(_cursor.getInt(_cursorIndexOfSessiontype));
                    _tmpMessage.setMsgtype(_cursor.getInt(_cursorIndexOfMsgtype));
                    _tmpMessage.setContent(_cursor.getString(_cursorIndexOfContent));
                    _tmpMessage.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                    _tmpMessage.setTime(_cursor.getLong(_cursorIndexOfTime));
                    _tmpMessage.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
                    _tmpMessage.setHidden(_cursor.getInt(_cursorIndexOfHidden) != 0);
                    _tmpMessage.setState(_cursor.getInt(_cursorIndexOfState));
                    _tmpMessage.setSnap(_cursor.getInt(_cursorIndexOfSnap));
                    _tmpMessage.setFriendId(_cursor.getLong(_cursorIndexOfFriendId));
                    _tmpMessage.setMeId(_cursor.getLong(_cursorIndexOfMeId));
                    _tmpMessage.setAvtar(_cursor.getString(_cursorIndexOfAvtar));
                    _tmpMessage.setSignature(_cursor.getString(_cursorIndexOfSignature));
                    _tmpMessage.setNickname(_cursor.getString(_cursorIndexOfNickname));
                    _tmpMessage.setReSend(_cursor.getInt(_cursorIndexOfIsReSend) != 0);
                    _tmpMessage.setProgress(_cursor.getFloat(_cursorIndexOfProgress));
                    _tmpMessage.setCoin(_cursor.getInt(_cursorIndexOfCoin));
                    _tmpMessage.setDiamond(_cursor.getInt(_cursorIndexOfDiamond));
                    _tmpMessage.setMsgcoin(_cursor.getInt(_cursorIndexOfMsgcoin));
                    final FileAttachment _tmpAttachment;
                    if (!(_cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfDuration)
                            && _cursor.isNull(_cursorIndexOfAttachstate) && _cursor.isNull(_cursorIndexOfWidth)
                            && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfRoomid)
                            && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfSize)
                            && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfUrl)
                            && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfExtension)
                            && _cursor.isNull(_cursorIndexOfRoomURL) && _cursor.isNull(_cursorIndexOfKeypair)
                            && _cursor.isNull(_cursorIndexOfSdkVersion) && _cursor.isNull(_cursorIndexOfMeVersion)
                            && _cursor.isNull(_cursorIndexOfCameraOff))) {
                        _tmpAttachment = new FileAttachment();
                        _tmpAttachment.setPath(_cursor.getString(_cursorIndexOfPath));
                        _tmpAttachment.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                        _tmpAttachment.setAttachstate(_cursor.getInt(_cursorIndexOfAttachstate));
                        _tmpAttachment.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                        _tmpAttachment.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                        _tmpAttachment.setRoomid(_cursor.getString(_cursorIndexOfRoomid));
                        _tmpAttachment.setThumbnail(_cursor.getString(_cursorIndexOfThumbnail));
                        _tmpAttachment.setSize(_cursor.getLong(_cursorIndexOfSize));
                        _tmpAttachment.setMd5(_cursor.getString(_cursorIndexOfMd5));
                        _tmpAttachment.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        _tmpAttachment.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                        _tmpAttachment.setExtension(_cursor.getString(_cursorIndexOfExtension));
                        _tmpAttachment.setRoomURL(_cursor.getString(_cursorIndexOfRoomURL));
                        _tmpAttachment.setKeypair(_cursor.getString(_cursorIndexOfKeypair));
                        _tmpAttachment.setSdkVersion(_cursor.getLong(_cursorIndexOfSdkVersion));
                        _tmpAttachment.setMeVersion(_cursor.getLong(_cursorIndexOfMeVersion));
                        _tmpAttachment.setCameraOff(_cursor.getInt(_cursorIndexOfCameraOff) != 0);
                    } else {
                        _tmpAttachment = null;
                    }
                    _tmpMessage.setAttachment(_tmpAttachment);
                    _item_1 = _tmpMessage;
                    _result.add(_item_1);
                }
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        }

        /**
         * Returns every row that matches both placeholders and whose isRead column equals the
         * literal 2 in the SQL. The rows are neither ordered nor limited, and no match gives an
         * empty list.
         */
        @Override
        public List<Message> findBetweenUsers(long meId, long friendId) {
            // isRead= 2 is fixed text in the SQL, not a placeholder, so _argCount stays 2 and only
            // the two id arguments are bound.
            final String _sql = "SELECT * FROM message WHERE (friendId=? AND meId=? AND isRead= 2)";
            final int _argCount = 2;
            final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, _argCount);
            int _argIndex = 1;
            _statement.bindLong(_argIndex, meId);
            _argIndex = 2;
            _statement.bindLong(_argIndex, friendId);
            final Cursor _cursor = __db.query(_statement);
            try {
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                final int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
                final int _cursorIndexOfDirect = _cursor.getColumnIndexOrThrow("direct");
                final int _cursorIndexOfEndDirect = _cursor.getColumnIndexOrThrow("endDirect");
                final int _cursorIndexOfSessiontype = _cursor.getColumnIndexOrThrow("sessiontype");
                final int _cursorIndexOfMsgtype = _cursor.getColumnIndexOrThrow("msgtype");
                final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                final int _cursorIndexOfHidden = _cursor.getColumnIndexOrThrow("hidden");
                final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                final int _cursorIndexOfSnap = _cursor.getColumnIndexOrThrow("snap");
                final int _cursorIndexOfFriendId = _cursor.getColumnIndexOrThrow("friendId");
                final int _cursorIndexOfMeId = _cursor.getColumnIndexOrThrow("meId");
                final int _cursorIndexOfAvtar = _cursor.getColumnIndexOrThrow("avtar");
                final int _cursorIndexOfSignature = _cursor.getColumnIndexOrThrow("signature");
                final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
                final int _cursorIndexOfIsReSend = _cursor.getColumnIndexOrThrow("isReSend");
                final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                final int _cursorIndexOfCoin = _cursor.getColumnIndexOrThrow("coin");
                final int _cursorIndexOfDiamond = _cursor.getColumnIndexOrThrow("diamond");
                final int _cursorIndexOfMsgcoin = _cursor.getColumnIndexOrThrow("msgcoin");
                final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
                final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                final int _cursorIndexOfAttachstate = _cursor.getColumnIndexOrThrow("attachstate");
                final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
                final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
                final int _cursorIndexOfRoomid = _cursor.getColumnIndexOrThrow("roomid");
                final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
                final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
                final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
                final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("displayName");
                final int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
                final int _cursorIndexOfRoomURL = _cursor.getColumnIndexOrThrow("roomURL");
                final int _cursorIndexOfKeypair = _cursor.getColumnIndexOrThrow("keypair");
                final int _cursorIndexOfSdkVersion = _cursor.getColumnIndexOrThrow("sdkVersion");
                final int _cursorIndexOfMeVersion = _cursor.getColumnIndexOrThrow("meVersion");
                final int _cursorIndexOfCameraOff = _cursor.getColumnIndexOrThrow("cameraOff");
                // Presized from the row count; the list is empty, not null, when nothing matches.
                final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final Message _item;
                    final Message _tmpMessage;
                    _tmpMessage = new Message();
                    _tmpMessage.setId(_cursor.getLong(_cursorIndexOfId));
                    _tmpMessage.setMsgid(_cursor.getLong(_cursorIndexOfMsgid));
                    _tmpMessage.setDirect(_cursor.getInt(_cursorIndexOfDirect));
                    _tmpMessage.setEndDirect(_cursor.getInt(_cursorIndexOfEndDirect));
                    _tmpMessage.setSessiontype(_cursor.getInt(_cursorIndexOfSessiontype));
                    _tmpMessage.setMsgtype(_cursor.getInt(_cursorIndexOfMsgtype));
                    _tmpMessage.setContent(_cursor.getString(_cursorIndexOfContent));
                    _tmpMessage.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                    _tmpMessage.setTime(_cursor.getLong(_cursorIndexOfTime));
                    _tmpMessage.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
                    _tmpMessage.setHidden(_cursor.getInt(_cursorIndexOfHidden) != 0);
                    _tmpMessage.setState(_cursor.getInt(_cursorIndexOfState));
                    _tmpMessage.setSnap(_cursor.getInt(_cursorIndexOfSnap));
                    _tmpMessage.setFriendId(_cursor.getLong(_cursorIndexOfFriendId));
                    _tmpMessage.setMeId(_cursor.getLong(_cursorIndexOfMeId));
                    _tmpMessage.setAvtar(_cursor.getString(_cursorIndexOfAvtar));
                    _tmpMessage.setSignature(_cursor.getString(_cursorIndexOfSignature));
                    _tmpMessage.setNickname(_cursor.getString(_cursorIndexOfNickname));
                    _tmpMessage.setReSend(_cursor.getInt(_cursorIndexOfIsReSend) != 0);
                    _tmpMessage.setProgress(_cursor.getFloat(_cursorIndexOfProgress));
                    _tmpMessage.setCoin(_cursor.getInt(_cursorIndexOfCoin));
                    _tmpMessage.setDiamond(_cursor.getInt(_cursorIndexOfDiamond));
                    _tmpMessage.setMsgcoin(_cursor.getInt(_cursorIndexOfMsgcoin));
                    final FileAttachment _tmpAttachment;
                    // Per-row attachment test, the same as in every other finder here.
                    if (!(_cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfDuration)
                            && _cursor.isNull(_cursorIndexOfAttachstate) && _cursor.isNull(_cursorIndexOfWidth)
                            && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfRoomid)
                            && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfSize)
                            && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfUrl)
                            && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfExtension)
                            && _cursor.isNull(_cursorIndexOfRoomURL) && _cursor.isNull(_cursorIndexOfKeypair)
                            && _cursor.isNull(_cursorIndexOfSdkVersion) && _cursor.isNull(_cursorIndexOfMeVersion)
                            && _cursor.isNull(_cursorIndexOfCameraOff))) {
                        _tmpAttachment = new FileAttachment();
                        _tmpAttachment.setPath(_cursor.getString(_cursorIndexOfPath));
                        _tmpAttachment.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                        _tmpAttachment.setAttachstate(_cursor.getInt(_cursorIndexOfAttachstate));
                        _tmpAttachment.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                        _tmpAttachment.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                        _tmpAttachment.setRoomid(_cursor.getString(_cursorIndexOfRoomid));
                        _tmpAttachment.setThumbnail(_cursor.getString(_cursorIndexOfThumbnail));
                        _tmpAttachment.setSize(_cursor.getLong(_cursorIndexOfSize));
                        _tmpAttachment.setMd5(_cursor.getString(_cursorIndexOfMd5));
                        _tmpAttachment.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        _tmpAttachment.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                        _tmpAttachment.setExtension(_cursor.getString(_cursorIndexOfExtension));
                        _tmpAttachment.setRoomURL(_cursor.getString(_cursorIndexOfRoomURL));
                        _tmpAttachment.setKeypair(_cursor.getString(_cursorIndexOfKeypair));
                        _tmpAttachment.setSdkVersion(_cursor.getLong(_cursorIndexOfSdkVersion));
                        _tmpAttachment.setMeVersion(_cursor.getLong(_cursorIndexOfMeVersion));
                        _tmpAttachment.setCameraOff(_cursor.getInt(_cursorIndexOfCameraOff) != 0);
                    } else {
                        _tmpAttachment = null;
                    }
                    _tmpMessage.setAttachment(_tmpAttachment);
                    _item = _tmpMessage;
                    _result.add(_item);
                }
                // Returned from the try; the finally closes the cursor and releases the holder
                // before the caller gets the list.
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        }
    }
