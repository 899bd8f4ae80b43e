package com.telrodor.sensenow.view.login.bind;

import com.telrodor.sensenow.base.BaseView;

/**
 * Callbacks implemented by JWLoginBindPhonePWDActivity.
 */
public interface BindPhonePwdView extends BaseView{

    void showError(String error);

    void submitBindPhone();

    void finishWithDelay();
}
