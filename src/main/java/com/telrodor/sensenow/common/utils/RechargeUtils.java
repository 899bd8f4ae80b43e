/*
 * Tracks a running recharge total in static fields shared by all callers. rechargeValue grows or
 * shrinks through addRechargeValue and is clamped at zero, and reaching zero also clears the
 * beforeRechargeUser snapshot. setBeforeRechargeUser stores the first snapshot. On later calls it
 * compares element 0 of the new and old charge factors, and when the new one is larger it
 * subtracts the difference and moves the snapshot forward. Trace: old factor 100, new 130 and
 * total 50 give temp 30, leaving the total at 20.
 */
package com.telrodor.sensenow.common.utils;

import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.usercache.UserCache;

public class RechargeUtils {

    public static JWUserBean beforeRechargeUser;
    public static JWUserBean lastRechargeUser;
    public static long rechargeValue;  //记录充值后变更的值

    public static synchronized JWUserBean getBeforeRechargeUser(){
        return beforeRechargeUser;
    }

    public static synchronized void setBeforeRechargeUser(JWUserBean bean,String type){
        LogUtils.logger.info("JWRechargeUtils","chargeFactor setBeforeRechargeUser type:"+type);
        if (beforeRechargeUser != null){
            LogUtils.logger.info("JWRechargeUtils","chargeFactor  JWRechargeUtils.beforeRechargeUser :"+beforeRechargeUser.toString());
            LogUtils.logger.info("JWRechargeUtils","chargeFactor  beforeRechargeUser :"+bean.toString());
            long[] pBeforeFactor = beforeRechargeUser.getChargeFactor();
            // A factor that is not exactly three long counts as all zeros, so indexing [0] never
            // fails on a short array.
            if (pBeforeFactor.length != 3){
                pBeforeFactor = new long[] { 0, 0, 0 };
            }
            long[] cBeforeFactor = bean.getChargeFactor();
            if (cBeforeFactor.length != 3){
                cBeforeFactor = new long[] { 0, 0, 0 };
            }
            long temp = cBeforeFactor[0]-pBeforeFactor[0];
            LogUtils.logger.info("JWRechargeUtils","chargeFactor  cBeforeFactor[0] :"+cBeforeFactor[0]+"--pBeforeFactor[0]:"+pBeforeFactor[0]);
            // When temp is zero or negative, nothing changes and the old snapshot stays as the
            // baseline.
            if (temp > 0){
                addRechargeValue(-temp);
                // This runs after addRechargeValue: if the subtraction clamped the total to 0 and
                // nulled beforeRechargeUser, this line still sets bean as the new snapshot.
                beforeRechargeUser = bean;
            }
        }else {
            beforeRechargeUser = bean;
        }
    }

    public static synchronized JWUserBean getCurrentUser(){
        return UserCache.getCurrentUser();
    }

    public static synchronized long getRechargeValue(){
        LogUtils.logger.info("JWRechargeUtils","chargeFactor -- rechargeValue:"+rechargeValue);
        return rechargeValue;
    }

    public static synchronized void addRechargeValue(long result){
        rechargeValue += result;
        // Negative results are clamped: a total of 20 plus -30 becomes 0, not -10, and the
        // snapshot is dropped.
        if (rechargeValue <= 0){
            rechargeValue = 0;
            beforeRechargeUser = null;
        }
        LogUtils.logger.info("JWRechargeUtils","chargeFactor -- setRechargeValue:"+result+"--改变后的值"+rechargeValue);
    }

    /**
     * Clears all three fields, including lastRechargeUser.
     */
    public static void reset(){
        beforeRechargeUser = null;
        lastRechargeUser = null;
        rechargeValue = 0;
    }

}
