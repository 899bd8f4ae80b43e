/*
 * View calls SettingPresenter makes to flag bad input and show the avatar.
 */
package com.telrodor.sensenow.view.login.setting;

import com.telrodor.sensenow.base.BaseView;

public interface SettingView extends BaseView {

    /**
     * Used for an empty nickname and also for a missing gender, photo or birthday.
     */
    void showNickNameError();

    /**
     * Gets the local photo path after a pick, or an empty string after a failed request.
     */
    void showAvatar(String imagePath);

}
