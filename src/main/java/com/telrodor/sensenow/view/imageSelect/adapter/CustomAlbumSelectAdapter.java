/*
 * Binds a list of Album to rows of item_album_select, reusing rows through a holder kept in the
 * view tag, and loads each cover with Glide, centre-cropped. setLayoutParams stores a square cover
 * side, applies it on every bind and rebinds the visible rows. releaseResources drops the list and
 * context, after which getCount reports zero.
 */
package com.telrodor.sensenow.view.imageSelect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrarix.lovanow.R;
import com.telrodor.sensenow.view.imageSelect.model.Album;

import java.util.ArrayList;

/**
 * 相册列表：封面、名称和文件数量
 */
public class CustomAlbumSelectAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Album> arrayList;
    private LayoutInflater layoutInflater;
    //封面的边长
    private int size;

    public CustomAlbumSelectAdapter(Context context, ArrayList<Album> albums) {
        this.context = context;
        this.arrayList = albums;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which also covers the state after releaseResources.
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is stored as the tag so recycled rows skip the findViewById calls.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_album_select, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_album_cover);
            holder.name = (TextView) convertView.findViewById(R.id.tv_album_name);
            holder.num = (TextView) convertView.findViewById(R.id.tv_album_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 0 means no size was set, and the layout's own cover size is kept.
        if (size > 0) {
            ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
            params.width = size;
            params.height = size;
            holder.cover.setLayoutParams(params);
        }

        Album album = arrayList.get(position);
        holder.name.setText(album.name);
        // The constructor of Album does not set imgNum, so it shows 0 unless the caller assigns
        // it.
        holder.num.setText(String.valueOf(album.imgNum));
        // Loading into a recycled ImageView replaces Glide's earlier request for it, so an old
        // cover does not land in a reused row.
        Glide.with(context).load(album.cover).centerCrop().into(holder.cover);
        return convertView;
    }

    public void setLayoutParams(int size) {
        this.size = size;
        // Rebinds the visible rows so the new size takes effect at once.
        notifyDataSetChanged();
    }

    public void releaseResources() {
        arrayList = null;
        context = null;
    }

    private static class ViewHolder {
        ImageView cover;
        TextView name;
        TextView num;
    }
}
