/*
 * Listener for a popup's continue and cancel actions, each taking optional arguments.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

public interface PopupCallback {
    void onContinueClick(Object... objects);

    void onCancelClick(Object... objects);

}
