// Stand-in for the NetEase AVChat (NIM SDK) class com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer. No
// camera is opened: switching flips between the front and the back camera and the engine reports that the switch
// is done (device event 1005).
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.AVChatManager;

public class AVChatCameraCapturer {
    private boolean front = true;

    AVChatCameraCapturer() {
    }

    public void setFront(boolean front) {
        this.front = front;
    }

    public int switchCamera() {
        front = !front;
        AVChatManager.getInstance().onCameraSwitched(this);
        return 0;
    }
}
