/*
 * Tracks chat attachment and avatar downloads run by OkDownload and writes their results back into
 * stored messages and users. The download methods name each file after the message id plus the
 * URL's extension, so the callbacks strip the extension to find the message again. Names
 * containing "uid0000" are instead read as a user id followed by that marker, and they update an
 * avatar. Image completions are resolved through the in-memory messages map, other files through a
 * database lookup by id. restoreTasks must run first, since it obtains the download manager the
 * other methods use, and saveAndRelease persists the pending map to preferences as JSON so the
 * next restoreTasks can re-queue those downloads.
 */
package com.telrodor.sensenow.service.download;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.common.constant.AppConstants;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.task.XExecutor;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadPresenter extends com.lzy.okserver.download.DownloadListener implements
        XExecutor.OnAllTaskEndListener {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Messages awaiting an image or thumbnail download, keyed by the message id as a string;
     * applyDownloadedFile and the error path consult it, and it survives restarts only through
     * saveAndRelease and restoreTasks.
     */
    Map<String, Message> messages = new HashMap<>();
    /**
     * Null until restoreTasks assigns the OkDownload singleton, so every method that sets folders
     * or removes tasks depends on that call having run.
     */
    private com.lzy.okserver.OkDownload downloadManager;
    private JWDownLoadService downloadService;
    /**
     * Only the most recently created task is kept, so saveAndRelease unregisters this listener
     * from that task alone.
     */
    private com.lzy.okserver.download.DownloadTask currentTask;
    private DownloadFactory helper;
    public DownloadPresenter(JWDownLoadService jwDownLoadService) {
        // The tag passed here is the same string saveAndRelease uses to unregister from the
        // current task.
        super("JWDownLoadPresenter");
        this.downloadService = jwDownLoadService;
        // createHelper is overridable and runs during construction, so an override runs before any
        // subclass field initializers.
        this.helper = createHelper();
    }

    @Override
    public void onStart(Progress progress) {
        LogUtils.logger.debug("JWDownLoadPresenter", "onStart");
    }

    @Override
    public void onProgress(Progress progress) {
        LogUtils.logger.debug(TAG, "progress:" + progress.toString());
        // Avatar images (an image name containing "uid0000") have no message, so progress is
        // recorded only for other downloads.
        if (isImageFile(progress.fileName) && progress.fileName.lastIndexOf("uid0000")!=-1){

        }else{
            updateMessageProgress(progress);
        }
    }

    @Override
    public void onError(Progress progress) {
        LogUtils.logger.debug("JWDownLoadPresenter", "onError");
        // Same split as onProgress: avatar images go to onImageError, everything else to the
        // message error handling.
        if (isImageFile(progress.fileName) && progress.fileName.lastIndexOf("uid0000")!=-1){
            onImageError(progress);
        }else{
            updateMessageOnError(progress);
        }
    }

    public void onImageError(Progress progress) {
        LogUtils.logger.debug(TAG, "图片路径:" + progress);
        // Strips the extension, so "42.jpg" gives the map key "42"; a name without a dot makes
        // substring throw.
        String name = progress.fileName.substring(0, progress.fileName.lastIndexOf("."));
        LogUtils.logger.debug(TAG, "name:--" + name);
        com.zaldenor.sqlite.bean.Message message = messages.get(name);
    }

    @Override
    public void onFinish(File file, Progress progress) {
        LogUtils.logger.debug("JWDownLoadPresenter", "下载完成:" + file.getPath());
        if(file != null){
            handleDownloadedFile(file);
        }
    }

    public void handleDownloadedFile(File file){
        // Image files are resolved through the in-memory map or the user table, other files
        // through a database query on the message id.
        if (isImageFile(file.getName())){
            applyDownloadedFile(file);
        }else{
            updateMessageFilePath(file);
        }
    }

    public void applyDownloadedFile(File file){
        // Avatar files are a user id followed by "uid0000", so "1001uid0000.png" gives id 1001;
        // the prefix must parse as a long or Long.valueOf throws.
        if (file.getName().lastIndexOf("uid0000")!=-1) {
           String name = file.getName().substring(0,file.getName().lastIndexOf("uid0000"));
            LogUtils.logger.debug("JWDownLoadPresenter", "name:" + name);
            long id = Long.valueOf(name);
            com.zaldenor.sqlite.bean.User user = ManagerProvider.getUserManager(getContext()).getUserById(id);
            if (user != null) {
                LogUtils.logger.debug("JWDownLoadPresenter", "user:" + user.toString());
                // Only users already stored get their avatar path updated; unknown ids are
                // ignored.
                ManagerProvider.getUserManager(getContext()).updateAvatar(id, file.getAbsolutePath());
            }
        } else {
            // Skips missing or empty files, so a zero-byte result never marks a message complete.
            if (!(!file.exists()||file.length()<=0)) {
                String name = file.getName().substring(0, file.getName().lastIndexOf("."));
                // Only messages registered through putMessage or restored from preferences are
                // found here; an image downloaded without being put in the map finishes without
                // updating its message.
                com.zaldenor.sqlite.bean.Message message = messages.get(name);
                if (message != null) {
                    // A video message arrives here through its thumbnail download, so the image
                    // path is stored as roomURL rather than as the attachment path.
                    if (message.getMsgtype() == ChatMessageType.MessageType.VIDEO.value()) {
                        message.getAttachment().setRoomURL(file.getAbsolutePath());
                    } else {
                        message.getAttachment().setPath(file.getAbsolutePath());
                    }
                    message.setProgress(1.0f);
                    ManagerProvider.getMessageManager(getContext()).saveMessage(message);
                    // Dropping the key keeps a finished download from being re-queued after the
                    // map is persisted and restored.
                    removeMessage(name);
                }
            }
        }
    }

    public void updateMessageFilePath(File file){
        try {
            // Names without an extension are ignored, since the id is the part before the last
            // dot.
            if (TextUtils.isEmpty(file.getName())||file.getName().lastIndexOf(".")==-1){
                return;
            }
            String name = file.getName().substring(0, file.getName().lastIndexOf("."));
            LogUtils.logger.debug("JWDownLoadPresenter", "name:"+name);
            // A name that is not a numeric id throws NumberFormatException here, and the catch
            // below absorbs it.
            com.zaldenor.sqlite.bean.Message message = ManagerProvider.getMessageManager
                    (getContext()).queryByMsgId(Long.valueOf(name));
            if (message!=null){
                message.getAttachment().setPath(file.getAbsolutePath());
                message.setProgress(1.0f);
                LogUtils.logger.debug("JWDownLoadPresenter", "message:"+message.toString());
                ManagerProvider.getMessageManager(getContext()).saveMessage(message);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateMessageProgress(Progress progress){
        try {
            if (TextUtils.isEmpty(progress.fileName)||progress.fileName.lastIndexOf(".")==-1){
                return;
            }
            String name = progress.fileName.substring(0, progress.fileName.lastIndexOf("."));
            LogUtils.logger.debug("JWDownLoadPresenter", "name:"+name);
            com.zaldenor.sqlite.bean.Message message = ManagerProvider.getMessageManager
                    (getContext()).queryByMsgId(Long.valueOf(name));
            if (message!=null){
                // The float cast comes before the division, so long division does not truncate:
                // 512 of 2048 bytes gives 0.25.
                message.setProgress((float) progress.currentSize / progress.totalSize);
                LogUtils.logger.debug("JWDownLoadPresenter", "progress:-"+(float) progress.currentSize / progress.totalSize);
                ManagerProvider.getMessageManager(getContext()).saveMessage(message);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Decides what a failed download leaves in the message. If the manager finds a duplicate, its
     * path and roomURL are copied and the message is marked complete; otherwise whisper images and
     * videos get progress -1 and other types keep their partial fraction.
     */
    public void updateMessageOnError(final Progress progress){
        try {
            if (TextUtils.isEmpty(progress.fileName)|| progress.fileName.lastIndexOf(".")==-1){
                return;
            }
            String name = progress.fileName.substring(0, progress.fileName.lastIndexOf("."));
            LogUtils.logger.debug("JWDownLoadPresenter", "updateMessageDBOfError name:"+name);
            final com.zaldenor.sqlite.bean.Message dbMessage =
                    ManagerProvider.getMessageManager(getContext()).queryByMsgId(Long.valueOf(name));
            // With no database row, the pending map is the only source; the key is dropped whether
            // or not a duplicate is found, so the failed download is not re-queued on restore.
            if (dbMessage == null){
                com.zaldenor.sqlite.bean.Message message = messages.get(name);
                if (message == null){
                    return;
                }
                com.zaldenor.sqlite.bean.Message duplicate = ManagerProvider.getMessageManager(JWApplication.getAppContext()).findDuplicate
                        (message);
                if (duplicate!=null){
                    message.getAttachment().setPath(duplicate.getAttachment().getPath());
                    message.getAttachment().setRoomURL(duplicate.getAttachment().getRoomURL());
                    message.setProgress(1.0f);
                    ManagerProvider.getMessageManager(getContext()).saveMessage(message);
                }
                messages.remove(name);
            }else{
                com.zaldenor.sqlite.bean.Message message = ManagerProvider.getMessageManager(JWApplication.getAppContext()).findDuplicate
                        (dbMessage);
                if (message!=null){
                    dbMessage.getAttachment().setPath(message.getAttachment().getPath());
                    dbMessage.getAttachment().setRoomURL(message.getAttachment().getRoomURL());
                    dbMessage.setProgress(1.0f);
                    ManagerProvider.getMessageManager(getContext()).saveMessage(dbMessage);
                } else if (dbMessage.getMsgtype() ==
                                ChatMessageType.MessageType.WHISPER.value()+ChatMessageType.MessageType.IMG.value()||
                        dbMessage.getMsgtype() ==
                                ChatMessageType.MessageType.WHISPER.value()+ChatMessageType.MessageType.VIDEO.value()){
                    //若图片或视频下载失败,进度设为-1,延时500ms保存
                    dbMessage.setProgress(-1);
                    LogUtils.logger.debug("JWDownLoadPresenter", "设置进度为-1");
                    // The Timer runs the save on its own thread, and cancelling it in finally ends
                    // that thread even if saveMessage throws.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                ManagerProvider.getMessageManager(getContext()).saveMessage(dbMessage);
                            } finally {
                                timer.cancel();
                            }
                        }
                    }, 500);
                    return;
                } else{
                    // Other failed types keep the partial fraction reached before the error.
                    dbMessage.setProgress((float) progress.currentSize / progress.totalSize);
                    ManagerProvider.getMessageManager(getContext()).saveMessage(dbMessage);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Matches these strings anywhere in the name, case-sensitively: "42.png" and "gifts.mp4" both
     * count, but "42.PNG" does not.
     */
    public boolean isImageFile(String path){
        int i = path.lastIndexOf("gif");
        if (i!=-1){
            return true;
        }
        i=path.lastIndexOf("jpg");
        if (i!=-1){
            return true;
        }
        i=path.lastIndexOf("jpeg");
        if (i!=-1){
            return true;
        }
        i=path.lastIndexOf("png");
        if (i!=-1){
            return true;
        }
        i=path.lastIndexOf("bmp");
        if (i!=-1){
            return true;
        }

        return false;
    }
    @Override
    public void onRemove(Progress progress) {
        LogUtils.logger.debug("JWDownLoadPresenter", "onRemove");
    }

    /**
     * Must run before the download methods: it binds the OkDownload singleton, points its folder
     * at the avatar directory, allows five concurrent downloads and registers for the
     * all-tasks-ended callback.
     */
    public void restoreTasks() {
        downloadManager = com.lzy.okserver.OkDownload.getInstance();
        configureImageDir();
        downloadManager
                .getThreadPool().setCorePoolSize(5);
        downloadManager.addOnAllTaskEndListener(this);
        // saveAndRelease stores "" for an empty map, so this branch only runs when a non-empty map
        // was cached. removeAllTasks is reached only if the stored JSON decodes to an empty map.
        if (!TextUtils.isEmpty(AppPrefs.getCacheMap(getContext()))) {
            // Replaces the map built so far with the persisted one, so keys put before this call
            // are lost.
            messages = new Gson().fromJson(AppPrefs.getCacheMap(getContext())
                            , new TypeToken<HashMap<String, Message>>() {}.getType());
            if (messages.size()>0) {
                Collection<Message> values = messages.values();
                for (Message message : values) {
                    LogUtils.logger.warn(TAG,"message:"+message.toString());
                    // Only plain image and video types are re-queued, and the flags are false
                    // because these messages are already in the restored map.
                    if (message.getMsgtype() == ChatMessageType.MessageType.IMG.value()
                            ) {
                        downloadImage(message, false);
                    }
                    if (message.getMsgtype() == ChatMessageType.MessageType.VIDEO.value()){
                        downloadThumbnail(message,false);
                    }
                }
            }else {
                removeAllTasks();
            }
        }
    }

    public void restoreSavedTasks() {
        // Recreates tasks from every record in OkGo's download database; restoreTasks does not
        // call this.
        com.lzy.okserver.OkDownload.restore(DownloadManager.getInstance().getAll());
    }

    public void removeTask(String tag) {
        // Deletes the stored record under this tag; the download methods pass the URL so that a
        // record from an earlier attempt is cleared before createTask.
        DownloadManager.getInstance()
                .delete(tag);
    }

    public void removeAllTasks() {
        downloadManager.removeAll(true);
    }

    @Override
    public void onAllTaskEnd() {
        LogUtils.logger.debug("JWDownLoadPresenter", "所有任务下载结束");
    }

    /**
     * The folder is a single setting on the shared manager, so each download method resets it
     * right before creating its task.
     */
    public void configureImageDir(){
        if (hasStoragePermission()) {
            downloadManager.setFolder(AppConstants.userAvatarPath);
        }else {
            downloadManager.setFolder(AppConstants.userAvatarTempPath);
        }
    }

    public void configureFileDir(){
        if (hasStoragePermission()) {
            downloadManager.setFolder(AppConstants.picturesPath);
        }else {
            downloadManager.setFolder(AppConstants.cachePath);
        }
    }

    private boolean hasStoragePermission() {
        // Below API 23 storage permission is granted at install time, so only newer versions need
        // the runtime check; without the permission, files go to the temporary or cache paths.
        return !isAndroidMOrLater()||getContext().checkSelfPermission(Manifest.permission
                .WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED;
    }

    private boolean isAndroidMOrLater(){
        if (Build.VERSION.SDK_INT>=23){//安卓6.0以后，版本号23
            return true;
        }
        return false;
    }

    public void logUser(User user){
        LogUtils.logger.debug(TAG,"user:"+user.toString());
    }

    public void downloadFile(final Message message) {
        configureFileDir();
        // Whisper videos go to the image directory instead of the pictures or cache path chosen
        // just above.
        if (message.getMsgtype() ==
                ChatMessageType.MessageType.VIDEO.value()+ChatMessageType.MessageType.WHISPER.value()) {
            downloadManager.setFolder(AppConstants.imagePath);
        }
        LogUtils.logger.debug(TAG,"message:"+message.toString());
        final String downLoadUrl = message.getAttachment().getUrl();
        if (TextUtils.isEmpty(downLoadUrl) || downLoadUrl.lastIndexOf(".") == -1) {
            return;
        }
        // The name is the message id plus the URL's extension, so id 42 and ".../clip.mp4" give
        // "42.mp4". The message is not put in the map, so only a non-image result gets its message
        // updated, through updateMessageFilePath's database lookup.
        String fileName = message.getMsgid() + downLoadUrl.substring(downLoadUrl.lastIndexOf("."));
        currentTask = getHelper().createTask(downLoadUrl,fileName);
    }

    public void putMessage(String key, com.zaldenor.sqlite.bean.Message message){
        LogUtils.logger.warn(TAG, "添加的key：" + key);
        messages.put(key, message);
    }

    public void removeMessage(String key){
        LogUtils.logger.warn(TAG, "移除的key：" + key);
        messages.remove(key);
    }

    /**
     * putMap is false when re-queuing from restoreTasks, whose messages are already in the map.
     */
    public void downloadImage(final com.zaldenor.sqlite.bean.Message message, boolean putMap) {
        configureFileDir();

        if (message.getMsgtype() ==
                ChatMessageType.MessageType.IMG.value()+ChatMessageType.MessageType.WHISPER.value()) {
            downloadManager.setFolder(AppConstants.imagePath);
        }
        LogUtils.logger.info(TAG, "需要下载图片的message:" + message.toString());
        if (putMap) {
            // This is registered before the URL check, so a message with no usable URL still stays
            // in the map and is persisted.
            putMessage(""+message.getMsgid(), message);
        }
        final String imageUrl = message.getAttachment().getUrl();
        if (TextUtils.isEmpty(imageUrl) || imageUrl.lastIndexOf(".") == -1) {
            return;
        }
        removeTask(imageUrl);
        String fileName = message.getMsgid() + imageUrl.substring(imageUrl.lastIndexOf("."));
        currentTask = getHelper().createTask(imageUrl, fileName);
    }

    /**
     * Downloads a video's thumbnail image. The flag only decides whether the message is put in the
     * map, and unlike downloadImage no whisper folder override is applied.
     */
    public void downloadThumbnail(Message message,boolean isThumbnail){
        configureFileDir();

        LogUtils.logger.info(TAG, "需要下载Video的message:msgId:" + message.getMsgid()
                +"--message:"+message.toString());
        if(isThumbnail) {
            putMessage(""+message.getMsgid(), message);
        }
        final String imageUrl = message.getAttachment().getThumbnail();
        if (TextUtils.isEmpty(imageUrl) || imageUrl.lastIndexOf(".") == -1) {
            return;
        }
        removeTask(imageUrl);
        String fileName = message.getMsgid() + imageUrl.substring(imageUrl.lastIndexOf("."));
        currentTask = getHelper().createTask(imageUrl, fileName);
    }

    /**
     * Call last: afterwards the listener is detached and the map emptied. Its contents are saved
     * as JSON, or an empty string when nothing is pending, for restoreTasks to read.
     */
    public void saveAndRelease(){
        if (currentTask!=null){
            currentTask.unRegister("JWDownLoadPresenter");
        }
        downloadManager.pauseAll();
        downloadManager.removeAll();
        downloadManager.removeOnAllTaskEndListener(this);
        LogUtils.logger.warn(TAG, "map的Size:" + messages.size());
        if (messages.size()>0){
            AppPrefs.saveCacheMap(getContext(),new Gson().toJson(messages));
            messages.clear();
        }else {
            AppPrefs.saveCacheMap(getContext(),"");
        }
    }

    public DownloadFactory getHelper() {
        return helper;
    }

    public Context getContext() {
        // Preferences, permission checks and the database managers all use the service's
        // application context.
        return downloadService.getApplicationContext();
    }

    /**
     * Subclasses can override this to supply a different factory, which receives this presenter.
     */
    protected DownloadFactory createHelper() {
        return new DownloadFactory(this);
    }
}
