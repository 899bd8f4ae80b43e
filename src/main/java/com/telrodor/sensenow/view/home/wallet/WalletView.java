package com.telrodor.sensenow.view.home.wallet;

import com.telrodor.sensenow.base.user.UserInfoView;

/**
 * Diamond exchange screen; adds the exchange result (status 70 in WalletPresenter2) to user info
 * updates.
 */
public interface WalletView extends UserInfoView {
    void onExchangeSuccess();
    void onExchangeFailed();
}
