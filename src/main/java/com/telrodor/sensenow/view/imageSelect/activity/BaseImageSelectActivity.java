/*
 * Base for album-list screens. On every resume it reloads albums if ImageQueryHelper reports the
 * storage permission is held; otherwise it asks once per activity instance. If that request's
 * answer leaves the permission missing, the content is hidden and an indefinite Snackbar is shown
 * on the view passed to setView. Subclasses supply the presenter and the reload and hide hooks.
 */
package com.telrodor.sensenow.view.imageSelect.activity;

import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.view.imageSelect.helper.ImageQueryHelper;

/**
 * 相册列表页的基类：申请读取相册的权限，有权限时每次回到前台重新加载相册，被拒绝时隐藏内容并提示
 */
public abstract class BaseImageSelectActivity extends BaseActivity<Object> {

    private static final int REQUEST_CODE_STORAGE = 1000;

    //显示权限提示的根布局
    private View view;
    /**
     * Set before the first request so the resume that follows a denial does not prompt again. A
     * new activity instance starts with false and asks again.
     */
    private boolean permissionRequested;

    protected abstract Object presenterInit();

    /**
     * 重新加载相册，在onStart和onStop之间调用
     */
    protected abstract void reloadAlbums();

    /**
     * 没有读取权限时隐藏列表
     */
    protected abstract void hideContent();

    @Override
    protected Object createPresenter() {
        // Presenter creation is delegated to the subclass through presenterInit.
        return presenterInit();
    }

    protected void setView(View view) {
        this.view = view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ImageQueryHelper.hasStoragePermission(this)) {
            reloadAlbums();
        } else if (!permissionRequested) {
            permissionRequested = true;
            ActivityCompat.requestPermissions(this, ImageQueryHelper.storagePermissions(), REQUEST_CODE_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 授权后onResume会加载相册
        if (requestCode == REQUEST_CODE_STORAGE && !ImageQueryHelper.hasStoragePermission(this)) {
            hideContent();
            // setView must have been called before this point, because the Snackbar attaches to
            // that view.
            Snackbar.make(view, R.string.into_system_permission, Snackbar.LENGTH_INDEFINITE).show();
        }
    }

    /**
     * 监听消息(来电、礼物等)
     */
    protected void registerListeners() {
        registerObservers();
    }

    protected void unregisterListeners() {
        unregisterObservers();
    }
}
