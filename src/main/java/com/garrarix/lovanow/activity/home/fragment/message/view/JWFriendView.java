/*
 * Shows a pull-to-refresh list of followed users inside a RelativeLayout that inflates its own
 * layout. Construction wires the refresh listener and starts an automatic refresh, which runs
 * initData: it loads follow entries on a worker thread, drops entries whose block type is 1 or 3,
 * puts active entries first with each group sorted newest-active first, and posts the result to
 * the adapter on the main thread. finishLoading then ends the refresh animation and shows either
 * the list or the empty view, based on the item count. Row clicks open a user profile, and the
 * follow buttons call addFollow or removeFollow, which edit the adapter locally on success.
 * updateItem lets callers remove a single entry when a relation change arrives.
 */
package com.garrarix.lovanow.activity.home.fragment.message.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 朋友列表
 */
public class JWFriendView extends RelativeLayout {
    /* 下拉刷新 */
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    FollowAdapter adapter;
    /**
     * Empty-state container shown in place of recyclerView; showEmptyView and hiddenEmptyView
     * always set both visibilities as a pair.
     */
    View iclude_empty;
    TextView tv_empty_tip;
    /**
     * Guards initData against overlapping loads: it is set before the worker thread starts and
     * cleared by that thread after finishLoading is queued, so a refresh during a load returns
     * without starting a second thread.
     */
    boolean isInitData = false;

    public JWFriendView(Context context) {
        this(context, null);
    }

