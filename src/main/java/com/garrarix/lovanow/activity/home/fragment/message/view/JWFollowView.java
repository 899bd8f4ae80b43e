/*
 * Shows a pull-to-refresh list of follow records of type 1, with active users listed first.
 * Construction inflates the layout, wires the adapter and calls autoRefresh. Refresh and load-more
 * both call initData, which loads a page on a worker thread, drops entries whose black type is 1
 * or 3, splits the rest by active status, sorts each part by last active time, and posts the
 * combined list to the adapter on the main thread; finishLoading follows. startId is the paging
 * cursor shared by those calls. Unfollowing asks for confirmation in a popup before removeFollow
 * runs.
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

public class JWFollowView extends RelativeLayout {
    FollowAdapter adapter;
    /**
     * Scales children in onMeasure; it depends on generateLayoutParams returning
     * AutoRelativeLayout params.
     */
    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    public JWFollowView(Context context) {
        this(context, null);
    }

    public JWFollowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JWFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before initView, which finds its children by id.
        LayoutInflater.from(context).inflate(R.layout.view_follow, this);
        initView();

    }

    /**
     * Binds the child views, attaches the adapter with a vertical LinearLayoutManager and sets the
     * empty-state text. It then calls initListener, which starts loading, so the adapter must
     * exist first.
     */
    public void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        adapter = new FollowAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        iclude_empty = findViewById(R.id.iclude_empty);
        tv_empty_tip =  (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText(getResources().getString(R.string.view_empty_follower));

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
        // Fires onRefresh at once, so the first page loads as soon as the view is constructed.
        refreshLayout.autoRefresh();

        adapter.setListener(new FollowAdapter.FollowAdapterListener() {
            @Override
            public void onItemClick(View view) {
                // A view whose adapter position is unknown yields -1 (RecyclerView.NO_POSITION).
                // That value, or any index past the item count, is ignored.
                int position = recyclerView.getChildAdapterPosition(view);
                if (position >= 0 && position <= adapter.getItemCount() - 1) {
                    JWFollowBean followBean = adapter.getItem(position);
                    JWUserBean userBean = followBean.getUserInfo();
                    // Copies the coin prices and the activity state onto the user bean, each only
                    // when its source bean exists, before the profile screen opens with it.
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
            public void onFollowedClick(final JWFollowBean followBean) {
                // Unfollowing first shows popup 45. Only its continue callback calls removeFollow;
                // cancel does nothing.
                PopupWindowUtils.showWithListener(45, getContext(), new PopupCallback() {
                    @Override
                    public void onCancelClick(Object... values) {

                    }

                    @Override
                    public void onContinueClick(Object... values) {
                        removeFollow(followBean);
                    }
                });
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
    public synchronized void addFollow(final JWFollowBean followBean) {
        // A showing loading dialog means a request is pending, so repeated taps return without
        // sending another. The cast below requires an Activity context.
        if(LoadingDialog.isShowing()) return;
        LoadingDialog.show((Activity) getContext());
        MatchUtils.addFollow(followBean.getTargetId(), new MatchUtils.AddFollowCallback() {
            @Override
            public void onSuccess(int followType) {
                LoadingDialog.dismiss();
                // On success the record leaves this list and the success toast shows; followType
                // is not examined in this view.
                adapter.removeItem(followBean);
                ToastUtils.showDialog(getContext(), getResources().getString(R.string.follow_success), true);
            }

            @Override
            public void onError(int errorCode) {
                LoadingDialog.dismiss();
                // Error code 1205 gets its own message resource; all other codes share the generic
                // failure text.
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
    public synchronized void removeFollow(final JWFollowBean followBean) {
        // From the adapter listener this call is reached only after the confirmation popup. The
        // loading dialog stays up for the request, and the record is removed only on success.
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
     * Loads one page on a new thread. The synchronized modifier guards only the cursor reset and
     * the thread start. Adapter changes are posted to the main handler and run in posting order.
     */
    synchronized
    public void initData(boolean isRefresh) {
        // Refresh restarts paging from -1; load-more continues from the cursor left by the
        // previous page.
        if(isRefresh) startId = -1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<JWFollowBean> list = MatchUtils.loadFollowsByType(startId, 1);
                if (list != null && list.size() > 0) {
                    // The cursor is read before filtering, so entries dropped below still advance
                    // it. Example: ids 90, 80 and 70 set startId to 70.
                    startId = list.get(list.size()-1).getId();
                    List<JWFollowBean> activeList = new ArrayList<JWFollowBean>();
                    List<JWFollowBean> activeList_noactive = new ArrayList<JWFollowBean>();

                    // A surviving record goes to activeList only when its status bean exists and
                    // reports active 1. A missing status bean or any other value puts it in the
                    // second list. Example: statuses 1, null and 0 give one active entry and two
                    // inactive ones.
                    for (JWFollowBean bean : list) {
                        if (MatchUtils.getBlackType(bean.getTargetId()) == 1 || MatchUtils.getBlackType(bean.getTargetId()) == 3){
                            continue;
                        }
                        if(bean.getActiveStatusBean()==null) {
                            activeList_noactive.add(bean);
                            continue;
                        }


                        if (bean.getActiveStatusBean().getActive()==1) {
                            activeList.add(bean);
                        } else {
                            activeList_noactive.add(bean);
                        }
                    }

                    // Each part is sorted on its own and then concatenated, so every active entry
                    // comes before every inactive one, whatever their timestamps.
                    sortListOfTime(activeList);
                    sortListOfTime(activeList_noactive);

                    final List<JWFollowBean> allList = new ArrayList<>();
                    allList.addAll(activeList);
                    allList.addAll(activeList_noactive);

                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing right before adding, on the main thread, means a refresh
                            // swaps in the new page in one step.
                            if(isRefresh) adapter.clear();
                            adapter.addItems(allList);
                        }
                    });
                }
                // Runs whether or not the page had data. It posts after the add runnable, so its
                // empty check sees the new items. A refresh that returns nothing leaves the
                // previous items in place.
                finishLoading();

            }
        }).start();

    }

    /**
     * Returns true when the records differ in hash code, last active time, voice-active flag or
     * video-active flag, or when either record lacks a status or config bean. It returns false
     * only when both have both beans and every one of these compares equal. Example: same hash,
     * equal last active times and equal voice and video flags gives false.
     */
    public boolean isChangeItem(JWFollowBean oldBean, JWFollowBean newBean){
        if(oldBean.hashCode() != newBean.hashCode()) return true;

        if(oldBean.getActiveStatusBean() == null || newBean.getActiveStatusBean() == null)
            return true;
        if(!oldBean.getActiveStatusBean().getLastActiveTime().equals(newBean.getActiveStatusBean().getLastActiveTime()))
            return true;

        if(oldBean.getConfigBean() == null || newBean.getConfigBean() == null)
            return true;
        if(oldBean.getConfigBean().getVoiceActive() != newBean.getConfigBean().getVoiceActive()) return true;
        if(oldBean.getConfigBean().getVideoActive() != newBean.getConfigBean().getVideoActive()) return true;

        return false;
    }

    /**
     * Stops both the refresh and load-more indicators, then shows the empty view when the adapter
     * holds no items and the list otherwise.
     */
    public void finishLoading(){
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if(adapter.getItemCount() == 0){
                    showEmptyView();
                }else{
                    hiddenEmptyView();
                }
            }
        });
    }



    /**
     * Sorts by last active time, newest first, with each time parsed by DateUtils.toTimestamp. A
     * missing status bean or an empty time counts as 0, so such entries sort last. Example: 2000,
     * none and 1000 become 2000, 1000 and none. Equal times return 0, and Collections.sort is
     * stable, so those entries keep their loaded order.
     */
    static private void sortListOfTime(List<JWFollowBean> list) {
        Collections.sort(list, new Comparator<JWFollowBean>() {
            @Override
            public int compare(JWFollowBean follow1, JWFollowBean follow2) {
                long time1 = 0;
                if(follow1.getActiveStatusBean()!=null && !TextUtils.isEmpty(follow1.getActiveStatusBean().getLastActiveTime()))
                    time1 = DateUtils.toTimestamp(follow1.getActiveStatusBean().getLastActiveTime());

                long time2 = 0;
                if(follow2.getActiveStatusBean()!=null && !TextUtils.isEmpty(follow2.getActiveStatusBean().getLastActiveTime()))
                    time2 = DateUtils.toTimestamp(follow2.getActiveStatusBean().getLastActiveTime());


                if (time1 < time2) {
                    return 1;//时间大的在前面
                } else if (time1 > time2) {
                    return -1;
                } else {
                    return 0;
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
        // Children are adjusted before the standard measure pass; the layout editor preview skips
        // this.
        if (!isInEditMode()) {
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 按关注类型和拉黑状态移除对应的item
     */
    public void updateItem(MatchInfo matchInfo){
        // A null matchInfo is ignored. For follow type 1, the item is removed only when the
        // friend's black type is 1 or 3. For any other follow type, the matching item is removed
        // regardless.
        if(matchInfo == null) return;
        if(matchInfo.getFollowType() == 1){
            if(MatchUtils.getBlackType(matchInfo.getFriendId()) == 1 || MatchUtils.getBlackType(matchInfo.getFriendId()) == 3){
                adapter.removeByTargetId(matchInfo.getFriendId());
            }
        } else {
            adapter.removeByTargetId(matchInfo.getFriendId());
        }
    }
}
