/*
 * Runs the app's home screen. Three tab fragments share one container, and a radio group switches
 * between them. initViews binds the views, attaches the listener and then runs initData. initData
 * adds the message and me fragments, selects a default tab (the checked-change listener then adds
 * or shows the chosen fragment) and starts the presenter's loads and the services. Each onResume
 * either replays the cached user or asks the presenter to load it. Results come back through the
 * HomeView callbacks, such as onUserLoaded, checkBindPhone and onShareBonus. Database observer
 * inserts of messages mark the message tab.
 */
package com.garrarix.lovanow.activity.home;

import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.fragment.find.JWFindFragment;
import com.garrarix.lovanow.activity.home.fragment.me.JWMeFragment;
import com.garrarix.lovanow.activity.home.fragment.message.MessageFragment;
import com.garrarix.lovanow.utils.NoRemindHelper;
import com.zaldenor.lifecycle.ActivityStack;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.banner.JWTipBanner;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.FlagMapUtils;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.BlackUserUtils;
import com.telrodor.sensenow.common.utils.RtcUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.active.JWGetGoldActivity;
import com.telrodor.sensenow.view.change.JWChangePwdActivity;
import com.telrodor.sensenow.view.home.HomeView;
import com.telrodor.sensenow.view.login.bind.JWLoginBindPhoneActivity;
import com.telrodor.sensenow.view.login.setting.JWEditBirthdayActivity;
import com.telrodor.sensenow.view.login.setting.JWEditUserInfoActivity;

import java.util.Map;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

public class JWHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,HomeView {

    RadioGroup navigationGroup;
    RadioButton messageButton;
    RadioButton findButton;
    RadioButton meButton;
    JWFindFragment findFragment;
    MessageFragment messageFragment;
    JWMeFragment meFragment;
    /**
     * Stays true until the first onResume. The first resume always asks the presenter for the
     * user; later resumes replay the cached user when one exists.
     */
    boolean firstResume = true;
    /**
     * Lets onUserLoaded start the voice/video, avatar and address requests only once per activity
     * instance, on the first non-null user.
     */
    boolean firstMeInfo = true;

