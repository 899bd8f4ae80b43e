/*
 * Hosts four pages (message, friend, follow and fans views) in a ViewPager with a tab strip. The
 * pager adapter creates each page view on first use and keeps it in a field, and the rest of the
 * fragment works through those fields. Resuming or becoming visible reloads the pages that exist,
 * and selecting a page records it as currentTab and reloads the friend or follow page. An activity
 * result updates the matching row on the current page. The message tab title can carry a red dot
 * drawn as a compound drawable.
 */
package com.garrarix.lovanow.activity.home.fragment.message;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.fragment.message.view.JWFansView;
import com.garrarix.lovanow.activity.home.fragment.message.view.JWFollowView;
import com.garrarix.lovanow.activity.home.fragment.message.view.JWFriendView;
import com.garrarix.lovanow.activity.home.fragment.message.view.JWMessageView;
import com.garrarix.lovanow.activity.home.fragment.message.widget.PagerSlidingTabStrip;
import com.zaldenor.sqlite.bean.MatchInfo;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.base.BaseFragment;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.view.goddess.JWGoddessRankingActivity;

public class MessageFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener {

    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    ImageView goToNvButton;
    JWMessageView messageView = null;
    JWFriendView friendView = null;
    JWFollowView followView = null;
    JWFansView fansView = null;
    /**
     * These tab indices are also the pager positions 0 to 3, matching getCount in
     * MessagePagerAdapter and the switch cases.
     */
    private final int messageTab = 0;
    private final int friendTab = 1;
    private final int followTab = 2;
    private final int fansTab = 3;
    /**
     * Records the selected page so onActivityResult can route updates to it; it starts on the
     * message tab, as selectFirstTab also selects.
     */
    private int currentTab = messageTab;
    /**
     * 隐藏状态变化后的回调
     *
     * @param hidden 是否隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Acts only when the fragment becomes visible again.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setStausBar();
            refreshViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setStausBar();
        refreshViews();
    }

    /**
     * Each call is guarded because page views exist only after the pager has instantiated them;
     * the fans view is not reloaded here.
     */
    public void refreshViews() {
        if (messageView != null) messageView.initData();
        if (friendView != null) friendView.initData();
        if (followView != null) followView.initData(true);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_default_2;
    }

    public void initListeners() {
    }

    /**
     * initViews must run first, because selectFirstTab uses the viewPager it assigns.
     */
    @Override
    public void todo() {
        initViews();
        initListeners();
        selectFirstTab();
    }

    public void initViews() {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(new MessagePagerAdapter());
        viewPager.addOnPageChangeListener(this);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_title);
        tabStrip.setViewPager(viewPager);
        goToNvButton = (ImageView) view.findViewById(R.id.iv_go_to_nv_2);
        goToNvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JWGoddessRankingActivity.start(getActivity());

            }
        });
    }

    public void selectFirstTab() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // The friend and follow pages reload each time they are selected; the message and fans
        // pages only update currentTab.
        switch (position) {
            case messageTab:
                currentTab = messageTab;
                break;
            case friendTab:
                currentTab = friendTab;
                if (friendView != null) friendView.initData();
                break;
            case followTab:
                currentTab = followTab;
                if (followView != null) followView.initData(true);
                break;
            case fansTab:
                currentTab = fansTab;
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected Object presenterInit() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logger.log(TAG, "requestCode:" + requestCode + "--resultCode" + resultCode);
        // Expects the changed user as a serializable "userInfo" extra; results without it are
        // ignored.
        if (data != null) {
            JWUserBean userBean = (JWUserBean) data.getSerializableExtra("userInfo");
            if (userBean != null) {
                // Looks up the stored match record by user id; the page views update from this
                // record.
                MatchInfo matchInfo = ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).getMatchInfo(userBean.getId());
                if (matchInfo != null) {
                    switch (currentTab) {
                        case messageTab :
                            break;
                        case friendTab:
                            if (friendView != null) friendView.updateItem(matchInfo);
                            break;
                        case followTab:
                            if (followView != null) followView.updateItem(matchInfo);
                            break;
                        case fansTab:
                            if (fansView != null) fansView.updateItem(matchInfo);
                            break;
                    }
                } else {
                    // With no stored record, only the follow page is updated, using a new
                    // MatchInfo that carries just the friend id.
                    if (currentTab == followTab && followView != null) {
                        matchInfo = new MatchInfo();
                        matchInfo.setFriendId(userBean.getId());
                        followView.updateItem(matchInfo);
                    }
                }
            }
        }
    }

    class MessagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object outObj) {
            return view == outObj;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // Views are cached in the fragment's fields, so a page removed by destroyItem and
            // instantiated again reuses the same view and keeps its state. The returned view is
            // also the page key that isViewFromObject compares.
            RelativeLayout layout = null;
            switch (position) {
                case messageTab:
                    if (messageView == null) {
                        messageView = new JWMessageView(getActivity());
                    }
                    layout = messageView;
                    break;
                case friendTab:
                    if (friendView == null) {
                        friendView = new JWFriendView(getActivity());
                    }
                    layout = friendView;
                    break;
                case followTab:
                    if (followView == null) {
                        followView = new JWFollowView(getActivity());
                    }
                    layout = followView;
                    break;
                case fansTab:
                    if (fansView == null) {
                        fansView = new JWFansView(getActivity());
                    }
                    layout = fansView;
                    break;
            }
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);

        }
    }

    public void showRedDot() {

        TextView textView = findMessageTab();
        if (textView != null) {

            // Measuring with UNSPECIFIED specs gives the text's natural height even before the tab
            // has been laid out.
            int textHeight = 0;
            textView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            textHeight = textView.getMeasuredHeight();

            Drawable drawable = getResources().getDrawable(R.mipmap.red_dot_reminder_icon);
            // Moves the dot upward toward the top of the text. For example, with a text height of
            // 40 and a dot height of 12, offsetY is -(20 - 12) = -8 and the bounds run from -8 to
            // 4. setCompoundDrawables uses these bounds as given.
            int offsetY = -(textHeight / 2 - drawable.getMinimumHeight());
            drawable.setBounds(0, offsetY, drawable.getMinimumWidth(), drawable.getMinimumHeight() + offsetY);
            textView.setCompoundDrawables(null, null, drawable, null);
            return;
        }

    }

    public void hideRedDot() {
        TextView textView = findMessageTab();
        if (textView != null) {
            // Clears every compound drawable on the tab title, not only the dot.
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Expects the tab strip's first child to be a LinearLayout of tab TextViews, and matches the
     * title by its trimmed text against the message_message string. Returns null when nothing
     * matches or when any exception is thrown during the search.
     */
    public TextView findMessageTab() {
        LogUtils.logger.log(TAG, "count" + tabStrip.getChildCount());
        try {
            if (tabStrip.getChildAt(0) instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) tabStrip.getChildAt(0);
                for (int i = 0; i < layout.getChildCount(); i++) {
                    if (layout.getChildAt(i) instanceof TextView) {
                        TextView tab = (TextView) layout.getChildAt(i);
                        String text = tab.getText().toString().trim();

                        String target = getActivity().getResources().getString(R.string.message_message);
                        if (text.equals(target)) {
                            return tab;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
