/*
 * Hosts the coin history as two tabs, chat and other, swapping a ChatHistoryFragment and an
 * OtherHistoryFragment in one container. Every selection goes through selectTab, which first
 * changes the visible fragment and then restyles both tab headers. Each fragment is created on its
 * first selection and afterwards only hidden or shown, so its instance and loaded list survive tab
 * switches. On start, fragments already registered under their tags are looked up and reused
 * before the chat tab is selected.
 */
package com.telrodor.sensenow.view.home.wallet.coin.history;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.view.home.wallet.WalletPresenter2;

/**
 * @ Describe:聊币历史记录
 */
public class JWCoinHistoryActivity extends BaseActivity {

    private TextView leftTab;
    private TextView rightTab;
    private FragmentManager fragmentManager;
    private ChatHistoryFragment chatFragment;
    private OtherHistoryFragment otherFragment;

    /**
     * Indexes given to selectTab: 0 is the left chat tab, 1 the right other tab.
     */
    private final int chatTabIndex = 0;
    private final int otherTabIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_coin_history;
    }

    @Override
    protected Object createPresenter() {
        return createWalletPresenter();
    }

    protected WalletPresenter2 createWalletPresenter() {
        return new WalletPresenter2(this);
    }

    @Override
    protected void initViews() {
        initTabs();
    }

    private void initTabs(){
        leftTab = (TextView)findViewById(R.id.tv_tab_left);
        rightTab = (TextView)findViewById(R.id.tv_tab_right);
        fragmentManager = getFragmentManager();
        // Recovers fragments the FragmentManager still holds under these tags, so showFragment
        // shows them instead of adding a second copy.
        chatFragment = (ChatHistoryFragment) fragmentManager.findFragmentByTag("chat_history");
        otherFragment = (OtherHistoryFragment) fragmentManager.findFragmentByTag("other_history");
        selectTab(chatTabIndex);
    }

    /**
     * Handler taking the clicked View; selects the chat tab.
     */
    public void onTabChatIncomeClick(View view){
        selectTab(chatTabIndex);
    }

    public void onTabOtherIncomeClick(View view) {
        selectTab(otherTabIndex);
    }

    /**
     * The fragment swap and the header styling both key off the same index, so they always agree.
     */
    private void selectTab(int tabIndex){
        showFragment(tabIndex);
        updateTabStyle(tabIndex);
    }

    private void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both existing fragments are hidden first, so after commit only the selected one is
        // visible.
        if(chatFragment!=null){
            transaction.hide(chatFragment);
        }
        if(otherFragment!=null){
            transaction.hide(otherFragment);
        }

        if(index == chatTabIndex){
            // The first selection adds the fragment under its tag, which is what findFragmentByTag
            // looks for in initTabs; later selections only show it.
            if(chatFragment == null){
                chatFragment = new ChatHistoryFragment();
                transaction.add(R.id.fl_tab_content, chatFragment, "chat_history");
            }else {
                transaction.show(chatFragment);
            }
        }else if(index == otherTabIndex){
            if(otherFragment ==null ){
                otherFragment = new OtherHistoryFragment();
                transaction.add(R.id.fl_tab_content,otherFragment, "other_history");
            }else {
                transaction.show(otherFragment);
            }
        }
        // Hide, add and show are applied together in this single commit.
        transaction.commit();
    }

    private void updateTabStyle(int index) {

        // Both tabs are reset to the default color and underline before the selected one is
        // highlighted, so the previous selection's style never lingers.
        leftTab.setTextColor(ContextCompat.getColor(this,R.color.text_black));
        rightTab.setTextColor(ContextCompat.getColor(this,R.color.text_black));
        leftTab.setBackground(ContextCompat.getDrawable(this,R.drawable.layerlist_wallet_underline_default));
        rightTab.setBackground(ContextCompat.getDrawable(this,R.drawable.layerlist_wallet_underline_default));

        if(index == chatTabIndex){
            leftTab.setTextColor(ContextCompat.getColor(this,R.color.red_06a));
            leftTab.setBackground(ContextCompat.getDrawable(this,R.drawable.layerlist_wallet_underline_select));
        }else if(index == otherTabIndex){
            rightTab.setTextColor(ContextCompat.getColor(this,R.color.red_06a));
            rightTab.setBackground(ContextCompat.getDrawable(this,R.drawable.layerlist_wallet_underline_select));
        }
    }

}
