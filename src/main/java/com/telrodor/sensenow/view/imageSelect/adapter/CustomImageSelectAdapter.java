/*
 * Grid adapter over a list of Image. Each cell shows a thumbnail, plus either a video badge when
 * duration is positive or a checkbox whose background follows isSelected. Tapping the checkbox
 * only reports the position; the adapter never changes isSelected itself, so the caller updates
 * the Image and calls notifyDataSetChanged. setArrayList swaps the list without notifying, and
 * getItems hands back the same list object the adapter reads.
 */
package com.telrodor.sensenow.view.imageSelect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garrarix.lovanow.R;
import com.telrodor.sensenow.view.imageSelect.model.Image;

import java.util.ArrayList;

/**
 * 相册内图片/视频网格：缩略图、视频标记和选择框，点击选择框回调OnItemImageClickListener
 */
public class CustomImageSelectAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Image> arrayList;
    private LayoutInflater layoutInflater;
    //格子的边长
    private int size;
    /**
     * Optional; checkbox taps are ignored while it is null.
     */
    private OnItemImageClickListener onItemImageClickListener;

    public interface OnItemImageClickListener {
        void onItemImageClick(int position);
    }

    public CustomImageSelectAdapter(Context context, ArrayList<Image> images) {
        this.context = context;
        this.arrayList = images;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemImageClickListener(OnItemImageClickListener listener) {
        this.onItemImageClickListener = listener;
    }

    public void setArrayList(ArrayList<Image> images) {
        // Does not refresh the grid; the caller must call notifyDataSetChanged afterwards.
        this.arrayList = images;
    }

    public ArrayList<Image> getItems() {
        // Returns the adapter's own list reference, so changes made to it appear on the next bind.
        return arrayList;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_image_select, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.video = (ImageView) convertView.findViewById(R.id.iv_video);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.iv_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (size > 0) {
            // Uses AbsListView.LayoutParams, the type a grid child needs. Setting it on every bind
            // also resizes recycled cells.
            convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }

        Image image = arrayList.get(position);
        // 视频不能和图片一起选择，不显示选择框
        boolean isVideo = image.duration > 0;
        holder.video.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        holder.checkBox.setVisibility(isVideo ? View.GONE : View.VISIBLE);
        // Both states are set explicitly because a recycled cell may still carry the other one.
        holder.checkBox.setBackgroundResource(image.isSelected ? R.mipmap.album_checkbox_s : R.mipmap.album_checkbox_n);
        // A fresh listener on each bind captures the current position, so a recycled cell reports
        // its new position. Only the checkbox is wired here, not the whole cell.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemImageClickListener != null) {
                    onItemImageClickListener.onItemImageClick(position);
                }
            }
        });
        // Glide replaces any earlier load into this view, so a recycled cell does not flash the
        // previous thumbnail.
        Glide.with(context).load(image.path).centerCrop().into(holder.image);
        return convertView;
    }

    public void setLayoutParams(int size) {
        this.size = size;
        notifyDataSetChanged();
    }

    public void releaseResources() {
        arrayList = null;
        context = null;
        // The listener is dropped too, so taps after release report nothing.
        onItemImageClickListener = null;
    }

    private static class ViewHolder {
        ImageView image;
        ImageView video;
        ImageView checkBox;
    }
}
