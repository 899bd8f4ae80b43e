/*
 * One follow entry: two ids, a remark and a type, plus nested beans for active status, user
 * config, user info and gift info. equals and hashCode cover all eight fields and delegate to the
 * nested beans' own equals and hashCode. Two entries therefore match only when every nested bean
 * also matches by its own rules.
 */
package com.telrodor.sensenow.bean;

public class JWFollowBean {
    long id;
    long targetId;
    String remark;
    int type;
    JWActiveStatusBean activeStatusBean;
    JWUserConfigBean configBean;
    JWUserBean userInfo;
    JWGiftBean giftInfo;

    public JWUserConfigBean getConfigBean() {
        return configBean;
    }

    public void setConfigBean(JWUserConfigBean configBean) {
        this.configBean = configBean;
    }

    public JWActiveStatusBean getActiveStatusBean() {
        return activeStatusBean;
    }

    public void setActiveStatusBean(JWActiveStatusBean activeStatusBean) {
        this.activeStatusBean = activeStatusBean;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public JWUserBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(JWUserBean userInfo) {
        this.userInfo = userInfo;
    }

    public JWGiftBean getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(JWGiftBean giftInfo) {
        this.giftInfo = giftInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        JWFollowBean that = (JWFollowBean) o;

        // The primitive fields are compared before the nested beans. Each object comparison is
        // null-safe, so null on both sides counts as equal.
        if (id != that.id) return false;
        if (targetId != that.targetId) return false;
        if (type != that.type) return false;
        if (remark != null ? !remark.equals(that.remark) : that.remark != null) return false;
        if (userInfo != null ? !userInfo.equals(that.userInfo) : that.userInfo != null)
            return false;
        if (giftInfo != null ? !giftInfo.equals(that.giftInfo) : that.giftInfo != null)
            return false;
        if (activeStatusBean != null ? !activeStatusBean.equals(that.activeStatusBean) : that.activeStatusBean != null)
            return false;
        return configBean != null ? configBean.equals(that.configBean) : that.configBean == null;

    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        // targetId is folded the same way as id, e.g. targetId 7 contributes 7 before the next
        // multiply-by-31 step. Null fields contribute 0, which keeps hashCode in step with equals.
        result = 31 * result + (int) (targetId ^ (targetId >>> 32));
        result = 31 * result + (remark != null ? remark.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + (userInfo != null ? userInfo.hashCode() : 0);
        result = 31 * result + (giftInfo != null ? giftInfo.hashCode() : 0);
        result = 31 * result + (activeStatusBean != null ? activeStatusBean.hashCode() : 0);
        result = 31 * result + (configBean != null ? configBean.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // activeStatusBean and configBean are left out of this string even though equals compares
        // them.
        return "JWFollowBean{" +
                "id=" + id +
                ", targetId=" + targetId +
                ", remark='" + remark + '\'' +
                ", type=" + type +
                ", userInfo=" + userInfo +
                ", giftInfo=" + giftInfo +
                '}';
    }
}
