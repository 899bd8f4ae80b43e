/*
 * Extends GiftBean with record fields such as sender and target names and avatars, account and
 * target ids, reason, expiry, status and count, so one object can hold either a configured gift or
 * a gift event. The Gift constructor copies a configured gift and prefixes its image and effect
 * paths with a base URL. Most setters return this so calls can be chained, and the overridden
 * GiftBean setters declare JWGiftBean as their return type so a chain keeps this type. equals and
 * hashCode use only this class's own record fields, not the inherited name, coin, imgName or
 * itemId, nor reason, uid or the user fields.
 */
package com.telrodor.sensenow.bean;

import com.zaldenor.chat.bean.GiftBean;
import com.zaldenor.sqlite.bean.config.Gift;

import java.io.Serializable;

public class JWGiftBean extends GiftBean implements Serializable {
    int reason;
    long uid;
    String unickname;
    String uavatar;
    String tnickname;
    String tavatar;
    long accountId;
    long targetId;
    String remark;

    long expires;
    int groupId;

    /**
     * Set by the Gift constructor to the base URL joined to the gift's effect path.
     */
    String animationName;// 礼物动画名字
    int flag;
    /**
     * Holds the Gift's numeric id as a String, so 42 becomes "42".
     */
    String id;

    String reasonParam;
    String createTime;
    String reasonDetail;
    int status;
    int num;

    public JWGiftBean() {

    }

    /**
     * The url is joined by plain concatenation and needs its own trailing separator, so "base/"
     * with image path "g.png" gives "base/g.png". Fields that Gift does not supply, such as
     * reason, uid, expires and status, stay at 0 or null.
     */
    public JWGiftBean(Gift gift, String url) {
        this.id = "" + gift.getId();
        this.itemId = gift.getItemId();
        this.groupId = gift.getGroupId();
        this.imgName = url + gift.getImgUrl();
        this.animationName = url + gift.getEffectUrl();
        this.flag = gift.getFlag();
        this.num = gift.getNum();
        this.remark = gift.getRemark();
        this.coin = gift.getCoin();
        this.name = gift.getName();
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUnickname() {
        return unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }

    public String getUavatar() {
        return uavatar;
    }

    public void setUavatar(String uavatar) {
        this.uavatar = uavatar;
    }

    public String getTnickname() {
        return tnickname;
    }

    public void setTnickname(String tnickname) {
        this.tnickname = tnickname;
    }

    public String getTavatar() {
        return tavatar;
    }

    public void setTavatar(String tavatar) {
        this.tavatar = tavatar;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getRemark() {
        return remark;
    }

    public JWGiftBean setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }


    public int getGroupId() {
        return groupId;
    }

    public JWGiftBean setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    /**
     * Because this returns JWGiftBean, a chain such as new JWGiftBean().setName(n).setFlag(1) can
     * continue into this class's setters.
     */
    @Override
    public JWGiftBean setName(String name) {
        super.setName(name);
        return this;
    }

    @Override
    public JWGiftBean setImgName(String imgUrl) {
        super.setImgName(imgUrl);
        return this;
    }

    @Override
    public JWGiftBean setCoin(int coin) {
        super.setCoin(coin);
        return this;
    }

    public String getAnimationName() {
        return animationName;
    }

    public JWGiftBean setAnimationName(String animationName) {
        this.animationName = animationName;
        return this;
    }

    public int getFlag() {
        return flag;
    }

    public JWGiftBean setFlag(int flag) {
        this.flag = flag;
        return this;
    }

    public String getId() {
        return id;
    }

    public JWGiftBean setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public long getItemId() {
        return itemId;
    }

    @Override
    public JWGiftBean setItemId(long itemId) {
        this.itemId = itemId;
        return this;
    }

    public int getNum() {
        return num;
    }

    public JWGiftBean setNum(int num) {
        this.num = num;
        return this;
    }

    public String getReasonParam() {
        return reasonParam;
    }

    public JWGiftBean setReasonParam(String reasonParam) {
        this.reasonParam = reasonParam;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public JWGiftBean setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getReasonDetail() {
        return reasonDetail;
    }

    public JWGiftBean setReasonDetail(String reasonDetail) {
        this.reasonDetail = reasonDetail;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public JWGiftBean setStatus(int status) {
        this.status = status;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        JWGiftBean jwGiftBean = (JWGiftBean) o;

        if (reasonParam != null ? !reasonParam.equals(jwGiftBean.reasonParam) : jwGiftBean.reasonParam != null)
            return false;
        if (status != jwGiftBean.status) return false;
        if (expires != jwGiftBean.expires) return false;
        if (num != jwGiftBean.num) return false;
        if (groupId != jwGiftBean.groupId) return false;
        if (flag != jwGiftBean.flag) return false;
        if (id != null ? !id.equals(jwGiftBean.id) : jwGiftBean.id != null) return false;
        if (createTime != null ? !createTime.equals(jwGiftBean.createTime) : jwGiftBean.createTime != null)
            return false;
        if (reasonDetail != null ? !reasonDetail.equals(jwGiftBean.reasonDetail) : jwGiftBean.reasonDetail != null)
            return false;
        if (animationName != null ? !animationName.equals(jwGiftBean.animationName) : jwGiftBean.animationName != null)
            return false;
        return remark != null ? remark.equals(jwGiftBean.remark) : jwGiftBean.remark == null;

    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (createTime != null ? createTime.hashCode() : 0);
        result = 31 * result + (reasonDetail != null ? reasonDetail.hashCode() : 0);
        result = 31 * result + status;
        // Folds the long into an int by XORing its high 32 bits into its low 32 bits.
        result = 31 * result + (int) (expires ^ (expires >>> 32));
        result = 31 * result + num;
        result = 31 * result + groupId;
        result = 31 * result + (animationName != null ? animationName.hashCode() : 0);
        result = 31 * result + flag;
        result = 31 * result + (remark != null ? remark.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "JWGiftBean{" +
                "name='" + name + '\'' +
                ", imgName='" + imgName + '\'' +
                ", coin=" + coin +
                ", itemId=" + itemId +
                ", id='" + id + '\'' +
                ", reasonParam=" + reasonParam +
                ", createTime='" + createTime + '\'' +
                ", reasonDetail='" + reasonDetail + '\'' +
                ", status=" + status +
                ", expires=" + expires +
                ", num=" + num +
                ", groupId=" + groupId +
                ", animationName='" + animationName + '\'' +
                ", flag=" + flag +
                ", remark='" + remark + '\'' +
                '}';
    }
}
