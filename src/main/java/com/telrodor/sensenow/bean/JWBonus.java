package com.telrodor.sensenow.bean;

/**
 * One bonus entry of a recharge item: its type, the rule r it applies under and the coins it adds.
 */
public class JWBonus {
    private int type;
    private int r;
    private int num;

    public int getType() {
        return type;
    }

    public int getR() {
        return r;
    }

    public int getNum() {
        return num;
    }
}
