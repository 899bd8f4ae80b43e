/*
 * A floating widget that keeps a voice or video call on screen outside the full call screen. The
 * long constructor copies the call state it is handed, builds either a small audio layout or a big
 * video layout, and then registers itself with the video service as its call listener and with the
 * toy controller as its peer listener. Remote video toggles rebuild the layout, and a hang-up
 * releases the renderer, saves the call message and dismisses the window. Tapping the widget
 * closes the window and reopens the full call activity with the same state fields. Sizes come from
 * design units, scaled by the screen size against design dimensions in the app's metadata.
 */
package com.telrodor.sensenow.view.floatwidow;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.floatwindow.CallChecker;
import com.zaldenor.sqlite.bean.FileAttachment;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWVideoIntentBean;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.DensityUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.service.video.JWVideoService;
import com.telrodor.sensenow.view.video.JWVideo2Activity;
import com.telrodor.sensenow.view.video.toys.ToysController;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

/**
 * 全局悬浮头布局
 */
public class JWVideoFloatView extends RelativeLayout implements ToysController.PeerListener{

    /**
     * Set by loadSmallView; stays null until a small layout has been inflated.
     */
    ImageView iv_img;
    TextView tv_time;
    /**
     * Set by loadBigView and released and nulled on hang-up, so every use checks for null first.
     */
    AVChatSurfaceViewRenderer sfv_big;
    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);
    //传递的消息对象
    private Message message;
    //传递好友的资料
    private JWUserBean friendUb;
    /**
     * 0 makes initView load the small audio layout; any other value loads the big video view.
     */
    private int videoType;
    /**
     * Whether the remote video is on. The call listener flips it, and the click handler passes it
     * on to the call activity.
     */
    private boolean isVideoOpen = true;
    /**
     * When true, loadBigView always binds sfv_big to the second render slot, and remote video
     * toggles do not rebuild the view.
     */
    private boolean isRender = false;
    private boolean isGiveCoin = false;
    private int coin;
    private boolean isOpenVideoChannel = true;
    /**
     * Obtained only when the video service exists at construction time; otherwise it stays null.
     */
    ToysController toysController;
    private int toysControllerType;
    private String key;
    private long startTime;
    private boolean isSwitchSpeaker = false;
    /**
     * 拨打方式
     * {@value  true   :语音拨打}
     * {@value false   :视频拨打}
     */
    private boolean isVoiceChannel = false;

    public JWVideoFloatView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public JWVideoFloatView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }


    /**
     * The fields are assigned before initView because initView and loadBigView read videoType,
     * isRender and isVideoOpen. initListener runs last, so the listeners start only after a layout
     * is in place.
     */
    public JWVideoFloatView(Context context,int videoType,boolean isVideoOpen,boolean isRender,boolean isGiveCoin,int coin,boolean isOpenVideoChannel,int toysControllerType,String key,long startTime,boolean isSwitchSpeaker,boolean isVoiceChannel) {
        super(context);
        this.videoType = videoType;
        this.isVideoOpen = isVideoOpen;
        this.isRender = isRender;
        this.isGiveCoin = isGiveCoin;
        this.coin = coin;
        this.isOpenVideoChannel = isOpenVideoChannel;
        this.toysControllerType = toysControllerType;
        this.key = key;
        this.startTime = startTime;
        this.isSwitchSpeaker =isSwitchSpeaker;
        this.isVoiceChannel = isVoiceChannel;
        this.toysController = JWVideoService.getInstance() == null ? null : ToysController.getInstance(JWVideoService.getInstance().getRtcClient(), JWApplication.getAppContext());
        initView();
        initListener();
    }

    /**
     * Supplies the call message and friend used by the click handler and by hangUpMessage;
     * hangUpMessage does nothing while message is null.
     */
    public void setMessage(Message msg,JWUserBean ub) {
        this.message = msg;
        this.friendUb = ub;
    }

    public void initView() {
        if (videoType == 0) {
            loadSmallView();
        } else {
            loadBigView();
        }
    }

    /**
     * Looks up the friend's user record by the message's friend id and sends the message through
     * the IM service. It returns silently when no video service is running.
     */
    public void sendVideoMessage(Message message,boolean notificationPush) {
        if(JWVideoService.getInstance() == null){
            return;
        }
        //在通知对方
        JWUserBean friendbean = new JWUserBean(ManagerProvider.getUserManager(getContext()).getUser(message.getFriendId()));
        ImMessageService.getInstance().sendMessage(friendbean,message,notificationPush);
    }

    /**
     * Without a running video service the window is torn down and no listener is registered.
     */
    public void initListener() {
        if(JWVideoService.getInstance() == null){
            destroyFloatWindow();
            return;
        }

        toysController.setPeerListener(this);

        JWVideoService.getInstance().setListener(new JWVideoService.VideoCallListener() {
            @Override
            public void onRemoteVideoClosed() {
                // Repeated close events are no-ops once video is already marked off.
                if (!isVideoOpen) {
                    //视频转语音
                    return;
                }
                //视频转语音
                isVideoOpen = false;
                // When isRender is false, rebuilding moves sfv_big from the first render slot to
                // the second in loadBigView. With videoType 0 it simply reloads the small layout.
                if (!isRender) {
                    initView();
                }
            }

            @Override
            public void onRemoteVoiceOpened() {

            }

            @Override
            public void onHangUp(Message message, int duration) {
                // The renderer is released before its reference is dropped, so the surface is
                // freed before the window goes away.
                if (sfv_big != null) {
                    sfv_big.release();
                }
                sfv_big = null;
                LogUtils.logger.info("JWVideoFloatView", "Service HangUp" + (message != null ? message.toString() : "message是空"));
                if (message != null) {
                        if(ChatMessageType.AttachState.isNormalHangUp(message.getAttachment().getAttachstate())){
                            //如果是都未操作过 显示网络异常
                            message.getAttachment().setAttachstate(ChatMessageType.AttachState.NET_ERROR.value());
                        }
                        // The duration is written into the attachment and the message is saved
                        // before the window is dismissed, so the stored chat record keeps the
                        // final call state.
                        LogUtils.logger.info("JWVideoFloatView", "结束的时间:" + duration);
                        message.getAttachment().setDuration(duration);
                        ManagerProvider.getMessageManager(getContext()).saveMessage(message);
                }
                destroyFloatWindow();
            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onCoinCost(int coinCost) {

            }

            @Override
            public void onNetworkPoor(boolean poor) {

            }

            @Override
            public void onCallDuration(int seconds) {
                // In the big video layout tv_time may be null, so the duration label is updated
                // only when a small layout was loaded.
                if (tv_time != null) {
                    tv_time.setText(DateUtils.formatDuration(seconds));
                }
                LogUtils.logger.debug("JWVideoFloatView", "计算扣费的时间:" + seconds);
                int second = seconds % 60;
            }

            @Override
            public Message createAttachmentMessage(int type, FileAttachment fileAttachment, String keypair) {
                return null;
            }

            @Override
            public void onRemoteVoiceClosed() {

            }
            @Override
            public void onError(String s) {

            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onFirstVideoFrame() {

            }

            @Override
            public void onRemoteVideoOpened() {
                // Mirror of onRemoteVideoClosed: only acts when video was off, then rebuilds the view
                // so the renderer is bound again.
                if (isVideoOpen) {
                    return;
                }
                isVideoOpen = true;
                if (!isRender) {
                    initView();
                }
            }

            @Override
            public void onControllerMessage(String msg) {
                try {
                    // Exceptions thrown while handling a controller message are caught here, so
                    // they do not escape into the service's callback.
                    toysController.onRecvMessage(msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is: release the renderer, dismiss the window, then launch the call
                // activity with every state field. This lets the activity resume with the same
                // flags the widget held.
                if (sfv_big != null) {
                    sfv_big.release();
                }
                destroyFloatWindow();
                //打开视频通话界面
                JWVideo2Activity.launchWithIntent(getContext(), message, videoType, friendUb,new JWVideoIntentBean().setFriendVideoOpen(isVideoOpen).setRender(isRender).setGiveCoin(isGiveCoin).setCoin(coin).setOpenVideoChannel(isOpenVideoChannel).setToysControllerType(toysControllerType).setKey(key).setStartTime(startTime).setSwitchSpeaker(isSwitchSpeaker).setVoiceChannel(isVoiceChannel));
            }
        });
    }

    //挂断调用接口
    public void hangUpMessage(){
        // The message is reloaded from the store by its id, so the state check below uses the
        // latest saved attachment state rather than the copy held here.
        if(this.message == null){
            return;
        }
        Message msg = ManagerProvider.getMessageManager(getContext()).getMessageById(message.getMsgid());
        if(msg == null){
            return;
        }
        msg.setEndDirect(0);
        // A call still in the request state is hung up on the local engine and marked CANCEL. Any
        // other state is marked HangUp. Both paths notify the friend with a push.
        if(ChatMessageType.AttachState.isRequestValue(msg.getAttachment().getAttachstate())){
            if(JWVideoService.getInstance() != null && JWVideoService.getInstance().getEngine() != null){
                //挂断通话
                JWVideoService.getInstance().getEngine().hangUpLocal();
            }
            //取消发消息
            msg.getAttachment().setAttachstate(ChatMessageType.AttachState.CANCEL.value());
            JWUserBean friendbean = new JWUserBean(ManagerProvider.getUserManager(JWApplication.getAppContext()).getUser(msg.getFriendId()));
            ImMessageService.getInstance().sendMessage(friendbean,msg,true);
        }else{
            //挂断
            msg.getAttachment().setAttachstate(ChatMessageType.AttachState.HangUp.value());
            //在通知对方
            JWUserBean friendbean = new JWUserBean(ManagerProvider.getUserManager(JWApplication.getAppContext()).getUser(msg.getFriendId()));
            ImMessageService.getInstance().sendMessage(friendbean,msg,true);
        }
    }

    /**
     *  获取钱
     */
    public long getMeGradeCoins(){
        // Any exception, including a missing current user, makes this return 0.
        try {
            JWUserBean userBean = UserCache.getCurrentUser();
            return userBean.getAllCoin();
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }


    public void loadSmallView() {
        // Existing children are removed first, so repeated loads do not stack layouts.
        removeAllViews();
        if (videoType == 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_float_window_audio, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.view_float_window_video_2, this);
        }
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_time = (TextView) findViewById(R.id.tv_time);
        if (CallChecker.getInstance() != null) {
            // 58 by 58 design units, converted to pixels by getWidth and getHeight.
            setFloatWindowWH(58, 58);
        }
    }

    public void loadBigView() {
        removeAllViews();
        // The layout is inflated and sfv_big is looked up before the service check, so the view
        // exists even when the window is then destroyed.
        LayoutInflater.from(getContext()).inflate(R.layout.view_float_window_video, this);
        sfv_big = (AVChatSurfaceViewRenderer) findViewById(R.id.sfv_big);
        LogUtils.logger.info("JWVideoFloatView", "isVideoOpen:" + isVideoOpen);

        if(JWVideoService.getInstance() == null){
            destroyFloatWindow();
            return;
        }

        // Render slot choice: isRender or closed remote video puts sfv_big second; open remote
        // video without isRender puts it first.
        if (isRender) {
            JWVideoService.getInstance().setRenderViews(null, sfv_big);
        } else {
            if (isVideoOpen) {
                JWVideoService.getInstance().setRenderViews(sfv_big, null);
            } else {
                JWVideoService.getInstance().setRenderViews(null, sfv_big);
            }
        }
        if (CallChecker.getInstance() != null) {
            setFloatWindowWH(90, 160);
        }
    }

    /**
     * This requires a non-null instance; both callers check it before calling.
     */
    public void setFloatWindowWH(int w, int h) {
        CallChecker.getInstance().setWidth(getWidth(w));
        CallChecker.getInstance().setHeight(getHeight(h));
        CallChecker.getInstance().applySize(2);
    }

    public int getWidth(int w) {
        try {
            // Example: with design_width 720 on a 1080-pixel-wide screen, scale = 1.5, so w = 90
            // gives 135. Missing metadata or a zero design width falls back to 300.
            ApplicationInfo appInfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            int bdesign_width = appInfo.metaData.getInt("design_width");
            if (bdesign_width != 0) {
                float scale = DensityUtils.getScreenWidth(getContext()) * 1.0f / bdesign_width;
                return (int) (w * scale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 300;
    }

    public int getHeight(int h) {
        try {
            // Example: with design_height 1280 on a 1920-pixel-high screen, scale = 1.5, so h =
            // 160 gives 240. The cast truncates, and the same fallback of 300 applies.
            ApplicationInfo appInfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            int bdesign_height = appInfo.metaData.getInt("design_height");
            if (bdesign_height != 0) {
                float scale = DensityUtils.getScreenHeight(getContext()) * 1.0f / bdesign_height;
                return (int) (h * scale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 300;
    }

    public String getTime(int time) {
        // Example: 125 seconds gives m = 2 and s = 5, so "02:05". Minutes are not capped, so 6000
        // gives "100:00".
        int m = time / 60;
        int s = time - m * 60;
        StringBuilder builder = new StringBuilder();
        builder.append(m < 10 ? "0" + m : m);
        builder.append(":");
        builder.append(s < 10 ? "0" + s : s);
        return builder.toString();
    }

    public void disposeMessage(Message msg) {
        // Only the HangUp and CANCEL states close the call; a message in any other state is
        // ignored.
        if (msg.getAttachment().getAttachstate() == ChatMessageType.AttachState.HangUp.value()) {
            LogUtils.logger.debug("JWVideoFloatView", "对方挂断");
            LogUtils.logger.warn("JWVideoFloatView", "对方挂断自己关闭 -hangup");
            onCloseVideoChatClick();
        } else if (msg.getAttachment().getAttachstate() == ChatMessageType.AttachState.CANCEL.value()) {
            LogUtils.logger.debug("JWVideoFloatView", "对方取消");
            LogUtils.logger.warn("JWVideoFloatView", "对方取消自己关闭 -hangup");
            onCloseVideoChatClick();
        }
    }

    public void onCloseVideoChatClick() {
        // The window is destroyed here only when no service exists. Otherwise endCall is asked to
        // end the call, and the onHangUp callback above is the listener path that dismisses the
        // window.
        if(JWVideoService.getInstance() != null){
            JWVideoService.getInstance().endCall();
        }else{
            destroyFloatWindow();
        }
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returns auto-layout params, so children inflated into this view carry the attributes
        // that mHelper adjusts.
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are adjusted before super.onMeasure so the measurement uses the adjusted
        // params. This is skipped in the layout editor.
        if (!isInEditMode()) {
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void destroyFloatWindow() {
        // The window is dismissed only when an instance exists, but release is called in every
        // case.
        if (CallChecker.getInstance() != null) {
            CallChecker.getInstance().dismiss();
        }
        CallChecker.release();
    }

    @Override
    public void onPeerRequestLink() {
        // While the call is in the floating window, every link request from the peer is refused.
        if(toysController != null){
            toysController.refuseLink();
        }
    }

    /**
     * 监听设备速度
     * @param speed
     */
    @Override
    public void onMotionSpeed(float speed) {

    }

    @Override
    public void onPeerAccept() {

    }

    @Override
    public void onPeerCancel() {

    }

    @Override
    public void onPeerDeviceRecved(int deviceType) {

    }

    @Override
    public void onPeerRefused() {

    }

    @Override
    public void onPeerStop() {

    }

}
