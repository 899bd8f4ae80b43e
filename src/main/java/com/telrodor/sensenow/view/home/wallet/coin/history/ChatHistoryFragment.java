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
 * @ Describe:聊天历史item
 */

public class ChatHistoryFragment extends BaseFragment implements HistoryView {

    private JWRecyclerView recyclerView;
    /**
     * Owned by the fragment and handed to the adapter, so appending here and notifying the adapter
     * is how new rows appear.
     */
    private List<JWHistoryBean> historyList = new ArrayList<>();
    private CoinHistoryAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    @Override
    public int layoutId() {
        return R.layout.fragment_wallet_coin_chat_history;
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
        // initView must run before the first load so that adapter and refreshLayout exist when the
        // presenter calls showHistory or onHistoryEmpty.
        initView();
        ((WalletPresenter2) getPresenter()).loadChatCoinHistory(1200, "");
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
                // Paging is keyed on the id of the last loaded record; with an empty list there is
                // no cursor, so the indicator is just closed.
                if(historyList!=null && historyList.size()>0){
                    ((WalletPresenter2) getPresenter()).loadChatCoinHistory(1200,historyList.get(historyList.size()-1).getId());
                    // Closes the load-more indicator after 1500 ms, whether or not the request has
                    // answered by then.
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
            // Appends rather than replaces, so each page extends the list; a null result leaves
            // list and adapter untouched.
            historyList.addAll(jwCoinBeanList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHistoryEmpty() {
        // An empty response after pages have loaded just ends paging and keeps the list visible;
        // only with zero rows is the no-data view shown.
        if(historyList!=null && historyList.size()==0){
            refreshLayout.setVisibility(View.GONE);
            view.findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
        }
    }

}
