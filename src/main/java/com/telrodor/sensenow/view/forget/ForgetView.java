/*
 * Lets the presenter set the resend or get-code label's text.
 */
package com.telrodor.sensenow.view.forget;

import com.telrodor.sensenow.base.BaseView;

/**
 * 类描述：忘记密码界面交互
 * */
public interface ForgetView extends BaseView {
    void setCodeButtonText(String str);

}
