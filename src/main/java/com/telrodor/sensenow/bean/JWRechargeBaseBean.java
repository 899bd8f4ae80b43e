/*
 * Wraps a reward flag and a list of JWRechargeBean sale items. The list reference is stored and
 * returned as given, so it is null until set and changes made through it are shared.
 */
package com.telrodor.sensenow.bean;

import java.util.List;

public class JWRechargeBaseBean {
    private  boolean reward;
    private List<JWRechargeBean> saleItems;

    public boolean isReward() {
        return reward;
    }

    public void setReward(boolean reward) {
        this.reward = reward;
    }

    public List<JWRechargeBean> getSaleItems() {
        return saleItems;
    }

    public void setSaleItems(List<JWRechargeBean> saleItems) {
        this.saleItems = saleItems;
    }

    /**
     * Prints the list through the list's own toString, which shows each item.
     */
    @Override
    public String toString() {
        return "JWRechargeBaseBean{" +
                "reward=" + reward +
                ", saleItems=" + saleItems +
                '}';
    }
}
