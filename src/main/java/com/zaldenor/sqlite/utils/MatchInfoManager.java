/*
 * Keeps one match row per friend id, saves batches of matches on background threads, and handles
 * lookups, sorted lists and deletions on the caller's thread. saveAll starts a new thread per
 * call; under saveLock it checks each match with getByFriendId, then saveMatch clears all rows for
 * that friend and inserts the new match, and an insert or update event goes to Observable
 * observers. Lookups by friend id also remove duplicate rows they find, so reads can delete data.
 * deleteMatch is the only other path that notifies observers.
 */
package com.zaldenor.sqlite.utils;

import android.content.Context;
import android.util.Log;

import com.zaldenor.sqlite.bean.MatchInfo;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.dao.MatchInfoDao;
import com.zaldenor.sqlite.database.JWRoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import com.zaldenor.sqlite.bean.User;

public class MatchInfoManager extends Observable {
    private static MatchInfoManager instance;
    private Context context;
    private final String tag = getClass().getSimpleName();
    /**
     * Guards the body of every saveAll thread so that batches do not interleave. The lock is not
     * fair, so two waiting batches may run in either order.
     */
    private final Object saveLock = new Object();

    private MatchInfoManager() {

    }

    private MatchInfoManager(Context context) {
        this.context = context;
    }

