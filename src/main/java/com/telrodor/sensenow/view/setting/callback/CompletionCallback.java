/*
 * View callback that adds a single no-argument onComplete notification to BaseView.
 */
package com.telrodor.sensenow.view.setting.callback;

import com.telrodor.sensenow.base.BaseView;

public interface CompletionCallback extends BaseView {
    public void onComplete();
}
