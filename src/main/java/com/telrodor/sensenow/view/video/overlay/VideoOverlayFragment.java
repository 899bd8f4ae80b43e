/*
 * Drives the on-screen controls of a voice or video call: the ringing, answer and hang-up buttons,
 * the remote user's name and avatar, the device and interactive button, the first-use guide tips,
 * the gift panel and gift animations, and the beauty sliders. The host activity sets callType,
 * remoteUser and message through the setters, then calls refreshUi, which fills the user area and
 * either starts the outgoing call or shows the incoming answer buttons. Panels replace one another
 * through switchState, which hides the panel for currentState before showing the new one. The left
 * device button keeps its mode only as its background drawable, and click handling and mode
 * queries compare that drawable against known resources. Guide tips are tracked by tipState so
 * that hideCurrentTip knows which views to clear. Nearly every action goes to the activity's
 * VideoCallPresenter.
 */
package com.telrodor.sensenow.view.video.overlay;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.bumptech.glide.Glide;
import com.zaldenor.c.BleManager;
import com.zaldenor.log.Config;
import com.zaldenor.mobile.bazie.BazierAnimationView;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.base.BaseFragment;
import com.telrodor.sensenow.bean.JWConfigBean;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.bean.JWMItemBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.permission.PermissionUtils;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.AppVersionUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LanguageUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.gift.GiftView;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.exception.JWUserSettingNullException;
import com.telrodor.sensenow.service.video.JWVideoService;
import com.telrodor.sensenow.view.find.JWFindDevice2Activity;
import com.telrodor.sensenow.view.home.wallet.coin.recharge.JWCoinRechargeActivity;
import com.telrodor.sensenow.view.video.JWVideo2Activity;
import com.telrodor.sensenow.view.video.ReportModel;
import com.telrodor.sensenow.view.video.VideoCallPresenter;
import com.telrodor.sensenow.view.video.toys.ToysController;
import com.telrodor.sensenow.view.video.view.JWBeautifulView;
import com.telrodor.sensenow.view.video.view.JWSwitchModel2View;
import com.telrodor.sensenow.view.video.view.JWSwitchSpeedView;
import com.telrodor.sensenow.view.video.widget.GiftItemListener;
import com.telrodor.sensenow.view.video.widget.JWGiftView;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频界面的按钮及图片展示层, 呼出状态和视频状态都写里面了
 */
public class VideoOverlayFragment extends BaseFragment implements JWBeautifulView.BeautifyListener, GiftItemListener {
    private OverlayCallback callback;

    //上方的包括时间或者倒计时view
    RelativeLayout topLayout;

    //下面的包括状态控制，也可以尝试更换状态
    RelativeLayout bottomLayout;

    //关闭视频按钮
    RelativeLayout closeVideoLayout;

    //左边的用户布局
    RelativeLayout leftUserLayout;
    ImageView leftAvatarView;
    TextView leftNameView;
    TextView callStatusView;

    //多种模式切换选着
    JWSwitchModel2View modelSwitchView;

    //多种力量切换选着
    JWSwitchSpeedView speedSwitchView;

    //中间的用户布局
    RelativeLayout centerUserLayout;
    TextView centerCallStatusView;
    TextView centerNameView;
    ImageView centerAvatarView;

    //金币不足一分钟的提示布局
    RelativeLayout lessOneMinLayout;

    //金币不足一分钟 关闭按钮布局
    RelativeLayout closeLessOneLayout;
    ImageView closeLessOneIcon;

    //金币不足一分钟充值布局
    RelativeLayout rechargeVideoLayout;

    //引导会提示的view
    ImageView tip1CnView, tip1EnView, tip2CnView, tip2EnView;
    /**
     * Tips 3 and 4 are looked up inside modelSwitchView and tip 7 inside speedSwitchView, so they
     * show only while those panels are visible; the others sit on the root view.
     */
    ImageView tip3CnView, tip3EnView, tip4CnView, tip4EnView;
    ImageView tip5CnView, tip5EnView, tip6CnView, tip6EnView;
    ImageView tip7CnView, tip7EnView;

    //箭头
    ImageView tipArrowView;

    //状态相关
    int callType;
    /**
     * A null message sends handleNoMessageOrSdk down the outgoing-call path, and a non-null one
     * means an incoming call that shows reject and answer. It also picks the status text in
     * refreshCallStatus.
     */
    JWUserBean remoteUser;
    Message message;

    //礼物
    long lastGiftTime;
    /**
     * Used together with lastGiftTime to drop a tap on a different gift that comes less than 200
     * ms after the previous tap.
     */
    String lastGiftAnimation;

    //计时器，用于等待60秒
    Timer hangupTimer;

    //异常连接提示
    TextView networkBadView;

    //异常链接提示布局
    RelativeLayout connectionPromptLayout;
    ImageView connectionPromptIcon;
    TextView connectionPromptText;

    //对方请求弹窗
    RelativeLayout peerRequestLayout;
    RelativeLayout peerRequestCancelLayout;

    //礼物动画相关
    View centerView;
    BazierAnimationView giftAnimView;
    JWBeautifulView beautifulView;
    RelativeLayout giftLayout;
    JWGiftView giftView;

    //底部按钮
    ImageView cameraIcon, beautifulIcon, muteIcon, handsFreeIcon;
    RelativeLayout bandLayout;
    ImageView bandIcon, lowIcon;
    TextView bandText;
    RelativeLayout rejectLayout, answerLayout;
    RelativeLayout giftBtnLayout;
    ImageView giftIcon;
    TextView deviceStatusView;//设备状态
    TextView timeView;//计时器

    //提示引导会
    final int tipDurationMs = 3000;

    //点击挂断 的相关的标示
    boolean hangupPending = false;
    /**
     * Time of the last accepted hang-up tap. Later taps within 5 seconds are ignored, so
     * sendHangUp and hangUp are not sent twice.
     */
    long lastHangupClick = 0;

    public void setCallback(OverlayCallback callback) {
        this.callback = callback;
    }

    @Override
    public int layoutId() {
        return R.layout.view_video_float_2;
    }

    @Override
    protected Object presenterInit() {
        return null;
    }

    /**
     * Views must be bound before listeners, since bindListeners calls setOnClickListener on the
     * fields that bindViews fills. The callback comes last, so the host can call refreshUi with
     * every view in place.
     */
    @Override
    public void todo() {
        //填充view
        bindViews();
        //绑定事件
        bindListeners();

        if (callback != null) {
            callback.onViewReady();
        }
    }

    /**
     * Lets the host wait until every view field is non-null before it drives the UI.
     */
    public interface OverlayCallback{
        void onViewReady();
    }

