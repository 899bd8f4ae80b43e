/*
 * Hosts the home screen: a card stack run by CardManager, a left sliding menu filled by
 * SidebarMenu, and badges for new messages and new likes. Setup happens in the initViews override,
 * which finds the views, builds the menu and card manager, then asks HomePresenter to start a
 * series of checks and loads; results come back through the HomeView methods such as showCards,
 * onUserLoaded and checkBindPhone. Each onResume refreshes the user, badges, notifications and the
 * protected-mode overlay, and update() reacts to database insert notifications on the UI thread.
 * Account status checks through AccountStatusUtils gate chat, likes-me and taps on the overlay,
 * showing a violation popup instead.
 */
package com.telrodor.sensenow.view.home;

import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrarix.lovanow.R;
import com.zaldenor.lifecycle.ActivityStack;
import com.zaldenor.log.Config;
import com.zaldenor.slide.SlidingMenu;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.CommonUtil;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.FlagMapUtils;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.RtcUtils;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.exception.JWUserSettingNullException;
import com.telrodor.sensenow.view.active.JWGetGoldActivity;
import com.telrodor.sensenow.view.change.JWChangePwdActivity;
import com.telrodor.sensenow.view.chat.chat.JWChatListActivity;
import com.telrodor.sensenow.view.follow.like.JWLikeMeActivity;
import com.telrodor.sensenow.view.home.card.CardManager;
import com.telrodor.sensenow.view.home.sidebar.SidebarMenu;
import com.telrodor.sensenow.view.home.wallet.coin.recharge.JWCoinRechargeActivity;
import com.telrodor.sensenow.view.login.bind.JWLoginBindPhoneActivity;
import com.telrodor.sensenow.view.login.setting.JWEditBirthdayActivity;
import com.telrodor.sensenow.view.login.setting.JWEditUserInfoActivity;
import com.telrodor.sensenow.view.message.type.SystemMessageType;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;

/**
 * 配对主界面
 */
public class JWHomeActivity extends BaseActivity implements HomeView {

    /**
     * These view fields are filled by initHomeViews and stay null until it runs, so the show and
     * hide helpers below depend on it having run first.
     */
    ImageView newMessageIcon;
    ImageView newLikeIcon;
    RelativeLayout loadingLayout;
    RelativeLayout networkErrorLayout;
    RelativeLayout rootLayout;
    RelativeLayout swipeViewLayout;
    /**
     * Created in initCardManager and released in releaseResources, which null-checks it in case
     * setup never ran.
     */
    CardManager cardManager;

    public SlidingMenu slidingMenu;
    private SidebarMenu homeMenu;
    /**
     * The first onResume asks the presenter for fresh user info instead of reusing the cached
     * user, then clears this flag.
     */
    boolean firstResume = true;
    /**
     * Lets onUserLoaded load withdraw info and report the address only for the first non-null user
     * this instance receives.
     */
    boolean firstMeInfo = true;

    @Override
    protected Object createPresenter(){
        // newPresenter is protected, so a subclass can override it to supply a different
        // HomePresenter.
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so the country is already saved when the base class setup
        // runs.
        AppPrefs.saveCountryIso(this, Locale.getDefault().getCountry());
        super.onCreate(savedInstanceState);
        handleSourceIntent();
    }

    public void handleSourceIntent() {
        Intent intent = getIntent();
        // A nonzero source extra forwards the user on to another screen: isLikeMsg true opens the
        // likes-me screen, otherwise the chat list opens. With source 0 or the extra absent,
        // nothing is opened. This runs only from onCreate, not for later intents.
        int source = intent.getIntExtra("source", 0);
        if (source != 0) {
            boolean isLikeMsg = intent.getBooleanExtra("isLikeMsg", false);
            if (isLikeMsg) {
                goToNewActivity(JWLikeMeActivity.class);
            } else {
                goToNewActivity(JWChatListActivity.class);
            }

        }
    }

