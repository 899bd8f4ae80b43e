/*
 * Lists the configured withdrawal levels, each a diamond count held as a string, with
 * WithdrawLevelAdapter rendering their dollar values. A tap parses the level, compares it with the
 * cached user's whole gold count and, if the balance covers it, opens
 * JWDiamondWithdrawDetailActivity with the level string. The click listener indexes the same list
 * the adapter was given, so row positions and list entries line up.
 */
package com.telrodor.sensenow.view.home.wallet.diamond;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.garrarix.lovanow.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaldenor.widget.JWRecyclerView;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;

import java.util.ArrayList;
import java.util.List;

public class JWDiamondWithdrawActivity extends BaseActivity {

    private JWRecyclerView recyclerView;
    private WithdrawLevelAdapter adapter;
    private List<String> levels = new ArrayList<>();

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_diamond_withdraw;
    }

    @Override
    protected void initViews() {
        setupRecycler();
    }

    private void setupRecycler() {
        recyclerView = (JWRecyclerView) findViewById(R.id.rv_withdraw);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Replaces the empty initial list; the adapter and the click listener must keep sharing
        // this one instance.
        levels = ConfigUtils.getWithdrawalsGrade(this);
        adapter = new WithdrawLevelAdapter(R.layout.item_wallet_diamond_withdraw, levels, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            // Levels must be numeric strings, since a tap parses them here.
            long selectedGold = Long.parseLong(levels.get(position));
            // Only the whole gold count is compared: with 99 gold, a level of 100 is ignored and a
            // level of 99 opens the detail screen.
            long userRemainGold = UserCache.getCurrentUser().getGold();
            LogUtils.logger.debug(logTag, "onItemClick selectedGold : " + selectedGold + " userRemainGold : " + userRemainGold);
            // Only levels covered by the user's balance can be selected
            if (userRemainGold < selectedGold) {
                return;
            }

            Bundle bundle = new Bundle();
            // The original string is passed on, and the detail and result screens parse it
            // themselves.
            bundle.putString("withdrawLevelKey", levels.get(position));
            goToNewActivity(JWDiamondWithdrawDetailActivity.class, bundle);
        }
    };
}
