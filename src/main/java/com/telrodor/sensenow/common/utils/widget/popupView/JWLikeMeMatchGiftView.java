/*
 * Shows a timed mutual-like popup with the current user's avatar, another user's avatar and a gift
 * animation, then closes itself. initView finds the child views and arms a 3-second dismiss timer.
 * setOtherMessage loads both avatars and records the match. The first onLayout pass calls
 * startAnimation, which plays the gift animation 200 ms later and slides the avatars in. Both
 * timers run on java.util.Timer background threads and post their UI work to the main thread
 * handler, because views may only be changed there.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garrarix.lovanow.R;
import com.zaldenor.CircleImageView;
import com.zaldenor.lifecycle.ActivityStack;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AnimationUtils2;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.gift.GiftView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 谁喜欢我 互相喜欢 有礼物的
 */
public class JWLikeMeMatchGiftView extends JWPopupBaseView {


    CircleImageView iv_other;
    CircleImageView iv_me;
    ImageView iv_match;
    ImageView iv_gift;
    GiftView gift_view;

    private Context context;
    private PopupCallback listener;

    public JWLikeMeMatchGiftView(Context context, PopupCallback listener, String... messages) {
        super(context, listener,messages);
        this.context = context;
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getLayout() {
        return R.layout.view_like_me_match_gift;
    }

    @Override
    public void initView() {
        iv_gift = (ImageView) findViewById(R.id.iv_gift);
        iv_other = (CircleImageView) findViewById(R.id.iv_other);
        iv_me = (CircleImageView) findViewById(R.id.iv_me);
        iv_match = (ImageView) findViewById(R.id.iv_match);
        gift_view = (GiftView) findViewById(R.id.gift_view);
        // One-shot timer: the task cancels its own Timer so the background thread ends after this
        // single run. It then dismisses the popup and restores the top activity's background on
        // the main thread, whether or not the gift animation has finished.
        final Timer dismissTimer = new Timer();
        dismissTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissTimer.cancel();
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        PopupWindowUtils.dismiss();
                        PopupWindowUtils.restoreBackground(ActivityStack.getInstance().getTopActivity());
                    }
                });
            }
        }, 3000);
    }

    @Override
    public void setOtherMessage(String... strings) {
        // Without a cached current user the method returns before any avatar is loaded.
        JWUserBean user=UserCache.getCurrentUser();
        if (user==null){
            return;
        }
        // Both avatars come from the local user store keyed by id, not from the cached bean
        // itself.
        User myInfo = ManagerProvider.getUserManager(getContext()).getUserById(user.getId());
        GlideUtils.loadUserAvatar(getContext(), myInfo, iv_me);
        if (strings != null&&strings.length>0) {
            // strings[0] must be a decimal user id; Long.valueOf throws NumberFormatException on
            // anything else. An id of 0 returns after the own avatar is loaded, so no match is
            // saved and iv_other keeps whatever the layout gave it.
            long other_id=Long.valueOf(strings[0]);
            if ( other_id==0)
                return;

            // The match is recorded before the avatar is chosen, so it is saved even when the
            // other user turns out to be blocked.
            MatchUtils.saveMatchIfAbsent(other_id);
            User temp = ManagerProvider.getUserManager(getContext()).getUserById(other_id);
            // A system-blocked user gets a generic blocked image in place of their avatar.
            if (UserStatusHelper.isUserSystemBlocked(new JWUserBean(temp))){
                GlideUtils.loadCircleBlockedImage(getContext(), iv_other);
            }else {
                GlideUtils.loadUserAvatar(getContext(), temp, iv_other);
            }

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onLayout runs on every layout pass; the isAnimation guard in startAnimation limits the
        // animation to the first pass.
        startAnimation();
    }

    /**
     * Set once and never reset here, so each instance animates at most once.
     */
    boolean isAnimation = false;

    public void startAnimation() {
        if (isAnimation)
            return;
        isAnimation = true;
        // Runs 200 ms after the first layout, when the avatars already have measured widths for
        // the slide offsets below.
        final Timer animationTimer = new Timer();
        animationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                animationTimer.cancel();
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // If the user is gone by now, nothing animates and the gift view stays
                        // hidden; the 3000 ms timer still closes the popup.
                        JWUserBean user=UserCache.getCurrentUser();
                        if (user==null){
                            return;
                        }

                        // Gender 1 picks the match_qkl asset set and any other value picks
                        // match_mgh. The images folder and the data.json passed below must come
                        // from the same set, which is why both ternaries test the same condition.
                        gift_view.setImageAssetsFolder(user.getGender()==1?"match_qkl/images":"match_mgh/images");
                        gift_view.startAssets(new GiftView.GiftAnimationListener() {
                            @Override
                            public void onStart() {
                                LogUtils.logger.d("LikeMeMatch", "onAnimationStart");
                                // The gift view becomes visible only once the animation reports
                                // that it has started.
                                gift_view.setVisibility(VISIBLE);
                            }

                            @Override
                            public void onEnd() {
                                LogUtils.logger.d("LikeMeMatch", "onAnimationEnd");
                                // The 3000 ms timer in initView also calls dismiss, so the popup
                                // can be dismissed from both places.
                                PopupWindowUtils.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                LogUtils.logger.d("LikeMeMatch", "onAnimationCancel");
                            }

                            @Override
                            public void onRepeat() {
                                LogUtils.logger.d("LikeMeMatch", "onAnimationRepeat");
                            }
                        }, 0, getContext(), user.getGender()==1?"match_qkl/data.json":"match_mgh/data.json");



                        iv_me.setVisibility(View.VISIBLE);
                        // Each avatar starts 30% of its own width away from its final spot, iv_me
                        // from the left and iv_other from the right. For a 200 px avatar the
                        // offsets are -60 and +60.
                        AnimationUtils2.slideInFromX(iv_me, (float) (-iv_me.getWidth() * 0.3));
                        iv_other.setVisibility(View.VISIBLE);
                        AnimationUtils2.slideInFromX(iv_other, (float) (iv_other.getWidth() * 0.3));
                        iv_match.setVisibility(View.VISIBLE);
                        AnimationUtils2.playFadeScaleIn(iv_match);
                    }
                });
            }
        }, 200);


    }

}
