/*
 * Shows a four-column grid of gifts passed in the launching intent, or a no-data layout when there
 * are none. initViews first reads the serialized list stored under "giftListKey" and then builds
 * the grid, so the adapter is created with whatever list the intent held. The presenter it creates
 * sends no requests.
 */
package com.telrodor.sensenow.view.personal.gifts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrarix.lovanow.R;
import com.zaldenor.widget.JWRecyclerView;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWGiftBean;

import java.util.ArrayList;
import java.util.List;

public class JWGiftsActivity extends BaseActivity implements GiftsView{
    private JWRecyclerView giftsRecyclerView;
    private GiftsAdapter adapter;
    /**
     * Starts empty but is replaced by the intent's list, which may be null when the key is
     * missing.
     */
    private List<JWGiftBean> gifts = new ArrayList<>();
    private RelativeLayout noDataLayout;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_gifts;
    }

    @Override
    protected Object createPresenter() {
        return buildPresenter();
    }

    @Override
    protected void initViews() {
        readGiftList();
        initView();
    }
    // 读取传递过来的列表
    private void readGiftList(){
        Intent intent = getIntent();
        if (intent==null) return;
        Bundle bundle = intent.getExtras();
        if (bundle==null) return;
        gifts = (List<JWGiftBean>) bundle.getSerializable("giftListKey");
    }

    private void initView(){
        giftsRecyclerView = (JWRecyclerView) findViewById(R.id.rv_persional_gifts);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        giftsRecyclerView.setLayoutManager(new GridLayoutManager(this,4));
        adapter = new GiftsAdapter(R.layout.item_personal_gifts,gifts,this);
        giftsRecyclerView.setAdapter(adapter);
        // A null or empty list hides the grid and shows the no-data layout; nothing here switches
        // them back.
        if (gifts == null||gifts.size() == 0){
            giftsRecyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 创建Presenter
     *
     * @return GiftsPresenter
     */
    protected GiftsPresenter buildPresenter() {
        return new GiftsPresenter(this);
    }

}
