/*
 * Binds each prop to a grid cell by loading its image URL with Glide into the cell's image view.
 * When the adapter was built dimmed, the image is drawn at 30% opacity. The flag is fixed per
 * instance at construction, so the whole list is either dimmed or not.
 */
package com.telrodor.sensenow.view.personal.prop;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.garrarix.lovanow.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrodor.sensenow.bean.JWPropBean;

import java.util.List;

/**
 * <pre>
 * Description : 道具适配器
 * </pre>
 */
public class PropAdapter extends BaseQuickAdapter<JWPropBean, BaseViewHolder> {

    private Context context;
    private boolean dimmed; //是否置灰

    public PropAdapter(int layoutResId, @Nullable List<JWPropBean> data, Context context, boolean dimmed) {
        super(layoutResId, data);
        this.context = context;
        this.dimmed = dimmed;
    }

    @Override
    protected void convert(BaseViewHolder helper, JWPropBean item) {
        ImageView imageView = helper.getView(R.id.iv_persional_prop);
        if (dimmed) {
            //置灰处理
            imageView.setAlpha(0.3f);
        }
        Glide.with(context)
                .load(item.getImgUrl())
                .into(imageView);

    }
}
