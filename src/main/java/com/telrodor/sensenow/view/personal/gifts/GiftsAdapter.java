/*
 * Binds each gift bean into a grid cell, loading its image from a local file path and showing its
 * count; the hosting activity supplies the list and the context Glide loads with.
 */
package com.telrodor.sensenow.view.personal.gifts;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.garrarix.lovanow.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrodor.sensenow.bean.JWGiftBean;

import java.util.List;

public class GiftsAdapter extends BaseQuickAdapter<JWGiftBean,BaseViewHolder> {
    private Context context;
    public GiftsAdapter(int layoutResId, @Nullable List<JWGiftBean> data,Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, JWGiftBean item) {
        Glide.with(context).load("file://"+item.getImgName()).into((ImageView) helper.getView(R.id.iv_persional_gift));
        // A count of 3 shows as "X 3".
        helper.setText(R.id.tv_personal_count,"X "+item.getNum());
    }
}
