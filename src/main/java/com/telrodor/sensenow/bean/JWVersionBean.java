package com.telrodor.sensenow.bean;

/**
 * The newest version of the app: its name, the update type, the text and the download URL.
 */
public class JWVersionBean {
    private String name;
    private int type;
    private String description;
    private String url;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "JWVersionBean{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", description='" + description + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
