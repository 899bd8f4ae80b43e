/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * schedules a job whenever the message carries data. It then shows a plain notification if a
 * notification payload is present. Otherwise it hands the data entry "msg" to
 * showMessageNotification, which first tries to read it as a system or gift message. If any field
 * read there throws, it reparses the string as a chat message and picks the text from the session
 * and message type. Tapping that notification opens the splash activity with the parsed type, id
 * and like flag as extras.
 */
package com.telrodor.sensenow.service.fire;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.garrarix.lovanow.R;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zaldenor.chat.message.ChatMessageType;
import com.telrodor.sensenow.JWSplashActivity;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.view.message.type.SystemMessageType;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            // Any non-empty data payload schedules a job, whichever notification branch runs
            // below.
            scheduleJob();

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // The notification payload wins: when both payloads are present, only the notification
            // body is shown and the "msg" data entry is not displayed.
            showNotification(remoteMessage.getNotification().getBody());
        } else if (remoteMessage.getData().size() > 0) {
            // Only the "msg" entry is read; data without it passes null to
            // showMessageNotification.
            String msg = remoteMessage.getData().get("msg");
            showMessageNotification(msg);
        }
    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // A new dispatcher is built for each message using the Google Play driver.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(MyFirebaseMessagingService.this));

        // No trigger or constraints are set, so the job uses the dispatcher's defaults and always
        // targets MyJobService.
        dispatcher.schedule(dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build());

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void showNotification(String messageBody) {
        // The same channel id goes to the builder and to the channel created on Oreo and later, so
        // the notification lands in that channel.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_notifity)
                        .setContentTitle("Message")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so this can
            // run on every message.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each new plain notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

        Log.e("MyFirebaseMsgService", "message：" + messageBody);
    }

    private void showMessageNotification(String message) {
        Log.e("MyFirebaseMsgService", "message:" + message);
        // These defaults remain when parsing fails: type, id and session 0, empty title and text,
        // not a like message. They still go into the tap intent below.
        int msgType = 0, msgId = 0, sessionType = 0;
        boolean islikeMsg = false;
        String nickName = "", text = "";
        String channelId = getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder messageBuilder =
                new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelId);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        messageBuilder.setSmallIcon(R.mipmap.ic_notifity);
        messageBuilder.setSound(defaultSoundUri);
        messageBuilder.setAutoCancel(true);
        messageBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

        try {
            // First attempt: treat the payload as a system message.
            JSONObject jObject = new JSONObject(message);
            // The value is discarded. The read only requires an int "mediatype", so a payload
            // without it throws and falls through to the chat branch in the catch.
            jObject.getInt("mediatype");
            // A reason equal to GIVE_ITEM shows the gift text and sets islikeMsg, which is passed
            // to the splash activity. Any other reason shows the generic system text.
            if (jObject.getInt("reason") == SystemMessageType.ReasonType.GIVE_ITEM.value()) {
                messageBuilder.setContentText(getResources().getString(R.string.Msg_gift));
                islikeMsg = true;
            } else {
                messageBuilder.setContentText(getResources().getString(R.string.Msg_system));
            }

        } catch (Exception e) {
            // Second attempt after any failure above, including a missing "reason": the same
            // string is parsed again as a chat message.
            JSONObject jObject;
            try {
                jObject = new JSONObject(message);

                // Like "mediatype" above, "friend" is read only to require it. Without it the rest
                // of this branch is skipped and no content text is set.
                jObject.getInt("friend");
                sessionType = jObject.getInt("sessiontype");
                msgType = jObject.getInt("msgtype");
                try {
                    // If reading "content" as a string throws, it is read as a nested object and
                    // kept as that object's JSON text. If both reads fail, text stays empty.
                    text = jObject.getString("content");
                } catch (Exception e1) {
                    try {
                        text = jObject.getJSONObject("content").toString();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // Read after content, so a missing nickname throws before the title is set, and
                // msgId then stays 0.
                nickName = jObject.getString("nickname");
                msgId = jObject.getInt("msgid");

                messageBuilder.setContentTitle(nickName);
                LogUtils.logger.d("MyFirebaseMsgService", "sessiontype:" + sessionType);

                LogUtils.logger.d("MyFirebaseMsgService", "gift sessiontype:" + ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value());
                // Only ordinary chat sessions get type-specific text. A message type not listed
                // below keeps the content read above, so a plain text message shows its own
                // content.
                if (sessionType == ChatMessageType.SessionType.CHAT_ORDINARY.value()) {
                    if (msgType == ChatMessageType.MessageType.IMG.value()) {  //图片
                        text = getResources().getString(R.string.IM_picture_file);
                    } else if (msgType == ChatMessageType.MessageType.VIDEO.value()) { //视频
                        text = getResources().getString(R.string.Msg_video);
                    } else if (msgType == ChatMessageType.MessageType.AUDIO.value()) {//音频
                        text = getResources().getString(R.string.Msg_Audio);
                    } else if (msgType == ChatMessageType.MessageType.VOICE_CALL.value()) {
                        text = getResources().getString(R.string.Msg_voice_call);
                        // Voice and video call notifications replace the default sound with a raw
                        // resource, addressed by an android.resource URI built from the package
                        // path and the resource id.
                        messageBuilder.setSound(
                                Uri.parse("android.resource://com.telrodor.sensenow/" + R.raw.avchat_air_ring));

                    } else if (msgType == ChatMessageType.MessageType.FACE_TIME.value()) {//视频
                        text = getResources().getString(R.string.Msg_video_call);
                        messageBuilder.setSound(
                                Uri.parse("android.resource://com.telrodor.sensenow/" + R.raw.avchat_air_ring));
                    } else if (msgType == ChatMessageType.MessageType.VIDEO.value() + ChatMessageType.MessageType.WHISPER.value() ||
                            msgType == ChatMessageType.MessageType.IMG.value() + ChatMessageType.MessageType.WHISPER.value()) {
                        // This matches types formed by adding WHISPER to VIDEO or IMG; the
                        // destruct text replaces the content.
                        text = getResources().getString(R.string.destruct);
                    }

                } else if (sessionType == ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value()) {
                    // Gift sessions always show the gift text, whatever the content.
                    text = getResources().getString(R.string.Msg_gift);
                } else {
                    // Any other session type falls back to the generic system text and drops the
                    // content.
                    text = getResources().getString(R.string.Msg_system);
                }
                messageBuilder.setContentText(text);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Opens the splash activity with source 1 and the parsed values, which keep their defaults
        // when parsing failed.
        Intent notifyIntent = new Intent(this, JWSplashActivity.class);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notifyIntent.putExtra("source", 1);
        notifyIntent.putExtra("msgtype", msgType);
        notifyIntent.putExtra("msgid", msgId);
        notifyIntent.putExtra("isLikeMsg", islikeMsg);
        // Request code 0 is shared by every message notification, and FLAG_UPDATE_CURRENT rewrites
        // the extras of a pending intent already issued, so an older notification opens with the
        // newest extras. FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, notifyIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        messageBuilder.setContentIntent(pendingIntent);
        // The message id is the notification id, so a repeat of the same msgid updates the
        // existing notification, and messages whose id was never parsed all share id 0.
        notificationManager.notify(msgId, messageBuilder.build());
    }
}
