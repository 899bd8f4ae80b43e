/*
 * View callbacks for a password step that also binds a phone number.
 */
package com.telrodor.sensenow.view.login.bind;

import com.telrodor.sensenow.base.BaseView;

public interface BindPhonePwdView extends BaseView{

    void setCodeButtonText(String text);

    void submitBindPhone();

    void finishWithDelay();
}
