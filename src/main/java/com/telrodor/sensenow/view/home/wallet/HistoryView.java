package com.telrodor.sensenow.view.home.wallet;

import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.bean.JWHistoryBean;

import java.util.List;

/** Presents result streams on history loaded */
public interface HistoryView extends BaseView {

    /** Displays history streams on loaded */
    void showHistory(List<JWHistoryBean> streams);
    /**
     * Called when a requested page comes back empty; rows already shown stay.
     */
    void onHistoryEmpty();
}
