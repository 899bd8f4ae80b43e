/*
 * Drives the input side of a chat screen: it loads message history from the local store, records
 * voice clips, opens album or camera pickers, and sends images, videos, audio and gifts to the
 * friend the view supplies. Results come back through callbacks: the recorder calls onRecordSaved,
 * the photo-select base class calls onPhotoPathReady, onImagesSelected and onVideoSelected, and
 * network replies arrive in onSuccess and onError keyed by a request type. Many paths cast the
 * view to JWChatScreenActivity to read the friend, the coin balance and the per-type price, then
 * block or charge a send before handing it to ImMessageService. The static
 * ImageSelectConfig.byView value picks the path: 17 gates and charges coins, and 18 first shows a
 * JWChatSnapSelectCoinView overlay on the activity's content view. sendGift stores the gift fields
 * that the gift reply and error handlers read later, so it must run before those replies arrive.
 */
package com.telrodor.sensenow.view.chat.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.view.vip.XYVipActivity;
import com.google.gson.Gson;
import com.zaldenor.b.AudioRecorder;
import com.zaldenor.b.RecordListener;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.dialog.ActionSheetDialog;
import com.zaldenor.log.Config;
import com.zaldenor.sqlite.bean.CacheFile;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.base.photo.PhotoSelectPresenter;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.constant.AppConstants;
import com.telrodor.sensenow.common.utils.AudioFocusManager;
import com.telrodor.sensenow.common.utils.CommonUtils;
import com.telrodor.sensenow.common.utils.DensityUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.ImagePathUtils;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.popupView.JWChatSnapSelectCoinView;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.service.helper.MessageHelper;
import com.telrodor.sensenow.view.chat.adapter.holder.ChatItemInflater;
import com.telrodor.sensenow.view.imageSelect.config.ImageSelectConfig;
import com.telrodor.sensenow.view.imageSelect.model.Image;
import com.telrodor.sensenow.view.video.JWVideo2Activity;
import com.telrodor.sensenow.view.video.webrtc.PeriodicTimer;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ChatInputPresenter extends PhotoSelectPresenter<ChatListRequest, ChatListView> implements RecordListener, ResponseCallback {
    /**
     * Recorder obtained in startRecording; stop, cancel, pause, resume and release all act on
     * whichever instance was last obtained.
     */
    protected AudioRecorder recorder;
    protected boolean musicWasPlaying;//是否正在播放
    /**
     * Path of the current recording, built from the cache folder and the start time in
     * milliseconds; onRecordSaved reads this rather than the file the recorder passes back.
     */
    String audioPath;
    /**
     * One-second ticker for the current recording; null or stopped means no recording is running,
     * which stopRecording and cancelRecording check before they act.
     */
    PeriodicTimer timer;
    /**
     * Ticks counted by the ticker; it decides whether a clip is too short or too long and supplies
     * the duration sent with it.
     */
    int recordSeconds;
    /**
     * Overlay currently added to the content view; each new snap send replaces this reference, and
     * the continue handler removes the view it points to.
     */
    JWChatSnapSelectCoinView snapSelectView;

    //礼物数据
    private long targetUid;
    /**
     * Together with targetUid, these are copied from the last sendGift call and read when its
     * reply or error arrives, so a second call before the first reply overwrites them.
     */
    private long giftId;
    private int giftNum;
    private int giftCoin;
    /**
     * Id of the first message in the latest loaded page, used by loadMoreMessages as its paging
     * cursor; an empty page leaves it unchanged.
     */
    private long lastMessageId;

    /**
     * Set only when a download finishes with a non-null file; otherwise it keeps null or the
     * previous path.
     */
    private String downloadedFilePath;

    /**
     * False until the screen has resumed once, so the first resume does not reload the user.
     */
    public boolean refreshOnResume = false;

    public ChatInputPresenter(Object view) {
        super(view);
    }

    /**
     * Defers to createModel so a subclass can supply its own request model.
     */
    @Override
    protected ChatListRequest initModel() {
        return createModel();
    }

    protected ChatListRequest createModel() {
        return new ChatListRequest(this);
    }

    /**
     * Releases the recorder only if one was obtained; any exception is printed and swallowed so
     * teardown goes on.
     */
    public void releaseRecorder() {
        try {
            if (recorder != null) {
                recorder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStart(Request request) {
    }

    /**
     * Handles the raw reply for request type 32. It parses the text that
     * HttpHelper.readRequestBody returns for itemId, num and uid and posts a system gift message
     * with them. Every other type goes to the base handler.
     */
    @Override
    public void onSuccess(int requestType, com.lzy.okgo.model.Response response) throws Exception {
        if (requestType == 32) {
            LogUtils.logger.info(TAG, "赠送礼物成功");
            try {
                String sendGift = HttpHelper.readRequestBody(response);
                // The same string is parsed three times; a missing key or bad JSON throws, which
                // skips the gift message and is caught below.
                sendSystemGift(new JSONObject(sendGift).getLong("itemId"), new JSONObject(sendGift).getInt("num"), new JSONObject(sendGift).getLong("uid"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This record uses the fields stored by sendGift, not the parsed values. It runs even
            // if parsing fails.
            InformationCollector.getInstance(JWApplication.getAppContext()).recordGiveItem(targetUid, giftId, giftNum, giftCoin, Config.GiftItemRes.SUCCESS.value(), Config.Flag.SUCCESS.value());
        } else
            super.onSuccess(requestType, response);
    }

    @Override
    public void onSuccess(int requestType, Object message) throws Exception {
        // The base handler always sees the message first; only type 7 gets the extra handling
        // below.
        super.onSuccess(false, requestType, message);
        if (requestType == 7) {
            // For type 7 the message is a JSON string of the current user; it is parsed and stored
            // as the cached user.
            JWUserBean userUserLocal = GsonHolder.getGson().fromJson((String) message, JWUserBean.class);
            // A null parse leaves the cached user unchanged, but the coin display is still
            // refreshed below.
            if (userUserLocal != null) {
                UserCache.setCurrentUser(userUserLocal);
            }
            // Only the activity class carries pendingCoinCost, so other views skip this reset.
            if (getView() instanceof JWChatScreenActivity) {
                ((JWChatScreenActivity) getView()).pendingCoinCost = 0;
            }
            ((ChatListView) getView()).refreshCoinDisplay();
        }
    }

    /**
     * Builds a three-key map, serialises it with Gson and sends it through the view as a system
     * gift message. A count of 0 is sent as 1: num 0 becomes "num":1, while num 3 stays 3.
     */
    private void sendSystemGift(long itemId, int num, long uid) {
        Map msgContentMap = new HashMap();
        msgContentMap.put("num", num == 0 ? 1 : num);
        msgContentMap.put("itemId", itemId);
        msgContentMap.put("uid", uid);
        ((ChatListView) getView()).sendMessageOfType(ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value(), new Gson().toJson(msgContentMap));
    }


    @Override
    public void onError(int requestType, int errorCode, String msg) {
        // Passes the error code to the base handler before recording the outcome of a gift
        // request.
        super.onError(errorCode);
        if (requestType == 32) {
            // For gift requests, codes 1601 and 1611 are logged as a no-coin failure and any other
            // code as a network failure, both with the fields stored by sendGift.
            if (errorCode == 1601 || errorCode == 1611) {
                InformationCollector.getInstance(JWApplication.getAppContext()).recordGiveItem(targetUid, giftId, giftNum, giftCoin, Config.GiftItemRes.FAIL_NO_COIN.value(), Config.Flag.SUCCESS.value());
            } else {
                InformationCollector.getInstance(JWApplication.getAppContext()).recordGiveItem(targetUid, giftId, giftNum, giftCoin, Config.GiftItemRes.FAIL_NET.value(), Config.Flag.SUCCESS.value());
            }
        }
    }

    /**
     * Loads up to 20 messages with the friend from the local database and measures them. If they
     * fill less than four fifths of the screen, stack-from-end is turned off so a short
     * conversation starts at the top. For a 2000 px screen the limit is (2000 * 4) / 5 = 1600 px,
     * so 1500 px of items turns it off. It records the first message's id as the paging cursor,
     * then hands the list to the adapter and returns it.
     */
    public List<Message> loadLatestMessages() {//加载最新的会话信息
        List<Message> messages = ManagerProvider.getMessageManager(getContext()).queryMessages(UserCache.getCurrentUserId(), ((ChatListView) getView()).getFriendUser().getId(), 20);
        int totalHeight = calculateListHeight(messages);
        if (totalHeight < (DensityUtils.getScreenHeight(getContext()) * 4) / 5) {
            ((ChatListView) getView()).setStackFromEnd(false);//不太用滚动了

        }
        if (messages.size() > 0) {
            lastMessageId = messages.get(0).getId();
        }
        ((ChatListView) getView()).setAdapterMessages(messages);
        return messages;
    }

    public void loadMoreMessages() {//加载更多的会话信息
        // Queries up to 20 more messages with lastMessageId as the cursor; an empty page is still
        // passed to the view.
        List<Message> messages = ManagerProvider.getMessageManager(getContext()).queryMessages(UserCache.getCurrentUserId(), ((ChatListView) getView()).getFriendUser().getId(), lastMessageId, 20);
        if (messages.size() > 0) {
            lastMessageId = messages.get(0).getId();
        }
        ((ChatListView) getView()).onMoreMessages(messages);
    }

    /**
     * Estimates the list height by inflating a throwaway item view for each message and measuring
     * it. Text, video, audio and call messages of the ordinary session type use their matching
     * layouts, images use the size GlideUtils computes from the attachment, and system gift
     * messages use the system layout. Any other combination adds 0. For example, two text items of
     * 120 px and an image scaled to 300 px give 540.
     */
    public int calculateListHeight(List<Message> messages) {
        int allHeight = 0;
        View v_view = null;
        for (Message message : messages) {
            int itemHeight = 0;
            int sessionType = message.getSessiontype();
            int messageType = message.getMsgtype();
            LogUtils.logger.debug(TAG, "msgid=" + message.getMsgid());
            if (sessionType == ChatMessageType.SessionType.CHAT_ORDINARY.value()) {
                if (messageType == ChatMessageType.MessageType.TEXT.value()) {
                    v_view = ChatItemInflater.inflateTextItem(((ChatListView) getView()).getMessageListView());
                    itemHeight = measureViewHeight(v_view);
                } else if (messageType == ChatMessageType.MessageType.IMG.value()) {
                    // A missing attachment or a failing size computation counts the image as 0
                    // instead of ending the sum.
                    try {
                        itemHeight = GlideUtils.computeTargetSize(getContext(), message.getAttachment().getWidth(), message.getAttachment().getHeight()).height();
                    } catch (Exception e) {
                        itemHeight = 0;
                        e.printStackTrace();
                    }

                } else if (messageType == ChatMessageType.MessageType.VIDEO.value()) {
                    v_view = ChatItemInflater.inflateVideoItem(((ChatListView) getView()).getMessageListView());
                    itemHeight = measureViewHeight(v_view);
                } else if (messageType == ChatMessageType.MessageType.AUDIO.value()) {
                    v_view = ChatItemInflater.inflateAudioItem(((ChatListView) getView()).getMessageListView());
                    itemHeight = measureViewHeight(v_view);
                } else if (messageType == ChatMessageType.MessageType.VOICE_CALL.value() || messageType == ChatMessageType.MessageType.FACE_TIME.value()) {
                    v_view = ChatItemInflater.inflateVoiceItem(((ChatListView) getView()).getMessageListView());
                    itemHeight = measureViewHeight(v_view);
                }
            } else if (sessionType == ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value()) {
                v_view = ChatItemInflater.inflateSystemItem(((ChatListView) getView()).getMessageListView());
                itemHeight = measureViewHeight(v_view);
            }
            allHeight += itemHeight;
        }
        LogUtils.logger.debug(TAG, "all height=" + allHeight);
        return allHeight;
    }

    /**
     * (1 << 30) - 1 is the largest size a MeasureSpec can hold. With AT_MOST in both directions
     * the view reports its natural size without a real parent constraint.
     */
    private int measureViewHeight(View v_view) {
        v_view.measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
        LogUtils.logger.debug("evaluateViewHeight", "image measure : " + "v_view1.getMeasuredWidth():" + v_view.getMeasuredWidth() + "  v_view1.getMeasuredHeight():" + v_view.getMeasuredHeight());
        return v_view.getMeasuredHeight();
    }

    public void startRecording() {
        // Remembers whether music was playing so the stop, cancel and camera-result paths know to
        // abandon the audio focus requested here.
        musicWasPlaying = AudioFocusManager.getInstance(getContext()).isMusicPlaying();
        if (musicWasPlaying) {
            AudioFocusManager.getInstance(getContext()).requestFocus();
        }
        audioPath = AppConstants.cachePath + "/" + System.currentTimeMillis() + ".amr";
        // The recorder is obtained with this presenter as listener, so its callbacks arrive in
        // onRecordStart, onRecordCanceled and onRecordSaved.
        recorder = AudioRecorder.getInstance(this);//录音前
        recorder.prepare();
        recorder.start(audioPath);
        // The count restarts at 0 for every recording.
        startTimer(0);
    }

    public void stopRecording() {
        // Without a running ticker there is no recording, so repeated stop calls do nothing.
        if (timer == null || timer.isStopped()) {
            return;
        }
        LogUtils.logger.debug(TAG, "结束录音");
        if (musicWasPlaying) {
            AudioFocusManager.getInstance(getContext()).abandonFocus();
        }
        // The ticker is stopped before the checks, so recordSeconds is frozen at the value the
        // checks and onRecordSaved use.
        stopTimer();
        // recordSeconds counts whole ticks, so a press shorter than one tick reads 0 and is
        // rejected; 60 passes and 61 is rejected below.
        if (recordSeconds < 1) {
            getView().showToast(getContext().getResources().getString(R.string.tip_recording_short));
            recorder.stopRecording(true);
            return;
        }
        if (recordSeconds > 60) {
            getView().showToast(getContext().getResources().getString(R.string.tip_recording_long));
            recorder.stopRecording(true);
            return;
        }
        // A user with gender 1 and vip 0 cannot send voice: the recorder is ended with true, an
        // analytics event is posted and the VIP screen opens.
        if (UserCache.getCurrentUser().getGender() == 1

                && UserCache.getCurrentUser().getVip() == 0) {
            recorder.stopRecording(true);
            CommonUtils.postAnalyticsEvent(getContext(), 100);
            getView().showToast(getContext().getResources().getString(R.string.tip_need_vip));
            getView().goToNewActivity(XYVipActivity.class);
            return;
        }
        // Only a clip that passed every check ends the recorder with false.
        recorder.stopRecording(false);
    }

    /**
     * Uses the same running check as stopRecording, but resets the count to 0 before stopping the
     * ticker and always ends the recorder with true.
     */
    public void cancelRecording() {
        LogUtils.logger.debug(TAG, "取消录音");
        if (timer == null || timer.isStopped()) {
            return;
        }
        if (musicWasPlaying) {
            AudioFocusManager.getInstance(getContext()).abandonFocus();
        }
        recordSeconds = 0;
        stopTimer();
        recorder.stopRecording(true);
    }

    public void pauseRecording() {
        // Forwards only if a recorder has been obtained.
        if (recorder != null) recorder.onStarted();
    }

    public void resumeRecording() {
        if (recorder != null) recorder.onStopped();
    }


    /**
     * Creates a new one-second PeriodicTimer whose ticks increment recordSeconds and report it to
     * the view. The count is set before start, so with a start of 0 the first tick reports 1.
     */
    public void startTimer(int recordSeconds_t) {

        timer = new PeriodicTimer(1000, true, new PeriodicTimer.TickListener() {
            @Override
            public void onTick() {
                recordSeconds++;
                ((ChatListView) getView()).onVoiceCountdown(recordSeconds);
            }
        });
        recordSeconds = recordSeconds_t;
        timer.start();
    }

    /**
     * Cancels a running ticker, reports 60 to the view's countdown and clears the field, so later
     * stop or cancel calls see no recording.
     */
    public void stopTimer() {
        if (timer != null && !timer.isStopped()) {
            timer.cancel();
            ((ChatListView) getView()).onVoiceCountdown(60);
            timer = null;

        }
    }

    /**
     * Source 17 is the default here; the video sheet calls openCameraForSend with 18 instead.
     */
    public void openCamera() {
        openCameraForSend(17);
    }

    public void openCameraForSend(int source) {
        // Takes audio focus while the camera is open if music was playing; onActivityResult gives
        // it back.
        musicWasPlaying = AudioFocusManager.getInstance(getContext()).isMusicPlaying();
        if (musicWasPlaying) {
            AudioFocusManager.getInstance(getContext()).requestFocus();
        }
        setCameraMode(259);
        openCamera(false, source);
    }

    /**
     * Shows an action sheet with album, camera and cancel. Album and camera first compare the
     * activity's coin balance with the friend's type-1 price: a price of 10 with a balance of 5
     * shows the recharge dialog, and a price of 0 never blocks. Album then allows up to 9 items
     * including video with cropping off. Camera also needs camera permission and API 21 or above,
     * and it flags the activity to hide on pause before opening.
     */
    public void showImageSourceDialog() {
        new ActionSheetDialog((Activity) getView())
                .hideTitle()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getContext().getString(R.string.album), ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (MessageHelper.getCoinByType(((JWChatScreenActivity) getView()).friendUser.getId(), 1) != 0

                                        && ((JWChatScreenActivity) getView()).getGiftCoin() < MessageHelper.getCoinByType(((JWChatScreenActivity) getView()).friendUser.getId(), 1)) {
                                    ((JWChatScreenActivity) getView()).showRechargeDialog(getContext().getResources().getString(R.string.chat_send_need_coin));
                                    return;
                                }


                                LogUtils.logger.info("TAG", "相册");
                                setCropEnabled(false);
                                setMaxSelectCount(9);
                                setIncludeVideo(true);
                                openAlbum();

                            }
                        }).addSheetItem(getContext().getString(R.string.camera), ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        LogUtils.logger.info("TAG", "拍摄");


                        if (MessageHelper.getCoinByType(((JWChatScreenActivity) getView()).friendUser.getId(), 1) != 0
                                && ((JWChatScreenActivity) getView()).getGiftCoin() < MessageHelper.getCoinByType(((JWChatScreenActivity) getView()).friendUser.getId(), 1)) {
                            ((JWChatScreenActivity) getView()).showRechargeDialog(getContext().getResources().getString(R.string.chat_send_need_coin));
                            return;
                        }
                        // When the permission is missing, this click only requests it and opens
                        // nothing.
                        if (checkCameraPermission((Activity) getContext())) {
                            if (isLollipopOrAbove()) {
                                ((JWChatScreenActivity) getView()).setPendingHideOnPause(true);
                                openCamera();
                            } else {
                                Toast.makeText(getContext(), getContext().getResources().getString(R.string.system_version_low), Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                }).addSheetItem(getContext().getString(R.string.Control_cancel), ActionSheetDialog.SheetItemColor.TextGray,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        LogUtils.logger.info("TAG", "取消");
                    }
                }).build().show();
    }

    /**
     * Same sheet without the coin check: album opens with a single item and source 18, and camera
     * goes through openCameraForSend(18) after the same permission and version checks.
     */
    public void showVideoSourceDialog() {
        new ActionSheetDialog((Activity) getView())
                .hideTitle()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getContext().getString(R.string.album), ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                LogUtils.logger.info("TAG", "相册");
                                setCropEnabled(false);
                                setMaxSelectCount(1);
                                setIncludeVideo(true);
                                openAlbum(18);
                            }
                        }).addSheetItem(getContext().getString(R.string.camera), ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        LogUtils.logger.info("TAG", "拍摄");
                        if (checkCameraPermission((Activity) getContext())) {
                            if (isLollipopOrAbove()) {
                                ((JWChatScreenActivity) getView()).setPendingHideOnPause(true);
                                openCameraForSend(18);
                            } else {
                                Toast.makeText(getContext(), getContext().getResources().getString(R.string.system_version_low), Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                }).addSheetItem(getContext().getString(R.string.Control_cancel), ActionSheetDialog.SheetItemColor.TextGray,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        LogUtils.logger.info("TAG", "取消");
                    }
                }).build().show();
    }

    private boolean isLollipopOrAbove() {
        return android.os.Build.VERSION.SDK_INT >= 21;
    }

    /**
     * Below API 23 the method returns true without asking. On 23 and above it returns true only
     * when CAMERA is already granted; otherwise it requests it with request code 100 and returns
     * false.
     */
    private boolean checkCameraPermission(Activity activity) {
        if (isMarshmallowOrAbove()) {
            if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                        100);
                return false;
            } else {//权限已被授予
                return true;
            }
        }
        return true;
    }

    private boolean isMarshmallowOrAbove() {
        return android.os.Build.VERSION.SDK_INT >= 23;
    }

    public void openVideoActivity(int source) {
        JWVideo2Activity.launchWithUser(getContext(), null, source, ((ChatListView) getView()).getFriendUser());
    }


    //发送礼物
    public void sendGift(long targetUid, long giftId, int giftNum, int giftCoin) {
        // The fields are stored before the request goes out because the reply and error handlers
        // log the give with these values.
        this.targetUid = targetUid;
        this.giftId = giftId;
        this.giftNum = giftNum;
        this.giftCoin = giftCoin;
        getModel().sendGift(targetUid, giftId, giftNum);
    }


    public void requestMeInfo() {
        getModel().getMeInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles its own results first; audio focus taken for the camera is then
        // returned whatever the result.
        super.onActivityResult(requestCode, resultCode, data);
        if (musicWasPlaying) {
            AudioFocusManager.getInstance(getContext()).abandonFocus();
        }
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            // Only an OK result carrying data for request code 1 is handled here; a video without
            // a non-zero duration or without a path is dropped.
            if (requestCode == validateRequestCode(1)) {
                long duration = data.getLongExtra("duration", 0);
                String filePath = data.getStringExtra("filePath");
                if (duration == 0 || TextUtils.isEmpty(filePath)) {
                    return;
                }
                sendVideoFile(filePath, duration);
            }

        }
    }

    /**
     * Rejects codes that use bits above the lowest 8: 1 passes, while 256 throws
     * IllegalArgumentException.
     */
    protected int validateRequestCode(int requestCode) {
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        return requestCode;
    }

    @Override
    public synchronized void onPhotoPathReady(String path) {
        LogUtils.logger.info(TAG, "onPhotoFinish:" + path + ", dir=" + ImagePathUtils.getDirName(path));
        String filePath = ImagePathUtils.toLocalPath(path);
        LogUtils.logger.info(TAG, "onPhotoFinish:" + filePath);
        loadUserInfo(((JWChatScreenActivity) getView()).friendUser.getId());
        if (ImageSelectConfig.byView == 18)
            sendImage(filePath, true);
        else
            sendImage(filePath, false);

    }

    @Override
    public synchronized void onImagesSelected(ArrayList images) {
        // The whole batch is checked at once: with a type-1 price of 10 and 3 images, a balance
        // under 30 blocks all of them.
        boolean snap = ImageSelectConfig.byView == 18;
        if (((JWChatScreenActivity) getView()).getGiftCoin() < MessageHelper.getCoinByType(((JWChatScreenActivity) getView()).friendUser.getId(), 1) * images.size()) {
            // The recharge dialog is shown after a one-second delay, posted to the main thread
            // because TimerTask runs on the timer's own thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The one-shot timer cancels itself so its thread ends after this run.
                    timer.cancel();
                    // UI thread
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            ((JWChatScreenActivity) getView()).showRechargeDialog(getContext().getResources().getString(R.string.chat_send_need_coin));
                        }
                    });
                }
            }, 1000);
            return;
        }
        final boolean snapFlag = snap;
        // Path conversion runs on a background thread, and each sendImage is posted back to the
        // main thread because it touches views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final Image image : (ArrayList<Image>) images) {
                    final String path = ImagePathUtils.toLocalPath(((Image) image).path);
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            sendImage(path, snapFlag);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Skips empty paths and zero durations. When the friend's type-1 price is non-zero and byView
     * is 17, a short balance shows the recharge dialog and otherwise 10 coins are taken from the
     * local balance. A cached entry with a web video path is sent through sendWebVideo using its
     * local file path; anything else goes to sendVideoFile.
     */
    @Override
    public void onVideoSelected(String filePath, long duration) {
        if (TextUtils.isEmpty(filePath) || duration == 0) {
            return;
        }
        if (MessageHelper.getCoinByType(((JWChatScreenActivity) getView()).friendUser.getId(), 1) != 0) {
            if (((JWChatScreenActivity) getView()).getGiftCoin() < MessageHelper.getCoinByType(((JWChatScreenActivity) getView()).friendUser.getId(), 1) && ImageSelectConfig.byView == 17) {
                ((JWChatScreenActivity) getView()).showRechargeDialog(getContext().getResources().getString(R.string.chat_send_need_coin));
                return;
            }
            if (ImageSelectConfig.byView == 17) {
                ((JWChatScreenActivity) getView()).addCoinDelta(-10L);
            }
        }
        CacheFile cacheFile = ManagerProvider.getCacheFileManager(JWApplication.getAppContext()).findByUrl(filePath);
        if (cacheFile != null && !TextUtils.isEmpty(cacheFile.getWebVideoFilePath())) {
            sendWebVideo(cacheFile.getLocalFilePath(), duration);
        } else {
            sendVideoFile(filePath, duration);
        }
    }

    /**
     * Ignores an empty path. With a non-zero type-1 price and byView 17, a short balance shows the
     * recharge dialog and stops, and otherwise 10 is taken from the local balance. A snap send
     * shows the coin overlay priced from the configured image price; a non-snap send goes straight
     * to ImMessageService.
     */
    public void sendImage(String path, boolean snap) {//拍摄的照片和选择的图片
        if (TextUtils.isEmpty(path)) {
            return;
        }
        LogUtils.logger.info(TAG, "发送图片");

        if (MessageHelper.getCoinByType(((JWChatScreenActivity) getView()).friendUser.getId(), 1) != 0 && ImageSelectConfig.byView == 17) {
            if (((JWChatScreenActivity) getView()).getGiftCoin() < MessageHelper.getCoinByType(((JWChatScreenActivity) getView()).friendUser.getId(), 1)) {
                ((JWChatScreenActivity) getView()).showRechargeDialog(getContext().getResources().getString(R.string.chat_send_need_coin));
                return;
            }

            if (ImageSelectConfig.byView == 17) {
                LogUtils.logger.info(TAG, "发送图片扣费 -10");
                ((JWChatScreenActivity) getView()).addCoinDelta(-10L);
            }
        }
        if (snap) {
            snapSelectView = new JWChatSnapSelectCoinView(getContext(), new PopupCallback() {
                @Override
                public void onContinueClick(Object... objs) {
                    // On continue, a user with gender 1 and vip 0 is sent to the VIP screen
                    // instead of sending; both paths remove the overlay.
                    if (UserCache.getCurrentUser().getGender() == 1

                            && UserCache.getCurrentUser().getVip() == 0) {
                        CommonUtils.postAnalyticsEvent(getContext(), 100);
                        getView().showToast(getContext().getResources().getString(R.string.tip_need_vip));
                        getView().goToNewActivity(XYVipActivity.class);
                        if (snapSelectView != null) {
                            getContentView().removeView(snapSelectView);
                        }
                        return;
                    }
                    // objs[0] is the amount chosen in the overlay, cast to Integer.
                    ImMessageService.getInstance().sendImageWithCoin(((ChatListView) getView()).getFriendUser(), path, true, (Integer) objs[0]);
                    if (snapSelectView != null) {
                        getContentView().removeView(snapSelectView);
                    }
                }

                @Override
                public void onCancelClick(Object... objs) {
                }
            }, ManagerProvider.getConfigManager(getContext()).getImageCoinPrice());
            // The overlay sits on top of the activity's content view until a continue handler
            // removes it.
            getContentView().addView(snapSelectView);
        } else {
            ImMessageService.getInstance().sendImage(((ChatListView) getView()).getFriendUser(), path, snap);
        }
    }

    /**
     * Casts the stored context to Activity, so this needs an activity context.
     */
    public ViewGroup getContentView() {
        return ((ViewGroup) ((Activity) context).findViewById(android.R.id.content));
    }

    //发送视频消息
    public void sendVideoFile(String filePath, long duration) {
        LogUtils.logger.info(TAG, "filePath:" + filePath + "---:duration:" + duration);
        // Ignores empty paths and zero durations before choosing a path.
        if (TextUtils.isEmpty(filePath) || duration == 0) {
            return;
        }
        LogUtils.logger.debug(TAG, "filePath:" + filePath);

        // byView 18 shows the overlay priced from the configured video price and sends the cached
        // video with the chosen amount on continue; any other value sends a plain video at once.
        if (ImageSelectConfig.byView == 18) {
            snapSelectView = new JWChatSnapSelectCoinView(getContext(), new PopupCallback() {

                @Override
                public void onContinueClick(Object... objs) {
                    ImMessageService.getInstance().sendCachedVideo(((ChatListView) getView()).getFriendUser(), filePath, duration, true, (Integer) objs[0]);
                    if (snapSelectView != null) {
                        getContentView().removeView(snapSelectView);
                    }
                }

                @Override
                public void onCancelClick(Object... objs) {

                }

            }, ManagerProvider.getConfigManager(getContext()).getVideoCoinPrice());
            getContentView().addView(snapSelectView);
        } else {
            ImMessageService.getInstance().sendVideo(((ChatListView) getView()).getFriendUser(), filePath, duration, false);
        }
    }

    public void sendWebVideo(String filePath, long duration) {
        // Same overlay split as sendVideoFile, but without the input checks, using
        // sendVideoWithCoin for snaps and sendVideoNoCoin otherwise.
        if (ImageSelectConfig.byView == 18) {
            snapSelectView = new JWChatSnapSelectCoinView(getContext(), new PopupCallback() {

                @Override
                public void onContinueClick(Object... objs) {
                    ImMessageService.getInstance().sendVideoWithCoin(((ChatListView) getView()).getFriendUser(), filePath, duration, true, (Integer) objs[0]);
                    if (snapSelectView != null) {
                        getContentView().removeView(snapSelectView);
                    }
                }

                @Override
                public void onCancelClick(Object... objs) {

                }

            }, ManagerProvider.getConfigManager(getContext()).getVideoCoinPrice());
            getContentView().addView(snapSelectView);
        } else {
            ImMessageService.getInstance().sendVideoNoCoin(((ChatListView) getView()).getFriendUser(), filePath, duration, false);
        }
    }

    //发送音频消息
    public void sendAudioFile(String filePath, long duration) {
        // Always sends with snap false; the duration comes from onRecordSaved in milliseconds.
        ImMessageService.getInstance().sendAudio(((ChatListView) getView()).getFriendUser(), filePath, duration, false);
    }

    //获取用户信息
    public void loadUserInfo(long uid) {
        // The current user's own id is refused with a logged error; any other id goes to the model
        // as a string.
        if (uid == UserCache.getCurrentUserId()) {
            LogUtils.logger.error(TAG, "uid错误");
        } else {
            getModel().getUserInfo(uid + "");
        }
    }

    @Override
    public void onRecordStart() {
        LogUtils.logger.info(TAG, "开始录音");
    }

    @Override
    public void onRecordCanceled() {

    }

    @Override
    public void onRecordSaved(File audioFile, long duration) {
        LogUtils.logger.info(TAG, "audioFile:" + audioFile);
        LogUtils.logger.info(TAG, "filePath:" + audioPath);
        File file = new File(audioPath);
        // A missing file also has length 0, so it takes this error path as well.
        if (file == null || file.length() == 0) {
            getView().showToast(getContext().getResources().getString(R.string.get_file_error));
            return;
        }

        // With a non-zero type-1 price, a short balance shows the recharge dialog and otherwise 10
        // is taken from the local balance before sending.
        if (MessageHelper.getCoinByType(((JWChatScreenActivity) getView()).friendUser.getId(), 1) != 0) {
            if (((JWChatScreenActivity) getView()).getGiftCoin() < MessageHelper.getCoinByType(((JWChatScreenActivity) getView()).friendUser.getId(), 1)) {
                ((JWChatScreenActivity) getView()).showRechargeDialog(getContext().getResources().getString(R.string.chat_send_need_coin));
                return;
            }
            ((JWChatScreenActivity) getView()).addCoinDelta(-10L);
        }

        // The duration is sent in milliseconds: 7 seconds becomes 7000.
        sendAudioFile(audioPath, recordSeconds * 1000);
    }

    //下载文件
    public void downloadFile(String url) {
        // Points the download library at the cache folder. The file name is the last URL path
        // segment, so ".../a/b.jpg" gives "b.jpg".
        com.lzy.okserver.OkDownload.getInstance().setFolder(AppConstants.cachePath);
        String name = url.substring(url.lastIndexOf("/") + 1);

        // Removes any stored download entry for this URL before starting.
        DownloadManager.getInstance().delete(url);

        HttpHelper.startDownload(url, name, new com.lzy.okserver.download.DownloadListener(this) {
            @Override
            public void onStart(Progress progress) {
                LogUtils.logger.info(TAG, " 文件开始下载");
            }

            @Override
            public void onProgress(Progress progress) {
                LogUtils.logger.info(TAG, "progress" + progress.currentSize + "/" + progress.totalSize);
            }

            @Override
            public void onError(Progress progress) {
                LogUtils.logger.info(TAG, "onError 文件下载失败" + progress.exception);
            }

            @Override
            public void onFinish(File file, Progress progress) {
                // Only a non-null file updates downloadedFilePath; a null file leaves the previous
                // value.
                if (file != null) {
                    LogUtils.logger.info(TAG, "下载图片的文件路径:" + file.getAbsolutePath());
                    downloadedFilePath = file.getAbsolutePath();
                } else {
                    LogUtils.logger.info(TAG, "文件下载失败");
                }
            }

            @Override
            public void onRemove(Progress progress) {
                LogUtils.logger.info(TAG, " onRemove");
            }
        });
    }

    /**
     * Holds null until a download has finished and does not wait for one that is still in
     * progress.
     */
    public String getDownloadedFilePath() {
        return downloadedFilePath;
    }
}
