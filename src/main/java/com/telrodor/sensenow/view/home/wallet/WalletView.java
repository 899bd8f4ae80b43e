package com.telrodor.sensenow.view.home.wallet;

import com.telrodor.sensenow.base.user.UserInfoView;

/**
 * Wallet screen view; adds coin and diamond refreshes to user info updates.
 */
public interface WalletView extends UserInfoView {
    void refreshCoins();
    void refreshDiamonds();
}
