/*
 * Builds and reads the JSON envelope sent over the WebRTC data channel: a map holding a version, a
 * type code and a data map. The Map constructor fills in version 1 and the data, and encode adds
 * the type and serializes the map with Gson. The String constructor parses an incoming message
 * back into a map, so that getData can check its version and type and return the data part.
 */
package com.telrodor.sensenow.view.video.webrtc;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrodor.sensenow.common.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RTCChannelMsg {

    private final String versionKey = "version";
    private final String typeKey = "type";
    private final String dataKey = "data";

    private HashMap payload;

    public RTCChannelMsg(String message) {
        LogUtils.logger.info("-","message:"+message);
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap>() {}.getType();
        // Gson parses into an untyped map, so every JSON number comes back as a Double; getData
        // relies on this when it casts.
        payload = gson.fromJson(message, type);
    }

    public RTCChannelMsg(Map subMessage) {
        payload = new HashMap();
        payload.put(versionKey, RTCVersion.Version_1.value());
        payload.put(dataKey, subMessage);
    }

    public String encode(RTCMsgType rtcMsgType) {
        // Writes the type into the same payload map, so a later encode overwrites it. The JSON
        // holds version, data and type, for example version 1 and type 1 for an interactive
        // message.
        payload.put(typeKey, rtcMsgType.value());

        Gson gson = new Gson();
        String msg = gson.toJson(payload);
        return msg;
    }

    /** Returns the data part if the message has version 1 and the given type, else null. */
    public Map getData(RTCMsgType type) {
        if (payload != null) {
            // Example: an incoming "version":1 parses as 1.0, and intValue gives 1, which matches
            // Version_1.
            if (((Double) (payload.get(versionKey))).intValue() == RTCVersion.Version_1.value()) {
                if (((Double) (payload.get(typeKey))).intValue() == type.value()) {
                    return (Map) payload.get(dataKey);
                }
            }
        }
        return null;
    }

    public enum RTCVersion {
        Version_1(1);

        private int value;

        private RTCVersion(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    public enum RTCMsgType {
        RTCTypeInteractive(1);

        private int value;

        RTCMsgType(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }
}
