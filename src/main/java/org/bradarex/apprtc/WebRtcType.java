/*
 * Groups the enums the RTC layer uses for message kinds, audio-mixing events, network quality
 * levels, peer connection states and login error codes. Only AVChatLoginCode carries explicit
 * numbers; the others rely on name and declaration order.
 */
package org.bradarex.apprtc;

public class WebRtcType {
    public enum AvMsgType {
        AvMsgType_SimpleText,
        AvMsgType_BTControl,
        AvMsgType_PeerState,
    }

    public enum AudioMixingEvent {
        MIXING_STARTED,       //开始播放混音文件
        MIXING_ERROR,         //播放混音文件出错
        MIXING_FINISHED,      //播放混音结束
    }

    /**
     * After VideoClosed, ordinal() grows as quality worsens, from VeryGood at 1 to VeryBad at 5.
     */
    public enum NetWorkQuality {
        NetWorkQuality_VideoClosed, //视频已关闭
        NetWorkQuality_VeryGood,    //网络非常好
        NetWorkQuality_Good,        //网络好
        NetWorkQuality_Poor,        //网络差
        NetWorkQuality_Bad,         //很差
        NetWorkQuality_VeryBad,     //非常差
    }

    public enum P2PConnectionState {
        P2PCS_IceConnected,         //Ice 连接通道已经建立.
        P2PCS_IceDisconnected,      //Ice 连接通道断开.
        P2PCS_IceConnectionFailed,  //Ice 连接失败.
        P2PCS_RemoteVideoChannelOpen, //对方视频通道可用.
        P2PCS_RemoteVideoChannelClose,//对方视频通道不可用.
        P2PCS_RemoteVoiceChannelOpen, //对方音频通道可用.
        P2PCS_RemoteVoiceChannelClose,//对方音频通道不可用.
        P2PCS_OpenVoiceMode,          //打开音频模式
        P2PCS_CloseVoiceMode,         //关闭音频模式
        P2PCS_LocalVideoReady,        //本地视频可用.
        P2PCS_RemoteVideoReady,       //对方远程视频可用.
    }

    //avchat 登录错误码
    public enum AVChatLoginCode {
        /**
         * Each constant carries a numeric error code that value() returns and valueOf(int) maps
         * back.
         */
        AVChatLogInErrorAppKeyNotInited(14),
        AVChatLogInErrorUSERPWD(302),
        AVChatLogInErrorTimeout(408);

        private int value = 0;

        private AVChatLoginCode(int value) {
            this.value = value;
        }

        /**
         * Unknown codes such as 0 or 500 return null, so callers must check; this overloads the
         * built-in valueOf(String), which still looks up by name.
         */
        public static AVChatLoginCode valueOf(int value) {
            switch (value) {
                case 14:
                    return AVChatLogInErrorAppKeyNotInited;
                case 302:
                    return AVChatLogInErrorUSERPWD;
                case 408:
                    return AVChatLogInErrorTimeout;
                default:
                    return null;
            }
        }

        public int value() {
            return this.value;
        }
    }

}
