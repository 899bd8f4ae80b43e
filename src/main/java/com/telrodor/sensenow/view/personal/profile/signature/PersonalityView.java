/*
 * Callback the signature presenter uses to report a successful save.
 */
package com.telrodor.sensenow.view.personal.profile.signature;

import com.telrodor.sensenow.base.BaseView;

public interface PersonalityView extends BaseView {

    void onSaveSuccess();
}
