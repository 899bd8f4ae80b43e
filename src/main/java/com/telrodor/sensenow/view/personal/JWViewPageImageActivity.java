/*
 * Shows a user's avatar photos one per page in a swipeable pager. start passes the user and the
 * first page to show. initViews reads those extras and treats the user as the current user when
 * both avatar strings are equal. It then builds the URL list and one ProgressImageView per URL,
 * plus dot indicators when there are two or more pages. The adapter loads each page's image as the
 * page is created: other users' photos load directly, while the viewer's own photos are matched
 * against the avatar URLs from AvatarUtils to pick how to load. Pressing back or tapping an image
 * returns the last selected page index.
 */
package com.telrodor.sensenow.view.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrarix.lovanow.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.AvatarUtils;
import com.telrodor.sensenow.common.utils.DensityUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.glide.progress.ProgressHandler;
import com.telrodor.sensenow.common.utils.glide.progress.ProgressImageView;
import com.telrodor.sensenow.common.utils.glide.progress.ProgressLoaderFactory;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class JWViewPageImageActivity extends BaseActivity {

    private ViewPager viewPager;

    LinearLayout indicatorLayout;

    /**
     * One dot per page, created by buildIndicators and updated by onPageSelected.
     */
    private ImageView[] indicators;

    private List<String> imageUrls;
    /**
     * The pages, built in advance and added to or removed from the pager by the adapter. Their
     * count is the adapter's page count.
     */
    private ArrayList<View> pageViews;
    /**
     * The page reported back to the caller as "imageStartPosition". Only onPageSelected sets it.
     */
    int imagePosition;
    int startPosition;
    JWUserBean user;
    /**
     * True when the shown user's avatar string equals the current user's. This switches both the
     * URL source and the loading rules.
     */
    boolean isSelf = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_viewpage_image;
    }

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    /**
     * The context is cast to Activity, so it must be one. The caller gets its result under request
     * code 21331.
     */
    public static void start(Context context, JWUserBean userBean, int startPosition) {
        Intent intent = new Intent(context, JWViewPageImageActivity.class);
        intent.putExtra("userBean", userBean);
        intent.putExtra("startPosition", startPosition);
        ((Activity)context).startActivityForResult(intent, 21331);
    }

    @Override
    protected void initViews() {
        // readIntent returns true when it has already called finish, and then no views are set up.
        if (readIntent()) {
            return;
        }
        findViews();
        setupViewPager();
    }

    /**
     * The current user is found by comparing avatar strings, not ids. Two users with identical
     * avatar strings would both count as the current user.
     */
    public boolean readIntent() {
        user = (JWUserBean) getIntent().getSerializableExtra("userBean");
        if (user != null && user.getAvatar().equals(UserCache.getCurrentUser().getAvatar())) {
            isSelf = true;
        } else {
            isSelf = false;
        }
        // A missing extra starts on the first page.
        startPosition = getIntent().getIntExtra("startPosition", 0);
        if (user == null) {
            finish();
            return true;
        }
        return false;
    }

    public void findViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator);
        // The URL list is read here, and buildIndicators reads it again to count pages. Both reads
        // must return the same list, or the page count and the URLs fall out of step.
        imageUrls = getImageUrls();
        pageViews = new ArrayList<>();
    }

    public void setupViewPager() {
        buildIndicators();
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // buildIndicators runs before the adapter is set because it fills pageViews, which
        // getCount reads.
        viewPager.setCurrentItem(startPosition);
    }

    /**
     * For the viewer's own photos, empty parts between commas are kept. For example, "a,,b" gives
     * [a, "", b] in a fixed-size list. For other users, empty parts are dropped, so "a,,b" gives
     * [a, b].
     */
    public List getImageUrls() {
        List<String> imgS = new ArrayList<>();
        if (isSelf) {
            String avatars = AvatarUtils.getShowAvatars(this);
            imgS = Arrays.asList(avatars.split(","));
        } else {
            imgS = new ArrayList<>();
            String avatar = user.getAvatar();
            String[] split = avatar.split(",");
            if (split != null && split.length > 0) {
                for (int i = 0; i < split.length; i++) {
                    if (StringUtils.isEmpty(split[i])) {
                        continue;
                    }
                    imgS.add(split[i]);
                }
            }
        }
        return imgS;
    }


    /**
     * Clears the old dots and pages first so that calling it again does not duplicate them.
     */
    private void buildIndicators() {
        indicatorLayout.removeAllViews();
        pageViews.clear();

        // Each dot gets a 3 dp margin on both sides.
        int padding = DensityUtils.dpToPx(this, 3.0F);
        int coin = getImageUrls().size();

        indicators = new ImageView[coin];

        // With zero or one page, no dots are added. A single page still gets its view, so the
        // pager can show it.
        if (coin <= 1) { // hidden indicator
            if (coin == 1) {
                pageViews.add(new ProgressImageView(this));
            }
            return;
        }
        for (int i = 0; i < coin; i++) {
            ProgressImageView pageView = new ProgressImageView(this);
            pageViews.add(pageView);

            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

            params.leftMargin = padding;
            params.rightMargin = padding;
            imageView.setLayoutParams(params);
            indicators[i] = imageView;

            // The first dot starts selected. onPageSelected moves the highlight once a page is
            // selected.
            if (i == 0) {
                indicators[i].setBackgroundResource(R.mipmap.banner_selected_indicator);
            } else {
                indicators[i].setBackgroundResource(R.mipmap.banner_unselected_indicator);
            }

            indicatorLayout.addView(indicators[i]);
        }
    }

    /**
     * Compares url with the three URLs that AvatarUtils gives for index i: waiting, illegal and
     * success. Each check runs on its own, so a URL that matches none of them loads nothing. A
     * waiting URL at index 0 loads the same way as a success URL.
     */
    private void showImageAt(ProgressImageView progressImageView, String url, int i) {
        String waitingUrl = AvatarUtils.getWaitingAvatar(this, i);
        String illegalUrl = AvatarUtils.getIllegalUrl(i);
        String successUrl = AvatarUtils.getSuccessAvatar(i);
        if (waitingUrl.equals(url)) {
            if (i == 0) {
                this.loadImage(progressImageView, url);
            } else {
                GlideUtils.loadProgressImage(this, url, progressImageView, 11);
            }
        }
        if (illegalUrl.equals(url)) {
            GlideUtils.loadProgressImage(this, url, progressImageView, 12);
        }
        if (successUrl.equals(url)) {
            this.loadImage(progressImageView, url);
        }
    }

    /**
     * Loads the image at 300x300 through a loader that reports progress to the view. The listener
     * shows the error UI on failure and hides it on success. Returning false lets Glide go on with
     * its normal handling. A reload uses the same size and cache settings but has no error
     * listener.
     */
    private void loadImage(final ProgressImageView view, String url) {
        DrawableTypeRequest builder = Glide.with(this)
                .using(new ProgressLoaderFactory(new ProgressHandler(this, view))).load(url);
        builder.override(300, 300);
        builder.listener(new RequestListener<String, GlideDrawable>() {

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                view.showPicErrorUI();
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                view.hiddenPicErrorUI();
                return false;
            }
        });
        builder.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(view.getImageView());
        view.setOnProgressListener(new ProgressImageView.OnProgressListener() {
            @Override
            public void onReload(final ProgressImageView progressImageView, String new_url) {
                // A null or empty reload URL is ignored.
                if (new_url == null || new_url.length() == 0) {
                    return;
                }
                DrawableTypeRequest builder1 = Glide.with(JWViewPageImageActivity.this)
                        .using(new ProgressLoaderFactory(new ProgressHandler(JWViewPageImageActivity.this, progressImageView))).load(new_url);
                builder1.override(300, 300);
                builder1.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(progressImageView.getImageView());
            }
        });
    }

    /**
     * Returns the last selected page under "imageStartPosition" and closes.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("imageStartPosition", imagePosition);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Back returns the selected page instead of closing with no result.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    protected PersonalPresenter newPresenter() {
        return new PersonalPresenter(this);
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Marks the selected page's dot and clears all the others.
         */
        @Override
        public void onPageSelected(int position) {
            Log.d(logTag, "onPageSelected position : " + position);
            imagePosition = position;
            for (int i = 0; i < indicators.length; i++) {
                indicators[position].setBackgroundResource(R.mipmap.banner_selected_indicator);
                if (position != i) {
                    indicators[i].setBackgroundResource(R.mipmap.banner_unselected_indicator);
                }
            }
        }
    }

    /**
     * Each page is a prebuilt view from pageViews, so the adapter only attaches, detaches and
     * loads views.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private final LinkedList<View> recycledViews;

        public ImagePagerAdapter() {
            this.recycledViews = new LinkedList<>();
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The object returned by instantiateItem is the page view itself, so comparing
            // identities is enough.
            return arg0 == arg1;
        }

        @Override
        public void startUpdate(ViewGroup arg0) {
        }

        /**
         * Attaches the prebuilt view for this position and makes a tap on the image close the
         * screen with the current page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogUtils.logger.info(logTag, "instantiateItem position : " + position);

            View view = pageViews.get(position);
            ((ViewPager) container).addView(view, 0);

            ProgressImageView progressImageView = (ProgressImageView) view;
            progressImageView.getImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithResult();
                }
            });
            String url = imageUrls.get(position);
            progressImageView.setImageUlr(url);

            if (!isSelf) {    // 别人的头像
                if (position == 0) {    // 第一张图片要特殊处理
                    // For a system-blocked user, the first photo is replaced by a bundled
                    // placeholder image.
                    if (UserStatusHelper.isUserSystemBlocked(user)) {    // 系统头像封锁
                        Glide.with(JWViewPageImageActivity.this).load(R.mipmap.personal_page_inappropriate_img1).into(progressImageView.getImageView());
                    } else {
                        loadImage(progressImageView, url);
                    }
                } else {
                    loadImage(progressImageView, url);
                }
            } else {
                AvatarUtils.getShowAvatars(JWViewPageImageActivity.this);
                int itemIndex = AvatarUtils.indexOfShowAvatar(JWViewPageImageActivity.this, url);
                LogUtils.logger.info(logTag, "instantiateItem index : " + itemIndex);
                // A URL that is not among the viewer's shown avatars leaves its page without an
                // image.
                if (itemIndex == -1) {
                    return view;
                }
                if (itemIndex == 0) { // 第一张要特殊处理
                    // For the first photo, an account status of three overrides the per-URL choice
                    // made in showImageAt.
                    if (AccountStatusUtils.isStatusThree(JWViewPageImageActivity.this)) {
                        GlideUtils.loadProgressImage(JWViewPageImageActivity.this, url, progressImageView, 13);
                    } else {
                        showImageAt(progressImageView, url, itemIndex);
                    }
                } else {
                    showImageAt(progressImageView, url, itemIndex);
                }
            }
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Only detaches the view. It stays in pageViews and is attached again when its page is
         * next created.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public void finishUpdate(ViewGroup arg0) {
        }

        /**
         * Returning null means the pager stores no adapter state, so nothing is restored.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
    }
}
