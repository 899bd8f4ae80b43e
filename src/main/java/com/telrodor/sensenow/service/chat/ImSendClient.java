/*
 * Sends outgoing chat messages: each send path builds a Message, saves it locally, uploads any
 * media file through UploadUtils, and then hands the message to the IM connection through sendToIm
 * and doSendIm. While an upload runs, the message state is 1. A failed upload sets it to 2, and a
 * successful one writes the returned URL into the attachment. Whisper (snap) image and video
 * messages need one more blocking HTTP request, run on a new thread, to get a keypair before they
 * are sent. doSendIm checks login and block or match status and reads the coin charge from the
 * content JSON before calling send. Call replies also fire analytics events to AppsFlyer and
 * Facebook, gated per type by AppPrefs.
 */
package com.telrodor.sensenow.service.chat;

import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.log.util.DateUtils;
import com.zaldenor.sqlite.bean.CacheFile;
import com.zaldenor.sqlite.bean.FileAttachment;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.UploadUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract sender layered on ImResponseHandler. Messages move through saveMessage, the upload
 * callbacks and doSendIm, and the Message object itself carries state, progress and attachment
 * between these steps.
 */
public abstract class ImSendClient extends ImResponseHandler {
    /**
     * Tag for most log lines here; several upload callbacks log with the literal string
     * "JWIMSendClient" instead of this field.
     */
    private String logTag = "JWIMSendClient";


    /**
     * Builds a text message and sets its session type to say-hello. Nothing is saved or sent here,
     * so the caller has to persist or send the result, and a null from the builder is passed
     * straight back.
     */
    public  Message createSayHelloMessage(JWUserBean opUserBean, String content){
        Message message = buildMessageWithFlag(ChatMessageType.MessageType.TEXT.value(),
                opUserBean, content, false, false);
        if(message==null){
            return null;
        }
        message.setSessiontype(ChatMessageType.SessionType.CHAT_SAY_HELLO.value());
        return message;
    }


