/*
 * Holds app-wide constants: storage directory paths built from the application context, and arrays
 * of system message reason codes grouped by what they affect. As interface fields these are
 * implicitly public static final and are computed once, when the interface is first initialized.
 * JWApplication.getAppContext() must therefore already return a context by the first access to any
 * field. The reason arrays hold the value() of each SystemMessageType.ReasonType entry, so they
 * can be compared with integer codes. Some codes sit in several arrays; for example GIVE_ITEM is
 * in the item gain, diamond gain and coin lists.
 */
package com.telrodor.sensenow.common.constant;

import android.os.Environment;

import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.view.message.type.SystemMessageType;

import java.util.ArrayList;

public interface AppConstants {
    /**
     * Paths under the files and cache directories end with a slash so file names can be appended
     * directly; musicPath has no trailing slash.
     */
    String zipPath = JWApplication.getAppContext().getFilesDir().getPath() + "/zip/";
    String picturesPath = JWApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/img/";
    String imagePath = JWApplication.getAppContext().getFilesDir().getPath() + "/img/";
    String userAvatarPath = JWApplication.getAppContext().getExternalCacheDir().getPath() + "/userAvatarPath/";
    String userAvatarTempPath = JWApplication.getAppContext().getCacheDir().getPath() + "/userAvatarTempPath/";
    String userAvatarTempExternalPath = JWApplication.getAppContext().getExternalCacheDir().getPath() + "/userAvatarTemp/";
    String cachePath = JWApplication.getAppContext().getFilesDir().getPath() + "/cache/";
    String musicPath = JWApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getPath();
    /**
     * Built on cachePath, which already ends in a slash.
     */
    String imageDiskCachePath = cachePath + "/image_manager_disk_cache";

    Integer[] itemGainReasons = new Integer[]{SystemMessageType.ReasonType.GIVE_ITEM.value(), SystemMessageType.ReasonType.RECEIVE_ITEM.value(),
            SystemMessageType.ReasonType.SYSTEM_GRANT_ITEM.value(), SystemMessageType.ReasonType.CHAT_CALL_DIAMOND.value(), SystemMessageType.ReasonType.ACTIVITY_RANKING_REWARD.value()};
    /**
     * ACTIVITY_RANKING_REWARD is listed here and in itemGainReasons, so one code can match both
     * lists.
     */
    Integer[] itemLossReasons = new Integer[]{SystemMessageType.ReasonType.REFUSE_ITEM.value(), SystemMessageType.ReasonType.TIMEOUT_ITEM.value(), SystemMessageType.ReasonType.PURCHASE_COIN.value(), SystemMessageType.ReasonType.PURCHASE_REWARD.value(),
            SystemMessageType.ReasonType.EXCHANGE_COIN.value(), SystemMessageType.ReasonType.SYSTEM_GRANT.value(), SystemMessageType.ReasonType.ACTIVITY_RANKING_REWARD.value()};

    Integer[] diamondGainReasons = new Integer[]{SystemMessageType.ReasonType.RECEIVE_ITEM.value()
            , SystemMessageType.ReasonType.CHAT_CALL_DIAMOND.value()
            , SystemMessageType.ReasonType.GIVE_ITEM.value()
            , SystemMessageType.ReasonType.SNAPCHAT_DIAMOND.value()
            , SystemMessageType.ReasonType.CHAT_MSG_DIAMOND.value()
            , SystemMessageType.ReasonType.HEART_GIFT_DIAMOND.value()};
    Integer[] coinReasons = new Integer[]{
            SystemMessageType.ReasonType.GIVE_ITEM.value(), SystemMessageType.ReasonType.REFUSE_ITEM.value(), SystemMessageType.ReasonType.TIMEOUT_ITEM.value(),
            SystemMessageType.ReasonType.CHAT_CALL_COIN.value(), SystemMessageType.ReasonType.CHAT_CALL_UNFREEZE_COIN.value(),
            SystemMessageType.ReasonType.SNAPCHAT_COIN.value(), SystemMessageType.ReasonType.SNAPCHAT_COIN_RETURN.value(),
            SystemMessageType.ReasonType.CHAT_MSG_COIN.value(), SystemMessageType.ReasonType.HEART_GIFT_DIAMOND.value()};
    Integer[] chatMsgDiamondReason = new Integer[]{SystemMessageType.ReasonType.CHAT_MSG_DIAMOND.value()};
    Integer[] chatMsgCoinReason = new Integer[]{SystemMessageType.ReasonType.CHAT_MSG_COIN.value()};


    /**
     * Raw-typed mutable list shared by every user of this interface.
     */
    ArrayList items = new ArrayList();
}
