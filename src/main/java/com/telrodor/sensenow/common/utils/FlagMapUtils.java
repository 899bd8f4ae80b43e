/*
 * Keeps per-user boolean flags and per-image codes in maps stored through AppPrefs. Every setter
 * reads the whole stored map, starts an empty HashMap if none is stored, puts one entry, writes
 * the whole map back and returns the result of the save. Getters read the same map and fall back
 * to a default when the map or key is missing. The three flag maps are separate, so one uid can
 * hold different values in each, and a later set for the same uid or URL overwrites the earlier
 * value.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FlagMapUtils {
    private static final String TAG = "aa";




    public static boolean setFirstFlag(Context context, boolean isFirst,long uid){
        Map<Long,Boolean> firstMap = AppPrefs.getCoinHistoryNewMap(context);
        if(firstMap==null){
            firstMap = new HashMap<>();
        }
        firstMap.put(uid,isFirst);
        return AppPrefs.saveCoinHistoryNewMap(context,firstMap);
    }

    /**
     * Returns false both when nothing is stored and when this uid was never set, so an unset uid
     * reads the same as one stored as false.
     */
    public static boolean getFirstFlag(Context context,long uid){
        Map<Long,Boolean> firstMap = AppPrefs.getCoinHistoryNewMap(context);
        if(firstMap==null){
            return false;
        }else{
            // The containsKey check matters: get on a missing key returns null, and unboxing that
            // null into the boolean return would throw NullPointerException.
            if(firstMap.containsKey(uid)){
                return firstMap.get(uid);
            }else{
                return false;
            }
        }
    }

    /**
     * Same read-modify-write as setFirstFlag, but on the diamond-history map, so it never touches
     * the first flag for this uid.
     */
    public static boolean setSecondFlag(Context context, boolean isFirst,long uid){
        Map<Long,Boolean> secondMap = AppPrefs.getDiamondHistoryNewMap(context);
        if(secondMap==null){
            secondMap = new HashMap<>();
        }
        secondMap.put(uid,isFirst);
        return AppPrefs.saveDiamondHistoryNewMap(context,secondMap);
    }

    public static boolean getSecondFlag(Context context,long uid){
        Map<Long,Boolean> secondMap = AppPrefs.getDiamondHistoryNewMap(context);
        if(secondMap==null){
            return false;
        }else{
            if(secondMap.containsKey(uid)){
                return secondMap.get(uid);
            }else{
                return false;
            }
        }
    }


    //保存违规的图片地址对应code
    public static boolean saveIllegalImage(Context context, String imagUrl, int code){
        Map<String,Integer> illegalMap = AppPrefs.getIllegalImageMap(context);
        if(illegalMap==null){
            illegalMap = new HashMap<>();
        }
        // A URL already in the map has its code replaced, not added to.
        illegalMap.put(imagUrl,code);
        LogUtils.logger.info(TAG,"saveIllegalImage map : "+illegalMap.toString());
        return AppPrefs.saveIllegalImageMap(context,illegalMap);
    }


    //通过图片url获取code
    public static int getIllegalImageCode(Context context, String imagUrl){
        // Returns the fixed code 200001 both when no map is stored and when the URL has no entry,
        // so callers cannot tell those two cases apart.
        Map<String,Integer> illegalMap = AppPrefs.getIllegalImageMap(context);
        if(illegalMap==null){
            return 200001;
        }else{
            LogUtils.logger.info(TAG,"getIllegalImageMap map : "+illegalMap.toString());
            if(illegalMap.containsKey(imagUrl)){
                return illegalMap.get(imagUrl);
            }else{
                return 200001;
            }
        }
    }



    /**
     * Third independent map, handled exactly like the first two: load, put uid → isFirst, save the
     * whole map.
     */
    public static boolean setThirdFlag(Context context, boolean isFirst,long uid){
        Map<Long,Boolean> thirdMap = AppPrefs.getShowGetGoldViewMap(context);
        if(thirdMap==null){
            thirdMap = new HashMap<>();
        }
        thirdMap.put(uid,isFirst);
        return AppPrefs.saveShowGetGoldViewMap(context,thirdMap);
    }

    public static boolean getThirdFlag(Context context,long uid){
        Map<Long,Boolean> thirdMap = AppPrefs.getShowGetGoldViewMap(context);
        if(thirdMap==null){
            return false;
        }else{
            if(thirdMap.containsKey(uid)){
                return thirdMap.get(uid);
            }else{
                return false;
            }
        }
    }
}
