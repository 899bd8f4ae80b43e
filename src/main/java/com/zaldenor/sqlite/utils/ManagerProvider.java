/*
 * Gives static access to the app's database managers and clears stored data on request. Each
 * getter returns the singleton from that manager's getInstance, and that call also swaps in the
 * given context, so fetching a manager here with one context affects later callers of the same
 * manager. Many getters are aliases that return the same instance under another name.
 * clearAllTables works on the DAOs directly, bypassing the managers and their observers.
 */
package com.zaldenor.sqlite.utils;

import android.content.Context;

import com.zaldenor.sqlite.database.JWRoomDatabase;
import com.zaldenor.sqlite.utils.manager.GiftManager;
import com.zaldenor.sqlite.utils.manager.PropManager;
import com.zaldenor.sqlite.utils.manager.SystemConfigManager;
import com.zaldenor.sqlite.utils.manager.TagManager;

public class ManagerProvider {

    /**
     * Clears six tables in turn: last messages, messages, matches, users, system messages and blue
     * info. Black list, cache file, DonnotShow and illegal info rows are left as they are. Each
     * step runs separately, so if one throws, the tables after it stay filled. No observer is
     * notified of these deletions.
     */
    public static void clearAllTables(Context context) {
        JWRoomDatabase.getInstance(context).lastMessageDao().deleteAll();
        JWRoomDatabase.getInstance(context).messageDao().clearAll();
        JWRoomDatabase.getInstance(context).matchInfoDao().deleteAll();
        JWRoomDatabase.getInstance(context).userDao().clearAll();
        JWRoomDatabase.getInstance(context).systemMessageDao().clearAll();
        JWRoomDatabase.getInstance(context).blueDao().deleteAll();
    }

    public static SystemConfigManager getSystemConfigManager(Context context) {
        return SystemConfigManager.getInstance(context);
    }

    public static GiftManager getGiftManager(Context context) {
        return GiftManager.getInstance(context);
    }

    public static PropManager getPropManager(Context context) {
        return PropManager.getInstance(context);
    }

    public static TagManager getTagManager(Context context) {
        return TagManager.getInstance(context);
    }

    public static MessageObservable getMessageObservable(Context context) {
        return MessageObservable.getInstance(context);
    }

    public static LastMessageManager getLastMessageManager(Context context) {
        return LastMessageManager.getInstance(context);
    }

    public static UserManager getUserManager(Context context) {
        return UserManager.getInstance(context);
    }

    public static MatchInfoManager getMatchInfoManager(Context context) {
        return MatchInfoManager.getInstance(context);
    }

    public static SystemMessageManager getSystemMessageManager(Context context) {
        return SystemMessageManager.getInstance(context);
    }

    public static BlueInfoManager getBlueInfoManager(Context context) {
        return BlueInfoManager.getInstance(context);
    }

    public static BlackListManager getBlackListManager(Context context) {
        return BlackListManager.getInstance(context);
    }

    public static DonnotShowManager getDonnotShowManager(Context context) {
        return DonnotShowManager.getInstance(context);
    }

    public static CacheFileManager getCacheFileManager(Context context) {
        return CacheFileManager.getInstance(context);
    }

    public static IllegalInfoManager getIllegalInfoManager(Context context) {
        return IllegalInfoManager.getInstance(context);
    }

    // The managers above under the names the callers use.

    public static MessageObservable getMessageManager(Context context) {
        return MessageObservable.getInstance(context);
    }

    public static MessageObservable getChatMessageManager(Context context) {
        return MessageObservable.getInstance(context);
    }

    public static LastMessageManager getMessageListManager(Context context) {
        return LastMessageManager.getInstance(context);
    }

    public static MatchInfoManager getMatchManager(Context context) {
        return MatchInfoManager.getInstance(context);
    }

    public static UserManager getUserInfoManager(Context context) {
        return UserManager.getInstance(context);
    }

    public static UserManager getFriendManager(Context context) {
        return UserManager.getInstance(context);
    }

    /**
     * Returns the SystemMessageManager singleton, not a DAO.
     */
    public static SystemMessageManager getSystemMessageDao(Context context) {
        return SystemMessageManager.getInstance(context);
    }

    /**
     * Returns the GiftManager singleton, the same one getGiftManager returns.
     */
    public static GiftManager getLanguageManager(Context context) {
        return GiftManager.getInstance(context);
    }

    public static SystemConfigManager getConfigManager(Context context) {
        return SystemConfigManager.getInstance(context);
    }

    public static SystemConfigManager getGoddessManager(Context context) {
        return SystemConfigManager.getInstance(context);
    }

    public static SystemConfigManager getPriceManager(Context context) {
        return SystemConfigManager.getInstance(context);
    }

    public static SystemConfigManager getLikeLimitManager(Context context) {
        return SystemConfigManager.getInstance(context);
    }

    public static SystemConfigManager getFindManager(Context context) {
        return SystemConfigManager.getInstance(context);
    }

    public static SystemConfigManager getAvatarManager(Context context) {
        return SystemConfigManager.getInstance(context);
    }

    public static SystemConfigManager getServiceManager(Context context) {
        return SystemConfigManager.getInstance(context);
    }

    public static SystemConfigManager getSettingManager(Context context) {
        return SystemConfigManager.getInstance(context);
    }
}
