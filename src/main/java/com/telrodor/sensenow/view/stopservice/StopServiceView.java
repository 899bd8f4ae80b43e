/*
 * Empty view contract for the stop-service screen that adds nothing to BaseView.
 */
package com.telrodor.sensenow.view.stopservice;

import com.telrodor.sensenow.base.BaseView;

public interface StopServiceView extends BaseView {

}
