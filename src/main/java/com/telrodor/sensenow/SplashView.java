package com.telrodor.sensenow;

import com.telrodor.sensenow.base.BaseView;

/**
 * The presenter's goNext calls finish2 when the splash should close.
 */
public interface SplashView extends BaseView{
    public void finish2();
}
