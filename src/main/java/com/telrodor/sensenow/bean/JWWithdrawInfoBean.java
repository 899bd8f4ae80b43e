/*
 * Read-only holder of the bound phone number and its area code, Serializable so it can be written
 * out whole.
 */
package com.telrodor.sensenow.bean;

import java.io.Serializable;

/**
 * The withdrawal account: the bound phone number and its area code.
 */
public class JWWithdrawInfoBean implements Serializable {
    private String bindPhone;
    /**
     * The area code, kept apart from the number in bindPhone.
     */
    private String bindPhoneCode;

    public String getBindPhone() {
        return bindPhone;
    }

    public String getBindPhoneCode() {
        return bindPhoneCode;
    }

    @Override
    public String toString() {
        return "JWWithdrawInfoBean{" +
                "bindPhone='" + bindPhone + '\'' +
                ", bindPhoneCode='" + bindPhoneCode + '\'' +
                '}';
    }
}
