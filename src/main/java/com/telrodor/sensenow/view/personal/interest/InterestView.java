/*
 * Callbacks the presenter uses to give the screen its selectable tags, the user's stored tags for
 * each type, and both stages of a save.
 */
package com.telrodor.sensenow.view.personal.interest;

import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.bean.JWTagsBean;

import java.util.List;

public interface InterestView extends BaseView {
    public void showTags(List<JWTagsBean> tags);

    public void showUserTags(int type,List<String> tags);

    public void onSaveSuccess();

    public void onSaveFinish();
}
