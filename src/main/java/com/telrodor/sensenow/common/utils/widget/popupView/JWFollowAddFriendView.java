/*
 * Self-dismissing popup that plays the follow/data.json asset animation in a GiftView and then
 * closes. initView starts a 3000 ms timer that dismisses through PopupWindowUtils. onLayout
 * triggers startAnimation, which runs only once, waits 200 ms and then starts the animation. The
 * popup closes on whichever comes first: a tap on rl_root, the animation's end, or the timer. The
 * first two cancel dismissTimer so it does not fire a second dismiss.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.gift.GiftView;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * Follow view
 */

public class JWFollowAddFriendView extends JWPopupBaseView {

    GiftView gift_view;

    /**
     * Holds the auto-dismiss timer created in initView so that the tap handler and the animation
     * end callback can cancel it. Both assume initView has already run.
     */
    Timer dismissTimer;

    /**
     * Guards startAnimation, since onLayout can run many times for one popup. The first call sets
     * it, and later calls return at once.
     */
    boolean isAnimation = false;

    public JWFollowAddFriendView(Context context, PopupCallback listener, String... messages) {
        super(context, listener, messages);
    }

    @Override
    public void initView() {
        findViewById(R.id.rl_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTimer.cancel();
                PopupWindowUtils.dismiss();
            }
        });


        gift_view = (GiftView) findViewById(R.id.gift_view);

        final Timer timer = new Timer();
        dismissTimer = timer;
        // The task runs on the Timer's own background thread. It cancels the timer to end that
        // thread and hands the dismissal to MainThreadHandler.
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        PopupWindowUtils.dismiss();
                    }
                });
            }
        }, 3000);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        startAnimation();
    }

    @Override
    public void setOtherMessage(String... messages) {
    }

    public void startAnimation() {
        if (isAnimation) {
            return;
        }
        isAnimation = true;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // With no cached user the animation is skipped, and the popup closes by a
                        // tap or by the 3000 ms timer.
                        if (UserCache.getCurrentUser() == null) return;

                        // onStart makes the GiftView visible only once the animation begins. onEnd
                        // cancels the pending timer and closes the popup.
                        gift_view.startAssets(new GiftView.GiftAnimationListener() {
                                                  @Override
                                                  public void onStart() {
                                                      LogUtils.logger.d("JWFollowAddFriendView", "onAnimationStart");
                                                      gift_view.setVisibility(View.VISIBLE);
                                                  }

                                                  @Override
                                                  public void onEnd() {
                                                      LogUtils.logger.d("JWFollowAddFriendView", "onAnimationEnd");
                                                      dismissTimer.cancel();
                                                      PopupWindowUtils.dismiss();
                                                  }

                                                  @Override
                                                  public void onCancel() {
                                                      LogUtils.logger.d("JWFollowAddFriendView", "onAnimationCancel");
                                                  }

                                                  @Override
                                                  public void onRepeat() {
                                                      LogUtils.logger.d("JWFollowAddFriendView", "onAnimationRepeat");
                                                  }
                                              }, 0, getContext(),
                                "follow/data.json");


                    }
                });
            }
        }, 200);
    }

    @Override
    public int getLayout() {
        return R.layout.view_follow_add_friend;
    }

}
