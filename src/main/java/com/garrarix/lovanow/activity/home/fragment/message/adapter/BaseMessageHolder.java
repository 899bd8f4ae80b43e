/*
 * Base row holder whose constructor calls initViews, so each subclass sets up its views once,
 * before any data binding.
 */
package com.garrarix.lovanow.activity.home.fragment.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

abstract class BaseMessageHolder extends RecyclerView.ViewHolder {

    public BaseMessageHolder(View itemView) {
        super(itemView);
        initViews();
    }

    /**
     * 进行一些与数据绑定无关的一些操作，比如为view设置字体。
     */
    public abstract void initViews();
}
