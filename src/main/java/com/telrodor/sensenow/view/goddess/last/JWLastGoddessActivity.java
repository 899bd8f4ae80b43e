/*
 * Shows the previous ranking list in a RecyclerView through GoddessRankingAdapter, acting as the
 * HeartView for a HeartPresenter. On startup it asks the presenter for ranking data and shows only
 * a header until showRankList delivers entries. showRankList turns the entries into a header, one
 * bean holding the top three, one row bean for each remaining entry, and a closing bean. The other
 * HeartView callbacks do nothing here.
 */
package com.telrodor.sensenow.view.goddess.last;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.fragment.find.JWFindBean;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWGodessBBBean;
import com.telrodor.sensenow.bean.JWGodessLastTopBean;
import com.telrodor.sensenow.bean.JWGodessLimitBean;
import com.telrodor.sensenow.bean.JWGodessPreBean;
import com.telrodor.sensenow.view.goddess.adapter.GoddessRankingAdapter;
import com.telrodor.sensenow.view.heart.HeartPresenter;
import com.telrodor.sensenow.view.heart.HeartView;

import java.util.ArrayList;
import java.util.List;

public class JWLastGoddessActivity extends BaseActivity implements HeartView {


    RecyclerView recyclerView;

    GoddessRankingAdapter adapter;
    RelativeLayout loadingLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_last_gooddess;
    }

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        initRecyclerView();
        loadData();
    }

    public void initRecyclerView() {
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadingLayout = (RelativeLayout)findViewById(R.id.rl_loading);
        adapter = new GoddessRankingAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    public void loadData() {
        ((HeartPresenter)getPresenter()).loadFindInThread(6, 50, 0L);
        List<Object> items = new ArrayList<Object>();
        items.add(new JWGodessLastTopBean());
        adapter.replaceItems(items);
    }

    protected HeartPresenter newPresenter() {
        return new HeartPresenter(this);
    }

    @Override
    public void showDiamonds(long diamonds) {

    }

    @Override
    public void showHotList(ArrayList<JWFindBean> fbz) {

    }

    @Override
    public void showRankList(List<JWFindBean> fbz) {
        // A null or empty result shows the loading layout and leaves the adapter's current items
        // unchanged.
        if (fbz == null || fbz.size() == 0){
            loadingLayout.setVisibility(View.VISIBLE);
            return;
        }
        loadingLayout.setVisibility(View.INVISIBLE);
        List<Object> items = new ArrayList<Object>();
        items.add(new JWGodessLastTopBean());
        JWGodessPreBean pres = new JWGodessPreBean();
        // Moves up to three leading entries into pres, removing each from fbz, so the caller's
        // list is consumed. With fewer than three entries the loop breaks early and the later
        // slots stay unset.
        for (int i=0; i<3;i++) {
            if (i==0){
                pres.setFb1(fbz.get(0));
            }else if (i==1){
                pres.setFb2(fbz.get(0));
            }else if (i==2){
                pres.setFb3(fbz.get(0));
            }
            fbz.remove(0);
            if (fbz.size() <= 0){
                break;
            }
        }
        items.add(pres);
        // When three or fewer entries arrive, the list ends after the top-three bean, with no
        // closing JWGodessBBBean.
        if (fbz.size() <= 0){
            adapter.replaceItems(items);
            return;
        }
        int fbzcount = fbz.size();
        // The first remaining row gets view type 1, the last gets 3 and the middle rows get 2. For
        // example, 6 entries leave 3 rows typed 1, 2 and 3. A single remaining row gets 1, because
        // the i == 0 check comes first.
        for (int i=0; i<fbzcount;i++) {
            JWGodessLimitBean livb = new JWGodessLimitBean();
            livb.setFb1(fbz.get(0));
            int viewtype = 2;
            if (i == 0){
                viewtype = 1;
            }else if (i == fbzcount-1){
                viewtype = 3;
            }
            livb.setViewType(viewtype);
            items.add(livb);
            fbz.remove(0);
            if (fbz.size() <= 0){
                break;
            }
        }
        items.add(new JWGodessBBBean());
        adapter.replaceItems(items);
    }

    @Override
    public void showScore(long score) {

    }

    @Override
    public void showBalance(long diamonds) {

    }

    @Override
    public void onEmptyList() {

    }
}
