/*
 * Ranking screen built on HeartPresenter. On every resume and pull-to-refresh it requests the
 * balance and the ranking. showBalance turns the balance into the user's own score and writes it
 * into the top item. showRankList hands the list to a background thread, which waits for that
 * score and then builds the RecyclerView items in order: top item, a podium of the first three,
 * limited items up to the rank limit, a middle separator, the remaining bottom items and a closing
 * item. For gender 2 users it also fills the own-rank panel with their rank and score gap; gender
 * 1 users have that panel hidden. Gift clicks pass status checks before the gift panel opens.
 */
package com.telrodor.sensenow.view.goddess;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.fragment.find.JWFindBean;
import com.garrarix.lovanow.utils.JWGiftManagerView;
import com.zaldenor.lifecycle.ActivityStack;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWGodessBBBean;
import com.telrodor.sensenow.bean.JWGodessBottomBean;
import com.telrodor.sensenow.bean.JWGodessLimitBean;
import com.telrodor.sensenow.bean.JWGodessMidBean;
import com.telrodor.sensenow.bean.JWGodessPreBean;
import com.telrodor.sensenow.bean.JWGodessTopBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.dialog.AccountDialogs;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.goddess.adapter.GoddessListAdapter;
import com.telrodor.sensenow.view.goddess.last.JWLastGoddessActivity;
import com.telrodor.sensenow.view.heart.HeartPresenter;
import com.telrodor.sensenow.view.heart.HeartView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class JWGoddessRankingActivity extends BaseActivity implements HeartView {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView lastGoddessView;

    /**
     * Opened by onGiftClick with the chosen user and mode 2.
     */
    JWGiftManagerView giftManagerView;

    RelativeLayout listContent;
    TextView listNum;
    TextView rankHint;

    TextView listZuan;
    TextView zuanLabel;
    TextView currentRankLabel;
    TextView currentScoreLabel;


    GoddessListAdapter adapter;
    /**
     * Own score from showBalance, multiplied by the gift score rates in buildPodium and
     * addLimitItems. It is written before the volatile balanceShown, so a thread that has seen
     * balanceShown true also sees this value.
     */
    long myScore;
    /**
     * Set by showBalance and polled by waitForScore on the ranking thread, and volatile so that
     * thread sees the change. Nothing resets it, so after the first balance later refreshes don't
     * wait for a new one.
     */
    volatile boolean balanceShown;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gooddess;
    }

    @Override
    protected void initViews() {
        findViews();
        setListeners();
        initAdapter();
    }

    public static void start(Context context) {
        ActivityStack.getInstance().finishActivitiesOf(JWGoddessRankingActivity.class);
        context.startActivity(new Intent(context, JWGoddessRankingActivity.class));
    }

    public void findViews() {
        refreshLayout = findViewById(R.id.smrlayout);
        recyclerView = findViewById(R.id.recyclerView);
        // The layout manager is set here, before initAdapter attaches the adapter, because
        // RecyclerView lays out nothing without one.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        lastGoddessView = findViewById(R.id.tv_last_gooddess);
        giftManagerView = findViewById(R.id.gift_manager_view);
        listContent = findViewById(R.id.rl_list_content);
        listNum = findViewById(R.id.tv_list_num);
        rankHint = findViewById(R.id.tv_z1);
        listZuan = findViewById(R.id.tv_list_zuan);
        zuanLabel = findViewById(R.id.tv_z3);
        currentRankLabel = findViewById(R.id.tv_current_01);
        currentScoreLabel = findViewById(R.id.tv_current_02);


    }

    public void setListeners() {
        lastGoddessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNewActivity(JWLastGoddessActivity.class);
            }
        });

        // Pull-to-refresh reloads the same data as onResume. showBalance and showRankList both
        // call finishRefresh to end the animation.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                loadData();
            }
        });
    }


    public void initAdapter() {
        // Gender 1 users never see the own-rank panel. renderRanking and showMyRank only fill it
        // for gender 2.
        if (UserCache.getCurrentUser().getGender() == 1){
            listContent.setVisibility(View.GONE);
        }else {
            listContent.setVisibility(View.VISIBLE);
        }
        ManagerProvider.getGoddessManager(JWGoddessRankingActivity.this).getRankLimit();
        adapter = new GoddessListAdapter(this);
        recyclerView.setAdapter(adapter);
        // The adapter is seeded with a single JWGodessTopBean at position 0. showBalance casts
        // item 0 to that type, and renderRanking copies item 0 into every new list, so position 0
        // must always hold it.
        List items = new ArrayList<>();
        items.add(new JWGodessTopBean());
        adapter.replaceItems(items);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen also refreshes the balance and
        // the list.
        loadData();
    }

    /**
     * renderRanking doesn't depend on which result arrives first: it waits in waitForScore until
     * showBalance has run.
     */
    public void loadData(){
        ((HeartPresenter)getPresenter()).requestExchangeCount(-1L, 11);
        ((HeartPresenter)getPresenter()).loadFindInThread(4, 50, 0L);
    }

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    protected HeartPresenter newPresenter() {
        return new HeartPresenter(this);
    }

    @Override
    public void showDiamonds(long amount) {
    }

    @Override
    public void showScore(long amount) {
    }

    @Override
    public void showBalance(final long amount) {
        refreshLayout.finishRefresh();
        // Score = baseScore*100 + amount*scoreRate, truncated. E.g. base 5, amount 200, rate 1.5 →
        // 500 + 300 = 800. renderRanking waits until this has been set, zero included.
        myScore = ManagerProvider.getGoddessManager(this).getBaseScore()*100L + (long) (amount* ManagerProvider.getGoddessManager(this).getScoreRate());
        balanceShown = true;
        // Writes the score into the top item at position 0, the one initAdapter seeded and
        // renderRanking carries over.
        JWGodessTopBean topBean = (JWGodessTopBean) adapter.getItem(0);
        topBean.setScore(myScore);
        adapter.setItem(0, topBean);
    }

    @Override
    public void showHotList(ArrayList<JWFindBean> findBeans) {
    }


    @Override
    public void onEmptyList() {

    }

    public void onGiftClick(final JWUserBean userBean) {
        // Checks run in this order: blocked or not allowed to chat shows the short reason; account
        // status three or five shows a violation dialog; no permission to send messages shows the
        // profile-not-approved dialog. The gift panel opens only when all three checks pass.
        if (MatchUtils.getBlackType(userBean.getId()) !=0 || !MatchUtils.canChat(userBean)) {
            String msg = MatchUtils.getBlockedReasonShort(userBean, this);
            ToastUtils.showDialogIfActivity(getActivityContext(), msg, true, false);
            return;
        }
        if (needsAuth()) {
            showAuthDialog();
            return;
        }
        if (!UserStatusHelper.canSendMessage()) {
            ToastUtils.showDialogIfActivity(this, getResources().getString(R.string.profile_not_approved),true, false);
        } else {
            giftManagerView.setVisibility(View.VISIBLE, userBean, 2);
        }
    }

    /**
     * True for status three or five. showAuthDialog picks the photo dialog for three and the text
     * dialog for five, so it shows nothing when this is false.
     */
    public boolean needsAuth() {
        return AccountStatusUtils.isStatusThree(this) || AccountStatusUtils.isStatusFive(this);
    }

    public void showAuthDialog() {
        if (AccountStatusUtils.isStatusThree(this)) {
            AccountDialogs.showInformationViolatorPhotoDialog(this, false);
        } else if (AccountStatusUtils.isStatusFive(this)) {
            AccountDialogs.showInformationViolatorTextDialog(this, false);
        }
    }


    @Override
    public void showRankList(final List<JWFindBean> beans) {
        refreshLayout.finishRefresh();

        // Runs off the UI thread because renderRanking can block for seconds in waitForScore. Its
        // view changes go through MainThreadHandler.post or runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                renderRanking(beans);
            }
        }).start();

    }

    public void renderRanking(final List<JWFindBean> beans){
        // A null or empty list gives gender 2 users the go_to_20 hint with the rank labels hidden,
        // and hides the panel for everyone else. Execution continues below: showMyRank returns at
        // once, and the else branch shows only the top item.
        if (beans == null || beans.size() == 0){
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (UserCache.getCurrentUser().getGender() == 2){
                        listNum.setText("");
                        currentRankLabel.setVisibility(View.GONE);
                        currentScoreLabel.setVisibility(View.GONE);
                        rankHint.setText(getResources().getString(R.string.go_to_20));
                        rankHint.setVisibility(View.VISIBLE);
                        zuanLabel.setVisibility(View.GONE);
                        listZuan.setVisibility(View.GONE);
                    }else {
                        listContent.setVisibility(View.GONE);
                    }
                }
            });
        }
        // This must run before buildPodium, addLimitItems and addBottomItems, which remove entries
        // from beans, because showMyRank reads positions in the full list.
        if (UserCache.getCurrentUser().getGender() == 2) showMyRank(beans);
        List items = new ArrayList<>();
        items.add(adapter.getItem(0));

        if (beans != null && beans.size() != 0){
            // Every gjScore below is derived from myScore, so the list waits until showBalance has
            // set it.
            waitForScore();
            // Rates 0–2 go to the podium in buildPodium, and rates from 3 onward go to
            // addLimitItems.
            Float[] giftScoreRates = ManagerProvider.getGoddessManager(JWApplication.getAppContext()).getGiftScoreRates();
            // buildPodium removes up to the first three entries, so addLimitItems starts at the
            // fourth.
            items.add(buildPodium(beans, giftScoreRates));

            if (beans.size() <= 0) {
                items.add(new JWGodessBBBean());
                showItems(items);
                return;
            }
            addLimitItems(items, beans, giftScoreRates);
            if (beans.size() <= 0){
                showItems(items);
                items.add(new JWGodessBBBean());
            }else {
                // The middle item separates the limited section from the rest. addBottomItems then
                // takes every remaining entry, and the closing item is added last.
                items.add(new JWGodessMidBean());
                addBottomItems(items, beans);
                items.add(new JWGodessBBBean());
                showItems(items);
            }
        }else {
            showItems(items);
        }


    }


    /**
     * Blocks the calling thread until the own score has been set or the activity is destroyed.
     */
    public void waitForScore(){
        // Rechecks once a second until showBalance has run.
        while (!balanceShown && !isDestroyed()){
            try {
                // An interrupt is printed and the loop continues, so only balanceShown or the
                // activity being destroyed ends the wait.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The list is built on the ranking thread and handed to the adapter whole, on the UI thread.
     */
    public void showItems(final List items){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.replaceItems(items);
            }
        });
    }

    /**
     * Takes every remaining entry from the head of beans, so beans ends up empty. A single entry
     * gets view type 4. Otherwise the first gets 1, the last gets 3 and the rest get 2; for
     * example, four entries give 1, 2, 2, 3 and two give 1, 3.
     */
    public void addBottomItems(List items, List<JWFindBean> beans){
        int itemCount = beans.size();
        if (itemCount == 1){
            JWGodessBottomBean bean = new JWGodessBottomBean();
            bean.setFb1(beans.get(0));
            bean.setViewType(4);
            items.add(bean);
            return;
        }else {
            for (int i = 0; i < itemCount; i++){
                JWGodessBottomBean bean = new JWGodessBottomBean();
                bean.setFb1(beans.get(0));
                int viewType = 2;
                if (i == 0) viewType = 1;
                else if (i == itemCount -1) viewType = 3;
                bean.setViewType(viewType);
                items.add(bean);
                beans.remove(0);
                if (beans.size() <=0) break;
            }
        }
    }

    /**
     * Finds the current user's position and a score gap divided by 100 with integer division. For
     * example, at index 5, with 12050 at index 4 and 11000 for the user, the gap is 1050 / 100 =
     * 10.
     */
    public void showMyRank(final List<JWFindBean> beans){
        if (beans == null || beans.size() == 0) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentRankLabel.setVisibility(View.VISIBLE);
                currentScoreLabel.setVisibility(View.VISIBLE);
            }
        });

        // Stays -1 when the current user isn't in the list.
        int myIndex = -1;
        for (int i = 0; i < beans.size(); i++){
            if (UserCache.getCurrentUser().getId() == beans.get(i).getUserBean().getId()){
                myIndex = i;
                break;
            }
        }
        long jb = 0;

        // Index 1–19 measures the gap to the entry just above. Index 20–49 measures it to index
        // 19, the twentieth place. Otherwise (first, absent or index 50 and up) it uses the
        // twentieth entry's score, or the last entry's when there are fewer than 20; with 12
        // entries that is index 11.
        if (myIndex > 0 && myIndex < 20){
            jb = (beans.get(myIndex - 1).getUserBean().getScore() - beans.get(myIndex).getUserBean().getScore()) /100;
        }else if (myIndex > 19 && myIndex < 50){
            jb = (beans.get(19).getUserBean().getScore() - beans.get(myIndex).getUserBean().getScore()) /100;
        }else {
            if (beans.size() > 19){
                jb = beans.get(19).getUserBean().getScore() /100;
            }else {
                jb = beans.get(beans.size() -1).getUserBean().getScore() / 100;
            }
        }

        int finalMyIndex = myIndex;
        long finalJb = jb;
        int count = beans.size();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Absent, or any index above 49, shows "50+". Otherwise the rank is one-based, so
                // index 0 shows "1".
                if (finalMyIndex != -1 && finalMyIndex <= 49){
                    listNum.setText("" + (finalMyIndex + 1));
                }else {
                    listNum.setText("50" + "+");
                }
                // First place hides the gap hint with INVISIBLE, which keeps its space. Index 1–19
                // formats the hint with text naming the previous place. Anything else formats it
                // with text naming twentieth place when there are at least 20 entries, and
                // otherwise falls back to the go_to_20 layout used for an empty list.
                if (finalMyIndex == 0){
                    rankHint.setVisibility(View.INVISIBLE);
                    listZuan.setVisibility(View.INVISIBLE);
                    zuanLabel.setVisibility(View.INVISIBLE);
                }else if (finalMyIndex > 0 && finalMyIndex < 20){
                    rankHint.setVisibility(View.VISIBLE);
                    listZuan.setVisibility(View.VISIBLE);
                    zuanLabel.setVisibility(View.VISIBLE);
                    rankHint.setText(String.format(getResources().getString(R.string.current_me_ranking_3), "上一名"));
                    listZuan.setText("" + finalJb);
                }else {
                    if (count >= 20){
                        rankHint.setText(String.format(getResources().getString(R.string.current_me_ranking_3), "二十名"));
                        listZuan.setVisibility(View.VISIBLE);
                        zuanLabel.setVisibility(View.VISIBLE);
                        rankHint.setVisibility(View.VISIBLE);
                        listZuan.setText("" + finalJb);
                    }else {
                        listNum.setText("");
                        currentRankLabel.setVisibility(View.GONE);
                        currentScoreLabel.setVisibility(View.GONE);
                        rankHint.setText(getResources().getString(R.string.go_to_20));
                        rankHint.setVisibility(View.VISIBLE);
                        zuanLabel.setVisibility(View.GONE);
                        listZuan.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * Takes up to limit − 3 entries from the head of beans, the ranks after the podium. Each
     * entry's gjScore is myScore × rate[i+3], truncated, but only when that rate exists. The first
     * entry gets view type 1. The entry at i == limit − 4, or the one taken when a single entry is
     * left, gets 3, and the rest get 2. For example, with limit 6 and 5 entries left the types are
     * 1, 2, 3 and 2 entries remain. A limit of 3 or less adds nothing.
     */
    public void addLimitItems(List items, List<JWFindBean> beans, Float[] scoreRates) {
        int limit = ManagerProvider.getGoddessManager(this).getRankLimit();
        for (int i = 0; i < limit - 3; i++) {
            JWGodessLimitBean bean = new JWGodessLimitBean();
            bean.setFb1(beans.get(0));
            if (scoreRates.length>i+3) bean.getFb1().getUserBean().setGjScore((long) (myScore* scoreRates[i+3]));
            int viewType = 2;
            if (i == 0) {
                viewType = 1;
            } else if (i == limit - 4 || beans.size() == 1) {
                viewType = 3;
            }
            bean.setViewType(viewType);
            items.add(bean);
            beans.remove(0);
            if (beans.size() <= 0) break;
        }
    }


    /**
     * Moves the first three entries into fb1–fb3, removing each from beans, and stops early when
     * the list empties, leaving later slots unset. Each gjScore is myScore × rate, truncated; for
     * example, 800 × 0.25 gives 200. A slot without a rate keeps its old gjScore.
     */
    public JWGodessPreBean buildPodium(List<JWFindBean> beans, Float[] scoreRates) {
        JWGodessPreBean preBean = new JWGodessPreBean();
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                preBean.setFb1(beans.get(0));
                if (scoreRates.length>0) preBean.getFb1().getUserBean().setGjScore((long) (myScore * scoreRates[0]));
            } else if (i == 1) {
                preBean.setFb2(beans.get(0));
                if (scoreRates.length>1) preBean.getFb2().getUserBean().setGjScore((long) (myScore * scoreRates[1]));
            } else if (i == 2) {
                preBean.setFb3(beans.get(0));
                if (scoreRates.length>2) preBean.getFb3().getUserBean().setGjScore((long) (myScore * scoreRates[2]));
            }
            beans.remove(0);
            if (beans.size() <= 0) break;
        }
        return preBean;
    }

}
