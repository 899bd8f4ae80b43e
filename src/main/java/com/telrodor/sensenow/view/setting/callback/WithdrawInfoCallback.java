/*
 * View callback that is handed a JWWithdrawInfoBean to show through showWithdrawInfo, on top of
 * BaseView.
 */
package com.telrodor.sensenow.view.setting.callback;

import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;

public interface WithdrawInfoCallback extends BaseView {
    public void showWithdrawInfo(JWWithdrawInfoBean bean);
}
