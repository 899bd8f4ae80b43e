// Stand-in for the NetEase AVChat (NIM SDK) class com.netease.nimlib.sdk.avchat.model.AVChatSessionStats (session statistics). The stand-in
// engine carries no media, so it has no figures to give.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatSessionStats {
}
