/*
 * Shows the current user's matches in a swipeable list backed by JWMatchAdapter. initViews
 * registers this activity as an observer of the match-info store, then binds views, listeners and
 * the adapter, whose setup asks FollowPresenter to load list 3 and calls
 * MatchUtils.updateMatchList. When the store reports a MatchInfo change, update reloads the list
 * on the UI thread, and results come back through showMatchList. Swiping a row reveals a delete
 * action that, after confirmation, asks the presenter to remove the match by user id; tapping a
 * row opens that user's profile.
 */
package com.telrodor.sensenow.view.follow.match;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.garrarix.lovanow.R;
import com.zaldenor.list.JWListView;
import com.zaldenor.list.SwipeMenu;
import com.zaldenor.list.SwipeMenuCreator;
import com.zaldenor.list.SwipeMenuItem;
import com.zaldenor.sqlite.bean.MatchInfo;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWFollowBean;
import com.telrodor.sensenow.common.utils.DensityUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.view.follow.FollowPresenter;
import com.telrodor.sensenow.view.follow.FollowView;
import com.telrodor.sensenow.view.follow.match.adapter.JWMatchAdapter;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;

import java.util.List;
import java.util.Observable;

public class JWMatchListActivity extends BaseActivity implements AdapterView.OnItemClickListener ,JWListView.OnMenuItemClickListener, FollowView {

    RelativeLayout noFriendLayout;

    private JWListView listView;

    private JWMatchAdapter adapter;

    private View rootView;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        // bindViews must run before initListeners and initAdapter, since both use listView.
        registerObserver();
        bindViews();
        initListeners();
        initAdapter();
    }

    public void registerObserver(){
        ManagerProvider.getMatchInfoManager(this).addObserver(this);
    }

    public void unregisterObserver(){
        ManagerProvider.getMatchInfoManager(this).deleteObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs the registration made in initViews so the store stops calling back into a
        // destroyed activity.
        unregisterObserver();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_list;
    }

    public void bindViews(){

        noFriendLayout = (RelativeLayout) findViewById(R.id.rl_no_friend);
        listView = (JWListView) findViewById(R.id.lv_match);

        rootView = findViewById(R.id.rl_root);
    }

    public void initListeners(){

        listView.setOnMenuItemClickListener(this);
        listView.setOnItemClickListener(this);

    }

    public void initAdapter(){
        adapter = new JWMatchAdapter(this);
        listView.setAdapter(adapter);

        // The load is requested only after the adapter is attached, so showMatchList always finds
        // it in place.
        initSwipeMenu();

        ((FollowPresenter)getPresenter()).loadMatchList(3);
        MatchUtils.updateMatchList();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void update(Observable observable, Object o) {
        super.update(observable, o);
        LogUtils.logger.d(logTag,"获得监听");

        // runOnUiThread moves the check and reload onto the UI thread; only an ObserverObject
        // payload wrapping a MatchInfo triggers a reload.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(o instanceof ObserverObject){

                    ObserverObject observerObject = (ObserverObject)o;
                    LogUtils.logger.d(logTag,"获得数据");

                    if(observerObject.getObj() instanceof MatchInfo){
                        ((FollowPresenter)getPresenter()).loadMatchList(3);
                    }
                }
            }
        });
    }

    @Override
    public void showMatchList(List<JWFollowBean>list) {
        // The empty view is hidden first and shown again only for a null or empty list, which also
        // clears the adapter; a non-empty list replaces the adapter content and its avatars are
        // requested through the presenter.
        hideEmptyView();
        if(list!=null && list.size()>0){
            adapter.addNewList(list);

            ((FollowPresenter)getPresenter()).downloadAvatars(list);
        }else{
            adapter.clear();
            showEmptyView();
        }
    }

    @Override
    public void showNetworkError() {

    }

    @Override
    public void removeCenterCard() {

    }
    public void showEmptyView(){
        if(noFriendLayout.getVisibility()!= View.VISIBLE){
            noFriendLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView(){
        if(noFriendLayout.getVisibility()!= View.GONE){
            noFriendLayout.setVisibility(View.GONE);
        }
    }

    public void initSwipeMenu(){

        SwipeMenuCreator creator = new SwipeMenuCreator()
        {
            @Override
            public void create(SwipeMenu item) {
                addDeleteItem(item);
            }

            @Override
            public void update(SwipeMenu item) {
            }

            // Each row's menu gets one 60dp item with the delete icon, so it is menu index 0.
            public void addDeleteItem(SwipeMenu item) {

                SwipeMenuItem blockItem = new SwipeMenuItem(
                        getApplicationContext());
                blockItem.setBackground(new ColorDrawable(getResources().getColor(
                        R.color.zi)));
                blockItem.setWidth(DensityUtils.dpToPx(getApplicationContext(), 60));
                blockItem.setIcon(R.mipmap.list_delete_icon);
                item.addMenuItem(blockItem);
            }
        };

        listView.setMenuCreator(creator);
    }

    protected FollowPresenter newPresenter() {
        return new FollowPresenter(this);
    }



    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        // Index 0 is the only item created in initSwipeMenu, so it alone opens the confirmation
        // dialog.
        switch (index) {
            case 0:

                showDeleteDialog(position);

                break;
        }
        return false;
    }

    /**
     * The swiped position is resolved to an entry only when the user confirms; removal goes
     * through the presenter by the entry's user id, and the adapter is not touched here.
     */
    public void showDeleteDialog(final int position){
        PopupWindowUtils.showWithListener(11, JWMatchListActivity.this, new PopupCallback() {
            @Override
            public void onContinueClick(Object... params) {
                PopupWindowUtils.dismiss();
                JWFollowBean followBean = adapter.getItem(position);
                ((FollowPresenter)getPresenter()).removeMatchFollow(followBean.getUserInfo().getId());
            }

            @Override
            public void onCancelClick(Object... params) {
                PopupWindowUtils.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the tapped entry's user profile, passing 3 along with the user info.
        JWUserInfoActivity.start(JWMatchListActivity.this,3,adapter.getItem(position).getUserInfo());
    }

}
