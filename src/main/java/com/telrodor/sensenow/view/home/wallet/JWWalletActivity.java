/*
 * Wallet screen with a coins tab and a diamonds tab that share one content container. Each tab's
 * fragment is created the first time its tab is selected and is afterwards only hidden or shown,
 * so both keep their state while the activity lives. On every resume the presenter reloads the
 * user's info, and it also asks for a share bonus when an invite URL is configured. A user-loaded
 * callback and observed database changes both go to whichever fragments exist at the time.
 */
package com.telrodor.sensenow.view.home.wallet;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.bean.VideoChat;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.CommonUtil;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.view.home.wallet.coin.CoinFragment;
import com.telrodor.sensenow.view.home.wallet.diamond.WalletDiamondFragment;

import java.util.Observable;

public class JWWalletActivity extends BaseActivity<WalletPresenter2> implements WalletView2 {
    /**
     * These indices match the positions passed to selectTab by the two tab click handlers.
     */
    private final int coinTabIndex = 0;
    private final int diamondTabIndex = 1;
    private FragmentManager fragmentManager;
    private TextView coinTab, diamondTab;
    private CoinFragment coinFragment;
    private WalletDiamondFragment diamondFragment;
    private boolean diamondSelected = false;

    public JWWalletActivity() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected WalletPresenter2 createPresenter() {
        // Delegates to newPresenter, which a subclass can override to supply its own presenter.
        return newPresenter();
    }

    @Override
    protected void initViews() {
        setupViews();
    }

    public CoinFragment getCoinFragment(){
        return  coinFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().refreshMeInfo();
        // The share bonus is requested only when a non-empty invite URL is stored, and the stored
        // check id is sent with it.
        if(CommonUtil.StringUtils.isEmpty(ConfigUtils.getShareInviteUrl(this)) == false) {
            getPresenter().requestShareBonus(ConfigUtils.getShareCheckId(this));
        }
    }

    private void setupViews() {
        coinTab = (TextView) findViewById(R.id.tv_tab_coins);
        diamondTab = (TextView) findViewById(R.id.tv_tab_diamonds);
        //attach the current view to presenter layer
        getPresenter().attachView(this);
        // This must be set before selectTab, because showFragment begins a transaction on it.
        fragmentManager = getFragmentManager();
        //default selected coins
        selectTab(0);
        // Starts a background load when the current user id has no local user record.
        fetchUserIfMissing();
    }

    private void fetchUserIfMissing() {
        try {
            // An id that is not a number makes Long.valueOf throw on this thread before any thread
            // starts, and the catch below prints the error.
            final String userId = ManagerProvider.getConfigManager(this).getCurrentUserId();
            if (!TextUtils.isEmpty(userId) && (ManagerProvider.getUserManager(this).getUser(Long.valueOf(userId)) == null)) {
                // The refresh runs on a new thread so this lookup does not block the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MatchUtils.refreshUser(Long.valueOf(userId));
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected WalletPresenter2 newPresenter() {
        return new WalletPresenter2(this);
    }

    public void onTabCoinClick(View view) {
        selectTab(0);
    }

    public void onTabDiamondClick(View view) {
        selectTab(1);
    }

    private void selectTab(int position) {
        if( position == diamondTabIndex) {
            diamondSelected = true;
        } else {
            diamondSelected = false;
        }
        showFragment(position);
        updateTabStyles(position);
    }

    /**
     * Both fragments are hidden first. Example: opening the screen adds the coin fragment; tapping
     * diamonds hides it and adds the diamond fragment; tapping coins again hides both and shows
     * the existing coin fragment.
     */
    private void showFragment(int position) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (coinFragment != null) {
            ft.hide(coinFragment);
        }
        if (diamondFragment != null) {
            ft.hide(diamondFragment);
        }
        if (position == coinTabIndex) {
            if (coinFragment == null) {
                coinFragment = new CoinFragment();
                ft.add(R.id.fl_tab_content, coinFragment);
            } else {
                ft.show(coinFragment);
            }

        } else if (position == diamondTabIndex) {
            if (diamondFragment == null) {
                diamondFragment = new WalletDiamondFragment();
                ft.add(R.id.fl_tab_content, diamondFragment);
            } else {
                ft.show(diamondFragment);
            }
        }
        // commit schedules the transaction rather than applying it at once.
        ft.commit();
    }

    /**
     * Both tabs are reset to the default colour and underline before the selected one is
     * highlighted, so exactly one tab looks active.
     */
    private void updateTabStyles(int position) {
        coinTab.setTextColor(ContextCompat.getColor(this, R.color.text_black));
        diamondTab.setTextColor(ContextCompat.getColor(this, R.color.text_black));
        coinTab.setBackground(ContextCompat.getDrawable(this, R.drawable.layerlist_wallet_underline_default));
        diamondTab.setBackground(ContextCompat.getDrawable(this, R.drawable.layerlist_wallet_underline_default));
        if (position == coinTabIndex) {
            coinTab.setTextColor(ContextCompat.getColor(this, R.color.red_06a));
            coinTab.setBackground(ContextCompat.getDrawable(this, R.drawable.layerlist_wallet_underline_select));
        } else if (position == diamondTabIndex) {
            diamondTab.setTextColor(ContextCompat.getColor(this, R.color.red_06a));
            diamondTab.setBackground(ContextCompat.getDrawable(this, R.drawable.layerlist_wallet_underline_select));
        }
    }

    @Override
    public void onUserLoaded(JWUserBean user) {

        // Only fragments already created are refreshed; a tab that has not been opened loads its
        // own data when it is first added.
        if (coinFragment != null) {
            coinFragment.refreshCoinCount();
        }
        if (diamondFragment != null) {
            diamondFragment.refreshData();
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        // The base class handles the update first; the fragments are then refreshed on the UI
        // thread, since observers are notified on whatever thread sends the change.
        super.update(observable, arg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Anything that is not an ObserverObject is ignored.
                if (arg instanceof ObserverObject) {
                    ObserverObject sub = (ObserverObject) arg;
                    // A video chat change refreshes only the coin count.
                    if (sub.getObj() instanceof VideoChat) {
                        if (coinFragment != null) {
                            coinFragment.refreshCoinCount();
                        }
                    }
                    // New messages or system messages update the history indicators on both tabs.
                    if (sub.getObj() instanceof Message || sub.getObj() instanceof SystemMessage) {
                        if (coinFragment != null) {
                            coinFragment.showNewHistoryIfNeeded();
                        }
                        if (diamondFragment != null) {
                            diamondFragment.refreshHistoryDot();
                        }
                    }
                }
            }
        });

    }

}
