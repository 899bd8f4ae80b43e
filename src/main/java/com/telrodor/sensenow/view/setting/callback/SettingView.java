/*
 * View type that declares nothing beyond what BaseView already declares.
 */
package com.telrodor.sensenow.view.setting.callback;

import com.telrodor.sensenow.base.BaseView;

public interface SettingView extends BaseView {
}
