/*
 * Main settings screen. It opens the sub-screens, runs two clear actions behind confirmation
 * popups, and handles sign-out through PhoneSettingPresenter. Each clear action shows a spinning
 * icon in place of its size text, starts a CacheManager clear, and on that clear's callback waits
 * one second, then restores the views on the UI thread and reads the size again. initViews also
 * starts a blacklist sync each time the screen is created.
 */
package com.telrodor.sensenow.view.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.log.Config;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.BlackUserUtils;
import com.telrodor.sensenow.common.utils.CacheManager;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.view.setting.presenter.PhoneSettingPresenter;

/**
 * APP设置页面
 */
public class JWSettingActivity extends BaseActivity implements BaseView{

    /**
     * Each row has a size text and a clearing label with an icon. The show and hide methods swap
     * their visibility.
     */
    private TextView cacheSizeView;
    private TextView cacheClearingView;
    private ImageView cacheClearingIcon;

    private TextView clearHistoryView;
    private TextView clearHistoryClearingView;
    private ImageView clearHistoryClearingIcon;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        bindViews();

        // Runs on each creation of this screen, not on resume.
        BlackUserUtils.syncBlackList();
    }

    private void bindViews() {
        cacheSizeView = findViewById(R.id.tv_cache);
        cacheClearingView = findViewById(R.id.tv_cache_clearing);
        cacheClearingIcon = findViewById(R.id.iv_cache_clearing);

        clearHistoryView = findViewById(R.id.tv_clear_history);
        clearHistoryClearingView = findViewById(R.id.tv_clear_history_clearing);
        clearHistoryClearingIcon = findViewById(R.id.iv_clear_history_clearing);

        // The two rows read different sizes: the cache row uses the instance getCacheSizeText, and
        // the history row uses the static getTotalCacheSize.
        cacheSizeView.setText(CacheManager.getInstance().getCacheSizeText(this));

        clearHistoryView.setText(CacheManager.getTotalCacheSize());
    }

    protected PhoneSettingPresenter newPresenter() {
        return new PhoneSettingPresenter(this);
    }


    public void onUserSettingClick(View view) {
        goToNewActivity(JWSettingUserActivity.class);
    }

    public void onAccountSecurityClick(View view) {
        goToNewActivity(JWSettingAccountActivity.class);
    }

    public void onBeautyClick(View view) {
        // Shows a fixed toast and opens no screen.
        showToast("開發中...");
    }

    public void onMessageSettingClick(View view) {
        goToNewActivity(JWSettingMessageActivity.class);
    }


    public void onClearCacheClick(View view) {
        // Both clear actions use popup style 16 and differ only in the last argument. Each button
        // dismisses the popup first.
        PopupWindowUtils.showWithListener(16, this, new PopupCallback() {
            @Override
            public void onContinueClick(Object ...objects) {
                // 继续
                PopupWindowUtils.dismiss();
                clearCache();
            }

            @Override
            public void onCancelClick(Object ...objects) {
                // 取消
                PopupWindowUtils.dismiss();
            }
        },"cache");
    }

    private void clearCache() {
        showCacheClearing();
        // This path reacts only to onDiskCacheCleared; its onCacheFilesCleared is left empty.
        CacheManager.getInstance().clearAllCache(this, new CacheManager.CacheCallback() {
            @Override
            public void onDiskCacheCleared() {
                try {
                    // The one-second pause keeps the spinner visible even when clearing finishes
                    // at once.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // runOnUiThread runs the block at once on the UI thread and posts it otherwise, so
                // the views are safe to touch whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideCacheClearing();
                        // Reading the size after clearing shows the new, smaller value.
                        cacheSizeView.setText(CacheManager.getInstance().getCacheSizeText(JWSettingActivity.this));
                    }
                });
            }

            @Override
            public void onCacheFilesCleared() {

            }

        });
    }

    public void onClearAllChatClick(View view) {
        PopupWindowUtils.showWithListener(16, this, new PopupCallback() {
            @Override
            public void onContinueClick(Object ...objects) {
                // 继续
                PopupWindowUtils.dismiss();
                clearChatHistory();
            }

            @Override
            public void onCancelClick(Object ...objects) {
                // 取消
                PopupWindowUtils.dismiss();
            }
        }, "chatHistory");
    }

    private void clearChatHistory() {
        showHistoryClearing();

        // Mirrors clearCache but uses the static clearCacheFilesAsync and reacts only to
        // onCacheFilesCleared.
        CacheManager.clearCacheFilesAsync(this, new CacheManager.CacheCallback() {
            @Override
            public void onCacheFilesCleared() {
                // 清理完成
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideHistoryClearing();
                        // The history row is refreshed from the same total it showed in bindViews.
                        clearHistoryView.setText(CacheManager.getTotalCacheSize());
                    }
                });
            }

            @Override
            public void onDiskCacheCleared() {

            }
        });

    }

    public void onFeedBackClick(View view) {
        goToNewActivity(JWSettingFeedbackActivity.class);
    }

    public void onAboutProductsClick(View view) {
        goToNewActivity(JWSettingAboutActivity.class);
    }

    public void onFAQClick(View view) {

        Bundle bundle = new Bundle();
        bundle.putString("agreenmentKey","faq");
        goToNewActivity(JWSettingAgreenmentActivity.class,bundle);

    }

    public void onSignOutClick(View view) {

        // Popup style 14 confirms sign-out. Continue dismisses the popup and asks the presenter to
        // log out; cancel also records a cancelled sign-out for the stored account.
        PopupWindowUtils.showWithListener(14, this, new PopupCallback() {
            @Override
            public void onContinueClick(Object ...objects) {
                // logout
                PopupWindowUtils.dismiss();

                ((PhoneSettingPresenter) getPresenter()).logOut();
            }

            @Override
            public void onCancelClick(Object ...objects) {
                PopupWindowUtils.dismiss();
                InformationCollector.getInstance(JWSettingActivity.this).recordSignOut(AppPrefs.getAccount(JWSettingActivity.this), Config.SingOutOperation.CANCEL.value());
            }

        });
    }

    private void showCacheClearing() {
        cacheSizeView.setVisibility(View.GONE);
        cacheClearingView.setVisibility(View.VISIBLE);
        cacheClearingIcon.setVisibility(View.VISIBLE);

        // The animation is loaded again on every call. The linear interpolator keeps the rotation
        // at a constant speed.
        Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.cache_clearing_rotate);
        rotateAnim.setInterpolator(new LinearInterpolator());
        cacheClearingIcon.startAnimation(rotateAnim);
    }

    private void hideCacheClearing() {
        cacheSizeView.setVisibility(View.VISIBLE);
        cacheClearingView.setVisibility(View.GONE);
        cacheClearingIcon.setVisibility(View.GONE);

        // clearAnimation is what stops the rotation, since hiding the icon does not end the
        // running animation.
        cacheClearingIcon.clearAnimation();
    }

    private void showHistoryClearing() {
        clearHistoryView.setVisibility(View.GONE);
        clearHistoryClearingView.setVisibility(View.VISIBLE);
        clearHistoryClearingIcon.setVisibility(View.VISIBLE);

        // Same rotation as the cache row, applied to the history icon.
        Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.cache_clearing_rotate);
        rotateAnim.setInterpolator(new LinearInterpolator());
        clearHistoryClearingIcon.startAnimation(rotateAnim);
    }

    private void hideHistoryClearing() {
        clearHistoryView.setVisibility(View.VISIBLE);
        clearHistoryClearingView.setVisibility(View.GONE);
        clearHistoryClearingIcon.setVisibility(View.GONE);

        // Stops the history icon's rotation in the same way.
        clearHistoryClearingIcon.clearAnimation();

    }


}
