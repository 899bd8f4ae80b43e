/*
 * Holds one user's profile, wallet and call-price fields as a serializable bean. It is built empty
 * and filled through setters, or copied from a User record, and toUser turns it back into a User
 * that carries only the avatar and path. The avatar field is a comma-joined list, so several
 * helpers split it to count entries, pick the first one, or rejoin an array with or without one
 * index. Equality and hashCode depend only on id, so two beans with the same id match in sets and
 * maps even when every other field differs.
 */
package com.telrodor.sensenow.bean;

import android.text.TextUtils;

import com.zaldenor.sqlite.bean.User;
import com.telrodor.sensenow.base.BaseObject;
import com.telrodor.sensenow.common.utils.CommonUtil;
import com.telrodor.sensenow.common.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户信息类
 */
public class JWUserBean extends BaseObject implements Serializable {

    private long id;
    private String uuid;
    private String nickname;
    private String avatar;//头像，逗号拼接
    private int  gender;
    private String birthday;
    private String level;
    private String address;
    private String area;//区域
    private String loc;
    private String instr;
    private String email;
    private String phone;
    private int vip;
    private String vipEndTime;

    private int gold;
    private long coin;
    /**
     * Added to coin by getAllCoin, whose log line labels coin as the user's coins and this field
     * as the system's coins.
     */
    private long fCoin;
    private long balance;
    private long freezeGold;
    private long freezeCoin;
    private long freezeBalance;
    private int  isVerified;
    private String illegalUrls;//敏感资料url，逗号拼接
    String lastActiveTime;
    String updateTime;
    int osType;
    private String path;
    private int status;
    private String freezeEndTime;
    private long fGold;
    private int oauthType;
    /**
     * Kept as the raw string; getCommission parses it into a long and falls back to 0 when it is
     * empty or not a whole number.
     */
    private String commission;
    private int active;
    private int videoCoin; //视频通话每分钟所需sensecoin
    private int voiceCoin;  //语音通话每分钟所需sensecoin
    private String meTag;
    private String userTag;
    private String giftMsg;
    private String deviceMsg;
    /**
     * These arrays are stored and returned by reference, so a caller that changes an array it
     * passed in or got back also changes this bean.
     */
    private long[] dialFactor;
    private long[] chargeFactor;
    private long extNum;
    private long gjScore;
    private long score;

    public long getExtNum() {
        return extNum;
    }

    public void setExtNum(long extNum) {
        this.extNum = extNum;
    }

    public long getGjScore() {
        return gjScore;
    }

