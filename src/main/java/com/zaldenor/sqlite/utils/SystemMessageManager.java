/*
 * Stores system messages in the Room database and notifies observers of each insert or update. A
 * save starts a new thread, which, under a lock on the class, looks up each message by msgid. It
 * then inserts the message or overwrites the stored row and notifies observers there. Deletes and
 * queries run on the caller's thread. One shared instance is kept, and each getInstance call
 * resets its context to the application context.
 */
package com.zaldenor.sqlite.utils;

import android.content.Context;
import android.util.Log;

import com.zaldenor.sqlite.dao.SystemMessageDao;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.database.JWRoomDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 系统消息管理
 */
public class SystemMessageManager extends Observable {


    private Context context;

    private static SystemMessageManager instance;

    private SystemMessageManager(Context context) {
        this.context = context;
    }

    private SystemMessageManager() {

    }

    /**
     * Lazily creates the shared instance. Every call then replaces its context with the given
     * one's application context, or null.
     */
    public static SystemMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new SystemMessageManager(context);
        }
        instance.context = context == null ? null : context.getApplicationContext();
        return instance;
    }

    /**
     * 保存系统消息
     *
     * @param systemMessage
     */
    public void saveSystemMessage(SystemMessage systemMessage) {
        // Wraps the single message so it follows the batch path.
        saveSystemMessages(new ArrayList<SystemMessage>() {{
            add(systemMessage);
        }});
    }

    /**
     * 保存一组系统消息
     *
     * @param systemMessages
     */
    public void saveSystemMessages(final List<SystemMessage> systemMessages) {
        // Each call starts its own thread. The class lock keeps batches from interleaving, but two
        // batches may run in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemMessageDao dao = JWRoomDatabase.getInstance(context).systemMessageDao();
                synchronized (SystemMessageManager.class) {
                for (SystemMessage msg : systemMessages) {

                    Log.i("SystemMessageDaoImpl", "添加了一条消息:" + msg.toString());
                    SystemMessage systemMessage = dao.findByMsgid(msg.getMsgid());
                    if (systemMessage == null) {
                        dao.insert(msg);
                        notifyChange(ObserverObject.OPERATION_TYPE_INSET, msg);
                    } else {
                        // The stored row's id is copied so update overwrites that row. Both
                        // branches notify with the incoming object on this background thread,
                        // while the lock is still held.
                        msg.setId(systemMessage.getId());
                        dao.update(msg);
                        notifyChange(ObserverObject.OPERATION_TYPE_UPDATE, msg);
                    }
                }
                }
            }
        }).start();
    }

    /**
     * 删除300101和300102类型的系统消息
     */
    public void clearSystemMessagesByDefault() {
        // Two separate deletes, each with one reason code. A failure in the second leaves the
        // first already applied.
        JWRoomDatabase.getInstance(context).systemMessageDao().deleteByReasons(new int[]{300101});
        JWRoomDatabase.getInstance(context).systemMessageDao().deleteByReasons(new int[]{300102});
    }


    /**
     * 删除系统消息
     *
     * @param msg
     */
    public void deleteSystemMessage(SystemMessage msg) {
        Log.i("SystemMessageDaoImpl", "删除了一条消息:" + msg.toString());
        // The stored row is found by msgid, so the passed object need not carry the local id.
        // Nothing happens when no row matches.
        SystemMessage systemMessage = JWRoomDatabase.getInstance(context).systemMessageDao().findByMsgid(msg.getMsgid());
        if (systemMessage == null) {
            return;
        }
        JWRoomDatabase.getInstance(context).systemMessageDao().delete(systemMessage);
    }

    /**
     * 清除本地的所有系统消息
     */
    public void deleteAllSystemMessages() {
        JWRoomDatabase.getInstance(context).systemMessageDao().clearAll();
    }

    /**
     * 获取指定用户的所有系统消息
     */
    public List<SystemMessage> getSystemMessagesByUser(long meId) {
        return JWRoomDatabase.getInstance(context).systemMessageDao().findByMeIds(meId);
    }

    /**
     * 按已读状态查找指定用户的系统消息
     *
     * @param isRead
     * @param meId
     * @return
     */
    public List<SystemMessage> getSystemMessagesByIsRead(long meId, int isRead) {
        // The DAO takes isRead before meId, the reverse of this method's order.
        return JWRoomDatabase.getInstance(context).systemMessageDao().findByIsReadAndMeIds(isRead, meId);
    }

    /**
     * 获取指定用户的系统消息
     *
     * @param meId 当前用户id
     * @return
     */
    public SystemMessage getLatestSystemMessageByUser(long meId) {
        return JWRoomDatabase.getInstance(context).systemMessageDao().findLatestByMeId(meId);
    }

    /**
     * 获取指定用户的系统消息
     *
     * @param meId
     * @param limit
     * @return
     */
    public List<SystemMessage> getRecentSystemMessages(long meId, int limit) {
        return JWRoomDatabase.getInstance(context).systemMessageDao().findRecentByMeIds(limit, meId);
    }

    public List<SystemMessage> getSystemMessagesByCodes(int... ints) {
        return JWRoomDatabase.getInstance(context).systemMessageDao().findByReasons(ints);
    }

    public List<SystemMessage> getDefaultSystemMessages() {
        // Reads the rows for the single reason code 200110. getAll and getMessages return this
        // same filtered list.
        return JWRoomDatabase.getInstance(context).systemMessageDao().findByReasons(200110);
    }

    /**
     * 系统消息改变
     */
    public void notifyChange(int operationType, Object object) {

        // The changed flag must be set, or notifyObservers sends nothing. Observers run on
        // whichever thread calls this.
        this.setChanged();
        this.notifyObservers(new ObserverObject(operationType, object));
    }

    // The operations above under the names the callers use.

    public void insert(SystemMessage systemMessage) {
        // insert, saveMessage and update all go through the same lookup-then-insert-or-update
        // path.
        saveSystemMessage(systemMessage);
    }

    public void saveMessage(SystemMessage systemMessage) {
        saveSystemMessage(systemMessage);
    }

    public void update(SystemMessage systemMessage) {
        saveSystemMessage(systemMessage);
    }

    public void delete(SystemMessage msg) {
        deleteSystemMessage(msg);
    }

    public void deleteMessage(SystemMessage msg) {
        deleteSystemMessage(msg);
    }

    public void deleteAllMessages() {
        deleteAllSystemMessages();
    }

    public List<SystemMessage> getAll() {
        return getDefaultSystemMessages();
    }

    public List<SystemMessage> getMessages() {
        return getDefaultSystemMessages();
    }

    public SystemMessage getLatestMessage(long meId) {
        return getLatestSystemMessageByUser(meId);
    }

    public SystemMessage getLatestSystemMessage(long meId) {
        return getLatestSystemMessageByUser(meId);
    }

    public SystemMessage queryLatestMessage(long meId) {
        return getLatestSystemMessageByUser(meId);
    }

    public List<SystemMessage> getMessagesByReasonTypes(int... reasons) {
        return getSystemMessagesByCodes(reasons);
    }

    public List<SystemMessage> getSystemMessages(long meId, int isRead) {
        return getSystemMessagesByIsRead(meId, isRead);
    }

    public List<SystemMessage> queryMessages(long meId, int isRead) {
        return getSystemMessagesByIsRead(meId, isRead);
    }

    public List<SystemMessage> queryMessages(long meId) {
        return getSystemMessagesByUser(meId);
    }

    public List<SystemMessage> queryLatestMessages(long meId, int limit) {
        return getRecentSystemMessages(meId, limit);
    }
}
