/*
 * Receives the clicks that ChatVideoView forwards from onClick, one method for each of its eight
 * controls.
 */
package com.telrodor.sensenow.view.video;

public interface ChatVideoListener {
    void onSmallWindowClick();
    void onVoiceClick(boolean isOpen);
    void onCloseClick();
    void onCameraClick();
    void onBandClick();
    void onBluetoothClick();
    void onSmallViewClick();

    void onGiftClick();
}
