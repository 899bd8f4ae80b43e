/*
 * Hosts a two-column grid of find results inside a SmartRefreshLayout and pages them through the
 * fragment's presenter. The constructor inflates view_find_list, then initView looks up the
 * children and builds the MyRecycleAdapter, then initListener wires clicks and refresh gestures,
 * so that order must hold. Nothing loads until setFragment supplies the fragment and, through
 * initData, starts an automatic refresh on an empty grid. A pull to refresh resets the presenter's
 * start id for viewType and raises isRefresh. updateFindView, showNetWorkView and showNoMore each
 * stop both spinners and set the empty view from the item count.
 */
package com.garrarix.lovanow.activity.home.fragment.find.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.fragment.find.JWFindBean;
import com.garrarix.lovanow.activity.home.fragment.find.JWFindFragment;
import com.garrarix.lovanow.activity.home.fragment.find.JWFindPresenter;
import com.garrarix.lovanow.activity.home.fragment.find.MyRecycleAdapter;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

import java.util.List;

public class JWHotListView extends RelativeLayout {
    private String TAG = "JWHotListView";

    /**
     * Chooses which start id onRefresh resets and which list loadFindList is asked for; the hot
     * list unless setViewType changes it.
     */
    private int viewType = JWFindPresenter.FIND_TYPE_HOT_LIST;

    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);
    private JWFindFragment fragment;
    RecyclerView recyclerView;
    public MyRecycleAdapter adapter;
    SmartRefreshLayout refreshLayout;

    RelativeLayout rl_no_data;
    RelativeLayout rl_no_net;
    View iclude_empty;

    public JWHotListView(Context context) {
        this(context, null);
    }

    public JWHotListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JWHotListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_find_list, this);
        initView();
        initListener();
    }

    /**
     * AutoRelativeLayout params let mHelper.adjustChildren in onMeasure adjust the children before
     * the normal measure; that step is skipped in the layout editor preview.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void initView() {
        LogUtils.logger.log(TAG, "initView");
        recyclerView = findViewById(R.id.recyclerView);
        // Two columns, which the click log's row and column math also assumes.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyRecycleAdapter(getContext());
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        iclude_empty = findViewById(R.id.iclude_empty);
        rl_no_data = findViewById(R.id.rl_no_data);
        rl_no_net = findViewById(R.id.rl_no_net);
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        LogUtils.logger.log(TAG, "setViewType");
        this.viewType = viewType;
    }

    public JWFindFragment getFragment() {
        return fragment;
    }

    public void setFragment(JWFindFragment fragment) {
        this.fragment = fragment;
        initData();
    }

    public void initListener() {
        adapter.setOnItemClickListener(new MyRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // A position of -1, returned for a view no longer bound to the adapter, fails the
                // range check and the click is ignored.
                int position = recyclerView.getChildAdapterPosition(view);
                if (position >= 0 && position < adapter.getItemCount()) {
                    // Position 5 logs row 2, column 2: 5 / 2 = 2 for the zero-based row and 5 % 2
                    // + 1 = 2 for the one-based column.
                    String msg = String.format("第 %d 行, 第 %d 列", position / 2, position % 2 + 1);
                    LogUtils.logger.log(TAG, msg);
                    JWFindBean findBean = adapter.getItem(position);
                    JWUserBean showUserBean = findBean.getUserBean();
                    // Prices and activity from the item's config and status beans are copied onto
                    // the item's own user bean before it goes to JWUserInfoActivity, so the stored
                    // item keeps them afterwards too.
                    if (findBean.getConfigBean() != null) {
                        showUserBean.setVideoCoin(findBean.getConfigBean().getVideoCoin());
                        showUserBean.setVoiceCoin(findBean.getConfigBean().getVoiceCoin());
                    }

                    if (findBean.getStatusBean() != null) {
                        showUserBean.setLastActiveTime(findBean.getStatusBean().getLastActiveTime());
                        showUserBean.setActive(findBean.getStatusBean().getActive());
                    }
                    LogUtils.logger.log(TAG, "点击了--:" + showUserBean.getVideoCoin());
                    if (showUserBean == null) {
                        return;
                    }
                    JWUserInfoActivity.start(getContext(), 2, showUserBean);
                }
            }

            @Override
            public void onItemLongClick(View view) {
                recyclerView.getChildAdapterPosition(view);
            }

            @Override
            public void showEmptyView() {
            }

            @Override
            public void hiddenEmptyView() {
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (getFragment() == null) {
                    return;
                }
                // When loadFindList returns false the spinner is stopped here; otherwise it keeps
                // running until updateFindView, showNetWorkView or showNoMore calls finishLayout.
                if (!getFragment().getPresenter().loadFindList(viewType)) {
                    finishLayout();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                if (getFragment() == null) {
                    return;
                }
                // Set before loading so the next updateFindView drops the old items; cleared again
                // if the presenter refuses the load.
                isRefresh = true;
                if (viewType == JWFindPresenter.FIND_TYPE_HOT_LIST) {
                    getFragment().getPresenter().resetHotStartId();
                } else {
                    getFragment().getPresenter().resetNewStartId();
                }
                if (!getFragment().getPresenter().loadFindList(viewType)) {
                    finishLayout();
                    isRefresh = false;
                }
            }
        });
    }


    public void showEmptyView() {
        iclude_empty.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void hiddenEmptyView() {
        iclude_empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the no-network banner in place of the no-more-data one; the empty view still follows
     * the item count.
     */
    public void showNetWorkView() {
        finishLayout();
        rl_no_net.setVisibility(View.VISIBLE);
        rl_no_data.setVisibility(View.GONE);
        if (adapter.getItemCount() == 0)
            showEmptyView();
        else
            hiddenEmptyView();
    }

    /**
     * Shows the no-more-data banner in place of the no-network one, with the same item-count rule
     * for the empty view.
     */
    public void showNoMore() {
        finishLayout();

        rl_no_net.setVisibility(View.GONE);
        rl_no_data.setVisibility(View.VISIBLE);
        if (adapter.getItemCount() == 0)
            showEmptyView();
        else
            hiddenEmptyView();
    }

    public void updateFindView(List<JWFindBean> listFindBean) {
        // A refresh's first result replaces the old items; the flag is consumed here so later
        // load-more pages append.
        if (isRefresh) {
            adapter.clear();
            isRefresh = !isRefresh;
        }
        finishLayout();
        adapter.addList(listFindBean);
        if (adapter.getItemCount() == 0)
            showEmptyView();
        else
            hiddenEmptyView();
    }

    public void finishLayout() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * Shared by onRefresh and updateFindView; true only between a refresh starting and its first
     * result arriving.
     */
    boolean isRefresh = false;

    public void updateUserInfo(JWUserBean bean) {
        List<JWFindBean> listBean = adapter.getAll();
        if (listBean != null && listBean.size() > 0) {
            for (int i = 0; i < listBean.size(); i++) {
                JWFindBean findBean = listBean.get(i);
                JWUserBean orginalUserBean = findBean.getUserBean();
                // Only the first item with a matching id is handled. Black types 1 and 3 remove
                // it; any other type swaps in the new bean and notifies that one position with the
                // "userInfo" payload.
                if (orginalUserBean.getId() == bean.getId()) {
                    if(MatchUtils.getBlackType(bean.getId()) == 1 || MatchUtils.getBlackType(bean.getId()) == 3){
                        adapter.deleteItem(i);
                    }else {
                        findBean.setUserBean(bean);
                        adapter.notifyItemChanged(i, "userInfo");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Loads only when the grid is empty, so setting the fragment again does not reload items
     * already shown.
     */
    public void initData() {
        if (adapter.getItemCount() == 0) {
            refreshLayout.autoRefresh();
        }
    }
}
