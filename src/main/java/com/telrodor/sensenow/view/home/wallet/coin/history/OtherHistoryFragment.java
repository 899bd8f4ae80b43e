package com.telrodor.sensenow.view.home.wallet.coin.history;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.garrarix.lovanow.R;
import com.zaldenor.widget.JWRecyclerView;
import com.telrodor.sensenow.base.BaseFragment;
import com.telrodor.sensenow.bean.JWHistoryBean;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.view.home.wallet.HistoryView;
import com.telrodor.sensenow.view.home.wallet.WalletPresenter2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Describe:其他聊币历史
 */

public class OtherHistoryFragment extends BaseFragment implements HistoryView {

    private JWRecyclerView recyclerView;
    /**
     * The adapter is built on this same list, so rows change only by editing it and calling
     * notifyDataSetChanged.
     */
    private List<JWHistoryBean> historyList = new ArrayList<>();
    private CoinHistoryAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    @Override
    public int layoutId() {
        return R.layout.fragment_wallet_coin_other_history;
    }

    @Override
    protected Object presenterInit() {
        return createWalletPresenter();
    }

    protected WalletPresenter2 createWalletPresenter() {
        return new WalletPresenter2(this);
    }

    @Override
    public void todo() {
        // Views are built first because the presenter's callbacks use adapter and refreshLayout.
        initView();
        ((WalletPresenter2) getPresenter()).loadOtherCoinHistory(1200, "");
    }

    private void initView() {
        recyclerView = (JWRecyclerView) view.findViewById(R.id.rv_coin);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new CoinHistoryAdapter(getActivity(), R.layout.item_wallet_coin_history, historyList);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Needs at least one record to take a cursor id from; otherwise the load-more
                // indicator is closed at once.
                if(historyList!=null && historyList.size()>0){
                    ((WalletPresenter2) getPresenter()).loadOtherCoinHistory(1200,historyList.get(historyList.size()-1).getId());
                    // The indicator is dismissed after a fixed 1500 ms delay, not when the data
                    // arrives.
                    refreshLayout.finishLoadMore(1500);
                }else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void showHistory(List<JWHistoryBean> jwCoinBeanList) {
        if(jwCoinBeanList!=null){
            LogUtils.logger.debug(TAG, "onCoinHistotyListSusccess historyBeanList size : " + jwCoinBeanList.size() + " jwCoinBeanList size : " + historyList.size());
            // Each page is added after the rows already shown; a null page is ignored.
            historyList.addAll(jwCoinBeanList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHistoryEmpty() {
        // With rows already listed, an empty answer changes nothing; with none, the list is hidden
        // and the no-data layout shown.
        if(historyList!=null && historyList.size()==0){
            refreshLayout.setVisibility(View.GONE);
            view.findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
        }
    }
}
