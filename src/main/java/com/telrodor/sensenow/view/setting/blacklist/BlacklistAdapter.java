/*
 * Fills each blacklist row from a BlackListInfo. BaseQuickAdapter calls convert once per bound
 * item; it loads the avatar through GlideUtils and sets the nickname.
 */
package com.telrodor.sensenow.view.setting.blacklist;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.garrarix.lovanow.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldenor.sqlite.bean.BlackListInfo;
import com.telrodor.sensenow.common.utils.CommonUtil.StringUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;

import java.util.List;

public class BlacklistAdapter extends BaseQuickAdapter<BlackListInfo, BaseViewHolder> {

    /**
     * Kept only for GlideUtils image loading.
     */
    private Context context;

    public BlacklistAdapter(Context context, int layoutResId, @Nullable List<BlackListInfo> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BlackListInfo blacklistBean) {
        // The stored path is preferred. When it is empty, getFirstAvatar is loaded instead,
        // without checking that value.
        if (!StringUtils.isEmpty(blacklistBean.getPath())){
            //头像
            GlideUtils.loadHeadImage(context,blacklistBean.getPath(), (ImageView) baseViewHolder.getView(R.id.iv_blacklist_avatar));
        } else {
            //头像
            GlideUtils.loadHeadImage(context, blacklistBean.getFirstAvatar(), (ImageView) baseViewHolder.getView(R.id.iv_blacklist_avatar));

        }

        // 昵称
        baseViewHolder.setText(R.id.tv_blacklist_nickname,blacklistBean.getNickname());
    }
}
