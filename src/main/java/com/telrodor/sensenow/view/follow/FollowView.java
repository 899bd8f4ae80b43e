/*
 * Lets the follow presenter show the match list, a network error and remove the centre card.
 */
package com.telrodor.sensenow.view.follow;

import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.bean.JWFollowBean;

import java.util.List;

public interface FollowView extends BaseView {
    void showMatchList(List<JWFollowBean> list);

    void showNetworkError();

    void removeCenterCard();
}
