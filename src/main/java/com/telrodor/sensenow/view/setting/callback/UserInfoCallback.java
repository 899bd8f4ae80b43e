/*
 * View callback that is handed a User record to show through showUser.
 */
package com.telrodor.sensenow.view.setting.callback;

import com.zaldenor.sqlite.bean.User;
import com.telrodor.sensenow.base.BaseView;

public interface UserInfoCallback extends BaseView {
    public void showUser(User user);
}
