package com.telrodor.sensenow.bean;

/**
 * One sale of the config list "SaleItem": the price in coins, count, name and remark of the item
 * itemId.
 */
public class JWSaleItemBean {
    private long id;
    private long itemId;
    private String name;
    private int coin;
    private int num;
    private String remark;

    public long getId() {
        return id;
    }

    public long getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public int getCoin() {
        return coin;
    }

    public int getNum() {
        return num;
    }

    public String getRemark() {
        return remark;
    }
}
