package com.telrodor.sensenow;

import com.telrodor.sensenow.base.BaseView;

/**
 * The presenter's goNext calls openNextScreen when the splash should close.
 */
public interface SplashView extends BaseView{
    public void openNextScreen();
}
