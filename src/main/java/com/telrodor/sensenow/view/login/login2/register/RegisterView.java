/*
 * Lets the presenter ask the hosting screen to display a given fragment class.
 */
package com.telrodor.sensenow.view.login.login2.register;

import android.app.Fragment;

import com.telrodor.sensenow.base.BaseView;

public interface RegisterView extends BaseView {

    public void showFragment(Class<? extends Fragment> fragmentClass);
}