    @Override
    protected Object createPresenter() {

        return this.newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_new;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // restart the app from its launcher entry when the activity is being restored
            Intent intent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            // Together, NEW_TASK and CLEAR_TASK discard the current task, so the launcher activity
            // starts as the root of a fresh task instead of on top of restored activities.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
        }

    }

    @Override
    protected void initViews() {
        // The order matters: views must be bound before the listener is attached, and the listener
        // must be attached before initData, because checkDefaultTab relies on onCheckedChanged to
        // show a fragment.
        this.bindViews();
        this.setListeners();
        this.initData();
    }

    protected HomePresenter newPresenter() {

        return new HomePresenter(this);
    }

    @Override
    public void setProgrammaticSwipe(boolean isProgrammaticSwipe) {

    }

    @Override
    public void showLikeBadge() {

    }

    @Override
    public void hideLikeBadge() {

    }

    @Override
    public void showNetworkError() {

    }

    @Override
    public void hideStatus() {

    }

    /**
     * From onCheckedChanged: rb_menu_1 is the find tab, rb_menu_2 the message tab and rb_menu_3
     * the me tab.
     */
    public void bindViews() {
        this.navigationGroup = (RadioGroup) this.findViewById(R.id.radiogroup_navigation_menu);
        this.messageButton = (RadioButton) this.findViewById(R.id.rb_menu_2);
        this.findButton = (RadioButton) this.findViewById(R.id.rb_menu_1);
        this.meButton = (RadioButton) this.findViewById(R.id.rb_menu_3);
    }

    public void setListeners() {
        this.navigationGroup.setOnCheckedChangeListener(this);
    }

    public void initData() {

        LogUtils.logger.debug(this.logTag, "initData");

        // The message and me fragments exist before the default tab is checked, so checking the
        // message tab finds its fragment already added instead of creating a second one.
        this.setupFragments();
        this.checkDefaultTab();


        RtcUtils.loginRtc(this);


        // The launch intent is checked here; onNewIntent repeats the check for later intents
        // delivered to this instance.
        this.handleBlockDialog(this.getIntent());

        this.finishOtherActivities();

        this.startDownloadService();

        InformationCollector.getInstance(this).start();


        ((HomePresenter) this.getPresenter()).loadAboutMeBlockList();

        // The verification status is queried only for users who are not yet verified.
        if (!UserStatusHelper.isCurrentUserVerified()) {
            ((HomePresenter) this.getPresenter()).checkLastVerifyStatus();
        }



        ((HomePresenter) this.getPresenter()).loadWithdrawalsInfo();

        // Billing is set up only when stored pay info holds at least one entry; a null or empty
        // map skips it.
        this.handlePayInfo();
        ((HomePresenter) this.getPresenter()).checkAppUpdate();
        ((HomePresenter)this.getPresenter()).loadGiftsIfLanguageChanged();
        this.checkShareBonus();

        this.reconnectIm();

        JWTipBanner.getInstance().loadBanners();

        NoRemindHelper.getInstance().refresh();

        this.refreshStoredUser();

    }

    @Override
    protected void onResume() {

        LogUtils.logger.debug(this.logTag, "onResume");
        super.onResume();
        BlackUserUtils.syncBlackList();
        // The else branch covers both the first resume and a missing cached user. In either case
        // the user is loaded through the presenter, and firstResume ends up false.
        if (UserCache.getCurrentUser() != null && !this.firstResume ) {
            this.onUserLoaded(UserCache.getCurrentUser());
        } else {
            this.firstResume = false;
            ((HomePresenter) this.getPresenter()).loadMeInfo();

        }


        this.enterVideoChat();
        this.cancelNotifications();


        this.checkProtectedMode();

        // A failed update check is retried on every later resume until the presenter clears
        // checkUpdateFailed.
        if (((HomePresenter) this.getPresenter()).checkUpdateFailed) {
            ((HomePresenter) this.getPresenter()).checkAppUpdate();
        }

        ((HomePresenter) this.getPresenter()).downloadSourceFile();
        MatchUtils.updateMatchListByFollowType(1);



        // Runs on every resume, so the delayed voice/video refresh can be scheduled more than
        // once.
        this.onLoadComplete2();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.logger.debug(this.logTag, "onStart");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logger.debug(this.logTag, "onDestroy");

        // The catch keeps a failure in releasing the services from skipping the
        // InformationCollector stop below.
        try {
            this.releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }

        InformationCollector.getInstance(this).stop();



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logger.info(this.logTag, "requestCode:" + requestCode + "--resultCode" + resultCode);
        // Every result is forwarded to the message fragment, whatever the request code.
        if (this.messageFragment != null) {
            this.messageFragment.onActivityResult(requestCode, resultCode, data);
        }

        // For request 4179, the result intent's "userInfo" extra updates the find fragment.
        // resultCode is not checked, so any result carrying data is applied.
        if(requestCode == 4179 && data != null) {
            JWUserBean userBean = (JWUserBean) data.getSerializableExtra("userInfo");
            if(userBean != null && this.findFragment != null) {
                this.findFragment.updateUserInfo(userBean);
            }
        }

    }

    /**
     * The find fragment is not created here; onCheckedChanged creates it lazily. The message
     * fragment is added visible and the me fragment is added hidden. The null checks keep a
     * repeated call from adding either fragment twice.
     */
    public void setupFragments() {
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        if(this.messageFragment == null) {
            this.messageFragment = new MessageFragment();
            transaction.add(R.id.framelayout_container,this.messageFragment);
        }

        if(this.meFragment == null) {
            this.meFragment = new JWMeFragment();
            transaction.add(R.id.framelayout_container,this.meFragment);
            transaction.hide(this.meFragment);
        }
        transaction.commit();

    }

    public void checkDefaultTab() {
        // With no "source" extra the value is 0 and the find tab is selected. Any non-zero value,
        // for example 1, selects the message tab.
        int source = this.getIntent().getIntExtra("source",0);
        if(source != 0) {

            this.navigationGroup.check(R.id.rb_menu_2);

        } else {
            this.navigationGroup.check(R.id.rb_menu_1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent calls, such as the isShowChangeView
        // check in onUserLoaded, read the newest extras.
        this.setIntent(intent);
        this.handleBlockDialog(intent);
    }

    private void handleBlockDialog(Intent intent) {
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                // The default of -2 applies when the key is missing. Only the value 3 shows the
                // illegal photo or text pop-up.
                int showBlockDialog = bundle.getInt("showBlockDialog", -2);
                if (showBlockDialog == 3) {
                    ((HomePresenter) this.getPresenter()).showPhotoOrTextIllegalPop(this);
                }
            }

        }
    }

    public void finishOtherActivities() {
        // Asks ActivityStack to finish the tracked activities other than this class, leaving the
        // home screen as the remaining one.
        ActivityStack.getInstance().finishActivitiesExcept(JWHomeActivity.class);
    }

    public void handlePayInfo() {
        Map payInfo = AppPrefs.getPayInfo(this);
        if(payInfo != null && payInfo.size() > 0) {
            ((HomePresenter) this.getPresenter()).setupBilling();
        }
    }

    private void checkShareBonus() {
        if(!StringUtils.isEmpty(ConfigUtils.getShareInviteUrl(this))) {
            // The bonus is requested only when an invite URL is configured and the per-user flag
            // for the current user id is not yet set.
            if(!FlagMapUtils.getThirdFlag(JWHomeActivity.this, UserCache.getCurrentUserId())) {
                ((HomePresenter) this.getPresenter()).loadShareBonus(ConfigUtils.getShareCheckId(this));
            }
        }

    }

    private void refreshStoredUser() {
        try {
            // The stored user id must be non-empty. It is parsed as a long on a separate thread
            // before being passed to MatchUtils.refreshUser.
            String userId = ManagerProvider.getUserManager(this).getUserId();
            if(!TextUtils.isEmpty(userId)) {
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MatchUtils.refreshUser(Long.valueOf(userId).longValue());
                    }
                })).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enterVideoChat() {
        ((HomePresenter) this.getPresenter()).enterVideoChat();
    }

    public void cancelNotifications() {
        // "notification" is the value of Context.NOTIFICATION_SERVICE. cancelAll clears every
        // notification this app has posted, and it runs on each resume.
        NotificationManager nm = (NotificationManager)this.getSystemService("notification");
        nm.cancelAll();

    }

    public void checkProtectedMode() {
        // The protected-mode result is computed only to be logged; nothing else here reads it.
        boolean showRootSwipeView = AccountStatusUtils.isStatusThreeOrFive(this) || AccountStatusUtils.isStatusFour(this);
        LogUtils.logger.info(this.logTag, "showRootSwipeView isProttectedMode : " + showRootSwipeView);
    }


    /**
     * Order: download service first, then the IM service, then the video service; an exception
     * stops the remaining steps.
     */
    public void releaseResources() throws Exception {
        this.stopDownloadService();
        this.stopImService();
        this.stopVideoService();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The method hides every visible fragment, then adds the target fragment if it is new or
        // shows it if it is hidden. The selected tab's text becomes text_gray and the other two
        // become select_head_photo_gray.
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        this.hideAllFragments(transaction);
        switch(checkedId) {
            case R.id.rb_menu_1:
                if(this.findFragment == null) {
                    this.findFragment = new JWFindFragment();
                    transaction.add(R.id.framelayout_container, this.findFragment);
                } else {
                    // If the target is already visible, the early return drops the transaction
                    // without committing it, so the queued hides never run and the text colours
                    // stay as they were.
                    if(!this.findFragment.isHidden()) {
                        return;
                    }

                    transaction.show(this.findFragment);
                }

                this.findButton.setTextColor(this.getResources().getColor(R.color.text_gray));
                this.messageButton.setTextColor(this.getResources().getColor(R.color.select_head_photo_gray));
                this.meButton.setTextColor(this.getResources().getColor(R.color.select_head_photo_gray));
                break;
            case R.id.rb_menu_2:
                if(this.messageFragment == null) {
                    this.messageFragment = new MessageFragment();
                    transaction.add(R.id.framelayout_container, this.messageFragment);
                } else {
                    // With the default message tab, this path is taken: setupFragments already
                    // added the message fragment visible, so nothing changes here.
                    if(!this.messageFragment.isHidden()) {
                        return;
                    }

                    transaction.show(this.messageFragment);
                }

                this.findButton.setTextColor(this.getResources().getColor(R.color.select_head_photo_gray));
                this.messageButton.setTextColor(this.getResources().getColor(R.color.text_gray));
                this.meButton.setTextColor(this.getResources().getColor(R.color.select_head_photo_gray));
                break;
            case R.id.rb_menu_3:
                if(this.meFragment == null) {
                    this.meFragment = new JWMeFragment();
                    transaction.add(R.id.framelayout_container, this.meFragment);
                } else {
                    // Unlike the other two cases, the condition is inverted, but the result is the
                    // same: a hidden fragment is shown and a visible one ends the method early.
                    if(this.meFragment.isHidden()) {
                        transaction.show(this.meFragment);

                    } else {
                        return;
                    }
                }

                this.findButton.setTextColor(this.getResources().getColor(R.color.select_head_photo_gray));
                this.messageButton.setTextColor(this.getResources().getColor(R.color.select_head_photo_gray));
                this.meButton.setTextColor(this.getResources().getColor(R.color.text_gray));
        }

        LogUtils.logger.info(this.logTag, "commit");
        transaction.commit();
    }

    /**
     * Hides are only queued on the caller's transaction, and only for fragments that are non-null
     * and currently visible. The caller decides whether to commit.
     */
    public void hideAllFragments(FragmentTransaction transaction) {

        if(this.findFragment != null && !this.findFragment.isHidden()) {
            transaction.hide(this.findFragment);
        }

        if(this.messageFragment != null && !this.messageFragment.isHidden()) {
            transaction.hide(this.messageFragment);
        }

        if(this.meFragment != null && !this.meFragment.isHidden()) {
            transaction.hide(this.meFragment);
        }


    }




    @Override
    public void onShareBonus(int bonus) {
        // Bonus values 0 and 1 open the gold screen; any other value does nothing.
        if(bonus == 0 || bonus == 1) {
            this.goToNewActivity(JWGetGoldActivity.class);
        }
    }

    @Override
    public void checkBindPhone(JWWithdrawInfoBean bean) {
        // A phone counts as bound only when both the phone number and its code are non-empty. A
        // null bean therefore counts as unbound.
        boolean phoneBound = false;
        int bindType = -1;
        if(bean != null) {
            String bindPhone = bean.getBindPhone();
            String bindPhoneCode = bean.getBindPhoneCode();
            if(!StringUtils.isEmpty(bindPhone) && !StringUtils.isEmpty(bindPhoneCode)) {
                phoneBound = true;
            }
        }

        if(!phoneBound) {
            int loginType = AppPrefs.getLoginType(this);
            // Login types 2, 3 and 4 map to bind type 2, and types 1 and 5 map to bind type 1. Any
            // other type leaves the bind type at -1, and the method returns. Example: login type 3
            // with an unbound phone opens the bind screen with loginBindphoneType 2.
            if(loginType == 2 || loginType == 3 || loginType == 4) {
                bindType = 2;
            }

            if(loginType == 1 || loginType == 5) {
                bindType = 1;
            }

            if(loginType == -1 || bindType == -1) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("loginBindphoneType", bindType);
            goToNewActivity(JWLoginBindPhoneActivity.class, bundle);
        }

    }

    @Override
    public void onLoadComplete2() {

        // Only a miss count of exactly 2 schedules the delayed refresh.
        if(AppPrefs.getMissCount() == 2) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside run makes the timer one-shot and lets its background
                    // thread end after this task.
                    timer.cancel();
                    ((JWHomeModel) ((HomePresenter) JWHomeActivity.this.getPresenter()).getModel()).getUserVoiceVideo();

                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    JWHomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(JWHomeActivity.this.meFragment != null) {
                                JWHomeActivity.this.meFragment.onResume();
                            }

                        }
                    });

                }
            }, 1000L);

        }

    }

    public void refreshMeFragment() {
        // The refresh applies only while the me fragment is visible. It then passes false,
        // replaying the fragment's shown callback.
        if(this.meFragment != null && !this.meFragment.isHidden()) {
            this.meFragment.onHiddenChanged(this.meFragment.isHidden());
        }

    }

    @Override
    public void onUserLoaded(JWUserBean jwUserBean) {
        LogUtils.logger.info(this.logTag, "setMeInfo ...jwMeInfo : " + jwUserBean);
        // A null user returns before firstMeInfo changes, so the one-time requests wait for the
        // first non-null user.
        if(jwUserBean == null) {
            return;
        }

        if(this.firstMeInfo) {
            this.firstMeInfo = false;
            ((JWHomeModel) ((HomePresenter)this.getPresenter()).getModel()).getUserVoiceVideo();
            ((HomePresenter) this.getPresenter()).loadAvatarInfo();
            ((HomePresenter) this.getPresenter()).uploadAddress(jwUserBean.getAddress());
        }


        // At most one of the two profile screens opens per call: the full editor when the perfect
        // flag is 0, otherwise the birthday editor when the birthday is empty. Checking the stack
        // by simple class name stops repeated resumes from opening a screen that is already open.
        if(AppPrefs.getPerfect(this) == 0 && !ActivityStack.getInstance().hasActivity(JWEditUserInfoActivity.class.getSimpleName())) {
            JWEditUserInfoActivity.start(this,jwUserBean);
        } else if (StringUtils.isEmpty(jwUserBean.getBirthday()) && !ActivityStack.getInstance().hasActivity(JWEditBirthdayActivity.class.getSimpleName())) {
            this.goToNewActivity(JWEditBirthdayActivity.class);
        }

        Intent intent = this.getIntent();
        // The password change screen opens only when the intent asked for it, the locked flag is 1
        // and the screen is not already open. The intent's phone_code and password extras are
        // copied into its bundle.
        if (intent.getBooleanExtra("isShowChangeView", false) && AppPrefs.getLocked(this) == 1 && !ActivityStack.getInstance().hasActivity(JWChangePwdActivity.class.getSimpleName())) {
            String phoneCode = intent.getStringExtra("phone_code");
            String password = intent.getStringExtra("password");
            Bundle bundle = new Bundle();
            bundle.putString("phone_code", phoneCode);
            bundle.putString("password", password);
            this.goToNewActivity(JWChangePwdActivity.class, bundle);
        }

    }

    @Override
    public void update(Observable observable, Object data) {

        // The base class handles the notification first. After that, only insert operations whose
        // object is a Message or SystemMessage mark the tab, posted to the UI thread because the
        // work changes views.
        super.update(observable, data);
        if(data instanceof ObserverObject) {
            ObserverObject observerObject = (ObserverObject)data;
            if(observerObject.getOperationType() == ObserverObject.OPERATION_TYPE_INSET && (observerObject.getObj() instanceof Message || observerObject.getObj() instanceof SystemMessage)) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JWHomeActivity.this.highlightMessageTab();

                    }
                });
            }
        }

    }


    public void highlightMessageTab() {

        // Swaps the message tab's top drawable for the highlighted selector and shows the
        // fragment's red dot when that fragment exists. unhighlightMessageTab reverses both
        // changes.
        Drawable drawable = this.getResources().getDrawable(R.drawable.selector_main_bottom_navigation_2_2);
        this.messageButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        if(this.messageFragment != null) {
            this.messageFragment.showRedDot();
        }

    }

    public void unhighlightMessageTab() {

        Drawable drawable = this.getResources().getDrawable(R.drawable.selector_main_bottom_navigation_2);
        this.messageButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        if(this.messageFragment != null) {
            this.messageFragment.hideRedDot();
        }
    }
}
