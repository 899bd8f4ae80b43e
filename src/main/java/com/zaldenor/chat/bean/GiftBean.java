/*
 * Serializable value holder for a gift item: id, display name, image name and coin price, with
 * setters that return the bean so calls can be chained.
 */
package com.zaldenor.chat.bean;

import java.io.Serializable;

public class GiftBean implements Serializable {
    protected long itemId;
    protected String name;
    protected String imgName;
    protected int coin;

    public long getItemId() {
        return itemId;
    }

    public GiftBean setItemId(long itemId) {
        this.itemId = itemId;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getImgName() {
        return imgName;
    }

    public GiftBean setName(String name) {
        this.name = name;
        return this;
    }

    public GiftBean setImgName(String imgName) {
        this.imgName = imgName;
        return this;
    }

    public GiftBean setCoin(int coin) {
        this.coin = coin;
        return this;
    }

    public int getCoin() {
        return coin;
    }

    /**
     * The item id is left out of the string.
     */
    @Override
    public String toString() {
        return "GiftBean{" +
                "name='" + name + '\'' +
                ", imgName='" + imgName + '\'' +
                ", coin=" + coin +
                '}';
    }
}
