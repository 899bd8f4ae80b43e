/*
 * Screen that lists gift records in a ListView. initViews binds the list to a JWGiftRecordAdapter
 * and asks the presenter to load records. The presenter later calls showRecords, which appends
 * that batch to the adapter and redraws the list.
 */
package com.telrodor.sensenow.view.gift;

import android.widget.ListView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWGiftRecordBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public class JWGiftRecordActivity extends BaseActivity implements JWGiftRecordView {

    SmartRefreshLayout refreshLayout;
    ListView listView;
    JWGiftRecordAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_record;
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        listView = findViewById(R.id.lv_gift);
        adapter = new JWGiftRecordAdapter(this);
        listView.setAdapter(adapter);
        ((JWGiftRecordPresenter) getPresenter()).loadRecords();
    }

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    /**
     * createPresenter returns this, and initViews casts getPresenter() to JWGiftRecordPresenter,
     * so an override must still return that type.
     */
    protected JWGiftRecordPresenter newPresenter() {
        return new JWGiftRecordPresenter(this);
    }

    @Override
    public void showRecords(ArrayList<JWGiftRecordBean> records) {
        // Appends rather than replaces, so each call grows the list. notifyDataSetChanged is
        // needed because addAll only changes the backing list.
        adapter.addAll(records);
        adapter.notifyDataSetChanged();
    }
}
