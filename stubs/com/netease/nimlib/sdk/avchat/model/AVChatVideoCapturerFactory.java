// Stand-in for the NetEase AVChat (NIM SDK) class com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoCapturerFactory {
    public static AVChatCameraCapturer createCameraCapturer() {
        return new AVChatCameraCapturer();
    }
}
