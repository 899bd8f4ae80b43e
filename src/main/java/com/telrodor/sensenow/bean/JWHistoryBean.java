/*
 * Carries one history record with an id, a reason code and its parameter and detail text, three
 * long amounts (coin, fCoin and fGold), a count, an object id and a creation time string. All
 * fields are private and exposed through plain getters and setters with no checks. toString prints
 * all ten fields for logging. The getters and setters for fCoin and fGold keep the lowercase f in
 * their names, as getfCoin and setfCoin.
 */
package com.telrodor.sensenow.bean;

public class JWHistoryBean {
    private String id;
    private int reason;
    private String reasonParam;
    private String reasonDetail;
    /**
     * coin, fCoin and fGold are longs, so amounts beyond the int range fit. No sign or range rule
     * is enforced here.
     */
    private long coin;
    private long fCoin;
    private String objectId;
    /**
     * Kept as raw text and never parsed here.
     */
    private String createTime;
    /**
     * Stays 0 when never set.
     */
    private int num;
    private long fGold;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getReasonParam() {
        return reasonParam;
    }

    public void setReasonParam(String reasonParam) {
        this.reasonParam = reasonParam;
    }

    public String getReasonDetail() {
        return reasonDetail;
    }

    public void setReasonDetail(String reasonDetail) {
        this.reasonDetail = reasonDetail;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public long getfCoin() {
        return fCoin;
    }

    public void setfCoin(long fCoin) {
        this.fCoin = fCoin;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getfGold() {
        return fGold;
    }

    public void setfGold(long fGold) {
        this.fGold = fGold;
    }

    @Override
    public String toString() {
        return "JWHistoryBean{" +
                "id='" + id + '\'' +
                ", reason=" + reason +
                ", reasonParam='" + reasonParam + '\'' +
                ", reasonDetail='" + reasonDetail + '\'' +
                ", coin=" + coin +
                ", fCoin=" + fCoin +
                ", objectId='" + objectId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", num=" + num +
                ", fGold=" + fGold +
                '}';
    }
}
