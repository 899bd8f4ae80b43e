/*
 * Base activity for the app's screens. In onCreate it builds the presenter, inflates the layout
 * and styles the status bar. It tracks whether the whole app is in the foreground through the
 * static isAppActive flag: on return it reconnects IM and restarts the download service, and on
 * leaving it stops IM. While resumed it observes the message and system-message managers, and each
 * insert or update reaches update, moves to the UI thread and is routed to call screens, gift
 * dialogs, the floating call view, sound and vibration. A broadcast receiver handles kick-offline,
 * token and phone-call events, and gifts that arrive while not online are queued per friend and
 * shown one per second by a timer.
 */
package com.telrodor.sensenow.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.garrarix.lovanow.JWLoginActivity2;
import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.zaldenor.c.BleManager;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.floatwindow.CallChecker;
import com.zaldenor.lifecycle.ActivityStack;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.api.HttpErrorHandler;
import com.telrodor.sensenow.common.utils.AppLogger;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.LanguageUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.NotifyPrefs;
import com.telrodor.sensenow.common.utils.StatusBarUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.dialog.TopDialogManager;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.exception.JWUserSettingNullException;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.service.download.JWDownLoadService;
import com.telrodor.sensenow.service.video.JWVideoService;
import com.telrodor.sensenow.view.JWStopServiceActivity;
import com.telrodor.sensenow.view.chat.JWVideoActivity;
import com.telrodor.sensenow.view.floatwidow.JWVideoFloatView;
import com.telrodor.sensenow.view.message.type.SystemMessageType;
import com.telrodor.sensenow.view.video.JWVideo2Activity;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * T is the presenter type returned by createPresenter; updateUserAvatar and updateCallState cast
 * it to BasePresenter to reach its BaseModel.
 */
public abstract class BaseActivity<T> extends AutoLayoutActivity implements Observer {

    /**
     * Static, so every activity instance shares it. The first onResume after a background period
     * sets it true, and onStop sets it false once the process loses foreground importance. Because
     * of this flag the foreground and background transitions run once per switch, not once per
     * activity.
     */
    public static boolean isAppActive = false;
    protected final int foregroundImportance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    /**
     * Non-null only while queued gift messages are being drained; schedulePendingMessages checks
     * it so a second timer is never started.
     */
    Timer messageTimer;
    Vibrator vibrator;
    SoundPool soundPool;
    /**
     * Time of the last back press on an exit screen, 0 until the first press; used for the
     * one-second double-press exit.
     */
    private long lastBackPressTime;
    /**
     * Simple class names of the screens where back needs a second press within one second and then
     * closes the whole app instead of just finishing the activity.
     */
    String[] exitActivities = new String[]{JWHomeActivity.class.getSimpleName(), JWStopServiceActivity.class.getSimpleName()};
    protected final String logTag = this.getClass().getSimpleName();
    private Timer dismissTimer;
    /**
     * Gifts that arrived while not online, keyed by friend id as a string, so a newer gift from
     * the same friend replaces the older queued one.
     */
    private HashMap<String, Message> pendingMessages = new HashMap<>();

    private T presenter;
    /**
     * Static and shared by all screens; reconnectIm sets it, and while it is true onResume
     * reconnects IM and starts the download service on each return to the foreground.
     */
    protected static boolean needReconnectIm = false;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * 创建当前页面使用的范型T (presenter)
     */
    protected abstract T createPresenter();

    /**
     * 允许屏幕常亮
     */
    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 允许屏幕休眠
     */
    public void allowScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: the receiver and presenter exist before the layout is set, and initViews
        // runs last so subclasses can use both the inflated views and getPresenter().
        super.onCreate(savedInstanceState);

        AppLogger.INSTANCE.i(logTag, "onCreate...");
        initBroadcastReceiver();
        initPresenter();
        setContentView(getLayoutId());

        initStatusBar();

