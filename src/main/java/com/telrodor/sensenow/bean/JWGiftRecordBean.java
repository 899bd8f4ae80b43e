/*
 * Pairs a gift bean with a user bean. The setters store the references as given, and either one is
 * null until it is set.
 */
package com.telrodor.sensenow.bean;

public class JWGiftRecordBean {
    JWGiftBean giftBean;
    JWUserBean userBean;

    public JWGiftBean getGiftBean() {
        return giftBean;
    }

    public void setGiftBean(JWGiftBean giftBean) {
        this.giftBean = giftBean;
    }

    public JWUserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(JWUserBean userBean) {
        this.userBean = userBean;
    }
}
