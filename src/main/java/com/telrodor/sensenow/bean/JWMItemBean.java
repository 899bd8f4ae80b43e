package com.telrodor.sensenow.bean;

/**
 * One item (gift) of the config list "MItem": its id, name, picture and effect paths under the
 * image base URL, group (0 for gifts that can be given) and flag (the gender it is kept from).
 */
public class JWMItemBean {
    private long id;
    private String name;
    private String imgUrl;
    private String effectUrl;
    private int groupId;
    private int flag;

    public long getId() {
        return id;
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

    public String getEffectUrl() {
        return effectUrl;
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

    @Override
    public String toString() {
        return "JWMItemBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", effectUrl='" + effectUrl + '\'' +
                ", groupId=" + groupId +
                ", flag=" + flag +
                '}';
    }
}
