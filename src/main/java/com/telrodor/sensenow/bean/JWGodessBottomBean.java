package com.telrodor.sensenow.bean;

import com.garrarix.lovanow.activity.home.fragment.find.JWFindBean;

/**
 * One row of the lower part of a ranking list: the ranked entry and the row style
 * (1 first, 2 middle, 3 last, 4 only row).
 */
public class JWGodessBottomBean {
    private JWFindBean fb1;
    private int viewType;

    public JWFindBean getFb1() {
        return fb1;
    }

    public void setFb1(JWFindBean fb1) {
        this.fb1 = fb1;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
