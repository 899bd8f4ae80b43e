/*
 * Locally cached profile of one user: 31 fields with getters and setters, plus value semantics.
 * equals and hashCode cover every field. Strings are compared with TextUtils.equals, and the two
 * long[] factors with Arrays.equals and Arrays.hashCode, so two instances are equal only when all
 * cached data match. Any field added later must go into equals, hashCode and toString to keep that
 * true. getFirstAvatar reads the comma-joined avatar field.
 */
package com.zaldenor.sqlite.bean;

import android.text.TextUtils;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Row of table `user`: the locally cached profile of a user.
 */
public class User implements Serializable {
    /**
     * id is the long key and is compared first in equals. uuid is a separate String and also takes
     * part in equality, so a user with the same id but a different uuid counts as changed.
     */
    private long id;
    private String uuid;
    private String nickname;
    private String avatar;//逗号分隔的头像
    private int gender;
    /**
     * birthday, vipEndTime, freezeEndTime and lastActiveTime are Strings, so they are compared as
     * text: two spellings of the same moment count as different.
     */
    private String birthday;
    private String level;
    private String instr;
    private String path;
    private String address;
    private String phone;
    private String email;
    /**
     * vip, isVerified, status and active are ints, not booleans, and no constants here fix their
     * values.
     */
    private int vip;
    private String vipEndTime;
    private int isVerified;
    private String illegalUrls;
    private int status;
    private String freezeEndTime;
    private String area;
    private String loc;
    private int osType;
    private int active;
    private String lastActiveTime;
    /**
     * videoCoin and voiceCoin are compared by value in equals and added straight into the hash, so
     * any change in a balance makes the user count as changed.
     */
    private int videoCoin;
    private int voiceCoin;
    private String meTag;
    private String userTag;
    private String giftMsg;
    private String deviceMsg;
    /**
     * dialFactor and chargeFactor are the only array fields, hence the only ones that need the
     * Arrays helpers in equals, hashCode and toString. Plain == or .equals on arrays would compare
     * identity.
     */
    private long[] dialFactor;//stored as text, see LongArrayUtils
    private long[] chargeFactor;//stored as text, see LongArrayUtils

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getInstr() {
        return instr;
    }

    public void setInstr(String instr) {
        this.instr = instr;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
    }

    public String getIllegalUrls() {
        return illegalUrls;
    }

