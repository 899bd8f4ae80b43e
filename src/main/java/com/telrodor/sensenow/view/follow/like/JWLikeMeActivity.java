/*
 * Drives a swipeable card screen of users who liked the user or sent gifts, with presenter results
 * shown as cards, counters, a title and overlays for loading, network error and unauthorised
 * content. initViews looks up views, wires the slide listener and builds the adapter before the
 * first refresh, so presenter callbacks always find the fields set. Taps on a card are matched by
 * screen coordinates against its like button, portrait and accept area. Swipes fade in a removal
 * hint, and removing a card tells the presenter to refuse the gift or drop the match. Each card
 * stores its user or gift id as the hint text of its tv_hint_text view.
 */
package com.telrodor.sensenow.view.follow.like;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.RoundImageView;
import com.zaldenor.mobile.photo.util.ImageUtils;
import com.zaldenor.slidecard.SlideConfig;
import com.zaldenor.slidecard.SlideableView;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWFollowBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.follow.like.adapter.JWLikeMeAdapter;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;

import java.util.List;

/**
 * 谁喜欢我
 */

public class JWLikeMeActivity extends BaseActivity implements SlideableView.SlideListener, JWLikeMeAdapter.OnLikeMeListener, FollowLikeView {

    private SlideableView cardsView;

    private JWLikeMeAdapter adapter;

    View rootView;

    RelativeLayout loadingLayout;

    RelativeLayout networkErrorLayout;

    RelativeLayout bottomRemoveLayout;

    RelativeLayout unauthLayout;

    TextView likeNumText;

    TextView giftNumText;

    RoundImageView avatarImage;

    TextView removeText;

    TextView titleText;

    TextView limitedFreeText;