    @Override
    protected void initViews(){
        RtcUtils.loginRtc(getActivityContext()); // 登陆RTC服务器
        // Builds every view field, the sliding menu and the card manager; the click listeners set
        // here and the later presenter calls rely on them.
        initHomeViews();
        handleLaunchIntent();
        ((HomePresenter) getPresenter()).loadBlockList();
        // Asks ActivityStack to finish activities other than JWHomeActivity.
        finishOtherActivities();
        startDownloadService();
        InformationCollector.getInstance(this).start();
        ((HomePresenter) getPresenter()).checkLikeLimit();
        ((HomePresenter) getPresenter()).requestLastVerify();
        // The verify train is requested only when no local W config is stored.
        if(!UserStatusHelper.hasLocalWConfig()) {
            ((HomePresenter) getPresenter()).requestVerifyTrain();
        }
        AppPrefs.logImStart();
        ((HomePresenter) getPresenter()).loadAvatarInfo();
        handlePayInfo();
        ((HomePresenter) getPresenter()).requestUpdateCheck();
        ((HomePresenter) getPresenter()).refreshGiftList();
        checkShareBonus();
        reconnectIm();
    }

    private void checkShareBonus(){
        // The share bonus is requested only when a share-invite URL is configured and the third
        // flag for the current user is not set; either condition failing skips the request.
        if(!CommonUtil.StringUtils.isEmpty(ConfigUtils.getShareInviteUrl(this))) {
            if (!FlagMapUtils.getThirdFlag(this, UserCache.getCurrentUserId())) {
                ((HomePresenter) getPresenter()).requestShareBonus(ConfigUtils.getShareCheckId(this));
            }
        }
    }

    private void handleLaunchIntent() {
        handleCurrentIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so later getIntent calls, such as the one in
        // onUserLoaded, see the newest extras instead of the launch intent.
        setIntent(intent);
        // Only the block-dialog extra is handled for new intents.
        handleBlockIntent(intent);
    }

    private void handleCurrentIntent() {
        Intent launchIntent = getIntent();
        handleBlockIntent(launchIntent);
    }


