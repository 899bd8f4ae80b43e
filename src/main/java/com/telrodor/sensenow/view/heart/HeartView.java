/*
 * Callbacks HeartPresenter uses to push list results and counters onto the heart screen.
 */
package com.telrodor.sensenow.view.heart;

import com.garrarix.lovanow.activity.home.fragment.find.JWFindBean;
import com.telrodor.sensenow.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface HeartView extends BaseView {

    public void showHotList(ArrayList<JWFindBean> lists);

    public void showDiamonds(long diamonds);

    public void showScore(long score);

    public void showBalance(long diamonds);

    /**
     * Takes a List so the presenter can pass a 50-entry subList; a null value means there is no
     * ranking data.
     */
    public void showRankList(List<JWFindBean> lists);

    public void onEmptyList();
}
