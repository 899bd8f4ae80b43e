/*
 * Binds one chat row that shows a whisper image or video, either on the sender's side or the
 * receiver's side, and handles taps on it. bindMessage stores the row's message and sets up the
 * visible side, the play icon, the duration, the progress bar and the coin label. The click
 * handlers read that stored message. For a received item, a tap checks for a local file, downloads
 * or reloads it if missing, and asks for payment while the attachment still has a keypair. A
 * confirmed payment runs requestSnap on a worker thread, which then posts either openPaidMedia or
 * showErrorDialog to the main thread.
 */
package com.telrodor.sensenow.view.chat.adapter.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.log.Config;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpErrorHandler;
import com.telrodor.sensenow.base.dialog.LoadingDialog;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.common.utils.widget.progress.CircleProgressBar;
import com.telrodor.sensenow.service.download.JWDownLoadService;
import com.telrodor.sensenow.view.chat.JWVideoActivity;
import com.telrodor.sensenow.view.chat.JWVideoPlay2Activity;
import com.telrodor.sensenow.view.chat.listener.MessageActionListener;
import com.telrodor.sensenow.view.chat.chat.JWChatScreenActivity;
import com.telrodor.sensenow.view.home.wallet.coin.recharge.JWCoinRechargeActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.io.File;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * use: 图片,或者视频的方式显示的消息
 */
public class MediaMessageHolder extends MessageViewHolder {

    /**
     * otherLayout holds received items and meLayout holds items this user sent; bindMessage shows
     * exactly one of them.
     */
    RelativeLayout otherLayout, meLayout;
    ImageView leftImage;
    ImageView leftPlayIcon;
    TextView leftDuration;
    TextView needCoin;//需要付费的金币
    ImageView rightImage;
    ImageView rightPlayIcon;
    TextView rightDuration;
    /**
     * progressBar tracks a received video's download, and progressBarMe tracks the upload of a
     * video this user sent.
     */
    CircleProgressBar progressBar,progressBarMe;
    /**
     * Shown instead of progressBar when a received video's transfer has a negative progress or
     * state 2.
     */
    ImageView reloadButton;

