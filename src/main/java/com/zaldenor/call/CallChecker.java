package com.zaldenor.call;

import android.content.Context;

import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.service.video.JWVideoService;

import org.bradarex.apprtc.WebRtcClient;

/**
 * Tells whether a voice or video call is running, that is, whether the call service holds a call
 * client. Screens that must not open during a call ask isInCall, which also shows the given notice.
 */
public class CallChecker {
    private static final CallChecker instance = new CallChecker();

    public static CallChecker getInstance() {
        return instance;
    }

    /** The running call's client, or null when no call is running. */
    public static WebRtcClient getCurrentCall() {
        JWVideoService service = JWVideoService.getInstance();
        return service == null ? null : service.getRtcClient();
    }

    public boolean isCalling() {
        return getCurrentCall() != null;
    }

    /** True while a call runs; then the notice is shown as a toast. */
    public static boolean isInCall(Context context, String notice) {
        if (getCurrentCall() == null) {
            return false;
        }
        ToastUtils.showToastSafely(context, notice);
        return true;
    }
}
