/*
 * Binds the home screen's swipe card view to an InnerAdapter of users and turns the swipe and
 * click callbacks of SwipeFlingAdapterView into presenter calls. The constructor wires the view,
 * registers this object as fling and click listener, attaches the adapter and requests the first
 * page, and pages are added to the deck through addCards. Each card taken off the front leads to
 * checkCardsLeft. That method keeps at most one delayed page load scheduled through the shared
 * refreshTimer field and shows or hides the no-more tip. The programmaticSwipe flag is consumed by
 * the next right exit, and release cancels a pending load.
 */
package com.telrodor.sensenow.view.home.card;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garrarix.lovanow.R;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaldenor.card.SwipeFlingAdapterView;
import com.zaldenor.log.Config;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.home.HomePresenter;
import com.telrodor.sensenow.view.home.JWHomeActivity;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CardManager implements SwipeFlingAdapterView.OnFlingListener, SwipeFlingAdapterView.OnItemClickListener {
    private JWHomeActivity activity;
    public SwipeFlingAdapterView swipeView;
    private InnerAdapter adapter;
    /**
     * Count at or below which checkCardsLeft schedules another page: with 20, removing a card that
     * leaves 20 or fewer starts a load.
     */
    private final int loadThreshold = 20;
    /**
     * When true, the next addCards empties the deck before adding, so the arriving page replaces
     * it rather than extending it; addCards resets it to false.
     */
    boolean refreshPending = false;
    /**
     * Non-null while a delayed load is scheduled; checkCardsLeft uses it to avoid stacking timers,
     * and both the timer task and release set it back to null.
     */
    Timer refreshTimer;
    /**
     * Marks the next right exit as started from code rather than by a user drag; onRightCardExit
     * reads it once and clears it.
     */
    boolean programmaticSwipe;

    public CardManager(JWHomeActivity activity) {
        this.activity = activity;
        initSwipeView();
        initItemClickListener();
        // Order matters: initAdapter uses swipeView from initSwipeView, and it assigns adapter
        // before requesting the page that addCards later appends to it.
        initAdapter();
    }

    private void initSwipeView() {
        swipeView = (SwipeFlingAdapterView) activity.findViewById(R.id.swipe_card_view);
        // Enables both swipe directions and routes exits, drags, resets and the like check to this
        // object.
        swipeView.setIsNeedSwipe(true).setAllowLeftSwipe(true).setAllowRightSwipe(true).setFlingListener(this);
    }

    public int getCount() {
        return adapter.getCount();
    }

    private void initItemClickListener() {
        swipeView.setOnItemClickListener(this);
    }

    private void initAdapter() {
        adapter = new InnerAdapter(activity);
        swipeView.setAdapter(adapter);
        ((HomePresenter) activity.getPresenter()).loadNextPage();
    }


    public void addCards(List<JWUserBean> list) {
        LogUtils.logger.info("JWCardManager","listSize:"+list.size());
        // A pending refresh discards the current deck, so the arriving list becomes the whole
        // deck.
        if (refreshPending) {
            adapter.clear();
            refreshPending = false;
        }
        // Users already on the deck are filtered out by InnerAdapter.addAll.
        adapter.addAll(list);
    }

    public void dislikeCard(){
        swipeView.swipeLeft();
    }
    public void setProgrammaticSwipe(boolean isProgrammatic){
        programmaticSwipe = isProgrammatic;
    }

    public void likeCard(){
        // Set before swiping so that onRightCardExit skips the presenter's likeUser for this card.
        programmaticSwipe = true;
        swipeView.swipeRight();
    }
    @Override
    public void onItemClicked(MotionEvent event, View view, Object dataObject) {
        Log.e("onItemClicked", "view=" + view + "-class=" + view.getClass().getSimpleName());

        // The tap first goes to the clicked view's own listener, so a tapped child control still
        // acts; only a user bean then opens the profile, and not while a card animation runs.
        if(view.hasOnClickListeners()){
                view.callOnClick();
            }


        if (!(dataObject instanceof JWUserBean)) {
            return;
        }
        if (swipeView.isAnimationRunning()) {
            return;
        }
        JWUserInfoActivity.start(this.activity, 2, (JWUserBean) dataObject);

    }

    @Override
    public void removeFirstObjectInAdapter() {
        // remove ignores an out-of-range index, so an empty deck is left unchanged before the
        // count check runs.
        adapter.remove(0);
        checkCardsLeft();
    }

    @Override
    public void onLeftCardExit(Object dataObject) {
        LogUtils.logger.info("JWCardManager","className:"+dataObject.toString());
        if (!(dataObject instanceof JWUserBean)) {
            return;
        }
        JWUserBean user = (JWUserBean) dataObject;

        // Records the dislike with the main source flag and asks the presenter to keep this user
        // from being shown again.
        InformationCollector.getInstance(JWApplication
                .getAppContext())
                .recordDislike(user.getId(), Config.FollowSourceFlag.MAIN.value());
        ((HomePresenter) activity.getPresenter()).saveDontShow(user.getId());

    }

    @Override
    public void onRightCardExit(Object dataObject) {
        LogUtils.logger.info("JWCardManager","className:"+dataObject.toString());
        if (!(dataObject instanceof JWUserBean)) {
            return;
        }

        JWUserBean user = (JWUserBean) dataObject;
        // A swipe flagged as programmatic skips likeUser; the flag is cleared either way, so only
        // one exit is affected.
        if(!programmaticSwipe) {
            ((HomePresenter) activity.getPresenter()).likeUser(user);
        }
        programmaticSwipe = false;
        // Marking the first like done before logging means the first_like event goes to Firebase
        // and AppsFlyer once, with the current user's UUID attached for AppsFlyer.
        if (AppPrefs.isFirstLike(activity)) {
            AppPrefs.markFirstLikeDone(activity);
            FirebaseAnalytics.getInstance(activity).logEvent("first_like", null);
            Map<String, Object> stats = new HashMap<>();
            stats.put("UID", UserCache.getCurrentUser().getUuid());
            AppsFlyerLib.getInstance().trackEvent(activity, "first_like", stats);
        }
    }

    // Loads the next page with a one second delay once few cards remain
    public void checkCardsLeft() {
        int left = adapter.getCount();
        // Loading and the tip are separate: the timer starts at 20 or fewer cards, while the tip
        // appears only at 0.
        if (left <= loadThreshold) {
            // An already scheduled load suppresses another, so a burst of swipes below the
            // threshold yields one delayed request.
            if (refreshTimer != null) {
                return;
            }
            final Timer timer = new Timer();
            refreshTimer = timer;
            // run executes on the Timer's background thread after 1000 ms. It catches exceptions
            // from loadNextPage so that it still cancels its own timer and clears refreshTimer,
            // letting the next check schedule again.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        ((HomePresenter) activity.getPresenter()).loadNextPage();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    timer.cancel();
                    refreshTimer = null;
                }
            }, 1000);
        }
        if (left == 0) {
            // An empty deck shows the loading view with the no-more-messages tip; any remaining
            // card hides it.
            activity.showLoading(activity.getResources().getString(R.string.tip_no_more_message));
        } else {
            activity.hideLoading();
        }
    }

    @Override
    public void onCardDragged(View view, boolean isLeft, float distance) {

        ImageView like = (ImageView) view.findViewById(R.id.iv_like);
        ImageView dislike = (ImageView) view.findViewById(R.id.iv_dislike);
        if (like != null && dislike != null) {
            LogUtils.logger.debug("JWCardManager",isLeft+"-move:"+distance);
            // Only the indicator for the drag direction fades in; the other is kept fully
            // transparent.
            if (isLeft) {
                like.setAlpha(0);
                dislike.setAlpha(alphaForOffset(distance));
            } else {
                dislike.setAlpha(0);
                like.setAlpha(alphaForOffset(distance));
            }
        }

    }

    public float alphaForOffset(float offsetLenght) {
        // Alpha rises linearly over 300 units of drag and is capped at 1: a drag of 150 gives 0.5,
        // and 450 gives 1.
        float alpha = offsetLenght / 300.0F;
        if (alpha > 1) {
            alpha = 1f;
        }
        return alpha;
    }
    @Override
    public void onCardReset(View view) {
        ImageView like = (ImageView) view.findViewById(R.id.iv_like);
        ImageView dislike = (ImageView) view.findViewById(R.id.iv_dislike);
        if (like != null && dislike != null) {
            like.setAlpha(0);
            dislike.setAlpha(0);
        }
    }

    @Override
    public boolean canLikeCard() {
        // Returns the presenter's tryLike result to the swipe view as whether a like is allowed.
        return ((HomePresenter) activity.getPresenter()).tryLike();
    }

    @Override
    public void onScroll(float scrollProgressPercent, float x) {

    }

    @Override
    public void onAdapterAboutToEmpty(int itemsInAdapter) {

    }

    public void release() {
        // Cancels a scheduled page load and clears refreshTimer so no load fires after this.
        Timer timer = refreshTimer;
        if (timer != null) {
            timer.cancel();
            refreshTimer = null;
        }
    }
}
