/*
 * Screen-side callbacks for the home page, adding badge toggles, loading and network-status
 * control, card swipe mode, share bonus and phone-binding checks to UserInfoView.
 */
package com.telrodor.sensenow.view.home;

import com.telrodor.sensenow.base.user.UserInfoView;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;

/**
 * 首页的view接口
 */
public interface HomeView extends UserInfoView {

    void onShareBonus(int bonusStatus);
    void checkBindPhone(JWWithdrawInfoBean withdrawInfo);
    void setProgrammaticSwipe(boolean isProgrammaticSwipe);
    void showLikeBadge();
    void hideLikeBadge();
    void showNetworkError();
    void hideStatus();
    void onLoadComplete2();
}
