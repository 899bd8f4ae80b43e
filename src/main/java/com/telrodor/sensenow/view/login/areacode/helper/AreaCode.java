/*
 * Holds one entry of an area-code list: a display name, a dialling code and an English name, all
 * fixed at construction, plus a group name and a top flag that are set afterwards.
 */
package com.telrodor.sensenow.view.login.areacode.helper;

public class AreaCode {
    private String area;
    private String code;
    private String areaEn;
    private String groupName;
    /**
     * True for the first entry of its group, and only then does GroupHeaderDecoration reserve
     * space for a header above the row and draw it.
     */
    private boolean isTop;


    public AreaCode() {
    }

    /**
     * The areacode argument is stored in code and is what getCode returns.
     */
    public AreaCode(String area, String areacode,String areaEn) {
        this.area = area;
        this.code = areacode;
        this.areaEn = areaEn;
    }


    public String getArea() {
        return area;
    }

    public String getCode() {
        return code;
    }
    public String getGroupName() {
        return groupName;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public String getAreaEn() {
        return areaEn;
    }

    @Override
    public String toString() {
        return "AreaCode{" +
                "mAreaEn='" + areaEn + '\'' +
                ", mArea='" + area + '\'' +
                ", mCode='" + code + '\'' +
                ", mGroupName='" + groupName + '\'' +
                ", mIsTop=" + isTop +
                '}';
    }
}
