/*
 * Runs as an unbound Android service that keeps one DownloadPresenter in a static field and feeds
 * it from user and message change notifications. onCreate builds the presenter, restores its tasks
 * and then subscribes to the user and message managers. onDestroy unsubscribes, saves and releases
 * the presenter, then clears the field. Through update, matched users go to logUser, and received
 * video or audio messages with a download URL go to downloadFile.
 */
package com.telrodor.sensenow.service.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.sqlite.bean.FileAttachment;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.zaldenor.sqlite.utils.MessageObservable;
import com.zaldenor.sqlite.utils.UserManager;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.common.utils.LogUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 采用静态单实例管理下载器
 * <p/>
 * 监听用户和消息变化，收到的语音和视频消息自动下载附件
 */
public class JWDownLoadService extends Service implements Observer {

    /**
     * Static, set in createDownloader and set back to null in onDestroy, so it is null before
     * onCreate and after onDestroy.
     */
    public static DownloadPresenter downloader;

    private final String tag = getClass().getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logger.info("JWDownLoadService", "JWDownLoadService.onCreate()");
        // The presenter must exist before restoreTasks and before the observers are added, because
        // update reaches it through getDownloader.
        createDownloader();
        getDownloader().restoreTasks();
        ManagerProvider.getUserManager(this).addObserver(this);
        ManagerProvider.getMessageManager(this).addObserver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command restores the tasks saved in DownloadManager.
        getDownloader().restoreSavedTasks();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Observers are removed before the presenter is released and nulled, so no later
        // notification from these managers reaches update with a null downloader.
        ManagerProvider.getUserManager(this).deleteObserver(this);
        ManagerProvider.getMessageManager(this).deleteObserver(this);
        getDownloader().saveAndRelease();
        downloader = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is driven through start commands.
        return null;
    }

    public void createDownloader() {
        downloader = new DownloadPresenter(this);
    }

    public DownloadPresenter getDownloader() {
        return downloader;
    }

    @Override
    public void update(Observable o, Object arg) {

        // arg must be an ObserverObject in both branches. A User change is passed on only when the
        // match info manager has an entry for that user's id.
        if (o instanceof UserManager) {
            ObserverObject observerObject = (ObserverObject) arg;
            if (observerObject.getObj() instanceof User) {
                User user = (User) observerObject.getObj();
                if (ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).getMatchInfo(user.getId()) != null) {
                    getDownloader().logUser(user);
                }
            }
        } else if (o instanceof MessageObservable) {
            ObserverObject observerObject = (ObserverObject) arg;

            // An inserted message is downloaded when it has a downloadable type and its attachment
            // is present with a non-empty URL.
            if (observerObject.getOperationType() == ObserverObject.OPERATION_TYPE_INSET) {
                Message msg = (Message) observerObject.getObj();
                if (msg.getDirect() == 0) {//direct 为 0 的消息不下载
                    return;
                }
                if (needsDownload(msg)) {//只下载视频或者语音
                    LogUtils.logger.info(tag, "下载文件***");
                    LogUtils.logger.debug(tag, "attachment" + msg.getAttachment());
                    FileAttachment attachment = msg.getAttachment();
                    if (attachment != null && !TextUtils.isEmpty(attachment.getUrl())) {
                        getDownloader().downloadFile(msg);
                    }
                }
            } else if (observerObject.getOperationType() == ObserverObject.OPERATION_TYPE_UPDATE) {
                Message msg = (Message) observerObject.getObj();
                if (msg.getDirect() == 0) {//direct 为 0 的消息不下载
                    return;
                }
                if (needsDownload(msg)) {
                    LogUtils.logger.info(tag, "@@@下载文件***@@@");
                    FileAttachment attachment = msg.getAttachment();
                    // Updated messages pass the same type and URL checks as inserts, and are
                    // downloaded only if the attachment's local path still contains "temp.mp3".
                    if (attachment != null && attachment.getPath() != null && attachment.getPath().lastIndexOf("temp.mp3") != -1 && !TextUtils.isEmpty(attachment.getUrl())) {
                        getDownloader().downloadFile(msg);
                    }
                }
            }
        }
    }

    /**
     * True for three type values: VIDEO, AUDIO, and the sum of the VIDEO and WHISPER values. Every
     * other type, IMG included, is skipped.
     */
    public boolean needsDownload(Message msg) {
        return msg.getMsgtype() == ChatMessageType.MessageType.VIDEO.value() ||
                (msg.getMsgtype() == ChatMessageType.MessageType.AUDIO.value())
                || (msg.getMsgtype() == (ChatMessageType.MessageType.VIDEO.value() + ChatMessageType.MessageType.WHISPER.value()));
    }

}
