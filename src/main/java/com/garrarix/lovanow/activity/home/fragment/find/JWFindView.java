/*
 * Callbacks through which the find presenter updates each list index and checks whether its
 * adapter is empty.
 */
package com.garrarix.lovanow.activity.home.fragment.find;

import com.telrodor.sensenow.base.BaseView;

import java.util.List;

public interface JWFindView extends BaseView {
    void updateFindView(List<JWFindBean> datas, int findType);
    void showNoMore(int findListType) ;
    void showNetWorkView(int type);
    boolean adapterIsEmpty();
}
