/*
 * Implements the app-side overrides of ImSendClient as a lazily created singleton: it loads the
 * SSL context from a bundled keystore, reads the chat server host and port from stored config, and
 * builds or saves outgoing Message records. It also prepares file attachments (image bounds, video
 * thumbnails) and reads upload replies into them. Incoming payloads become Message or
 * SystemMessage objects; Gson is tried first and JSONObject reading is the fallback. The
 * retry-delay override decides how often a lost connection is retried and when to stop.
 */
package com.telrodor.sensenow.service.chat;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.net.SslContextFactory;
import com.zaldenor.sqlite.bean.FileAttachment;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.constant.AppConstants;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.service.helper.MessageHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ImMessageService extends ImSendClient {
    /**
     * Set by getInstance on its first call; the private constructor leaves that as the only way to
     * get an object.
     */
    private static ImMessageService instance;
    /**
     * Log tag shared by every LogUtils call in this class.
     */
    private String tag = "JWIMClient";

    private ImMessageService() {

    }

    public static ImMessageService getInstance() {
        if (instance == null) {
            instance = new ImMessageService();
        }
        return instance;
    }

    /**
     * 加载 IM 的 SSL 证书
     */
    @Override
    protected void onImInit() {
        InputStream inputStream = null;
        try {
            AssetManager assets = JWApplication.getAppContext().getAssets();
            // AssetManager.open throws IOException when the asset is absent, so a missing keystore
            // goes to the catch and no SSL context is set.
            inputStream = assets.open("config/cert.bks");
            if (inputStream != null) {
                SslContextFactory factory = new SslContextFactory(inputStream);
                setSslContext(factory.createSslContext());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the SSL context was built, so the asset stream is never left
            // open.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 连接 出错
     */
    @Override
    protected void connectIm() {
        LogUtils.logger.log(tag, "imSendError -:获取ip 和port");

        String imUrl = ManagerProvider.getConfigManager(JWApplication.getAppContext()).getConfig(1).getChat();
        String serImUrl = imUrl.substring(imUrl.indexOf("//") + 2, imUrl.lastIndexOf(":"));
        String hostPort = imUrl.substring(imUrl.lastIndexOf(":") + 1);
        // The text after the last colon must be a bare number, otherwise Integer.valueOf throws
        // NumberFormatException.
        int port = Integer.valueOf(hostPort);

        connect(serImUrl, port);
    }

    /**
     * Starts the IM connection when it is down: at home and when the app comes back to the
     * foreground. stop() ends it.
     */
    public void reconnect() {
        // The check stops a second startIm while a connection is already up, so the method can be
        // called repeatedly.
        if (!isConnected()) {
            startIm();
        }
    }

    @Override
    protected void onKickedOut() {
        // Listeners of "com.zaldenor.im.RECEIVER" tell this event apart by the "type" extra
        // "onKickedOffline".
        Intent intent = new Intent("com.zaldenor.im.RECEIVER");
        intent.putExtra("type", "onKickedOffline");
        JWApplication.getAppContext().sendBroadcast(intent);
    }

    @Override
    public Message buildMessage(int type, JWUserBean toUser, String content, boolean isVisiable) {
        // Same as buildMessageWithFlag with isSendMessage true, so the message is always saved.
        return buildMessageWithFlag(type,toUser,content,isVisiable,true);
    }

    @Override
    public Message buildMessageWithFlag(int type, JWUserBean toUser, String content, boolean isVisiable,boolean isSendMessage) {
        // One reading serves as both timestamp and msgid, so an outgoing message's id equals its
        // creation time.
        final long t = getCorrectedTime();
        Message message = new Message();
        // Direct 0 marks outgoing messages; buildMessageFromPayload sets 1 for incoming ones.
        message.setDirect(0);
        if (content != null) {
            message.setContent(content);
        }
        message.setIsRead(1);
        message.setMsgtype(type);
        message.setSessiontype(ChatMessageType.SessionType.CHAT_ORDINARY.value());
        // With a null recipient, friend id, nickname, signature and avatar keep their defaults.
        if (toUser != null) {
            message.setFriendId(toUser.getId());
            message.setNickname(toUser.getNickname());
            message.setSignature(toUser.getInstr());
            message.setAvtar(toUser.getFirstAvatar());
        }
        message.setMeId(UserCache.getCurrentUserId());
        message.setTimestamp(t);
        message.setMsgid(t);
        // Snap is the inverse of isVisiable: visible gives 0, hidden gives 1.
        message.setSnap(isVisiable ? 0 : 1);
        message.setState(1);
        // When false, the message is only returned and the caller must persist it.
        if (isSendMessage){
            saveMessage(message);
        }

        return message;
    }

    @Override
    public void saveMessage(Message message) {
        ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(message);
    }

    /**
     * 创建user 对象
     */
    public User buildCurrentUser() {
        JWUserBean userBean = UserCache.getCurrentUser();
        User user = new User();
        // If no user is cached, an empty User with default fields is returned and used as the
        // sender.
        if (userBean != null) {
            user.setAvatar(userBean.getFirstAvatar());
            user.setInstr(userBean.getInstr());
            user.setNickname(userBean.getNickname());
            user.setId(userBean.getId());
        }
        return user;
    }

    @Override
    public String buildMessageContent(String content, Message message, boolean flag) {
        // The current user is embedded as sender, and flag is passed to MessageHelper unchanged.
        return new Gson().toJson(MessageHelper.buildPayload(message.getMsgtype(), content, message, buildCurrentUser(), flag));
    }

    @Override
    public FileAttachment parseAttachment(String filePath) {
        FileAttachment attachment = new FileAttachment();
        attachment.setPath(filePath);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the image header is read and no pixels are allocated; if decoding fails,
        // BitmapFactory reports -1 for both outWidth and outHeight.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        attachment.setHeight(opts.outHeight);
        attachment.setWidth(opts.outWidth);
        LogUtils.logger.log(tag, "文件的宽：" + opts.outWidth + " 文件的高:" + opts.outHeight);
        return attachment;
    }

    @Override
    public FileAttachment buildFileAttachment(String filePath, long duration) {
        FileAttachment attachment = new FileAttachment();
        attachment.setPath(filePath);
        attachment.setDuration(duration);
        return attachment;
    }

    @Override
    public FileAttachment buildVideoAttachment(String filePath, long duration) {
        FileAttachment attachment = new FileAttachment();
        attachment.setPath(filePath);
        attachment.setDuration(duration);

        //截取视频的缩略图
        MediaMetadataRetriever media = null;
        try {
            LogUtils.logger.log(tag, "filePaht:" + filePath);
            media = new MediaMetadataRetriever();
            media.setDataSource(filePath);
            // Any failure from here on, including a null frame reaching saveThumbnail or getWidth,
            // is caught below, so the attachment still comes back with path and duration but no
            // thumbnail or size.
            Bitmap map = media.getFrameAtTime();
            String thumbnailPath = saveThumbnail(map);
            attachment.setThumbnail(thumbnailPath);
            LogUtils.logger.log(tag, "filePaht:缩略图地址" + thumbnailPath);
            attachment.setWidth(map.getWidth());
            attachment.setHeight(map.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release runs in all cases so the retriever does not hold the file after an error.
            if (media != null) {
                try {
                    media.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return attachment;
    }

    public String saveThumbnail(Bitmap thumbnail) {
        // Writes the bitmap as a full-quality JPEG into the cache directory and returns its
        // absolute path, or "" on an IOException.
        File photoFile = new File(createThumbnailPath());
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(photoFile));
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return photoFile.getAbsolutePath();
    }

    /**
     * 缩略图暂存地址
     */
    public String createThumbnailPath() {
        // The file name is the current millisecond count followed by "temp.jpg" in
        // AppConstants.cachePath.
        return AppConstants.cachePath + "/" + System.currentTimeMillis()
                + "temp.jpg";
    }

    @Override
    public boolean processAttachment(FileAttachment attachment, String resultStr, boolean isVideo) {
        LogUtils.logger.log(tag, resultStr);
        String smallPath;
        String path;
        try {
            // The reply must have the form {"rst":{"smallPath":..., "path":...}}; both keys are
            // read before anything is set, so if either is missing the attachment is unchanged and
            // false is returned.
            JSONObject json = new JSONObject(resultStr);
            json = json.getJSONObject("rst");
            smallPath = json.getString("smallPath");
            path = json.getString("path");
            attachment.setThumbnail(smallPath);
            // Only videos take path as their URL; for images this call sets just the thumbnail.
            if (isVideo) {
                attachment.setUrl(path);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logger.log(tag, "设置setImageFileAttachment 属性出错");
            return false;
        }

    }

    @Override
    public boolean applyUploadedUrl(FileAttachment attachment, String result) {
        LogUtils.logger.log(tag, result);
        String path;
        try {
            JSONObject json = new JSONObject(result);
            // Needs only rst.path; any parse error or missing key returns false and leaves the URL
            // unset.
            json = json.getJSONObject("rst");
            path = json.getString("path");
            attachment.setUrl(path);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logger.log(tag, "设置setImageFileAttachment 属性出错");
            return false;
        }
    }

    @Override
    public SystemMessage parseSystemMessage(String payload) {
        try {
            // Gson is tried first; meId is always overwritten with the current user, whatever the
            // payload held.
            SystemMessage systemMessage = GsonHolder.getGson().fromJson(payload, SystemMessage.class);
            systemMessage.setMeId(UserCache.getCurrentUserId());
            return systemMessage;
        } catch (Exception e) {
            // Fallback reading: content must be a JSON object and msgid and timestamp must be
            // present or null is returned, while sessiontype, mediatype and reason each sit in
            // their own try and may be missing.
            try {
                JSONObject json = new JSONObject(payload);
                SystemMessage message = new SystemMessage();
                message.setMeId(UserCache.getCurrentUserId());
                message.setContent(json.getJSONObject("content").toString());
                try {
                    message.setSessiontype(json.getInt("sessiontype"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    message.setMediatype(json.getInt("mediatype"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    message.setReason(json.getInt("reason"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                message.setMsgid(json.getInt("msgid"));
                message.setTimestamp(json.getLong("timestamp"));
                return message;
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Gson 解析失败时的通用 json 解析方法
     */
    public Message parseMessageFromJson(JSONObject json) {
        // Each field is read in its own try, so a missing or mistyped key leaves only that field
        // at its default.
        Message message = new Message();
        try {
            message.setContent(json.getJSONObject("content").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            message.setSessiontype(json.getInt("sessiontype"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            message.setMsgtype(json.getInt("msgtype"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            message.setAvtar(json.getString("avtar"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            message.setNickname(json.getString("nickname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            message.setTimestamp(json.getLong("timestamp"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The attachment text is parsed by Gson; a Gson parse error is not a JSONException and
            // propagates to the caller.
            String attachJson = json.getString("attachment");
            if (!TextUtils.isEmpty(attachJson)) {
                FileAttachment fileAttachment = GsonHolder.getGson().fromJson(attachJson, FileAttachment.class);
                message.setAttachment(fileAttachment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return message;

    }

    @Override
    public Message buildMessageFromPayload(boolean isNow, Context context, String payload) {
        try {
            // A payload that is not valid JSON, or any other uncaught error below, makes the
            // method return null.
            JSONObject json = new JSONObject(payload);
            Message message;
            try {
                message = GsonHolder.getGson().fromJson(payload, Message.class);
            } catch (Exception e) {
                // If this fallback throws, the outer catch returns null.
                message = parseMessageFromJson(json);
            }

            try {
                // The friend id comes from "friend"; if that fails it comes from "uid" inside
                // content, so {"content":{"uid":42}} gives friend id 42.
                message.setFriendId(json.getLong("friend"));
            } catch (Exception e) {
                String friendId = json.getString("content");
                JSONObject json1 = new JSONObject(friendId);
                message.setFriendId(json1.getLong("uid"));
            }
            message.setMeId(UserCache.getCurrentUserId());
            // Direct and endDirect 1 mark the message as incoming, the reverse of
            // buildMessageWithFlag.
            message.setDirect(1);
            message.setEndDirect(1);
            message.setOnline(isNow);
            // Diamonds are the coin count times the configured rate, truncated by the int cast; 10
            // coins at the fallback 0.6 give 6, and 3 coins give 1 because 1.8 is truncated.
            if (message.getMsgcoin() > 0) {
                float diamond;
                try {
                    diamond = Float.valueOf(ManagerProvider.getConfigManager(JWApplication.getAppContext()).getDiamondRate());
                } catch (Exception e) {
                    e.printStackTrace();
                    diamond = 0.6f;
                }
                message.setDiamond((int) (message.getMsgcoin() * diamond));
            }
            // Only voice or video call messages received live are marked read (1); everything
            // else, including offline calls, is stored unread (2).
            if (isNow && (message.getMsgtype() == ChatMessageType.MessageType.VOICE_CALL.value() || message.getMsgtype() == ChatMessageType.MessageType.FACE_TIME.value())) {
                message.setIsRead(1);
            } else {
                message.setIsRead(2);
            }
            // Gift session timestamps are multiplied by 1000; other session types keep the value
            // they arrived with.
            if (message.getSessiontype() == ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value()) {
                message.setTimestamp(message.getTimestamp() * 1000);
            } else {
                message.setTimestamp(message.getTimestamp());
            }
            FileAttachment attachment = message.getAttachment();

            if (attachment != null && attachment.getUrl() != null) {
                attachment.getUrl();
            }
            // A null avatar or one shorter than 5 characters is replaced by the stored friend's
            // avatar, or "" when that friend is not in the local database.
            if (message.getAvtar() == null || message.getAvtar().length() < 5) {
                message.setAvtar(getFriendAvatar(context, message.getFriendId()));
            }
            // Gift content must be JSON with an integer "type"; type 1 returns null so the message
            // is dropped, and a missing type throws and also returns null.
            if (message.getSessiontype() == ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value()) {
                //礼物类型为1时跳过
                String content = message.getContent();
                JSONObject giftType = new JSONObject(content);
                int intType = giftType.getInt("type");
                if (intType == 1) {
                    return null;
                }else {
                    return message;
                }
            } else {
                return message;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 找到用户的头像
     */
    public String getFriendAvatar(Context context, long uid) {
        String avatar = "";
        User friend = ManagerProvider.getUserManager(context).getUser(uid);
        if (friend == null) {
            return avatar;
        }
        avatar = friend.getAvatar();
        return avatar;
    }

    @Override
    protected long nextReconnectDelay(int count) {
        if (count > 900) {
            return -1;
        }
        if (count > 120) {
            return 1 * 1000;
        }
        return 200;
    }

}
