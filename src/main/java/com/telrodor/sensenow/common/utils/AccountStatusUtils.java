/*
 * Answers yes-or-no questions about the account-change status kept in AppPrefs, plus one check on
 * a user bean. Every Activity-based check reads and logs the preference afresh through
 * getAccountStatus, so nothing is cached between calls.
 */
package com.telrodor.sensenow.common.utils;

import android.app.Activity;

import com.telrodor.sensenow.bean.JWUserBean;

public class AccountStatusUtils {

    private static final String TAG = "am";

    /**
     * Single read point for the stored status; only isUserStatusFive bypasses it.
     */
    private static int getAccountStatus(Activity context) {
        int accountStatus = AppPrefs.getAccountChangeStatus(context);
        LogUtils.logger.debug(TAG, "getAccounStatus accountStatus : " + accountStatus);
        return accountStatus;
    }

    public static boolean isStatusInvalid(Activity context) {
        return -1 == getAccountStatus(context);
    }

    public static boolean isStatusFour(Activity context) {
        return 4 == getAccountStatus(context);
    }

    public static boolean isStatusThreeOrFive(Activity context) {
        // Read once so both comparisons test the same value.
        int status = getAccountStatus(context);
        return 3 == status || 5 == status;
    }

    public static boolean isStatusThree(Activity context) {
        return 3 == getAccountStatus(context);
    }

    public static boolean isStatusFive(Activity context) {
        return 5 == getAccountStatus(context);
    }

    /**
     * Any stored status above 0 restricts the account, and a restricted account may not move its
     * belongings: it gets the withdraw dialog instead.
     */
    public static boolean needsWithdrawDialog(Activity context) {
        return getAccountStatus(context) > 0;
    }

    public static boolean isUserStatusFive(JWUserBean bean) {
        // A null bean counts as not status 5 instead of throwing.
        if (bean == null) return false;
        return bean.getStatus() == 5;
    }
}
