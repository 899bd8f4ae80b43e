/*
 * Stores gift rows in the Room database and returns them filtered and sorted by coin. Callers get
 * the shared instance through getInstance, which refreshes the cached context. Each database
 * method uses that context to reach the gift DAO through JWRoomDatabase. getGiftsExcludingFlag
 * trims the DAO's list in place and passes it to sortByCoin before returning it.
 */
package com.zaldenor.sqlite.utils.manager;

import android.content.Context;
import android.util.Log;

import com.zaldenor.sqlite.bean.config.Gift;
import com.zaldenor.sqlite.database.JWRoomDatabase;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;

public class GiftManager extends Observable {
    private final String tag = getClass().getSimpleName();
    private static GiftManager instance;

    /**
     * 缓存context
     */
    private Context context;

    private GiftManager() {

    }

    private GiftManager(Context context) {
        this.context = context;
    }

    public String getDefaultLanguage(){
        List<Gift> giftList = JWRoomDatabase.getInstance(context).giftDao().getGifts();
        // With no stored gifts the language defaults to "en"; otherwise the first row's language
        // is used.
        if(giftList!=null && giftList.size()>0){
            return giftList.get(0).getLanguage();
        }
        return "en";
    }

    public void saveGifts(List<Gift> giftList) {
        JWRoomDatabase.getInstance(context).giftDao().insertGifts(giftList);
    }

    public List<Gift> getGiftsExcludingFlag(int flag) {
        List<Gift> list = JWRoomDatabase.getInstance(context).giftDao().getGifts();

        if (list != null) {
            Log.i(tag, "getGiftListByGender :" + list.size());
        }

        if (list != null && list.size()!=0) {
            // Walks backward so that removing index i never shifts entries still to be visited. A
            // gift is dropped when its item id equals its id, when its group id is 0, or when its
            // flag matches; for flag 2, rows {flag 2}, {groupId 0} and {id 7, itemId 7} all go.
            for (int i = list.size() - 1; i >= 0; i--) {
                Gift tempGift = list.get(i);
                if(tempGift.getItemId() == tempGift.getId()){
                    list.remove(i);
                    continue;
                }
                if (tempGift.getGroupId() == 0) {
                    list.remove(i);
                }else if(tempGift.getFlag() == flag){
                    list.remove(i);
                }
            }
            sortByCoin(list);
            return list;
        }
        // Null only when the DAO returned nothing; if every row was filtered out, the list comes
        // back empty.
        return null;

    }

    private static void sortByCoin(List<Gift> beanList){
        Collections.sort(beanList, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                Gift bean1 = (Gift)obj1;
                Gift bean2 = (Gift)obj2;
                return compareByCoin(bean1, bean2);
            }
            // Sorts ascending, so coins 30, 5, 12 become 5, 12, 30; equal coins keep their order
            // because Collections.sort is stable.
            public int compareByCoin(Gift bean1, Gift bean2){
                if(bean1.getCoin() > bean2.getCoin()){
                    return 1;
                } else if (bean1.getCoin() == bean2.getCoin()) {
                    return 0;
                } else {
                    return -1;
                }

            }
        });
    }

    public void clearGifts() {
        JWRoomDatabase.getInstance(context).giftDao().deleteAll();
    }

    public static GiftManager getInstance(Context context) {
        if (instance == null) {
            instance = new GiftManager(context);
        }
        // Each call replaces the cached context with the caller's application context, or with
        // null when given null.
        instance.context = context == null ? null : context.getApplicationContext();
        return instance;
    }

    // The operations above under the names the callers use.

    public List<Gift> getGifts(int flag) {
        return getGiftsExcludingFlag(flag);
    }

    public String getLanguage() {
        return getDefaultLanguage();
    }
}
