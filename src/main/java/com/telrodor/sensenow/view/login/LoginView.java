/*
 * Marker interface for the login screen that adds nothing to BaseView.
 */
package com.telrodor.sensenow.view.login;

import com.telrodor.sensenow.base.BaseView;

public interface LoginView extends BaseView{
}
