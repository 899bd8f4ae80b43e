/*
 * Turns JWGiftRecordBean entries into rows of the gift record list. Records only accumulate
 * through addAll, and the caller has to notify the list afterwards. getView inflates a row only
 * when no recycled view is passed in and keeps the row's child views in a ViewHolder stored as its
 * tag. On every call it then refills each of them: avatar, time, nickname, a level badge for
 * gender 1 users, gift icon and count.
 */
package com.telrodor.sensenow.view.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.utils.GiftUtils;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.bean.JWGiftRecordBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class JWGiftRecordAdapter extends BaseAdapter {

    private Context context;

    /**
     * Backing list in display order. Only addAll changes it, and nothing here removes entries.
     */
    ArrayList<JWGiftRecordBean> alist;

    public JWGiftRecordAdapter(Context context) {
        this.context = context;
        alist = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return alist.size();
    }

    /**
     * Does not notify the ListView; JWGiftRecordActivity.showRecords calls notifyDataSetChanged
     * right after this.
     */
    public void addAll(ArrayList<JWGiftRecordBean> list){
        alist.addAll(list);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A null convertView means no row can be recycled, so the layout is inflated and its
        // holder is stored as the tag. Otherwise the holder comes back from the tag. Every holder
        // view is reassigned below on each call, so a recycled row shows none of its previous
        // position's values.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_gift_record_view, null);
            holder = new ViewHolder();
            holder.avatar = convertView.findViewById(R.id.iv_avatar);
            holder.data = convertView.findViewById(R.id.tv_data);
            holder.nickname = convertView.findViewById(R.id.tv_nickname);
            holder.haoLayout = convertView.findViewById(R.id.rl_hao);
            holder.haoLevel = convertView.findViewById(R.id.tv_hao_level);
            holder.giftIcon = convertView.findViewById(R.id.iv_gift_icon);
            holder.giftNum = convertView.findViewById(R.id.tv_gift_num);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The user can be null: JWGiftRecordModel leaves userBean unset when fetchUsers returned
        // no matching id. The gift bean is set for every record the model builds.
        JWUserBean user = alist.get(position).getUserBean();
        JWGiftBean gift = alist.get(position).getGiftBean();
        // With no user or an empty avatar URL the default avatar is loaded, which also replaces a
        // recycled row's pending load.
        GlideUtils.loadHeadImage(context, user != null ? user.getFirstAvatar() : null, holder.avatar);
        holder.data.setText(gift.getCreateTime());
        holder.nickname.setText(user != null ? user.getNickname() : "");

        // The badge shows only for gender 1 users whose level is above 0. Every other branch sets
        // the layout to GONE, so a recycled row never keeps an old badge.
        if (user != null && user.getGender() == 1){
            int level = UserStatusHelper.findGearIndex(context, user.getChargeFactor());
            LogUtils.logger.debug("TAG", "豪气:" + user.getNickname() +"--等级:" + level +" --传入:" + Arrays.toString(user.getChargeFactor()));
            if (level > 0){
                holder.haoLayout.setVisibility(View.VISIBLE);
                // Concatenating with "" turns the int into text. TextView.setText(int) would read
                // the number as a string resource id.
                holder.haoLevel.setText(""+level);
            }else {
                holder.haoLayout.setVisibility(View.GONE);
            }
        }else {
            holder.haoLayout.setVisibility(View.GONE);
        }
        // With no bitmap for the item id the icon is cleared.
        Bitmap bit = GiftUtils.getInstance().getGiftBitmap(gift.getItemId());
        if (bit != null){
            holder.giftIcon.setImageBitmap(bit);
        } else {
            holder.giftIcon.setImageDrawable(null);
        }
        LogUtils.logger.debug("TAG", "----Num:" + gift.getNum());
        // For example, a num of 3 shows as "x3".
        holder.giftNum.setText("x"+gift.getNum());



        return convertView;
    }

    class ViewHolder{
        ImageView avatar;
        TextView data;
        TextView nickname;
        RelativeLayout haoLayout;
        TextView haoLevel;
        ImageView giftIcon;
        TextView giftNum;
    }
}
