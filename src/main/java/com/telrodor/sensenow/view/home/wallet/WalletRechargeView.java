/*
 * Contract for a screen that shows recharge details parsed from status 59 replies.
 */
package com.telrodor.sensenow.view.home.wallet;

import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.bean.JWRechargeBaseBean;

public interface WalletRechargeView extends BaseView {

    void showRechargeInfo(JWRechargeBaseBean bean);
}
