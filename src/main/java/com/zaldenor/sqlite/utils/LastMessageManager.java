/*
 * Keeps one last-message row per pair of owner id and friend id, and reads, deletes and re-times
 * those rows on the caller's thread. save and saveAll replace rather than update: stored rows for
 * the pair are deleted before the new message is inserted. The User methods read and store
 * conversation users by delegating to the UserManager singleton. Nothing here notifies observers.
 */
package com.zaldenor.sqlite.utils;

import android.content.Context;
import android.util.Log;

import com.zaldenor.sqlite.bean.LastMessage;
import com.zaldenor.sqlite.dao.LastMessageDao;
import com.zaldenor.sqlite.database.JWRoomDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import com.zaldenor.sqlite.bean.User;

public class LastMessageManager extends Observable{
    private static LastMessageManager instance;
    private Context context;

    private LastMessageManager() {
    }

    private LastMessageManager(Context context) {
        this.context = context;
    }

    /**
     * Lazily created, not synchronized; every call replaces the held context with the given one.
     */
    public static LastMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new LastMessageManager(context);
        }
        instance.context = context == null ? null : context.getApplicationContext();
        return instance;
    }

    public void save(LastMessage msg) {
        List<LastMessage> list = new ArrayList<LastMessage>(){{add(msg);}};
        saveAll(list);
    }

    /**
     * Synchronized on the manager, so two save batches never interleave their delete-then-insert
     * steps for a pair; the other methods are not synchronized. Example: stored rows for me 1 and
     * friend 2 with ids 5 and 6 are both deleted, and the new message becomes the only row for
     * that pair.
     */
    public synchronized void saveAll(final List<LastMessage> list) {
        LastMessageDao lastMessageDao = JWRoomDatabase.getInstance(context).lastMessageDao();
        for (LastMessage lastMessage : list) {
            // Replace any stored rows for the same conversation
            List<LastMessage> lastMessageList = lastMessageDao.findByMeIdAndFriendId(lastMessage.getMeId(), lastMessage.getFriendId());
            // A null or empty result means the pair is new, so only the insert runs.
            if (lastMessageList != null && lastMessageList.size() > 0) {
                lastMessageDao.delete(lastMessageList);
            }
            Log.e("LastMessageDaoImpl", "meId:"+ lastMessage.getMeId() +"-friendId:" + lastMessage.getFriendId());
            Log.e("LastMessageDaoImpl", "lastMessage:"+ lastMessage.toString());
            lastMessageDao.insert(lastMessage);
        }
    }

    public void deleteAll() {
        JWRoomDatabase.getInstance(context).lastMessageDao().deleteAll();
    }

    public void delete(LastMessage lastMessage) {
        JWRoomDatabase.getInstance(context).lastMessageDao().delete(lastMessage);
    }

    public List<LastMessage> getByMeId(long userId) {
        return JWRoomDatabase.getInstance(context).lastMessageDao().findByMeId(userId);
    }

    /**
     * Parameters arrive friend first and me second, and are swapped into the DAO's me-then-friend
     * order. If several rows match, the first one returned is used; if none match, the result is
     * null.
     */
    public LastMessage getLastMessage(long friendId, long meId) {
        List<LastMessage> lastMessageList = JWRoomDatabase.getInstance(context).lastMessageDao().findByMeIdAndFriendId(meId, friendId);
        if (lastMessageList != null && lastMessageList.size() > 0) {
            return lastMessageList.get(0);
        }
        return null;
    }

    public void updateTopTime(LastMessage lastMessage, long timeStamp) {
        // Changes the caller's object as well as the stored row, which update finds by the
        // object's id.
        lastMessage.setTopTimeStamp(timeStamp);
        JWRoomDatabase.getInstance(context).lastMessageDao().update(lastMessage);
    }

    // The operations above under the names the callers use.

    public void clear() {
        deleteAll();
    }

    public List<LastMessage> getAllLastMessages(long userId) {
        return getByMeId(userId);
    }

    public List<LastMessage> getLastMessages(long userId) {
        return getByMeId(userId);
    }

    public void setTopTimeStamp(LastMessage lastMessage, long timeStamp) {
        updateTopTime(lastMessage, timeStamp);
    }

    // The users of the conversations, which callers store and read through this manager.

    public User getUser(long id) {
        // Delegates to the UserManager singleton; findById does the same lookup.
        return UserManager.getInstance(context).getUserById(id);
    }

    public User findById(long id) {
        return UserManager.getInstance(context).getUserById(id);
    }

    public void save(User user) {
        // Both save(User) and saveUser hand the user to UserManager.saveUser; saveUsers passes the
        // whole list on.
        UserManager.getInstance(context).saveUser(user);
    }

    public void saveUser(User user) {
        UserManager.getInstance(context).saveUser(user);
    }

    public void saveUsers(List<User> users) {
        UserManager.getInstance(context).saveUsers(users);
    }
}