    private void handleBlockIntent(Intent intent) {
        if (null != intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A missing showBlockDialog extra defaults to -2, and only the value 3 opens the
                // photo-or-text violation popup.
                int blockType = extras.getInt("showBlockDialog", -2);
                if (blockType == 3) {
                    ((HomePresenter) getPresenter()).showPhotoOrTextIllegalPop(this);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // homeMenu and cardManager are created in initHomeViews, which must have run before any
        // resume reaches here.
        homeMenu.refreshTexts();
        // checkCardsLeft runs on every resume, before any user data is refreshed.
        cardManager.checkCardsLeft();
        // Every resume after the first reuses the cached user. The first resume, or a later one
        // with no cached user, goes to the else branch and asks the presenter to load user info
        // instead. firstResume is cleared only in that branch.
        if(UserCache.getCurrentUser() != null && !firstResume) {
            onUserLoaded(UserCache.getCurrentUser());
        }else {
            firstResume = false;
            ((HomePresenter) getPresenter()).loadMeInfo(); // 请求用户信息
        }
        // The returned setting is discarded, and a JWUserSettingNullException is ignored so the
        // rest of the resume still runs.
        try {
            UserCache.getUserSetting();
        } catch (JWUserSettingNullException ignored) {
        }
        ((HomePresenter) getPresenter()).loadFollowList(2);
        // The badge, notification and overlay refreshes below repeat on every resume.
        loadMessageBadges();
        handleVideoCall();
        clearNotifications();
        updateSwipeView();
        // While the presenter's updateFailed flag stays set, each resume retries the update check.
        if (((HomePresenter) getPresenter()).updateFailed) {
            ((HomePresenter) getPresenter()).requestUpdateCheck();
        }
        ((HomePresenter) getPresenter()).downloadSource();
    }

    @Override
    protected void onDestroy() {
        LogUtils.logger.d(logTag, "home页 被销毁了");
        // releaseResources runs before super.onDestroy, and the information collector started in
        // initViews is stopped after it.
        releaseResources();
        super.onDestroy();
        InformationCollector.getInstance(this).stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on resultCode, not requestCode. For example, 100 with isRight true likes the
        // top card, 100 with isRight false does nothing, 200 dislikes the top card, and any other
        // code is ignored. Code 100 reads its extra from data.
        switch (resultCode) {
            case 100:
                boolean isRight = data.getBooleanExtra("isRight", false);
                if (isRight) {
                    cardManager.likeCard();
                }
                break;
            case 200:
                dislikeCard();
                break;
        }
    }

    public void loadMessageBadges() {
        // Reads the latest chat message and the latest system message off the UI thread, then
        // posts each badge change back with runOnUiThread. The two posts run in order, so when
        // both messages exist the system-message result, posted second, decides the final badge
        // state. A null message leaves the badge unchanged for that check.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Message message = ManagerProvider.getMessageManager(JWApplication.getAppContext()).getLatestMessage(UserCache.getCurrentUserId());
                if (message != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A chat message shows the badge for any isRead other than 1, while
                            // the system message below shows it only when isRead is 2.
                            if (message.getIsRead() != 1) {
                                showNewMessage();
                            } else {
                                hideNewMessage();
                            }
                        }
                    });
                }
                final SystemMessage systemMessage = ManagerProvider.getSystemMessageManager(JWApplication.getAppContext()).getLatestSystemMessage(UserCache.getCurrentUserId());
                if (systemMessage != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (systemMessage.getIsRead() == 2) {
                                showNewMessage();
                            } else {
                                hideNewMessage();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 清除资源
     */
    public void releaseResources() {
        if (cardManager != null) {
            // Releases the card manager first; the service stops follow.
            cardManager.release();
        }
        stopDownloadService();
        stopImService();
        // Any exception from stopVideoService is caught and printed, so it does not escape
        // releaseResources and stop onDestroy before super.onDestroy.
        try {
            stopVideoService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handlePayInfo() {
        Map payInfo = AppPrefs.getPayInfo(this);
        // Billing is set up only when stored pay info exists and has at least one entry.
        if (payInfo != null && payInfo.size() > 0) {
            ((HomePresenter) getPresenter()).setupBilling();
        }
    }

    public void handleVideoCall() {
        ((HomePresenter) getPresenter()).handleVideoCall();
    }

    public void clearNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels all of this app's shown notifications on every resume.
        notificationManager.cancelAll();
    }

    protected void initHomeViews() {
        newMessageIcon = (ImageView) findViewById(R.id.iv_new_message);
        newLikeIcon = (ImageView) findViewById(R.id.iv_new_like);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        networkErrorLayout = (RelativeLayout) findViewById(R.id.rl_network_error);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        swipeViewLayout = (RelativeLayout) findViewById(R.id.rl_swipe_view);
        // Works on the root layout's parent, so it needs rootLayout found first.
        initViewGroupColor(rootLayout);
        initSlidingMenu();
        initCardManager();

        // Tapping the loading layout or the network-error layout retries by asking the presenter
        // for the next page.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomePresenter) getPresenter()).loadNextPage();
            }
        });
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomePresenter) getPresenter()).loadNextPage();
            }
        });
        // The swipe overlay is visible only in protected mode, as set by updateSwipeView. A tap on
        // it shows the popup matching the account status and does nothing for any other status.
        swipeViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountStatusUtils.isStatusThreeOrFive(JWHomeActivity.this)) {
                    ((HomePresenter) getPresenter()).showPhotoOrTextIllegalPop(JWHomeActivity.this);
                } else if (AccountStatusUtils.isStatusFour(JWHomeActivity.this)) {
                    ((HomePresenter) getPresenter()).showAccountInformationViolatorWaiting(JWHomeActivity.this);
                }
            }
        });

    }

    @Override
    public void showNetworkError() {
        // Each show and hide helper sets visibility only when it would change. The status layouts
        // are hidden with GONE, while the like and message badges below use INVISIBLE and keep
        // their layout space.
        if (networkErrorLayout.getVisibility() != View.VISIBLE) {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading(String message) {
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideStatus() {
        // Clears both status layouts together, so neither stays over the cards.
        hideNetworkError();
        hideLoading();
    }

    public void hideLoading() {
        if (loadingLayout.getVisibility() != View.GONE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public void hideNetworkError() {
        if (networkErrorLayout.getVisibility() != View.GONE) {
            networkErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLikeBadge() {
        if (newLikeIcon.getVisibility() != View.VISIBLE) {
            newLikeIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLikeBadge() {
        if (newLikeIcon.getVisibility() != View.INVISIBLE) {
            newLikeIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void showNewMessage() {
        if (newMessageIcon.getVisibility() != View.VISIBLE) {
            newMessageIcon.setVisibility(View.VISIBLE);
        }
    }

    public void hideNewMessage() {
        if (newMessageIcon.getVisibility() != View.INVISIBLE) {
            newMessageIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void updateSwipeView() {
        boolean isProttectedMode = false;
        // Protected mode covers status three-or-five and status four. In either case the overlay
        // is made visible, otherwise it is removed with GONE. The result is logged each time.
        if (AccountStatusUtils.isStatusThreeOrFive(JWHomeActivity.this)) {
            isProttectedMode = true;
        } else if (AccountStatusUtils.isStatusFour(JWHomeActivity.this)) {
            isProttectedMode = true;
        }
        LogUtils.logger.log(logTag, "showRootSwipeView isProttectedMode : " + isProttectedMode);
        swipeViewLayout.setVisibility(isProttectedMode ? View.VISIBLE : View.GONE);
    }

    public void initCardManager() {
        // Replaces any earlier card manager without releasing it, so it is meant to run once, from
        // initHomeViews.
        cardManager = new CardManager(this);
    }


    @Override
    public void onLoadComplete2() {
    }


    public void showCards(List list) {
        // A non-empty list is appended to the card stack. A null or empty list shows the loading
        // layout only when no cards remain. For example, an empty list with 3 cards still in the
        // manager only logs, leaving the cards on screen.
        if (list != null && list.size() > 0) {
            LogUtils.logger.log(logTag, "卡片 list size:" + list.size());
            cardManager.addCards(list);
        } else {
            if (cardManager.getCount() == 0) {
                showLoading(getResources().getString(R.string.It_s_time_to_take_a_break));
            } else {
                LogUtils.logger.log(logTag, "卡片管理不为空");
            }
        }
    }


    public void dislikeCard() {
        cardManager.dislikeCard();
    }


    @Override
    public void setProgrammaticSwipe(boolean isProgrammaticSwipe) {
        // Forwarded unchanged to the card manager.
        cardManager.setProgrammaticSwipe(isProgrammaticSwipe);
    }

    @Override
    public void onShareBonus(int bonus) {
        LogUtils.logger.log(logTag, "onShareBonusCB bonus : " + bonus);
        // Bonus status 0 and 1 both open the get-gold screen; any other value only logs.
        switch (bonus) {
            case 0:
                goToNewActivity(JWGetGoldActivity.class);
                break;
            case 1:
                goToNewActivity(JWGetGoldActivity.class);
                break;
        }
    }

//    是否绑定手机
    @Override
    public void checkBindPhone(JWWithdrawInfoBean bean) {
        // The phone counts as bound only when both the number and the country code are non-empty;
        // a null bean counts as unbound.
        boolean isHasBindPhone = false;
        if (bean != null) {
            String phone = bean.getBindPhone();
            String countryCode = bean.getBindPhoneCode();
            if (!CommonUtil.StringUtils.isEmpty(phone)
                    && !CommonUtil.StringUtils.isEmpty(countryCode)) {
                isHasBindPhone = true;
            }
        }


        if (!isHasBindPhone) {
            // Maps the stored login type to the bind screen's mode: 2, 3 and 4 give type 2, while
            // 1 and 5 give type 1. Any other login type leaves -1 and returns without opening
            // anything. For example, loginType 4 opens JWLoginBindPhoneActivity with
            // loginBindphoneType 2.
            int loginType = AppPrefs.getLoginType(this);
            int bindPhoneType = -1;
            switch (loginType) {
                case 2:
                case 3:
                case 4:
                    bindPhoneType = 2;
                    break;
                case 1:
                case 5:
                    bindPhoneType = 1;
                    break;
            }
            if(loginType == -1 || bindPhoneType == -1) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("loginBindphoneType", bindPhoneType);
            goToNewActivity(JWLoginBindPhoneActivity.class, bundle);
        }
    }

    public void onGiftButtonClick(final int gender) {
        // Returns without any message here when the presenter reports that liking is not allowed.
        if (!((HomePresenter) this.getPresenter()).checkLikeAllowed()) return;
        long coinBalance = getCoinBalance();
        // A balance of -1 signals missing user info.
        if (coinBalance == -1L) {
            showToast(getResources().getString(R.string.str_user_info_erro));
            return;
        }
        // A first gift coin of -1 is treated as missing gift info and stops the flow with a toast.
        final long giftCoin = UserCache.getFirstGiftCoin();
        if (giftCoin == -1L) {
            showToast(getResources().getString(R.string.error_gift_info));
            return;
        }
        // A gender of 0 sends immediately. Any other value first asks for confirmation, passing the
        // gift value and gender as strings to popup 20.
        if (gender == 0) sendGift(giftCoin);
        else PopupWindowUtils.showWithListener(20, this, new PopupCallback() {
            @Override
            public void onContinueClick(Object... data) {
                // The popup is dismissed before sending, since sendGift may open the recharge
                // popup next.
                PopupWindowUtils.dismiss();
                sendGift(giftCoin);
            }

            @Override
            public void onCancelClick(Object... data) {
                PopupWindowUtils.dismiss();
            }
        }, giftCoin + "", gender + "");
    }



    public void sendGift(long giftCoin) {
        // If the balance is below giftCoin, a recharge popup tagged with the GREET source is shown
        // instead of liking.
        if (getCoinBalance() < giftCoin) {
            PopupWindowUtils.showWithListener(4, this, new PopupCallback() {
                @Override
                public void onContinueClick(Object... data) {
                    PopupWindowUtils.dismiss();
                    JWCoinRechargeActivity.start(JWHomeActivity.this, Config.RefurlSource.GREET.value());
                }

                @Override
                public void onCancelClick(Object... data) {
                    PopupWindowUtils.dismiss();
                }
            });
        } else {
            // With enough coins, the gift goes to the item at adapter position 0 of the swipe
            // view. If that item is not a JWUserBean, nothing is sent. With no cached user the
            // balance is -1, which is below any non-negative giftCoin, so the recharge popup shows
            // instead.
            Object obj = cardManager.swipeView.getAdapter().getItem(0);
            if (obj instanceof JWUserBean) {
                JWUserBean user = (JWUserBean) obj;
                ((HomePresenter) getPresenter()).likeWithGift(user);
            } else {
                return;
            }
        }
    }

    // 获取当前用户的coin数量
    public long getCoinBalance() {
        // Returns -1 when no user is cached, so callers must test for -1 before treating the
        // result as a real balance.
        JWUserBean currentUser = UserCache.getCurrentUser();
        if (currentUser == null) {
            return -1L;
        }
        return currentUser.getAvailableCoin();
    }


    public void onMenuToggleClick(View v) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // The transaction is opened only for this log line.
        LogUtils.logger.d(logTag,"是否是空:"+fragmentTransaction.isEmpty());
        // Toggles the sliding menu between open and closed.
        slidingMenu.toggle();
    }

    public void onChatClick(View v) {
        // Chat and likes-me use the same status checks as the swipe overlay. Only an account that
        // passes both checks clears the message badge and opens the chat list.
        if (AccountStatusUtils.isStatusThreeOrFive(JWHomeActivity.this)) {
            ((HomePresenter) getPresenter()).showPhotoOrTextIllegalPop(JWHomeActivity.this);
        } else if (AccountStatusUtils.isStatusFour(JWHomeActivity.this)) {
            ((HomePresenter) getPresenter()).showAccountInformationViolatorWaiting(JWHomeActivity.this);
        } else {
            hideNewMessage();
            goToNewActivity(JWChatListActivity.class);
        }
    }

    public void onLikeMeClick(View v) {
        if (AccountStatusUtils.isStatusThreeOrFive(JWHomeActivity.this)) {
            ((HomePresenter) getPresenter()).showPhotoOrTextIllegalPop(JWHomeActivity.this);
        } else if (AccountStatusUtils.isStatusFour(JWHomeActivity.this)) {
            ((HomePresenter) getPresenter()).showAccountInformationViolatorWaiting(JWHomeActivity.this);
        } else {
            goToNewActivity(JWLikeMeActivity.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    protected void initViewGroupColor(View rootView) {
        // Colors the root layout's parent white and turns off child and padding clipping, so
        // children can draw outside their bounds. A root with no parent is skipped.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.setBackgroundColor(getResources().getColor(R.color.white));
            viewGroup.setClipChildren(false);
            viewGroup.setClipToPadding(false);
        }
    }

    protected void initSlidingMenu() {
        SlidingMenu.CanvasTransformer behindTransformer = new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // The menu behind the content scales from 0.75 when closed to 1.0 when fully open,
                // about its center. For example, percentOpen 0.5 gives 0.875.
                float scale = (float) (percentOpen * 0.25 + 0.75);
                canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
        };

        slidingMenu = new SlidingMenu(this);
        slidingMenu.setBehindCanvasTransformer(behindTransformer);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setBehindScrollScale(0.3f);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setBehindWidth(this.getResources().getDimensionPixelSize(R.dimen.menu_w));
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        slidingMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // The content shrinks by up to 4.5% as the menu opens, scaled about its left edge
                // at mid-height; fully open gives 0.955.
                float scale = 1 - percentOpen * 0.045f;
                canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
            }
        });
        View view = LayoutInflater.from(this).inflate(R.layout.view_menu, null);
        slidingMenu.setMenu(view);
        // The open and close listeners show and hide the three shadow views around the content.
        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                showMenuShadow();
            }
        });
        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                hideMenuShadow();
            }
        });
        // The presenter is passed in here, so getPresenter must already return it when
        // initSlidingMenu runs.
        homeMenu = new SidebarMenu(this, view, (HomePresenter) getPresenter());
    }

    protected void hideMenuShadow() {
        findViewById(R.id.view_top).setVisibility(View.INVISIBLE);
        findViewById(R.id.view_left).setVisibility(View.INVISIBLE);
        findViewById(R.id.view_bottom).setVisibility(View.INVISIBLE);
    }

    protected void showMenuShadow() {
        findViewById(R.id.view_top).setVisibility(View.VISIBLE);
        findViewById(R.id.view_left).setVisibility(View.VISIBLE);
        findViewById(R.id.view_bottom).setVisibility(View.VISIBLE);
    }

    protected HomePresenter newPresenter() {
        return new HomePresenter(this);
    }

    public void finishOtherActivities() {
        ActivityStack.getInstance().finishActivitiesExcept(JWHomeActivity.class);
    }

    @Override
    public void onUserLoaded(JWUserBean jwMeInfo) {
        // Logs every call, including a null user.
        LogUtils.logger.log(logTag,"setMeInfo ...jwMeInfo : "+jwMeInfo);
        // A null user stops before any change to the sidebar.
        if (jwMeInfo == null) {
            return;
        }
        // The sidebar avatar, nickname and id are refreshed on every call.
        homeMenu.setUser(jwMeInfo);
        homeMenu.loadAvatar();
        homeMenu.setNickname(jwMeInfo.getNickname());
        homeMenu.setUserId("" + jwMeInfo.getId());

        if (firstMeInfo){
            // Clearing the flag first keeps the withdraw-info load and address report to one run
            // per activity instance.
            firstMeInfo = false;
            ((HomePresenter) getPresenter()).loadWithdrawInfo();
            ((HomePresenter)getPresenter()).reportAddress(jwMeInfo.getAddress());
        }

        // Profile completion is checked first: a zero perfect flag opens the profile editor unless
        // it is already on the stack. Only when the profile is complete or its editor is already
        // open can a missing birthday open the birthday editor, again unless that editor is
        // already open.
        boolean isPerfect = AppPrefs.getPerfect(this) == 0 ? false : true; // 资料是否完整
        if(!isPerfect && !ActivityStack.getInstance().hasActivity(JWEditUserInfoActivity.class.getSimpleName())){
            JWEditUserInfoActivity.start(this, jwMeInfo);
        }else if(CommonUtil.StringUtils.isEmpty(jwMeInfo.getBirthday()) &&
                !ActivityStack.getInstance().hasActivity(JWEditBirthdayActivity.class.getSimpleName())){// 生日
            goToNewActivity(JWEditBirthdayActivity.class);
        }

        Intent intent = getIntent();
        // getIntent returns the newest intent here, because onNewIntent stores it. The
        // change-password screen opens only when the intent asks for it, the locked flag is 1, and
        // that screen is not already on the stack. It gets the phone_code and password extras
        // unchanged.
        boolean isShowChangeView = intent.getBooleanExtra("isShowChangeView", false);
        if (isShowChangeView && AppPrefs.getLocked(this) == 1) {
            if(!ActivityStack.getInstance().hasActivity(JWChangePwdActivity.class.getSimpleName())) {
                // 当前没在换绑界面
                String phoneCode = intent.getStringExtra("phone_code");
                String password = intent.getStringExtra("password");
                Bundle bundle = new Bundle();
                bundle.putString("phone_code", phoneCode);
                bundle.putString("password", password);
                goToNewActivity(JWChangePwdActivity.class, bundle);
            }
        }
    }

    @Override
    public void update(final Observable observable, final Object arg) {
        // The work is posted to the UI thread because it touches views, and only insert
        // notifications are handled.
        super.update(observable, arg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (arg instanceof ObserverObject) {
                    ObserverObject observerObject = (ObserverObject) arg;
                    if (observerObject.getOperationType() == ObserverObject.OPERATION_TYPE_INSET) {
                        if (observerObject.getObj() instanceof Message) {
                            Message message = (Message) observerObject.getObj();
                            // An inserted chat message shows the badge only when isRead is 2. A
                            // system message of a shown reason type shows it for any isRead other
                            // than 1, the reverse of the tests in loadMessageBadges.
                            if (message.getIsRead() == 2) {
                                showNewMessage();
                            } else {
                                hideNewMessage();
                            }
                        } else if (observerObject.getObj() instanceof SystemMessage) {
                            SystemMessage systemMessage = (SystemMessage) observerObject.getObj();
                            if (SystemMessageType.ReasonType.isShowSystem(systemMessage.getReason())) {
                                if (systemMessage.getIsRead() != 1) {
                                    showNewMessage();
                                } else {
                                    hideNewMessage();
                                }
                            } else if (systemMessage.getReason() == SystemMessageType.ReasonType.GIVE_ITEM.value()) {
                                showLikeBadge();
                            } else if (systemMessage.getReason() == SystemMessageType.ReasonType.ACCOUNT_STATUS_CHANGE.value()) {
                                updateSwipeView();
                            }
                        }
                    }
                }
            }
        });
    }
}
