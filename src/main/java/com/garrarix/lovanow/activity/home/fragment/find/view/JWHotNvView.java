/*
 * Shows a pull-to-refresh list of find-page entries for one list type, using MyHotNvAdapter inside
 * a SmartRefreshLayout. Refresh and load-more gestures ask the owning fragment's presenter to load
 * the list for viewType. updateFindView takes the loaded entries and appends them, or replaces the
 * rows after a refresh, then switches between the list and the empty view. Loading only starts
 * once setFragment has been called, because it supplies the presenter and triggers the first
 * automatic refresh when the list is empty. Tapping a row opens that user's profile, and
 * updateUserInfo later patches or removes the row.
 */
package com.garrarix.lovanow.activity.home.fragment.find.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.fragment.find.JWFindBean;
import com.garrarix.lovanow.activity.home.fragment.find.JWFindFragment;
import com.garrarix.lovanow.activity.home.fragment.find.JWFindPresenter;
import com.garrarix.lovanow.activity.home.fragment.find.adapter.MyHotNvAdapter;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.constant.AppConstants;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

import java.util.List;

public class JWHotNvView extends RelativeLayout {
    private String TAG = "JWHotListView";
    private JWFindFragment fragment;
    public MyHotNvAdapter adapter;
    /**
     * Passed to the presenter on every load so it knows which list to fetch; the default is the
     * hot list type.
     */
    private int viewType = JWFindPresenter.FIND_TYPE_HOT_LIST;
    SmartRefreshLayout refreshLayout;
    RelativeLayout rl_no_data;
    RelativeLayout rl_no_net;
    RecyclerView recyclerView;
    View iclude_empty;
    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);
    /**
     * Returns AutoRelativeLayout params so the autolayout attributes in the inflated XML are
     * parsed, for mHelper to apply in onMeasure.
     */
    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(
            AttributeSet attrs) {
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are scaled before super measures them, so the adjusted sizes count in this
        // pass; the layout editor preview skips this step.
        if (!isInEditMode()) {
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    public JWHotNvView(Context context) {
        this(context,null);
    }

    public JWHotNvView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Inflation must come before initView, which finds views in the inflated layout. initView must
     * come before initListener, which attaches to the adapter and refresh layout that initView
     * sets up.
     */
    public JWHotNvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_find_list, this);
        initView();
        initListener();
    }
    public void initView(){
        LogUtils.logger.log(TAG,"initView");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MyHotNvAdapter(getContext());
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
        LogUtils.logger.log(TAG,"setViewType");
        this.viewType = viewType;
    }

    public JWFindFragment getFragment() {
        return fragment;
    }

    /**
     * Assigning the fragment before initData matters: initData may call autoRefresh, and its
     * onRefresh callback returns early while getFragment() is null.
     */
    public void setFragment(JWFindFragment fragment) {
        this.fragment = fragment;
        initData();
    }

    public void initListener(){

        adapter.setOnItemClickListener(new MyHotNvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The position is resolved from the clicked child view; a negative or out-of-range
                // index is ignored.
                int pos = recyclerView.getChildAdapterPosition(view);
                if (pos < 0 || pos >= adapter.getItemCount()) return;
                // Logs the position as a cell in a two-column grid; for example, pos 5 gives row
                // 2, column 2.
                String msg = String.format("第 %d 行, 第 %d 列",pos /2, pos % 2 + 1);
                LogUtils.logger.log(TAG,msg);
                JWFindBean findBean = adapter.getItem(pos);
                JWUserBean userBean = findBean.getUserBean();
                // Copies call prices and activity status from the entry's config and status beans
                // onto the user bean passed to the profile screen; each part is skipped when
                // absent.
                if (findBean.getConfigBean()!=null){
                    userBean.setVideoCoin(findBean.getConfigBean().getVideoCoin());
                    userBean.setVoiceCoin(findBean.getConfigBean().getVoiceCoin());
                }
                if (findBean.getStatusBean() !=null){
                    userBean.setLastActiveTime(findBean.getStatusBean().getLastActiveTime());
                    userBean.setActive(findBean.getStatusBean().getActive());
                }
                LogUtils.logger.log(TAG,"点击了--:"+userBean.getVideoCoin());
                if(userBean==null ){
                    return;
                }
                JWUserInfoActivity.start(getContext(), 2, userBean, true);
            }

            @Override
            public void onItemLongClick(View view) {
                int pos = recyclerView.getChildAdapterPosition(view);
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

                if (getFragment()==null) return;
                // A false return means no request started, so the spinner is stopped here instead
                // of waiting for updateFindView.
                boolean flag=  getFragment().getPresenter().loadFindList(viewType);
                if (!flag){
                    finishLayout();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {

                if (getFragment()==null) return;
                // Tells the next updateFindView call to clear old rows; resetting the start id
                // makes the load fetch from the beginning.
                isRefresh=true;
                getFragment().getPresenter().resetNHotStartId();
                boolean flag=  getFragment().getPresenter().loadFindList(viewType);
                if (!flag){
                    // No load started, so the spinner is closed and the clear flag is dropped; a
                    // later load-more result would otherwise wipe the list.
                    finishLayout();
                    isRefresh=false;
                }
            }
        });
    }

    public void showEmptyView(){

        iclude_empty.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
    }
    public void hiddenEmptyView(){

        iclude_empty.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
    }
    /**
     * Stops any spinner and shows the no-network state instead of the no-data state, then shows
     * the empty view or the list depending on whether the adapter holds items.
     */
    public void showNetWorkView(){
        finishLayout();
        rl_no_net.setVisibility(VISIBLE);
        rl_no_data.setVisibility(GONE);
        if(adapter.getItemCount()==0){
            showEmptyView();
        }else{
            hiddenEmptyView();
        }
    }
    public void showNoMore(){
        finishLayout();
        rl_no_net.setVisibility(GONE);
        rl_no_data.setVisibility(VISIBLE);
        if(adapter.getItemCount()==0){
            showEmptyView();
        }else{
            hiddenEmptyView();
        }
    }

    boolean isRefresh=false;

    public void updateFindView(List<JWFindBean> list){

        // AppConstants.items is shared state, replaced with the ids of each non-empty batch; a
        // null or empty batch leaves it unchanged.
        if (list!=null&&list.size()>0){
            AppConstants.items.clear();
            for (JWFindBean bean:list){
                AppConstants.items.add(bean.getUserBean().getId());
            }
        }

        // A refresh result first removes the old rows and resets the flag, so later load-more
        // batches append.
        if (isRefresh){
            adapter.clear();
            isRefresh=!isRefresh;
        }
        finishLayout();
        adapter.addList(list);
        if(adapter.getItemCount()==0){
            showEmptyView();
        }else{
            hiddenEmptyView();
        }
    }

    public void finishLayout(){
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * Stops at the first row with the same user id, either deleting it or replacing its user bean.
     * A replaced row is notified with the "userInfo" payload so only that row's user fields are
     * rebound. With no match, the list is unchanged.
     */
    public void updateUserInfo(JWUserBean userBean) {

        List<JWFindBean> datas = adapter.getAll();
        if (datas!=null && datas.size() >0){
            for (int i = 0; i < datas.size(); i++) {
                JWFindBean findBean = datas.get(i);
                JWUserBean user = findBean.getUserBean();
                if (user.getId()==userBean.getId()){
                    // black types 1 and 3 remove the user from the list
                    if (MatchUtils.getBlackType(userBean.getId())==1
                            || MatchUtils.getBlackType(userBean.getId())==3 )
                    {
                        adapter.deleteItem(i);
                        return;
                    }
                    findBean.setUserBean(userBean);
                    adapter.notifyItemChanged(i,"userInfo");
                    return;
                }
            }
        }
    }

    /**
     * Only an empty list is auto-refreshed, so setting the fragment again keeps rows that are
     * already loaded.
     */
    public void initData() {

        if (adapter.getItemCount() == 0) {
            refreshLayout.autoRefresh();
        }
    }
}
