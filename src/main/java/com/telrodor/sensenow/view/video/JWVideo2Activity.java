/*
 * Runs the full-screen call screen. It reads the call message, call type and peer from its launch
 * intent, or from saved preferences when restoreVideoCall relaunches it, then builds the two
 * renderers and an overlay fragment and hands user actions to a VideoCallPresenter. The presenter
 * calls back through the ChatVideoContract methods to update the overlay, renderers, diamond
 * counter, ringtone and vibration. initViews must resolve the peer before any view or presenter
 * setup, and the overlay is filled only once it reports its view ready. Broadcasts, observer
 * updates and Bluetooth connect/battery events are moved to the UI thread and routed to the
 * overlay or presenter. finish and onDestroy both stop the ring sound, vibration and the overlay's
 * hangup timer.
 */
package com.telrodor.sensenow.view.video;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.bumptech.glide.Glide;
import com.zaldenor.android.battery.BatteryInfo;
import com.zaldenor.c.BleManager;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.mobile.photo.util.ImageUtils;
import com.zaldenor.sqlite.bean.BlueInfo;
import com.zaldenor.sqlite.bean.FileAttachment;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.bean.VideoChat;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWConfigBean;
import com.telrodor.sensenow.bean.JWMItemBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWVideoIntentBean;
import com.telrodor.sensenow.common.constant.AppConstants;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.KeyboardUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.NotifyPrefs;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.gift.GiftView;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.view.video.overlay.VideoOverlayFragment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import java.io.File;
import java.util.List;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Nearly every UI update goes through videoFragment, so the contract callbacks assume initFragment
 * has already created it.
 */
public class JWVideo2Activity extends BaseActivity implements ChatVideoContract {

    public static int requestCode = 0X0101;

    @Override
    protected Object createPresenter() {
        // Goes through the protected newPresenter so that a subclass can supply its own presenter.
        return newPresenter();
    }

    //UI components//
    VideoOverlayFragment videoFragment;

    /**
     * Surface for the large video view, found in findViews and handed to the presenter through
     * getBigSurfaceView.
     */
    AVChatSurfaceViewRenderer bigRenderer;

