/*
 * Shows a pull-to-refresh list of follow records of type 2 and lets the user follow or unfollow
 * each one. Construction inflates the layout, wires the adapter and starts an automatic refresh.
 * Refresh and load-more both go through initData, which reads a page on a worker thread, drops
 * entries whose black type is 1 or 3, sorts by id descending and posts the adapter update to the
 * main thread. startId is the paging cursor shared by those calls: a refresh resets it and each
 * non-empty page advances it. updateItem lets outside code remove items.
 */
package com.garrarix.lovanow.activity.home.fragment.message.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.fragment.message.adapter.FollowAdapter;
import com.zaldenor.sqlite.bean.MatchInfo;
import com.telrodor.sensenow.base.dialog.LoadingDialog;
import com.telrodor.sensenow.bean.JWFollowBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JWFansView extends RelativeLayout {
    FollowAdapter adapter;
    /**
     * Adjusts child layout attributes in onMeasure, reading them from the
     * AutoRelativeLayout.LayoutParams that generateLayoutParams creates.
     */
    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    public JWFansView(Context context) {
        this(context, null);
    }

    public JWFansView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JWFansView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view first, because initView looks up the child
        // views by id.
        LayoutInflater.from(context).inflate(R.layout.view_fans, this);
        initView();

    }

    /**
     * Binds the child views, attaches a FollowAdapter with a vertical LinearLayoutManager and sets
     * the empty-state text. It ends with initListener, which starts the first load, so the adapter
     * must already exist by then.
     */
    public void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        adapter = new FollowAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        iclude_empty = findViewById(R.id.iclude_empty);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText(getResources().getString(R.string.view_empty_fans));

        initListener();
    }

    public void initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                initData(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                initData(true);
            }
        });
        // Fires onRefresh, so the first page loads as soon as the view is built, with no outside
        // call needed.
        refreshLayout.autoRefresh();

        adapter.setListener(new FollowAdapter.FollowAdapterListener() {
            @Override
            public void onItemClick(View view) {
                // getChildAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the view's
                // adapter position is unknown. The range check drops such clicks, along with any
                // position past the current item count.
                int position = recyclerView.getChildAdapterPosition(view);
                if (position >= 0 && position <= adapter.getItemCount() - 1) {
                    JWFollowBean followBean = adapter.getItem(position);
                    JWUserBean userBean = followBean.getUserInfo();
                    // Copies the coin prices and the activity state onto the user bean, each only
                    // when its source bean is present, so the profile screen receives them on one
                    // object.
                    if (followBean.getConfigBean() != null) {
                        userBean.setVoiceCoin(followBean.getConfigBean().getVoiceCoin());
                        userBean.setVideoCoin(followBean.getConfigBean().getVideoCoin());
                    }
                    if (followBean.getActiveStatusBean() != null) {
                        userBean.setLastActiveTime(followBean.getActiveStatusBean().getLastActiveTime());
                        userBean.setActive(followBean.getActiveStatusBean().getActive());
                    }
                    //显示用户信息
                    JWUserInfoActivity.start(getContext(), 2, userBean);
                }
            }

            @Override
            public void onItemLongClick(View view) {

            }

            @Override
            public void onFollowClick(JWFollowBean followBean) {
                addFollow(followBean);
            }

            @Override
            public void onFollowedClick(JWFollowBean followBean) {
                removeFollow(followBean);
            }
        });
    }

    View iclude_empty;
    TextView tv_empty_tip;

    public void showEmptyView() {
        iclude_empty.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
    }

    public void hiddenEmptyView() {
        iclude_empty.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
    }

    /**
     * 关注
     */
    public synchronized void addFollow(JWFollowBean followBean) {
        // While the shared loading dialog is showing, a request is still pending, so a second tap
        // returns here without sending anything. The cast below requires an Activity context.
        if(LoadingDialog.isShowing()) return;
        LoadingDialog.show((Activity) getContext());
        MatchUtils.addFollow(followBean.getTargetId(), new MatchUtils.AddFollowCallback() {
            @Override
            public void onSuccess(int followType) {
                LoadingDialog.dismiss();
                // A successful follow removes the record from this list. A followType of 2 shows
                // popup 46 instead of the success toast.
                adapter.removeItem(followBean);
                if(followType == 2) {
                    PopupWindowUtils.show(46,getContext());
                }else{
                    ToastUtils.showDialog(getContext(), getResources().getString(R.string.follow_success), true);
                }
            }

            @Override
            public void onError(int errorCode) {
                LoadingDialog.dismiss();
                // Error code 1205 gets its own message resource; every other code shows the
                // generic failure text.
                if(errorCode == 1205){
                    ToastUtils.showDialogIfActivity(getContext(), getResources().getString(R.string.not_repetitive_operation), true, false);
                }else {
                    ToastUtils.showDialogIfActivity(getContext(), getResources().getString(R.string.follow_failed), true, false);
                }
            }
        });
    }

    /**
     * 取消关注
     */
    public synchronized void removeFollow(JWFollowBean followBean) {
        // Uses the same pending-request guard as addFollow. On error only a message is shown and
        // the list is left unchanged.
        if(LoadingDialog.isShowing()) return;
        LoadingDialog.show((Activity) getContext());
        MatchUtils.removeFollow(followBean.getTargetId(), new MatchUtils.RemoveFollowCallback() {

            @Override
            public void onSuccess() {
                LoadingDialog.dismiss();
                adapter.removeItem(followBean);
                ToastUtils.showDialog(getContext(), getResources().getString(R.string.unfollow_success), true);
            }

            @Override
            public void onError(int errorCode) {
                LoadingDialog.dismiss();
                ToastUtils.showDialogIfActivity(getContext(), getResources().getString(R.string.unfollow_failed), true, false);
            }
        });
    }

    /**
     * 初始化数据
     */

    long startId = -1;

    /**
     * The synchronized modifier covers only the cursor reset and the thread start, not the load
     * itself. Results reach the adapter through runnables posted to the main handler, which run in
     * posting order.
     */
    synchronized
    public void initData(boolean isRefresh) {
        if(isRefresh) startId = -1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<JWFollowBean> list = MatchUtils.loadFollowsByType(startId, 2);
                if (list != null && list.size() > 0) {
                    // The cursor comes from the last record before filtering, so filtered entries
                    // still advance it. Example: ids 50, 40 and 30 set startId to 30, even if 30
                    // is removed below.
                    startId = list.get(list.size()-1).getId();
                    // Walks backwards so that each removal does not shift the entries still to be
                    // visited.
                    for(int i = list.size()-1 ; i>=0 ;i--){
                        JWFollowBean bean = list.get(i);
                        if(MatchUtils.getBlackType(bean.getTargetId()) == 1 || MatchUtils.getBlackType(bean.getTargetId()) == 3){
                            list.remove(bean);
                        }
                    }
                    sortListById(list);
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing happens on the main thread just before adding, so a refresh
                            // replaces the old items only once new data has arrived.
                            if(isRefresh) adapter.clear();
                            adapter.addItems(list);
                        }
                    });
                }
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // A refresh that returns nothing clears the old items so the empty view
                        // can show. A load-more that returns nothing leaves the list unchanged.
                        // This runnable is posted after the add runnable, so the count it checks
                        // includes the new page.
                        if(isRefresh && (list == null || list.isEmpty())) adapter.clear();
                        if(adapter.getItemCount() == 0){
                            showEmptyView();
                        }else{
                            hiddenEmptyView();
                        }
                    }
                });

            }
        }).start();
    }


    /**
     * Orders records by id, largest first. Example: ids 30, 50 and 40 become 50, 40 and 30.
     */
    static private void sortListById(List<JWFollowBean> list) {
        Collections.sort(list, new Comparator<JWFollowBean>() {
            @Override
            public int compare(JWFollowBean follow1, JWFollowBean follow2) {
                if (follow1.getId() < follow2.getId()) {
                    return 1;//id大的在前面
                } else {
                    return -1;
                }
            }
        });
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Child sizes are adjusted before the normal measure pass; the layout editor preview skips
        // this step.
        if (!isInEditMode()) {
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * 按关注类型和拉黑状态移除对应的item
     */
    public void updateItem(MatchInfo matchInfo){
        // For follow type 2, the item is removed only when the friend's black type is 1 or 3. For
        // any other follow type, the matching item is removed regardless of black type.
        if(matchInfo.getFollowType() == 2){
            if(MatchUtils.getBlackType(matchInfo.getFriendId()) == 1 || MatchUtils.getBlackType(matchInfo.getFriendId()) == 3){
                adapter.removeByTargetId(matchInfo.getFriendId());
            }
        } else {
            adapter.removeByTargetId(matchInfo.getFriendId());
        }
    }


}