    /**
     * Running total of the negated horizontal scroll progress in the current drag, reset by
     * onDragStart and mapped to the removal bar's alpha as dragAlpha / 255.
     */
    float dragAlpha = 0f;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_likeme;
    }

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        // Order matters: the listener and adapter setup below dereference the fields that
        // findViews assigns.
        findViews();
        bindListeners();
        initAdapter();
    }

    protected void findViews() {

        cardsView = (SlideableView) findViewById(R.id.sv_content);

        // The card layout is inflated without attaching it to the slide view, only to find where
        // topview sits among its children; that child index goes to setAlphaLay.
        LayoutInflater inflater = LayoutInflater.from(cardsView.getContext());
        ViewGroup decor = (ViewGroup) inflater.inflate(R.layout.item_like_me_card, cardsView,
                false);
        View topView = decor.findViewById(R.id.topview);
        rootView = findViewById(R.id.rl_root);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        networkErrorLayout = (RelativeLayout) findViewById(R.id.rl_network_error);
        bottomRemoveLayout = (RelativeLayout) findViewById(R.id.rl_bottom_remove);
        unauthLayout = (RelativeLayout) findViewById(R.id.rl_unauthenticat);
        likeNumText = (TextView) findViewById(R.id.tv_like_num);
        giftNumText = (TextView) findViewById(R.id.tv_gift_num);
        avatarImage = (RoundImageView) findViewById(R.id.iv_user_avatar);
        removeText = (TextView) findViewById(R.id.tv_remove);
        titleText = (TextView) findViewById(R.id.tv_title);
        limitedFreeText = (TextView) findViewById(R.id.tv_limited_free);

        int index = decor.indexOfChild(topView);
        if (index >= 0) {
            cardsView.setAlphaLay(index);
        }
        UserCache.getCurrentUser().getGender();

        // The display refresh rate is handed to SlideConfig.setSlop.
        setRefreshRate();
    }

    @Override
    public void showAvatar(String avatar) {
        // Showing the avatar also means loading is done, so the loading overlay is hidden and the
        // unauthorised overlay shown.
        hideLoadingLayout();
        if (unauthLayout.getVisibility() != View.VISIBLE) {
            unauthLayout.setVisibility(View.VISIBLE);
        }
        // The avatar is darkened with a gray multiply filter and replaced by a blurred bitmap of
        // the file at the avatar path; if blurring throws, the trace is printed and the previous
        // image stays.
        avatarImage.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        try {
            Bitmap bitmap = ImageUtils.blurFileInPlace(this, avatar, 10);
            avatarImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showEmpty() {
        if (unauthLayout.getVisibility() != View.GONE) {
            unauthLayout.setVisibility(View.GONE);
        }
    }

    protected void setRefreshRate() {
        float refreshRate = getWindowManager().getDefaultDisplay().getRefreshRate();

        SlideConfig.setSlop(refreshRate);
    }

    protected void bindListeners() {
        cardsView.setSlideListener(this);
        // Tapping the loading overlay, which also serves as the empty and failure page, retries by
        // asking the presenter to refresh.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FollowLikePresenter) getPresenter()).refresh();
            }
        });
    }

    protected void initAdapter() {
        adapter = new JWLikeMeAdapter(this);
        adapter.setLikeMeListener(this);
        // The adapter is attached before refresh, so results from the presenter have somewhere to
        // land.
        cardsView.setAdapter(adapter);
        ((FollowLikePresenter)getPresenter()).refresh();
    }

    @Override
    public void showNetworkError() {
        if (networkErrorLayout.getVisibility() != View.VISIBLE) {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingLayout() {
        if (loadingLayout.getVisibility() != View.GONE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public void hideNetworkError() {
        if (networkErrorLayout.getVisibility() != View.GONE) {
            networkErrorLayout.setVisibility(View.GONE);
        }
    }

    public void hideLoadingAndError() {
        hideNetworkError();
        hideLoadingLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showMatchList(List<JWFollowBean> follows) {
        // Null or empty input clears the cards. Otherwise the items replace the list as local
        // data before the cards are rebuilt.
        if (follows == null || follows.size() == 0) {
            adapter.clear();
        } else {
            adapter.setLocalData(follows);
        }

        cardsView.reloadCards();
    }

    public void showEmpty(String tip) {
        LogUtils.logger.debug(logTag,"显示没有信息的界面");
        PopupWindowUtils.dismiss();
        // The tip is written only when the overlay was hidden; if it is already visible, a new tip
        // is ignored. An empty or null tip falls back to the load_failed string.
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
            TextView tipView = (TextView) findViewById(R.id.tv_loading_tip);
            if (TextUtils.isEmpty(tip)) {
                if (tipView != null) {
                    tipView.setText(getResources().getString(R.string.load_failed));
                }
            } else {
                if (tipView != null) {
                    tipView.setText(tip);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        ((FollowLikePresenter) getPresenter()).stopUserInfoRequest();
        super.onDestroy();
    }

    protected FollowLikePresenter newPresenter() {
        return new FollowLikePresenter(this);
    }

    @Override
    public void onCardClick(View decorView, MotionEvent event) {
        // Hit areas are tested in order like button, portrait, accept area, and the first match
        // wins; the like and accept areas must also be visible, the portrait need not be.
        ImageView like = (ImageView) decorView.findViewById(R.id.iv_like_me_adapter);
        if (isPointInView(like, (int) event.getRawX(), (int) event.getRawY()) && like.getVisibility() == View.VISIBLE) {
            LogUtils.logger.debug(logTag, "点击了like Me");
            addFollow(decorView);
            return;
        }
        RoundImageView avatar = (RoundImageView) decorView.findViewById(R.id.portrait);
        if (isPointInView(avatar, (int) event.getRawX(), (int) event.getRawY())) {//点击了个人信息
            onClickWithUserInfo(decorView);
            return;
        }
        RelativeLayout acceptLayout = (RelativeLayout) decorView.findViewById(R.id.rl_accept);
        if (isPointInView(acceptLayout, (int) event.getRawX(), (int) event.getRawY()) && acceptLayout.getVisibility() == View.VISIBLE) {
            LogUtils.logger.debug(logTag, "点击了接收礼物");
            acceptGift(decorView);
            return;
        }
    }

    public void onClickWithUserInfo(View decorView) {
        LogUtils.logger.debug(logTag, "点击了个人信息");
        TextView hintView = getHintView(decorView);
        long id;
        try {
            // The hint is either a plain number or text of the form prefix--uid--number; parsing
            // the plain form fails for the second, so the catch takes the part after the
            // separator. For example "x--uid--42" yields 42.
            String hint = hintView.getHint().toString().trim();
            id = Long.valueOf(hint);
        } catch (Exception e) {
            String hint = hintView.getHint().toString().trim();
            String[] split = hint.split("--uid--");
            id = Long.valueOf(split[1]);
        }
        // An id of 0 opens no profile; otherwise the user is read from the local user manager and
        // wrapped for JWUserInfoActivity.
        if (id == 0) return;
        JWUserBean userBean = new JWUserBean(ManagerProvider.getUserManager(this).getUser(id));
        JWUserInfoActivity.start(this, 6, userBean);
    }

    public TextView getHintView(View decorView) {
        return (TextView) decorView.findViewById(R.id.tv_hint_text);
    }

    /**
     * Compares the raw screen point against the view's on-screen box with inclusive edges; a view
     * at (100, 200) measuring 50 by 30 spans to (150, 230), so (150, 230) counts as inside.
     */
    private boolean isPointInView(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        LogUtils.logger.debug(logTag, "left:" + left + "-top:" + top + "--right:" + right + "-bottom:" + bottom);
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }

    public void addFollow(View decorView) {
        TextView hintView = getHintView(decorView);
        // Here the hint must be a plain number; only positive ids are sent to the presenter as a
        // follow, anything else shows a debug toast.
        long id = Long.valueOf(hintView.getHint().toString().trim());
        if (id > 0) {
            ((FollowLikePresenter) getPresenter()).followUser(id);
        } else {
            ToastUtils.showToastInDebug(this, "发生了一个不应该的错误,这里的id应该有值");
        }
    }

    public void acceptGift(View decorView) {
        TextView hintView = getHintView(decorView);
        // The hint is passed on as a string, so any non-empty text reaches parseGiftData unparsed.
        String id = hintView.getHint().toString().trim();
        if (!TextUtils.isEmpty(id)) {
            ((FollowLikePresenter) getPresenter()).parseGiftData(id);
        } else {
            ToastUtils.showToastInDebug(this, "发生了一个不应该的错误,这里的id应该有值");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh is triggered when either the request code or the result code is 50.
        if (requestCode == 50 || resultCode == 50) {
            ((FollowLikePresenter) getPresenter()).refresh();
        }
    }

    @Override
    public void removeCenterCard() {
        cardsView.removeCenterView();
    }

    @Override
    public void onCardRemoved(View view, int position) {
        if (view != null) {
            // The item is read before adapter.remove below, while position still points to it. A
            // non-null view means the card was swiped away, so the presenter refuses the gift if
            // the item has one and otherwise removes the match; the card leaves the adapter either
            // way.
            JWFollowBean follow = adapter.getItem(position);
            if (follow.getGiftInfo() != null) {
                ((FollowLikePresenter) getPresenter()).refuseGift(follow.getGiftInfo().getId(), follow.getUserInfo().getId());
            } else {
                ((FollowLikePresenter) getPresenter()).removeMatch(follow.getUserInfo().getId());
            }
        }
        adapter.remove(position);
        LogUtils.logger.debug(logTag, "size:" + adapter.getCount());
        // Removing the last card brings up the blank page through the loading overlay.
        if (adapter.getCount() == 0) {
            showEmpty(getResources().getString(R.string.LikeMe_BlankPageTitle));
        }
    }

    @Override
    public void onScroll(float scrollProgressX, boolean dragged) {
        // Scroll progress accumulates negated, so one direction raises the alpha: a total of
        // -127.5 gives 0.5, and -255 or beyond is capped at 1.
        dragAlpha += -scrollProgressX;
        LogUtils.logger.debug(logTag, "透明度" + dragAlpha / 255f);
        bottomRemoveLayout.setAlpha(dragAlpha / 255f > 1 ? 1 : dragAlpha / 255f);

        View centerView = cardsView.getCenterView();
        if (centerView == null) return;
        TextView hintView = getHintView(centerView);
        if (hintView == null) return;

        // The hint format of the centre card picks the removal text: a --uid-- hint gets the super
        // like text, any other the like text.
        String hint = hintView.getHint().toString().trim();
        if (hint.contains("--uid--")) {
            showSuperLikeTip();
        } else {
            showLikeTip();
        }
    }

    public void showSuperLikeTip() {
        // The text is set only when it differs, so repeated scroll callbacks do not reassign the
        // same string.
        if (!removeText.getText().toString().trim().equals(getResources().getString(R.string.Swipe_up_to_remove_this_super_like))) {
            removeText.setText(getResources().getString(R.string.Swipe_up_to_remove_this_super_like));
        }
    }

    public void showLikeTip() {
        if (!removeText.getText().toString().trim().equals(getResources().getString(R.string.Swipe_up_to_remove_this_like))) {
            removeText.setText(getResources().getString(R.string.Swipe_up_to_remove_this_like));
        }
    }

    @Override
    public void onDragStart() {
        dragAlpha = 0;
        bottomRemoveLayout.setAlpha(0f);
    }

    @Override
    public void onIndexChanged(int index) {
        // More items are requested once the shown index passes the first half: with 10 cards,
        // getCount() / 2 is 5, so index 5 triggers loadMore and index 4 does not.
        if ((index + 1) > (adapter.getCount() / 2)) {
            ((FollowLikePresenter) getPresenter()).loadMore();
        }
    }

    public void checkEmptyState() {
        LogUtils.logger.debug(logTag, "是否隐藏显示loading界面");
        // An empty adapter shows the blank page text; otherwise every overlay is hidden.
        if (adapter.getCount() == 0) {
            showEmpty(getResources().getString(R.string.LikeMe_BlankPageTitle));
        } else {
            hideAllStates();
        }
    }

    @Override
    public void showFollows(List<JWFollowBean> follows) {
        LogUtils.logger.debug(logTag, "添加到最后的数据数量:" + (follows != null ? follows.size() : "空"));
        if (follows != null && follows.size() > 0) {
            hideAllStates();
        }

        // An empty result clears the cards only when they hold local data or none at all, so
        // server cards already shown survive an empty page.
        if (follows == null || follows.size() == 0) {
            if (adapter.isLocalData() || adapter.getCount() == 0) {
                adapter.clear();
                cardsView.reloadCards();
            }
        } else {
            // Local cards are reloaded before the server items are appended.
            if (adapter.isLocalData()) {//当前是本地的数据,需要reload数据
                cardsView.reloadCards();
            }
            adapter.addAllToLast(follows);
        }
        // The popup is dismissed and the overlays recomputed after every result, empty or not.
        PopupWindowUtils.dismiss();
        checkEmptyState();
    }

    //隐藏所有显示信息
    public void hideAllStates() {
        hideLoadingLayout();
        hideLoadingAndError();
        hideNetworkError();
    }

    @Override
    public void showCards() {
        if (unauthLayout.getVisibility() != View.GONE) {
            unauthLayout.setVisibility(View.GONE);
        }
        if (cardsView.getVisibility() != View.VISIBLE) {
            cardsView.setVisibility(View.VISIBLE);
        }
    }

    public void showUnauthContent() {
        if (unauthLayout.getVisibility() != View.VISIBLE) {
            unauthLayout.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE hides the cards while keeping their space in the layout
        // behind the overlay.
        if (cardsView.getVisibility() != View.INVISIBLE) {
            cardsView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showFirstCount(String count) {
        // Any count other than the exact string "0" switches to the unauthorised overlay before
        // the like count is shown.
        if (!count.equals("0")) showUnauthContent();
        LogUtils.logger.debug(logTag, "like的数量:" + count);
        likeNumText.setText(count);
    }

    @Override
    public void showSecondCount(String count) {
        if (!count.equals("0")) showUnauthContent();
        LogUtils.logger.debug(logTag, "送礼的数量:" + count);
        giftNumText.setText(count);

        // The gift count is followed by an empty state check.
        checkEmptyState();
    }

    @Override
    public void onLikeMeClick(int position) {
        LogUtils.logger.debug(logTag, "点击了:" + position + "onLikeMeClick");
    }

    @Override
    public void onCountChanged(int size) {
        if (titleText == null) return;
        String text = titleText.getText().toString().trim();
        String count = "" + size;
        // Counts above 40 show as "40+": 45 gives the title formatted with "40+".
        if (size > 40) count = "40+";
        // This returns early if the current title already equals the title for the capped count.
        if (text.equals(String.format(getResources().getString(R.string.likeme_title), count).trim())) return;

        // A count of 0 shows the plain Like_me title instead of a formatted count.
        if (size == 0) {
            titleText.setText(getResources().getString(R.string.Like_me));
        } else {
            titleText.setText(String.format(getResources().getString(R.string.likeme_title), count));
        }
    }
}
