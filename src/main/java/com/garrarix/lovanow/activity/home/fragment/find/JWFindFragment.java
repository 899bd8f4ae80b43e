package com.garrarix.lovanow.activity.home.fragment.find;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.fragment.find.view.JWHotListView;
import com.garrarix.lovanow.activity.home.fragment.find.view.JWHotNvView;
import com.garrarix.lovanow.activity.home.fragment.message.widget.PagerSlidingTabStrip;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.base.BaseFragment;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.goddess.JWGoddessRankingActivity;
import com.telrodor.sensenow.view.search.JWSearchIdActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class JWFindFragment extends BaseFragment<JWFindPresenter> implements ViewPager.OnPageChangeListener, JWFindView {
    /**
     * Title string ids for the tabs. Its length, 2 or 3, also sets the page count and which view
     * sits at each position, so it must be built before the adapter is attached.
     */
    int[] titleInt = null;
    ViewPager viewPager;
    ImageView iv_go_to_nv;
    ImageView iv_search_icon;
    RelativeLayout rl_more_bg;
    RelativeLayout rl_search;
    PagerSlidingTabStrip pager_title;

    /**
     * Created lazily by MyPagerAdapter.instantiateItem and null until their page is first shown,
     * which is why every method touching them checks for null.
     */
    JWHotListView hotListView = null;
    JWHotListView newManView = null;
    JWHotNvView nHotManView = null;
    /**
     * Slot ids used by onPageSelected after the three-tab remap; they are not pager positions.
     */
    private final int VIEW_HOT_LIST = 0;
    private final int VIEW_NEW_MAN = 1;
    private final int VIEW_NHOT_MAN = 2;
    /**
     * Last slot chosen in onPageSelected; only written in this class.
     */
    private int currentView = 0;

    @Override
    public int layoutId() {
        return R.layout.fragment_default_1;
    }

    @Override
    protected JWFindPresenter presenterInit() {
        return new JWFindPresenter(this);
    }

    @Override
    public void todo() {
        initView();
        initListener();
        initData();
    }

    public void initView() {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        pager_title = (PagerSlidingTabStrip) view.findViewById(R.id.pager_title);
        iv_go_to_nv = (ImageView) view.findViewById(R.id.iv_go_to_nv);
        rl_more_bg = (RelativeLayout) view.findViewById(R.id.rl_more_bg);
        iv_search_icon = (ImageView) view.findViewById(R.id.iv_search_icon);
        // Three tabs only for gender 1 with the hot list enabled, with titles hot, explore, new.
        // Otherwise there are two tabs, explore first, and the second title differs by gender.
        if (UserCache.getCurrentUser().getGender() == 1) {
            if (ManagerProvider.getFindManager(JWApplication.getAppContext()).isHotEnabled()) {
                titleInt = new int[3];
                titleInt[0] = R.string.table_find_hot;
                titleInt[1] = R.string.table_find_explore;
                titleInt[2] = R.string.table_find_new_nan;
            } else {
                titleInt = new int[2];
                titleInt[0] = R.string.table_find_explore;
                titleInt[1] = R.string.table_find_new_nan;
            }
        } else {
            titleInt = new int[2];
            titleInt[0] = R.string.table_find_explore;
            titleInt[1] = R.string.table_find_new_nv;
        }
        // The adapter reads titleInt, so it is attached only after titleInt is built. The tab
        // strip gets its titles before being bound to the pager.
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.addOnPageChangeListener(this);
        pager_title.setTitleInt(titleInt);
        pager_title.setViewPager(viewPager);
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
    }

    public void initData() {
        viewPager.setCurrentItem(0);
    }

    public void updateHotListView() {
        // Reloads the hot list once, one second later. The timer thread cancels itself after
        // firing and posts the reload to the main thread, since views must be touched there. If
        // the hot page has not been created by then, nothing happens.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (hotListView != null) {
                            hotListView.initData();
                        }
                    }
                });
            }
        }, 1000);
    }

    public void initListener() {
        iv_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accounts in status three or five get the illegal photo or text popup, and status
                // four gets the waiting notice. Only other accounts reach the ID search screen.
                if (AccountStatusUtils.isStatusThreeOrFive(getActivity())) {
                    getPresenter().showPhotoOrTextIllegalPop(getActivity());
                } else if (AccountStatusUtils.isStatusFour(getActivity())) {
                    getPresenter().showAccountInformationViolatorWaiting(getActivity());
                } else {
                    getActivity().startActivity(new Intent(getActivity(), JWSearchIdActivity.class));
                }
            }
        });
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search area opens an overlay, and tapping the overlay itself hides it again;
                // INVISIBLE keeps its layout space.
                rl_more_bg.setVisibility(View.VISIBLE);
            }
        });
        rl_more_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_more_bg.setVisibility(View.INVISIBLE);
            }
        });
        iv_go_to_nv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JWGoddessRankingActivity.start(getActivity());
            }
        });
    }

    /**
     * 当fragment显示或隐藏的时候会回调这里
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setStausBar();
        }
    }

    /**
     * Passes the updated user to each page that exists now; pages created later do not receive it.
     */
    public void updateUserInfo(JWUserBean clone) {
        if (hotListView != null) {
            hotListView.updateUserInfo(clone);
        }
        if (newManView != null) {
            newManView.updateUserInfo(clone);
        }
        if (nHotManView != null) {
            nHotManView.updateUserInfo(clone);
        }
    }

    @Override
    public void updateFindView(List<JWFindBean> data, int findType) {
        // findType 0, 1 and 2 select the hot, new and nHot views; any other value is ignored.
        switch (findType) {
            case 0:
                if (hotListView != null) {
                    hotListView.updateFindView(data);
                }
                break;
            case 1:
                if (newManView != null) {
                    newManView.updateFindView(data);
                }
                break;
            case 2:
                if (nHotManView != null) {
                    nHotManView.updateFindView(data);
                }
                break;
        }
    }

    @Override
    public boolean adapterIsEmpty() {
        // Only the hot list is checked. Before it exists, the adapter counts as empty and true is
        // returned.
        if (hotListView != null) {
            return hotListView.adapter.isEmpty();
        }
        return true;
    }


    @Override
    public void showNetWorkView(int findType) {
        // Same findType routing as updateFindView.
        switch (findType) {
            case 0:
                if (hotListView != null) {
                    hotListView.showNetWorkView();
                }
                break;
            case 1:
                if (newManView != null) {
                    newManView.showNetWorkView();
                }
                break;
            case 2:
                if (nHotManView != null) {
                    nHotManView.showNetWorkView();
                }
                break;
        }
    }

    @Override
    public void showNoMore(int findType) {
        switch (findType) {
            case 0:
                if (hotListView != null) {
                    hotListView.showNoMore();
                }
                break;
            case 1:
                if (newManView != null) {
                    newManView.showNoMore();
                }
                break;
            case 2:
                if (nHotManView != null) {
                    nHotManView.showNoMore();
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtils.logger.debug(TAG, "onPageSelected" + position);
        // Every selection reloads the page through initData, not just the first one; currentView
        // records the selected page.
        if (titleInt.length == 3) {
            // With three tabs the pager holds nHot, hot and new at positions 0, 1 and 2, so the
            // position is rotated to a slot id. Position 0 gives (0+2)%3 = 2, VIEW_NHOT_MAN; 1
            // gives 0, VIEW_HOT_LIST; 2 gives 1, VIEW_NEW_MAN. With two tabs, positions 0 and 1
            // already match their slots.
            position = (position + 2) % 3;
        }
        switch (position) {
            case VIEW_HOT_LIST:
                currentView = VIEW_HOT_LIST;
                if (hotListView != null) {
                    hotListView.initData();
                }
                break;
            case VIEW_NEW_MAN:
                currentView = VIEW_NEW_MAN;
                if (newManView != null) {
                    newManView.initData();
                }
                break;
            case VIEW_NHOT_MAN:
                currentView = VIEW_NHOT_MAN;
                if (nHotManView != null) {
                    nHotManView.initData();
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves pages from the fragment's view fields. A page removed in destroyItem keeps its
     * instance in the field and is added back as the same view when revisited.
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return titleInt.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = null;
            // Three tabs place the nHot view first, then hot, then new. Two tabs use hot then new
            // and never build the nHot view. Each view is created on first use with its list type
            // and a back reference to this fragment.
            if (titleInt.length == 3) {
                switch (position) {
                    case 0:
                        if (nHotManView == null) {
                            nHotManView = new JWHotNvView(getActivity());
                            nHotManView.setViewType(JWFindPresenter.FIND_TYPE_N_HOT_LIST);
                            nHotManView.setFragment(JWFindFragment.this);
                        }
                        view = nHotManView;
                        break;
                    case 1:
                        if (hotListView == null) {
                            hotListView = new JWHotListView(getActivity());
                            hotListView.setViewType(JWFindPresenter.FIND_TYPE_HOT_LIST);
                            hotListView.setFragment(JWFindFragment.this);
                        }
                        view = hotListView;
                        break;
                    case 2:
                        if (newManView == null) {
                            newManView = new JWHotListView(getActivity());
                            newManView.setViewType(JWFindPresenter.FIND_TYPE_NEW_LIST);
                            newManView.setFragment(JWFindFragment.this);
                        }
                        view = newManView;
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        if (hotListView == null) {
                            hotListView = new JWHotListView(getActivity());
                            hotListView.setViewType(JWFindPresenter.FIND_TYPE_HOT_LIST);
                            hotListView.setFragment(JWFindFragment.this);
                        }
                        view = hotListView;
                        break;
                    case 1:
                        if (newManView == null) {
                            newManView = new JWHotListView(getActivity());
                            newManView.setViewType(JWFindPresenter.FIND_TYPE_NEW_LIST);
                            newManView.setFragment(JWFindFragment.this);
                        }
                        view = newManView;
                        break;
                }
            }
            container.addView(view);
            return view;
        }
    }
}
