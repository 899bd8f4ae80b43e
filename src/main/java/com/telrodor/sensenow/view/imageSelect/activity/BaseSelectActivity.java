/*
 * Base for the album image screens. leftTopBackView is looked up right after super.onCreate, so it
 * is found only if the layout is already set by then. The permission is rechecked on every resume,
 * so revoking it while away hides the content when the user returns. Unlike the album list, this
 * class does not request the permission again.
 */
package com.telrodor.sensenow.view.imageSelect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.view.imageSelect.helper.ImageQueryHelper;

/**
 * 相册图片页的基类：左上角返回按钮，失去读取相册的权限时隐藏内容并提示
 */
public abstract class BaseSelectActivity extends BaseActivity<Object> {

    //左上角的返回按钮
    protected View leftTopBackView;
    //显示权限提示的根布局
    private View view;

    /**
     * 加载数据
     */
    protected abstract void loadData();

    protected abstract void hideContentViews();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        leftTopBackView = findViewById(R.id.iv_close);
    }

    protected void setView(View view) {
        this.view = view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!ImageQueryHelper.hasStoragePermission(this)) {
            hideContentViews();
            // Attaches to the view given to setView, so that must be set before the first resume
            // without permission.
            Snackbar.make(view, R.string.into_system_permission, Snackbar.LENGTH_INDEFINITE).show();
        }
    }
}
