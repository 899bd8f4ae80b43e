/*
 * Shows a four-column grid of props passed in through the launching intent under "propListKey".
 * When none arrive, it falls back to one greyed-out default prop taken from the config. initViews
 * loads the list before building the grid, because both the empty-list check and the dimmed flag
 * handed to the adapter depend on the loaded list.
 */
package com.telrodor.sensenow.view.personal.prop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.garrarix.lovanow.R;
import com.zaldenor.widget.JWRecyclerView;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWPropBean;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Description : 特效,道具
 * </pre>
 */
public class JWPropActivity extends BaseActivity {

    private JWRecyclerView recyclerView;
    private PropAdapter adapter;
    private List<JWPropBean> propList = new ArrayList<>();
    /**
     * Set only when the passed list was empty; PropAdapter then draws every item at reduced
     * opacity.
     */
    private boolean dimmed = false; //是否置灰

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_prop;
    }


    @Override
    protected void initViews() {
        loadPropList();
        initRecyclerView();
    }


    /**
     * 加载道具列表
     */
    private void loadPropList() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // Missing intent, extras or key leave the initial empty list in place; a null read is
        // replaced so initRecyclerView can call size() without a null check.
        propList = (List<JWPropBean>) bundle.getSerializable("propListKey");
        if (propList == null) {
            propList = new ArrayList<>();
        }
    }


    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        recyclerView = (JWRecyclerView) findViewById(R.id.rv_persional_prop);
        if (propList.size() == 0) {
            //若道具列表为空，展示置灰的默认道具
            dimmed = true;
            int sex = UserCache.getCurrentUser().getGender();
            List<JWPropBean> configProps = ConfigUtils.getProps(this);
            if (configProps != null) {
                // Adds only the first config prop whose group matches the user's gender: group 105
                // for gender 1, 202 for gender 2. Any other gender value adds nothing, so the grid
                // stays empty while still flagged dimmed.
                for (JWPropBean prop : configProps) {
                    if (sex == 1) {
                        //男性
                        if (prop.getGroupId() == 105) {
                            propList.add(prop);
                            break;
                        }

                    } else if (sex == 2) {
                        //女性
                        if (prop.getGroupId() == 202) {
                            propList.add(prop);
                            break;
                        }
                    }
                }
            }

        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is built over the same list object filled above, so the fallback prop is
        // what it shows.
        adapter = new PropAdapter(R.layout.item_personal_prop, propList, this, dimmed);
        recyclerView.setAdapter(adapter);

    }

}