    /**
     * Receives image and reload events. The tap handlers of both layouts do nothing while it is
     * null, including the video branches that never call it.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public MediaMessageHolder(View itemView) {
        super(itemView);
    }

    /**
     * Looks up every child view and attaches the click and long-click handlers once. The handlers
     * read the message field at click time, so they always act on whichever message was bound most
     * recently.
     */
    @Override
    public void initViews(View view) {
        super.initViews(view);
        otherLayout = view.findViewById(R.id.rl_other);
        meLayout = view.findViewById(R.id.rl_me);
        leftImage = view.findViewById(R.id.iv_img_left);
        leftPlayIcon = view.findViewById(R.id.iv_play_left);
        leftDuration = view.findViewById(R.id.tv_duration_left);
        needCoin = view.findViewById(R.id.tv_need_coin);
        rightImage = view.findViewById(R.id.iv_img_right);
        rightPlayIcon = view.findViewById(R.id.iv_play_right);
        rightDuration = view.findViewById(R.id.tv_duration_right);
        progressBar = view.findViewById(R.id.progressbar);
        progressBarMe = view.findViewById(R.id.progressbar_me);
        reloadButton = view.findViewById(R.id.iv_other_reload);

        meLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Message types here are sums of the WHISPER value and a media value, so the
                    // same sum must be used wherever a type is compared. Any other type makes the
                    // tap do nothing.
                    if (message.getMsgtype() == ChatMessageType.MessageType.WHISPER.value() + ChatMessageType.MessageType.IMG.value()) {
                        callback.openImage(message);
                    } else if (message.getMsgtype() == ChatMessageType.MessageType.WHISPER.value() + ChatMessageType.MessageType.VIDEO.value()) {
                        // A sent video plays straight from its local path, with no payment or
                        // existence check.
                        JWVideoActivity.startVideo(itemView.getContext(), message.getAttachment().getPath());
                    }
                }
            }
        });
        otherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Received media takes the longer route through the file, download and payment
                // checks.
                if (callback != null) {
                    if (message.getMsgtype() == ChatMessageType.MessageType.WHISPER.value() + ChatMessageType.MessageType.IMG.value()) {
                        onOtherImageClick();
                    } else if (message.getMsgtype() == ChatMessageType.MessageType.WHISPER.value() + ChatMessageType.MessageType.VIDEO.value()) {
                        onOtherVideoClick();
                    }
                }
            }
        });

        meLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The menu comes from the base holder.
                showMessageMenu();
                // Returning true consumes the long press, so no click follows when the finger
                // lifts.
                return true;
            }
        });

        otherLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMessageMenu();
                return true;
            }
        });
    }

    /**
     * The order of checks means a missing file is downloaded first, and only a tap after the file
     * is present asks for payment. Type 1 marks the pay dialog as an image.
     */
    public void onOtherImageClick() {
        if (fileExists()) {
            if (hasKeypair()) {
                showPayDialog(1);
            } else {
                if (callback != null) {
                    callback.showReceivedImage(message);
                }
            }
        } else {
            // The downloader is a shared static that may not be set up yet. In that case the tap
            // is silently ignored.
            if (JWDownLoadService.downloader != null) {
                JWDownLoadService.downloader.downloadImage(message, true);
            }
        }
    }

    /**
     * Checks the file path on the bound message first. If that fails, it checks the copy stored in
     * the database, which may hold a path written after this row was bound. Only when both fail
     * does it request a reload and a new download.
     */
    public void onOtherVideoClick() {
        if (fileExists()) {
            openVideoPlayer();
        } else {
            LogUtils.logger.info(className, "\u6587\u4ef6\u5224\u65ad\u4e0d\u5b58\u5728");
            // The database lookup runs on the calling thread, which is the UI thread when this
            // runs from a tap.
            Message temp = ManagerProvider.getMessageManager(JWApplication.getAppContext()).findMessage(message);
            LogUtils.logger.info(className, "\u6570\u636e\u5e93\u4e2d\u7684message:" + temp);
            if (temp != null && !TextUtils.isEmpty(temp.getAttachment().getPath())
                    && new File(temp.getAttachment().getPath()).exists()
                    && new File(temp.getAttachment().getPath()).length() != 0) {
                //更新数据库为视频以下载
                message.getAttachment().setPath(temp.getAttachment().getPath());
                message.getAttachment().setRoomURL(temp.getAttachment().getRoomURL());
                // A progress of 1 is what bindMessage reads as finished, so the play icon and
                // duration show on the next bind.
                message.setProgress(1f);
                // Writes the recovered path, room URL and progress back, so later taps pass
                // fileExists without another lookup.
                ManagerProvider.getMessageManager(JWApplication.getAppContext()).updateMessage(message);
                // The stored path is used only when its file exists and is nonempty.
                openVideoPlayer();
            } else {
                // onReload is called before the download is requested and does not depend on the
                // downloader being available.
                if (callback != null) {
                    callback.onReload();
                }
                if (JWDownLoadService.downloader != null) {
                    LogUtils.logger.info(className, "\u91cd\u65b0\u4e0b\u8f7d\u6587\u4ef6");
                    JWDownLoadService.downloader.downloadFile(message);
                }
            }
        }
    }

    /**
     * Payment still applies to a video that is already on disk. Type 2 marks the pay dialog as a
     * video.
     */
    public void openVideoPlayer() {
        if (hasKeypair()) {
            //付费弹出框
            showPayDialog(2);
        } else {
            //播放器页面
            if (itemView.getContext() instanceof JWChatScreenActivity) {
                ((JWChatScreenActivity) itemView.getContext()).setPendingHideOnPause(true);
            }
            // When the chat screen is the host, it is flagged to hide on pause before the player
            // starts.
            JWVideoPlay2Activity.start(itemView.getContext(), message);
        }
    }

    /**
     * A nonempty keypair means the item has not been paid for yet. openPaidMedia clears it after a
     * successful charge.
     */
    public boolean hasKeypair() {
        return !TextUtils.isEmpty(message.getAttachment().getKeypair());
    }

    /**
     * A null path or a zero-length file both count as absent, so a partly created empty file is
     * downloaded again instead of opened.
     */
    public boolean fileExists() {
        if (message.getAttachment().getPath() == null) {
            return false;
        } else {
            File file = new File(message.getAttachment().getPath());
            return file.exists() && file.length() != 0;
        }
    }

    //type消息的类型
    public void showPayDialog(int type) {
        //显示需要支付的弹出框
        PopupWindowUtils.showWithListener(49, itemView.getContext(), new PopupCallback() {
            // The payment request is sent only after the user confirms, and the dialog is
            // dismissed first so it does not stay behind the loading dialog. Cancel does nothing.
            @Override
            public void onContinueClick(Object... obj) {
                PopupWindowUtils.dismiss();
                //点击确定之后再去请求
                requestSnap();
            }

            @Override
            public void onCancelClick(Object... obj) {
            }
        }, type + "", message.getMsgcoin() + "");
    }

    /**
     * 发送阅后即焚的请求
     */
    public void requestSnap() {
        // The item view's context must be an Activity here, or this cast throws before any request
        // starts.
        LoadingDialog.show((Activity) itemView.getContext());
        // execute() blocks, so the request runs on a worker thread. All UI work is posted back
        // through showErrorDialog or openPaidMedia.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The current keypair is appended to the endpoint path, so this only makes
                    // sense while hasKeypair is true.
                    PostRequest request = (PostRequest) OkGo.post(ApiUrls.getSnapchatFireUrl() + message.getAttachment().getKeypair()).tag("snap");
                    Response snapResponse = request.execute();
                    // A non-200 reply with an empty body reports the HTTP status. A reply with a
                    // body reports the JSON "code" inside it, or the HTTP status if that parsing
                    // fails. For example, a 402 whose body is {"code":1611} shows the recharge
                    // prompt.
                    if (snapResponse.code() != 200) {
                        if (snapResponse.body().contentLength() <= 0) {
                            snapResponse.body().close();
                            showErrorDialog(snapResponse.code());
                        } else {
                            try {
                                String response = snapResponse.body().string();
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                showErrorDialog(code);
                            } catch (Exception e) {
                                showErrorDialog(snapResponse.code());
                            }
                        }
                    } else {
                        // On HTTP 200 the JSON "code" decides the result. A body that cannot be
                        // parsed falls through to the outer catch and reports 400.
                        String response = snapResponse.body().string();
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        // Only 1000 counts as success. Any other code, 1611 included, goes to
                        // showErrorDialog.
                        if (code != 1000) {
                            showErrorDialog(code);
                        } else {
                            //发送成功
                            openPaidMedia();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A network failure or bad JSON is reported as 400, so the user gets the
                    // generic message for that code.
                    showErrorDialog(400);
                }
            }
        }).start();
    }

    /**
     * Safe to call from the worker thread because all view and dialog work is posted to the main
     * thread. The loading dialog from requestSnap is closed here on every error path.
     */
    public void showErrorDialog(int errorCode) {
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                //取消弹框,弹出错误信息
                LoadingDialog.dismiss();
                // Code 1611 gets a dialog whose confirm button opens coin recharge with SNAP as
                // its source. Every other code is mapped to a text message.
                if (errorCode == 1611) {
                    //金额不够
                    PopupWindowUtils.showWithListener(4, itemView.getContext(), new PopupCallback() {
                        @Override
                        public void onContinueClick(Object... obj) {
                            PopupWindowUtils.dismiss();
                            JWCoinRechargeActivity.launch(itemView.getContext(), Config.RefurlSource.SNAP.value(), false);
                        }

                        @Override
                        public void onCancelClick(Object... obj) {

                        }
                    }, itemView.getContext().getResources().getString(R.string.snap_coin_not));
                } else {
                    ToastUtils.showDialogIfActivity(itemView.getContext(), HttpErrorHandler.getErrorMessage(errorCode, itemView.getContext()), true, false);
                }
            }
        });
    }

    /**
     * 阅后即焚请求成功后打开图片或者视频
     */
    public void openPaidMedia() {
        // Runs on the worker thread. The UI work below is posted to the main thread.
        LogUtils.logger.debug(className, "showSuccessToast");
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Clearing the keypair and saving it makes hasKeypair false from now on, so later
                // taps open the media without asking for payment. It also makes updateCoinText
                // show the paid label on the next bind.
                LoadingDialog.dismiss();
                //将message的keyPair设置为空
                message.getAttachment().setKeypair("");
                //更新数据库中的keyPair
                ManagerProvider.getMessageManager(itemView.getContext()).updateMessage(message);
                // The same type sums as the click handlers pick between the image callback and the
                // video player. The image case depends on callback being set.
                if (message.getMsgtype() == ChatMessageType.MessageType.WHISPER.value() + ChatMessageType.MessageType.IMG.value()) {
                    if (callback != null) {
                        callback.showReceivedImage(message);
                    }
                } else if (message.getMsgtype() == ChatMessageType.MessageType.WHISPER.value() + ChatMessageType.MessageType.VIDEO.value()) {
                    // Same hide-on-pause flag that openVideoPlayer sets before starting the
                    // player.
                    if (itemView.getContext() instanceof JWChatScreenActivity) {
                        ((JWChatScreenActivity) itemView.getContext()).setPendingHideOnPause(true);
                    }
                    JWVideoPlay2Activity.start(itemView.getContext(), message);
                }
            }
        });
    }

    /**
     * Rows are recycled, so every branch sets each view it uses, both visibility and text, to
     * avoid keeping state from the previous message. The message field must be set before any
     * click can reach the handlers in initViews.
     */
    @Override
    public void bindMessage(Message entity) {
        LogUtils.logger.info(className, "message:" + entity.toString());
        message = entity;
        // 设置当前消息发送状态
        updateSendStatus(message);
        // Direct 0 is drawn on the sender's side, and any other value on the receiver's side.
        if (entity.getDirect() == 0) {
            showMeLayout();
            if (entity.getMsgtype() == ChatMessageType.MessageType.WHISPER.value() + ChatMessageType.MessageType.IMG.value()) {
                rightImage.setVisibility(View.VISIBLE);
                rightPlayIcon.setVisibility(View.GONE);
                rightDuration.setText("");
            } else if (entity.getMsgtype() == ChatMessageType.MessageType.WHISPER.value() + ChatMessageType.MessageType.VIDEO.value()) {
                rightImage.setVisibility(View.GONE);
                LogUtils.logger.info(className, "\u4e0a\u4f20\u7684\u8fdb\u5ea6:" + entity.getMsgid() + "--" + entity.getProgress());
                // Progress is a fraction of 1, and exactly 1 means the transfer is complete.
                if (entity.getProgress() == 1) {
                    rightPlayIcon.setVisibility(View.VISIBLE);
                    // The duration is divided by 1000 and truncated, so 15400 is shown as "15s".
                    rightDuration.setText((int) (entity.getAttachment().getDuration() / 1000) + "s");
                    progressBarMe.setVisibility(View.GONE);
                } else {
                    //显示正在发送的进度
                    progressBarMe.setVisibility(View.VISIBLE);
                    rightPlayIcon.setVisibility(View.GONE);
                    rightDuration.setText("");
                    // The fraction is scaled to a percent and truncated, so 0.376 becomes 37 on
                    // the bar.
                    int progress = (int) (entity.getProgress() * 100);
                    progressBarMe.setProgress(progress);
                }
            }
        } else {
            showOtherLayout();
            // Hidden first, then shown again only in the failed-video case below.
            reloadButton.setVisibility(View.GONE);
            if (entity.getMsgtype() == ChatMessageType.MessageType.WHISPER.value() + ChatMessageType.MessageType.IMG.value()) {
                leftPlayIcon.setVisibility(View.GONE);
                leftDuration.setText("");
                progressBar.setVisibility(View.GONE);
                leftImage.setVisibility(View.VISIBLE);
                updateCoinText();
            } else if (entity.getMsgtype() == ChatMessageType.MessageType.WHISPER.value() + ChatMessageType.MessageType.VIDEO.value()) {
                leftImage.setVisibility(View.GONE);
                if (entity.getProgress() == 1) {
                    leftPlayIcon.setVisibility(View.VISIBLE);
                    leftDuration.setText((int) (entity.getAttachment().getDuration() / 1000) + "s");
                    progressBar.setVisibility(View.GONE);
                } else {
                    leftPlayIcon.setVisibility(View.GONE);
                    leftDuration.setText("");

                    // A negative progress or state 2 is treated as a failed transfer and shows the
                    // reload icon instead of the bar.
                    if (entity.getProgress() < 0 || entity.getState() == 2) {
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        int progress = (int) (entity.getProgress() * 100);
                        progressBar.setProgress(progress);
                    }
                }
                // Received images and received videos both refresh the coin label. Sent items hide
                // it in showMeLayout.
                updateCoinText();
            }
        }
    }

    //根据是否已付费更新金币文字

    public void updateCoinText() {
        // There are four outcomes. A free item shows no text whether paid or not. A paid item with
        // a coin price shows the paid label in gray. An unpaid item with price 30 shows "30"
        // followed by the coin string in red.
        if (TextUtils.isEmpty(message.getAttachment().getKeypair())) {
            if (message.getMsgcoin() == 0) {
                needCoin.setText("");
            } else {
                needCoin.setText(itemView.getResources().getString(R.string.chat_payed));
                needCoin.setTextColor(itemView.getResources().getColor(R.color.select_head_photo_gray));
            }
        } else {
            if (message.getMsgcoin() == 0) {
                needCoin.setText("");
            } else {
                needCoin.setText(message.getMsgcoin() + itemView.getResources().getString(R.string.coin));
                needCoin.setTextColor(itemView.getResources().getColor(R.color.red_ff10));
            }
        }

    }

    /**
     * The coin label belongs only to received items, so it is hidden together with otherLayout.
     */
    private void showMeLayout() {
        meLayout.setVisibility(View.VISIBLE);
        needCoin.setVisibility(View.GONE);
        otherLayout.setVisibility(View.GONE);
    }

    /**
     * Mirrors showMeLayout, making the coin label visible so updateCoinText can fill it.
     */
    private void showOtherLayout() {
        meLayout.setVisibility(View.GONE);
        needCoin.setVisibility(View.VISIBLE);
        otherLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Extends the shared message action listener with the media events this holder raises: opening
     * a sent image, reloading a missing video and showing a received image.
     */
    public interface Callback extends MessageActionListener {
        //点击图片事件
        void openImage(Message message);

        //视频文件不存在,重新下载
        void onReload();

        //显示收到的图片
        void showReceivedImage(Message message);
    }
}
