/*
 * Callback interface a view implements to receive a loaded JWUserBean.
 */
package com.telrodor.sensenow.base.user;

import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.bean.JWUserBean;

public interface UserInfoView extends BaseView {
    /**
     * 加载完成用户信息后回调
     * @param userBean
     */
    void onUserLoaded(JWUserBean userBean);
}
