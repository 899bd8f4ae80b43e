package com.telrodor.sensenow.view.home.wallet.diamond.history;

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

public class ChatIncomeFragment extends BaseFragment  implements HistoryView {

    private JWRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private DiamondHistoryAdapter adapter;
    /**
     * Shared with the adapter, which renders straight from it. Rows are only ever appended and
     * never cleared, so the list grows page by page in arrival order.
     */
    private List<JWHistoryBean> historyList = new ArrayList<>();


    @Override
    protected Object presenterInit() {
        return createPresenter();
    }

    protected WalletPresenter2 createPresenter() {
        return new WalletPresenter2(this);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_wallet_diamond_chat_history;
    }

    @Override
    public void todo() {
        // Must run before the first request: the presenter's callbacks use adapter and
        // refreshLayout, and both are set here.
        initViews();

        ((WalletPresenter2) getPresenter()).loadChatDiamondHistory(1200, "");

    }

    private void initViews() {
        recyclerView = view.findViewById(R.id.rv_history);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DiamondHistoryAdapter(getActivity(), R.layout.item_wallet_diamond_history, historyList);
        recyclerView.setAdapter(adapter);


        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more needs at least one row, because the next page is keyed by the last
                // row's id. With no rows, nothing is requested and the indicator is finished at
                // once.
                if (null != historyList && historyList.size() > 0) {
                    JWHistoryBean lastitem = historyList.get(historyList.size() - 1);

                    ((WalletPresenter2) getPresenter()).loadChatDiamondHistory(1200, lastitem.getId());
                    // The indicator is closed after a fixed 1500 ms delay, whether or not the next
                    // page has arrived by then.
                    refreshLayout.finishLoadMore(1500);
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });

    }

    @Override
    public void showHistory(List<JWHistoryBean> historyBeanList) {
        if (null != historyBeanList) {
            LogUtils.logger.debug(TAG, "onCoinHistotyListSusccess historyBeanList size : " + historyBeanList.size() + " jwCoinBeanList size : " + historyList.size());
            // Pages are appended as received, with no de-duplication, so the order of rows is the
            // order in which pages arrive.
            historyList.addAll(historyBeanList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHistoryEmpty() {
        // An empty answer only switches to the no-data view if no rows exist. An empty page after
        // earlier pages leaves the loaded rows visible.
        if (null != historyList && historyList.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            view.findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
        }

    }
}