    public void setGjScore(long gjScore) {
        this.gjScore = gjScore;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public JWUserBean(){

    }
    /**
     * Copies profile, status and call-price fields from the User, so a null user throws
     * NullPointerException on the first getter. Wallet fields (gold, coin, fCoin, balance, the
     * freeze amounts, fGold), commission, oauthType, updateTime, extNum, gjScore, score,
     * videoActive and voiceActive are not copied and stay 0 or null.
     */
    public JWUserBean(User user){
        this();
        this.id=user.getId();
        this.uuid=user.getUuid();
        this.nickname=user.getNickname();
        this.avatar=user.getAvatar();
        this.gender=user.getGender();
        this.level=user.getLevel();
        this.instr=user.getInstr();
        this.email=user.getEmail();
        this.phone=user.getPhone();
        this.vip=user.getVip();
        this.vipEndTime=user.getVipEndTime();
        this.birthday=user.getBirthday();
        this.path=user.getPath();
        this.address=user.getAddress();
        this.isVerified=user.getIsVerified();
        this.illegalUrls=user.getIllegalUrls();
        this.status=user.getStatus();
        this.freezeEndTime=user.getFreezeEndTime();
        this.lastActiveTime=user.getLastActiveTime();
        this.area=user.getArea();
        this.loc=user.getLoc();
        this.osType=user.getOsType();
        this.active=user.getActive();
        this.videoCoin=user.getVideoCoin();
        this.voiceCoin=user.getVoiceCoin();
        this.meTag=user.getMeTag();
        this.userTag=user.getUserTag();
        this.giftMsg=user.getGiftMsg();
        this.deviceMsg=user.getDeviceMsg();
        this.dialFactor=user.getDialFactor();
        this.chargeFactor=user.getChargeFactor();
    }

    public JWUserBean(User user,boolean isAPPID){
        this(user);
        this.avatar=user.getAvatar();
    }

    /**
     * Only avatar and path are carried over; every other field of the new User keeps whatever the
     * User constructor gives it.
     */
    public User toUser(){
        User user=new User();
        user.setAvatar(this.avatar);
        user.setPath(this.path);
        return user;
    }

    private int videoActive;

    private int voiceActive;

    public int getVoiceActive() {
        return voiceActive;
    }

    public void setVoiceActive(int voiceActive) {
        this.voiceActive = voiceActive;
    }

    public int getVideoActive() {
        return videoActive;
    }

    public void setVideoActive(int videoActive) {
        this.videoActive = videoActive;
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

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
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

    @Override
    public boolean equals(Object obj) {
        // Compares id alone, and instanceof accepts subclasses and rejects null. hashCode folds
        // the same id, which keeps the two methods consistent.
        if (obj instanceof JWUserBean) {
            return ((JWUserBean) obj).id == this.id ? true : false;
        }
        return false;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIllegalUrls() {
        return illegalUrls;
    }

    public void setIllegalUrls(String illegalUrls) {
        this.illegalUrls = illegalUrls;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLastActiveTime() {
        return lastActiveTime;
    }

    /**
     * Returns this so that calls can be chained, e.g. new JWUserBean().setId(5).setNickname("a").
     * Some setters, such as setFreezeEndTime, return void and end a chain.
     */
    public JWUserBean setLastActiveTime(String lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
        return this;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public JWUserBean setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    /**
     * A null field yields a one-element list holding "" rather than an empty list. Otherwise the
     * result is a fixed-size Arrays.asList view, so add or remove on it throws
     * UnsupportedOperationException. String.split drops trailing empty entries: "a.jpg,b.jpg,"
     * gives ["a.jpg", "b.jpg"], while ",a.jpg" keeps a leading "".
     */
    public List<String> getIllegalImgURL(){
        List<String> imgURLS=new ArrayList<>();
        if(illegalUrls==null){
            imgURLS.add("");
            return  imgURLS;
        }else{
            return  Arrays.asList(illegalUrls.split(","));
        }
    }

    public int getOsType() {
        return osType;
    }

    public JWUserBean setOsType(int osType) {
        this.osType = osType;
        return this;
    }

    public long getId() {
        return id;
    }

    public JWUserBean setId(long id) {
        this.id = id;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public JWUserBean setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public JWUserBean setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Takes the text before the first comma and returns it only if it is non-empty and contains a
     * dot, otherwise "". For example, "x.png,y.png" gives "x.png", ",y.png" gives "" and a null
     * avatar gives "".
     */
    public String getFirstAvatar() {
        String avatar = getAvatar();
        if(avatar == null || avatar.isEmpty()){
        }else{
            String[] split = avatar.split(",");
            // The split can be empty: ",".split(",") has length 0 because trailing empty strings
            // are dropped. In that case avatar stays ",", which has no dot, so the method returns
            // "".
            if(split.length>0)
                avatar = split[0];
        }
        if(avatar != null && !avatar.isEmpty() && avatar.contains("."))
            return avatar;
        else
            return "";
    }

    /**
     * Logs both parts on every call before returning their sum, e.g. coin 30 plus fCoin 20 gives
     * 50.
     */
    public long getAllCoin() {
        LogUtils.logger.log(TAG,"用户金币:"+coin+"--系统金币:"+fCoin);
        return this.coin+this.fCoin;
    }

    /**
     * Returns the same sum as getAllCoin; freezeCoin is not subtracted.
     */
    public long getAvailableCoin() {
        return getAllCoin();
    }

    /**
     * Counts every entry that split keeps, including empty inner ones: "a,,b" gives 3 here, but
     * getRealAvatarLength gives 2. Trailing empties are dropped, so "a,b," gives 2.
     */
    public int getAvatarLength(){
        String avatar = getAvatar();
        if(avatar == null || avatar.isEmpty()){
            return 0;
        }else{
            return avatar.split(",").length;
        }
    }

    public int getRealAvatarLength(){
        String avatar = getAvatar();
        List<String> strings = new ArrayList<>();
        if(avatar == null || avatar.isEmpty()){
        }else{
            String[] split = avatar.split(",");
            for (int i=0;i<split.length;i++){
                // Skips entries that CommonUtil.StringUtils.isEmpty reports as empty, so only
                // non-blank avatar entries are counted.
                if(!CommonUtil.StringUtils.isEmpty(split[i])){
                    strings.add(split[i]);
                }
            }
        }
        return strings.size();
    }

    /**
     * Joins the given array with commas and no trailing comma, and leaves the avatar field
     * unchanged. ["a", "b"] gives "a,b" and an empty array gives "". A null element is appended as
     * the text "null".
     */
    public String getAvatar(String[] avators) {
        String mAvatorStr = "";
        for(int i=0;i<avators.length;i++) {
            if(i == avators.length-1){
                mAvatorStr += avators[i];
            }else{
                mAvatorStr += avators[i]+",";
            }
        }
        return mAvatorStr;
    }

    /**
     * Joins every element except the one at rIndex, e.g. ["a", "b", "c"] with rIndex 1 gives
     * "a,c". An rIndex outside the array keeps all elements.
     */
    public String getRemainAvatar(String[] avators,int rIndex) {
        String mAvatorStr = "";
        for(int i=0;i<avators.length;i++) {
            if(i != rIndex){
                mAvatorStr += avators[i]+",";
            }
        }
        // The loop leaves a comma after the last kept element, so it is cut off here. When nothing
        // is kept, the string is already "" and is returned as is.
        if(mAvatorStr.endsWith(",")) return mAvatorStr.substring(0,mAvatorStr.length()-1);
        return mAvatorStr;
    }

    /**
     * Uses the same pattern as getIllegalImgURL: a null avatar yields [""], otherwise it returns a
     * fixed-size list of the comma-separated entries.
     */
    public List<String> getAvatarImgURL(){
        List<String> imgURLS=new ArrayList<>();
        if(avatar==null){
            imgURLS.add("");
            return  imgURLS;
        }else{
            return Arrays.asList(avatar.split(","));
        }
    }

    /**
     * Has no null check, unlike getAvatarImgURL, so a null avatar throws NullPointerException
     * here; callers must set an avatar first.
     */
    public String[] getAvatarsArray(){
        String avatorStr = getAvatar();
        String[] avatars = avatorStr.split(",");
        return avatars;
    }

    public JWUserBean setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public int getGender() {
        return gender;
    }

    public JWUserBean setGender(int gender) {
        this.gender = gender;
        return this;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Splits on "-" and parses each part, so "1990-05-21" gives [1990, 5, 21]. It returns null for
     * a null birthday, for fewer than three parts (e.g. "1990-05"), or when any part is not an
     * integer. A string with more than three parts yields that many ints.
     */
    public int[] getBirthdayArray() {
        String mBirth = getBirthday();
        LogUtils.logger.log(TAG,"getBirthdayArray birthday : "+ mBirth);
        if(mBirth == null){
            return null;
        }
        String[] mBirthStrArr = mBirth.split("-");
        LogUtils.logger.log(TAG,"getBirthdayArray parts length : "+ mBirthStrArr.length);
        int[] mBirthIntArr = null;
        try {
            if(mBirthStrArr != null && mBirthStrArr.length > 2){
                // 全部解析成功后才返回数组
                int[] parsed = new int[mBirthStrArr.length];
                for(int i=0;i<mBirthStrArr.length;i++) {
                    parsed[i] = Integer.parseInt(mBirthStrArr[i]);
                }
                mBirthIntArr = parsed;
            }
        } catch (Exception e) {
            // A parse failure only prints the stack trace; mBirthIntArr is still null, so the
            // caller gets null.
            e.printStackTrace();
        }
        return mBirthIntArr;
    }

    public JWUserBean setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public String getLevel() {
        return level;
    }

    public JWUserBean setLevel(String level) {
        this.level = level;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public JWUserBean setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getInstr() {
        return instr;
    }

    public JWUserBean setInstr(String instr) {
        this.instr = instr;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public JWUserBean setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public JWUserBean setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public int getVip() {
        return vip;
    }

    public JWUserBean setVip(int vip) {
        this.vip = vip;
        return this;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public JWUserBean setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
        return this;
    }

    public int getGold() {
        return gold;
    }

    public JWUserBean setGold(int gold) {
        this.gold = gold;
        return this;
    }

    public long getCoin() {
        return coin;
    }

    public JWUserBean setCoin(long coin) {
        this.coin = coin;
        return this;
    }

    public long getfCoin() {
        return fCoin;
    }

    public JWUserBean setfCoin(long fCoin) {
        this.fCoin = fCoin;
        return this;
    }

    public long getBalance() {
        return balance;
    }

    public JWUserBean setBalance(long balance) {
        this.balance = balance;
        return this;
    }

    public long getFreezeGold() {
        return freezeGold;
    }

    public JWUserBean setFreezeGold(long freezeGold) {
        this.freezeGold = freezeGold;
        return this;
    }

    public long getFreezeCoin() {
        return freezeCoin;
    }

    public JWUserBean setFreezeCoin(long freezeCoin) {
        this.freezeCoin = freezeCoin;
        return this;
    }

    public long getFreezeBalance() {
        return freezeBalance;
    }

    public JWUserBean setFreezeBalance(long freezeBalance) {
        this.freezeBalance = freezeBalance;
        return this;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public JWUserBean setIsVerified(int isVerified) {
        this.isVerified = isVerified;
        return this;
    }

    public String getFreezeEndTime() {
        return freezeEndTime;
    }

    public void setFreezeEndTime(String freezeEndTime) {
        this.freezeEndTime = freezeEndTime;
    }

    public long getfGold() {
        return fGold;
    }

    public void setfGold(long fGold) {
        this.fGold = fGold;
    }

    public int getOauthType() {
        return oauthType;
    }

    public void setOauthType(int oauthType) {
        this.oauthType = oauthType;
    }

    /**
     * "12" gives 12, while "1.5" or "abc" makes Long.valueOf throw and the method returns 0.
     * TextUtils.isEmpty covers both null and "".
     */
    public long getCommission() {
        if(TextUtils.isEmpty(commission)) {
            return 0;
        }
        try{
            return Long.valueOf(commission);
        } catch (Exception e){
            return 0;
        }
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public long[] getDialFactor() {
        return dialFactor;
    }

    public void setDialFactor(long[] dialFactor) {
        this.dialFactor = dialFactor;
    }

    public long[] getChargeFactor() {
        return chargeFactor;
    }

    public void setChargeFactor(long[] chargeFactor) {
        this.chargeFactor = chargeFactor;
    }

    @Override
    public int hashCode() {
        // Only the id goes in, as equals compares only the id. It folds the 64-bit id into 32 bits
        // by XOR of its two halves, as Long.hashCode does. For example, 0x100000001 folds to 0.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Lists every field except extNum, gjScore, score, videoActive and voiceActive. The arrays are
     * printed element by element, or as "null", and commission is printed as the raw string.
     */
    @Override
    public String toString() {
        return "JWUserBean{" +
                "id=" + id +
                ", uuid='" + uuid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", gender=" + gender +
                ", birthday='" + birthday + '\'' +
                ", level='" + level + '\'' +
                ", address='" + address + '\'' +
                ", instr='" + instr + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", vip=" + vip +
                ", vipEndTime='" + vipEndTime + '\'' +
                ", gold=" + gold +
                ", coin=" + coin +
                ", fCoin=" + fCoin +
                ", balance=" + balance +
                ", freezeGold=" + freezeGold +
                ", freezeCoin=" + freezeCoin +
                ", freezeBalance=" + freezeBalance +
                ", isVerified=" + isVerified +
                ", illegalUrls='" + illegalUrls + '\'' +
                ", lastActiveTime='" + lastActiveTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", osType=" + osType +
                ", path='" + path + '\'' +
                ", status=" + status +
                ", freezeEndTime='" + freezeEndTime + '\'' +
                ", fGold=" + fGold +
                ", oauthType=" + oauthType +
                ", commission='" + commission + '\'' +
                ", area='" + area + '\'' +
                ", loc='" + loc + '\'' +
                ", active=" + active +
                ", videoCoin=" + videoCoin +
                ", voiceCoin=" + voiceCoin +
                ", meTag='" + meTag + '\'' +
                ", userTag='" + userTag + '\'' +
                ", giftMsg='" + giftMsg + '\'' +
                ", deviceMsg='" + deviceMsg + '\'' +
                ", dialFactor=" + Arrays.toString(dialFactor) +
                ", chargeFactor=" + Arrays.toString(chargeFactor) +
                '}';
    }
}
