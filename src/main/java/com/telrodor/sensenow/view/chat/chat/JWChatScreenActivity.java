/*
 * Runs a one-to-one chat screen for a friend passed in the launching intent. It binds the layout
 * views, loads stored messages through the ChatInputPresenter and keeps the RecyclerView at its
 * newest row as messages arrive and the soft keyboard opens or closes. Actions from the ChatInput
 * (text, voice recording, album, calls, gifts) pass checks on account status, block state, VIP and
 * coin balance before reaching the presenter or ImMessageService. Incoming data arrives through
 * the Observer update callback and broadcasts, which add or update adapter rows, play gift
 * animations and resync the shown coin balance. That balance is the cached available coin plus
 * pendingCoinCost, a local delta that a userUpdate broadcast resets to zero.
 */
package com.telrodor.sensenow.view.chat.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.utils.keyboard.SoftKeyboardStateWatcher;
import com.garrarix.lovanow.view.vip.XYVipActivity;
import com.bumptech.glide.Glide;
import com.zaldenor.call.CallChecker;
import com.zaldenor.chat.listener.ChatViewListener;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.chat.ui.ChatInput;
import com.zaldenor.log.Config;
import com.zaldenor.mobile.bazie.BazierAnimationView;
import com.zaldenor.sqlite.bean.FileAttachment;
import com.zaldenor.sqlite.bean.MatchInfo;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.bean.VideoChat;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWConfigBean;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.bean.JWMItemBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWUserConfigBean;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.CommonUtils;
import com.telrodor.sensenow.common.utils.DensityUtils;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.dialog.AccountDialogs;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.gift.GiftView;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.service.helper.MessageHelper;
import com.telrodor.sensenow.view.chat.adapter.JWChatScreenAdapter;
import com.telrodor.sensenow.view.chat.adapter.JWMyLayoutManger;
import com.telrodor.sensenow.view.follow.match.JWMatchListActivity;
import com.telrodor.sensenow.view.home.wallet.coin.recharge.JWCoinRechargeActivity;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;
import com.telrodor.sensenow.view.video.widget.GiftItemListener;
import com.telrodor.sensenow.view.video.widget.JWGiftView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Serves as the ChatInput's ChatViewListener, the adapter's listener, the presenter's ChatListView
 * and the gift panel's item listener, so every callback of this screen lands on this one object
 * and works on the same fields.
 */
public class JWChatScreenActivity extends BaseActivity implements ChatViewListener, JWChatScreenAdapter.ChatAdapterListener, ChatListView, GiftItemListener {

    /**
     * stackFromEnd on this manager is switched by scrollToBottom, onKeyboardStateChanged and
     * onMessageRemoved: short content sits at the top and overflowing content is anchored to the
     * bottom.
     */
    JWMyLayoutManger layoutManager;

    RecyclerView messageListView;
    TextView titleView;

    /**
     * Chat partner. It comes from the intent, is replaced by a bean returned from the profile
     * screen, and is rebuilt on the background thread in loadUserDetails.
     */
    JWUserBean friendUser;

    ChatInput chatInput;

    BazierAnimationView bazierAnimView;
    View centerView;
    View centerBottomView;

    /**
     * Two animation surfaces for gifts that have a JSON animation. getGiftViewFor picks the top
     * one for group ids 3 and 13 and the bottom one for any other group id.
     */
    GiftView topGiftView;
    GiftView bottomGiftView;

    /**
     * Gift panel created in initGiftView. Its coin value is the shown balance, and every coin
     * check in this class reads it through getGiftCoin.
     */
    JWGiftView giftView;
    /**
     * Absolute keyboard height seen on the last global layout. The layout listener scrolls only
     * when a new measurement differs from it.
     */
    private int lastKeyboardHeight;
    /*滑动到底部的标志*/
    private boolean needScrollToBottom;
    /**
     * List height stored on the first global layout, while it is still 0. onKeyboardStateChanged
     * compares the scroll range with it when the keyboard closes.
     */
    int heightWithoutKeyboard;
    RelativeLayout rootLayout;
    JWChatScreenAdapter messageAdapter;
    /*下拉刷新*/
    SmartRefreshLayout refreshLayout;

    TextView fileLoadingText;
    /**
     * Range and extent recorded by the last scrollToBottom or onMessageRemoved. A range larger
     * than the extent means the content is taller than the visible list.
     */
    private int lastScrollRange;
    private int lastScrollExtent;
    /*等待三秒就隐藏文件加载*/
    Timer hideLoadingTimer;

    /**
     * When false, the next onResume skips fetchMessages. markPendingMessagesFailed and both
     * handled activity results clear it, and onResume always sets it back to true, so each clear
     * skips exactly one reload.
     */
    boolean reloadOnResume = true;
    /**
     * Set through setPendingHideOnPause. When it is true, onPause registers the observers again
     * once and then clears the flag.
     */
    boolean pendingHideOnPause = false;

    /**
     * Time and path of the last accepted gift tap. A tap on a different path within 200 ms of it
     * is dropped, both here and in playGiftFromPath.
     */
    long lastGiftClickTime;
    LinearLayout tipLayout;
    String lastGiftPath;

    private boolean friendInfoLoaded = false;


    @Override
    protected Object createPresenter() {
        // Delegates to newPresenter, so a subclass can override that method to supply another
        // presenter. Every getPresenter call in this class casts the result to ChatInputPresenter.
        return newPresenter();
    }

    /**
     * Stores the friend under the "friend" extra, the same key loadFriendFromIntent reads.
     */
    public static void start(Context context, JWUserBean friend) {
        Intent intent = new Intent(context, JWChatScreenActivity.class);
        intent.putExtra("friend", friend);
        context.startActivity(intent);
    }