    public void setIllegalUrls(String illegalUrls) {
        this.illegalUrls = illegalUrls;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFreezeEndTime() {
        return freezeEndTime;
    }

    public void setFreezeEndTime(String freezeEndTime) {
        this.freezeEndTime = freezeEndTime;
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

    public int getVideoCoin() {
        return videoCoin;
    }

    public void setVideoCoin(int videoCoin) {
        this.videoCoin = videoCoin;
    }

    public int getVoiceCoin() {
        return voiceCoin;
    }

    public void setVoiceCoin(int voiceCoin) {
        this.voiceCoin = voiceCoin;
    }

    public String getMeTag() {
        return meTag;
    }

    public void setMeTag(String meTag) {
        this.meTag = meTag;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public String getGiftMsg() {
        return giftMsg;
    }

    public void setGiftMsg(String giftMsg) {
        this.giftMsg = giftMsg;
    }

    public String getDeviceMsg() {
        return deviceMsg;
    }

    public void setDeviceMsg(String deviceMsg) {
        this.deviceMsg = deviceMsg;
    }

    public long[] getDialFactor() {
        return dialFactor;
    }

    /**
     * Stores the caller's array itself, not a copy, and the getter hands it back the same way.
     * Changing its elements while the user sits in a HashSet or serves as a HashMap key changes
     * hashCode, and the entry can no longer be found.
     */
    public void setDialFactor(long[] dialFactor) {
        this.dialFactor = dialFactor;
    }

    public long[] getChargeFactor() {
        return chargeFactor;
    }

    public void setChargeFactor(long[] chargeFactor) {
        this.chargeFactor = chargeFactor;
    }

    /**
     * avatar may hold several URLs joined by commas. This returns the first piece, or "" when
     * avatar is null or empty.
     */
    public String getFirstAvatar() {
        // A null or empty avatar returns "" before split, so split never runs on null.
        if (avatar == null || avatar.isEmpty()) {
            return "";
        }
        // For example, "a.jpg,b.jpg" gives ["a.jpg","b.jpg"] and "a.jpg" is returned, while
        // ",b.jpg" has an empty first piece, so "" comes back.
        String[] arrays = avatar.split(",");
        // "," splits to an empty array because String.split drops trailing empty strings. The
        // length check is what returns "" in that case instead of throwing.
        return arrays.length > 0 ? arrays[0] : "";
    }

    /**
     * Compares every stored column, so UserManager can tell an unchanged user from a changed one.
     */
    @Override
    public boolean equals(Object o) {
        // The same reference skips all 31 comparisons.
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // User, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        User that = (User) o;
        // id is checked first, so users with different ids are rejected after one long comparison.
        // TextUtils.equals treats two nulls as equal but null as unequal to "", so a nickname
        // going from null to "" counts as a change.
        return id == that.id
                && TextUtils.equals(uuid, that.uuid)
                && TextUtils.equals(nickname, that.nickname)
                && TextUtils.equals(avatar, that.avatar)
                && gender == that.gender
                && TextUtils.equals(birthday, that.birthday)
                && TextUtils.equals(level, that.level)
                && TextUtils.equals(instr, that.instr)
                && TextUtils.equals(path, that.path)
                && TextUtils.equals(address, that.address)
                && TextUtils.equals(phone, that.phone)
                && TextUtils.equals(email, that.email)
                && vip == that.vip
                && TextUtils.equals(vipEndTime, that.vipEndTime)
                && isVerified == that.isVerified
                && TextUtils.equals(illegalUrls, that.illegalUrls)
                && status == that.status
                && TextUtils.equals(freezeEndTime, that.freezeEndTime)
                && TextUtils.equals(area, that.area)
                && TextUtils.equals(loc, that.loc)
                && osType == that.osType
                && active == that.active
                && TextUtils.equals(lastActiveTime, that.lastActiveTime)
                && videoCoin == that.videoCoin
                && voiceCoin == that.voiceCoin
                && TextUtils.equals(meTag, that.meTag)
                && TextUtils.equals(userTag, that.userTag)
                && TextUtils.equals(giftMsg, that.giftMsg)
                && TextUtils.equals(deviceMsg, that.deviceMsg)
                && Arrays.equals(dialFactor, that.dialFactor)
                && Arrays.equals(chargeFactor, that.chargeFactor);
    }

    /**
     * Uses the same columns as equals.
     */
    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by xoring its two halves. For id 5 the high half is 0
        // and the result is 5, while id 4294967297 (high half 1, low half 1) gives 0.
        int result = (int) (id ^ (id >>> 32));
        // Each step multiplies by 31 and adds the next field's hash, with a null String adding 0.
        // Int overflow simply wraps, which is harmless for hashing.
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + gender;
        result = 31 * result + (birthday != null ? birthday.hashCode() : 0);
        result = 31 * result + (level != null ? level.hashCode() : 0);
        result = 31 * result + (instr != null ? instr.hashCode() : 0);
        result = 31 * result + (path != null ? path.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + vip;
        result = 31 * result + (vipEndTime != null ? vipEndTime.hashCode() : 0);
        result = 31 * result + isVerified;
        result = 31 * result + (illegalUrls != null ? illegalUrls.hashCode() : 0);
        result = 31 * result + status;
        result = 31 * result + (freezeEndTime != null ? freezeEndTime.hashCode() : 0);
        result = 31 * result + (area != null ? area.hashCode() : 0);
        result = 31 * result + (loc != null ? loc.hashCode() : 0);
        result = 31 * result + osType;
        result = 31 * result + active;
        result = 31 * result + (lastActiveTime != null ? lastActiveTime.hashCode() : 0);
        result = 31 * result + videoCoin;
        result = 31 * result + voiceCoin;
        result = 31 * result + (meTag != null ? meTag.hashCode() : 0);
        result = 31 * result + (userTag != null ? userTag.hashCode() : 0);
        result = 31 * result + (giftMsg != null ? giftMsg.hashCode() : 0);
        result = 31 * result + (deviceMsg != null ? deviceMsg.hashCode() : 0);
        // Arrays.hashCode gives 0 for a null array and 1 for an empty one, matching Arrays.equals,
        // which also tells null apart from empty.
        result = 31 * result + Arrays.hashCode(dialFactor);
        result = 31 * result + Arrays.hashCode(chargeFactor);
        // Strings hash through String.hashCode, which agrees with TextUtils.equals because that
        // method compares two Strings with String.equals.
        return result;
    }

    @Override
    public String toString() {
        // Prints all 31 fields. Strings are printed without quotes, so null and "null" look alike,
        // and the arrays go through Arrays.toString so their elements show instead of an identity
        // hash.
        return "User{" +
                "id=" + id +
                ", uuid=" + uuid +
                ", nickname=" + nickname +
                ", avatar=" + avatar +
                ", gender=" + gender +
                ", birthday=" + birthday +
                ", level=" + level +
                ", instr=" + instr +
                ", path=" + path +
                ", address=" + address +
                ", phone=" + phone +
                ", email=" + email +
                ", vip=" + vip +
                ", vipEndTime=" + vipEndTime +
                ", isVerified=" + isVerified +
                ", illegalUrls=" + illegalUrls +
                ", status=" + status +
                ", freezeEndTime=" + freezeEndTime +
                ", area=" + area +
                ", loc=" + loc +
                ", osType=" + osType +
                ", active=" + active +
                ", lastActiveTime=" + lastActiveTime +
                ", videoCoin=" + videoCoin +
                ", voiceCoin=" + voiceCoin +
                ", meTag=" + meTag +
                ", userTag=" + userTag +
                ", giftMsg=" + giftMsg +
                ", deviceMsg=" + deviceMsg +
                ", dialFactor=" + Arrays.toString(dialFactor) +
                ", chargeFactor=" + Arrays.toString(chargeFactor) +
                '}';
    }
}