        initViews();
    }

    @Override
    protected void onResume() {
        AppLogger.INSTANCE.i(logTag, "onResume...");
        AppLogger.INSTANCE.i(logTag, "是否是系统语言:" + !LanguageUtils.isCustomLanguage(this));

        // When no custom language is chosen, the language from LanguageUtils.getLanguage is
        // reapplied on every resume.
        if (!LanguageUtils.isCustomLanguage(this)) {
            LanguageUtils.setLanguage(this, LanguageUtils.getLanguage(this));
        }

        // Only the first activity resumed after a background period runs this block, because the
        // static flag is set at once. For example, moving from screen A to screen B inside the app
        // leaves the flag true, so the reconnect is skipped.
        if (!isAppActive) {
            isAppActive = true;
            Log.i("ACTIVITY", "程序从后台唤醒" + needReconnectIm);
            cancelDismissTimer();
            if (needReconnectIm) {
                AppLogger.INSTANCE.d(logTag, "imSendError - 程序进入前台");

                reconnectIm();
                startDownloadService();
            }

            CallChecker callChecker = CallChecker.getInstance();
            if (callChecker != null) {
                callChecker.onAppForeground();
            }
        }

        super.onResume();

        MobclickAgent.onResume(this);
        // Observers are added on every resume and removed in onPause, so only the visible activity
        // reacts to new messages.
        registerObservers();

        // 如果通话正常或者正打电话，则常亮
        if (CallChecker.getInstance() != null || this instanceof JWVideo2Activity) {
            keepScreenOn();
        } else {
            allowScreenOff();
        }
    }

    @Override
    protected void onPause() {
        AppLogger.INSTANCE.i(logTag, "onPause...");
        super.onPause();

        MobclickAgent.onPause(this);
        unregisterObservers();
    }

    @Override
    protected void onStop() {
        // The onStop of the last visible activity is where the app notices it went to the
        // background. If another activity of the app still has foreground importance, nothing
        // happens here.
        if (!isAppForeground()) {
            isAppActive = false;
            Log.i(logTag, "程序进入后台");
            stopServicesOnBackground();

            AppLogger.INSTANCE.d(logTag, "imSendError - 程序进入后台了 " + System.currentTimeMillis());
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();

        //注销所有的观察者
        unregisterObservers();

        // Stops the gift drain and drops queued gifts, so no gift dialog is shown for a destroyed
        // activity.
        if (messageTimer != null) {
            messageTimer.cancel();
            messageTimer = null;
        }
        pendingMessages.clear();

        // The pool is created lazily in playSound, so it may still be null here.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        // unregisterReceiver throws if the receiver is not registered; the catch keeps onDestroy
        // from crashing on that or on dialog teardown.
        try {
            unregisterReceiver(receiver);

            // The video call screen leaves the top dialog as it is when it is destroyed.
            if (!(this instanceof JWVideo2Activity)) {
                TopDialogManager.getInstance(this).dismissDialog();
            }
            ToastUtils.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Finds this app's process by package name in the running-process list. Returns true only when
     * its importance is exactly IMPORTANCE_FOREGROUND; a null list, or any other importance such
     * as visible or service, gives false.
     */
    public boolean isAppForeground() {
        ActivityManager activityManager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = this.getApplicationContext()
                .getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)) {
                AppLogger.INSTANCE.d(logTag, "appProcess.importance:" + appProcess.importance);
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-adds the observers as soon as a result comes back, before onResume runs.
        registerObservers();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        AppLogger.INSTANCE.i(logTag, "-onBackPressed:-" + getClass().getSimpleName());
        // Screens not listed in exitActivities keep the normal back behaviour.
        if (!Arrays.asList(exitActivities).contains(getClass().getSimpleName())) {
            super.onBackPressed();
            return;
        }
        // 1秒内连续按两次返回键退出应用
        long currentTime = System.currentTimeMillis();
        // Example: presses at 5000 and 5600 ms are 600 ms apart, so the second stops IM and
        // downloads and finishes every activity in the stack. A second press at 6200 ms is 1200 ms
        // after the first, so it only shows the toast again and restarts the window from 6200.
        if (lastBackPressTime > 0L && currentTime - lastBackPressTime < 1000L) {
            stopImService();
            stopDownloadService();
            ActivityStack.getInstance().finishAll();
            return;
        }
        showToast(getResources().getString(R.string.str_again_exit));
        lastBackPressTime = currentTime;
    }

    @Override
    public void update(Observable observable, final Object obj) {
        // All handling is posted with runOnUiThread because it shows dialogs and starts
        // activities. Inserted Messages go to disposeMessage and inserted SystemMessages to
        // disposeSystemMessage. Updates only refresh call state for voice or video call messages,
        // and other payloads are ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (obj instanceof ObserverObject) {
                    final ObserverObject observerObject = (ObserverObject) obj;

                    if (observerObject.getOperationType() == ObserverObject.OPERATION_TYPE_INSET) {
                        if (observerObject.getObj() instanceof Message) {
                            final Message message = (Message) observerObject.getObj();
                            AppLogger.INSTANCE.i(logTag, "message->" + message.toString());
                            disposeMessage(message);
                        } else if (observerObject.getObj() instanceof SystemMessage) {
                            disposeSystemMessage((SystemMessage) observerObject.getObj());
                        }
                    } else if (observerObject.getOperationType() == ObserverObject.OPERATION_TYPE_UPDATE) {
                        if (observerObject.getObj() instanceof Message) {
                            Message message = (Message) observerObject.getObj();
                            AppLogger.INSTANCE.i(logTag, "message->" + message.toString());
                            //更新音视频消息类型
                            if (isCallMessage(message)) {
                                updateCallState(message);
                            }
                        }
                    }
                }
            }
        });
    }

    public void reconnectIm() {
        // Skipped on the login screen. Elsewhere it marks IM for reconnection on later foreground
        // returns and asks the IM service to reconnect now.
        if (this instanceof JWLoginActivity2) {
            return;
        }
        needReconnectIm = true;
        ImMessageService.getInstance().reconnect();
    }

    public void startDownloadService() {
        // A plain startService can throw when the app may not start background services. From API
        // 26 the fallback starts the service as a foreground service; below that the failure is
        // only logged.
        try {
            startService(new Intent(this, JWDownLoadService.class));
        } catch (Exception e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, JWDownLoadService.class));
            }
        }
    }

    public void stopImService() {
        AppLogger.INSTANCE.i(logTag, "停止IM通信服务");

        // IM keeps running while the video service holds an RTC client.
        if (JWVideoService.getInstance() != null) {
            if (JWVideoService.getInstance().getRtcClient() != null) {
                return;
            }
        }

        // stop service
        ImMessageService.getInstance().stop();
    }

    public void stopDownloadService() {
        AppLogger.INSTANCE.i(logTag, "停止下载文件的服务");
        stopService(new Intent(this, JWDownLoadService.class));
    }

    /**
     * Ends any call on the video service, stops that service and disconnects BLE if it is
     * connected. It is declared to throw, so callers wrap it in try/catch.
     */
    public void stopVideoService() throws Exception {

        AppLogger.INSTANCE.i(logTag, "停止音视频通话服务");
        if (JWVideoService.getInstance() != null) {
            JWVideoService.getInstance().endCall();
        }
        stopService(new Intent(this, JWVideoService.class));

        // 如果蓝牙连接着
        if (BleManager.getInstance(this).isConnected()) {
            BleManager.getInstance(this).disconnect();
        }
    }

    public void playSound(int resId) {
        AppLogger.INSTANCE.d(logTag, "发送声音" + this.getClass().getSimpleName());
        // The user's sound setting is checked on each call.
        if (!NotifyPrefs.isSoundEnabled(this)) {
            return;
        }
        // One pool per activity, created on first use with up to 10 streams on the ring stream.
        if (soundPool == null) {
            /**
             * 第一个是设置支持多少个声音
             * 第二个是设置声音类型
             * 第三个是声音的质量
             */
            soundPool = new SoundPool(10, AudioManager.STREAM_RING, 5);
        }
        // Playback starts only in the load-complete callback. The callback plays the sample once
        // at full volume and normal rate (loop 0, rate 1) and then unloads it, so repeated calls
        // do not keep samples loaded.
        soundPool.load(this, resId, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                AppLogger.INSTANCE.d(logTag, "soundPool:" + soundPool + "--sampleId:" + sampleId + "---status:" + status);
                soundPool.play(sampleId, 1, 1, 1000, 0, 1);
                soundPool.unload(sampleId);
            }
        });
    }

    public void vibrate() {
        if (!NotifyPrefs.isVibrateEnabled(this)) {
            return;
        }
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);//获取系统震动服务
        long[] pattern = {50, 200, 100, 200};// 停止 开启 停止 开启
        // Repeat index -1 plays the pattern once.
        vibrator.vibrate(pattern, -1);
    }

    public void registerObservers() {
        ManagerProvider.getMessageManager(this).addObserver(this);
        ManagerProvider.getSystemMessageManager(this).addObserver(this);
    }


    public void unregisterObservers() {
        ManagerProvider.getMessageManager(this).deleteObserver(this);
        ManagerProvider.getSystemMessageManager(this).deleteObserver(this);
    }

    /**
     * Time of the last receive sound for an offline message; shouldPlayReceiveSound uses it to
     * allow at most one per second.
     */
    long lastNotifyTime;

    /**
     * Only the gift-item and follow-match reasons show a top dialog; any other reason is logged
     * and dropped.
     */
    public void disposeSystemMessage(SystemMessage systemMessage) {
        AppLogger.INSTANCE.i(logTag, "disposeSystemMessage systemMessage" + systemMessage.toString());

        if (systemMessage.getReason() == SystemMessageType.ReasonType.GIVE_ITEM.value()) {
            TopDialogManager.getInstance(this).showInviteGiftDialog(systemMessage);
        } else if (systemMessage.getReason() == SystemMessageType.ReasonType.FOLLOW_MATCH.value()) {
            TopDialogManager.getInstance(this).showMatchDialog(systemMessage);
        }

    }

    public void disposeMessage(final Message message) {
        // Messages with direct 0 are skipped entirely: no avatar refresh, dialog, call-state
        // update or sound.
        if (message.getDirect() == 0) {
            return;
        }

        //如果本地没有就更新
        updateUserAvatar(message.getFriendId(), message.getFirstAvatar());

        // The three branches are exclusive. An incoming call request closes JWVideoActivity and
        // opens JWVideo2Activity, passing mode 0 for a voice call and 1 otherwise.
        if (isIncomingCall(message)) {
            if (this instanceof JWVideoActivity) {
                finish();
            }

            // 都重新弹出来
            JWVideo2Activity.launch(this, message,
                    message.getMsgtype() == ChatMessageType.MessageType.VOICE_CALL.value() ? 0 : 1);
        } else if (isSystemGift(message)) {
            // Online gifts show at once; the rest join the per-friend queue drained by the timer.
            if (message.isOnline()) {
                TopDialogManager.getInstance(this).showGiftDialog(message);
            } else {
                addPendingMessage(message);
            }
        } else if (isCallMinimized(message) && CallChecker.getInstance().getFloatView() instanceof JWVideoFloatView) {
            ((JWVideoFloatView) CallChecker.getInstance().getFloatView()).disposeMessage(message);
        }

        // Runs for every call message, whichever branch above was taken.
        if (isCallMessage(message)) {
            updateCallState(message);
        }

        // 播放声音和振动
        if (shouldPlayReceiveSound(message)) {
            AppLogger.INSTANCE.d(logTag, "播放收到信息的声音");
            //播放声音 只有没有呼叫进入才播放声音&震动
            playSound(R.raw.im_voice_other);
            //震动
            vibrate();
        }
    }

    /**
     * Does nothing without a message or attachment. For endDirect 0 with one of the listed attach
     * states it calls AppPrefs.addMissCount(0). Whenever the stored miss count is exactly 2, it
     * saves the user's voice and video coin settings through the model, with 0 as the first and
     * third arguments. A missing user setting is caught and logged.
     */
    public void updateCallState(Message message) {
        if (message == null || message.getAttachment() == null) {
            return;
        }

        if (message.getEndDirect() == 0 &&
                (message.getAttachment().getAttachstate() == ChatMessageType.AttachState.Request.value() ||
                        message.getAttachment().getAttachstate() == ChatMessageType.AttachState.HangUp.value() ||
                        message.getAttachment().getAttachstate() == ChatMessageType.AttachState.CANCEL.value() ||
                        message.getAttachment().getAttachstate() == ChatMessageType.AttachState.ANSWE.value() ||
                        message.getAttachment().getAttachstate() == ChatMessageType.AttachState.NET_ERROR.value())) {
            AppPrefs.addMissCount(0);
        }


        if (AppPrefs.getMissCount() == 2) {
            try {
                ((BaseModel) ((BasePresenter) getPresenter()).getModel()).saveUserVoiceVideo(0, UserCache.getUserSetting().getVoiceCoin(),
                        0, UserCache.getUserSetting().getVideoCoin());
            } catch (JWUserSettingNullException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Keyed by friend id, so two offline gifts from friend 42 leave only the later one queued;
     * then it makes sure the drain timer runs.
     */
    public void addPendingMessage(Message message) {
        pendingMessages.put(message.getFriendId() + "", message);
        schedulePendingMessages();

    }

    /**
     * Ticks every 1000 ms after a first 1000 ms delay, and each tick is posted to the main thread.
     * A tick shows at most one queued gift, removes it and returns at once, so the iterator is not
     * used after the removal. Once the map is empty, a tick cancels the timer and clears
     * messageTimer, so the next queued gift starts a new one. Example: three queued gifts show at
     * about 1 s, 2 s and 3 s, and the 4 s tick stops the timer.
     */
    public void schedulePendingMessages() {

        if (messageTimer != null) {
            return;
        }
        messageTimer = new Timer();
        messageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingMessages.size() > 0) {
                            Iterator it = pendingMessages.entrySet().iterator();
                            while (it.hasNext()) {
                                final Map.Entry entry = (Map.Entry) it.next();
                                final Message message = (Message) entry.getValue();
                                if (message != null) {
                                    // 每次只弹出一条待显示的消息
                                    TopDialogManager.getInstance(getActivityContext()).showGiftDialog(message);
                                    pendingMessages.remove(entry.getKey());
                                    return;
                                }

                            }
                        } else {
                            if (messageTimer != null) {
                                messageTimer.cancel();
                            }
                            messageTimer = null;
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Calls never trigger the receive sound, and online messages always do. Offline ones trigger
     * it at most once per second: with lastNotifyTime at 10000, an offline message at 10400 is
     * silent, while one at 11000 plays and moves lastNotifyTime to 11000.
     */
    public boolean shouldPlayReceiveSound(Message message) {
        if (message.getMsgtype() == ChatMessageType.MessageType.FACE_TIME.value()
                || message.getMsgtype() == ChatMessageType.MessageType.VOICE_CALL.value()) {
            return false;
        }

        if (!message.isOnline()) {
            if (System.currentTimeMillis() - lastNotifyTime >= 1000) {
                lastNotifyTime = System.currentTimeMillis();
            } else {
                return false;
            }
        }


        return true;
    }


    /**
     * True only for a voice or video message whose attachment is in a request state, when no call
     * is minimized and this screen is not already JWVideo2Activity. A request arriving on the
     * video screen therefore does not relaunch it.
     */
    public boolean isIncomingCall(Message message) {
        if (ChatMessageType.MessageType.isVoiceCall(message.getMsgtype()) ||
                ChatMessageType.MessageType.isVideoCall(message.getMsgtype())) {
            if (message.getAttachment() != null
                    && ChatMessageType.AttachState.isRequestValue(message.getAttachment().getAttachstate())) {
                if (CallChecker.getInstance() != null && CallChecker.getInstance().isMinimized()) {
                    // 最小化状态，不显示
                    return false;
                }
                boolean isCurrenActivity = (this instanceof JWVideo2Activity);
                // 如果当前活动不是视频活动， 则重新进入视频页面
                return !isCurrenActivity;
            }
        }

        return false;

    }

    public boolean isSystemGift(Message message) {
        return message.getSessiontype() == ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value();
    }

    /**
     * True for a voice or video message while CallChecker exists and reports the call as
     * minimized.
     */
    public boolean isCallMinimized(Message message) {
        return (ChatMessageType.MessageType.isVoiceCall(message.getMsgtype()) ||
                ChatMessageType.MessageType.isVideoCall(message.getMsgtype())) && CallChecker.getInstance() != null
                && CallChecker.getInstance().isMinimized();
    }

    public boolean isCallMessage(Message message) {
        return ChatMessageType.MessageType.isVoiceCall(message.getMsgtype()) ||
                ChatMessageType.MessageType.isVideoCall(message.getMsgtype());
    }

    /**
     * When the user is not stored locally, or the stored first avatar differs from the message's,
     * it asks the model for fresh info on this one user. Nothing happens without a presenter or
     * model.
     */
    public void updateUserAvatar(long userId, String avatar) {
        User user = ManagerProvider.getUserManager(this).getUser(userId);
        if (user == null || !user.getFirstAvatar().equals(avatar)) {
            if (getPresenter() != null && ((BasePresenter) getPresenter()).getModel() != null) {
                List<Long> userIds = new ArrayList<>();
                userIds.add(userId);
                ((BaseModel) ((BasePresenter) getPresenter()).getModel()).getUserInfoList(userIds);
            }
        }
    }

    MessageReceiver receiver;

    public void initBroadcastReceiver() {
        // Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for the
        // whole life of the activity, including while paused.
        receiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaldenor.im.RECEIVER");
        // Only this app's own broadcasts reach it; from API 33 the system enforces that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Inner class, so the callback can reach this activity's handleBroadcast.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(context, intent);
        }
    }

    public void handleBroadcast(Context context, Intent intent) {
        // Dispatches on the string extra "type". "onKickedOffline" stops IM and any call and goes
        // to login. "Firebase" stores the "token" extra. "phone_call" ends any video call. Other
        // types are only logged.
        String type = intent.getStringExtra("type");

        AppLogger.INSTANCE.d(logTag, "接收到广播信息" + type);
        if (type.equals("onKickedOffline")) {
            stopImService();
            AppLogger.INSTANCE.d(logTag, "收到广播 onKickedOffline -hangup");

            try {
                stopVideoService();
            } catch (Exception e) {
                e.printStackTrace();
            }

            HttpErrorHandler.goToLoginFromView(this, null);
        } else if (type.equals("Firebase")) {
            String fireToken = intent.getStringExtra("token");
            AppPrefs.saveActiveToken(this, fireToken);
        } else if (type.equals("phone_call")) {
            try {
                stopVideoService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Default bar: white with StatusBarUtils dark mode; subclasses can override this, or call
     * setStatusBarDark for black with light mode.
     */
    protected void initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, R.color.white);
        StatusBarUtils.setDarkStatusBarMode(this);
    }

    public void setStatusBarDark() {
        StatusBarUtils.setStatusBarColor(this, R.color.black);
        StatusBarUtils.setLightStatusBarMode(this);
    }

    public void showToast(String text) {
        ToastUtils.showToastSafely(this, text);

    }


    /**
     * Unlike the one-argument form, this shows a dialog-style message on the given context.
     */
    public void showToast(Context context, String text) {
        ToastUtils.showDialog(context, text, true);
    }

    public void showCenterToast(Context context, String text, boolean isLonger) {
        ToastUtils.showDialogIfActivity(context, text, true, false);
    }

    /**
     * Runs from onCreate before setContentView, so getPresenter() works from initViews on; it
     * returns null after onDestroy.
     */
    public void initPresenter() {
        this.presenter = createPresenter();

    }

    public T getPresenter() {
        return this.presenter;
    }

    /**
     * 左上角的返回,就是退出该activity
     */
    public void onLeftTopBackClick(View view) {
        onBackPressed();
    }

    public void goToNewActivity(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
    }

    public void goToNewActivity(Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    public void goToNewActivityForResult(Class<?> activityClass, int requestCode) {
        goToNewActivityForResult(activityClass, requestCode, null);
    }

    /**
     * requestCode goes straight to startActivityForResult. The result comes back through
     * onActivityResult, which also re-adds the observers.
     */
    public void goToNewActivityForResult(Class<?> activityClass, int requestCode, Bundle bundle) {

        Intent intent = new Intent(this, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Starts an ACTION_VIEW intent from the given activity and lets the system pick the handler,
     * for example a browser for an http link.
     */
    public void goToWebView(Activity activity, String url) {
        AppLogger.INSTANCE.i(logTag, "url" + url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        activity.startActivity(intent);
    }

    /**
     * Called from onStop when the app leaves the foreground; CallChecker, if present, is told the
     * app went to the background.
     */
    public void stopServicesOnBackground() {
        stopImService();
        CallChecker callChecker = CallChecker.getInstance();
        if (callChecker != null) {
            callChecker.onAppBackground();
        }
    }

    /**
     * Returns this activity; the timer's Runnable uses it, since there this would mean the
     * Runnable.
     */
    public Context getActivityContext() {
        return this;
    }


    /**
     * onResume calls this when the app returns to the foreground.
     */
    public void cancelDismissTimer() {
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }
    }


}