    /**
     * Returns false when the extra is missing or is not a JWUserBean. initViews then finishes the
     * activity before any view is bound.
     */
    public boolean loadFriendFromIntent() {
        Serializable serializable = getIntent().getSerializableExtra("friend");
        if (serializable instanceof JWUserBean) {
            friendUser = (JWUserBean) serializable;
            return true;
        }
        return false;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // After the base setup, the presenter receives the saved state, and this activity is
        // registered as an observer of match info. update handles those events by refreshing the
        // header when they concern the current friend, and onDestroy removes the observer.
        super.onCreate(savedInstanceState);
        ((ChatInputPresenter) getPresenter()).onCreate(savedInstanceState);
        /*添加监听*/
        ManagerProvider.getMatchInfoManager(this).addObserver(this);
        /*监听键盘隐藏*/
        new SoftKeyboardStateWatcher(findViewById(R.id.rl_root)).addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {
                LogUtils.logger.info(logTag, "onSoftKeyboardOpened");
            }

            // Only the close event is forwarded to the ChatInput. The open event is just logged,
            // because keyboard opening is already handled by the global layout listener's scroll.
            @Override
            public void onSoftKeyboardClosed() {
                LogUtils.logger.info(logTag, "onSoftKeyboardClosed");
                chatInput.onSoftKeyboardClosed();
            }
        });
    }


    @Override
    protected void initViews() {
        /*加载用户数据*/
        if (!loadFriendFromIntent()) {
            // Without a friend the screen has no partner, so it finishes and returns before any
            // view lookup. The next three calls must keep their order, because setListeners and
            // initMessageList read the fields that bindViews fills.
            finish();
            return;
        }
        bindViews();
        setListeners();
        initMessageList();
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logger.info(logTag, "onResume----");
        // The coin display is refreshed on every resume. The message list is reloaded unless
        // something cleared reloadOnResume just before this resume.
        refreshCoinDisplay();
        if (reloadOnResume) {
            fetchMessages();
        }
        // Resetting here means a clear only affects the resume right after it.
        reloadOnResume = true;
        // The presenter's refreshOnResume flag follows the same one-shot pattern for the
        // current-user info request.
        if (((ChatInputPresenter) getPresenter()).refreshOnResume) {
            ((ChatInputPresenter) getPresenter()).requestMeInfo();
        }
        ((ChatInputPresenter) getPresenter()).refreshOnResume = true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The adapter is reset on every pause, whether or not the observers are registered again
        // below.
        messageAdapter.reset();
        if (pendingHideOnPause) {
            /*再次将监听加入*/
            registerObservers();
        }
        pendingHideOnPause = false;
    }


    @Override
    public void setPendingHideOnPause(boolean pending) {
        pendingHideOnPause = pending;
    }


    /**
     * Shows the loading text and arms a single 3-second hide. Further calls while that hide is
     * pending neither extend nor restart it.
     */
    @Override
    public void onFileRedownload() {
        fileLoadingText.setVisibility(View.VISIBLE);
        scheduleHideLoading();
    }

    public void scheduleHideLoading() {
        // Only one hide timer exists at a time. A second call before it fires returns without
        // rescheduling.
        if (hideLoadingTimer != null) {
            return;
        }
        hideLoadingTimer = new Timer();
        hideLoadingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread must not touch views, so the hide is posted to the UI thread.
                // cancelHideLoading then nulls the field so the next redownload can arm a new
                // timer.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        /*3秒后隐藏*/
                        fileLoadingText.setVisibility(View.GONE);
                        cancelHideLoading();
                    }
                });
            }
        }, 3000);
    }


    /**
     * Works with or without a pending timer and always leaves the field null. onDestroy calls it
     * so a pending hide is cancelled when the screen goes away.
     */
    public void cancelHideLoading() {
        if (hideLoadingTimer != null) {
            hideLoadingTimer.cancel();
        }
        hideLoadingTimer = null;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ((ChatInputPresenter) getPresenter()).onSaveInstanceState(outState);
        // Presenter state is written into the bundle first, then the superclass saves its own
        // state.
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees every result first. The two request codes below then add
        // screen-specific handling.
        super.onActivityResult(requestCode, resultCode, data);
        ((ChatInputPresenter) getPresenter()).onActivityResult(requestCode, resultCode, data);
        // For this code the latest messages are loaded directly and the onResume reload is
        // skipped. A returned userInfo bean replaces the friend and redraws the title and tips.
        if (requestCode == 4179) {//用户详情返回
            LogUtils.logger.warn(logTag, "onActivityResult 不要重新加载数据");
            ((ChatInputPresenter) getPresenter()).loadLatestMessages();
            reloadOnResume = false;
            if (data != null) {
                JWUserBean friend = (JWUserBean) data.getSerializableExtra("userInfo");
                if (friend != null) {
                    friendUser = friend;
                    refreshFriendInfo();
                }
            }
        } else if (requestCode == 21331) {
            // For this code only stored unread messages with ids above the adapter's last id are
            // appended, so rows already shown are not duplicated. For example, with last id 40 and
            // unread ids 39, 41 and 42, only 41 and 42 are added.
            reloadOnResume = false;
            List<Message> unreadMessages = ManagerProvider.getMessageManager(JWApplication.getAppContext())
                    .getUnreadMessages(friendUser.getId(), UserCache.getCurrentUserId());
            if (unreadMessages == null) return;
            LogUtils.logger.info(logTag, "未读信息的数量:" + (unreadMessages == null ? "0" : unreadMessages.size()));
            List<Message> messages = new ArrayList<>();
            // Each unread message is marked read unless it is audio, whether or not it was
            // appended. Audio messages keep their unread state.
            for (Message message : unreadMessages) {
                if (message.getId() > messageAdapter.getLastMessageId()) {
                    // 添加到消息列表中
                    messageAdapter.addMessage(message);
                    messages.add(message);
                }
                //直接设置已读
                if (message.getMsgtype() != ChatMessageType.MessageType.AUDIO.value()) {
                    ManagerProvider.getMessageManager(JWApplication.getAppContext()).markAsRead(message);
                }
            }
            // The list scrolls only when at least one message was appended.
            if (messages.size() > 0) {
                // 滚动到底部
                scrollToBottom(true);
            }
        }
    }


    @Override
    protected void onDestroy() {
        ((ChatInputPresenter) getPresenter()).releaseRecorder();
        // The recorder, the match-info observer and the hide timer are released before
        // super.onDestroy. The other observers are unregistered afterwards, and the cached user is
        // refreshed last.
        ManagerProvider.getMatchInfoManager(this).deleteObserver(this);
        cancelHideLoading();
        super.onDestroy();
        unregisterObservers();
        UserCache.refreshUser();
    }

    /**
     * Looks up every view this class uses. It must run before setListeners, initMessageList and
     * refreshFriendInfo, which dereference these fields.
     */
    public void bindViews() {
        rootLayout = this.findViewById(R.id.rl_root);
        titleView = this.findViewById(R.id.tv_title_userName);
        topGiftView = this.findViewById(R.id.gift_view);
        bottomGiftView = this.findViewById(R.id.gift_view_2);
        chatInput = this.findViewById(R.id.chatInput);
        refreshLayout = findViewById(R.id.refreshLayout);
        bazierAnimView = this.findViewById(R.id.bazier_anim);
        centerView = this.findViewById(R.id.view_center);
        centerBottomView = this.findViewById(R.id.view_center_bottom);
        messageListView = findViewById(R.id.messageListView);
        fileLoadingText = findViewById(R.id.tv_file_loading);
        tipLayout = findViewById(R.id.ll_tip);
        unverifiedTipLayout = findViewById(R.id.ll_tip_1);
        tipText = findViewById(R.id.tv_tip);
        tipCoinText = findViewById(R.id.tv_tip_coin);
        tipContainer = findViewById(R.id.rl_tip);
        personalImage = findViewById(R.id.iv_personal);

    }

    /**
     * Local coin delta added to the cached available coin for display. A paid text or a gift makes
     * it more negative, and a userUpdate broadcast resets it to 0. For example, a balance of 100
     * after a 10-coin text and a 30-coin gift shows 60 until that broadcast arrives.
     */
    public int pendingCoinCost = 0;
    LinearLayout unverifiedTipLayout;
    TextView tipText;
    TextView tipCoinText;
    RelativeLayout tipContainer;

    public void setListeners() {
        chatInput.setChatViewListener(this);
        // Pulling down asks the presenter for older messages, and onMoreMessages ends that
        // refresh. Load-more is finished at once, so the bottom edge never pages.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                LogUtils.logger.debug(logTag, "onLoadMore");
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                LogUtils.logger.debug(logTag, "onRefresh");
                ((ChatInputPresenter) getPresenter()).loadMoreMessages();
            }
        });
        personalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JWUserInfoActivity.start(JWChatScreenActivity.this, 4, friendUser);
            }
        });
        unverifiedTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the tip is visible, so a running slide sequence is not
                // restarted.
                if (tipLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                showTipAnimation();
            }
        });
    }

    /**
     * Rebuilds the header from friendUser and its stored MatchInfo: the title, the coin tip text
     * and colour, the unverified banner, and which view the message list is placed below.
     */
    public void refreshFriendInfo() {
        titleView.setText(friendUser.getNickname());
        MatchInfo info = ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).getMatchInfo(friendUser.getId());

        // The friend tip shows when the type-1 coin price for this friend is 0 and the match
        // follow type is 3. Otherwise the coin-cost text shows, and it is blanked for a current
        // user whose gender value is 2.
        if (MessageHelper.getCoinByType(friendUser.getId(), 1) == 0 &&
                info != null && info.getFollowType() == 3) {
            tipCoinText.setText(getResources().getString(R.string.friend_tip));
            tipCoinText.setTextColor(getResources().getColor(R.color.white));
            tipContainer.setBackgroundResource(R.color.transparent);
        } else {
            tipContainer.setBackgroundResource(R.color.transparent);
            tipCoinText.setText(getResources().getString(R.string.chat_send_need_coid));
            tipCoinText.setTextColor(getResources().getColor(R.color.text_gray_999999));
            if (UserCache.getCurrentUser().getGender() == 2) {
                tipCoinText.setText("");
            }
        }
        /*没有认证的用户展示提示*/
        if (friendUser.getIsVerified() != 1) {
            // Any isVerified value other than 1 shows the banner and plays the tip slide one
            // second later.
            unverifiedTipLayout.setVisibility(View.VISIBLE);
            scheduleShowTip();
        } else {
            unverifiedTipLayout.setVisibility(View.GONE);
        }
        // Both branches hide the tip container and differ only in the list's anchor. The list goes
        // below the top bar when the banner is gone, the gender value is 2 and the tip text is
        // blank; otherwise it goes below the tip container. The old BELOW rule is removed first so
        // only one such rule remains.
        if (unverifiedTipLayout.getVisibility() == View.GONE && UserCache.getCurrentUser().getGender() == 2
        && TextUtils.isEmpty(tipCoinText.getText().toString().trim())) {
            tipContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.BELOW, R.id.rl_top);
            refreshLayout.setLayoutParams(params);
        } else {
            tipContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.BELOW, R.id.rl_tip);
            refreshLayout.setLayoutParams(params);
        }
    }
    ImageView personalImage;

    /**
     * The delay runs on a Timer thread, and the animation is posted to the UI thread because views
     * may only be changed there.
     */
    public void scheduleShowTip() {//1秒钟之后显示动画
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTipAnimation();
                    }
                });
            }
        }, 1000);
    }

    /**
     * Makes the tip visible and starts phase 1 of the three-step slide that animateTipLayout
     * chains.
     */
    private void showTipAnimation() {
        int screenWidth = DensityUtils.getScreenWidth(this);
        tipLayout.setVisibility(View.VISIBLE);
        // Phase 1 moves from the banner's left edge to where the tip's right edge meets the screen
        // edge. For example, a screen width of 1080 and a tip width of 300 end at an x offset of
        // 780.
        animateTipLayout(tipLayout, unverifiedTipLayout.getLeft(), screenWidth - tipLayout.getWidth(),
                tipLayout.getY(), tipLayout.getY(), 1000, 1);
    }

    /**
     * Runs one translate step, and when it ends, starts the next step according to state. State 1
     * slides out over 1000 ms, 2 holds at the right for 2000 ms, and 3 slides back over 1500 ms;
     * after state 3 the tip turns INVISIBLE. The y offsets are equal at both ends, so only x
     * moves.
     */
    public void animateTipLayout(View view, float startX, float endX, float startY, float endY, long duration, int state) {
        TranslateAnimation translateAnimation = new TranslateAnimation(startX, endX, startY, endY);
        translateAnimation.setDuration(duration);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        // A repeat count of 0 plays each step once, so the reverse mode never takes effect.
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (state == 1) {
                    int screenWidth = DensityUtils.getScreenWidth(JWChatScreenActivity.this);
                    animateTipLayout(tipLayout, screenWidth - tipLayout.getWidth(), screenWidth - tipLayout.getWidth(),
                            tipLayout.getY(), tipLayout.getY(), 2000, 2);
                } else if (state == 2) {
                    int screenWidth = DensityUtils.getScreenWidth(JWChatScreenActivity.this);
                    animateTipLayout(tipLayout, screenWidth - tipLayout.getWidth(), unverifiedTipLayout.getLeft(),
                            tipLayout.getY(), tipLayout.getY(), 1500, 3);
                } else {
                    tipLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(translateAnimation);
    }

    /*初始化消息列表*/
    public void initMessageList() {
        // Stable ids are enabled before the adapter is attached, because RecyclerView refuses that
        // change once the adapter has observers.
        messageAdapter = new JWChatScreenAdapter(this);
        messageAdapter.setHasStableIds(true);
        messageAdapter.setListener(this);
        /*消息布局管理器*/
        layoutManager = new JWMyLayoutManger(this);
        messageListView.setLayoutManager(layoutManager);
        messageListView.requestDisallowInterceptTouchEvent(true);
        messageListView.setAdapter(messageAdapter);
        // The list starts bottom-anchored. scrollToBottom switches this off later when the content
        // turns out shorter than the list.
        setStackFromEnd(true);
        registerLayoutListener();
        titleView.setText(friendUser.getNickname());
        // The gift panel is built here, because refreshCoinDisplay and getGiftCoin read giftView.
        // markPendingMessagesFailed, which runs next, also performs the first message load.
        initGiftView();

        // 再次进入时将等待中的消息标记为发送失败
        markPendingMessagesFailed();

        refreshFriendInfo();
        loadUserDetails();
    }

    /*加载用户的图片头像和信息*/
    public void loadUserDetails() {
        // Runs on a plain background thread. When MatchUtils reports a refresh, the stored User is
        // compared with friendUser: a changed avatar redraws the whole adapter and a changed
        // nickname updates the title, both on the UI thread. friendUser is then rebuilt, and the
        // voice and video coin prices are copied from the first fetched config.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (MatchUtils.refreshUser(friendUser.getId())) {
                    User user = ManagerProvider.getUserManager(JWChatScreenActivity.this).getUser(friendUser.getId());
                    if (!friendUser.getFirstAvatar().equals(user.getFirstAvatar())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    if (!friendUser.getNickname().equals(user.getNickname())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText(user.getNickname());
                            }
                        });
                    }
                    // Replaced only after the comparisons above, which need the old avatar and
                    // nickname.
                    friendUser = new JWUserBean(user);
                }

                // The price lookup runs whether or not the refresh succeeded.
                List<Long> ids = new ArrayList<>();
                ids.add(friendUser.getId());
                ArrayList<JWUserConfigBean> configBeans = MatchUtils.fetchUserConfigs(ids);
                if (configBeans != null && configBeans.size() > 0) {
                    JWUserConfigBean bean = configBeans.get(0);
                    friendUser.setVoiceCoin(bean.getVoiceCoin());
                    friendUser.setVideoCoin(bean.getVideoCoin());
                }
            }
        }).start();
    }

    /*将等待中的消息设置为发送失败*/
    public void markPendingMessagesFailed() {
        // Cleared here because this method performs the message load itself, so the following
        // onResume does not load again.
        reloadOnResume = false;
        List<Message> allMessages = fetchMessages();
        if (allMessages != null && allMessages.size() > 0) {
            List<Message> failedMessages = new ArrayList<>();
            for (Message message : allMessages) {
                // Messages in state 1 are set to state 2 in memory. They are then written in one
                // batch update, which happens only when at least one message changed.
                if (message.getState() == 1) {
                    message.setState(2);
                    LogUtils.logger.debug(logTag, "imSendError - 进入页面有等待中的消息,设置为失败" + message.toString());
                    failedMessages.add(message);
                }
            }
            if (failedMessages.size() > 0) {
                ManagerProvider.getMessageManager(JWApplication.getAppContext()).updateMessages(failedMessages);
            }
        }
    }

    /*加载最新的消息到底部*/
    public List<Message> fetchMessages() {
        // Always jumps to the bottom after loading. Callers in this class check the returned list
        // for null.
        List<Message> allMessages = ((ChatInputPresenter) getPresenter()).loadLatestMessages();
        scrollToBottom(true);
        return allMessages;
    }

    /*初始化礼物*/
    private void initGiftView() {
        // Builds a fresh gift panel on every call, so refreshGiftView replaces the panel held by
        // the ChatInput and applies the coin display again.
        List<JWGiftBean> giftsList = ((ChatInputPresenter) getPresenter()).getGiftList(friendUser);
        giftView = new JWGiftView(this);
        giftView.setGiftList(giftsList);
        giftView.setGiftItemListener(this);
        chatInput.setGiftList(giftView);
        refreshCoinDisplay();
    }


    /*展示金币*/
    @Override
    public void refreshCoinDisplay() {
        // Does nothing when no user is cached. Otherwise it shows the available coin plus
        // pendingCoinCost; for example, 100 + (-30) shows 70.
        if (UserCache.getCurrentUser() == null) return;
        giftView.setGiftCoin(UserCache.getCurrentUser().getAvailableCoin() + pendingCoinCost);
    }

    /**
     * Coin checks compare against this shown value, so local charges that are not yet settled
     * already count.
     */
    public long getGiftCoin() {
        return giftView.getGiftCoin();
    }

    /*记录待扣除的金币*/
    public void addCoinDelta(long coin) {
        // Negative values are charges. The display updates immediately.
        pendingCoinCost += coin;
        refreshCoinDisplay();
    }

    /*注册监听全局布局*/
    private void registerLayoutListener() {
        // 注册布局变化监听
        messageListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        LogUtils.logger.debug(logTag, "onGlobalLayout height=" + messageListView.getHeight());
                        // On the first layout only, the list height is stored and the list
                        // scrolls. Keyboard detection starts with the next layout.
                        if (heightWithoutKeyboard == 0) {
                            heightWithoutKeyboard = messageListView.getHeight();
                            scrollToLatest();
                            return;
                        }
                        // A scroll requested by addGiftMessage is repeated here on the next
                        // layout, once the new row has been measured.
                        if (needScrollToBottom) {
                            scrollToLatest();
                            needScrollToBottom = false;
                        }
                        Rect rect = new Rect();
                        // 获取View可见区域的bottom
                        JWChatScreenActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        // Only a change in the absolute height triggers a scroll. A height below
                        // 50 counts as closed and scrolls smoothly, and a larger one jumps. For
                        // example, screen 2000 with visible bottom 1200 gives 800, an instant
                        // jump; a bottom of 1980 gives 20, a smooth scroll.
                        int screenHeight = DensityUtils.getScreenHeight(JWChatScreenActivity.this);
                        //屏幕高度减去可见区域的高度就是键盘高度
                        int keyboardHeight = screenHeight - rect.bottom;
                        /*如果键盘发生了变化*/
                        if (Math.abs(keyboardHeight) != lastKeyboardHeight) {
                            lastKeyboardHeight = Math.abs(keyboardHeight);
                            /*键盘关闭*/
                            if (lastKeyboardHeight < 50) {
                                scrollToBottom(false);
                            } else {
                                /*软键盘开启*/
                                scrollToBottom(true);
                            }
                        }

                        LogUtils.logger.debug(logTag, "keyboardHeight=" + keyboardHeight + ", screenHeight=" + screenHeight);
                    }
                });
    }

    /*获取好友*/
    @Override
    public JWUserBean getFriendUser() {
        return friendUser;
    }

    /*获取消息列表*/
    @Override
    public RecyclerView getMessageListView() {
        return messageListView;
    }

    /*设置消息列表*/
    @Override
    public void setAdapterMessages(List<Message> messages) {
        LogUtils.logger.info(logTag, "setAdapterMessage 重新加载数据");
        // The null check covers calls that arrive before initMessageList has created the adapter.
        if (messageAdapter != null) {
            messageAdapter.setMessages(messages);
        }
    }

    @Override
    public void onMoreMessages(List<Message> messages) {
        if (messageAdapter != null) {
            // Older messages are put in front of the current ones. The refresh indicator is ended
            // after 50 ms, even for an empty batch.
            if (messages.size() > 0) {
                messageAdapter.prependMessages(messages);
            }
        }
        refreshLayout.finishRefresh(50);
    }

    @Override
    public void setStackFromEnd(boolean fromEnd) {
        layoutManager.setStackFromEnd(fromEnd);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is checked, before normal dispatch. Touching the message list
        // therefore closes the input panel while the touch still reaches the list.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            hideInputIfTouchInList(ev.getRawX(), ev.getRawY());
        }
        return super.dispatchTouchEvent(ev);
    }

    /*点击消息列表区域时隐藏输入框*/
    public void hideInputIfTouchInList(float x, float y) {
        // Compares raw screen coordinates with the list's on-screen rectangle, edges included. For
        // example, a list at (0,200) sized 1080 by 1400 matches y values from 200 to 1600.
        int[] berthRecyclerViewLocation = new int[2];
        messageListView.getLocationOnScreen(berthRecyclerViewLocation);
        int leftX = berthRecyclerViewLocation[0];
        int topY = berthRecyclerViewLocation[1];
        int rightX = leftX + messageListView.getMeasuredWidth();
        int bottomY = topY + messageListView.getMeasuredHeight();
        if (y >= topY && y <= bottomY && x >= leftX && x <= rightX) {
            chatInput.hiddenChatInput();
        }
    }


    /*语音输入时间监听*/
    @Override
    public void onVoiceCountdown(final int recordSeconds) {
        runOnUiThread(new Runnable() {
            // Runs on the UI thread because it changes ChatInput views. Reaching zero stops
            // recording through the presenter, clears the label and resets the voice button.
            @Override
            public void run() {
                // For example, recordSeconds 52 gives 8 seconds left. Only the last 10 seconds are
                // shown, and recording stops at 0.
                int count = 60 - recordSeconds;
                if (count == 0) {
                    ((ChatInputPresenter) getPresenter()).stopRecording();
                    chatInput.setVoiceTime("");
                    chatInput.updateVoiceView(false);
                } else if (count < 11) {
                    chatInput.setVoiceTime("" + count);
                }
            }
        });
    }

    /*去匹配列表界面*/
    protected void onMatchListClick() {
        goToNewActivity(JWMatchListActivity.class);
    }

    protected ChatInputPresenter newPresenter() {
        return new ChatInputPresenter(this);
    }

    /*礼物播放路径*/
    public void playGiftFromPath(View startView, String path, JWGiftBean giftBean) {//礼物播放
        // When the gift folder has no non-empty JSON animation file, the tap joins a combo and a
        // Glide-loaded image flies along a curve from the tapped view to the centre. Otherwise one
        // gift is sent at once and the JSON animation plays on the top or bottom gift view.
        LogUtils.logger.info(logTag, "礼物的路径:" + path);
        if (System.currentTimeMillis() - lastGiftClickTime < 200 && !lastGiftPath.equals(path)) {//连续点击不同礼物无效
            return;
        }
        lastGiftClickTime = System.currentTimeMillis();
        lastGiftPath = path;
        // The JSON file is looked up inside the gift folder, named after the folder's last
        // segment. For example, /a/rose gives /a/rose//rose.json, because substring keeps the
        // leading slash.
        String jsonPath = path + "/" + path.substring(path.lastIndexOf("/")) + ".json";
        File file = new File(jsonPath);
        if (!file.exists() || file.length() <= 0) {
            if (giftBean != null) {
                onGiftSelected(giftBean);
            }
            View view = View.inflate(this, R.layout.view_gift_item, null);
            ImageView image = view.findViewById(R.id.iv_img);
            Glide.with(this)
                    .load(path)
                    .into(image);
            bazierAnimView.startCartAnim(startView, centerView, view);
        } else {
            if (giftBean != null) {
                // sendGift turns a count of 0 into a count of 1.
                sendGift(giftBean, 0);
            }
            JWMItemBean itemBean = new JWMItemBean();
            itemBean.setGroupId(giftBean.getGroupId());
            itemBean.setName(giftBean.getImgName());
            getGiftViewFor(itemBean).setGiftPath(jsonPath);
            // Visibility follows the animation, and isGiftPlaying reads that visibility to block
            // new gifts while one is playing.
            getGiftViewFor(itemBean).start(new GiftView.GiftAnimationListener() {
                @Override
                public void onStart() {
                    getGiftViewFor(itemBean).setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd() {
                    getGiftViewFor(itemBean).setVisibility(View.GONE);
                }

                @Override
                public void onCancel() {
                    getGiftViewFor(itemBean).setVisibility(View.GONE);
                }

                @Override
                public void onRepeat() {
                    getGiftViewFor(itemBean).setVisibility(View.VISIBLE);
                }
            }, 0);
        }
    }


    public boolean isGiftPlaying() {
        return topGiftView.getVisibility() == View.VISIBLE || bottomGiftView.getVisibility() == View.VISIBLE;
    }

    /*开启相册*/
    @Override
    public void onAlbumClick() {
        LogUtils.logger.info(logTag, " 开启相册");
        // Account status is checked first, then profile approval. Only when both pass does the
        // presenter show the image source dialog.
        if (!hasPermissionBlocked()) {
            if (UserStatusHelper.canSendMessage()) {
                ((ChatInputPresenter) getPresenter()).showImageSourceDialog();
            } else {
                ToastUtils.showDialogIfActivity(getActivityContext(), getResources().getString(R.string.profile_not_approved)
                        , true, false);
            }
        } else {
            showPermissionDialog();
        }
    }

    /**
     * True when the account is in status three or five. showPermissionDialog shows a different
     * dialog for each of these.
     */
    public boolean hasPermissionBlocked() {
        return AccountStatusUtils.isStatusThree(this) || AccountStatusUtils.isStatusFive(this);
    }

    public void showPermissionDialog() {
        if (AccountStatusUtils.isStatusThree(this)) {
            AccountDialogs.showInformationViolatorPhotoDialog(this, false);
        } else if (AccountStatusUtils.isStatusFive(this)) {
            AccountDialogs.showInformationViolatorTextDialog(this, false);
        }
    }

    /*视频录制*/
    @Override
    public void onVideoRecordClick() {
        // Only checks for an ongoing call and logs; nothing is recorded here.
        if (CallChecker.isInCall(this, getResources().getString(R.string.IM_CurrentlyOnTheCall))) {
            return;
        }
        LogUtils.logger.info(logTag, "视频录制");
    }

    /*视频聊天*/
    @Override
    public void onVideoChatClick() {
        if (CallChecker.isInCall(this, getResources().getString(R.string.IM_CurrentlyOnTheCall))) {
            return;
        }
        LogUtils.logger.info(logTag, "视频聊天");
        // Checks run in this order: an ongoing call, a non-zero block type (which shows the block
        // reason), account status, profile approval, then the IM connection. Only when all pass
        // does the presenter open the call screen, with 1 here and 0 in onVoiceChatClick.
        if (MatchUtils.getBlackType(friendUser.getId()) == 0) {
            if (!hasPermissionBlocked()) {
                if (UserStatusHelper.canSendMessage()) {
                    if (ImMessageService.getInstance().isConnected()) {
                        ((ChatInputPresenter) getPresenter()).openVideoActivity(1);
                    } else {
                        ToastUtils.showDialogIfActivity(getActivityContext(), getResources().getString(R.string.Voip_tryagainlater)
                                , true, false);
                    }
                } else {
                    ToastUtils.showDialogIfActivity(getActivityContext(), getResources().getString(R.string.profile_not_approved)
                            , true, false);
                }
            } else {
                showPermissionDialog();
            }
        } else {
            ToastUtils.showDialogIfActivity(getActivityContext(), MatchUtils.getBlockedReason(friendUser, getActivityContext())
                    , true, false);
        }
    }

    /*语音聊天*/
    @Override
    public void onVoiceChatClick() {
        if (CallChecker.isInCall(this, getResources().getString(R.string.IM_CurrentlyOnTheCall))) {
            return;
        }
        LogUtils.logger.info(logTag, "语音聊天");
        // Same check chain as onVideoChatClick, but passes 0 to openVideoActivity.
        if (MatchUtils.getBlackType(friendUser.getId()) == 0) {
            if (!hasPermissionBlocked()) {
                if (UserStatusHelper.canSendMessage()) {
                    if (ImMessageService.getInstance().isConnected()) {
                        ((ChatInputPresenter) getPresenter()).openVideoActivity(0);
                    } else {
                        ToastUtils.showDialogIfActivity(getActivityContext(), getResources().getString(R.string.Voip_tryagainlater)
                                , true, false);
                    }

                } else {
                    ToastUtils.showDialogIfActivity(getActivityContext(), getResources().getString(R.string.profile_not_approved),
                            true, false);
                }
            } else {
                showPermissionDialog();
            }

        } else {
            ToastUtils.showDialogIfActivity(getActivityContext(), MatchUtils.getBlockedReason(friendUser, getActivityContext())
                    , true, false);
        }
    }

    /*语音录制开始*/
    @Override
    public void onVoiceRecordStart() {
        // During an ongoing call, the voice button is reset and recording does not start.
        if (CallChecker.isInCall(this, getResources().getString(R.string.IM_CurrentlyOnTheCall))) {
            chatInput.updateVoiceView(false);
            return;
        }
        // A non-zero type-1 price above the shown coins opens the recharge popup. For example, a
        // price of 20 with 15 shown blocks recording, while a price of 0 always passes this check.
        if (MessageHelper.getCoinByType(friendUser.getId(), 1) != 0 &&
                getGiftCoin() < MessageHelper.getCoinByType(friendUser.getId(), 1)) {
            /*弹出充值窗口*/
            showRechargeDialog(getResources().getString(R.string.chat_send_need_coin));
            return;
        }
        if (!UserStatusHelper.canSendMessage()) {
            ToastUtils.showDialogIfActivity(getActivityContext(), getResources().getString(R.string.profile_not_approved),
                    true, false);
            return;
        }
        // The loading popup shown here is dismissed in onVoiceRecordStop. The adapter's player is
        // released before recording starts.
        showLoadingDialog();
        messageAdapter.releasePlayer();
        ((ChatInputPresenter) getPresenter()).startRecording();
    }

    /*显示加载对话框*/
    public void showLoadingDialog() {
        PopupWindowUtils.showDefault(this);
    }

    /*语音录制结束*/
    @Override
    public void onVoiceRecordStop() {
        PopupWindowUtils.dismiss();
        ((ChatInputPresenter) getPresenter()).stopRecording();
    }

    /*语音录制待取消*/
    @Override
    public void onVoiceRecordCancelPending() {
        ((ChatInputPresenter) getPresenter()).pauseRecording();
    }

    /*语音录制取消*/
    @Override
    public void onVoiceRecordCancel() {
        ((ChatInputPresenter) getPresenter()).cancelRecording();
    }

    /*语音录制继续*/
    @Override
    public void onVoiceRecordResume() {
        ((ChatInputPresenter) getPresenter()).resumeRecording();
    }

    @Override
    public void onPhotoClick() {
        // Same checks as onAlbumClick, but it opens the presenter's video source dialog.
        if (!hasPermissionBlocked()) {
            if (UserStatusHelper.canSendMessage()) {
                ((ChatInputPresenter) getPresenter()).showVideoSourceDialog();
            } else {
                ToastUtils.showDialogIfActivity(getActivityContext(), getResources().getString(R.string.profile_not_approved),
                        true, false);
            }
        } else {
            showPermissionDialog();
        }
    }

    @Override
    public void onKeyboardStateChanged(boolean show) {
        // On close, content at least as tall as the stored list height stays bottom-anchored and
        // shorter content is top-anchored. For example, a range of 900 with a stored height of
        // 1400 stacks from the top. On open, the list jumps to the bottom.
        if (!show) {
            LogUtils.logger.debug(logTag, "m_lv.computeVerticalScrollRange()=" + messageListView.computeVerticalScrollRange());
            LogUtils.logger.debug(logTag, "heightWithOutKeyboard=" + heightWithoutKeyboard);
            if (messageListView.computeVerticalScrollRange() >= heightWithoutKeyboard) {
                setStackFromEnd(true);
            } else {
                setStackFromEnd(false);
            }
        } else {
            scrollToBottom(true);
        }
    }


    /*校验发送消息是否可以发送*/
    @Override
    public boolean checkSendable() {
        // Returns false after showing either the recharge popup or the approval message. Unlike
        // sendTextMessage, it neither charges coins nor checks VIP or account status.
        if (MessageHelper.getCoinByType(friendUser.getId(), 1) != 0 &&
                getGiftCoin() < MessageHelper.getCoinByType(friendUser.getId(), 1)) {
            /*弹出充值窗口*/
            showRechargeDialog(getResources().getString(R.string.chat_send_need_coin));
            return false;
        }
        if (UserStatusHelper.canSendMessage()) {
            return true;
        }
        ToastUtils.showDialogIfActivity(getActivityContext(), getResources().getString(R.string.profile_not_approved),
                true, false);
        return false;
    }

    /*礼物数量*/
    @Override
    public int getGiftCount() {
        return giftView.getGiftBeans() == null ? 0 : giftView.getGiftBeans().size();
    }

    /*刷新礼物界面*/
    @Override
    public void refreshGiftView() {
        initGiftView();
    }

    /*发送文字消息*/

    @Override
    public void sendTextMessage(String text) {
        LogUtils.logger.info(logTag, "发送文字信息");
        // Checks run in this order: account status, profile approval, then VIP. A current user
        // with gender value 1 and vip 0 gets an analytics event, a notice and the VIP screen.
        // After that, a non-zero price is checked against the shown coins and charged locally
        // before sending.
        if (!hasPermissionBlocked()) {
            if (UserStatusHelper.canSendMessage()) {
                if (UserCache.getCurrentUser().getGender() == 1
                        && UserCache.getCurrentUser().getVip() == 0) {//男性需要vip
                    CommonUtils.postAnalyticsEvent(getActivityContext(), 100);
                    showToast(getResources().getString(R.string.tip_need_vip));
                    /*跳转到VIP界面*/
                    JWChatScreenActivity.this.goToNewActivity(XYVipActivity.class);
                    return;
                }
                if (MessageHelper.getCoinByType(friendUser.getId(), 1) != 0) {
                    if (getGiftCoin() < MessageHelper.getCoinByType(friendUser.getId(), 1)) {
                        showRechargeDialog(getResources().getString(R.string.chat_send_need_coin));
                        return;
                    } else {
                        // This lowers the shown balance by the message price until the next
                        // userUpdate broadcast resets pendingCoinCost.
                        addCoinDelta(-MessageHelper.getCoinByType(friendUser.getId(), 1));
                    }
                }
                sendText(friendUser, text, false);
            } else {
                ToastUtils.showDialogIfActivity(getActivityContext(), getResources().getString(R.string.profile_not_approved)
                        , true, false);
            }
        } else {
            showPermissionDialog();
        }
    }

    /*发送文本信息*/
    public void sendText(JWUserBean userBean, String content, boolean isSnap) {
        sendMessage(ChatMessageType.MessageType.TEXT.value(), userBean, content, isSnap);
    }

    /*发送*/
    public void sendMessage(int type, JWUserBean userBean, String content, boolean isSnap) {
        sendMessageWithAttachment(type, userBean, content, isSnap, null);
    }

    /*发送消息*/
    public void sendMessageWithAttachment(int type, JWUserBean userBean, String content, boolean isSnap,
                                          FileAttachment attachment) {
        ((ChatInputPresenter) getPresenter()).loadUserInfo(userBean.getId());
        // Every send helper ends here. The presenter loads the receiver's info, and
        // ImMessageService builds the message; text has a null attachment.
        ImMessageService.getInstance().buildMessageWithAttachment(type, userBean, content, isSnap, attachment);
    }

    @Override
    public void sendMessageOfType(int type, String content) {
        // Goes straight to ImMessageService, without the presenter's user-info load that
        // sendMessageWithAttachment performs.
        ImMessageService.getInstance().sendMessageOfType(type, friendUser, content, false);
    }

    /*数据观察者更新*/
    @Override
    public void update(Observable o, Object arg) {
        // Observer callbacks may arrive off the UI thread, so dispatch is posted. System messages
        // go to the base class, Message payloads go to handleObserverMessage, video chats refresh
        // the coins, and match info for this friend redraws the header. Any other payload is
        // ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (arg instanceof ObserverObject) {
                    ObserverObject observerObject = (ObserverObject) arg;
                    if (observerObject.getObj() instanceof SystemMessage) {
                        JWChatScreenActivity.super.update(o, arg);
                    } else if (observerObject.getObj() instanceof Message) {//文本数据
                        handleObserverMessage(o, arg);
                    } else if (observerObject.getObj() instanceof VideoChat) {
                        refreshCoinDisplay();
                    } else if (observerObject.getObj() instanceof MatchInfo) {//配对的页面
                        if (((MatchInfo) observerObject.getObj()).getFriendId() == friendUser.getId()) {
                            refreshFriendInfo();
                        }
                    }
                }
            }
        });
    }

    public void handleObserverMessage(Observable o, Object arg) {
        ObserverObject observerObject = (ObserverObject) arg;
        Message message = (Message) observerObject.getObj();
        LogUtils.logger.info(logTag, "message:" + message);
        int operationType = observerObject.getOperationType();
        // Non-call messages for this friend are fully handled here and the method returns. All
        // other messages first go to the base class and then reach the attach-state check below.
        if (!ChatMessageType.MessageType.isVoiceCall(message.getMsgtype())
                && !ChatMessageType.MessageType.isVideoCall(message.getMsgtype())
                && (message.getFriendId() == friendUser.getId())) {
            if (operationType == ObserverObject.OPERATION_TYPE_INSET) {
                // An inserted message from the other side (direct not 0) plays a sound and
                // vibrates. Every insert is marked read unless it is audio, and is then appended.
                if (message.getDirect() != 0) {
                    playSound(R.raw.im_voice_me);//播放声音
                    vibrate();
                }
                if (message.getMsgtype() != ChatMessageType.MessageType.AUDIO.value()) {
                    ManagerProvider.getMessageManager(this).markAsRead(message);
                }
                onMessageInserted(message);
                // A received gift message also plays its animation after being appended.
                if (message.getSessiontype() == ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value()
                        && message.getDirect() != 0) {
                    showGiftMessage(message);
                }
            } else if (operationType == ObserverObject.OPERATION_TYPE_UPDATE) {
                onMessageUpdated(message);
                LogUtils.logger.debug(logTag, "progress=" + message.getProgress());
            }
            return;
        } else {
            super.update(o, arg);
        }
        // For messages the base class also saw: voice or video call updates with attach state 3,
        // or any message with attach state 4, are inserted or updated in this list too.
        if (((ChatMessageType.MessageType.isVoiceCall(message.getMsgtype()) ||
                ChatMessageType.MessageType.isVideoCall(message.getMsgtype()))
                && (message.getAttachment().getAttachstate() == 3) && (operationType == ObserverObject.OPERATION_TYPE_UPDATE))
                ||
                (message != null && message.getAttachment() != null && message.getAttachment().getAttachstate() == 4)) {
            if (operationType == ObserverObject.OPERATION_TYPE_INSET) {
                onMessageInserted(message);
            } else {
                onMessageUpdated(message);
            }
        }
    }

    /*显示礼物信息*/
    public void showGiftMessage(Message message) {
        // Exceptions from a malformed gift payload are caught and printed, so message handling
        // continues.
        try {
            JWMItemBean giftItem = parseGiftItem(message.getContent());
            if (giftItem == null) {
                return;
            }
            playGiftAnimation(centerBottomView, giftItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*获取礼物播放视窗*/
    public GiftView getGiftViewFor(JWMItemBean itemBean) {
        LogUtils.logger.info(logTag, "itemBean:" + itemBean.toString());
        if (itemBean.getGroupId() == 3 || itemBean.getGroupId() == 13) {
            return topGiftView;
        } else {
            return bottomGiftView;
        }
    }

    /*播放礼物动画*/
    public void playGiftAnimation(View view, JWMItemBean itemBean) {
        // The path is the image base URL plus the effect URL. Without a local non-empty JSON file,
        // a background thread posts one flying image per gift count, 150 ms apart; for example, a
        // flag of 3 gives three images over about 300 ms. Otherwise the JSON animation plays.
        String giftPath = getGiftEffectPath(itemBean);
        LogUtils.logger.info(logTag, "礼物的路径:" + giftPath);
        String jsonPath = giftPath + "/" + giftPath.substring(giftPath.lastIndexOf("/")) + ".json";
        File file = new File(jsonPath);
        String path = giftPath;
        if (!file.exists() || file.length() <= 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int j = 0; j < itemBean.getFlag(); j++) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                View giftView = View.inflate(JWChatScreenActivity.this, R.layout.view_gift_item, null);
                                ImageView iv_img = giftView.findViewById(R.id.iv_img);
                                Glide.with(JWChatScreenActivity.this)
                                        .load(path)
                                        .into(iv_img);
                                bazierAnimView.startCartAnim(view, centerView, giftView);
                            }
                        });
                        try {
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            getGiftViewFor(itemBean).setGiftPath(jsonPath);
            getGiftViewFor(itemBean).start(new GiftView.GiftAnimationListener() {
                @Override
                public void onStart() {
                    getGiftViewFor(itemBean).setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd() {
                    getGiftViewFor(itemBean).setVisibility(View.GONE);
                }

                @Override
                public void onCancel() {
                    getGiftViewFor(itemBean).setVisibility(View.GONE);
                }

                @Override
                public void onRepeat() {
                    getGiftViewFor(itemBean).setVisibility(View.VISIBLE);
                }
            }, 0);
        }
    }

    public String getGiftEffectPath(JWMItemBean itemBean) {
        return UserCache.getImageBaseUrl(this) + itemBean.getEffectUrl();
    }

    /*解析礼物数据*/
    public JWMItemBean parseGiftItem(String content) throws Exception {
        // Expects JSON with itemId and num; a missing key throws JSONException. Returns null when
        // there is no config, no item list, or no item with that id. The matched item's flag is
        // set to num, and playGiftAnimation uses that flag as the image count.
        JSONObject jsonObject = new JSONObject(content);
        long itemId = jsonObject.getLong("itemId");
        int num = jsonObject.getInt("num");//赠送数量
        JWConfigBean configBean = UserCache.getConfigBean(this);
        if (configBean == null) {
            return null;
        }
        List<JWMItemBean> itemBeans = configBean.getMItem();
        if (itemBeans == null || itemBeans.size() == 0) {
            return null;
        }
        for (JWMItemBean item : itemBeans) {
            if (itemId == item.getId()) {
                item.setFlag(num);
                return item;
            }
        }
        return null;
    }

    /*消息插入*/
    protected void onMessageInserted(Message message) {
        addGiftMessage(message);
    }

    /*消息更新*/
    protected void onMessageUpdated(Message message) {
        updateMessageInList(message);
    }

    /*添加消息*/
    private void addGiftMessage(Message message) {
        // Every inserted message is appended, whatever its session type. needScrollToBottom makes
        // the next global layout scroll again once the new row is measured, and the list also
        // jumps now.
        int sessionType = message.getSessiontype();
        if (sessionType == ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value()) {
        }
        needScrollToBottom = true;
        messageAdapter.addMessage(message);
        scrollToBottom(true);
    }

    /*更新消息列表*/
    private void updateMessageInList(Message message) {
        if (messageAdapter != null) {
            messageAdapter.updateMessage(message);
        }
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        // A userUpdate broadcast drops the local coin delta and shows the cached balance as it is.
        // Other broadcast types go to the base class.
        String action = intent.getStringExtra("type");
        if (action.equals("userUpdate")) {
            // 同步金额
            pendingCoinCost = 0;
            refreshCoinDisplay();
        } else super.handleBroadcast(context, intent);
    }

    /*滚到到最底部*/
    protected void scrollToLatest() {
        scrollToBottom(false);
    }

    /*滚动到底部，instant为false时平滑滚动*/
    protected void scrollToBottom(boolean instant) {
        // Range and extent are recorded before scrolling. The list then jumps or smooth-scrolls to
        // the last item, or to position 0 when empty. Bottom anchoring is then set only when the
        // content overflows; for example, a range of 2500 over an extent of 1400 anchors to the
        // bottom, and a range of 800 anchors to the top.
        int rangeNew = messageListView.computeVerticalScrollRange();
        int extentNew = messageListView.computeVerticalScrollExtent();
        int offsetNew = messageListView.computeVerticalScrollOffset();
        LogUtils.logger.debug(logTag, "m_lv.computeVerticalScrollRange()=" + rangeNew);
        LogUtils.logger.debug(logTag, "m_lv.computeVerticalScrollExtent()=" + extentNew);
        LogUtils.logger.debug(logTag, "m_lv.computeVerticalScrollOffset()=" + offsetNew);
        lastScrollRange = rangeNew;
        lastScrollExtent = extentNew;
        if (messageListView != null) {
            int pos = messageListView.getAdapter().getItemCount() == 0
                    ? 0 : messageListView.getAdapter().getItemCount() - 1;
            if (!instant) {
                messageListView.smoothScrollToPosition(pos);
            } else {
                messageListView.scrollToPosition(pos);
            }
        }
        if (lastScrollRange > lastScrollExtent) {
            LogUtils.logger.debug(logTag, "more list");
            if (!layoutManager.getStackFromEnd()) {
                setStackFromEnd(true);
            }
        } else {
            if (layoutManager.getStackFromEnd()) {
                setStackFromEnd(false);
            }
        }
    }

    @Override
    public void onLeftTopBackClick(View view) {
        // Closes the input panel before the base back handling runs.
        hideChatInput();
        super.onLeftTopBackClick(view);
    }

    public void hideChatInput() {
        chatInput.hiddenChatInput();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open input panel; a later press, with the panel closed, leaves the
        // screen.
        if (chatInput.isShowChatInput()) {
            chatInput.hiddenChatInput();
        } else {
            super.onBackPressed();
        }
    }

    /*礼物监听器*/
    @Override
    public void onItemGiftListener(View view, JWGiftBean giftsBean) {
        // Checks run in this order: null bean, approval, block type, account status. Animation
        // names without a dot are ignored. A gift that is already playing blocks new gifts, and a
        // price above the shown coins records a failed give and opens the recharge popup.
        if (giftsBean == null) {
            return;
        }
        if (!UserStatusHelper.canSendMessage()) {
            ToastUtils.showDialogIfActivity(getActivityContext(), getResources().getString(R.string.profile_not_approved),
                    true, false);
            return;
        }
        if (MatchUtils.getBlackType(friendUser.getId()) == 0) {
            if (!hasPermissionBlocked()) {
                String giftPath = giftsBean.getAnimationName();
                if (giftPath.lastIndexOf(".") != -1) {
                    if (isGiftPlaying()) {
                        return;
                    }
                    /*查看用户的金额*/
                    if (UserCache.getCurrentUser() == null) return;
                    if (getGiftCoin() < giftsBean.getCoin()) {
                        InformationCollector.getInstance(JWApplication.getAppContext())
                                .recordGiveItem(friendUser.getId(), giftsBean.getItemId(), 1, giftsBean.getCoin()
                                        , Config.GiftItemRes.FAIL_NO_COIN.value(), Config.Flag.SUCCESS.value());
                        showRechargeDialog("");
                        return;
                    }
                    // Different gifts tapped within 200 ms of the last accepted one are dropped
                    // before any coins are charged.
                    if (System.currentTimeMillis() - lastGiftClickTime < 200 && !giftPath.equals(lastGiftPath)) {//连续点击不同礼物无效
                        return;
                    }
                    LogUtils.logger.debug(logTag, "gift:" + giftsBean.toString());
                    // Charged locally before playing, so a quick second tap already sees the lower
                    // balance. For example, 100 shown minus a 30-coin gift shows 70.
                    pendingCoinCost -= giftsBean.getCoin();
                    refreshCoinDisplay();
                    playGiftFromPath(view, giftPath, giftsBean);
                }
            } else {
                showPermissionDialog();
            }
        } else {
            ToastUtils.showDialogIfActivity(this, MatchUtils.getBlockedReason(friendUser, this)
                    , true, false);
        }
    }

    /*展示充值界面*/
    public void showRechargeDialog(String tip) {
        // Continue opens the recharge screen. Cancel also sets up the ChatInput voice touch
        // listener again.
        PopupWindowUtils.showWithListener(4, this, new PopupCallback() {
            @Override
            public void onContinueClick(Object... data) {
                /*跳转充值界面*/
                PopupWindowUtils.dismiss();
                JWCoinRechargeActivity.start(JWChatScreenActivity.this, Config.RefurlSource.GIFT.value());
            }

            @Override
            public void onCancelClick(Object... data) {
                PopupWindowUtils.dismiss();
                chatInput.setVoiceTouchListener();
            }
        }, tip);
    }

    /*充值界面*/
    @Override
    public void rechargeClick() {
        JWCoinRechargeActivity.start(this, Config.RefurlSource.GIFT.value());
    }

    /*发送礼物*/
    public void sendGift(JWGiftBean giftBean, int giftNum) {
        ((ChatInputPresenter) getPresenter()).sendGift(friendUser.getId(), giftBean.getItemId(), giftNum == 0 ? 1 : giftNum, giftBean.getCoin());
    }


    /**
     * Combo state for gifts without a JSON animation: the tap count, the item id and the total
     * coin of the pending batch. An id of 0 means no batch is pending.
     */
    public int giftComboCount;//连击数据
    public long pendingGiftId;//礼物id
    int pendingGiftCoin;//礼物金额
    Timer giftComboTimer;

    /*点击礼物之后*/
    public void onGiftSelected(JWGiftBean giftsBean) {
        //切换礼物了
        if (giftsBean.getItemId() != pendingGiftId && pendingGiftId != 0) {
            // Switching to another item sends the old batch now if its timer is still pending. The
            // count then restarts at 0 without arming a timer, so the first tap on the new item is
            // not counted.
            if (giftComboTimer != null) {
                cancelGiftComboTimer();
                ((ChatInputPresenter) getPresenter()).sendGift(friendUser.getId(), pendingGiftId, giftComboCount, pendingGiftCoin);
            }
            giftComboCount = 0;
        } else {
            // For the same item, or when no batch is pending, the count grows and the 200 ms timer
            // restarts, so taps closer than 200 ms join one batch. For example, three taps on a
            // 10-coin item 100 ms apart send one gift with count 3 and 30 coins, 200 ms after the
            // last tap.
            giftComboCount += 1;
            startGiftComboTimer();
        }
        pendingGiftId = giftsBean.getItemId();
        // The batch total is recomputed from the count on each tap.
        pendingGiftCoin = giftComboCount * giftsBean.getCoin();
    }

    /*开启礼物定时器*/
    public void startGiftComboTimer() {
        // Restarting cancels the previous Timer, so only the latest tap's deadline fires.
        if (giftComboTimer != null) {
            cancelGiftComboTimer();
        }
        LogUtils.logger.warn(logTag, "开启定时器");
        giftComboTimer = new Timer();
        // This task runs on the Timer thread and posts its work to the UI thread, where taps also
        // update these fields. It sends the accumulated combo
        // and then clears both fields so a later tap starts a new combo.
        giftComboTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (giftComboCount != 0 && pendingGiftId != 0) {
                            ((ChatInputPresenter) getPresenter()).sendGift(friendUser.getId(), pendingGiftId, giftComboCount, pendingGiftCoin);
                        }
                        giftComboCount = 0;
                        pendingGiftId = 0;
                    }
                });
            }
        }, 200);
    }

    /*停止定时器*/
    public void cancelGiftComboTimer() {
        // Leaves the combo fields as they are; the caller either sends the batch or resets them.
        LogUtils.logger.info(logTag, "停止定时器");
        if (giftComboTimer != null) {
            giftComboTimer.cancel();
        }
        giftComboTimer = null;
    }

    @Override
    public void onMessageRemoved() {
        // After a removal, overflowing content stays where it is. Short content jumps to the last
        // item and switches to top anchoring.
        int rangeNew = messageListView.computeVerticalScrollRange();
        int extentNew = messageListView.computeVerticalScrollExtent();
        lastScrollRange = rangeNew;
        lastScrollExtent = extentNew;
        if (lastScrollRange > lastScrollExtent) {
            return;
        }
        if (messageListView != null) {
            int pos = messageListView.getAdapter().getItemCount() == 0 ? 0 : messageListView.getAdapter().getItemCount() - 1;
            messageListView.scrollToPosition(pos);
        }
        if (layoutManager.getStackFromEnd()) {
            setStackFromEnd(false);
        }
    }


    @Override
    protected int getLayoutId() {
        // The layout whose ids bindViews looks up.
        return R.layout.activity_chat_screen;
    }
}
