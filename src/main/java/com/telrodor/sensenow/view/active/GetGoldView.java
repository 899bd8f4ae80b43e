/*
 * View contract the reward presenter calls to show withdrawal info and to set the
 * verification-code button text.
 */
package com.telrodor.sensenow.view.active;

import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;

public interface GetGoldView extends BaseView {
    void showWithdrawInfo(JWWithdrawInfoBean withdrawInfo);
	
	void setVerifyCodeText(String text);
}
