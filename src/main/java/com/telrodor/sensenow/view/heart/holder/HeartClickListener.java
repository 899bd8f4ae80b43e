/*
 * Callbacks that ranking holders use to report user taps and ranking taps to their adapter.
 */
package com.telrodor.sensenow.view.heart.holder;

import com.telrodor.sensenow.bean.JWUserBean;

public interface HeartClickListener {
    void onUserClick(int position, JWUserBean user);
    void onUserSelected(int position, JWUserBean user);
    void onRankingClick(JWUserBean user);
}
