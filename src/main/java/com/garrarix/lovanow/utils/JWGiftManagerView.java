/*
 * A panel that overlays a gift picker and lets the user send gifts to the friend held in
 * friendBean. A tap on a gift flows through onItemGiftListener, which checks account status, block
 * state, tap timing, running animations and balance. It then freezes the coins and hands off to
 * startGiftAnimation. If a local JSON animation exists, the gift is sent at once and played in one
 * of two GiftView players. Otherwise the send goes through sendDelayGiftToService, which merges
 * repeated taps of the same gift into one request. A java.util.Timer flushes that merged request;
 * the timer shares the lastGift* counters with the tap handler under this view's monitor.
 */
package com.garrarix.lovanow.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrarix.lovanow.R;
import com.bumptech.glide.Glide;
import com.zaldenor.log.Config;
import com.zaldenor.mobile.bazie.BazierAnimationView;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.dialog.AccountDialogs;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.gift.GiftView;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.view.home.wallet.coin.recharge.JWCoinRechargeActivity;
import com.telrodor.sensenow.view.video.widget.GiftItemListener;
import com.telrodor.sensenow.view.video.widget.JWGiftView;
import com.zhy.autolayout.utils.AutoLayoutHelper;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class JWGiftManagerView extends RelativeLayout implements GiftItemListener {

    private String TAG = "JWGiftManagerView";

    JWGiftView gift_view;
    GiftView gift_view_animation;
    GiftView gift_view_animation_2;
    RelativeLayout rl_gift;
    RelativeLayout rl_root_view;
    View view_center;
    BazierAnimationView bazier_anim;

    /**
     * Recipient of every gift send; set by the setVisibility overloads and dereferenced without a
     * null check, so one of them must run before any gift tap.
     */
    JWUserBean friendBean;

    // 动画路径 + 时间
    String startGiftPath;
    long startGiftTime;

    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);
    /**
     * 3 is the default list type; any other value forces the gift list to reload each time the
     * panel is shown.
     */
    int giftType = 3;

    /**
     * Pending flush for merged gifts; null when nothing is queued.
     */
    Timer giftTimer;
    /**
     * Total coins for the merged batch, not the price of one gift: lastGiftNum times the unit
     * coin, recomputed on each tap.
     */
    int lastGiftCoin;
    public int lastGiftNum;
    public long lastGiftId;

    GiftManagerListener listener;

    public interface GiftManagerListener{
        void onGiftStarted();
    }

    public void setGiftManagerListener(GiftManagerListener listener){
        this.listener = listener;
    }

    public JWGiftManagerView(Context context) {
        this(context, null);
    }

    public JWGiftManagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JWGiftManagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_gift_manager, this);
        initView();
    }

    public void initView() {
        rl_gift = (RelativeLayout) findViewById(R.id.rl_gift);
        gift_view = (JWGiftView) findViewById(R.id.gift_view);
        gift_view_animation = (GiftView) findViewById(R.id.gift_view_animation);
        gift_view_animation_2 = (GiftView) findViewById(R.id.gift_view_animation_2);
        rl_root_view = (RelativeLayout) findViewById(R.id.rl_root_view);
        view_center = (View) findViewById(R.id.view_center);
        bazier_anim = (BazierAnimationView) findViewById(R.id.bazier_anim);
        // Consuming touches on the gift panel stops them from reaching rl_root_view, whose
        // listener would hide the panel.
        rl_gift.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // A touch anywhere outside the panel hides the root and resets the gift list view; this is
        // the only hide path, because the overridden setVisibility always shows.
        rl_root_view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rl_root_view.setVisibility(INVISIBLE);
                gift_view.setNormalView();
                return true;
            }
        });
        updateGiftView();
        gift_view.setGiftItemListener(this);
    }

    /**
     * 加载礼物列表
     */
    public void updateGiftView() {
        JWUserBean userBean = new JWUserBean();
        // The bean's gender is 2 when the current user's is 1 and 1 otherwise; the gift list is
        // fetched for that bean, not for the current user.
        userBean.setGender(UserCache.getCurrentUser().getGender() == 1 ? 2 : 1);
        gift_view.setGiftList(GiftUtils.getInstance().getGiftList(userBean), giftType);
    }

    /**
     * 更新用户金币数
     */
    public void updateCoin() {
        gift_view.setGiftCoin(GiftUtils.getInstance().getSpendableCoin());
    }

    public void setVisibility(int visibility, JWUserBean bean) {
        setVisibility(visibility, bean, 3);
    }

    public void setVisibility(int visibility, JWUserBean friendBean, int giftType) {
        this.friendBean = friendBean;
        this.giftType = giftType;
        setVisibility(visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        if (gift_view.isNeedUpdateGiftView() || giftType != 3) {
            updateGiftView();
        }
        updateCoin();
        rl_root_view.setVisibility(VISIBLE);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AutoLayout rescales children's sizes before the normal measure pass; it is skipped in
        // the layout editor.
        if (!isInEditMode()) {
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 点击事件
     */
    @Override
    public synchronized void onItemGiftListener(View view, JWGiftBean bean) {

        // Checks run in order, and any failure stops the send before coins are touched: message
        // permission, then block state, then photo or text violations, then tap timing, then
        // animation and balance.
        if (!UserStatusHelper.canSendMessage()){
            ToastUtils.showDialogIfActivity(getContext(),getResources().getString(R.string.profile_not_approved), true, false);
            return;
        }

        if (MatchUtils.getBlackType(friendBean.getId()) == 0) {
            if (isPhotoOrTextIllegalPop()) {
                //图片或文字不合规，弹出提示
                showPhotoOrTextIllegalPop();
                return;
            }
            String path = bean.getAnimationName();
            // 判断是否和上次点击是否重复
            if (System.currentTimeMillis() - startGiftTime < 200
                    && !startGiftPath.equals(path)) {
                //分组1和11除外
                if (bean.getGroupId() != 1 && bean.getGroupId() != 11) {
                    return;
                }
            }
            // The time and path are recorded before the later checks, so even a tap that is then
            // rejected resets the 200 ms window.
            startGiftTime = System.currentTimeMillis();
            startGiftPath = path;

            // 路径中含有"."时才处理
            if (path.lastIndexOf(".") != -1) {
                // 首先判断动画是否在播放中，播放中不让执行下一个动画
                if (isAnimationRun()) {
                    return;
                }

                if (UserCache.getCurrentUser() == null) {
                    return;
                }
                // 判断本地余额是否大于等于礼物所需
                if (GiftUtils.getInstance().getSpendableCoin() >= bean.getCoin()) {
                    // 记录用户剩余金币
                    LogUtils.logger.debug(TAG, "用户剩余的金币:" + GiftUtils.getInstance().getSpendableCoin() + "---礼物需要的金币:" + bean.getCoin());
                    // Coins are frozen locally before the animation starts, so a fast second tap
                    // sees the reduced balance. For example, a balance of 30 with a gift costing
                    // 20 leaves 10, and a second tap on the same gift goes to the recharge popup.
                    freezeGiftCoin(bean.getCoin());
                    // 启动礼物飞的动画
                    startGiftAnimation(view, path, bean);
                    if (listener != null){
                        listener.onGiftStarted();
                    }
                } else {
                    // The failed attempt is logged with quantity 1 and the coin cost before the
                    // recharge prompt appears.
                    InformationCollector.getInstance(JWApplication.getAppContext()).recordGiveItem(friendBean.getId(), bean.getItemId(), 1, bean.getCoin(), Config.GiftItemRes.FAIL_NO_COIN.value(), Config.Flag.SUCCESS.value());
                    showRechargePopupWindow();
                }
            }
        } else {
            ToastUtils.showDialogIfActivity(getContext(), MatchUtils.getBlockedReason(friendBean,getContext()), true, false);
        }

    }

    /**
     * 检测用户的图片或文字是否不合规
     */
    public boolean isPhotoOrTextIllegalPop() {
        // The cast requires this view to live in an Activity context, or a ClassCastException is
        // thrown.
        return AccountStatusUtils.isStatusThree((Activity) getContext()) || AccountStatusUtils.isStatusFive((Activity) getContext());
    }

    /**
     * 根据不合规类型弹出对应的提示框
     */
    public void showPhotoOrTextIllegalPop() {
        // The photo violation takes priority when both statuses hold; only one dialog is shown.
        if (AccountStatusUtils.isStatusThree((Activity) getContext())) {
            AccountDialogs.showInformationViolatorPhotoDialog((Activity) getContext(), false);
        } else if (AccountStatusUtils.isStatusFive((Activity) getContext())) {
            AccountDialogs.showInformationViolatorTextDialog((Activity) getContext(), false);
        }
    }

    /**
     * 判断动画是否在播放中
     */
    public boolean isAnimationRun() {
        // Playing state is inferred from visibility, which the animation listener sets to VISIBLE
        // in onStart and to GONE in onEnd or onCancel.
        if (gift_view_animation.getVisibility() == VISIBLE
                || gift_view_animation_2.getVisibility() == VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * 冻结礼物所需的金币，并刷新显示的金币数
     */

    public void freezeGiftCoin(int cost) {
        GiftUtils.getInstance().freezeCoin(cost);
        updateCoin();
    }

    /**
     * 充值界面
     */

    @Override
    public void rechargeClick() {
        JWCoinRechargeActivity.start(getContext(),Config.RefurlSource.GIFT.value());
    }

    /**
     * 充值弹窗
     */
    public void showRechargePopupWindow() {
        // 4 selects the popup type inside PopupWindowUtils; continuing opens recharge through
        // launch, unlike rechargeClick, which uses start.
        PopupWindowUtils.showWithListener(4, getContext(), new PopupCallback() {

            @Override
            public void onContinueClick(Object... objects) {
                PopupWindowUtils.dismiss();
                JWCoinRechargeActivity.launch(getContext(), Config.RefurlSource.GIFT.value(), false);
            }

            @Override
            public void onCancelClick(Object... objects) {
                PopupWindowUtils.dismiss();
            }
        });

    }

    /**
     * 启动礼物飞的动画
     */

    public synchronized void startGiftAnimation(View view, String path, final JWGiftBean gift) {
        LogUtils.logger.verbose(TAG, "startGiftAnimation:__--groupID:" + gift.getGroupId());

        // The substring keeps the leading slash. For example, path "/g/heart.anim" gives
        // animatonName "/heart.anim" and a file path of "/g/heart.anim//heart.anim.json".
        String animatonName = path.substring(path.lastIndexOf("/"));
        String name = "/" + animatonName + ".json";

        File file = new File(path + name);
        if (file.exists() && file.length() > 0) {
            // 执行送礼物逻辑
            sendGift(gift);
            if (getGiftAnimationView(gift.getGroupId()) == null) {
                return;
            }
            getGiftAnimationView(gift.getGroupId()).setGiftPath(path + name);
            // Each callback looks up the player again by group and swallows any exception, so a
            // failed visibility change never reaches the animation engine.
            getGiftAnimationView(gift.getGroupId()).start(new GiftView.GiftAnimationListener() {
                @Override
                public void onStart() {
                    try {
                        if (getGiftAnimationView(gift.getGroupId()) != null) {
                            getGiftAnimationView(gift.getGroupId()).setVisibility(VISIBLE);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onEnd() {
                    try {
                        if (getGiftAnimationView(gift.getGroupId()) != null) {
                            getGiftAnimationView(gift.getGroupId()).setVisibility(GONE);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onCancel() {
                    try {
                        if (getGiftAnimationView(gift.getGroupId()) != null) {
                            getGiftAnimationView(gift.getGroupId()).setVisibility(GONE);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onRepeat() {
                    try {
                        if (getGiftAnimationView(gift.getGroupId()) != null) {
                            getGiftAnimationView(gift.getGroupId()).setVisibility(VISIBLE);
                        }
                    } catch (Exception e) {

                    }
                }
            }, 0);
        } else {
            //延迟送礼

            if (gift != null) {
                // With no local animation file, the send is deferred and merged. A bezier "fly" of
                // the gift image, loaded from path by Glide, runs from the tapped view to
                // view_center instead.
                sendDelayGiftToService(gift);
            }

            View childView = inflate(getContext(), R.layout.view_gift_item, null);
            ImageView iv = (ImageView) childView.findViewById(R.id.iv_img);
            Glide.with(getContext()).load(path).into(iv);
            bazier_anim.bringToFront();
            bazier_anim.startCartAnim(view, view_center, childView);
        }

    }

    public void sendGift(JWGiftBean gift) {
        // An immediate, unmerged send of quantity 1, used only when a local animation file exists.
        GiftUtils.getInstance().sendGiftAsync(friendBean.getId(), gift.getItemId(), (long)gift.getCoin(),1);
    }

    /**
     * 合并连续送出的同一礼物，延迟发送到服务器
     */
    public void sendDelayGiftToService(JWGiftBean gift) {

        // A lastGiftId of 0 means no batch is pending. Trace with item 7 costing 10: the first tap
        // sets num 1 and coin 10. A second tap within 300 ms sets num 2 and coin 20 and restarts
        // the timer. If item 9 costing 5 then arrives, the batch (7, 20, 2) is flushed at once,
        // and a new batch with num 1 and coin 5 starts.
        if (gift.getItemId() == lastGiftId || lastGiftId == 0) {
            lastGiftNum++;
            startGiftTimer();
        } else {
            // The flush happens only while a timer is pending; otherwise the old batch was already
            // sent and cleared by the timer.
            if (giftTimer != null) {
                stopGiftTimer();
                GiftUtils.getInstance().sendGiftAsync(friendBean.getId(), lastGiftId, (long) lastGiftCoin, lastGiftNum);
            }
            lastGiftNum = 1;
            startGiftTimer();
        }

        lastGiftId = gift.getItemId();
        lastGiftCoin = gift.getCoin() * lastGiftNum;
    }

    /**
     * 开启定时器
     */
    public void startGiftTimer() {
        // Restarting cancels the old timer, so the 300 ms window runs from the latest tap; steady
        // tapping keeps delaying the send.
        if (giftTimer != null) {
            stopGiftTimer();
        }
        LogUtils.logger.info(TAG, "开启定时器");
        final Timer timer = new Timer();
        giftTimer = timer;
        giftTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer thread and locks the same monitor as the synchronized
                // tap and animation methods, so counters cannot change mid-flush. Resetting
                // lastGiftId to 0 makes the next tap start a new batch.
                synchronized (JWGiftManagerView.this) {
                    if (lastGiftNum != 0 && lastGiftId != 0) {
                        GiftUtils.getInstance().sendGiftAsync(friendBean.getId(), lastGiftId, (long) lastGiftCoin, lastGiftNum);
                    }
                    lastGiftNum = 0;
                    lastGiftId = 0;
                }
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleanup is posted to the main thread and stops the timer only if no
                        // newer timer has replaced it meanwhile; otherwise it would cancel the
                        // newer pending flush.
                        if (giftTimer == timer) {
                            stopGiftTimer();
                        }
                    }
                });
            }
        }, 300);
    }

    public void stopGiftTimer() {
        LogUtils.logger.debug(TAG, "停止定时器");
        if (giftTimer != null) {
            // Cancelling also ends the Timer's background thread. The field is cleared even when
            // it was already null.
            giftTimer.cancel();
        }
        giftTimer = null;
    }

    /**
     * 获取送礼物动画播放View
     */
    public GiftView getGiftAnimationView(int groupId) {
        // Groups 3 and 13 play in the first player; every other group, including unknown ones,
        // uses the second. isAnimationRun checks both, so only one gift animation can run at a
        // time.
        if (groupId == 3 || groupId == 13) {
            return gift_view_animation;
        } else {
            return gift_view_animation_2;
        }
    }


}
