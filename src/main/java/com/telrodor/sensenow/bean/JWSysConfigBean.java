package com.telrodor.sensenow.bean;

/**
 * One entry of the config list "SysConfig": a name and its value as text.
 */
public class JWSysConfigBean {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "JWSysConfigBean{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