    /**
     * Surface for the small view, shown by turnCameraOn and hidden by turnCameraOff.
     */
    AVChatSurfaceViewRenderer smallRenderer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        // Broadcasts are told apart by their "type" extra. videoService asks the presenter to set
        // up its service, userUpdate resets the coin counter and redraws coins, and any other type
        // goes to the base class.
        String type = intent.getStringExtra("type");
        LogUtils.logger.warn(logTag, "接收到广播信息" + type);
        if (type.equals("videoService")) {
            ((VideoCallPresenter) getPresenter()).setupService();
        } else if (type.equals("userUpdate")) {
            LogUtils.logger.warn(logTag, "接收广播: 更新用户金币");
            coinUpdateCount = 0;
            videoFragment.refreshCoinDisplay();
        } else super.handleBroadcast(context, intent);
    }

    @Override
    protected void initViews() {
        // Start of the screen's life. playDiamondAnimation uses it to write the count directly,
        // instead of as a "+difference", during the first 5000 ms.
        startTime = System.currentTimeMillis();
        //与数据源的初始化交互工作//
        //如果解析不到用户，就直接退出。//
        if (friendUserBean == null && parseIntent()) {
            closeActivity(0);
            return;
        }
        // outgoing is true exactly when the intent carried no Message. startRingtone uses the same
        // test to pick its audio stream.
        if (message == null) outgoing = true;
        else outgoing = false;
        //与监听、UI样式初始化相关//
        initStatusBar();
        findViews();
        initFragment();
        bindListeners();
        initState();
    }

    /**
     * The back key is swallowed, so this screen closes only through finish or closeActivity.
     */
    @Override
    public void onBackPressed() {

    }

    public void findViews() {
        this.bigRenderer = (AVChatSurfaceViewRenderer) findViewById(R.id.sfv_big);
        this.smallRenderer = (AVChatSurfaceViewRenderer) findViewById(R.id.sfv_small);
        this.cameraToggleView = (ImageView) findViewById(R.id.iv_close_open_small);
        this.backgroundView = (ImageView) findViewById(R.id.iv_background);
        this.diamondLayout = (RelativeLayout) findViewById(R.id.rl_diamond);
        this.diamondNumView = (TextView) findViewById(R.id.tv_diamond_num);
        this.giftView = (GiftView) findViewById(R.id.gift_view_animation);
        this.giftView2 = (GiftView) findViewById(R.id.gift_view_animation_2);
        this.diamondGiftView = (GiftView) findViewById(R.id.gift_view_diamond);
        this.addDiamondView = (TextView) findViewById(R.id.tv_add_diamond);

        // Puts the small surface above the big one, so the full-size video does not cover the
        // preview.
        smallRenderer.setZOrderMediaOverlay(true);
    }

    public void initFragment() {
        try {
            // If reflective creation fails, the exception is only printed and videoFragment stays
            // null.
            videoFragment = VideoOverlayFragment.class.newInstance();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_video, videoFragment);
            transaction.commit();
            // The callback is set after commit, and commit only schedules the add, so the fragment
            // is not attached yet. onReady pushes call type, peer and message into the overlay and
            // only then runs scheduleLeftButtonTip.
            videoFragment.setCallback(new VideoOverlayFragment.OverlayCallback() {
                @Override
                public void onViewReady() {
                    videoFragment.setCallType(videoType);
                    videoFragment.setRemoteUser(friendUserBean);
                    videoFragment.setMessage(message);
                    videoFragment.refreshUi();
                    scheduleLeftButtonTip();
                }
            });
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void bindListeners() {
        cameraToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's state is read back from its image: the current background's
                // ConstantState is compared with the camera icon's. The drawable itself therefore
                // acts as the on/off flag, and isCameraOn uses the same test.
                Drawable.ConstantState value;
                value = cameraToggleView.getBackground().getCurrent().getConstantState();
                // the button shows the camera icon while the local camera is off
                if (value == getResources().getDrawable(R.mipmap.nav_videochat_camera_btn).getConstantState()) {
                    turnCameraOn();
                } else {
                    turnCameraOff();
                }
            }
        });
        smallRenderer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoCallPresenter) getPresenter()).toggleInteractive();
            }
        });
        //单击UI组件时的事件//
        findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFragmentVisibility();
            }
        });
    }


    public void initState() {
        // Runs after findViews, because loadBackground writes into backgroundView.
        loadBackground();
        setPresenterData();
        connectBluetooth();
    }


    public void connectBluetooth() {
        // A connection is attempted only when BleManager has no device yet and a stored BlueInfo
        // exists for the current user. The saved MAC address is used.
        final BlueInfo blueInfo = ManagerProvider.getBlueInfoManager(this).getBlueInfo(UserCache.getCurrentUserId());
        if (BleManager.getInstance(this).getDevice() == null && blueInfo != null) {
            BleManager.getInstance(this).connect(blueInfo.getMac());
        }
    }

    public void setPresenterData() {
        ((VideoCallPresenter) getPresenter()).setPeerUser(friendUserBean);
        ((VideoCallPresenter) getPresenter()).setCallType(videoType);
    }

    public void loadBackground() {
        // Four outcomes. A peer blocked by the system gets the circular blocked image. A locally
        // stored user with a file path gets that file blurred. A stored user without a path has
        // the avatar downloaded. An unknown user has the first avatar URL loaded by Glide.
        if (UserStatusHelper.isUserSystemBlocked(friendUserBean)) {
            showBackground();
            GlideUtils.loadCircleBlockedImage(this, backgroundView);
        } else {
            User user = ManagerProvider.getUserManager(this).getUser(friendUserBean.getId());
            if (user != null) {
                showBackground();
                if (!TextUtils.isEmpty(user.getPath())) {
                    setBackgroundImage(user.getPath());
                } else {
                    downloadAvatar(user);
                }
            } else loadDefaultAvatar();
        }
    }

    public void loadDefaultAvatar() {
        showBackground();
        Glide.with(this).load(friendUserBean.getFirstAvatar()).into(backgroundView);
    }

    public void setBackgroundImage(String path) {
        try {
            // Any failure while decoding or blurring is printed and leaves the background
            // unchanged.
            backgroundView.setBackgroundDrawable(new BitmapDrawable(ImageUtils.loadBlurredFile(this, path, 10)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadAvatar(final User user) {
        String firstAvatar = user.getFirstAvatar();
        // Without an avatar URL, nothing is downloaded and the background stays empty.
        if (TextUtils.isEmpty(firstAvatar)) return;
        String path = AppConstants.userAvatarPath;
        int dotIndex = firstAvatar.lastIndexOf(".");
        // The extension is kept only when the last dot comes after the last slash. Example: id 42
        // with ".../img/p1.png" gives "42uid0000.png", while ".../v1.2/avatar" gives "42uid0000".
        final String fileName = user.getId() + "uid0000" + (dotIndex > firstAvatar.lastIndexOf("/") ? firstAvatar.substring(dotIndex) : "");

        // The "userAvatar" tag lets onPause cancel this request. On success, the local path is
        // stored on the user record so later calls take the setBackgroundImage branch, and then
        // the blurred image is shown.
        HttpHelper.getJsonDirect(firstAvatar,
                "userAvatar", new FileCallback(path, fileName) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        LogUtils.logger.debug(logTag, "下载成功:==" + response.body().getAbsolutePath());
                        user.setPath(response.body().getAbsolutePath());
                        ManagerProvider.getUserManager(JWApplication.getAppContext()).saveUser(user, false);
                        setBackgroundImage(response.body().getAbsolutePath());
                    }
                });
    }

    protected VideoCallPresenter newPresenter() {
        return new VideoCallPresenter(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(this);
        // Cancels avatar downloads still in flight when the screen leaves the foreground.
        OkGo.getInstance().cancelTag("userAvatar");
        // Bluetooth listeners are used only when the current user's gender value is 2. They are
        // removed here and added again in onResume, so BleManager holds no listeners while the
        // screen is paused.
        if (UserCache.getCurrentUser().getGender() == 2) {
            unregisterDeviceListeners();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserCache.getCurrentUser().getGender() == 2) {
            registerDeviceListeners();
        }
    }

    public void registerDeviceListeners() {
        // On a disconnect, the no-device handling runs and reconnectPending is set. The next
        // connect then asks the presenter to refresh the Bluetooth view and clears the flag, so a
        // connect with no earlier disconnect changes nothing.
        BleManager.getInstance(this).setConnectListener(new BleManager.ConnectListener() {
            @Override
            //isConnected表示connect or disconnect//
            public void onConnectStateChanged(boolean isConnected) {
                LogUtils.logger.debug(logTag, "aaa--" + isConnected);
                if (!isConnected) {
                    onDeviceDisconnected();
                    reconnectPending = true;
                } else if (reconnectPending) {
                    ((VideoCallPresenter) getPresenter()).updateBluetoothView();
                    reconnectPending = false;
                }
            }
        });

        BleManager.getInstance(this).setBatteryListener(new BleManager.BatteryListener() {
            @Override
            public void onBatteryChanged(final BatteryInfo battery) {
                //电池电量改变
                LogUtils.logger.debug(logTag, "当前电量:" + battery.getLevel());
                // The callback is posted to the UI thread because it touches overlay views. Once
                // lowBatteryShown is set, later updates only move the progress. Example: level 8
                // shows the 10% prompt and low icon and sets the flag, so level 7 afterwards only
                // updates progress.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoFragment.setSpeedProgress(battery.getLevel());
                        if (lowBatteryShown) return;
                        if (battery.getLevel() < 10) {
                            videoFragment.showConnectionPrompt(R.mipmap.popup_lightning_icon, getString(R.string.power_10));
                            lowBatteryShown = true;
                            videoFragment.showLowIcon();
                        } else {
                            videoFragment.hideLowIcon();
                        }
                        // Status 1 shows a prompt with the remaining percent, switches the
                        // presenter to no-device, closes the panels and also makes later updates
                        // progress-only. With level below 10 and status 1 in the same update, both
                        // prompts are shown.
                        if (battery.getStatus() == 1) {
                            videoFragment.showConnectionPrompt(R.mipmap.popup_lightning_icon, "Device power remaining " + battery.getLevel() + "%");
                            lowBatteryShown = true;
                            LogUtils.logger.debug(logTag, "interactive 低电量状态显示 心");
                            videoFragment.postLeftButtonTip();
                            LogUtils.logger.debug(logTag, "aa-- setBtBatteryListener");
                            ((VideoCallPresenter) getPresenter()).setNoDeviceType();
                            videoFragment.closeSwitchPanels();
                        }
                    }
                });
            }
        });
        try {
            // A device that is already disconnected when the listeners are added gets the same
            // treatment as a later disconnect event. Exceptions from the check are only printed.
            if (!BleManager.getInstance(this).isConnected()) onDeviceDisconnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the connect listener and the resume check: shows the left-button tip, puts the
     * presenter into no-device mode and closes the switch panels.
     */
    public void onDeviceDisconnected() {
        LogUtils.logger.debug(logTag, "interactive 断开连接显示 心");
        videoFragment.postLeftButtonTip();
        LogUtils.logger.debug(logTag, "aa-- bluetoothDisConnected");
        ((VideoCallPresenter) getPresenter()).setNoDeviceType();
        videoFragment.closeSwitchPanels();
    }

    public void unregisterDeviceListeners() {
        BleManager.getInstance(this).setConnectListener(null);
        BleManager.getInstance(this).setBatteryListener(null);
    }

    /**
     * 重入视频通话
     **/
    public static void restoreVideoCall(Context context) {
        // Relaunches the call from the "videoOpenParameter" preferences. Missing keys fall back to
        // videoType 0, false flags, coin 0, an empty key and startTime 0.
        SharedPreferences preferences = context.getSharedPreferences("videoOpenParameter", Context.MODE_PRIVATE);
        JWVideo2Activity.launchWithIntent(context,
                GsonHolder.getGson().fromJson(preferences.getString("message", ""), Message.class),
                preferences.getInt("videoType", 0),
                GsonHolder.getGson().fromJson(preferences.getString("friendUB", ""), JWUserBean.class),
                new JWVideoIntentBean()
                        .setFriendVideoOpen(preferences.getBoolean(("isVideoOpen"), false))
                        .setRender(preferences.getBoolean("isRender", false))
                        .setGiveCoin(preferences.getBoolean("isGiveCoin", false))
                        .setCoin(preferences.getInt("coin", 0))
                        .setOpenVideoChannel(preferences.getBoolean("isOpenVideoChannel", false))
                        .setToysControllerType(preferences.getInt("toysControllerType", 0))
                        .setKey(preferences.getString("key", ""))
                        .setStartTime(preferences.getLong("startTime", 0))
        );
    }

    public static void launch(Context context, Message message, int videoType) {
        // Both launch helpers pass nulls down to launchWithIntent. That leaves the peer to be
        // resolved from the message and applies no call parameters.
        launchWithUser(context, message, videoType, null);
    }

    public static void launchWithUser(Context context, Message message, int videoType, JWUserBean friendUserBean) {
        launchWithIntent(context, message, videoType, friendUserBean, null);
    }

    public static void launchWithIntent(Context context, Message message, int videoType, JWUserBean friendUserBean, JWVideoIntentBean videoBean) {
        LogUtils.logger.info("JWVideo2Activity", "开启视频:" + context.getClass().getSimpleName());
        Intent intent = new Intent(context, JWVideo2Activity.class);
        // parseIntent reads these extras back with getSerializableExtra under the same keys.
        intent.putExtra("message", message);
        intent.putExtra("videoType", videoType);
        intent.putExtra("friendUserBean", friendUserBean);
        // When the bean is omitted, parseIntent gets null and applyIntentBean leaves the presenter
        // and fields at their defaults.
        if (videoBean != null) {
            intent.putExtra("videoBean", videoBean);
        }
        context.startActivity(intent);
    }

    /**
     * The peer of the call. It is null before parseIntent and after clearCallState, and
     * handleMessage and isGiftMessage then ignore incoming messages.
     */
    JWUserBean friendUserBean;

    /**
     * The Message the call was launched with, or null when none was passed. It decides outgoing
     * and the ringtone stream.
     */
    Message message;

    /**
     * The call type from the intent, 0 when absent and -1 after clearCallState. The code checks it
     * against 0 and 1 to decide overlay hiding, the background and the camera toggle.
     */
    int videoType;

    /**
     * Copies launch or restore parameters into the presenter and this screen. parseIntent calls it
     * before applyMessageKey, so a key on the message replaces the bean's key.
     */
    public void applyIntentBean(JWVideoIntentBean videoBean) {
        if (videoBean == null) return;
        ((VideoCallPresenter) getPresenter()).setVideoOn(videoBean.isFriendVideoOpen());

        ((VideoCallPresenter) getPresenter()).interactiveOn = videoBean.isRender();

        ((VideoCallPresenter) getPresenter()).chargeEnabled = videoBean.isGiveCoin();

        ((VideoCallPresenter) getPresenter()).perMinuteCost = videoBean.getCoin();

        ((VideoCallPresenter) getPresenter()).connectTime = videoBean.getStartTime();

        // An empty key leaves the presenter's existing keyPair untouched.
        String key = videoBean.getKey();
        if (!TextUtils.isEmpty(key)) {
            ((VideoCallPresenter) getPresenter()).keyPair = key;
        }

        // These four fields come only from the bean: openVideoChannel drives restoreCameraState,
        // and toysControllerType drives scheduleLeftButtonTip.
        openVideoChannel = videoBean.isOpenVideoChannel();
        toysControllerType = videoBean.getToysControllerType();
        speakerSwitch = videoBean.isSwitchSpeaker();
        voiceChannel = videoBean.isVoiceChannel();
        LogUtils.logger.debug(logTag, "controllerType " + toysControllerType);
    }

    public void applyMessageKey(Message message) {
        // The message's own keypair wins. Otherwise the attachment's keypair is used, even if that
        // one is empty as well.
        String keyPair = message.getKeypair();
        if (!TextUtils.isEmpty(keyPair)) {
            ((VideoCallPresenter) getPresenter()).keyPair = keyPair;
        } else {
            ((VideoCallPresenter) getPresenter()).keyPair = message.getAttachment().getKeypair();
        }
    }

    /**
     * Keeps the presenter, the toggle image, the small renderer and the overlay icons in step. The
     * image set here is what isCameraOn and the toggle click read back.
     */
    public void turnCameraOn() {
        ((VideoCallPresenter) getPresenter()).setVideoEnabled(true);
        cameraToggleView.setBackgroundResource(R.mipmap.nav_loophole_close_icon);
        showSmallRenderer();
        videoFragment.showCameraIcon();
        videoFragment.showBeautifulIcon();
    }

    public void turnCameraOff() {
        ((VideoCallPresenter) getPresenter()).setVideoEnabled(false);
        // Setting the camera icon marks the camera as off for the toggle click and isCameraOn.
        cameraToggleView.setBackgroundResource(R.mipmap.nav_videochat_camera_btn);
        hideSmallRenderer();
        videoFragment.hideCameraIcon();
        videoFragment.hideBeautifulIcon();
    }

    boolean openVideoChannel;

    /**
     * -1 means no bean was passed, and scheduleLeftButtonTip then does nothing. A bean always
     * overwrites it with its own value.
     */
    int toysControllerType = -1;

    public boolean speakerSwitch;

    public boolean voiceChannel;

    public boolean outgoing;

    /**
     * Returns true when no peer could be resolved. With a message, the peer must exist in the
     * local user store; an unknown friendId returns true at once. Without one, the peer comes from
     * the intent extra.
     */
    public boolean parseIntent() {
        Intent intent = getIntent();
        //获取videoType//
        videoType = intent.getIntExtra("videoType", 0);

        message = (Message) intent.getSerializableExtra("message");
        //解析videoBean相关信息//
        JWVideoIntentBean videoBean = (JWVideoIntentBean) intent.getSerializableExtra("videoBean");
        applyIntentBean(videoBean);

        if (message != null) {
            User user = ManagerProvider.getUserManager(this).getUser(message.getFriendId());
            if (user == null) return true;
            friendUserBean = new JWUserBean(user);
            applyMessageKey(message);
            ((VideoCallPresenter) getPresenter()).cameraOff = message.getAttachment().isCameraOff();
        } else {
            friendUserBean = (JWUserBean) intent.getSerializableExtra("friendUserBean");
        }
        return friendUserBean == null;
    }

    /**
     * Set on a Bluetooth disconnect and cleared by the next connect, so only a reconnect triggers
     * a view refresh.
     */
    boolean reconnectPending = false;

    /**
     * Makes the battery prompts one-shot for the life of this screen.
     */
    boolean lowBatteryShown = false;

    long startTime = 0L;

    /**
     * Kept so that stopSoundPool can release the looping ringtone. It is null when nothing is
     * playing.
     */
    SoundPool soundPool2;

    /**
     * Kept so that stopVibrator can cancel the repeating pattern.
     */
    Vibrator vibrator2;

    @Override
    public void scheduleLeftButtonTip() {

        if (toysControllerType == -1) return;

        // Runs once, 500 ms after the overlay is ready. The task cancels its own Timer thread, and
        // the work is posted to the UI thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed task can run after the presenter or current user is gone, so
                        // it returns quietly in that case.
                        if (getPresenter() == null || UserCache.getCurrentUser() == null) {
                            return;
                        }

                        // If the presenter reports a connected device and the current user's
                        // gender value is 2, the tip the presenter set is kept.
                        boolean result = ((VideoCallPresenter) getPresenter()).updateBluetoothConnectedDevice();
                        if (result && UserCache.getCurrentUser().getGender() == 2) {
                            return;
                        }

                        LogUtils.logger.debug(logTag, "JWVideo2F toysController" + toysControllerType);
                        // Type 1 shows the device tip for gender value 1 while the toys
                        // controller's deviceType is -1 or 0, and the interactive tip otherwise.
                        // Type 2 shows the female-control tip. Any other value, including 0, shows
                        // the panel tip.
                        if (toysControllerType == 1) {
                            LogUtils.logger.debug(logTag, "JWVideo2F- 初始化 toys 设备状态显示 心");
                            if (UserCache.getCurrentUser().getGender() == 1 && (((VideoCallPresenter) getPresenter()).getToysController().deviceType == -1 || ((VideoCallPresenter) getPresenter()).getToysController().deviceType == 0)) {
                                videoFragment.showLeftButtonTipDevice();
                                return;
                            }
                            videoFragment.showLeftButtonTipInteractive2();
                        }
                        else if (toysControllerType == 2) {
                            videoFragment.showLeftButtonTipFemaleControl();
                        }
                        else videoFragment.showLeftButtonTipPanel();
                    }
                });
            }
        }, 500);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // The current call parameters go to AppPrefs before super. That includes the camera state
        // read from the toggle image and the overlay's left-button mode.
        int leftButtonMode = videoFragment.getLeftButtonMode();

        AppPrefs.saveVideoOpenParameters(JWApplication.getAppContext(), videoType, ((VideoCallPresenter) getPresenter()).isVideoOn(),
                ((VideoCallPresenter) getPresenter()).interactiveOn, ((VideoCallPresenter) getPresenter()).chargeEnabled,
                ((VideoCallPresenter) getPresenter()).perMinuteCost,
                isCameraOn(), leftButtonMode, ((VideoCallPresenter) getPresenter()).getCurrentMessage(), friendUserBean,
                ((VideoCallPresenter) getPresenter()).keyPair, ((VideoCallPresenter) getPresenter()).connectTime);
        LogUtils.logger.warn(logTag, "hangup 保存音视频界面的信息 " + System.currentTimeMillis());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showButtonBar() {
        videoFragment.switchState(4);
    }


    public int coinUpdateCount = 0;

    @Override
    public void updateDiamondCount(int count) {
        // When the diamond layout is still hidden, it is shown first and the count is applied 2000
        // ms later from a Timer posted back to the UI thread. Example: the first count of 30
        // appears after 2 s, and later counts are applied at once.
        long delay = 0L;
        if (diamondLayout.getVisibility() != View.VISIBLE) {
            showDiamondLayout();
            delay = 2000L;
        }
        if (delay > 0) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setDiamondCount(count);
                        }
                    });
                }
            }, delay);
        } else {
            setDiamondCount(count);
        }

    }

    public void setDiamondCount(int count) {
        // A count equal to the text already shown is skipped. Zero is written directly; the
        // animation's onStart ignores 0 and its onEnd writes it again. Other values are written by
        // the animation callbacks.
        if (diamondNumView.getText().toString().trim().equals("" + count)) return;
        if (count == 0) diamondNumView.setText("" + count);
        playDiamondAnimation(count);
    }

    @Override
    public AVChatSurfaceViewRenderer getBigSurfaceView() {
        return bigRenderer;
    }

    @Override
    public AVChatSurfaceViewRenderer getSmallSurfaceView() {
        return smallRenderer;
    }

    public Message onSendAttachment(int state, FileAttachment attachment, String currentKey) {
        // Returns null without a peer or attachment. Otherwise it only builds the attachment
        // message through ImMessageService.
        if (friendUserBean == null || attachment == null) return null;
        return ImMessageService.getInstance().createAttachmentMessage(state, friendUserBean, null, false, attachment, currentKey);
    }

    @Override
    public void sendMessage(int msgType, Message message, boolean flag) {
        // The recipient is rebuilt from the local user store by the message's friendId, not taken
        // from friendUserBean.
        JWUserBean jwUserBean = new JWUserBean(ManagerProvider.getUserManager(this).getUser(message.getFriendId()));
        ImMessageService.getInstance().sendMessage(jwUserBean, message, flag);
    }

    @Override
    public void hideLeftUser() {
        videoFragment.hideLeftUser();
    }

    public void setTimeText(String text) {
        videoFragment.setTimeText(text);
    }

    @Override
    public void showButtonBarAndTopView() {
        videoFragment.switchState(4);
        videoFragment.showTopView();
    }

    @Override
    public void clearCallState() {
        // After this the peer is null, so isGiftMessage returns false and message updates in
        // handleMessage are ignored. Both renderers are released.
        friendUserBean = null;
        message = null;
        videoType = -1;
        if (getSmallSurfaceView() != null) {
            getSmallSurfaceView().release();
        }
        if (getBigSurfaceView() != null) {
            getBigSurfaceView().release();
        }
    }

    @Override
    public void onRemoteVideoStop() {
        // Gender value 1 gets the female-control tip and everyone else the panel tip.
        // onLocalVideoStart uses the same choice.
        if (UserCache.getCurrentUser().getGender() == 1) {
            videoFragment.showLeftButtonTipFemaleControl();
        } else videoFragment.showLeftButtonTipPanel();
    }

    @Override
    public void onLocalVideoStart() {
        if (UserCache.getCurrentUser().getGender() == 1) {
            videoFragment.showLeftButtonTipFemaleControl();
        } else videoFragment.showLeftButtonTipPanel();
    }

    @Override
    public void refreshLeftButtonTip() {
        LogUtils.logger.debug(logTag, "interactive 显示默认的介么状态显示 心");
        videoFragment.refreshLeftButtonTip();
    }

    @Override
    public void showTip(final String tips) {
        // Posted to the UI thread, so the presenter may call it from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoFragment.onConnectionStatusChanged(tips);
            }
        });
    }

    @Override
    public void updateCameraToggle() {
        // The camera toggle is shown only for call type 1 with charging enabled and interactive
        // mode off. In every other case it is hidden.
        if (videoType == 1 && ((VideoCallPresenter) getPresenter()).isChargeEnabled() && !((VideoCallPresenter) getPresenter()).interactiveOn) {
            showCameraToggle();
        } else hideCameraToggle();
    }

    @Override
    public void restoreCameraState() {
        // openVideoChannel comes from the intent bean and is false without one, so the camera
        // starts off in that case.
        if (openVideoChannel) {
            turnCameraOn();
        } else turnCameraOff();
    }

    ImageView cameraToggleView;

    ImageView backgroundView;

    RelativeLayout diamondLayout;

    TextView diamondNumView;

    public GiftView giftView;

    GiftView diamondGiftView;

    TextView addDiamondView;

    public final int retryLimit = 10;

    public GiftView giftView2;

    // true unless the toggle currently shows the camera-off icon
    public boolean isCameraOn() {
        // Returns true whenever the toggle is not showing the camera icon, including before
        // turnCameraOn or turnCameraOff has set any image.
        return cameraToggleView.getBackground().getCurrent().getConstantState()
                != getResources().getDrawable(R.mipmap.nav_videochat_camera_btn).getConstantState();
    }

    @Override
    public void hideCameraToggle() {
        cameraToggleView.setVisibility(View.GONE);
    }

    public void showCameraToggle() {
        cameraToggleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void sendMessageOfType(int sessionType, String content) {
        ImMessageService.getInstance().sendMessageOfType(sessionType, friendUserBean, content, false);
    }

    @Override
    public void refreshCoinDisplay() {
        videoFragment.refreshCoinDisplay();
    }

    public void showWaitingScreen() {
        videoFragment.switchState(5);
    }

    @Override
    public void stopSoundPool() {
        Log.i(logTag, "soundPool:--stopSoundPool");
        // finish and onDestroy can both call this. Nulling the field after release turns the
        // second call into a no-op.
        if (soundPool2 != null) soundPool2.release();
        soundPool2 = null;
    }

    @Override
    public void stopVibrator() {
        // Nulled after cancel, so a repeated call does nothing.
        if (vibrator2 != null) vibrator2.cancel();
        vibrator2 = null;
    }

    @Override
    public void playRingtone(boolean force) {
        // force plays the ringtone even when the sound preference is off.
        if (force || NotifyPrefs.isSoundEnabled(this)) {
            try {
                startRingtone();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no message, the pool plays on the voice-call stream; with a message, on the ring
     * stream. The pool holds one stream, and playback starts only from the load-complete listener,
     * once the sample is loaded.
     */
    public void startRingtone() {
        if (message == null) {
            soundPool2 = new SoundPool(1, AudioManager.STREAM_VOICE_CALL, 0);
        } else {
            soundPool2 = new SoundPool(1, AudioManager.STREAM_RING, 0);
        }
        soundPool2.load(this, R.raw.call1, 1);
        soundPool2.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Log.i(logTag, "soundPool:" + soundPool + "---sampleId:" + sampleId + "--status:" + status);
                // Loop -1 repeats the tone until the pool is released in stopSoundPool.
                soundPool.play(sampleId, 1, 1, 1000, -1, 1);
            }
        });
    }

    @Override
    public void startVibrator(boolean force) {
        // force vibrates even when the vibrate preference is off.
        if (force || NotifyPrefs.isVibrateEnabled(this)) {
            vibrator2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // With Vibrator.vibrate(pattern, 0), the first value is a delay and the rest alternate
            // on and off: wait 800 ms, vibrate 500, pause 400, vibrate 300, then repeat from the
            // start until stopVibrator cancels it.
            long[] pattern = {800, 500, 400, 300};
            vibrator2.vibrate(pattern, 0);
        }
    }

    public void showBackground() {
        backgroundView.setVisibility(View.VISIBLE);
    }

    public void hideBackground() {
        // Only call type 1 hides the background. Other types keep it visible behind the video.
        if (videoType == 1) {
            backgroundView.setVisibility(View.GONE);
        }
    }

    public void showDiamondLayout() {
        // The visibility check lets updateDiamondCount call this on every update without side
        // effects.
        if (diamondLayout.getVisibility() != View.VISIBLE) diamondLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSmallRenderer() {
        smallRenderer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDeviceIcon(final int iconRes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Maps a device icon resource to an overlay tip. The vibe and band icons show the
                // interactive tip. The Bluetooth icon shows the interactive tip for gender value
                // 1, the device tip otherwise, and closes the switch panels. Any other icon
                // changes nothing.
                if (iconRes == R.mipmap.videochat_vibe_connect_icon) {
                    LogUtils.logger.debug(logTag, "JWVideo2F - 更新设备状态显示 心2");
                    videoFragment.showLeftButtonTipInteractive2();
                } else if (iconRes == R.mipmap.videochat_band_connect_icon) {
                    LogUtils.logger.debug(logTag, "JWVideo2F - 更新设备状态显示 心1");
                    videoFragment.showLeftButtonTipInteractive2();
                } else if (iconRes == R.mipmap.videocahatl_bluetooth_btn_p) {
                    if (UserCache.getCurrentUser().getGender() == 1) {
                        LogUtils.logger.debug(logTag, "JWVideo2F 更新设备状态显示 心");
                        videoFragment.showLeftButtonTipInteractive2();
                    } else {
                        videoFragment.showLeftButtonTipDevice();
                    }
                    videoFragment.closeSwitchPanels();
                }
            }
        });
    }

    @Override
    public void hideSmallRenderer() {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        smallRenderer.setVisibility(View.INVISIBLE);
    }

    /**
     * Tracks whether the overlay fragment is currently shown. Only toggleFragmentVisibility
     * changes it.
     */
    boolean panelVisible = true;

    public void toggleFragmentVisibility() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // While the overlay refuses (canHangupNow false), the open transaction is dropped without
        // a commit.
        if (!videoFragment.canHangupNow()) return;
        if (panelVisible) {
            // A visible overlay is hidden only when it is idle and the call type is not 0.
            // Otherwise it is switched to state 4 and an empty transaction is committed.
            if (videoFragment.isIdleState() && videoType != 0) {
                transaction.hide(videoFragment);
                panelVisible = false;
            } else
                videoFragment.switchState(4);
        } else {
            transaction.show(videoFragment);
            panelVisible = true;
        }
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((VideoCallPresenter) getPresenter()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void update(Observable o, final Object obj) {
        // Observer updates are handled on the UI thread. A Message passes only if its endDirect is
        // not 0 or it has a gift session type. Call messages and gifts from the current peer go to
        // handleMessage, and all of those except gifts also reach the base class. Other passing
        // messages go straight to the base class. A VideoChat object only refreshes the coin
        // display.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!(obj instanceof ObserverObject)) return;
                ObserverObject observerObject = (ObserverObject) obj;
                if (observerObject.getObj() instanceof Message) {
                    Message message_v = (Message) observerObject.getObj();
                    LogUtils.logger.debug(logTag, "message->" + message_v.toString());
                    if (message_v.getEndDirect() != 0 || ChatMessageType.SessionType.isGiftType(message_v.getSessiontype())) {
                        if (ChatMessageType.MessageType.isVideoCall(message_v.getMsgtype()) || ChatMessageType.MessageType.isVoiceCall(message_v.getMsgtype()) || isGiftMessage(message_v)) {
                            handleMessage(message_v, observerObject.getOperationType());
                            if (!isGiftMessage(message_v)) {
                                JWVideo2Activity.super.update(o, obj);
                            }
                        } else JWVideo2Activity.super.update(o, obj);
                    }
                } else if (observerObject.getObj() instanceof VideoChat) {
                    LogUtils.logger.warn(logTag, "VideoChat消息: 更新用户金币");
                    refreshCoinDisplay();
                }
            }
        });
    }

    public void handleMessage(final Message message, final int operationType) {

        // On insert, a gift from the current peer is animated. Any other inserted message whose
        // attachment is in a request state is answered with Busy: endDirect is reset to 0 and the
        // message is sent back to its friendId.
        if (operationType == ObserverObject.OPERATION_TYPE_INSET) {
            if (isGiftMessage(message)) {
                handleGiftMessage(message);
            } else if (message.getAttachment() != null && ChatMessageType.AttachState.isRequestValue(message.getAttachment().getAttachstate())) {
                message.setEndDirect(0);
                message.getAttachment().setAttachstate(ChatMessageType.AttachState.Busy.value());
                JWUserBean friend = new JWUserBean(ManagerProvider.getUserManager(JWApplication.getAppContext()).getUser(message.getFriendId()));
                ImMessageService.getInstance().sendMessage(friend, message, true);
            }
        }if (operationType == ObserverObject.OPERATION_TYPE_UPDATE) {
            // Updates only count for the current peer. After clearCallState the peer is null, so
            // all of them are ignored.
            if (friendUserBean == null || message.getFriendId() != friendUserBean.getId()) return;
            if (ChatMessageType.MessageType.isVideoCall(message.getMsgtype()) || ChatMessageType.MessageType.isVoiceCall(message.getMsgtype())) {
                ((VideoCallPresenter) getPresenter()).handleAttachState(message);
            }
        }
    }

    //判断是否是礼物消息//
    public boolean isGiftMessage(Message message) {
        // Without a peer nothing counts as a gift, so gifts from other users fall through to the
        // base class in update.
        if (friendUserBean == null) return false;
        return ChatMessageType.SessionType.isGiftType(message.getSessiontype()) && message.getFriendId() == friendUserBean.getId();
    }

    public void handleGiftMessage(Message message) {
        // Messages with direct 0 are not animated.
        if (message.getDirect() == 0)
            return;

        try {
            // Parse errors and missing config both end here without an animation. The exceptions
            // are printed and the nulls cause an early return.
            JWMItemBean itemBean = parseItemBean(message.getContent());
            if (itemBean == null) return;
            videoFragment.playGiftFromBottom(itemBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String buildEffectUrl(JWMItemBean itemBean) {
        return UserCache.getImageBaseUrl(this) + itemBean.getEffectUrl();
    }

    /**
     * Content must be JSON with itemId and num, and a missing key throws JSONException. Example:
     * {"itemId":5,"num":3} returns the config item whose id is 5, with 3 stored through setFlag.
     * Null comes back when the config is missing, its list is empty or no id matches.
     */
    public JWMItemBean parseItemBean(String content) throws Exception {
        JSONObject obj = new JSONObject(content);

        long itemId = obj.getLong("itemId");
        int num = obj.getInt("num");

        JWConfigBean configBean = UserCache.getConfigBean(this);

        if (configBean == null) return null;

        List<JWMItemBean> giftList = configBean.getMItem();
        if (giftList == null || giftList.size() == 0) return null;

        for (JWMItemBean itemBean : giftList) {
            if (itemId == itemBean.getId()) {
                // num is written onto the item object held in the config list, and that same
                // object is returned.
                itemBean.setFlag(num);
                return itemBean;
            }
        }

        return null;
    }

    public void playDiamondAnimation(final int value) {
        // A count that arrives while the animation runs is dropped. setDiamondCount tries again on
        // the next differing count.
        if (diamondGiftView.isAnimating()) return;
        diamondGiftView.setImageAssetsFolder("video_get_diamond/images");
        diamondGiftView.startAssets(
                new GiftView.GiftAnimationListener() {

                    @Override
                    public void onStart() {
                        LogUtils.logger.warn(logTag, "onAnimationStart");
                        if (value != 0) {
                            // Within 5000 ms of startTime, a blank text or one equal to the value
                            // is set directly. Otherwise the gain is shown: text "20" and value 35
                            // display "+15". Text that does not parse as a number makes
                            // Integer.valueOf throw, and "+35" is shown instead.
                            if (System.currentTimeMillis() - startTime<5000 && (("" + value).equals(diamondNumView.getText().toString()) || TextUtils.isEmpty(diamondNumView.getText().toString()))) {
                                diamondNumView.setText("" + value);
                            } else {
                                try {
                                    addDiamondView.setText("+" + (value - Integer.valueOf(diamondNumView.getText().toString())));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    addDiamondView.setText("+" + value);
                                }
                                addDiamondView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onRepeat() {
                        LogUtils.logger.warn(logTag, "onAnimationRepeat");
                    }

                    @Override
                    public void onEnd() {
                        LogUtils.logger.warn(logTag, "onAnimationEnd");
                        PopupWindowUtils.dismiss();
                        addDiamondView.setVisibility(View.INVISIBLE);
                        // The final count is written only when the animation ends, and the
                        // "+difference" label is hidden again.
                        diamondNumView.setText("" + value);
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.logger.warn(logTag, "onAnimationCancel");
                    }
                }, 0, getActivityContext(), "video_get_diamond/data.json");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logger.warn(logTag, "hangup 音视频界面被释放了 " + System.currentTimeMillis());
        // The same cleanup also runs in finish. Because the sound and vibration fields are nulled,
        // whichever runs second does nothing.
        if (videoFragment != null) {
                videoFragment.cancelHangupTimer();
        }
        try {
            stopSoundPool();
            stopVibrator();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeActivity(int callRequestCode) {
        // The request code is ignored and the screen simply finishes.
        finish();
    }

    @Override
    public void finish() {
        // The base finish runs first, then the hangup timer, ringtone and vibration are stopped.
        // Any error from stopping is only printed.
        super.finish();
        if (videoFragment != null) videoFragment.cancelHangupTimer();
        try {
            stopSoundPool();
            stopVibrator();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel and peer-left events need no handling on this screen.
     */
    @Override
    public void onCallCanceled() {
    }

    @Override
    public void onPeerLeft() {
    }
}