    //填充view
    public void bindViews() {
        //异常连接提示
        networkBadView = (TextView) view.findViewById(R.id.tv_network_bad);

        //异常链接提示布局
        connectionPromptLayout = (RelativeLayout) view.findViewById(R.id.rl_connection_prompt);
        connectionPromptIcon = (ImageView) view.findViewById(R.id.iv_connection_prompt);
        connectionPromptText = (TextView) view.findViewById(R.id.tv_connection_prompt);

        //对方请求布局
        peerRequestLayout = (RelativeLayout) view.findViewById(R.id.rl_peer_request);
        peerRequestCancelLayout = (RelativeLayout) view.findViewById(R.id.rl_peer_request_cancle);


        //礼物动画的中心点
        centerView = (View) view.findViewById(R.id.view_center);
        //礼物动画
        giftAnimView = (BazierAnimationView) view.findViewById(R.id.bazier_anim);
        //美颜
        beautifulView = (JWBeautifulView) view.findViewById(R.id.rl_beautiful);
        //美颜礼物相关
        giftLayout = (RelativeLayout) view.findViewById(R.id.rl_gift);
        giftView = (JWGiftView) view.findViewById(R.id.gift_view);

        //底部按钮
        cameraIcon = (ImageView) view.findViewById(R.id.iv_camera);//摄像头切换按钮
        beautifulIcon = (ImageView) view.findViewById(R.id.iv_beautiful);//美颜按钮
        muteIcon = (ImageView) view.findViewById(R.id.iv_mute);//静音按钮
        handsFreeIcon = (ImageView) view.findViewById(R.id.iv_hands);//外放切换按钮

        bandLayout = (RelativeLayout) view.findViewById(R.id.rl_band);//设备按钮布局
        bandIcon = (ImageView) view.findViewById(R.id.iv_band);//设备状态图标
        lowIcon = (ImageView) view.findViewById(R.id.iv_low);//电量图标
        bandText = (TextView) view.findViewById(R.id.tv_band);//设备状态文字

        rejectLayout = (RelativeLayout) view.findViewById(R.id.rl_reject);//拒绝按钮布局
        answerLayout = (RelativeLayout) view.findViewById(R.id.rl_answer);//接听按钮布局

        giftIcon = (ImageView) view.findViewById(R.id.iv_gift);//礼物按钮
        giftBtnLayout = (RelativeLayout) view.findViewById(R.id.rl_gift_btn);

        deviceStatusView = (TextView) view.findViewById(R.id.tv_device_status);//设备状态文字
        timeView = (TextView) view.findViewById(R.id.tv_time);//时间计数器布局

        //上方的包括时间或者倒计时view
        topLayout = (RelativeLayout) view.findViewById(R.id.rl_top_view);
        //下面的包括状态控制，也可以尝试更换状态
        bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom_view);
        //关闭视频按钮
        closeVideoLayout = (RelativeLayout) view.findViewById(R.id.rl_close_video);

        //左边的用户布局
        leftUserLayout = (RelativeLayout) view.findViewById(R.id.rl_left_user);
        leftAvatarView = (ImageView) view.findViewById(R.id.iv_user_avatar_left);
        leftNameView = (TextView) view.findViewById(R.id.tv_user_name_left);
        callStatusView = (TextView) view.findViewById(R.id.tv_call_status);

        //多种模式切换选着
        modelSwitchView = (JWSwitchModel2View) view.findViewById(R.id.switchModel_view);
        //多种力量切换选着
        speedSwitchView = (JWSwitchSpeedView) view.findViewById(R.id.switchSpeed_view);

        //中间的用户布局
        centerUserLayout = (RelativeLayout) view.findViewById(R.id.rl_center_user_info);
        centerCallStatusView = (TextView) view.findViewById(R.id.tv_call_status_2);
        centerNameView = (TextView) view.findViewById(R.id.tv_name);
        centerAvatarView = (ImageView) view.findViewById(R.id.iv_user_avatar);

        //金币不足一分钟的提示布局
        lessOneMinLayout = (RelativeLayout) view.findViewById(R.id.rl_less_one_min);

        //金币不足一分钟 关闭按钮布局
        closeLessOneLayout = (RelativeLayout) view.findViewById(R.id.rl_close_less_one);
        closeLessOneIcon = (ImageView) view.findViewById(R.id.iv_close_less_one);

        //金币不足一分钟充值布局
        rechargeVideoLayout = (RelativeLayout) view.findViewById(R.id.rl_recharge_video);

        //引导会提示的view
        tip1CnView = (ImageView) view.findViewById(R.id.iv_tip1_cn);
        tip1EnView = (ImageView) view.findViewById(R.id.iv_tip1_en);
        tip2CnView = (ImageView) view.findViewById(R.id.iv_tip2_cn);
        tip2EnView = (ImageView) view.findViewById(R.id.iv_tip2_en);
        // Searched within modelSwitchView instead of the root view. Hiding that panel therefore
        // also takes these tips out of sight, and hideModelSwitch also clears tipState's views.
        tip3CnView = (ImageView) modelSwitchView.findViewById(R.id.iv_tip3_cn);
        tip3EnView = (ImageView) modelSwitchView.findViewById(R.id.iv_tip3_en);
        tip4CnView = (ImageView) modelSwitchView.findViewById(R.id.iv_tip4_cn);
        tip4EnView = (ImageView) modelSwitchView.findViewById(R.id.iv_tip4_en);
        tip5CnView = (ImageView) view.findViewById(R.id.iv_tip5_cn);
        tip5EnView = (ImageView) view.findViewById(R.id.iv_tip5_en);
        tip6CnView = (ImageView) view.findViewById(R.id.iv_tip6_cn);
        tip6EnView = (ImageView) view.findViewById(R.id.iv_tip6_en);
        tip7CnView = (ImageView) speedSwitchView.findViewById(R.id.iv_tip7_cn);
        tip7EnView = (ImageView) speedSwitchView.findViewById(R.id.iv_tip7_en);

        //箭头
        tipArrowView = (ImageView) view.findViewById(R.id.iv_tip_arrow);


