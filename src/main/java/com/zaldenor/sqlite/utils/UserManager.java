/*
 * Keeps user records in the Room database and tells observers when a user is added or changed.
 * Batch saves run on a new thread per call. They insert users not yet stored, or merge the
 * incoming user with the stored one through copyUserFields and write it with the DAO's insert. The
 * single-field updates read the stored user, change it and write it back on the caller's thread,
 * without notifying. Notifications are sent on yet another new thread under a class lock. One
 * shared instance is kept, and every getInstance call resets its context to the application
 * context.
 */
package com.zaldenor.sqlite.utils;

import android.content.Context;
import android.util.Log;

import com.zaldenor.sqlite.dao.UserDao;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.database.JWRoomDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.zaldenor.sqlite.utils.manager.SystemConfigManager;

public class UserManager extends Observable {

    /**
     * The runtime simple class name, used as the log tag.
     */
    private final String tag = this.getClass().getSimpleName();

    private Context context;

    private static UserManager instance;

    private UserManager(Context context) {
        this.context = context;
    }

    private UserManager() {

    }

    /**
     * Every call replaces the shared instance's context with the given one's application context,
     * or null.
     */
    public static UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context);
        }
        instance.context = context == null ? null : context.getApplicationContext();
        return instance;
    }

    /**
     * 保存用户信息
     *
     * @param users
     */
    public void saveUsers(List<User> users) {
        // Always saves with isUpdate true, so stored users are rewritten only when they differ.
        saveOrUpdateUsers(users, true);
    }

    public void saveOrUpdateUsers(final List<User> users, final boolean isUpdate) {
        // A new thread per call with no lock, so two batches may run in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserDao userDao = JWRoomDatabase.getInstance(context).userDao();
                for (User user : users) {
                    // Each user has its own try, so a failure is printed and the rest of the batch
                    // still runs.
                    try {
                        User oldNewUser = userDao.findById(user.getId());

                        if (oldNewUser == null) {
                            Log.i(tag, "添加用户:" + user.toString());
                            // A user not yet stored is inserted only when its id is non-zero; id 0
                            // is dropped without a log or notification.
                            if (user.getId() != 0) {
                                userDao.insertAll(user);
                                notifyChange(ObserverObject.OPERATION_TYPE_INSET, user);
                            }
                        } else {
                            if (!isUpdate) {
                                Log.i(tag, "更新用户信息 11:" + user.toString());
                                // With isUpdate false, a stored user is always rewritten with the
                                // merge, and observers are not notified.
                                userDao.insert(copyUserFields(oldNewUser, user));
                            } else {
                                // The hash codes are compared before the merge. When they match,
                                // nothing is written. When they differ, the merged object, which
                                // is the incoming user changed in place, is both written and sent
                                // to observers.
                                if (oldNewUser.hashCode() != user.hashCode()) {
                                    Log.i(tag, "更新用户信息 22:" + user.toString());
                                    userDao.insert(copyUserFields(oldNewUser, user));
                                    notifyChange(ObserverObject.OPERATION_TYPE_UPDATE, user);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * Copies the stored user's id, activity, coins, tags, gift and device messages, and path onto
     * incomingUser. The incoming object is changed in place and returned, so those fields
     * keep their stored values.
     */
    public User copyUserFields(User storedUser, User incomingUser) {
        incomingUser.setId(storedUser.getId());
        incomingUser.setActive(storedUser.getActive());
        incomingUser.setLastActiveTime(storedUser.getLastActiveTime());
        incomingUser.setVoiceCoin(storedUser.getVoiceCoin());
        incomingUser.setVideoCoin(storedUser.getVideoCoin());
        incomingUser.setMeTag(storedUser.getMeTag());
        incomingUser.setUserTag(storedUser.getUserTag());
        incomingUser.setGiftMsg(storedUser.getGiftMsg());
        incomingUser.setDeviceMsg(storedUser.getDeviceMsg());
        incomingUser.setPath(storedUser.getPath());
        return incomingUser;
    }

    /**
     * 更新用户头像
     *
     * @param uid
     */
    public void updateUserPath(long uid, String avatar) {
        // Runs on the caller's thread; a missing user means nothing is written, and no observer is
        // told.
        User user = getUserById(uid);
        if (user == null) {
            return;
        }
        user.setPath(avatar);
        JWRoomDatabase.getInstance(context).userDao().insert(user);
    }


    /**
     * 根据id获取用户
     *
     * @param username 用户id
     * @return
     */
    public User getUserById(long username) {

        try {
            // Any exception is swallowed without logging, so null means either no such user or a
            // failed read.
            return JWRoomDatabase.getInstance(context).userDao().findById(username);
        } catch (Exception e) {
        }
        return null;
    }


    public User getUserByKey(String key) {
        return JWRoomDatabase.getInstance(context).userDao().findByName(key);
    }

    /**
     * 保存用户信息
     *
     * @param newUser
     */
    public void saveUser(final User newUser) {
        // Defaults to isUpdate true, which skips the write when the hash codes match.
        saveUser(newUser, true);
    }

    public void saveUser(final User newUser, final boolean isUpdate) {
        // A one-element list, so single saves use the batch thread path.
        saveOrUpdateUsers(new ArrayList<User>() {{
            add(newUser);
        }}, isUpdate);
    }


    /**
     * 更新用户的比亚币信息
     *
     * @param userId
     * @param videoCoin
     * @param voiceCoin
     */
    public void updateUserCoins(long userId, int videoCoin, int voiceCoin) {
        User user = getUserById(userId);
        // A missing user or one stored with id 0 is left alone. Otherwise only the two coin fields
        // change, and the row is written back directly with no notification.
        if (user == null || user.getId() == 0) {
            return;
        }
        user.setVideoCoin(videoCoin);
        user.setVoiceCoin(voiceCoin);
        JWRoomDatabase.getInstance(context).userDao().insert(user);
    }

    /**
     * 更新用户的标签信息
     *
     * @param userId
     * @param metags
     */
    public void updateMeTag(long userId, String metags) {
        User user = getUserById(userId);
        // Same read-change-write pattern as updateUserCoins, for the meTag field.
        if (user == null || user.getId() == 0) {
            return;
        }
        user.setMeTag(metags);
        JWRoomDatabase.getInstance(context).userDao().insert(user);
    }

    /**
     * 更新用户的标签
     *
     * @param newUserId
     * @param tags
     */

    public void updateUserTag(long newUserId, String tags) {
        User user = getUserById(newUserId);
        // Same read-change-write pattern, for the userTag field.
        if (user == null || user.getId() == 0) {
            return;
        }
        user.setUserTag(tags);
        JWRoomDatabase.getInstance(context).userDao().insert(user);
    }


    /**
     * 更新最近活跃的系统信息
     *
     * @param id
     * @param active
     */
    public void updateUserActiveInfo(long id, String area, String loc, int osType, int active, String lastActiveTime) {
        Log.i(tag, "活跃信息" + active + "--时间" + lastActiveTime);
        User user = getUserById(id);
        if (user == null || user.getId() == 0) {
            return;
        }
        // All five activity fields are overwritten together, including with null values passed in.
        user.setArea(area);
        user.setLoc(loc);
        user.setOsType(osType);
        user.setActive(active);
        user.setLastActiveTime(lastActiveTime);
        JWRoomDatabase.getInstance(context).userDao().insert(user);
    }


    /**
     * 用户信息改变
     * 发送通知到客服端
     *
     * @param operationType
     * @param object
     */
    public void notifyChange(final int operationType, final Object object) {
        Log.e(tag, "启动观察者,发送通知");
        // Each notification gets its own thread. The class lock keeps notifyObservers calls from
        // overlapping, but observers may receive them in an order different from the calls, and
        // always off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (UserManager.class) {
                    // The changed flag must be set before notifyObservers, or observers are not
                    // called.
                    UserManager.this.setChanged();
                    UserManager.this.notifyObservers(new ObserverObject(operationType, object));
                }
            }
        }).start();
    }

    // The operations above under the names the callers use.

    public User getUser(long id) {
        // These aliases all return getUserById's result, null included.
        return getUserById(id);
    }

    public User getById(long id) {
        return getUserById(id);
    }

    public User findById(long id) {
        return getUserById(id);
    }

    public User findUser(long id) {
        return getUserById(id);
    }

    public User queryUser(long id) {
        return getUserById(id);
    }

    public User getUserByAccountId(long accountId) {
        return getUserById(accountId);
    }

    /**
     * The stored user, whose avatar the caller loads.
     */
    public User getAvatar(long id) {
        return getUserById(id);
    }

    public User findByNickname(String nickname) {
        // These aliases look a user up by name through getUserByKey.
        return getUserByKey(nickname);
    }

    public User findByUserName(String nickname) {
        return getUserByKey(nickname);
    }

    public User findUser(String nickname) {
        return getUserByKey(nickname);
    }

    public void save(User user) {
        // Saves with isUpdate true, on a background thread.
        saveUser(user);
    }

    public void updateAvatar(long uid, String path) {
        updateUserPath(uid, path);
    }

    public void updateMeTags(long userId, String metags) {
        updateMeTag(userId, metags);
    }

    public void updateUserTags(long userId, String tags) {
        updateUserTag(userId, tags);
    }

    public void updateCoins(long userId, int videoCoin, int voiceCoin) {
        updateUserCoins(userId, videoCoin, voiceCoin);
    }

    public void updateActiveStatus(long id, String area, String loc, int osType, int active, String lastActiveTime) {
        updateUserActiveInfo(id, area, loc, osType, active, lastActiveTime);
    }

    /**
     * The id of the signed-in user as saved at login, or "" when none is saved.
     */
    public String getUserId() {
        long userId = AppPrefs.getUserId(context);
        // A stored id of zero or below is reported as "" rather than a number.
        return userId > 0 ? String.valueOf(userId) : "";
    }

    // Config values the callers read through this manager.

    public String getRechargeUrl() {
        // These getters return values read from SystemConfigManager, using this manager's current
        // context.
        return SystemConfigManager.getInstance(context).getPayServiceWeb();
    }

    public String getRulesUrl() {
        return SystemConfigManager.getInstance(context).getRankingRuleUrl();
    }

    public String getActivityRulesUrl() {
        return SystemConfigManager.getInstance(context).getRankingCpRuleUrl();
    }

    public String getPayAccount() {
        return SystemConfigManager.getInstance(context).getAlipayAccount();
    }

    public String getPayUserName() {
        return SystemConfigManager.getInstance(context).getAlipayName();
    }
}
