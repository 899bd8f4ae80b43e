/*
 * View callback that receives one String through onResult, on top of BaseView.
 */
package com.telrodor.sensenow.view.setting.callback;

import com.telrodor.sensenow.base.BaseView;

public interface ResultCallback extends BaseView {
    public void onResult(String result);
}
