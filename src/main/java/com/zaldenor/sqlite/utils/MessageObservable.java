/*
 * Stores chat messages through the app's Room database and tells `java.util.Observable` observers
 * about each insert or update. Every write goes through saveMessages, which queues the whole batch
 * on one writer thread. On that thread each message is inserted or merged into its stored row, the
 * conversation's last message is refreshed, and observers are notified, all on that thread. Reads
 * and deletes run on the caller's thread. The paged readers also mark unread messages read in
 * memory and queue those rows through the same writer. Callers share one instance; each
 * getInstance call replaces the context it uses.
 */
package com.zaldenor.sqlite.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zaldenor.sqlite.dao.MessageDao;
import com.zaldenor.sqlite.bean.LastMessage;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.database.JWRoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MessageObservable extends Observable {

    private Context context;

    /**
     * Created lazily by getInstance and shared by every caller; it holds the context used by every
     * database call below.
     */
    private static MessageObservable instance;

    /** The writes of saveMessages, one after another in the order they were asked for. */
    private static final Executor WRITER = Executors.newSingleThreadExecutor();

    private MessageObservable(Context context) {
        this.context = context;
    }

    private MessageObservable() {

    }

    public static MessageObservable getInstance(Context context) {
        if (instance == null) {
            instance = new MessageObservable(context);
        }
        instance.context = context == null ? null : context.getApplicationContext();
        return instance;
    }

    /**
     * 保存消息到数据库
     *
     * @param msg
     */
    public void saveMessage(final Message msg) {
        // Wraps the one message in a list so single and batch saves take the same queued path.
        saveMessages(new ArrayList<Message>() {{
            add(msg);
        }});
    }

    /**
     * 保存多条消息
     *
     * @param msgs
     */
    public synchronized void saveMessages(final List<Message> msgs) {
        // The writes run on the writer thread, so this returns before any row is stored, and
        // observers are notified on that thread. A later save of the same message lands last.
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                // The list is read here on the writer thread, not when saveMessages is called.
                // Changes the caller makes to the list or its messages before this runs are what
                // get stored.
                MessageDao dao = JWRoomDatabase.getInstance(context).messageDao();
                for (Message message : msgs) {
                    Message msg = dao.findByRowId(message.getMsgid());
                    Log.i("MessageDaoImpl", "消息是否:" + message.toString());
                    if (msg == null) {
                        // New messages of msgtype 6 or 7 get meVersion 1 before insert, so a later
                        // merge with a lower value keeps 1.
                        if (message.getMsgtype() == 6 || message.getMsgtype() == 7) {
                            Log.i("TAG", "meSdk==");
                            message.getAttachment().setMeVersion(1L);
                        }
                        dao.insert(message);

                        // The row is read back so the last-message entry and the notification
                        // carry the stored object with its local id. If the read finds nothing,
                        // the last message is skipped but observers are still notified, with null.
                        Message insertedMsg = dao.findByRowId(message.getMsgid());
                        if (insertedMsg != null) {
                            updateLastMessage(insertedMsg);
                        }
                        notifyChange(ObserverObject.OPERATION_TYPE_INSET, insertedMsg);
                    } else {
                        // Copying the stored row's id makes update replace that row rather than
                        // add one.
                        message.setId(msg.getId());
                        if (message.getMsgtype() == 7 || message.getMsgtype() == 6) {
                            // For msgtype 6 and 7 the larger of the stored and incoming values
                            // wins. For example, stored duration 30 and incoming 12 are saved as
                            // 30; incoming 45 stays 45. meVersion is merged the same way.
                            if (message.getAttachment().getDuration() < msg.getAttachment().getDuration()) {
                                message.getAttachment().setDuration(msg.getAttachment().getDuration());
                            }
                            if (message.getAttachment().getMeVersion() < msg.getAttachment().getMeVersion()) {
                                message.getAttachment().setMeVersion(msg.getAttachment().getMeVersion());
                            }
                        }
                        dao.update(message);
                        // Unlike the insert branch, observers get the incoming object as merged,
                        // not a fresh read.
                        notifyChange(ObserverObject.OPERATION_TYPE_UPDATE, message);
                    }
                }
            }
        });
    }

    /**
     * 根据id和类型获取消息
     *
     * @param id
     * @param type
     * @return
     */
    public Message getMessageByIdAndType(long id, int type) {
        return JWRoomDatabase.getInstance(context).messageDao().findByIdAndStatus(id, type);
    }

    /**
     * 更新会话列表的内容
     *
     * @param msg
     */
    private void updateLastMessage(Message msg) {
        // A message whose friendId equals its meId gets no conversation entry.
        if (msg.getFriendId() == msg.getMeId()) {
            return;
        }
        LastMessage lastMessage = new LastMessage();
        // The entry keeps the message's local row id in its msgid field; getMessage(rowid) reads
        // it back that way.
        lastMessage.setMsgid(msg.getId());
        lastMessage.setFriendId(msg.getFriendId());
        lastMessage.setMeId(msg.getMeId());
        ManagerProvider.getLastMessageManager(context).save(lastMessage);
    }

    /**
     * 如果与该好友没有历史消息，则保存一条消息
     *
     * @param msg
     * @param hello
     */
    public boolean saveIfNoHistory(Message msg, String hello) {
        // 有历史消息时不保存，返回false
        List<Message> msgs = loadMessagesAndMarkRead(msg.getMeId(), msg.getFriendId(), 20);
        // The check calls loadMessagesAndMarkRead, which also marks up to 20 of the found messages
        // read. True means the greeting was queued for saving, not that it is stored yet.
        if (msgs == null || msgs.size() <= 0) {
            msg.setSessiontype(13);
            msg.setFriendId(msg.getFriendId());
            msg.setDirect(1);
            msg.setIsRead(2);
            msg.setContent(hello);

            saveMessage(msg);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除单挑消息
     *
     * @param msg
     */
    public void deleteMessage(Message msg) {
        JWRoomDatabase.getInstance(context).messageDao().delete(msg);
    }

    /**
     * 删除所有和与friendId相关的会话 并删除对应的最新消息
     *
     * @param meId
     * @param friendId
     */
    public void deleteConversation(long meId, long friendId) {
        try {
            // Each pass deletes every message the query returns and the first last-message row
            // found for the pair.
            List<Message> msgs = JWRoomDatabase.getInstance(context).messageDao().findByUserAndPeers(friendId, meId);

            if (msgs != null && msgs.size() > 0) {
                // 删除查到的消息
                Log.i("MessageDaoImpl", "删除数据的个数:" + msgs.size());
                JWRoomDatabase.getInstance(context).messageDao().deleteAll(msgs);
            }
            // 删除最新消息
            List<LastMessage> listLastMsg = JWRoomDatabase.getInstance(context).lastMessageDao().findByMeIdAndFriendId(friendId, meId);
            LastMessage lastMessage = listLastMsg != null && listLastMsg.size() > 0 ? listLastMsg.get(0) : null;
            if (lastMessage != null) {
                JWRoomDatabase.getInstance(context).lastMessageDao().delete(lastMessage);
            }

            // 直到没有可删除的数据为止
            if ((msgs == null || msgs.size() == 0) && lastMessage == null) {

            } else {
                deleteConversation(meId, friendId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分页获取本地消息并标记为已读
     *
     * @param meId
     * @param friendId
     * @param lastId
     * @param pageSize
     * @return
     */
    public List<Message> getMessages(long meId, long friendId, long lastId, int pageSize) {
        // lastId and pageSize choose the page; the rows come back in the DAO's order and are
        // reversed before return.
        List<Message> msgs = JWRoomDatabase.getInstance(context).messageDao().findByTypeAndUsers(pageSize, lastId, meId, friendId);

        List<Message> rlt = new ArrayList<Message>();
        // 遍历list
        for (Message msg : msgs) {
            // Unread messages, other than msgtype 4, are set read in memory and collected so the
            // same objects are queued for writing.
            if (msg.getIsRead() != 1 && msg.getMsgtype() != 4) {
                msg.setIsRead(1);
                rlt.add(msg);
            }
            // Messages of msgtype 12 or 13 whose progress is not 1.0 and whose direct is not 0 get
            // state 2. This is set in memory only, but it is stored too when the same message was
            // also collected as unread, because the queued write runs later on that object.
            if ((msg.getMsgtype() != 12 && msg.getMsgtype() != 13) || msg.getProgress() == 1.0F || msg.getDirect() == 0) {

            } else {
                msg.setState(2);
            }
        }
        // 将信息的已读状态更新到数据库
        saveMessages(rlt);

        // The reversal applies only to the returned list. For example, DAO order [m3, m2, m1]
        // comes back as [m1, m2, m3].
        Collections.reverse(msgs);
        return msgs;
    }

    public List<Message> getMessagesByFriend(long meId, long friendId) {
        return JWRoomDatabase.getInstance(context).messageDao().findBetweenUsers(meId, friendId);
    }

    /**
     * 获取本地信息
     *
     * @param meId
     * @param friendId
     * @param limit
     * @return
     */
    public List<Message> loadMessagesAndMarkRead(long meId, long friendId, int limit) {
        // Same marking and reversal as getMessages, but over the first limit rows for the pair,
        // with no paging cursor.
        List<Message> msgs = JWRoomDatabase.getInstance(context).messageDao().findByTypeAndUser(limit, meId, friendId);

        List<Message> rlt = new ArrayList<Message>();
        // 遍历list
        for (Message msg : msgs) {
            if (msg.getIsRead() != 1 && msg.getMsgtype() != 4) {
                msg.setIsRead(1);
                rlt.add(msg);
            }
            if ((msg.getMsgtype() != 12 && msg.getMsgtype() != 13) || msg.getProgress() == 1.0F || msg.getDirect() == 0) {

            } else {
                msg.setState(2);
            }
        }
        Log.w("MessageDaoImpl", "更新未读信息的条数:" + rlt.size());
        // 将信息的已读状态更新到数据库
        saveMessages(rlt);

        // 反转顺序
        Collections.reverse(msgs);
        return msgs;
    }

    /**
     * 将消息设置为已读
     *
     * @param msg
     */
    public void markRead(Message msg) {
        Log.i("MessageDaoImpl", "消息是否:设置消息已读：" + msg.getMsgid());
        // Already-read messages cause no write and no notification.
        if (msg.getIsRead() != 1) {
            msg.setIsRead(1);
            saveMessage(msg);
        }
    }

    /**
     * 根据id从本地获取消息
     *
     * @param id
     * @return
     */
    public Message getMessageById(long id) {
        return JWRoomDatabase.getInstance(context).messageDao().findByRowId(id);
    }

    public Message getMessageByMsgid(String msgId) {
        return JWRoomDatabase.getInstance(context).messageDao().findByMsgid(msgId);
    }

    public Message getMessageByUrlFirst(String url) {
        return JWRoomDatabase.getInstance(context).messageDao().findByUuid(url);
    }

    // 查找path和roomURL都不为空的消息，先按缩略图查，再按url查
    public Message findPlayableMedia(Message msgRequested) {
        // Candidates are searched first by the requested attachment's thumbnail, then by its url.
        // The first message in DAO order that has both a path and a roomURL is returned, or null
        // if neither search finds one.
        List<Message> msgs = JWRoomDatabase.getInstance(context).messageDao().findByKeyword(msgRequested.getAttachment().getThumbnail());
        Message findMsg = null;
        for (Message msg : msgs) {
            if (!TextUtils.isEmpty(msg.getAttachment().getPath()) && !TextUtils.isEmpty(msg.getAttachment().getRoomURL())) {
                findMsg = msg;
                break;
            }
        }
        if (findMsg != null) {
            return findMsg;
        }

        List<Message> msgs2 = getMessagesByUrl(msgRequested.getAttachment().getUrl());
        for (Message msg : msgs2) {
            if (!TextUtils.isEmpty(msg.getAttachment().getPath()) && !TextUtils.isEmpty(msg.getAttachment().getRoomURL())) {
                return msg;
            }
        }
        return findMsg;
    }

    /**
     * 包含有路径的消息
     *
     * @param msgRequested
     * @return
     */
    public Message findMediaWithPath(Message msgRequested) {
        // Returns the first message with the same url whose attachment has a non-empty path, or
        // null.
        List<Message> msgs = getMessagesByUrl(msgRequested.getAttachment().getUrl());
        for (Message msg : msgs) {
            if (!TextUtils.isEmpty(msg.getAttachment().getPath())) {
                return msg;
            }
        }
        return null;
    }

    /**
     * 根据url获取消息
     *
     * @param url
     * @return
     */
    public List<Message> getMessagesByUrl(String url) {
        return JWRoomDatabase.getInstance(context).messageDao().findByContent(url);
    }

    /**
     * 根据rowid从数据库获取消息对象
     *
     * @param rowid
     * @return
     */
    public Message getMessageByRowId(long rowid) {
        return JWRoomDatabase.getInstance(context).messageDao().findById(rowid);
    }

    /**
     * Any exception from the lookup is printed and reported as null, so null can mean either no
     * row or a failed read.
     */
    public Message getMessageByIdSafe(long id) {
        try {
            return JWRoomDatabase.getInstance(context).messageDao().findByLocalId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearMessages() {
        // Runs on the caller's thread and sends no notification.
        JWRoomDatabase.getInstance(context).messageDao().clearAll();
        JWRoomDatabase.getInstance(context).lastMessageDao().deleteAll();
    }

    /**
     * 最新的消息改变
     */
    public void notifyChange(int operationType, Object object) {

        // Observable.notifyObservers does nothing unless the changed flag is set first; it clears
        // the flag after notifying. When called from the writer thread, observers run on that
        // thread.
        this.setChanged();
        this.notifyObservers(new ObserverObject(operationType, object));
    }

    // The operations above under the names the callers use.

    public void save(Message msg) {
        // save, insert, update and updateMessage all queue the same insert-or-merge; the stored
        // row decides which one happens.
        saveMessage(msg);
    }

    public void insert(Message msg) {
        saveMessage(msg);
    }

    public void update(Message msg) {
        saveMessage(msg);
    }

    public void updateMessage(Message msg) {
        saveMessage(msg);
    }

    public void updateMessages(List<Message> msgs) {
        saveMessages(msgs);
    }

    public boolean saveMessage(Message msg, String hello) {
        return saveIfNoHistory(msg, hello);
    }

    public boolean insertTextMessage(Message msg, String hello) {
        return saveIfNoHistory(msg, hello);
    }

    public boolean insertWithTip(Message msg, String hello) {
        return saveIfNoHistory(msg, hello);
    }

    public boolean saveMatchMessage(Message msg, String hello) {
        return saveIfNoHistory(msg, hello);
    }

    /**
     * By the msgid column.
     */
    public Message queryByMsgId(long msgid) {
        return getMessageById(msgid);
    }

    public Message findByMsgId(long msgid) {
        return getMessageById(msgid);
    }

    public Message queryMessage(long msgid) {
        return getMessageById(msgid);
    }

    /**
     * By local row id, the id a LastMessage keeps in its msgid.
     */
    public Message getMessage(long rowid) {
        return getMessageByRowId(rowid);
    }

    public Message queryByKey(String keypair) {
        return getMessageByMsgid(keypair);
    }

    public Message queryLastMessage(long friendId, int msgtype) {
        // friendId is passed as the id argument of getMessageByIdAndType.
        return getMessageByIdAndType(friendId, msgtype);
    }

    public Message queryByRoomId(String roomid) {
        return getMessageByUrlFirst(roomid);
    }

    public Message getLatestMessage(long meId) {
        // meId is passed as the id looked up by findByLocalId.
        return getMessageByIdSafe(meId);
    }

    public List<Message> queryMessages(long meId, long friendId, int limit) {
        return loadMessagesAndMarkRead(meId, friendId, limit);
    }

    public List<Message> queryMessages(long meId, long friendId, long lastId, int pageSize) {
        return getMessages(meId, friendId, lastId, pageSize);
    }

    public List<Message> getUnreadMessages(long meId, long friendId) {
        return getMessagesByFriend(meId, friendId);
    }

    public void markAsRead(Message msg) {
        markRead(msg);
    }

    public void deleteChat(long meId, long friendId) {
        deleteConversation(meId, friendId);
    }

    public void deleteMessages(long meId, long friendId) {
        deleteConversation(meId, friendId);
    }

    public Message findMessage(Message msgRequested) {
        return findMediaWithPath(msgRequested);
    }

    public Message findDuplicate(Message msgRequested) {
        return findPlayableMedia(msgRequested);
    }
}
