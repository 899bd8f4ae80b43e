/*
 * Describes one mobile network operator entry with six String fields: MCC, MNC, ISO, Country,
 * CountryCode and Network. The getters and setters pass values through unchanged, and toString
 * lists all six fields.
 */
package com.telrodor.sensenow.bean;

public class JWOperatorBean {
    /**
     * Kept as a String so leading zeros survive; an MNC of "01" stays "01" rather than becoming 1.
     */
    private String MCC;// 国家代码
    private String MNC;// 运营商代码
    private String ISO;// 国家代码缩写
    private String Country;
    private String CountryCode;
    private String Network;// 运营商名称

    public String getMCC() {
        return MCC;
    }

    public void setMCC(String MCC) {
        this.MCC = MCC;
    }

    public String getMNC() {
        return MNC;
    }

    public void setMNC(String MNC) {
        this.MNC = MNC;
    }

    public String getISO() {
        return ISO;
    }

    public void setISO(String ISO) {
        this.ISO = ISO;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        // The parameter is lowercase and the field is capitalized, so the bare field name refers
        // to the field without this.
        Country = country;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getNetwork() {
        return Network;
    }

    public void setNetwork(String network) {
        Network = network;
    }

    @Override
    public String toString() {
        return "JWOperatorBean{" +
                "MCC='" + MCC + '\'' +
                ", MNC='" + MNC + '\'' +
                ", ISO='" + ISO + '\'' +
                ", Country='" + Country + '\'' +
                ", CountryCode='" + CountryCode + '\'' +
                ", Network='" + Network + '\'' +
                '}';
    }
}
