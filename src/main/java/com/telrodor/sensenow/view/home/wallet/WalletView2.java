/*
 * Type a wallet screen implements to receive status 7 user data.
 */
package com.telrodor.sensenow.view.home.wallet;

import com.telrodor.sensenow.base.user.UserInfoView;

public interface WalletView2 extends UserInfoView {
}
