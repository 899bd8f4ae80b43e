/*
 * Callback the nickname presenter uses to report a successful save.
 */
package com.telrodor.sensenow.view.personal.profile.nickname;

import com.telrodor.sensenow.base.BaseView;

public interface NicknameView extends BaseView {

    void onSaveSuccess();
}