    public void saveAll(final List<MatchInfo> list) {
        // list.size() runs on the caller's thread, so a null list throws there before any thread
        // starts.
        Log.i(tag, "match list size:" + list.size());
        // Starts a new thread per call. The method returns before anything is stored, and
        // observers are notified on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (saveLock) {
                MatchInfoDao matchInfoDao = JWRoomDatabase.getInstance(context).matchInfoDao();
                MatchInfo cMatchInfo;
                for (MatchInfo match : list) {
                    // getByFriendId returns null when the friend has several rows, after deleting
                    // them all, so that case is handled as an insert.
                    cMatchInfo = getByFriendId(match.getFriendId());
                    Log.e(tag, "添加的match:" + match.getServerid());
                    if (cMatchInfo == null) {
                        saveMatch(matchInfoDao, match);
                        notifyObserver(ObserverObject.OPERATION_TYPE_INSET, match);
                    } else {
                        // Deletes the row found; saveMatch then deletes any other rows for the
                        // friend before inserting, so the friend ends up with a single row.
                        matchInfoDao.delete(cMatchInfo);
                        saveMatch(matchInfoDao, match);
                        notifyObserver(ObserverObject.OPERATION_TYPE_UPDATE, match);
                    }
                }
                Log.e(tag, "关注列表信息本地保存完成");
                }
            }
        }).start();
    }

    /**
     * Deletes every stored row with the match's friend id, then inserts the match. Exceptions from
     * either step are printed and swallowed, so saveAll carries on and still sends its
     * notification for the item.
     */
    public void saveMatch(MatchInfoDao matchInfoDao, MatchInfo match) {
        List<MatchInfo> friendIdList = matchInfoDao.findByFriendIds(match.getFriendId());
        if (friendIdList != null) {
            try {
                if (friendIdList.size() > 0) {
                    matchInfoDao.delete(friendIdList);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            matchInfoDao.insert(match);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the friend's single stored row, or null when there is none. Example: if friend 9 has
     * two rows, both are deleted and null is returned, so the caller sees no match.
     */
    public MatchInfo getByFriendId(long friendId) {
        List<MatchInfo> matchInfoList = JWRoomDatabase.getInstance(context).matchInfoDao().findByFriendIds(friendId);
        // Duplicate rows for one friend are all removed
        if (matchInfoList.size() > 1) {
            JWRoomDatabase.getInstance(context).matchInfoDao().delete(matchInfoList);
            return null;
        } else if (matchInfoList.size() > 0) {
            return matchInfoList.get(0);
        }
        return null;
    }

    /**
     * Unlike getByFriendId, this keeps one row when there are duplicates. Example: with rows at
     * indices 0, 1 and 2, it deletes index 2 and then index 1 and returns the row at index 0; with
     * no rows it returns null.
     */
    public MatchInfo getUniqueMatch(long friendId, long userId) {
        List<MatchInfo> matchInfoList = JWRoomDatabase.getInstance(context).matchInfoDao().findByFriendIds(friendId);
        if (matchInfoList.size() > 0) {
            // Keep the first row and delete the rest
            for (int i = matchInfoList.size() -1;i >= 1; i--) {
                JWRoomDatabase.getInstance(context).matchInfoDao().delete(matchInfoList.get(i));
            }
            return matchInfoList.get(0);
        }
        return null;
    }

    /**
     * Loads the matches whose follow type is any of the given ones, then sorts the list in place
     * by server id, highest first.
     */
    public List<MatchInfo> getSortedByIds(long userId, int... followType) {
        List<MatchInfo> list = JWRoomDatabase.getInstance(context).matchInfoDao().findByFollowTypes(followType);
        sortByServerid(list);
        return list;
    }

    /**
     * Sorts in descending order, because compareMatch returns 1 when the first match has the
     * smaller server id. Example: server ids 3, 7, 5 become 7, 5, 3, and equal ids keep their
     * loaded order because Collections.sort is stable. The raw Comparator casts, so every element
     * must be a MatchInfo.
     */
    private static void sortByServerid(List<MatchInfo> list) {
        Collections.sort(list, new Comparator() {

            public int compare(Object o1, Object o2) {
                MatchInfo stu1 = (MatchInfo) o1;
                MatchInfo stu2 = (MatchInfo) o2;
                return compareMatch(stu1, stu2);
            }

            public int compareMatch(MatchInfo match1, MatchInfo match2) {
                if (match1.getServerid() < match2.getServerid()) {
                    return 1;
                } else if (match1.getServerid() > match2.getServerid()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    public List<MatchInfo> getAll() {
        return JWRoomDatabase.getInstance(context).matchInfoDao().findAll();
    }

    public List<MatchInfo> getByIds(long... ids) {
        return JWRoomDatabase.getInstance(context).matchInfoDao().findByIds(ids);
    }

    /**
     * Returns whatever findLatest returns, with no server-id comparison. getLatest calls this,
     * while getLastMatchInfo goes to getLatestMatch.
     */
    public MatchInfo getFirstMatch() {
        return JWRoomDatabase.getInstance(context).matchInfoDao().findLatest();
    }

    /**
     * Picks the highest server id among the rows findLatestTen returns, keeping the earlier row on
     * ties; an empty list gives null. Example: ids 4, 9, 9, 2 give the first 9.
     */
    public MatchInfo getLatestMatch() {
        List<MatchInfo> list = JWRoomDatabase.getInstance(context).matchInfoDao().findLatestTen();
        MatchInfo lastMatch = null;
        for (MatchInfo match : list) {
            if (lastMatch == null) {
                lastMatch = match;
            } else if (match.getServerid() > lastMatch.getServerid()) {
                lastMatch = match;
            }
        }
        return lastMatch;
    }

    public void deleteMatch(long friendId, long userId) {
        // Reaches this same singleton through ManagerProvider. getUniqueMatch trims duplicates
        // first, and then the kept row is deleted and a delete event is sent, so the friend ends
        // with no rows.
        MatchInfo matchInfo = ManagerProvider.getMatchInfoManager(context).getUniqueMatch(friendId, 0);
        if (matchInfo != null) {
            JWRoomDatabase.getInstance(context).matchInfoDao().delete(matchInfo);
            notifyObserver(ObserverObject.OPERATION_TYPE_DELETE, matchInfo);
        }
    }

    public void deleteAll() {
        JWRoomDatabase.getInstance(context).matchInfoDao().deleteAll();
    }

    /**
     * Removes rows with this follow type without notifying observers, as deleteAll also does.
     */
    public void deleteMatchesByFollowType(int followtype) {
        JWRoomDatabase.getInstance(context).matchInfoDao().deleteByFollowType(followtype);
    }

    public void saveOne(MatchInfo match, long userId) {
        // Wraps the match in a one-item list and queues it through saveAll, so the call returns
        // before the match is stored.
        List<MatchInfo> list = new ArrayList<MatchInfo>(){{add(match);}};
        saveAll(list);
    }

    public void notifyObserver(int type, Object data) {
        // setChanged must precede notifyObservers, or Observable skips the notification.
        setChanged();
        notifyObservers(new ObserverObject(type, data));
    }

    public static MatchInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new MatchInfoManager(context);
        }
        // Every call replaces the held context with the application context, which pending save
        // threads read when they run.
        instance.context = context == null ? null : context.getApplicationContext();
        return instance;
    }

    // The operations above under the names the callers use.

    public MatchInfo getMatchInfo(long friendId) {
        return getByFriendId(friendId);
    }

    public MatchInfo getById(long friendId) {
        return getByFriendId(friendId);
    }

    public MatchInfo getMatchInfo(long friendId, long userId) {
        return getUniqueMatch(friendId, userId);
    }

    public MatchInfo findMatchInfo(long friendId, long userId) {
        return getUniqueMatch(friendId, userId);
    }

    public MatchInfo query(long friendId, long userId) {
        return getUniqueMatch(friendId, userId);
    }

    public void delete(long friendId, long userId) {
        deleteMatch(friendId, userId);
    }

    public void deleteMatchInfo(long friendId, long userId) {
        deleteMatch(friendId, userId);
    }

    public void save(MatchInfo match, long userId) {
        saveOne(match, userId);
    }

    public void saveMatchInfo(MatchInfo match, long userId) {
        saveOne(match, userId);
    }

    public void saveMatchInfos(List<MatchInfo> list) {
        saveAll(list);
    }

    public void insertAll(List<MatchInfo> list) {
        saveAll(list);
    }

    public void deleteByFollowType(int followType) {
        deleteMatchesByFollowType(followType);
    }

    public void clear() {
        deleteAll();
    }

    public void clearMatchInfos() {
        deleteAll();
    }

    public List<MatchInfo> getAllMatchInfos() {
        return getAll();
    }

    public MatchInfo getLatest() {
        return getFirstMatch();
    }

    public MatchInfo getLastMatchInfo() {
        return getLatestMatch();
    }

    public List<MatchInfo> getMatchInfosByFollowTypes(long userId, int... followType) {
        return getSortedByIds(userId, followType);
    }

    public List<MatchInfo> queryByTypes(long userId, int... followType) {
        return getSortedByIds(userId, followType);
    }

    public List<MatchInfo> queryByFollowTypes(long userId, int... followType) {
        return getSortedByIds(userId, followType);
    }

    public List<MatchInfo> queryByServerIds(long... ids) {
        return getByIds(ids);
    }

    // The stored user of a match, which callers read through this manager.

    public User getUserById(long id) {
        // Delegates to the UserManager singleton; findById does the same lookup.
        return UserManager.getInstance(context).getUserById(id);
    }

    public User findById(long id) {
        return UserManager.getInstance(context).getUserById(id);
    }
}
