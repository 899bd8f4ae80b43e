/*
 * Value holder for a user's activity status, with field-by-field equals, hashCode and toString.
 * Two instances with the same values therefore match as keys in hash-based sets and maps.
 */
package com.telrodor.sensenow.bean;

public class JWActiveStatusBean {
    private long uid;
    private String area;
    private String loc;
    private int osType;
    private int active;
    private String lastActiveTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(String lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    @Override
    public boolean equals(Object o) {
        // The same-class check means a subclass instance never equals this one. String fields are
        // compared null-safely, so two nulls match.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        JWActiveStatusBean that = (JWActiveStatusBean) o;

        if (uid != that.uid) return false;
        if (area != null ? !area.equals(that.area) : that.area != null) return false;
        if (loc != null ? !loc.equals(that.loc) : that.loc != null) return false;
        if (osType != that.getOsType()) return false;
        if (active != that.getActive()) return false;
        return lastActiveTime != null ? lastActiveTime.equals(that.lastActiveTime) : that.lastActiveTime == null;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into an int by XOR of its two halves. For example, uid 4294967297
        // gives 4294967296 after the XOR and 0 after the cast. Each further field is mixed in with
        // a multiply-by-31 step, and null fields count as 0.
        int result = (int) (uid ^ (uid >>> 32));
        result = 31 * result + (area != null ? area.hashCode() : 0);
        result = 31 * result + (loc != null ? loc.hashCode() : 0);
        result = 31 * result + osType;
        result = 31 * result + active;
        result = 31 * result + (lastActiveTime != null ? lastActiveTime.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "JWActiveStatusBean{" +
                "uid=" + uid +
                ", area='" + area + '\'' +
                ", loc='" + loc + '\'' +
                ", osType=" + osType +
                ", active=" + active +
                ", lastActiveTime='" + lastActiveTime + '\'' +
                '}';
    }
}
