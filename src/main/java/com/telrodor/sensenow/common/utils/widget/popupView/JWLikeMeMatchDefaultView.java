/*
 * Match celebration popup showing the current user's and the matched user's avatars with a
 * match_default asset animation, then closing itself. initView binds the views and starts a 3000
 * ms timer that dismisses the popup and restores the top activity's background. setOtherMessage
 * loads both avatars and records the match. onLayout starts the animation only once, 300 ms later,
 * when the views have their sizes. The popup closes when the animation ends or when the timer
 * fires.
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
 * Like me match
 */

public class JWLikeMeMatchDefaultView extends JWPopupBaseView {

    GiftView gift_view;

    ImageView iv_match;
    CircleImageView iv_me;
    CircleImageView iv_other;

    /**
     * Keeps startAnimation to one run even though onLayout fires on every layout pass.
     */
    boolean isAnimation = false;
    private Context context;

    private PopupCallback listener;

    public JWLikeMeMatchDefaultView(Context context, PopupCallback listener, String... messages) {
        super(context, listener, messages);
        this.context = context;
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {
        iv_other = (CircleImageView) findViewById(R.id.iv_other);
        iv_me = (CircleImageView) findViewById(R.id.iv_me);
        gift_view = (GiftView) findViewById(R.id.gift_view);
        iv_match = (ImageView) findViewById(R.id.iv_match);


        final Timer timer = new Timer();
        // Runs on the Timer's background thread, so it cancels its own timer and posts the
        // dismissal and the background restore to MainThreadHandler.
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                MainThreadHandler.getInstance().post(new Runnable() {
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
    public void setOtherMessage(String... messages) {

        // Without a cached user nothing is loaded, neither the own avatar nor the matched one.
        JWUserBean userBean = UserCache.getCurrentUser();
        if (userBean == null) return;
        // The own avatar is read from the match info store by the current user's id rather than
        // from the cached bean.
        User user = ManagerProvider.getMatchInfoManager(getContext()).getUserById(userBean.getId());
        GlideUtils.loadUserAvatar(getContext(), user, iv_me);

        if (messages != null && messages.length > 0) {
            // messages[0] is the matched user's id as a decimal string; for example, "12345" gives
            // 12345. A non-numeric string throws NumberFormatException. An id of 0 stops before
            // anything is saved or loaded, leaving iv_other as the layout set it.
            long id = Long.valueOf(messages[0]);
            if (id == 0) {
                return;
            }
            // Records the match for this id before its user is read back from the match info store
            // below.
            MatchUtils.saveMatchIfAbsent(id);

            user = ManagerProvider.getMatchInfoManager(getContext()).getUserById(id);

            // A user blocked by the system gets a placeholder circle image instead of their
            // avatar.
            boolean isSystemBlocked = UserStatusHelper.isUserSystemBlocked(new JWUserBean(user));
            if (isSystemBlocked) {
                GlideUtils.loadCircleBlockedImage(getContext(), iv_other);
            } else {
                GlideUtils.loadUserAvatar(getContext(), user, iv_other);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        startAnimation();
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
                        // The images folder is set before startAssets loads
                        // match_default/data.json.
                        gift_view.setImageAssetsFolder("match_default/images");
                        gift_view.startAssets(new GiftView.GiftAnimationListener() {
                                                  @Override
                                                  public void onStart() {
                                                      LogUtils.logger.d("LikeMeMatch", "onAnimationStart");
                                                      gift_view.setVisibility(View.VISIBLE);
                                                  }

                                                  @Override
                                                  public void onEnd() {
                                                      LogUtils.logger.d("LikeMeMatch", "onAnimationEnd");
                                                      // Closes the popup as soon as the animation
                                                      // finishes, which can be before the 3000 ms timer
                                                      // fires.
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
                                              }, 0, getContext(),
                                "match_default/data.json");

                        // The avatars become visible only now, and their widths are read after
                        // layout. Each start offset is 30% of its view's width, with opposite
                        // signs: a 200-pixel avatar gives -60 for iv_me and 60 for iv_other.
                        iv_me.setVisibility(View.VISIBLE);
                        AnimationUtils2.slideInFromX(iv_me, (float) (-iv_me.getWidth() * 0.3));

                        iv_other.setVisibility(View.VISIBLE);
                        AnimationUtils2.slideInFromX(iv_other, (float) (iv_other.getWidth() * 0.3));

                        // iv_match appears last with the fade-and-scale effect, after both avatar
                        // slides have been started.
                        iv_match.setVisibility(View.VISIBLE);
                        AnimationUtils2.playFadeScaleIn(iv_match);
                    }
                });
            }
        }, 300);
    }

    @Override
    public int getLayout() {
        return R.layout.view_like_me_match_defalut;
    }
}
