/*
 * Holds an avatar record whose avatars field is one comma-separated string of URLs, next to a
 * comma-separated string of flagged URLs and a JSON array of flagged positions. Helper methods
 * split the avatars string on commas to count, look up, replace or filter entries. The String[]
 * helpers only build new comma-joined strings and leave the field unchanged, so a caller must pass
 * their result to setAvatars for it to take effect. Most helpers treat null or empty avatars as
 * having no entries, but getAvatarsArray and getUrlIndex expect avatars to be set.
 */
package com.telrodor.sensenow.bean;

import com.google.gson.reflect.TypeToken;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JWGavatarBean {
    private static final String TAG = "JWGavatarBean";
    private String id;
    /**
     * Comma-separated avatar URLs, read by the splitting helpers through getAvatars().
     */
    private String avatars;
    /**
     * Comma-separated flagged URLs, parsed by getIllegalImgURL.
     */
    private String illegalUrls;
    /**
     * JSON array text of positions, parsed by getIllegalImgIndex.
     */
    private String illegalIdx;
    private String remark;
    private int status;
    private String createTime;
    private String updateTime;
    private String groupId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatars() {
        return avatars;
    }

    public void setAvatars(String avatars) {
        this.avatars = avatars;
    }

    public String getIllegalUrls() {
        return illegalUrls;
    }

    public void setIllegalUrls(String illegalUrls) {
        this.illegalUrls = illegalUrls;
    }

    public String getIllegalIdx() {
        return illegalIdx;
    }

    public void setIllegalIdx(String illegalIdx) {
        this.illegalIdx = illegalIdx;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * When illegalUrls is null this returns a mutable one-element list holding "", so only empty
     * avatar entries count as flagged. Otherwise Arrays.asList wraps the split result in a
     * fixed-size list, so "a,b" gives [a, b].
     */
    public List<String> getIllegalImgURL() {
        List<String> list = new ArrayList<>();
        if (illegalUrls == null) {
            list.add("");
            return list;
        }
        return Arrays.asList(illegalUrls.split(","));
    }

    public List<Integer> getIllegalImgIndex() {
        // Parses illegalIdx through the shared Gson instance, so "[0,2]" gives [0, 2]. A null
        // result, as Gson returns for null input, is replaced by an empty list, while malformed
        // JSON throws instead.
        List<Integer> listType = GsonHolder.getGson().fromJson(getIllegalIdx(),
                new TypeToken<List<Integer>>() {
                }.getType());
        return listType == null ? new ArrayList<Integer>() : listType;
    }

    /**
     * Joins the given entries with commas and no trailing comma, so ["a","b","c"] gives "a,b,c"
     * and an empty array gives "".
     */
    public String getAvatars(String[] addAvatars) {
        String newAvatars = "";
        for (int i = 0; i < addAvatars.length; i++) {
            if (i == addAvatars.length - 1) {
                newAvatars = newAvatars + addAvatars[i];
            } else {
                newAvatars = newAvatars + addAvatars[i] + ",";
            }
        }
        return newAvatars;
    }

    /**
     * Joins every entry except the one at index, so ["a","b","c"] with index 1 gives "a,c". An
     * index outside the array keeps every entry.
     */
    public String getRemainAvatar(String[] remainArray, int index) {
        String remainAvatar = "";
        for (int i = 0; i < remainArray.length; i++) {
            if (i != index) {
                remainAvatar = remainAvatar + remainArray[i] + ",";
            }
        }
        // Every kept entry gets a trailing comma, so the last one is stripped here.
        if (remainAvatar.endsWith(",")) {
            remainAvatar = remainAvatar.substring(0, remainAvatar.length() - 1);
        }
        return remainAvatar;
    }


    /**
     * Returns the text before the first comma, so "a,b" gives "a". Null or empty avatars are
     * returned unchanged.
     */
    public String getFirstAvatar() {
        String avatars = getAvatars();
        if (!(avatars == null || avatars.isEmpty())) {
            String[] array = avatars.split(",");
            // A string made only of commas splits into zero elements; in that case the whole
            // string is returned.
            if (array.length > 0) {
                return array[0];
            }
        }
        return avatars;
    }

    public int getAvatarLength() {
        String avatars = getAvatars();
        if (avatars == null || avatars.isEmpty()) {
            return 0;
        }
        // split drops trailing empty segments, so both "a,b" and "a,b," count as 2.
        return avatars.split(",").length;
    }

    /**
     * Rewrites every entry equal to oldAvatar, so "a,b,a" with "a" replaced by "x" gives "x,b,x".
     * Null or empty avatars give "", not null.
     */
    public String getReplaceAvatars(String oldAvatar, String newAvatar) {
        String replacedAvatar = "";
        String avatars = getAvatars();
        if (!(avatars == null || avatars.isEmpty())) {
            String[] array = avatars.split(",");
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(oldAvatar)) {
                    array[i] = newAvatar;
                }
                replacedAvatar = replacedAvatar + array[i] + ",";
            }
            if (replacedAvatar.endsWith(",")) {
                replacedAvatar = replacedAvatar.substring(0, replacedAvatar.length() - 1);
            }
        }
        return replacedAvatar;
    }


    /**
     * Keeps the entries that are not in the flagged URL list, so avatars "a,b,c" with illegalUrls
     * "b" gives "a,c". The flagged list is split again for each entry, and each kept entry is
     * written with a leading comma.
     */
    public String getExcludeIllegalAvatars() {
        String newAvatars = "";
        String avatars = getAvatars();
        if (!(avatars == null || avatars.isEmpty())) {
            String[] array = avatars.split(",");
            for (String string : array) {
                if (!getIllegalImgURL().contains(string)) {
                    newAvatars += "," + string;
                }
            }
        }
        if (newAvatars.startsWith(",")) {// 以“，”开头，去掉第一个“，”
            newAvatars = newAvatars.substring(1);
        }
        LogUtils.logger.log(TAG, "getExcludeIllegalAvatars newAvatars : " + newAvatars);
        return newAvatars;
    }


    /**
     * Requires avatars to be non-null. An empty string splits into [""], which has length 1.
     */
    public String[] getAvatarsArray() {
        return getAvatars().split(",");
    }

    /**
     * Returns the first position whose entry equals url, or -1 if there is none, so "a,b" with "b"
     * gives 1.
     */
    public int getUrlIndex(String url) {
        int index = -1;
        String[] array = getAvatarsArray();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(url)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public String toString() {
        return "JWGavatarBean{" +
                "id='" + id + '\'' +
                ", avatars='" + avatars + '\'' +
                ", illegalUrls='" + illegalUrls + '\'' +
                ", illegalIdx='" + illegalIdx + '\'' +
                ", remark='" + remark + '\'' +
                ", status=" + status +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", groupId=" + groupId +
                '}';
    }
}
