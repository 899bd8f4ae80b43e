/*
 * Groups three JWFindBean references in the fixed slots fb1, fb2 and fb3, together with an int
 * gender code. The setters store references as given, and any slot not set stays null.
 */
package com.telrodor.sensenow.bean;

import com.garrarix.lovanow.activity.home.fragment.find.JWFindBean;

public class JWGodessPreBean {

    JWFindBean fb1;
    JWFindBean fb2;
    JWFindBean fb3;
    /**
     * The gender code is not range-checked and is 0 until set.
     */
    int gender;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public JWFindBean getFb1() {
        return fb1;
    }

    public void setFb1(JWFindBean fb1) {
        this.fb1 = fb1;
    }

    public JWFindBean getFb2() {
        return fb2;
    }

    public void setFb2(JWFindBean fb2) {
        this.fb2 = fb2;
    }

    public JWFindBean getFb3() {
        return fb3;
    }

    public void setFb3(JWFindBean fb3) {
        this.fb3 = fb3;
    }
}
