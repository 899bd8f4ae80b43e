/*
 * Lists locally stored blacklist entries whose status is 1 or 3 in a recycler view, and shows an
 * empty placeholder instead when there are none. setupViews creates the adapter over the shared
 * blackList, and onResume refills that same list and notifies the adapter. Tapping a row looks up
 * the local User for the entry's account id. When one is found, it is converted to a JWUserBean
 * and the profile screen opens. showUser opens that screen for a user delivered through
 * UserInfoCallback.
 */
package com.telrodor.sensenow.view.setting.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrarix.lovanow.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaldenor.sqlite.bean.BlackListInfo;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.zaldenor.widget.JWRecyclerView;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.view.setting.blacklist.BlacklistAdapter;
import com.telrodor.sensenow.view.setting.callback.UserInfoCallback;
import com.telrodor.sensenow.view.setting.presenter.PhoneSettingPresenter;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class JWSettingBlacklistActivity extends BaseActivity implements UserInfoCallback
{

    private RelativeLayout emptyView;
    private JWRecyclerView recyclerView;
    private BlacklistAdapter adapter;
    /**
     * The adapter holds this exact list instance. Reloads clear it and refill it in place, so they
     * must never replace the reference, or the adapter would keep showing the old rows.
     */
    private List<BlackListInfo> blackList = new ArrayList<>();

    @Override protected Object createPresenter()
    {
        return buildPresenter();
    }

    @Override protected int getLayoutId()
    {
        return R.layout.activity_setting_blacklist;
    }

    @Override protected void initViews()
    {
        setupViews();
    }

    @Override protected void onResume()
    {
        super.onResume();
        // The list is reloaded each time the screen comes back to the foreground, so entries
        // changed elsewhere show up here. This relies on adapter, recyclerView and emptyView
        // having been set by setupViews.
        loadBlackList();
    }

    private void loadBlackList()
    {
        blackList.clear();
        List<BlackListInfo> list = ManagerProvider.getBlackListManager(this).queryByStatus(new int[] { 1, 3 });
        for (BlackListInfo info : list)
        {
            LogUtils.logger.log("BlackListInfo", "info:" + info.toString());
        }
        blackList.addAll(list);
        adapter.notifyDataSetChanged();
        // Empty and non-empty states are mutually exclusive: exactly one of the recycler view and
        // the placeholder stays visible.
        if (blackList == null || blackList.size() == 0)
        {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else
        {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void setupViews()
    {
        recyclerView = (JWRecyclerView) findViewById(R.id.rv_blacklist);
        emptyView = (RelativeLayout) findViewById(R.id.rl_nodata);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        blackList.clear();
        // The first fill happens before the adapter is built, so the adapter starts with data. The
        // onResume reload that follows queries the same rows again.
        List<BlackListInfo> list = ManagerProvider.getBlackListManager(this).queryByStatus(new int[] { 1, 3 });
        blackList.addAll(list);
        adapter = new BlacklistAdapter(this, R.layout.item_setting_blacklist, blackList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener()
    {
        @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position)
        {
            // position indexes blackList directly, because the adapter was built over this list.
            BlackListInfo info = blackList.get(position);
            User user = ManagerProvider.getUserManager(JWSettingBlacklistActivity.this)
                    .getUserByAccountId(info.getAccountId());
            if (user != null)
            {
                openUserInfo(user);
            } else
            {
                // With no local User row for the account, the account id goes to updateUserAvatar
                // with an empty second argument.
                updateUserAvatar(info.getAccountId(), "");
            }
        }
    };

    private void openUserInfo(User user)
    {
        LogUtils.logger.log(logTag, "onItemClick user : " + user.toString());
        // The Gson round trip copies each User field whose JSON name matches a JWUserBean field.
        // Fields without a counterpart are dropped or left at their defaults.
        String json = GsonHolder.getGson().toJson(user);
        JWUserBean bean = GsonHolder.getGson().fromJson(json, JWUserBean.class);

        String email = bean.getEmail();
        if (email == null)
        {
            LogUtils.logger.log(logTag, "onItemClick email == null");
        } else
        {
            LogUtils.logger.log(logTag, "onItemClick email !=null length  : " + email.length());
        }
        LogUtils.logger.log(logTag, "onItemClick userBean : " + bean.toString());
        // The value 7 is passed to JWUserInfoActivity.start unchanged, together with the converted
        // bean.
        JWUserInfoActivity.start(this, 7, bean);
    }

    protected PhoneSettingPresenter buildPresenter()
    {
        return new PhoneSettingPresenter(this);
    }

    /**
     * 更新user info
     */
    @Override public void showUser(User user)
    {
        // A null user is ignored, so no profile screen opens.
        if (user != null)
        {
            openUserInfo(user);
        }
    }

}
