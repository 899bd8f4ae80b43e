// Stand-in for the NetEase NIM SDK class com.netease.nimlib.sdk.SDKOptions.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    public String sdkStorageRootPath;
}
