/*
 * Groups five configuration lists behind getters and setters. The getters hand back the stored
 * list itself, so changes made through them alter this bean.
 */
package com.telrodor.sensenow.bean;

import java.util.List;

public class JWConfigBean {
    private List<JWSysConfigBean> SysConfig;
    private List<JWMItemBean> MItem;
    private List<JWSaleItemBean> SaleItem;
    private List<JWTagsBean> Tags;
    private List<JWPropBean> MProp;

    public List<JWSysConfigBean> getSysConfig() {
        return SysConfig;
    }

    /**
     * The field names start with a capital letter, so setters like this one can assign without
     * "this." because the parameter name differs in case.
     */
    public void setSysConfig(List<JWSysConfigBean> sysConfig) {
        SysConfig = sysConfig;
    }

    public List<JWMItemBean> getMItem() {
        return MItem;
    }

    public void setMItem(List<JWMItemBean> MItem) {
        this.MItem = MItem;
    }

    public List<JWSaleItemBean> getSaleItem() {
        return SaleItem;
    }

    public void setSaleItem(List<JWSaleItemBean> saleItem) {
        SaleItem = saleItem;
    }

    public List<JWTagsBean> getTags() {
        return Tags;
    }

    public void setTags(List<JWTagsBean> tags) {
        Tags = tags;
    }

    public List<JWPropBean> getMProp() {
        return MProp;
    }

    public void setMProp(List<JWPropBean> MProp) {
        this.MProp = MProp;
    }

    @Override
    public String toString() {
        return "JWConfigBean{" +
                "SysConfig=" + SysConfig +
                ", MItem=" + MItem +
                ", SaleItem=" + SaleItem +
                ", Tags=" + Tags +
                ", MProp=" + MProp +
                '}';
    }
}