    @Override
    public void sendCallReply(JWUserBean opUserBean, Message outMessage, boolean status, boolean isSave) {
        if (null == outMessage) {
            return;
        }
        if (isSave) {
            saveMessage(outMessage);
        }
        if (status) {
            sendToIm(outMessage.getMsgid(), opUserBean, buildMessageContent(null, outMessage, false), outMessage);
        }

        //追踪呼叫行为数量
        if (outMessage.getMsgtype() == ChatMessageType.MessageType.VOICE_CALL.value()) {
            // The event is sent only when AppPrefs.isFirstByKey returns true for "voice", and
            // resetStrType is then called with the same key. The same pattern sends the current
            // user's id and the current time, formatted as yyyy-MM-dd HH:mm:ss, to both AppsFlyer
            // and Facebook for "video" and "text".
            if(AppPrefs.isFirstByKey("voice")){
                Map eventValue = new HashMap();
                eventValue.put("UID", UserCache.getCurrentUser().getId() + "");
                eventValue.put("Date", DateUtils.formatMillis(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
                AppsFlyerLib.getInstance().trackEvent(JWApplication.getAppContext(), "voice", eventValue);
                AppEventsLogger logger = AppEventsLogger.newLogger(JWApplication.getAppContext());
                Bundle bundle = new Bundle();
                bundle.putString("UID", UserCache.getCurrentUser().getId() + "");
                bundle.putString("Date", DateUtils.formatMillis(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
                logger.logEvent("voice", bundle);
                AppPrefs.resetStrType("voice");
            }

        } else if (outMessage.getMsgtype() == ChatMessageType.MessageType.FACE_TIME.value()) {
            if(AppPrefs.isFirstByKey("video")){
                Map eventValue = new HashMap();
                eventValue.put("UID", UserCache.getCurrentUser().getId() + "");
                eventValue.put("Date", DateUtils.formatMillis(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
                AppsFlyerLib.getInstance().trackEvent(JWApplication.getAppContext(), "video", eventValue);
                AppEventsLogger logger = AppEventsLogger.newLogger(JWApplication.getAppContext());
                Bundle bundle = new Bundle();
                bundle.putString("UID", UserCache.getCurrentUser().getId() + "");
                bundle.putString("Date", DateUtils.formatMillis(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
                logger.logEvent("video", bundle);
                AppPrefs.resetStrType("video");
            }

        }else {
            // Every message type other than voice and face-time calls lands here and is counted as
            // "text", including images or audio passed through sendMessage.
            if(AppPrefs.isFirstByKey("text")){
                Map eventValue = new HashMap();
                eventValue.put("UID", UserCache.getCurrentUser().getId() + "");
                eventValue.put("Date", DateUtils.formatMillis(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
                AppsFlyerLib.getInstance().trackEvent(JWApplication.getAppContext(), "text", eventValue);
                AppEventsLogger logger = AppEventsLogger.newLogger(JWApplication.getAppContext());
                Bundle bundle = new Bundle();
                bundle.putString("UID", UserCache.getCurrentUser().getId() + "");
                bundle.putString("Date", DateUtils.formatMillis(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
                logger.logEvent("text", bundle);
                AppPrefs.resetStrType("text");
            }
        }

        // A call marked HangUp with a positive duration, for example 12000, is rewritten as ANSWE
        // and saved again, but only when isSave is true. If getAttachment() returns null, the
        // NullPointerException is caught below and the method ends without the rewrite.
        try {
            if (outMessage.getAttachment().getAttachstate() == ChatMessageType.AttachState.HangUp.value()
                    && outMessage.getAttachment().getDuration() > 0 && isSave) {
                outMessage.getAttachment().setAttachstate(ChatMessageType.AttachState.ANSWE.value());
                saveMessage(outMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Message buildMessageWithAttachment(int msgType, JWUserBean toUserBean, String contentStr, boolean isSnap, FileAttachment attachment) {
        // Delegates with an empty keypair string.
        return createAttachmentMessage(msgType, toUserBean, contentStr, isSnap, attachment, "");
    }

    /**
     * Text messages come from buildMessage and are sent without being saved here and without the
     * attachment or keypair. Every other type is built with buildMessageWithFlag, given the
     * attachment and keypair, and saved before the IM send.
     */
    public Message createAttachmentMessage(final int msgType, JWUserBean toUserBean, String contentStr, boolean isSnap, FileAttachment attachment, String keypair) {
        Message outMessage;
        if (msgType == ChatMessageType.MessageType.TEXT.value()) {
            outMessage = buildMessage(msgType, toUserBean, contentStr, isSnap);
        } else {
            outMessage = buildMessageWithFlag(msgType, toUserBean, contentStr, isSnap, false);
            if (outMessage == null) {
                return null;
            }
            outMessage.setAttachment(attachment);
            outMessage.setKeypair(keypair);
            saveMessage(outMessage);
        }
        // Only the TEXT branch can reach this null check, because the other branch has already
        // returned on null.
        if (outMessage == null) {
            return null;
        }
        sendToIm(outMessage.getMsgid(), toUserBean, buildMessageContent(contentStr, outMessage, isSnap), outMessage);
        return outMessage;
    }

    /**
     * Always saves, then sends over IM only when status is true.
     */
    public void sendMessage(JWUserBean opUserBean, Message outMessage, boolean status) {
        sendCallReply(opUserBean, outMessage, status, true);
    }

    @Override
    public void sendImage(JWUserBean toUserBean, String filePath, boolean isSnap) {
        // The image is sent with a coin of 0.
        sendImageWithCoin(toUserBean, filePath, isSnap, 0);
    }

    /**
     * The coin is written to the message only for snap images; plain images keep whatever value
     * buildMessageWithFlag set.
     */
    public void sendImageWithCoin(JWUserBean toUserBean, String filePath, boolean isSnap, int coin) {
        // The snap type is the arithmetic sum of the IMG and WHISPER values. requestSnapKeypair
        // compares against this same sum to choose request type 1.
        int msgType = isSnap ? ChatMessageType.MessageType.IMG.value() + ChatMessageType.MessageType.WHISPER.value() : ChatMessageType.MessageType.IMG.value();
        Message outMessage = buildMessageWithFlag(msgType, toUserBean, null, isSnap, false);
        if (outMessage == null) {
            return;
        }
        if (isSnap) {
            outMessage.setMsgcoin(coin);
        }
        // The attachment is first parsed from the local file. After a successful upload,
        // processAttachment fills in the server data.
        outMessage.setAttachment(parseAttachment(filePath));
        outMessage.setSnap(isSnap ? 1 : 0);
        // Saving before the upload means uploadImage finds the row by msgid, so its state 1 is
        // written to the database at once.
        saveMessage(outMessage);
        uploadImage(filePath, outMessage, toUserBean);
    }

    /**
     * Audio has no whisper type and no coin. isSnap reaches only buildMessageWithFlag here and
     * buildMessageContent once the upload has succeeded.
     */
    public void sendAudio(JWUserBean toUserBean, String filePath, long duration, boolean isSnap) {
        Message outMessage = buildMessageWithFlag(ChatMessageType.MessageType.AUDIO.value(), toUserBean, null, isSnap, false);
        if (outMessage == null) {
            return;
        }
        //将文件格式化成文件附件结构
        outMessage.setAttachment(buildFileAttachment(filePath, duration));
        saveMessage(outMessage);
        uploadAudio(filePath, outMessage, toUserBean, isSnap);
    }
    public void sendVideo(JWUserBean toUserBean, String filePath, long duration, boolean isSnap) {
        sendVideoWithCoin(toUserBean, filePath, duration, isSnap, 0);
    }
    /**
     * Video counterpart of sendImageWithCoin: WHISPER plus VIDEO gives the snap type, which
     * requestSnapKeypair maps to request type 2.
     */
    public void sendVideoWithCoin(JWUserBean userBean, String filePath, long duration, boolean isSnap, int msgcoin) {
        int msgType = isSnap ? ChatMessageType.MessageType.WHISPER.value() + ChatMessageType.MessageType.VIDEO.value() : ChatMessageType.MessageType.VIDEO.value();
        Message outMessage = buildMessageWithFlag(msgType, userBean, null, isSnap, false);
        if (outMessage == null) {
            return;
        }
        if (isSnap) {
            outMessage.setMsgcoin(msgcoin);
        }
        outMessage.setAttachment(buildVideoAttachment(filePath, duration));
        outMessage.setSnap(isSnap ? 1 : 0);
        saveMessage(outMessage);
        uploadVideo(filePath, outMessage, userBean);
    }

    public void sendVideoNoCoin(JWUserBean userBean, String filePath, long duration, boolean isSnap) {
        sendCachedVideo(userBean, filePath, duration, isSnap, 0);
    }

    /**
     * Reuses an earlier upload of the same file. If the CacheFile for filePath has both a web
     * video path and a web image path, those URLs go into the attachment and no upload happens. If
     * there is no cache record, or either path is empty, the whole video goes through uploadVideo,
     * which writes both paths back into the cache on success.
     */
    public void sendCachedVideo(final JWUserBean userBean, final String filePath, long duration, final boolean isSnap, int msgcoin) {
        int msgType = isSnap ? ChatMessageType.MessageType.WHISPER.value() + ChatMessageType.MessageType.VIDEO.value() : ChatMessageType.MessageType.VIDEO.value();
        final Message outMessage = buildMessageWithFlag(msgType, userBean, null, isSnap, false);
        if (outMessage == null) {
            return;
        }
        if (isSnap) {
            outMessage.setMsgcoin(msgcoin);
        }
        outMessage.setAttachment(buildVideoAttachment(filePath, duration));
        outMessage.setSnap(isSnap ? 1 : 0);
        saveMessage(outMessage);
        LogUtils.logger.debug(logTag, "filePath: 保存本地的message:" + outMessage.toString());
        CacheFile cacheFile = ManagerProvider.getCacheFileManager(JWApplication.getAppContext()).findCacheFile(filePath);
        if (cacheFile == null || TextUtils.isEmpty(cacheFile.getWebVideoFilePath()) || TextUtils.isEmpty(cacheFile.getWebImgFilePath())) {
            uploadVideo(filePath, outMessage, userBean);
        } else {
            LogUtils.logger.debug(logTag, "filePath: 发送解压后的信息");
            FileAttachment attachment =outMessage.getAttachment();
            attachment.setUrl(cacheFile.getWebVideoFilePath());
            attachment.setThumbnail(cacheFile.getWebImgFilePath());
            outMessage.setAttachment(attachment);
            // Even with cached URLs, a snap video still needs a keypair from the server.
            // requestSnapKeypair blocks on an HTTP execute, so it runs on a new thread, and any
            // exception there marks the message failed.
            if (isSnap) {
                //阅后即焚
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestSnapKeypair(outMessage, userBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                            markSendFailed(outMessage, userBean);
                        }
                    }
                }).start();
            } else {
                // Progress 1 records the send as complete, and the save stores it together with
                // the reused URLs.
                sendToIm(outMessage.getMsgid(), userBean, buildMessageContent(null, outMessage, isSnap), outMessage);
                outMessage.setProgress(1);
                saveMessage(outMessage);
            }
        }

    }

    @Override
    public void sendMessageOfType(int sessionType, final JWUserBean userBean, String contentStr, boolean isSnap) {
        LogUtils.logger.warn(logTag, "系统消息:" + userBean.getId());
        Message outMessage = buildMessageWithFlag(ChatMessageType.MessageType.TEXT.value(), userBean, contentStr, isSnap, false);
        if (outMessage == null) {
            return;
        }
        outMessage.setSessiontype(sessionType);
        saveMessage(outMessage);
    }


    /**
     * 重发失败的消息
     */
    public void resendFailedMessage(Message outMessage) {
        // A resend needs the friend's stored User record. Without one, the method returns and the
        // message keeps its current state.
        User user = ManagerProvider.getUserManager(JWApplication.getAppContext()).findUser(outMessage.getFriendId());
        if (user == null) {
            return;
        }
        JWUserBean userBean = new JWUserBean(user);
        // Only the exact IMG, VIDEO and AUDIO types upload the attachment's local file again.
        // Whisper variants, whose type is a sum, and all other types fall to the last branch,
        // which resends the stored content with snap false.
        if (outMessage.getMsgtype() == ChatMessageType.MessageType.IMG.value()) {
            uploadImage(outMessage.getAttachment().getPath(), outMessage, userBean);
        } else if (outMessage.getMsgtype() == ChatMessageType.MessageType.VIDEO.value()) {
            uploadVideo(outMessage.getAttachment().getPath(), outMessage, userBean);
        } else if (outMessage.getMsgtype() == ChatMessageType.MessageType.AUDIO.value()) {
            uploadAudio(outMessage.getAttachment().getPath(), outMessage, userBean, false);
        } else {
            sendToIm(outMessage.getMsgid(), userBean, buildMessageContent(outMessage.getContent(), outMessage, false), outMessage);
        }
    }

    /**
     * State 1 is set in memory first. It reaches the database only if the message already has a
     * row, as it does after sendImageWithCoin or for a resend.
     */
    public void uploadImage(final String filePath, final Message outMessage, final JWUserBean friendBean) {
        outMessage.setState(1);
        if (ManagerProvider.getMessageManager(JWApplication.getAppContext()).findByMsgId(outMessage.getMsgid()) != null) {
            ManagerProvider.getMessageManager(JWApplication.getAppContext()).updateMessage(outMessage);
        }
        UploadUtils.getInstance().uploadFile(new File(filePath), new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                LogUtils.logger.debug("JWIMSendClient", "上传成功");
                // Sends only when processAttachment accepts the upload response. If it returns
                // false, nothing is sent and the message stays at state 1. The snap flag comes
                // from getSnap, which sendImageWithCoin set to 1 for whisper images.
                if (processAttachment(outMessage.getAttachment(), response.body().toString(), true)) {
                    finishSend(outMessage, friendBean, (outMessage.getSnap() == 1));
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                LogUtils.logger.warn(ImSendClient.this.logTag, "发送图片失败");
                LogUtils.logger.warn(ImSendClient.this.logTag, "imSendError - " + "发送图片失败-上传服务器失败");
                // State 2 marks the upload as failed; resendFailedMessage can later upload it
                // again.
                outMessage.setState(2);
                saveMessage(outMessage);
            }

            @Override
            public void uploadProgress(Progress progress) {
                super.uploadProgress(progress);
                LogUtils.logger.debug("JWIMSendClient", "上传文件:" + (progress.currentSize)
                        + "--总大小:" + progress.totalSize);
                // The fraction is stored and saved on every callback; for example, 512 of 2048
                // bytes gives 0.25. If totalSize is 0, float division yields NaN or Infinity
                // rather than throwing.
                outMessage.setProgress(progress.currentSize / (float) progress.totalSize);
                saveMessage(outMessage);
            }
        });
    }

    /**
     * A non-snap message is sent at once on the calling thread. A snap message first needs the
     * keypair request, which blocks on network I/O and so runs on a new thread, and any exception
     * thrown there marks the message failed.
     */
    protected void finishSend(Message outMessage, JWUserBean friendBean, boolean isSnap) {
        if (!isSnap) {
            markSent(outMessage, friendBean, isSnap);
            return;
        }
        //阅后即焚
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    requestSnapKeypair(outMessage, friendBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    markSendFailed(outMessage, friendBean);
                }
            }
        }).start();
    }


    /**
     * A video message whose video or thumbnail upload failed is saved as failed (state 2).
     */
    private void saveVideoUploadFailed(Message outMessage) {
        outMessage.setState(2);
        LogUtils.logger.warn(logTag, "imSendError - " + "发送视频失败-上传服务器失败");
        saveMessage(outMessage);
    }

    /**
     * Same steps as finishSend; the video upload callbacks call this one.
     */
    protected void finishSendAsync(Message outMessage, JWUserBean friendBean, boolean isSnap) {
        if (!isSnap) {
            markSent(outMessage, friendBean, isSnap);
            return;
        }
        //阅后即焚
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    requestSnapKeypair(outMessage, friendBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    markSendFailed(outMessage, friendBean);
                }
            }
        }).start();
    }

    /**
     * Posts targetId, type, the uploaded content URL and grade (the message coin) as JSON, then
     * stores the returned keypair on the attachment and sends the message.
     */
    protected void requestSnapKeypair(final Message outMessage, final JWUserBean friendBean) throws Exception {
        Map<String, Object> parms = new HashMap<>();
        parms.put("targetId", friendBean.getId());
        // Type is 1 for whisper images, 2 for whisper videos and 0 for anything else.
        int type = 0;
        if (outMessage.getMsgtype() == ChatMessageType.MessageType.WHISPER.value() + ChatMessageType.MessageType.IMG.value()) {
            type = 1;
        } else if (outMessage.getMsgtype() == ChatMessageType.MessageType.WHISPER.value() + ChatMessageType.MessageType.VIDEO.value()) {
            type = 2;
        }
        parms.put("type", type);
        parms.put("content", outMessage.getAttachment().getUrl());
        parms.put("grade", outMessage.getMsgcoin());
        if (type == 2) {
            // The duration is converted from milliseconds to whole seconds by truncation; for
            // example, 15800 becomes 15.
            parms.put("duration", (int) (outMessage.getAttachment().getDuration() / 1000));
        }
        PostRequest postRequest = (PostRequest) OkGo.post(ApiUrls.getSnapchatUrl()).tag("snap");
        postRequest.upJson(new JSONObject(parms));
        // execute() runs the request synchronously on the current thread, which is why every
        // caller shown here starts a new thread first.
        Response response = postRequest.execute();
        LogUtils.logger.info(logTag, "服务器返回的code:" + response.code());
        String body = response.body().string();
        LogUtils.logger.info(logTag, "服务器返回的内容:" + body);
        // Both checks must pass: HTTP 200 and a JSON code of 1000. Either failure marks the
        // message failed and returns without throwing.
        if (response.code() != 200) {
            markSendFailed(outMessage, friendBean);
            return;
        }
        JSONObject jsonBody = new JSONObject(body);
        if (jsonBody.getInt("code") != 1000) {
            markSendFailed(outMessage, friendBean);
            return;
        }
        // rst holds a JSON string that is parsed a second time. A missing key throws
        // JSONException, which reaches the thread's catch block and marks the message failed
        // there.
        String rstJson = jsonBody.getString("rst");
        LogUtils.logger.debug(logTag, "rst:" + rstJson);
        JSONObject rstBody = new JSONObject(rstJson);
        String keypar = rstBody.getString("keypair");
        outMessage.getAttachment().setKeypair(keypar);
        // The keypair is set on the attachment before markSent builds the content, and isSnap is
        // passed as true.
        markSent(outMessage, friendBean, true);

    }

    /**
     * Clears reSend and writes with updateMessage rather than saveMessage, unlike the other
     * failure paths.
     */
    public void markSendFailed(final Message outMessage, final JWUserBean toUserBean) {
        outMessage.setState(2);
        outMessage.setReSend(false);
        ManagerProvider.getMessageManager(JWApplication.getAppContext()).updateMessage(outMessage);
    }

    /**
     * Sends over IM, then sets progress to 1 and saves, whatever send returns.
     */
    protected void markSent(final Message outMessage, final JWUserBean friendBean, boolean isSnap) {
        sendToIm(outMessage.getMsgid(), friendBean, buildMessageContent(null, outMessage, isSnap), outMessage);
        outMessage.setProgress(1);
        saveMessage(outMessage);
    }

    /**
     * Same state-1 handling as uploadImage, but the file is sent through uploadFileByName under
     * "audio".
     */
    public void uploadAudio(final String filePath, final Message outMessage, final JWUserBean friendBean, final boolean isSnap) {
        outMessage.setState(1);
        if (ManagerProvider.getMessageManager(JWApplication.getAppContext()).findByMsgId(outMessage.getMsgid()) != null) {
            ManagerProvider.getMessageManager(JWApplication.getAppContext()).updateMessage(outMessage);
        }
        UploadUtils.getInstance().uploadFileByName("audio", new File(filePath), new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                LogUtils.logger.debug("JWIMSendClient", "上传成功");
                //从新构造attchment
                if (applyUploadedUrl(outMessage.getAttachment(), response.body().toString())) {
                    sendToIm(outMessage.getMsgid(), friendBean, buildMessageContent(null, outMessage, isSnap), outMessage);
                    outMessage.setProgress(1);
                    saveMessage(outMessage);
                }

            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                LogUtils.logger.debug("JWIMSendClient", "上传失败");
                LogUtils.logger.warn(ImSendClient.this.logTag, "imSendError - " + "发送音频失败-上传服务器失败");
                outMessage.setState(2);
                saveMessage(outMessage);
            }

            // Audio progress is only logged, never stored, so the saved progress stays unchanged
            // until it is set to 1 after the send.
            @Override
            public void uploadProgress(Progress progress) {
                super.uploadProgress(progress);
                LogUtils.logger.debug("JWIMSendClient", "上传文件:" + (progress.currentSize)
                        + "--总大小:" + progress.totalSize);
            }
        });
    }

    /**
     * Two chained uploads: the video file first, then the thumbnail file named by the attachment.
     * A failure at either step saves state 2 through saveVideoUploadFailed.
     */
    public void uploadVideo(final String filePath, final Message outMessage, final JWUserBean friendBean) {
        LogUtils.logger.debug(logTag, "filePaht: upLoadVideoFile");
        outMessage.setState(1);
        if (ManagerProvider.getMessageManager(JWApplication.getAppContext()).findByMsgId(outMessage.getMsgid()) != null) {
            ManagerProvider.getMessageManager(JWApplication.getAppContext()).updateMessage(outMessage);
        }
        UploadUtils.getInstance().uploadFileByName("video", new File(filePath), new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                LogUtils.logger.debug("JWIMSendClient", "上传成功");
                if (applyUploadedUrl(outMessage.getAttachment(), response.body().toString())) {
                    // The uploaded video URL is written into the matching CacheFile, so a later
                    // sendCachedVideo for the same path can skip this upload.
                    CacheFile cacheFile = ManagerProvider.getCacheFileManager(JWApplication.getAppContext()).queryCacheFile(filePath);
                    if (cacheFile != null) {
                        cacheFile.setWebVideoFilePath(outMessage.getAttachment().getUrl());
                        ManagerProvider.getCacheFileManager(JWApplication.getAppContext()).updateCacheFile(cacheFile);
                    }
                    // An empty thumbnail skips the second upload. The message is sent without a
                    // thumbnail, and the cache's web image path stays empty, so sendCachedVideo
                    // would upload this file again next time.
                    if (TextUtils.isEmpty(outMessage.getAttachment().getThumbnail())) {
                        finishSendAsync(outMessage, friendBean, outMessage.getSnap() == 1);
                        return;
                    }
                    UploadUtils.getInstance().uploadFile(new File(outMessage.getAttachment().getThumbnail()), new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            // processAttachment is called with false here and with true for
                            // images. A false result leaves the message unsent at state 1.
                            if (processAttachment(outMessage.getAttachment(), response.body().toString(), false)) {
                                CacheFile cacheFile = ManagerProvider.getCacheFileManager(JWApplication.getAppContext()).queryCacheFile(filePath);
                                if (cacheFile != null) {
                                    // After processAttachment, the attachment thumbnail holds the
                                    // uploaded value, which is copied into the cache as the web
                                    // image path.
                                    cacheFile.setWebImgFilePath(outMessage.getAttachment().getThumbnail());
                                    ManagerProvider.getCacheFileManager(JWApplication.getAppContext()).updateCacheFile(cacheFile);
                                }
                                finishSendAsync(outMessage, friendBean, outMessage.getSnap() == 1);
                            }
                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            super.onError(response);
                            saveVideoUploadFailed(outMessage);
                        }
                    });

                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                saveVideoUploadFailed(outMessage);
            }

            @Override
            public void uploadProgress(Progress progress) {
                super.uploadProgress(progress);
                LogUtils.logger.debug("JWIMSendClient", "上传文件:" + (progress.currentSize)
                        + "--总大小:" + progress.totalSize);
                // Progress here covers only the video file; the thumbnail upload does not report
                // progress.
                outMessage.setProgress(progress.currentSize / (float) progress.totalSize);
                saveMessage(outMessage);
            }
        });
    }

    private void sendToIm(long msgId, JWUserBean receiver, String contentStr, Message message) {
        // Always passes isAToB as false.
        doSendIm(msgId, receiver, contentStr, false, message);
    }


    /**
     * When not logged in, the message is not queued. It is saved as failed after a delay, and
     * connectIm is started.
     */
    private void doSendIm(long msgId, JWUserBean friendBean, String contentStr, boolean isAToB, final  Message message) {
        LogUtils.logger.warn(logTag, "imSendError -调用发送消息的方法"+message.toString());
        if (friendBean == null) {
            LogUtils.logger.warn(logTag, "friendBean是空");
        }
        //不处于登录状态，不允许发消息
        if (!isLoggedIn()) {
            LogUtils.logger.warn(logTag, "imSendError - client为空或者当前状态不是logined()"+message.toString());
            // State 2 is saved 500 ms later on the Timer's thread, while connectIm runs at once on
            // the calling thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        message.setState(2);
                        saveMessage(message);
                    } finally {
                        // Cancelling in finally ends the Timer's thread after its single run, even
                        // if saveMessage throws.
                        timer.cancel();
                    }
                }
            }, 500);
            LogUtils.logger.warn(logTag, "imSendError - " + "当前状态不是logined()");
            connectIm();
            return;
        }
        LogUtils.logger.warn(logTag, "sendMessage-----" + friendBean.getId());
        // The receiver is replaced by the locally stored User when one exists, so the block and
        // chat checks below use stored data rather than the caller's bean.
        User user = ManagerProvider.getUserManager(JWApplication.getAppContext()).findUser(friendBean.getId());
        if (user != null) {
            friendBean = new JWUserBean(user);
        }
        // A non-zero black type, or canChat returning false, fails the message with reSend
        // cleared. A system notice carrying the reason from getBlockedReason is then stored in the
        // same chat.
        if (MatchUtils.getBlackType(friendBean.getId()) != 0 || !MatchUtils.canChat(friendBean)) {
            LogUtils.logger.warn(logTag, "imSendError - " + "用户不是匹配好友,或者处于黑名单中");
            message.setState(2);
            message.setReSend(false);
            saveMessage(message);
            sendMessageOfType(ChatMessageType.SessionType.SYSTEM_FOLLOW_REMOVE.value(), friendBean, MatchUtils.getBlockedReason(friendBean, JWApplication.getAppContext()), false);
            return;
        }
        //构建协议对象
        com.zaldenor.protobuf.ImRequest.Message.Builder messageBasic = buildMessage(msgId, friendBean.getId(), contentStr);
        int msgCoin = 0;
        try {
            // The coin is read from the "msgcoin" field of the content JSON only for types that
            // isIndividualPayCoin rejects. Content that is not JSON, or has no msgcoin, throws
            // JSONException and leaves the charge at 0.
            if (!ChatMessageType.MessageType
                    .isIndividualPayCoin(message.getMsgtype())) {
                msgCoin = new JSONObject(contentStr).getInt("msgcoin");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        messageBasic.setMsgcoin(msgCoin);
        LogUtils.logger.debug(logTag, "扣费金币:" + messageBasic.getMsgcoin());
        // The result of send is only logged; the message state is not changed here on either
        // outcome.
        boolean isSend   = send(messageBasic);
        //判断发送是否成功
        if (!isSend) {
            LogUtils.logger.warn(logTag, "imSendError - " + "IM消息发送判断--失败"+message.toString());
        }else{
            LogUtils.logger.warn(logTag, "imSendError - " + "IM消息发送判断---成功"+message.toString());
        }
    }

}