    public JWFriendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so every construction path inflates the layout and
     * runs initView.
     */
    public JWFriendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the root attaches the layout's children to it, so the
        // findViewById calls in initView can find them; initView must run after this.
        LayoutInflater.from(context)
                .inflate(R.layout.view_firend, this);
        initView();
    }

    /****************************************************************************
     ****************************************************************************
     ****************************************************************************
     ****** init view and init data *********************************************
     ****************************************************************************
     ****************************************************************************
     ****************************************************************************/
    public void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter must exist before initListener runs, because initListener registers the
        // click listener on it.
        adapter = new FollowAdapter(getContext());
        recyclerView.setAdapter(adapter);
        iclude_empty = findViewById(R.id.iclude_empty);

        tv_empty_tip = findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText(getResources().getString(R.string.view_empty_friend));
        // Called last because autoRefresh inside it can start initData, which uses both adapter
        // and refreshLayout.
        initListener();
    }


    public void initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // A pull-down reloads the whole list; if a load is still running, initData returns
                // at once.
                initData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {

            }
        });
        // 自动刷新
        refreshLayout.autoRefresh();
        ///////////////////////////////////////////////////////////////////////////
        // 监听recyclerview 点击事件
        ///////////////////////////////////////////////////////////////////////////
        adapter.setListener(new FollowAdapter.FollowAdapterListener() {
            @Override
            public void onItemClick(View v) {
                // getChildAdapterPosition returns -1 for a view with no adapter position, for
                // example during a removal, and the range check drops such clicks as well as any
                // index past the last item.
                int index = recyclerView.getChildAdapterPosition(v);
                if (index >= 0 && index <= adapter.getItemCount() - 1) {
                    JWFollowBean followBean = adapter.getItem(index);
                    // The row's user bean receives the price and activity fields stored beside it
                    // in the follow entry, so they travel with it to the profile screen.
                    JWUserBean userBean = followBean.getUserInfo();
                    // Each block is skipped when its part is missing, which leaves the user bean's
                    // existing values unchanged.
                    if (followBean.getConfigBean() != null) {
                        userBean.setVoiceCoin(followBean.getConfigBean().getVoiceCoin());
                        userBean.setVideoCoin(followBean.getConfigBean().getVideoCoin());
                    }
                    if (followBean.getActiveStatusBean() != null) {
                        userBean.setLastActiveTime(followBean.getActiveStatusBean().getLastActiveTime());
                        userBean.setActive(followBean.getActiveStatusBean().getActive());
                    }
                    JWUserInfoActivity.start(getContext(), 2, userBean);
                }
            }

            @Override
            public void onItemLongClick(View v) {

            }

            @Override
            public void onFollowClick(JWFollowBean bean) {
                // The follow button goes straight to addFollow, while the followed button below
                // asks for confirmation first.
                addFollow(bean);
            }

            @Override
            public void onFollowedClick(final JWFollowBean bean) {
                // Only the popup's continue action runs removeFollow; cancel does nothing and the
                // entry stays. bean is final so the anonymous callback can capture it.
                PopupWindowUtils.showWithListener(
                        45,
                        getContext(),
                        new PopupCallback() {
                            @Override
                            public void onContinueClick(Object... objects) {
                                removeFollow(bean);
                            }

                            @Override
                            public void onCancelClick(Object... objects) {

                            }
                        });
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

    /****************************************************************************
     ****************************************************************************
     ****************************************************************************
     ****** API *****************************************************************
     ****************************************************************************
     ****************************************************************************
     ****************************************************************************/

    // 关注
    public synchronized void addFollow(final JWFollowBean bean) {
        // Returns early while the loading dialog reports that it is showing, so a second tap
        // during a pending request sends no second request.
        if (LoadingDialog.isShowing()) {
            return;
        }
        // The cast requires that this view sits in an Activity context; any other context throws
        // ClassCastException here.
        LoadingDialog.show((Activity) getContext());
        MatchUtils.addFollow(bean.getTargetId(), new MatchUtils.AddFollowCallback() {
            @Override
            public void onSuccess(int followType) {
                // Both callbacks dismiss the dialog first, so it is gone before any toast appears.
                LoadingDialog.dismiss();
                // Unless the relation becomes mutual (type 3), the entry no longer belongs in this
                // list and is removed locally without a reload.
                if (followType != 3) {
                    adapter.removeItem(bean);
                }
                ToastUtils.showDialog(getContext(), getResources().getString(R.string.follow_success), true);
            }

            @Override
            public void onError(int errorCode) {
                LoadingDialog.dismiss();
                // 1205: 重复操作
                if (errorCode == 1205) {
                    ToastUtils.showDialogIfActivity(getContext(), getResources().getString(R.string.not_repetitive_operation), true, false);
                } else {
                    // Every code other than 1205, including unknown codes, gets the generic
                    // failure message.
                    ToastUtils.showDialogIfActivity(getContext(), getResources().getString(R.string.follow_failed), true, false);
                }
            }
        });
    }

    // 取消关注
    public synchronized void removeFollow(final JWFollowBean bean) {
        // Reached only after the user confirms in the popup opened by onFollowedClick.
        LoadingDialog.show((Activity) getContext());
        MatchUtils.removeFollow(bean.getTargetId(), new MatchUtils.RemoveFollowCallback() {
            @Override
            public void onSuccess() {
                LoadingDialog.dismiss();
                // On success the entry is dropped locally, without reloading the list from the
                // source.
                adapter.removeItem(bean);
                ToastUtils.showDialog(getContext(), getResources().getString(R.string.unfollow_success), true);

            }

            @Override
            public void onError(int errorCode) {
                LoadingDialog.dismiss();
                // All error codes produce the same message.
                ToastUtils.showDialogIfActivity(getContext(), getResources().getString(R.string.unfollow_failed), true, false);
            }
        });
    }

    /****************************************************************************
     ****************************************************************************
     ****************************************************************************
     ****** load data ***********************************************************
     ****************************************************************************
     ****************************************************************************
     ****************************************************************************/
    public void initData() {
        if (isInitData) {
            return;
        }
        isInitData = true;
        // The load runs off the main thread, and each adapter or view change is posted back
        // through MainThreadHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // loadMatchFollowers runs synchronously on this worker thread.
                final List<JWFollowBean> list = MatchUtils.loadMatchFollowers();
                // When the result is null, the adapter keeps its current items; when it is empty,
                // the adapter is cleared. finishLoading decides from whatever count remains.
                if (list != null && list.size() > 0) {

                    // Entries whose active flag is 1 go to activeList; a missing status or any
                    // other value goes to inactiveList. Example: A(active 1, 10:00), B(no status),
                    // C(active 0, 11:00), D(active 1, 12:00) end up in the order D, A, C, B.
                    List<JWFollowBean> activeList = new ArrayList<>();
                    List<JWFollowBean> inactiveList = new ArrayList<>();
                    for (JWFollowBean bean : list) {
                        // 去除黑名单中的用户
                        if (MatchUtils.getBlackType(bean.getTargetId()) == 1
                                || MatchUtils.getBlackType(bean.getTargetId()) == 3) {
                            continue;
                        }
                        // Without a status the active flag can't be read, so the entry counts as
                        // inactive; the comparator gives it time 0, so it sorts after entries that
                        // have a time.
                        if (bean.getActiveStatusBean() == null) {
                            inactiveList.add(bean);
                            continue;
                        }
                        // 在线用户排在前面
                        if (bean.getActiveStatusBean().getActive() == 1) {
                            activeList.add(bean);
                        } else {
                            inactiveList.add(bean);
                        }
                    }
                    // Sorting each bucket separately keeps all active entries ahead of inactive
                    // ones, whatever their times.
                    sortListOfTime(activeList);
                    sortListOfTime(inactiveList);
                    // Declared final so the posted Runnable can capture it. If every entry was
                    // filtered out, the list is empty and the adapter also ends up empty.
                    final List<JWFollowBean> all = new ArrayList<>();
                    all.addAll(activeList);
                    all.addAll(inactiveList);
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // clear and addItems run in one posted Runnable, so the adapter's
                            // contents are replaced in a single main-thread step.
                            adapter.clear();
                            adapter.addItems(all);
                        }
                    });
                } else if (list != null) {
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.clear();
                        }
                    });
                }
                // Runs in every branch, including a null result, so the refresh animation always
                // ends. It posts to the same main handler after the adapter update, so its
                // item-count check sees the new items.
                finishLoading();
                // Cleared on the worker thread after the posts are queued, so a new refresh may
                // start before those Runnables have run.
                isInitData = false;
            }
        }).start();
    }

    /**
     * Returns true at the first differing field, or when either side lacks the status or config
     * part needed for a comparison. It returns false only if the hash codes match, both items have
     * status and config, the last active times are equal, and the voice and video active flags
     * match.
     */
    public boolean isChangeItem(JWFollowBean oldItem, JWFollowBean newItem) {
        if (oldItem.hashCode() != newItem.hashCode()) {
            return true;
        }
        if (oldItem.getActiveStatusBean() == null || newItem.getActiveStatusBean() == null) {
            return true;
        }

        // equals is called on the old item's time, so a null lastActiveTime on the old item throws
        // NullPointerException.
        if (!oldItem.getActiveStatusBean().getLastActiveTime().equals(newItem.getActiveStatusBean().getLastActiveTime())) {
            return true;
        }
        if (oldItem.getConfigBean() == null
                || newItem.getConfigBean() == null) {
            return true;
        }
        if (oldItem.getConfigBean().getVoiceActive() != newItem.getConfigBean().getVoiceActive()) {
            return true;
        }
        if (oldItem.getConfigBean().getVideoActive() != newItem.getConfigBean().getVideoActive()) {
            return true;
        }
        return false;
    }

    /**
     * The work is posted to the main thread, so this can be called from the worker thread. It ends
     * both the refresh and load-more states, then picks the empty view or the list from the
     * adapter count.
     */
    public void finishLoading() {
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (adapter.getItemCount() == 0) {
                    showEmptyView();
                } else {
                    hiddenEmptyView();
                }
            }
        });
    }

    /**
     * 按最后活跃时间降序排列
     */
    private static void sortListOfTime(List<JWFollowBean> mList) {
        // A missing status or an empty time counts as 0, the oldest. Long.compare(time2, time1)
        // reverses the order: for times 5000 and 9000 it returns positive, so the 9000 entry comes
        // first. Long.compare also cannot overflow the way subtraction can.
        Collections.sort(mList, new Comparator<JWFollowBean>() {
            public int compare(JWFollowBean follow1, JWFollowBean follow2) {
                long time1 = 0;
                long time2 = 0;
                if (follow1.getActiveStatusBean() != null
                        && !TextUtils.isEmpty(follow1.getActiveStatusBean().getLastActiveTime())) {
                    time1 = DateUtils.stringToMillis(follow1.getActiveStatusBean().getLastActiveTime());
                }
                if (follow2.getActiveStatusBean() != null
                        && !TextUtils.isEmpty(follow2.getActiveStatusBean().getLastActiveTime())) {
                    time2 = DateUtils.stringToMillis(follow2.getActiveStatusBean().getLastActiveTime());
                }
                return Long.compare(time2, time1);
            }
        });
    }

    /****************************************************************************
     ****************************************************************************
     ****************************************************************************
     ****** auto layout *********************************************************
     ****************************************************************************
     ****************************************************************************
     ****************************************************************************/
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returning the auto-layout params type lets children's XML attributes be read by mHelper
        // when it adjusts them.
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // adjustChildren is skipped in the layout editor preview. It runs before super.onMeasure
        // so that measurement uses the adjusted params.
        if (!isInEditMode()) {
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The field initializer runs right after the superclass constructor returns, before the layout
     * is inflated, so mHelper is set before any measure pass.
     */
    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);

    public void updateItem(MatchInfo matchInfo) {
        // 关系类型变化或被拉黑时从列表移除
        if (matchInfo.getFollowType() != 3) {
            adapter.removeByTargetId(matchInfo.getFriendId());
            return;
        }
        // The same block test as in initData, so entries are pruned alike whether a change arrives
        // here or through a reload.
        if (MatchUtils.getBlackType(matchInfo.getFriendId()) == 1
                || MatchUtils.getBlackType(matchInfo.getFriendId()) == 3) {
            adapter.removeByTargetId(matchInfo.getFriendId());
        }
    }
}
