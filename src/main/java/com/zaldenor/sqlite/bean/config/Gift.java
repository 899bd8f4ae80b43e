/*
 * Plain holder for one gift of the server's catalogue: ids, display texts, image and effect URLs,
 * type and grouping codes, price and count, with getters and setters and no logic.
 */
package com.zaldenor.sqlite.bean.config;

import java.io.Serializable;

/**
 * Row of table `gift`: one gift of the catalogue the server sends.
 */
public class Gift implements Serializable {
    /**
     * id and itemId are both long and independent here; nothing ties one to the other, so lookups
     * must choose which one to key on.
     */
    private long id;
    private long itemId;
    private String name;
    private String imgUrl;
    private String effectUrl;
    /**
     * type, groupId and flag are raw ints, with no constants or checks in this class.
     */
    private int type;
    private int groupId;
    private int flag;
    /**
     * area and language are free text; nothing here compares them, so filtering gifts by either is
     * left to the callers.
     */
    private String area;
    private String param;
    /**
     * coin and num are ints with no bounds checks. A product of them computed in int wraps past
     * Integer.MAX_VALUE; for example, 100000 times 30000 is 3000000000, which overflows.
     */
    private int coin;
    private int num;
    private String remark;
    private String language;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getEffectUrl() {
        return effectUrl;
    }

    public void setEffectUrl(String effectUrl) {
        this.effectUrl = effectUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
