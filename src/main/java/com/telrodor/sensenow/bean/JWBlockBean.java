package com.telrodor.sensenow.bean;

/**
 * One row of a black list page: the row id (the paging cursor) and the account it names.
 */
public class JWBlockBean {
    private String id;
    private long account_id;

    public String getId() {
        return id;
    }

    public long getAccount_id() {
        return account_id;
    }
}
