/*
 * Shows a paged grid of gifts, eight per page, split by group id into two tabs, and passes a
 * chosen gift to the host listener when rl_next is clicked. setGiftList fills both lists and
 * points giftBeans at the one to show. updateGiftListView then builds a fresh GiftPagerAdapter,
 * the dot indicators and the tab styling from that list. Each page view gets the adapter as its
 * GiftItemListener, and the adapter only records selectGiftBean and selectView through
 * setGiftViewBackgroud. Sending happens later in toSendGift, which reads that selection, so a gift
 * must be selected before rl_next has any effect.
 */
package com.telrodor.sensenow.view.video.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.zaldenor.log.util.DateUtils;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own page-change listener to move the dot indicator, and as its own click listener
 * for the next and recharge buttons.
 */
public class JWGiftView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
  private String TAG = "JWGiftView";
  TextView tv_p_gift;
  TextView tv_x_gift;
  ViewPager viewpager;
  View view_1;
  View view_2;
  GiftPagerAdapter adapter;
  LinearLayout ll_indicator;
  /**
   * Rescales the children's layout params from their auto-layout attributes; it is applied in
   * onMeasure.
   */
  private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);
  /**
   * The list the pager shows. Only ever set to giftBeans_p or giftBeans_x, and null until
   * setGiftList or a tab click assigns it.
   */
  List<JWGiftBean> giftBeans;
  List<JWGiftBean> giftBeans_p;
  List<JWGiftBean> giftBeans_x;
  // 1 = ordinary gifts, 2 = special gifts
  int currentGiftType = 1;
  private GiftItemListener listener;
  TextView tv_remaining;
  /**
   * Current selection, set by setGiftViewBackgroud and cleared by setNormalView; toSendGift needs
   * both this and selectView to be non-null.
   */
  public JWGiftBean selectGiftBean = null;
  public View selectView = null;
  /**
   * Time in ms of the last send that passed the two-second throttle.
   */
  public long sendClickTimer = 0;
  RelativeLayout rl_no_gift;
  RelativeLayout rl_recharge;
  private ImageView[] indicatorViews;
  RelativeLayout rl_next;
  private int currentPostion;

  public JWGiftView(Context context) {
    this(context, null);
  }

  public JWGiftView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public JWGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Inflating into this view has to come first, because the findViewById calls in initView look
    // up the inflated children.
    LayoutInflater.from(context).inflate(R.layout.view_gift, this);
    LogUtils.logger.log(TAG, "JWGiftView" + System.currentTimeMillis());
    initView();
  }

  public void setGiftItemListener(GiftItemListener listener) {
    this.listener = listener;
  }

  public void initView() {
    // Creating the lists here keeps them non-null for getGiftBeans, isNeedUpdateGiftView and
    // setGiftList once construction is done.
    giftBeans_p = new ArrayList<>();
    giftBeans_x = new ArrayList<>();
    view_1 = findViewById(R.id.view_1);
    view_2 = findViewById(R.id.view_2);
    tv_remaining = findViewById(R.id.tv_remaining);
    viewpager = findViewById(R.id.viewpager);
    rl_no_gift = findViewById(R.id.rl_no_gift);
    rl_recharge = findViewById(R.id.rl_recharge);
    ll_indicator = findViewById(R.id.ll_indicator);
    rl_next = findViewById(R.id.rl_next);
    viewpager.addOnPageChangeListener(this);
    rl_next.setOnClickListener(this);
    rl_recharge.setOnClickListener(this);
    LogUtils.logger.log(TAG, "initView" + System.currentTimeMillis());

    tv_p_gift = findViewById(R.id.tv_p_gift);
    tv_x_gift = findViewById(R.id.tv_x_gift);

    // Swallows clicks so they don't pass through the "no gift" overlay
    rl_no_gift.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

      }
    });
    tv_p_gift.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Clicking the tab that is already active returns early, so the adapter and its cached
        // pages are not rebuilt.
        if (currentGiftType == 1) {
          return;
        }
        currentGiftType = 1;
        // Switching tabs points giftBeans at the other list, then rebuilds the pager, the dots and
        // the tab colours.
        giftBeans = giftBeans_p;
        updateGiftListView();
      }
    });
    tv_x_gift.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (currentGiftType == 2) {
          return;
        }
        currentGiftType = 2;
        giftBeans = giftBeans_x;
        updateGiftListView();
      }
    });
    LogUtils.logger.log(TAG, "initView" + System.currentTimeMillis());
  }

  public void updateGiftListView() {
    // A new adapter each time drops the page views cached by the old one. It must be set on the
    // pager before setBannerIndicator runs, because that method reads the adapter's count.
    adapter = new GiftPagerAdapter();
    adapter.notifyDataSetChanged();
    viewpager.setAdapter(adapter);
    setBannerIndicator();

    updateBottomView();
  }

  public void updateBottomView() {
    // Type 1 shows view_1 and colours tv_p_gift red_ff10; any other type gives view_2 and
    // tv_x_gift that treatment instead.
    if (currentGiftType == 1) {
      view_1.setVisibility(VISIBLE);
      view_2.setVisibility(INVISIBLE);
      tv_p_gift.setTextColor(getResources().getColor(R.color.red_ff10));
      tv_x_gift.setTextColor(getResources().getColor(R.color.select_head_photo_gray));
    } else {
      view_1.setVisibility(INVISIBLE);
      view_2.setVisibility(VISIBLE);
      tv_p_gift.setTextColor(getResources().getColor(R.color.select_head_photo_gray));
      tv_x_gift.setTextColor(getResources().getColor(R.color.red_ff10));
    }
  }

  private void setBannerIndicator() {
    LogUtils.logger.log(TAG, "setBannerIndicator" + System.currentTimeMillis());
    ll_indicator.removeAllViews();
    // Each dot gets this margin on both sides, taken from AutoUtils' percentage width.
    int space = AutoUtils.getPercentWidthSize(3);
    int numPics = viewpager.getAdapter().getCount();
    indicatorViews = new ImageView[numPics];
    // With zero pages or one page, no dots are drawn.
    if (numPics <= 1) {
      return;
    }
    for (int i = 0; i < numPics; i++) {
      ImageView imageView = new ImageView(getContext());
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp.leftMargin = space;
      lp.rightMargin = space;
      imageView.setLayoutParams(lp);
      indicatorViews[i] = imageView;
      // The first dot starts with gift_point_nor, which is the mark onPageSelected gives the
      // current page.
      if (i == 0) {
        indicatorViews[i].setBackgroundResource(R.mipmap.gift_point_nor);
      } else {
        indicatorViews[i].setBackgroundResource(R.mipmap.gift_point);
      }
      ll_indicator.addView(indicatorViews[i]);
    }
    LogUtils.logger.log(TAG, "setBannerIndicator" + System.currentTimeMillis());
  }

  public List<JWGiftBean> getGiftBeans() {
    // Returns the ordinary list, or the special one when the ordinary list is empty.
    if (giftBeans_p.size() > 0) {
      return giftBeans_p;
    } else {
      return giftBeans_x;
    }
  }

  public boolean isNeedUpdateGiftView() {
    // Both lists stay empty until setGiftList accepts a non-empty list, since every accepted gift
    // goes into one of them.
    return giftBeans_p.size() == 0 && giftBeans_x.size() == 0;
  }

  public void setGiftList(List<JWGiftBean> JWGiftBeans) {
    // Defaults to type 3, which shows both tabs.
    setGiftList(JWGiftBeans, 3);
  }

  /**
   * @param type 1 shows only ordinary gifts, 2 only special gifts, 3 both tabs
   */
  public void setGiftList(List<JWGiftBean> JWGiftBeans, int type) {
    LogUtils.logger.log(TAG, "setGiftList" + System.currentTimeMillis());
    // A null list leaves the current gifts and the overlay unchanged. Only the first gift's image
    // file is checked. If the list is empty or that file is missing, the overlay is shown and the
    // old lists are kept.
    if (JWGiftBeans == null) {
      return;
    }
    if (JWGiftBeans.isEmpty() || !new File(JWGiftBeans.get(0).getImgName()).exists()) {
      rl_no_gift.setVisibility(VISIBLE);
      return;
    } else {
      rl_no_gift.setVisibility(GONE);
    }
    giftBeans_p.clear();
    giftBeans_x.clear();
    // Group ids below 10 go to giftBeans_p and all others to giftBeans_x, so group 1 counts as
    // ordinary and group 11 as special.
    for (JWGiftBean JWGiftBean : JWGiftBeans) {
      if (JWGiftBean.getGroupId() < 10) {
        giftBeans_p.add(JWGiftBean);
      } else {
        giftBeans_x.add(JWGiftBean);
      }
    }
    LogUtils.logger.log(TAG, "礼物的总个数:" + JWGiftBeans.size());
    LogUtils.logger.log(TAG, "普通礼物的个数:" + giftBeans_p.size());
    LogUtils.logger.log(TAG, "心意礼物的个数:" + giftBeans_x.size());
    // Type 3 opens on the ordinary list. Any type other than 1 or 3 shows the special list.
    if (type == 1 || type == 3) {
      giftBeans = giftBeans_p;
    } else {
      giftBeans = giftBeans_x;
    }

    // With a single type, the second tab is hidden and the first is styled as selected. For type 2
    // the first tab is relabelled, so the special list shows under tv_p_gift.
    if (type != 3) {
      tv_x_gift.setVisibility(INVISIBLE);
      view_2.setVisibility(INVISIBLE);
      tv_p_gift.setTextColor(getResources().getColor(R.color.red_ff10));
      view_1.setVisibility(VISIBLE);
    }
    if (type == 1) {
      tv_p_gift.setText(R.string.gift_name_p);
    } else if (type == 2) {

      tv_p_gift.setText(R.string.gift_name_x);
    } else {
      tv_p_gift.setText(R.string.gift_name_p);
      tv_x_gift.setText(R.string.gift_name_x);
    }
    updateGiftListView();
  }

  public void setGiftCoin(long coin) {
    // Written as a plain number so getGiftCoin can parse it back.
    tv_remaining.setText(coin + "");
  }

  public long getGiftCoin() {
    // Parses the displayed text, so it throws NumberFormatException if the text is not a plain
    // integer.
    return Long.valueOf(tv_remaining.getText().toString().trim());
  }

  @Override
  public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
    // Children inflated from XML get AutoRelativeLayout params, so mHelper can read their
    // auto-layout attributes.
    return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (!isInEditMode()) {
      // Children are adjusted before the normal measure so the scaled sizes are the ones measured.
      // This step is skipped in the layout editor.
      mHelper.adjustChildren();
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Pages through the current giftBeans. It also serves as the listener for every page view it
   * builds, so a gift chosen inside a page reaches setGiftViewBackgroud.
   */
  class GiftPagerAdapter extends PagerAdapter implements GiftItemListener {

    /**
     * Page views built so far, indexed by page; setGiftViewBackgroud and setNormalView look pages
     * up here.
     */
    ArrayList<JWGiftPageView> pages = new ArrayList<>();

    // Eight gifts per page
    @Override
    public int getCount() {
      if (giftBeans == null || giftBeans.size() == 0) {
        return 0;
      }
      // Ceiling of size / 8. For example, 17 gifts give 2 full pages plus 1 for the remainder, so
      // 3.
      int pages = giftBeans.size() / 8;
      return giftBeans.size() % 8 != 0 ? pages + 1 : pages;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      return view == object;
    }

    @Override
    public void onItemGiftListener(View view, JWGiftBean JWGiftBean) {
      setGiftViewBackgroud(view, JWGiftBean);
    }

    /**
     * Does nothing; recharge goes through rl_recharge and the outer rechargeClick.
     */
    @Override
    public void rechargeClick() {

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      LogUtils.logger.log(TAG, "instantiateItem" + System.currentTimeMillis());
      LogUtils.logger.log(TAG, "pageView giftBeans:" + giftBeans.size());
      // A page is built only the first time its position is requested and is reused afterwards;
      // destroyItem only detaches it from the container.
      if (pages.size() <= position) {
        JWGiftPageView pageView = new JWGiftPageView(getContext());
        // Page 2 of 17 gifts covers 16 to 24, clamped to 17, so it holds one gift. subList is a
        // view backed by giftBeans.
        int startpostion = position * 8;
        int endPostion = position * 8 + 8;
        if (endPostion > giftBeans.size()) {
          endPostion = giftBeans.size();
        }
        LogUtils.logger.log(TAG, "pageView 加载的开始的postion:" + startpostion + "--endPostion:" + endPostion);
        pageView.setGiftView(giftBeans.subList(startpostion, endPostion));
        pageView.setGiftItemListener(this);
        pages.add(pageView);
      }
      View view = pages.get(position);
      container.addView(view);
      return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      container.removeView((View) object);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Next sends the selected gift; recharge is forwarded to the host listener.
      case R.id.rl_next:
        toSendGift();
        break;
      case R.id.rl_recharge:
        rechargeClick();
        break;
    }

  }

  public void toSendGift() {
    // Does nothing until a host listener is set and a gift has been selected.
    if (listener != null && selectGiftBean != null && selectView != null) {
      // Gifts outside groups 1 and 11 are throttled to one send per two seconds
      if (selectGiftBean.getGroupId() != 1 && selectGiftBean.getGroupId() != 11) {
        if (System.currentTimeMillis() - sendClickTimer < 2000) {
          return;
        } else {
          // Updated only when a throttled send gets through, so gifts in the exempt groups never
          // move the two-second window.
          sendClickTimer = System.currentTimeMillis();
        }
      }
      // When AppPrefs.isFirstByKey holds for the donate key, a donate event with the user id and
      // formatted time goes to AppsFlyer and to the Facebook logger, and then resetStrType is
      // called on that key.
      if (AppPrefs.isFirstByKey("donate")){
        Map<String,Object> map = new HashMap<>();
        map.put("UID",""+ UserCache.getCurrentUser().getId());
        map.put("Date", DateUtils.formatMillis(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
        AppsFlyerLib.getInstance().trackEvent(JWApplication.getAppContext(),"donate",map);

        AppEventsLogger logger = AppEventsLogger.newLogger(JWApplication.getAppContext());
        Bundle bundle = new Bundle();
        bundle.putString("UID",""+ UserCache.getCurrentUser().getId());
        bundle.putString("Date",DateUtils.formatMillis(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
        logger.logEvent("donate",bundle);

        AppPrefs.resetStrType("donate");
      }

      // The host receives the selected view and gift. The selection is not cleared here, so a
      // repeated click sends the same gift.
      listener.onItemGiftListener(selectView, selectGiftBean);
    }
  }

  public void setGiftViewBackgroud(View selectView, JWGiftBean sleectJWGiftBean) {
    // The page index is the list index divided by 8. Moving from index 3 (page 0) to index 10
    // (page 1) clears page 0. With no earlier selection, lastPosition is -1, and -1 / 8 is 0 in
    // Java, so page 0 is treated as the previous page.
    int position = giftBeans.indexOf(sleectJWGiftBean);
    int lastPosition = giftBeans.indexOf(selectGiftBean);
    // Clear the highlight on the previous page when the selection moves to another page
    if (position / 8 != lastPosition / 8) {
      JWGiftPageView JWGiftPageView = null;
      try {
        // Throws if that page was never instantiated. The exception is printed and no page is
        // cleared.
        JWGiftPageView = adapter.pages.get(lastPosition / 8);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (JWGiftPageView != null) {
        JWGiftPageView.setCurrentPosition(-1);
      }
    }
    this.selectView = selectView;
    this.selectGiftBean = sleectJWGiftBean;
  }

  public void setNormalView() {
    // Uses the same page lookup as setGiftViewBackgroud; a null selection gives index -1 and
    // therefore page 0.
    int position = giftBeans.indexOf(selectGiftBean);
    JWGiftPageView JWGiftPageView = null;
    try {
      JWGiftPageView = adapter.pages.get(position / 8);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (JWGiftPageView != null) {
      JWGiftPageView.setCurrentPosition(-1);
    }
    // Clearing both makes toSendGift a no-op until a new gift is selected.
    selectView = null;
    selectGiftBean = null;
  }

  public void rechargeClick() {
    if (listener != null) {
      listener.rechargeClick();
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // Stores the page, then gives the selected dot gift_point_nor and every other dot gift_point.
    // indicatorViews is sized to the page count by setBannerIndicator.
    currentPostion = position;
    for (int i = 0; i < indicatorViews.length; i++) {
      indicatorViews[position].setBackgroundResource(R.mipmap.gift_point_nor);
      if (position != i) {
        indicatorViews[i].setBackgroundResource(R.mipmap.gift_point);
      }
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Only logs the attach time.
    LogUtils.logger.log(TAG, "-- onAttachedToWindow-" + System.currentTimeMillis());
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    LogUtils.logger.log(TAG, "-- onWindowVisibilityChanged-" + System.currentTimeMillis());
  }
}
