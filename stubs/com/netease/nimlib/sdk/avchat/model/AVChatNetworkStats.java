// Stand-in for the NetEase AVChat (NIM SDK) class com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats (network statistics of a network-quality report). The stand-in
// engine carries no media, so it has no figures to give.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
}
