/*
 * Declares user lookups by id or nickname, single and varargs insertion, and removal of all users.
 */
package com.zaldenor.sqlite.dao;

import com.zaldenor.sqlite.bean.User;

public interface UserDao {

    public User findById(long id);

    public User findByName(String nickname);

    void insertAll(User... users);

    void insert(User user);

    void clearAll();

}
