/*
 * Diamond-history screen with two tabs, chat income and other income, each a fragment placed in
 * fl_tab_content. selectTab shows the chosen fragment and then restyles both tab labels. Each
 * fragment is created the first time its tab is selected and is added under a fixed tag. After
 * that it is hidden and shown rather than replaced, so its loaded list survives tab switches.
 * initTabs looks up those tags first, so fragments already held by the FragmentManager are reused
 * and not added twice.
 */
package com.telrodor.sensenow.view.home.wallet.diamond.history;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.view.home.wallet.WalletPresenter2;

public class JWDiamondHistoryActivity extends BaseActivity {

    /**
     * Left tab is chat income (index 0); right tab is other income (index 1).
     */
    private TextView leftTab, rightTab;
    private FragmentManager fragmentManager;
    private ChatIncomeFragment chatFragment;
    private OtherIncomeFragment otherFragment;

    /**
     * The literal 0 and 1 passed to selectTab must keep matching these two values. Any other index
     * selects no fragment and highlights neither tab.
     */
    private final int chatTabIndex = 0;
    private final int otherTabIndex = 1;


    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    protected WalletPresenter2 newPresenter() {
        return new WalletPresenter2(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_diamond_history;
    }

    @Override
    protected void initViews() {
        initTabs();
    }

    private void initTabs() {

        leftTab = findViewById(R.id.tv_tab_left);
        rightTab = findViewById(R.id.tv_tab_right);
        fragmentManager = getFragmentManager();
        // The tags must match the ones used in showFragment. On a fresh launch both lookups return
        // null, and the fragments are then created when their tab is first selected.
        chatFragment = (ChatIncomeFragment) fragmentManager.findFragmentByTag("chat_income");
        otherFragment = (OtherIncomeFragment) fragmentManager.findFragmentByTag("other_income");

        // Chat income is the tab selected when the screen opens.
        selectTab(0);

    }

    //聊天收入
    public void onTabChatIncomeClick(View v) {
        selectTab(0);
    }

    //其他收入
    public void onTabOtherIncomeClick(View v) {
        selectTab(1);
    }


    private void selectTab(int index) {

        showFragment(index);

        updateTabStyle(index);
    }


    private void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hide every fragment that exists before showing the chosen one, so that only one is
        // visible after commit. A fragment not yet created is skipped.
        if (chatFragment != null) transaction.hide(chatFragment);
        if (otherFragment != null) transaction.hide(otherFragment);
        if (index == chatTabIndex) {
            // First selection of the tab: add the fragment with its tag. Later selections only
            // show the instance that already exists.
            if (chatFragment == null) {
                chatFragment = new ChatIncomeFragment();
                transaction.add(R.id.fl_tab_content, chatFragment, "chat_income");
            } else {
                transaction.show(chatFragment);
            }
        } else if (index == otherTabIndex) {
            if (otherFragment == null) {
                otherFragment = new OtherIncomeFragment();
                transaction.add(R.id.fl_tab_content, otherFragment, "other_income");
            } else {
                transaction.show(otherFragment);
            }
        }

        transaction.commit();
    }

    private void updateTabStyle(int index) {

        // Reset both tabs to the default colour and underline first, then highlight only the
        // selected one, so a previous selection never stays highlighted.
        leftTab.setTextColor(ContextCompat.getColor(this, R.color.text_black));
        rightTab.setTextColor(ContextCompat.getColor(this, R.color.text_black));

        leftTab.setBackground(ContextCompat.getDrawable(this, R.drawable.layerlist_wallet_underline_default));
        rightTab.setBackground(ContextCompat.getDrawable(this, R.drawable.layerlist_wallet_underline_default));

        if (index == chatTabIndex) {
            leftTab.setTextColor(ContextCompat.getColor(this, R.color.red_06a));
            leftTab.setBackground(ContextCompat.getDrawable(this, R.drawable.layerlist_wallet_underline_select));
        } else if (index == otherTabIndex) {
            rightTab.setTextColor(ContextCompat.getColor(this, R.color.red_06a));
            rightTab.setBackground(ContextCompat.getDrawable(this, R.drawable.layerlist_wallet_underline_select));
        }


    }


}