        //部分版本隐藏设备按钮
        if ((AppVersionUtils.isGoogleBuild() && UserCache.getCurrentUser().getGender() == 2) || AppVersionUtils.isChinaBuild()) {
            bandLayout.setVisibility(View.GONE);
        }
    }

    //绑定事件
    public void bindListeners() {

        /**开启美颜**/
        beautifulIcon.setOnClickListener(new View.OnClickListener() {
            // Opening the beauty panel also turns interactive mode on through the presenter when
            // interactiveOn is false. A second tap does not toggle it off.
            @Override
            public void onClick(View view) {
                switchState(1);
                if (!((VideoCallPresenter) getVideoActivity().getPresenter()).interactiveOn) {//还没有打开互动，需要自动打开
                    ((VideoCallPresenter) getVideoActivity().getPresenter()).toggleInteractive();
                }
            }
        });

        /**关闭视频**/
        closeVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounce: a tap less than 5000 ms after the last accepted one returns at once.
                // An accepted tap stamps the time before any presenter call.
                if (System.currentTimeMillis() - lastHangupClick < 5 * 1000) {
                    return;
                } else {
                    lastHangupClick = System.currentTimeMillis();
                }
                ((VideoCallPresenter) getVideoActivity().getPresenter()).sendHangUp();
                LogUtils.logger.debug(TAG, "自己挂断 自己关闭 -hangup");
                // The call record is saved at most once per fragment. It is HANGUP if the
                // presenter reports connected, otherwise CANCEL (an unanswered outgoing call).
                // hangUp still runs on every accepted tap.
                if (!hangupPending) {      // 挂断按钮
                    hangupPending = true;
                    if (((VideoCallPresenter) getVideoActivity().getPresenter()).connected) {
                        ((VideoCallPresenter) getVideoActivity().getPresenter()).saveCallRecord(Config.ChatCallOverFlag.HANGUP.value());//保存记录
                    } else {
                        ((VideoCallPresenter) getVideoActivity().getPresenter()).saveCallRecord(Config.ChatCallOverFlag.CANCEL.value());//保存记录
                    }
                }
                ((VideoCallPresenter) getVideoActivity().getPresenter()).hangUp();
            }
        });

        /**拒接**/
        rejectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((VideoCallPresenter) getVideoActivity().getPresenter()).refuseCall(message);

                // After refusing, the ringtone, vibration and the 60-second auto-refuse timer are
                // stopped, so the timer cannot fire refuseCall a second time.
                getVideoActivity().stopSoundPool();

                getVideoActivity().stopVibrator();

                cancelHangupTimer();// 取消计时

                // Each manual reject adds 1 to the stored miss count.
                AppPrefs.addMissCount(1);

                // Runs only when the count equals exactly 2 after this reject, so the save happens
                // once as the count passes 2, not on later rejects. A missing user setting is only
                // logged.
                if (AppPrefs.getMissCount() == 2) {
                    try {
                        ((ReportModel) ((VideoCallPresenter) getVideoActivity().getPresenter()).getModel()).saveUserVoiceVideo(0, UserCache.getUserSetting().getVoiceCoin(), 0, UserCache.getUserSetting().getVideoCoin());
                    } catch (JWUserSettingNullException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        /**接听**/
        answerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes 0 to the miss counter and stops ringing and the timer before the
                // permission check. If camera and audio permission is not granted, the call is
                // neither answered nor started, and the ring is already stopped.
                AppPrefs.addMissCount(0);
                cancelHangupTimer();
                getVideoActivity().stopSoundPool();
                getVideoActivity().stopVibrator();
                if (PermissionUtils.checkCameraAndAudio(getActivity())) {
                    ((VideoCallPresenter) getVideoActivity().getPresenter()).answerCall(message);
                    showHangupButtons();
                    ((VideoCallPresenter) getVideoActivity().getPresenter()).startCall(message, callType);
                }

            }
        });

        /** 美颜按钮回调 **/
        beautifulView.setListener(this);

        /* 切换镜头**/
        cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((VideoCallPresenter) getVideoActivity().getPresenter()).switchCamera();
            }
        });

        /**扬声器切换**/
        handsFreeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleHandsFree();
            }
        });

        /**麦克风切换**/
        muteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMute();
            }
        });

        giftBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshCoinDisplay();
                switchState(3);
            }
        });

        // The button's meaning is read from its current background drawable: bluetooth opens
        // device search, heart opens the peer-request panel (state 2) and asks for a link, the
        // control block opens the mode panel (state 6), and the connected vibe icon opens the
        // speed panel (state 7). Any other drawable does nothing.
        bandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设备状态图标布局 -点击

                if (bandIcon.getBackground().getConstantState().equals(getResources().getDrawable(R.mipmap.vediochat_bluetooth_icon_2).getConstantState())) {//显示蓝牙图标
                    // Marks tip 5 as seen before leaving, so ensureDeviceTip will not show it
                    // again.
                    AppPrefs.markTip5Shown(getActivity());//已经点击去链接设备
                    hideCurrentTip();
                    getVideoActivity().goToNewActivityForResult(JWFindDevice2Activity.class, JWVideo2Activity.requestCode);//去找设备

                } else if (bandIcon.getBackground().getConstantState().equals(getResources().getDrawable(R.mipmap.vediochat_interactive_icon_2).getConstantState())) { //显示桃心图标
                    // Which tip is marked seen depends on gender: 1 marks tip 1 and 2 marks tip 6,
                    // the same split used in ensureInteractiveTip.
                    switchState(2);
                    if (UserCache.getCurrentUser().getGender() == 1) {
                        AppPrefs.markTip1Shown(getActivity());
                    } else if (UserCache.getCurrentUser().getGender() == 2) {
                        AppPrefs.markTip6Shown(getActivity());
                    }
                    hideCurrentTip();
                    ((VideoCallPresenter) getVideoActivity().getPresenter()).requestLink();

                } else if (bandIcon.getBackground().getConstantState().equals(getResources().getDrawable(R.mipmap.vediochat_senseband_successful_btn_2).getConstantState())) { //显示砖块图标状态
                    LogUtils.logger.info(TAG, "进入操控面板");
                    AppPrefs.markTip2Shown(getActivity());//点击过砖块标志

                    hideCurrentTip();
                    switchState(6);
                } else if (bandIcon.getBackground().getConstantState().equals(getResources().getDrawable(R.mipmap.videochat_vibe_connect_icon_2).getConstantState())) { //显示vibe图标状态,显示力量切换按钮
                    //显示力量切换按钮
                    switchState(7);
                }
            }
        });

        //取消对方请求
        peerRequestCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((VideoCallPresenter) getVideoActivity().getPresenter()).stopToyControl();
                // Cancelling stops toy control and returns to the bottom-button state. Through
                // switchState this hides the peer-request panel.
                switchState(4);
            }
        });

        //不足一分钟的提示布局，拦截点击
        lessOneMinLayout.setOnClickListener(new View.OnClickListener() {
            // The empty listener makes the layout take up taps, so the controls under the low-coin
            // notice cannot be pressed through it.
            @Override
            public void onClick(View view) {

            }
        });

        //关闭-不够钱的提示view
        closeLessOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchState(4);
            }
        });

        //去充钱,跳转到充值页面
        rechargeVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRecharge();
            }
        });

        //模式切换回调
        modelSwitchView.setListener(new JWSwitchModel2View.ModelListener() {
            // Forwards the new level and mode to the presenter. The argument order is swapped
            // against the callback's (mode, level).
            @Override
            public void onModelChanged(int mode, int level) {
                ((VideoCallPresenter) getVideoActivity().getPresenter()).updateToyLevel(level, mode);
            }
        });

        //速度切换
        speedSwitchView.setListener(new JWSwitchSpeedView.OnSpeedListener() {
            @Override
            public void onSpeedSelected(ToysController.SpeedModel speed) {
                ((VideoCallPresenter) getVideoActivity().getPresenter()).applySpeedModel(speed);
            }

            @Override
            public void onFindDevice() {
                getVideoActivity().goToNewActivityForResult(JWFindDevice2Activity.class, JWVideo2Activity.requestCode);//去找设备
            }
        });

        giftView.setGiftItemListener(this);
    }

    /**
     * The pressed state is known only by the current drawable: the plain icon means the speaker is
     * off, so a tap turns it on and swaps to the _p icon, and the reverse.
     */
    public void toggleHandsFree() {
        if (handsFreeIcon.getBackground().getConstantState().equals(getResources().getDrawable(R.mipmap.dialogue_handsfree_icon).getConstantState())) {
            ((VideoCallPresenter) getVideoActivity().getPresenter()).enableSpeaker();
            handsFreeIcon.setBackgroundResource(R.mipmap.dialogue_handsfree_icon_p);
        } else {
            ((VideoCallPresenter) getVideoActivity().getPresenter()).disableSpeaker();
            handsFreeIcon.setBackgroundResource(R.mipmap.dialogue_handsfree_icon);
        }
    }

    /**
     * The plain mute icon means the voice channel is on, so a tap turns it off and shows the _p
     * icon; any other drawable turns it back on.
     */
    public void toggleMute() {
        if (muteIcon.getBackground().getConstantState().equals(getResources().getDrawable(R.mipmap.dialogue_mute_icon).getConstantState())) {//表示可以说话
            ((VideoCallPresenter) getVideoActivity().getPresenter()).setVoiceChannelEnabled(false);
            muteIcon.setBackgroundResource(R.mipmap.dialogue_mute_icon_p);
        } else {//表示关闭麦克风
            ((VideoCallPresenter) getVideoActivity().getPresenter()).setVoiceChannelEnabled(true);
            muteIcon.setBackgroundResource(R.mipmap.dialogue_mute_icon);
        }
    }

    /**
     * 刷新UI大全
     */
    public void refreshUi() {
        // The name, avatar and status must follow showCenterOrLeftUser because callType picks the
        // same center or left views. refreshConnectionState may start the call or the ringing, so
        // the UI is filled before it runs.
        showCenterOrLeftUser();//用户布局
        refreshRemoteName();//用户布局-名字的展示
        loadRemoteAvatar();//图片的展示
        refreshCallStatus();//用户布局-呼叫状态的展示

        refreshGiftList();//礼物
        noopBottomView();
        noopTopView();
        refreshConnectionState();
        //左下角按钮的显示
        refreshLeftButtonTip();

        //隐藏底部按钮控件
        updateButtonsVisibility();
    }

    /**
     * Only hides: for voice (callType 0) the beauty and camera buttons, for video the mute and
     * hands-free buttons. Nothing here makes them visible again.
     */
    public void updateButtonsVisibility() {
        if (callType == 0) {//语音不显示
            beautifulIcon.setVisibility(View.GONE);
            cameraIcon.setVisibility(View.GONE);
        } else {//视频不显示
            muteIcon.setVisibility(View.GONE);
            handsFreeIcon.setVisibility(View.GONE);
        }
    }

    //读取设备当前的档位值，失败时为 0
    public int getSignalLevel() {
        // Any failure, such as no BLE device, returns 0, so the speed slider then opens at 0.
        try {
            return BleManager.getInstance(getActivity()).getDevice().getLevel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    //左下角按钮的图片回显示-立即回显示
    public void refreshLeftButtonTip() {
        // First display: gender 1 gets the dimmed heart (alpha 0.4), everyone else the bluetooth
        // device button.
        if (UserCache.getCurrentUser().getGender() == 1) {
            LogUtils.logger.info(TAG, "interactive 默认显示暗值的心");
            showLeftButtonTipInteractiveDim();//默认显示暗的心
        } else {
            showLeftButtonTipDevice();//默认显示去连接设备
        }
    }

    //左下角按钮的图片回显示-延迟回显示
    public void postLeftButtonTip() {
        // Posted to the main looper so it can be called from BLE or network threads. Unlike
        // refreshLeftButtonTip, gender 1 gets the full-opacity heart here.
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (UserCache.getCurrentUser().getGender() == 1) {
                    showLeftButtonTipInteractive();//显示心
                } else {
                    showLeftButtonTipDevice();//显示 蓝牙
                }
            }
        });
    }

    //蓝牙
    public void showLeftButtonTipDevice() {
        // Sets the bluetooth drawable that the click handler and getLeftButtonMode compare
        // against, then shows tip 5 if it has not been marked seen.
        hideCurrentTip();
        bandIcon.setBackgroundResource(R.mipmap.vediochat_bluetooth_icon_2);
        bandText.setText(com.garrarix.lovanow.R.string.Title_device);
        bandIcon.setAlpha(1F);
        ensureDeviceTip();//显示去链接设备的引导
    }

    private void showLeftButtonTipInteractive() {//桃心
        LogUtils.logger.info(TAG, "showLeftButtonTipOfInteractive 爱心1");
        hideCurrentTip();//隐藏掉提示view先
        bandIcon.setBackgroundResource(R.mipmap.vediochat_interactive_icon_2);
        bandText.setText(R.string.MoreBtnView_Interactive);
        bandIcon.setAlpha(1F);
        ensureInteractiveTip();
    }

    public void showLeftButtonTipInteractiveDim() {
        hideCurrentTip();//隐藏掉提示view先
        // The current tip is hidden before the gender check, so for genders other than 1 the call
        // only clears the tip and leaves the icon as it was.
        if (UserCache.getCurrentUser().getGender() != 1) {
            return;
        }
        bandIcon.setBackgroundResource(R.mipmap.vediochat_interactive_icon_2);
        bandText.setText(R.string.MoreBtnView_Interactive);
        bandIcon.setAlpha(0.4F);
        ensureInteractiveTip();
    }

    public void showLeftButtonTipInteractive2() {
        LogUtils.logger.info(TAG, "showLeftButtonTipOfInteractive2 爱心 2");
        hideCurrentTip();
        bandIcon.setBackgroundResource(R.mipmap.vediochat_interactive_icon_2);//显示心
        bandText.setText(R.string.MoreBtnView_Interactive);
        LogUtils.logger.info(TAG, "controllerType - 设置爱心");
        // For gender 2, also flashes the device-online prompt for 3 seconds through
        // showConnectionPrompt.
        if (UserCache.getCurrentUser().getGender() == 2) {//显示device is online
            showConnectionPrompt(R.mipmap.videochat_vibe_connect_icon, getString(R.string.device_is_online));
        }
        bandIcon.setAlpha(1F);
        ensureInteractiveTip();
    }

    /**
     * Sets the vibe drawable that sends the click handler to state 7 and makes
     * isLeftButtonNotActive false for gender 2. It shows no guide tip of its own.
     */
    public void showLeftButtonTipFemaleControl() {
        hideCurrentTip();
        LogUtils.logger.info(TAG, "controllerType - 设置女性控制");
        bandIcon.setBackgroundResource(R.mipmap.videochat_vibe_connect_icon_2);
        bandText.setText(R.string.Title_device);
        bandIcon.setAlpha(1F);
    }

    public void showLeftButtonTipPanel() {
        LogUtils.logger.info(TAG, "showLeftButtonTipOfPanel 控制面板");
        hideCurrentTip();//隐藏掉提示view先
        bandIcon.setBackgroundResource(R.mipmap.vediochat_senseband_successful_btn_2);
        bandText.setText(R.string.remote);
        bandIcon.setAlpha(1F);
        ensurePanelTip();
    }

    /**
     * Each ensure method shows its tip only until the matching AppPrefs flag is set. Those flags
     * are set in the bandIcon click handler, except tips 3, 4 and 7, whose flags are not set
     * anywhere here.
     */
    public void ensurePanelTip() {//控制面板提示
        if (!AppPrefs.isTip2Shown(getActivity())) {
            showTip(2);
        }
    }

    public void ensureDeviceTip() {
        if (!AppPrefs.isTip5Shown(getActivity())) {
            showTip(5);
        }
    }

    public void ensureVibeTip() {
        if (!AppPrefs.isTip7Shown(getActivity())) {//播放vibe速度提示
            showTip(7);
        }
    }

    @Override
    public void rechargeClick() {
        openRecharge();
    }

    /**
     * showTip(3) and showTip(4) show the same two views, and the second call first hides what the
     * first showed and then shows them again. The net result is tips 3 and 4 visible with tipState
     * 4.
     */
    public void ensureModeTips() {
        if (!AppPrefs.isTip3Shown(getActivity())) {
            showTip(3);
            showTip(4);
        }
    }

    public void ensureInteractiveTip() {
        if (UserCache.getCurrentUser().getGender() == 1) {
            if (!AppPrefs.isTip1Shown(getActivity())) {
                showTip(1);
            }
        } else if (UserCache.getCurrentUser().getGender() == 2) {
            if (!AppPrefs.isTip6Shown(getActivity())) {
                showTip(6);
            }
        }
    }

    //当前显示的引导提示类型
    private int tipState;

    /**
     * Hides the previous tip before recording the new type, so at most one tip group is visible.
     * The language check picks the Cn or En view set. Types 3 and 4 both show tips 3 and 4
     * together, type 7 sets its view directly, and unknown types show nothing but still update
     * tipState.
     */
    public void showTip(int type) {
        hideCurrentTip();
        tipState = type;
        if (LanguageUtils.isEnglish(getActivity())) {//英语
            switch (type) {
                case 1:
                    showTip1En();
                    break;
                case 2:
                    showTip2En();
                    break;
                case 3:
                    showTip3En();//引导 模式点击2次
                    showTip4En();
                    break;
                case 4:
                    showTip3En();//引导 模式点击2次
                    showTip4En();
                    break;
                case 5:
                    showTip5En();
                    break;
                case 6:
                    showTip6En();
                    break;
                case 7:
                    tip7EnView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else {//中文
            switch (type) {
                case 1:
                    showTip1Cn();
                    break;
                case 2:
                    showTip2Cn();
                    break;
                case 3:
                    showTip3Cn();//引导 模式点击2次
                    showTip4Cn();
                    break;
                case 4:
                    showTip3Cn();//引导 模式点击2次
                    showTip4Cn();
                    break;
                case 5:
                    showTip5Cn();
                    break;
                case 6:
                    showTip6Cn();
                    break;
                case 7:
                    tip7CnView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }


    //隐藏当前显示的引导提示
    public void hideCurrentTip() {
        // tipState is not cleared after hiding, so a repeat call hides the same views again. Both
        // language variants are hidden, so the choice does not matter here.
        switch (tipState) {
            case 1:
                hideTip1Cn();
                hideTip1En();
                break;
            case 2:
                hideTip2Cn();
                hideTip2En();
                break;
            case 3:
            case 4:
                hideTip3Cn();
                hideTip3En();
                hideTip4Cn();
                hideTip4En();
                break;
            case 5:
                hideTip5Cn();
                hideTip5En();
                break;
            case 6:
                hideTip6Cn();
                hideTip6En();
                break;
            case 7:
                hideTip7Cn();
                hideTip7En();
                break;
            default:
                break;
        }
    }


    @Override
    public void onPause() {
        // Hides any guide tip when the fragment leaves the foreground.
        super.onPause();
        hideCurrentTip();
    }

    /**
     * 3秒钟以后消失
     */
    public void showConnectionPrompt(int drawable, String str) {
        // The icon and text are set after the layout is shown, in the same UI-thread pass, so no
        // stale content is drawn.
        showConnectionPromptView();
        connectionPromptIcon.setBackgroundResource(drawable);
        connectionPromptText.setText(str);

        // A one-shot Timer per call: after 3000 ms it cancels its own thread and posts the hide to
        // the main thread, since views cannot be touched from the Timer thread. Two quick calls
        // start two timers, and the first one to fire hides the prompt.
        final Timer promptTimer = new Timer();
        promptTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                promptTimer.cancel();
                MainThreadHandler.getHandler().post(new Runnable() {//子线程到主线程，来更新ui
                    @Override
                    public void run() {
                        hideConnectionPromptView();
                    }
                });
            }
        }, 3000);
    }

    public void refreshConnectionState() {
        // With no service or RTC client, the call is started or the ringing is set up from
        // scratch. Otherwise an existing session is picked up again: the presenter resets the
        // service and restores call state, and the mute and speaker icons are set from the
        // activity's saved flags.
        if (JWVideoService.getInstance() == null || JWVideoService.getInstance().getRtcClient() == null) {
            handleNoMessageOrSdk();
            return;
        }

        ((VideoCallPresenter) getVideoActivity().getPresenter()).resetService();
        ((VideoCallPresenter) getVideoActivity().getPresenter()).setCallState(message, callType);

        //设置隐藏后台
        if (callType != 0) {
            getVideoActivity().hideBackground();
        }

        // voiceChannel true shows the pressed mute icon, matching toggleMute's drawable convention
        // so the next tap turns the mic back on.
        if (getVideoActivity().voiceChannel) {//显示静音状态
            muteIcon.setBackgroundResource(R.mipmap.dialogue_mute_icon_p);
        }

        if (getVideoActivity().speakerSwitch) {//显示扬声器状态
            handsFreeIcon.setBackgroundResource(R.mipmap.dialogue_handsfree_icon_p);
        }
    }

    public void handleNoMessageOrSdk() {
        // A null message means this side is calling, so the presenter starts the call. Otherwise
        // it is an incoming call, which first checks that the remote side's SDK version matches.
        if (message == null) {
            ((VideoCallPresenter) getVideoActivity().getPresenter()).startVideo(remoteUser, callType);
        } else {
            //检查对方的 sdk 版本
            LogUtils.logger.info(TAG, " me -1--message sdk:" + message.getAttachment().getSdkVersion());
            // diff is 1 minus the remote version: for version 1 it is 0 and the call rings, for
            // version 3 it is -2 and the version dialog is shown with no answer buttons, no
            // ringing and no timer.
            long diff = 1L - message.getAttachment().getSdkVersion();
            if (diff != 0) {//sdk 版本不一致
                ((VideoCallPresenter) getVideoActivity().getPresenter()).showSdkVersionDialog(diff, false, message);
                return;
            } else {
                //显示有拒绝+接听
                showAnswerButtons();
                // Started together with the answer buttons. answer and reject both cancel it;
                // otherwise it refuses the call after 60 seconds.
                startHangupTimer();

                getVideoActivity().playRingtone(false);
                getVideoActivity().startVibrator(false);

                ((VideoCallPresenter) getVideoActivity().getPresenter()).checkUserConfig();
            }
        }
    }

    public void startHangupTimer() {
        // Creates a new Timer on each call and keeps only the latest in hangupTimer, which is what
        // cancelHangupTimer cancels.
        hangupTimer = new Timer();
        hangupTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainThreadHandler.getHandler().post(new Runnable() {//子线程到主线程，来更新ui
                    @Override
                    public void run() {
                        // Checked on the main thread because the activity may already be gone when
                        // the 60 seconds end.
                        if (getVideoActivity() != null) {
                            ((VideoCallPresenter) getVideoActivity().getPresenter()).refuseCall(message);

                            // 60 秒未接听，拒接并关闭界面
                            getVideoActivity().finish();
                        }
                    }
                });
            }
        }, 60 * 1000);
    }

    /**
     * Safe to call when no timer is running. Clearing the field makes a later call a no-op.
     */
    public void cancelHangupTimer() {
        if (hangupTimer != null) {
            hangupTimer.cancel();
        }
        hangupTimer = null;
    }

    /**
     * Incoming state: reject and answer are shown and the close button is hidden (INVISIBLE keeps
     * its layout space).
     */
    public void showAnswerButtons() {//有接听
        showRejectButton();
        showAnswerButton();
        hideCloseVideo();
    }

    /**
     * After answering, the reject and answer buttons are removed (GONE) and the close button comes
     * back.
     */
    public void showHangupButtons() {
        hideRejectButton();
        hideAnswerButton();
        showCloseVideo();
    }

    //加载用户头像布局显示
    public void showCenterOrLeftUser() {
        // Only makes one layout visible. Voice uses the center user layout and video the left one,
        // and the same split picks the name, status and avatar views.
        if (callType == 0) {//显示语音用户
            centerUserLayout.setVisibility(View.VISIBLE);
        } else {//显示视频
            leftUserLayout.setVisibility(View.VISIBLE);
        }
    }

    //刷新名字
    public void refreshRemoteName() {
        if (callType == 0) {//显示语音用户
            centerNameView.setText(remoteUser.getNickname());
        } else {//显示视频
            leftNameView.setText(remoteUser.getNickname());
        }
    }

    //呼叫状态文字
    public void refreshCallStatus() {
        // The text depends on whether a message is set: loading text when calling out, request
        // text when a call comes in, in the voice or video form.
        if (callType == 0) {//显示语音用户
            if (message == null) {
                centerCallStatusView.setText(getResources().getString(R.string.loading_call_status));
            } else {
                centerCallStatusView.setText(getResources().getString(R.string.request_call_voice));
            }
        } else {//显示视频
            if (message == null) {
                callStatusView.setText(getResources().getString(R.string.loading_call_status));
            } else {
                callStatusView.setText(getResources().getString(R.string.request_call));
            }
        }
    }


    /**
     * 具体的刷新
     */

    public void refreshGiftList() {
        // The presenter builds the list for remoteUser and the gift view just shows it.
        List<JWGiftBean> list = ((VideoCallPresenter) getVideoActivity().getPresenter()).getGiftList(remoteUser);
        giftView.setGiftList(list);
    }


    //noop
    public void noopBottomView() {

    }

    /**
     * Called from refreshUi, but like noopBottomView it does nothing.
     */
    public void noopTopView() {

    }

    public void loadRemoteAvatar() {//优先使用本地数据库中的用户头像
        // A locally stored user is tried first: its path, or its first avatar when the path is
        // empty. Without a local record, the avatar from remoteUser is used.
        User user = ManagerProvider.getUserManager(getActivity()).getUser(remoteUser.getId());
        if (user != null) {//用户不为空
            String path = TextUtils.isEmpty(user.getPath()) ? user.getFirstAvatar() : user.getPath();
            loadAvatar(path);
        } else {
            loadAvatar(remoteUser.getFirstAvatar());
        }
    }

    public void loadAvatar(String path) {
        if (callType == 0) {//语音
            // A system-blocked remote user gets the blocked placeholder whatever path was passed.
            if (UserStatusHelper.isUserSystemBlocked(remoteUser)) {//用户被屏蔽
                GlideUtils.loadCircleBlockedImage(getActivity(), centerAvatarView);
            } else {
                GlideUtils.loadHeadImage(getActivity(), path, centerAvatarView);
            }
        } else {//视频
            if (UserStatusHelper.isUserSystemBlocked(remoteUser)) {//用户被屏蔽
                GlideUtils.loadCircleBlockedImage(getActivity(), leftAvatarView);
            } else {
                GlideUtils.loadHeadImage(getActivity(), path, leftAvatarView);
            }
        }
    }

    public void refreshCoinDisplay() {//刷新礼物钱数目
        // Displayed coins = available coins + coinUpdateCount. Each sent gift lowers
        // coinUpdateCount, so with 100 available and a 30-coin gift sent, the gift panel shows 70
        // before the server balance changes.
        LogUtils.logger.info(TAG, "用户里面的金币：" + UserCache.getCurrentUser().getAvailableCoin() + "---礼物冻结的金币:" + getVideoActivity().coinUpdateCount);
        if (giftView != null) {
            giftView.setGiftCoin(UserCache.getCurrentUser().getAvailableCoin() + getVideoActivity().coinUpdateCount);
        }
    }

    public long getGiftCoin() {
        return giftView.getGiftCoin();
    }


    public void setTimeText(String str) {
        timeView.setText(str);
    }

    /**
     * Maps the current drawable to 1 heart, 2 control block, 3 connected vibe, and -1 for anything
     * else, including the bluetooth icon.
     */
    public int getLeftButtonMode() {
        if (bandIcon.getBackground().getConstantState().equals(getResources().getDrawable(R.mipmap.vediochat_interactive_icon_2).getConstantState())) {//显示心
            return 1;
        } else if (bandIcon.getBackground().getConstantState().equals(getResources().getDrawable(R.mipmap.vediochat_senseband_successful_btn_2).getConstantState())) {//显示砖块
            return 2;
        } else if (bandIcon.getBackground().getConstantState().equals(getResources().getDrawable(R.mipmap.videochat_vibe_connect_icon_2).getConstantState())) {//显示已连接vibe
            return 3;
        }

        return -1;
    }

    /**
     * Gender 2 counts as active only with the vibe icon, any other gender only with the
     * control-block icon.
     */
    public boolean isLeftButtonNotActive() {//图标不是设备已连接的状态
        if (UserCache.getCurrentUser().getGender() == 2) {
            return !bandIcon.getBackground().getConstantState().equals(getResources().getDrawable(R.mipmap.videochat_vibe_connect_icon_2).getConstantState());
        } else {
            return !bandIcon.getBackground().getConstantState().equals(getResources().getDrawable(R.mipmap.vediochat_senseband_successful_btn_2).getConstantState());
        }
    }


    //设备连接状态变化
    public void onConnectionStatusChanged(String mac) {
        // An empty or null mac means disconnected and shows the dimmed heart, which for genders
        // other than 1 only clears the tip. Any mac shows the full heart.
        if (TextUtils.isEmpty(mac)) {//如果为空，显示没有链接的样式
            LogUtils.logger.info(TAG, "interactive 断开连接显示暗值的心");
            showLeftButtonTipInteractiveDim();
        } else {
            LogUtils.logger.info(TAG, "interactive status更新设备状态显示 心");
            showLeftButtonTipInteractive();
        }

        closeSwitchPanels();//设置默认的状态
    }

    //当前显示的状态，-1 为初始状态
    private int currentState = -1;

    /**
     * Falls back to the bottom buttons only if the mode or speed panel is open, so a device change
     * does not leave a control panel open for a device that is gone.
     */
    public void closeSwitchPanels() {
        if (currentState == 6 || currentState == 7) {//模式或速度页面显示中
            switchState(4);
        }

    }

    //通话类型
    public void setCallType(int callType) {
        this.callType = callType;
    }

    //远方用户
    public void setRemoteUser(JWUserBean user) {
        this.remoteUser = user;
    }

    //呼叫消息
    public void setMessage(Message message) {
        this.message = message;
    }

    //当前视频界面
    public JWVideo2Activity getVideoActivity() {
        return (JWVideo2Activity) getActivity();
    }

    /**
     * Returns false while a peer request is shown, while the answer buttons are visible, or while
     * the timer text still reads 00:00, so hanging up is allowed only during a timed, connected
     * call.
     */
    public boolean canHangupNow() {//是否可以直接取消
        if (currentState == 2) {//对方请求中
            return false;
        } else if (rejectLayout.getVisibility() == View.VISIBLE) {//可以接听
            return false;
        } else if (timeView.getText().toString().trim().equals("00:00")) {//通话尚未计时
            return false;
        }
        return true;
    }

    public boolean isCallRequesting() {//是否处于 请求状态中
        return currentState == 2;
    }

    /**
     * -1 is the state before any switchState call; 4 is the bottom-button state.
     */
    public boolean isIdleState() {//空闲状态
        if (currentState == 4 || currentState == -1) {
            return true;
        } else {
            return false;
        }
    }

    //切换状态
    public void switchState(final int state) {
        // Without a host activity nothing is queued. The change runs on the UI thread, so it can
        // be called from any thread.
        if (getVideoActivity() == null) {
            return;
        }
        getVideoActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asking for the current state again does nothing, so entry actions such as
                // showing tips are not repeated.
                if (currentState == state) {
                    return;
                }
                //退出旧的状态
                exitState(currentState);
                //进入新的状态
                currentState = state;
                switch (state) {
                    case 1: {
                        //美颜页面
                        showBeautiful();
                        break;
                    }
                    case 2: {
                        //对方请求页面状态
                        showPeerRequest();
                        break;
                    }
                    case 3: {
                        //礼物页面
                        showGift();
                        break;
                    }
                    case 4: {
                        //底部按钮
                        showBottomView();
                        showCloseVideo();
                        break;
                    }
                    case 5: {
                        //不足一分钟
                        showLessOneMin();
                        break;
                    }

                    case 6: {
                        //模式页面
                        showModelSwitch();
                        break;
                    }

                    case 7: {
                        //vibe power页面
                        showSpeedSwitch();
                        break;
                    }
                }
            }
        });
    }

    /**
     * The initial -1 and unknown values match no case, so the first switch hides nothing.
     */
    public void exitState(int state) {
        switch (state) {
            case 1: {
                hideBeautiful();
                break;
            }
            case 2: {
                hidePeerRequest();
                break;
            }
            case 3: {
                hideGift();
                break;
            }
            case 4: {
                hideBottomView();
                hideCloseVideo();
                break;
            }
            case 5: {
                hideLessOneMin();
                break;
            }
            case 6: {
                //模式页面
                hideModelSwitch();
                break;
            }

            case 7: {
                //vibe power页面
                hideSpeedSwitch();
                break;
            }

        }
    }

    //点击礼物的回调
    @Override
    public void onItemGiftListener(View view, final JWGiftBean bean) {
        // Taps are ignored while either of the activity's two gift views is visible.
        if (isGiftAnimating()) {
            LogUtils.logger.debug(TAG, "动画正在运行");
            return;
        }
        final String path = bean.getAnimationName();
        // Only a tap on a different animation within 200 ms is dropped; a quick repeat of the same
        // gift goes through. The time and name are stored before the checks below, even when the
        // gift is then refused.
        if (System.currentTimeMillis() - lastGiftTime < 200 && !lastGiftAnimation.equals(path)) {
            return;
        }
        lastGiftTime = System.currentTimeMillis();
        lastGiftAnimation = path;
        //发送 请求
        if (path.lastIndexOf(".") != -1) {
            // Gifts whose animation name has no dot are never sent.
            if (UserCache.getCurrentUser() == null) {
                return;
            }

            // The check uses the panel's coin figure (available plus coinUpdateCount). A shortfall
            // is reported to InformationCollector and opens the recharge popup without sending.
            if (getGiftCoin() < bean.getCoin()) {
                InformationCollector.getInstance(JWApplication.getAppContext()).recordGiveItem(remoteUser.getId(), bean.getItemId(), 1, bean.getCoin(), Config.GiftItemRes.FAIL_NO_COIN.value(), Config.Flag.SUCCESS.value());
                showGiftRechargePopup();
                return;
            }
            LogUtils.logger.info(TAG, "用户剩余的金币:" + getGiftCoin() + "---礼物需要的金币:" + bean.getCoin());
            // Coins are held locally at once so the display drops before the presenter's sendGift
            // completes.
            getVideoActivity().coinUpdateCount -= bean.getCoin();
            refreshCoinDisplay();


            // The animation plays only if the gift is in the cached config; sendGift is called
            // either way.
            JWMItemBean itemBean = findGiftItem(bean);
            if (itemBean != null) {
                playGiftAnimation(view, itemBean);
            }
            ((VideoCallPresenter) getVideoActivity().getPresenter()).sendGift(remoteUser.getId(), bean.getItemId(), bean.getCoin());
        }
    }

    /**
     * Linear search of the config's item list by id. A null config, a null or empty list, or no
     * match returns null.
     */
    public JWMItemBean findGiftItem(JWGiftBean bean) {
        JWConfigBean configBeans = UserCache.getConfigBean(getActivity());
        if (configBeans == null) {
            return null;
        }
        List<JWMItemBean> list = configBeans.getMItem();
        if (list == null || list.size() == 0) {
            return null;
        }
        for (JWMItemBean seconditem : list) {
            if (bean.getItemId() == seconditem.getId()) {
                // Flag 1 makes playGiftAnimation's fallback produce exactly one flying icon.
                seconditem.setFlag(1);
                return seconditem;
            }
        }
        return null;
    }

    /**
     * Same animation, but starting from the bottom-center anchor instead of the tapped view.
     */
    public void playGiftFromBottom(JWMItemBean itemBean) {
        View anchor = (View) view.findViewById(R.id.view_center_bottom);
        playGiftAnimation(anchor, itemBean);
    }


    //播放礼物动画
    public synchronized void playGiftAnimation(final View anchor, final JWMItemBean itemBean) {//启动动画
        // The activity gives the effect base path. The Lottie file is expected in a folder under
        // it, named after the last segment of that path.
        final String pathBase = getVideoActivity().buildEffectUrl(itemBean);
        // For base "/fx/rose", substring from the last "/" is "/rose", giving "/fx/rose" + "/" +
        // "/rose" + ".json" = "/fx/rose//rose.json".
        final String lottiePath = pathBase + "/" + pathBase.substring(pathBase.lastIndexOf("/")) + ".json";

        //有大的动画
        File file = new File(lottiePath);
        // With no non-empty Lottie file, a worker thread posts flag-many Bezier fly animations of
        // the base image from the anchor to centerView, 150 ms apart, and the method returns
        // without using the gift views.
        if (!(file.exists() && file.length() > 0)) {//不存在情况下

            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < itemBean.getFlag(); i++) {
                        MainThreadHandler.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                View bazierView = View.inflate(getActivity(), R.layout.view_gift_item, null);
                                ImageView iconView = (ImageView) bazierView.findViewById(R.id.iv_img);
                                Glide.with(getActivity()).load(pathBase).into(iconView);

                                giftAnimView.bringToFront();
                                giftAnimView.startCartAnim(anchor, centerView, bazierView);
                            }
                        });
                        try {
                            // The sleep runs on the worker thread, so the main thread is not
                            // blocked between icons.
                            Thread.sleep(150);//150ms 生成一次
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
            return;
        }

        // getGiftView is called again at each step, but for the same item it returns the same
        // activity view, chosen by group id.
        if (getGiftView(itemBean) == null) {
            return;
        }
        getGiftView(itemBean).setGiftPath(lottiePath);

        // The gift view stays visible only while the animation runs or repeats and is hidden on
        // end or cancel. isGiftAnimating relies on this visibility.
        getGiftView(itemBean).start(new GiftView.GiftAnimationListener() {
            @Override
            public void onStart() {
                try {
                    if (getGiftView(itemBean) != null) {
                        getGiftView(itemBean).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onEnd() {
                try {
                    if (getGiftView(itemBean) != null) {
                        getGiftView(itemBean).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancel() {
                try {
                    if (getGiftView(itemBean) != null) {
                        getGiftView(itemBean).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onRepeat() {
                try {
                    if (getGiftView(itemBean) != null) {
                        getGiftView(itemBean).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        }, 0);

    }

    //判断动画是否执行
    public boolean isGiftAnimating() {
        // Busy means either activity gift view is visible. The two views back different gift
        // groups, but one busy view still blocks both.
        return getVideoActivity().giftView.getVisibility() == View.VISIBLE || getVideoActivity().giftView2.getVisibility() == View.VISIBLE;
    }

    //根据礼物分组选择播放动画的view
    public GiftView getGiftView(JWMItemBean itemBean) {
        LogUtils.logger.info(TAG, "itemBean:" + itemBean);
        GiftView view;
        // Groups 3 and 13 play in giftView, every other group in giftView2.
        if (itemBean.getGroupId() == 3 || itemBean.getGroupId() == 13) {
            view = getVideoActivity().giftView;
        } else {
            view = getVideoActivity().giftView2;
        }

        return view;
    }

    //金币不足时弹出充值提示
    public void showGiftRechargePopup() {
        // Popup type 4. Continue closes it and opens recharge with the gift source; cancel only
        // closes it.
        final int type = 4;
        PopupWindowUtils.showWithListener(type, getActivity(), new PopupCallback() {
            @Override
            public void onContinueClick(Object... obs) {
                PopupWindowUtils.dismiss();
                JWCoinRechargeActivity.launch(getActivity(), Config.RefurlSource.GIFT.value(), false);
            }

            @Override
            public void onCancelClick(Object... obs) {
                PopupWindowUtils.dismiss();
            }
        });
    }

    /**
     * The source value passed to recharge is picked from callType.
     */
    public void openRecharge() {//打开充值界面
        JWCoinRechargeActivity.start(getActivity(), callType == 0 ? Config.RefurlSource.VIDEO.value() : Config.RefurlSource.VOICE.value());
    }


    /**
     * show && hide
     */
    //----------------异常链接提示布局

    public void showConnectionPromptView() {
        // Hidden with INVISIBLE, not GONE, so the layout keeps its space.
        connectionPromptLayout.setVisibility(View.VISIBLE);
    }

    public void hideConnectionPromptView() {
        connectionPromptLayout.setVisibility(View.INVISIBLE);
    }

    //----------------对方请求布局
    public void showPeerRequest() {
        peerRequestLayout.setVisibility(View.VISIBLE);
    }

    public void hidePeerRequest() {
        peerRequestLayout.setVisibility(View.GONE);
    }

    //----------------美颜布局
    public void showBeautiful() {
        beautifulView.setVisibility(View.VISIBLE);
    }

    public void hideBeautiful() {
        beautifulView.setVisibility(View.GONE);
    }

    //----------------礼物布局
    public void showGift() {
        giftLayout.setVisibility(View.VISIBLE);
    }

    public void hideGift() {
        giftLayout.setVisibility(View.GONE);
    }

    //底部按钮
    public void showBottomView() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    public void hideBottomView() {
        // INVISIBLE keeps the bottom bar's space while another panel is shown in its place.
        bottomLayout.setVisibility(View.INVISIBLE);
    }

    //用户信息View
    public void hideLeftUser() {
        leftUserLayout.setVisibility(View.INVISIBLE);
    }

    public void showCloseVideo() {
        closeVideoLayout.setVisibility(View.VISIBLE);
    }

    public void hideCloseVideo() {
        closeVideoLayout.setVisibility(View.INVISIBLE);
    }

    public void showRejectButton() {
        rejectLayout.setVisibility(View.VISIBLE);
    }

    public void hideRejectButton() {
        rejectLayout.setVisibility(View.GONE);
    }

    public void showAnswerButton() {
        answerLayout.setVisibility(View.VISIBLE);
    }

    public void hideAnswerButton() {
        answerLayout.setVisibility(View.GONE);
    }

    public void showBeautifulIcon() {
        beautifulIcon.setVisibility(View.VISIBLE);
    }

    public void hideBeautifulIcon() {
        beautifulIcon.setVisibility(View.INVISIBLE);
    }

    public void showCameraIcon() {
        cameraIcon.setVisibility(View.VISIBLE);
    }

    public void hideCameraIcon() {
        cameraIcon.setVisibility(View.GONE);
    }


    public void showLessOneMin() {
        lessOneMinLayout.setVisibility(View.VISIBLE);
    }

    public void hideLessOneMin() {
        lessOneMinLayout.setVisibility(View.GONE);
    }

    public void showTopView() {
        topLayout.setVisibility(View.VISIBLE);
    }


    //模式切换 显示
    public void showModelSwitch() {
        modelSwitchView.setVisibility(View.VISIBLE);
        ensureModeTips();
    }

    public void hideModelSwitch() {
        // The mode view is reset to its info view before hiding, so it reopens there. The tip
        // clear also covers tips 3 and 4 that live inside it.
        modelSwitchView.showModelInfoView();
        modelSwitchView.setVisibility(View.GONE);
        // Clears the tips that ensureModeTips showed inside the mode view.
        hideCurrentTip();//隐藏的时候，隐藏掉
    }

    //切换速度
    public void showSpeedSwitch() {
        speedSwitchView.setVisibility(View.VISIBLE);
        // Reads the device level on each opening so the slider starts at the device's current
        // level, or 0 if it cannot be read.
        setSpeedProgress(getSignalLevel());
        ensureVibeTip();
    }

    public void setSpeedProgress(int val) {
        speedSwitchView.setProgress(val);
    }

    public void hideSpeedSwitch() {
        speedSwitchView.setVisibility(View.GONE);
        hideCurrentTip();//隐藏的时候，隐藏掉
    }

    /**
     * 引导tip
     **/

    //引导提示 1
    public void showTip1Cn() {
        tip1CnView.setVisibility(View.VISIBLE);
        // The arrow is shared by tips 1, 2, 5 and 6, and hiding any of them hides it as well.
        tipArrowView.setVisibility(View.VISIBLE);
    }

    public void hideTip1Cn() {
        tip1CnView.setVisibility(View.GONE);
        tipArrowView.setVisibility(View.GONE);
    }


    public void showTip1En() {
        tip1EnView.setVisibility(View.VISIBLE);
        tipArrowView.setVisibility(View.VISIBLE);
    }

    public void hideTip1En() {
        tip1EnView.setVisibility(View.GONE);
        tipArrowView.setVisibility(View.GONE);
    }


    //引导提示 2，控制面板
    public void showTip2Cn() {
        tip2CnView.setVisibility(View.VISIBLE);
        tipArrowView.setVisibility(View.VISIBLE);
    }

    public void hideTip2Cn() {
        tip2CnView.setVisibility(View.GONE);
        tipArrowView.setVisibility(View.GONE);
    }


    public void showTip2En() {
        tip2EnView.setVisibility(View.VISIBLE);
        tipArrowView.setVisibility(View.VISIBLE);
    }

    public void hideTip2En() {
        tip2EnView.setVisibility(View.GONE);
        tipArrowView.setVisibility(View.GONE);
    }


    //引导提示 3，切换模式
    public void showTip3Cn() {
        // Tips 3 and 4 live inside the mode panel and do not use the shared arrow.
        tip3CnView.setVisibility(View.VISIBLE);
    }

    public void hideTip3Cn() {
        tip3CnView.setVisibility(View.GONE);
    }


    public void showTip3En() {
        tip3EnView.setVisibility(View.VISIBLE);
    }

    public void hideTip3En() {
        tip3EnView.setVisibility(View.GONE);
    }


    //引导提示 4
    public void showTip4Cn() {
        tip4CnView.setVisibility(View.VISIBLE);
    }

    public void hideTip4Cn() {
        tip4CnView.setVisibility(View.GONE);
    }


    public void showTip4En() {
        tip4EnView.setVisibility(View.VISIBLE);
    }

    public void hideTip4En() {
        tip4EnView.setVisibility(View.GONE);
    }


    //引导提示 5，去连接设备
    public void showTip5Cn() {
        tip5CnView.setVisibility(View.VISIBLE);
        tipArrowView.setVisibility(View.VISIBLE);
    }

    public void hideTip5Cn() {
        tip5CnView.setVisibility(View.GONE);
        tipArrowView.setVisibility(View.GONE);
    }


    public void showTip5En() {
        tip5EnView.setVisibility(View.VISIBLE);
        tipArrowView.setVisibility(View.VISIBLE);
    }

    public void hideTip5En() {
        tip5EnView.setVisibility(View.GONE);
        tipArrowView.setVisibility(View.GONE);
    }


    //引导提示 6
    public void showTip6Cn() {
        tip6CnView.setVisibility(View.VISIBLE);
        tipArrowView.setVisibility(View.VISIBLE);
    }

    public void hideTip6Cn() {
        tip6CnView.setVisibility(View.GONE);
        tipArrowView.setVisibility(View.GONE);
    }


    public void showTip6En() {
        tip6EnView.setVisibility(View.VISIBLE);
        tipArrowView.setVisibility(View.VISIBLE);
    }

    public void hideTip6En() {
        tip6EnView.setVisibility(View.GONE);
        tipArrowView.setVisibility(View.GONE);
    }


    //引导提示 7，vibe 速度
    public void hideTip7Cn() {
        // There is no show method for tip 7; showTip sets its views directly.
        tip7CnView.setVisibility(View.GONE);
    }

    public void hideTip7En() {
        tip7EnView.setVisibility(View.GONE);
    }


    /**
     * Only shows or hides the low-battery icon.
     */
    public void showLowIcon() {
        lowIcon.setVisibility(View.VISIBLE);
    }

    public void hideLowIcon() {
        lowIcon.setVisibility(View.GONE);
    }

    /**
     * Each beauty callback passes its value to the presenter.
     */
    @Override
    public void setSmoothing(float smoothing) {
        ((VideoCallPresenter) getVideoActivity().getPresenter()).setSmoothing(smoothing);
    }

    @Override
    public void setBrighten(float brighten) {
        ((VideoCallPresenter) getVideoActivity().getPresenter()).setBrighten(brighten);
    }

    @Override
    public void setRosy(float rosy) {
        ((VideoCallPresenter) getVideoActivity().getPresenter()).setRosy(rosy);
    }

    @Override
    public void setClarity(float clarity) {
        ((VideoCallPresenter) getVideoActivity().getPresenter()).setClarity(clarity);
    }

    @Override
    public void setWhiten(float whiten) {
        ((VideoCallPresenter) getVideoActivity().getPresenter()).setWhiten(whiten);
    }

    @Override
    public void setEnlarge(float enlarge) {
        ((VideoCallPresenter) getVideoActivity().getPresenter()).setEnlarge(enlarge);
    }

    /**
     * The face value goes to the presenter's setFaceSlim.
     */
    @Override
    public void setFace(float face) {
        ((VideoCallPresenter) getVideoActivity().getPresenter()).setFaceSlim(face);
    }

    @Override
    public void setChin(float chin) {
        ((VideoCallPresenter) getVideoActivity().getPresenter()).setChin(chin);
    }

    /**
     * The brow value goes to setForehead, and setNose below goes to setNoseThin.
     */
    @Override
    public void setBrow(float brow) {
        ((VideoCallPresenter) getVideoActivity().getPresenter()).setForehead(brow);
    }

    @Override
    public void setNose(float nose) {
        ((VideoCallPresenter) getVideoActivity().getPresenter()).setNoseThin(nose);
    }

    @Override
    public void setMouth(float mouth) {
        ((VideoCallPresenter) getVideoActivity().getPresenter()).setMouth(mouth);
    }

}
