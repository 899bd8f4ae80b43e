/*
 * Opens the system app-details settings screen for this app's own package, where the user can
 * reach its permissions. jumpToPermissionPage logs the manufacturer, but its switch has only a
 * default branch, so every device ends up in openAppSettings.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 权限跳转帮助类：设置-应用-应用详情-权限
 */
public class PermissionJumper {

    // debug tag
    private final String TAG = PermissionJumper.class.getSimpleName();

    // context
    private Context context;

    public PermissionJumper(Context ctx) {
        this.context = ctx;
    }

    /**
     * 跳转到权限管理页面
     */
    public void jumpToPermissionPage() {
        // 获取手机厂商
        String name = Build.MANUFACTURER;
        LogUtils.logger.info(TAG, "jumpPermissionPage --- name : " + name);
        switch (name) {
            default:
                openAppSettings();
                break;
        }
    }

    /**
     * 跳转到应用详情页
     * */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI carrying this app's package name selects whose detail page the
        // settings screen shows.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context given to the constructor should be an
        // Activity.
        context.startActivity(intent);
    }
}
