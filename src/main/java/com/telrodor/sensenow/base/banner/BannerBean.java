package com.telrodor.sensenow.base.banner;

/**
 * One banner of the message tab as the banner list of the server carries it: the picture
 * (a full URL or a path under the base URL) and the page a tap opens.
 */
public class BannerBean {
    private String imgUrl;
    private String actionUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
