package com.telrodor.sensenow.bean;

/**
 * One product of the sale list: its id, Play product id, type (110 for coin packs), coins,
 * bonus (a JSON list of JWBonus as text), name, currency (amonnt), the shown currency
 * (dispAmonnt) and the shown price in cents (dispAmount).
 */
public class JWRechargeBean {
    private Long id;
    private String productId;
    private int type;
    private int num;
    private String bonus;
    private String name;
    private String amonnt;
    private String dispAmonnt;
    private String dispAmount;

    public Long getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public int getType() {
        return type;
    }

    public int getNum() {
        return num;
    }

    public String getBonus() {
        return bonus;
    }

    public String getName() {
        return name;
    }

    public String getAmonnt() {
        return amonnt;
    }

    public String getDispAmonnt() {
        return dispAmonnt;
    }

    public String getDispAmount() {
        return dispAmount;
    }

    @Override
    public String toString() {
        return "JWRechargeBean{" +
                "id=" + id +
                ", productId='" + productId + '\'' +
                ", type=" + type +
                ", num=" + num +
                ", bonus='" + bonus + '\'' +
                ", name='" + name + '\'' +
                ", amonnt='" + amonnt + '\'' +
                ", dispAmonnt='" + dispAmonnt + '\'' +
                ", dispAmount='" + dispAmount + '\'' +
                '}';
    }
}
