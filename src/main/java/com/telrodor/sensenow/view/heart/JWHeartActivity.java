/*
 * Shows a user's heart ranking page: a header with the viewed user's score and rank, a featured
 * entry and the rest of the hot list. When the page shows someone else, it also shows where the
 * current user stands. initViews reads the user from the intent, binds views and seeds the adapter
 * with a top bean at position 0 and a pre bean at position 1. requestData then starts the loads
 * through HeartPresenter. Presenter callbacks fill those two fixed rows, append bottom rows and
 * end the pull-to-refresh.
 */
package com.telrodor.sensenow.view.heart;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.fragment.find.JWFindBean;
import com.garrarix.lovanow.utils.JWGiftManagerView;
import com.zaldenor.lifecycle.ActivityStack;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWGodessBBBean;
import com.telrodor.sensenow.bean.JWGodessBottomBean;
import com.telrodor.sensenow.bean.JWGodessPreBean;
import com.telrodor.sensenow.bean.JWGodessTopBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.dialog.AccountDialogs;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.gift.JWGiftRecordActivity;
import com.telrodor.sensenow.view.heart.adapter.HeartAdapter;
import com.telrodor.sensenow.view.javascript.JWH5Activity;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class JWHeartActivity extends BaseActivity implements HeartView {

    TextView rulesText;
    RelativeLayout listContent;
    TextView listTipText;
    TextView listNumText;
    TextView listDiamondText;
    TextView giftRecordText;
    public JWGiftManagerView giftManagerView;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    /**
     * List size read from the config manager; getListLimit treats 0 as 20.
     */
    int listLimit;
    HeartAdapter adapter;
    /**
     * The viewed user, set from the intent in hasNoUser; every later method assumes it is
     * non-null.
     */
    private JWUserBean user;


    /**
     * Time of the last accepted requestData call, used by the two-second throttle.
     */
    long lastRequestTime = 0;

    public static void start(Context context, JWUserBean user) {
        // Existing instances are finished first, so only one heart page is on the activity stack
        // at a time.
        ActivityStack.getInstance().finishActivitiesOf(JWHeartActivity.class);
        Intent intent = new Intent(context, JWHeartActivity.class);
        intent.putExtra("userInfo", user);
        context.startActivity(intent);
    }

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_heart;
    }

    @Override
    protected void initViews() {
        // This check must come first because setupList and requestData read user; a missing extra
        // closes the page before anything is bound.
        if(hasNoUser()){
            finish();
            return;
        }
        findViews();
        bindListeners();
        setupList();
    }

    public boolean hasNoUser(){
        user = (JWUserBean) getIntent().getSerializableExtra("userInfo");
        return user == null;
    }

    public void findViews(){
        rulesText = (TextView) findViewById(R.id.tv_rules);
        giftRecordText = (TextView) findViewById(R.id.tv_lw_jl);
        listContent = (RelativeLayout) findViewById(R.id.rl_list_content);
        listTipText = (TextView) findViewById(R.id.tv_list_tip);
        listNumText = (TextView) findViewById(R.id.tv_list_num);
        listDiamondText = (TextView) findViewById(R.id.tv_list_zuan);
        giftManagerView = (JWGiftManagerView) findViewById(R.id.gift_manager_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smrlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    public void bindListeners(){
        rulesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JWH5Activity.launch(JWHeartActivity.this, 6);
            }
        });
        giftRecordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToNewActivity(JWGiftRecordActivity.class);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reuses requestData, so a throttled pull only ends the refresh
                // animation.
                requestData();
            }
        });
    }

    public void setupList(){
        loadListLimit();
        adapter = new HeartAdapter(this);
        recyclerView.setAdapter(adapter);

        // Position 0 holds the top bean and position 1 the pre bean. showScore, showRankList and
        // showHotList cast adapter items at those indexes, so this order must be kept.
        List lists = new ArrayList<>();
        JWGodessTopBean top = new JWGodessTopBean();
        top.setUserBean(user);
        lists.add(top);
        JWGodessPreBean pre = new JWGodessPreBean();
        pre.setGender(user.getGender());
        lists.add(pre);
        adapter.setItems(lists);

        requestData();
    }

    public void requestData(){
        // ignore refreshes within two seconds of the previous request
        if(System.currentTimeMillis() - lastRequestTime < 2*1000){
            refreshLayout.finishRefresh();
            return;
        }
        lastRequestTime = System.currentTimeMillis();
        ((HeartPresenter) getPresenter()).loadFindInThread(5, getListLimit(), user.getId());
        ((HeartPresenter) getPresenter()).requestExchangeCount(user.getId(), 8);
        // Viewing someone else shows the list panel and also fetches their diamonds (type 10);
        // viewing one's own page shows the gift record link instead. The hot list (type 5,
        // targeting the viewed user) and the score (type 8) are requested in both cases.
        if(user.getId() != UserCache.getCurrentUser().getId()){
            listContent.setVisibility(View.VISIBLE);
            giftRecordText.setVisibility(View.GONE);
            ((HeartPresenter) getPresenter()).requestExchangeCount(user.getId(), 10);
        }else{
            listContent.setVisibility(View.GONE);
            giftRecordText.setVisibility(View.VISIBLE);
        }
        // When both the current user and the viewed user have gender 2, the panel is hidden even
        // if it was made visible above.
        if(UserCache.getCurrentUser().getGender() == 2 && user.getGender() == 2)
            listContent.setVisibility(View.GONE);
        // The rank list (type 4, 50 entries, no target) is loaded unless the viewed user has
        // gender 1.
        if(user.getGender() != 1)
            ((HeartPresenter) getPresenter()).loadFindInThread(4, 50, 0);
    }

    public void loadListLimit(){
        listLimit = ManagerProvider.getConfigManager(this).getListLimit();
    }

    public int getListLimit(){
        // A zero config value gives 20, so listLimit 0 becomes 20 while 30 stays 30.
        return listLimit==0?20:listLimit;
    }

    protected HeartPresenter newPresenter() {
        return new HeartPresenter(this);
    }

    public void onGiftClick(View view){
        // The checks run in order: block or chat restriction, then a pending account-status
        // dialog, then message permission. The gift panel opens for the viewed user only when all
        // of them pass.
        if (!(MatchUtils.getBlackType(user.getId()) == 0 && MatchUtils.canChat(user))) {
            ToastUtils.showDialogIfActivity(getActivityContext(), MatchUtils.getBlockedReasonShort(user, this), true, false);
        } else if (hasPendingDialog()) {
            showPendingDialog();
        } else if (!UserStatusHelper.canSendMessage()) {
            ToastUtils.showDialogIfActivity(this, getResources().getString(R.string.profile_not_approved), true, false);
        }else{
            giftManagerView.setVisibility(View.VISIBLE, user, 2);
        }
    }

    public boolean hasPendingDialog(){
        // Statuses three and five each have their own dialog in showPendingDialog, and three takes
        // precedence when both hold.
        return AccountStatusUtils.isStatusThree(this) || AccountStatusUtils.isStatusFive(this);
    }

    public void showPendingDialog(){
        if (AccountStatusUtils.isStatusThree(this))
            AccountDialogs.showInformationViolatorPhotoDialog(this, false);
        else if (AccountStatusUtils.isStatusFive(this))
            AccountDialogs.showInformationViolatorTextDialog(this, false) ;
    }

    @Override
    public void onEmptyList() {
        // An empty hot list leaves the seeded rows untouched and only ends the refresh.
        refreshLayout.finishRefresh();
    }

    @Override
    public void showBalance(long diamonds) {
    }

    @Override
    public void showHotList(ArrayList<JWFindBean> hots) {
        // The refresh is finished before the empty check, so the spinner stops even when there is
        // no data.
        refreshLayout.finishRefresh();
        if(hots == null || hots.size() == 0)
            return;
        // The rank is computed on the full list before entries are removed, so the entry at index
        // 0 counts as rank 1.
        markMyRank(hots);
        // The first entry goes into the pre bean at position 1, and the rest become bottom rows
        // followed by a closing BB row. The passed list is emptied as its entries are moved.
        JWGodessPreBean preBean = (JWGodessPreBean) adapter.getItem(1);
        preBean.setGender(user.getGender());
        preBean.setFb1(hots.get(0));
        adapter.setItem(1, preBean);
        hots.remove(0);
        // With only one entry the adapter list is not rebuilt, so bottom rows from an earlier load
        // remain.
        if(hots.size() > 0){
            List lists = new ArrayList<>();
            lists.add(adapter.getItem(0));
            lists.add(adapter.getItem(1));
            int size = hots.size();
            for(int i = 0;i<size;i++){
                JWGodessBottomBean bottom = new JWGodessBottomBean();
                bottom.setFb1(hots.get(0));
                lists.add(bottom);
                hots.remove(0);
            }
            lists.add(new JWGodessBBBean());
            adapter.setItems(lists);
        }
    }

    public void markMyRank(ArrayList<JWFindBean> lists){
        // Skipped on one's own page; requestData shows the tip texts' panel only for other users.
        if(user.getId() == UserCache.getCurrentUser().getId())
            return;
        int rank = -1;
        for(int i = 0;i<lists.size();i++){
            if(UserCache.getCurrentUser().getId()
                    == lists.get(i).getUserBean().getId()){
                rank = i;
                break;
            }
        }
        if(rank == -1){
            listTipText.setText(R.string.not_on_the_list);
            listNumText.setText("");
        }else{
            listTipText.setText(R.string.me_on_the_list);
            // Shown one-based, so index 2 is displayed as 3.
            listNumText.setText("" + (rank+1));
        }
    }

    @Override
    public void showDiamonds(long diamonds) {
        refreshLayout.finishRefresh();
        // Falls back to 0.5 when the configured rate cannot be parsed. diamonds/100 is long
        // division done before dividing by the rate, so 12345 → 123 → 246, shown as "246", and
        // 123456789 is shown as "2,469,134".
        Double diamondrate=0.5;
        try {
            diamondrate= Double.valueOf(ManagerProvider.getConfigManager(this ).getDiamondRate());
        } catch (Exception e) {
            e.printStackTrace();
        }

        DecimalFormat decimalFormat = new DecimalFormat("###,###,###");
        String diamondsss =decimalFormat.format((int) (diamonds/100 / diamondrate ));

        listDiamondText.setText(""+diamondsss);
    }

    @Override
    public void showScore(long score) {
        refreshLayout.finishRefresh();
        JWGodessTopBean topBean = (JWGodessTopBean) adapter.getItem(0);

        // The score is divided by 100 with integer division, which drops the remainder, so 250
        // becomes 2.
        topBean.setScore(score / 100);
        adapter.setItem(0, topBean);
    }

    @Override
    public void showRankList(List<JWFindBean> lists) {
        refreshLayout.finishRefresh();
        JWGodessTopBean topBean = (JWGodessTopBean) adapter.getItem(0);
        if(lists != null){
            int rank = -1;
            for(int i = 0;i<lists.size();i++){
                if(user.getId() == lists.get(i).getUserBean().getId()){
                    rank = i;
                    break;
                }
            }
            // pm is the one-based rank within the top 50; a user who is missing or past index 49
            // gets 51, so index 0 gives 1 and index 60 gives 51.
            if(rank != -1 && rank <= 49){
                topBean.setPm(rank+1);
            }else{
                topBean.setPm(51);
            }
            topBean.setTc(rankLabel(rank, lists.size()));
            // For indices 1–19 this is the score of the entry just above. Otherwise it is the 20th
            // entry's score, or the last entry's when the list is shorter, or -1 (unknown) when it
            // is empty. Index 5 uses list[4].
            if(rank > 0 && rank < 20){
                topBean.setPreScore(lists.get(rank-1).getUserBean().getScore() / 100);
            }else{
                if(lists.size() > 19)
                    topBean.setPreScore(lists.get(19).getUserBean().getScore() / 100);
                else if(lists.size() > 0)
                    topBean.setPreScore(lists.get(lists.size()-1).getUserBean().getScore() / 100);
                else
                    topBean.setPreScore(-1);
            }
            adapter.setItem(0, topBean);
        }else{
            // With a null list, the pre score -1 and the label "20" are set on the top bean
            // without calling setItem.
            topBean.setPreScore(-1);
            topBean.setTc("20");
        }
    }

    public void openUserProfile(JWUserBean bean, int rank){
        // Same gender opens popup 51 with avatar, rank, profile fields and a price; the price is
        // the gear index for gender 1 and 0 otherwise. A different gender opens the full profile
        // page instead.
        if(UserCache.getCurrentUser().getGender() == bean.getGender()){
            int price = 0;
            if(bean.getGender() == 1)
                price = UserStatusHelper.findGearIndex(this, bean.getChargeFactor());

            PopupWindowUtils.show(51, this, bean.getFirstAvatar(), rank+"",
                    bean.getNickname(), bean.getGender()+"", TextUtils.isEmpty(bean.getBirthday())?"":bean.getBirthday(), price+"",
                    bean.getId()+"");
        }else{
            JWUserInfoActivity.start(this,2,bean);
        }
    }

    /**
     * i is a zero-based rank index, or -1 when absent. Indices 1–19 give "上一"; otherwise the
     * result is "二十" when the list has at least 20 entries, else "20". For example, (3, 50) gives
     * "上一", (-1, 50) gives "二十" and (0, 10) gives "20".
     */
    public static String rankLabel(int i, int size){
        String tc = "上一";
        if(i >= 20 || i <= 0){
            if(size >= 20)
                tc = "二十";
            else
                tc = "20";
        }
        return tc;
    }
}
