/*
 * Logs the current user into WebRtcClient with the cached uuid and the stored token, and sends the
 * user to login when either is empty. The login callback sorts failures by code: if the app key is
 * not initialized, it retries after 1000 ms on the main thread; on a timeout it retries at once;
 * on a bad user or password it goes to login. Other codes and exceptions are only logged. None of
 * the retries has a limit.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telrodor.sensenow.api.HttpErrorHandler;
import com.telrodor.sensenow.common.utils.usercache.UserCache;

import org.bradarex.apprtc.WebRtcClient;
import org.bradarex.apprtc.WebRtcType;

/**
 * 和RTC登入登出有关的操作
 */
public class RtcUtils {

    /**
     * 登录 rtc，AppKey 未初始化时延迟重试
     */
    public static void loginRtc(final Context context) {
        // getCurrentUser() is dereferenced directly, so a user must already be cached before this
        // is called.
        final String uuid = UserCache.getCurrentUser().getUuid();
        final String token = AppPrefs.getToken(context);
        LogUtils.logger.debug("JWRtcUtils", "JWRtcUtils token empty : " + TextUtils.isEmpty(token) + " uuid : " + uuid);
        if(TextUtils.isEmpty(uuid) || TextUtils.isEmpty(token)) {
            HttpErrorHandler.goToLogin(context);
            LogUtils.logger.debug("JWRtcUtils", "JWRtcUtils goToLoginView");
            return;
        }
        WebRtcClient.login(uuid,token
                , new WebRtcClient.RtcLogginCallback() {
                    @Override
                    public void onLoginSuccess(String imAccid, String imToken) {
                        LogUtils.logger.debug("WebRtc", "WebRtc onLoginSuccess");
                    }

                    @Override
                    public void onLoginFailed(WebRtcType.AVChatLoginCode code) {
                        if(code == WebRtcType.AVChatLoginCode.AVChatLogInErrorAppKeyNotInited){
                            // Posting to the main looper runs the retry on the main thread
                            // whatever thread delivered the callback; it repeats every second for
                            // as long as this code comes back.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.logger.debug("WebRtc", "WebRtc WebRtcType.AVChatLoginCode.AVChatLogInErrorAppKeyNotInited");
                                    loginRtc(context);
                                }
                            },1000);
                        } else if (code == WebRtcType.AVChatLoginCode.AVChatLogInErrorTimeout) {
                            LogUtils.logger.debug("WebRtc", "WebRtc WebRtcType.AVChatLoginCode.AVChatLogInErrorTimeout");
                            // The retry starts straight from the callback with no delay or
                            // counter, so repeated timeouts keep logging in again.
                            loginRtc(context);
                        }else if(code == WebRtcType.AVChatLoginCode.AVChatLogInErrorUSERPWD){
                            LogUtils.logger.debug("WebRtc", "WebRtc WebRtcType.AVChatLoginCode.AVChatLogInErrorUSERPWD");
                            HttpErrorHandler.goToLogin(context);
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        // Exceptions are only logged; no retry or login redirect follows.
                        LogUtils.logger.debug("WebRtc", "WebRtc onException" + throwable.toString());
                    }
                });
    }

    public static void logoutRtc() {
        WebRtcClient.logout();
    }
}
