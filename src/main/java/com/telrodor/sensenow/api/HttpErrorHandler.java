/*
 * Turns a server or transport error code into a localized message string, and for some codes acts
 * instead. Codes 1061 and 1062 log the user out and open the login screen; code 1034 sets the
 * stored account status and may show a dialog. The three goTo methods share one sequence: drop the
 * cached current user, clear the stored user data, start the login activity. They differ only in
 * the "token" extra on the intent. Everything is static, so callers supply the Context, and the
 * message is empty for any unlisted code and for codes handled by an action.
 */
package com.telrodor.sensenow.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garrarix.lovanow.JWLoginActivity2;
import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.dialog.AccountDialogs;
import com.telrodor.sensenow.common.utils.usercache.UserCache;

/**
 * Stateless; every member is static and works only on the Context it is given.
 */
public class HttpErrorHandler {

    /**
     * Returns "" when the code matches no case, and also for 1061, 1062 and 1034, which act
     * instead of producing text. A caller checking for an empty message cannot tell those two
     * situations apart.
     */
    public static String getErrorMessage(int errorCode, Context context){
        LogUtils.logger.info("JWHttpError", "getMsg code : " + errorCode);
        String msg = "";
        switch (errorCode){
            // Handled separately from the HTTP-status group below, which all share the one generic
            // network message.
            case -1:
                msg = context.getResources().getString(R.string.Server_no_network);
                break;
            case 0:
            case 400:
            case 401:
            case 403:
            case 404:
            case 405:
            case 500:
                msg = context.getResources().getString(R.string.Network_Error);
                break;
            case 1013:
                msg = context.getResources().getString(R.string.Server_unknow_error);
                break;
            case 1011:
                msg = context.getResources().getString(R.string.Request_fail);
                break;
            case 1012:
                msg = context.getResources().getString(R.string.Server_invalid_arg);
                break;
            case 1204:
                msg = context.getResources().getString(R.string.Server_invalidOper);
                break;
            case 1202:
                msg = context.getResources().getString(R.string.Tip_codeError);
                break;
            // 1061 and 1062 both log out through goToLogin and differ only in the log line, so the
            // login intent carries no "token" extra in either case.
            case 1061:
                LogUtils.logger.info("JWHttpError", "to JWLoginActivity2 goToLoginView ERROR_SESSION_INVALID");
                goToLogin(context);
                break;
            case 1062:
                LogUtils.logger.info("JWHttpError", "to JWLoginActivity2 goToLoginView ERROR_TOKEN_VALID");
                goToLogin(context);
                break;

            // API
            case 1014:
                msg = context.getResources().getString(R.string.error_network_not_found_resource);
                break;
            case 1205:
                msg = context.getResources().getString(R.string.error_network_replace_operation);
                break;
            case 1203:
                msg = context.getResources().getString(R.string.error_network_serialcode_error);
                break;
            case 1206:
                msg = context.getResources().getString(R.string.error_network_validcode_too_frequent);
                break;
            case 1417:
                msg = context.getResources().getString(R.string.error_network_ngword_error);
                break;
            case 1416:
                msg = context.getResources().getString(R.string.error_network_upload_too_large);
                break;

            case 1415:
                msg = context.getResources().getString(R.string.error_network_sms_too_frequent);
                break;

            case 1208:
                msg = context.getResources().getString(R.string.error_network_expired_operation);
                break;

            case 1207:
                msg = context.getResources().getString(R.string.error_network_args_too_large);
                break;

            case 3001:
                msg = context.getResources().getString(R.string.error_network_service_busy);
                break;

            case 1201:
                msg = context.getResources().getString(R.string.error_network_too_operation);
                break;

            case 1601:
                msg = context.getResources().getString(R.string.error_network_insufficient_balance);
                break;

            case 1501:
                msg = context.getResources().getString(R.string.error_network_target_not_fount);
                break;


            case 1611:
                msg = context.getResources().getString(R.string.error_network_not_enough_coin);
                break;


            case 1621:
                msg = context.getResources().getString(R.string.error_network_expired_of_trading);
                break;

            case 1403:
                msg = context.getResources().getString(R.string.error_network_forbidden);
                break;

            case 1010:
                msg = context.getResources().getString(R.string.error_network_unavailable_in_the_region);
                break;
            case 1034:
                // The status is stored whatever the context type. The dialog appears only when the
                // context is an Activity, since it needs one.
                AppPrefs.updateAccountStatus(context, 1);
                if(context instanceof Activity)
                    AccountDialogs.showAnormalAccountDialog((Activity)context, false, true);
                break;
        }
        return msg;
    }

    /**
     * The current user is cleared and stored user data removed before the login screen starts, so
     * it opens with no user session. The intent carries no "token" extra, so getIntExtra("token",
     * d) on it returns d.
     */
    public static void goToLogin(Context context){
        UserCache.setCurrentUser(null);
        AppPrefs.clearUserData(context);
        Intent intent = new Intent(context, JWLoginActivity2.class);
        LogUtils.logger.info("JWHttpError", "to JWLoginActivity2 goToLoginView 111");
        context.startActivity(intent);
    }

    /**
     * Same sequence as goToLogin, except the intent carries "token" = 1062.
     */
    public static void goToLoginFromView(Context context, View view){
        UserCache.setCurrentUser(null);
        AppPrefs.clearUserData(context);
        Intent intent = new Intent(context, JWLoginActivity2.class);
        intent.putExtra("token", 1062);
        LogUtils.logger.info("JWHttpError", "to JWLoginActivity2 goToLoginView 222");
        context.startActivity(intent);
    }

    /**
     * Same sequence as goToLogin, except the intent carries "token" = -11, so a receiver reading
     * that extra sees a different value than from goToLoginFromView.
     */
    public static void goToLoginWithToken(Context context){
        UserCache.setCurrentUser(null);
        AppPrefs.clearUserData(context);
        Intent intent = new Intent(context, JWLoginActivity2.class);
        intent.putExtra("token", -11);
        LogUtils.logger.info("JWHttpError", "to JWLoginActivity2 goToLoginView 333");
        context.startActivity(intent);
    }


}
