/*
 * Shows one image per URL in a RecyclerView-backed banner and reports taps by list index. The
 * caller supplies the context and URL list in the constructor and may set a BannerLayout click
 * listener at any time. onCreateViewHolder inflates a row holding one image, and onBindViewHolder
 * maps the adapter position onto the list. Glide then loads that URL into the image with a default
 * placeholder, and a tap is forwarded to whichever listener is set when it happens.
 */
package com.garrarix.lovanow.activity.home.fragment.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrarix.lovanow.R;
import com.bumptech.glide.Glide;
import com.zaldenor.mobile.banner_recycler.BannerLayout;
import com.telrodor.sensenow.common.utils.LogUtils;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<String> urls;
	private BannerLayout.OnBannerItemClickListener listener;

	public BannerAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	public void setOnItemClickListener(BannerLayout.OnBannerItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only ever returns ImageViewHolder, whatever
		// the view type.
		bindItemView((ImageViewHolder) holder, position);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the banner shows nothing instead of throwing.
		return urls != null ? urls.size() : 0;
	}

	public ImageViewHolder createItemViewHolder(final ViewGroup parent, final int viewType) {
		return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent,false));
	}

	public void bindItemView(ImageViewHolder holder, final int position) {
		if (urls == null || urls.isEmpty()) {
			return;
		}
		// The position wraps modulo the list size, e.g. with three URLs position 7 maps to 1. The
		// listener then receives the wrapped index, not the raw position.
		final int realPosition = position%urls.size();
		LogUtils.logger.log("WebBnnerAdapter", "P" + realPosition);
		String url = urls.get(realPosition);

		final ImageView imageView = holder.image;
		LogUtils.logger.log("WebBnnerAdapter", "banner:-- url:" + url);
		Glide
			.with(context)
			.load(url)
			.placeholder(R.mipmap.default_banner)
			.into(imageView);
		// The listener field is read when the tap happens, so a listener set after binding still
		// receives clicks.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener!=null){
					listener.onItemClick(realPosition);
				}
			}
		});
	}

	class ImageViewHolder extends RecyclerView.ViewHolder {
		ImageView image;

		ImageViewHolder(View itemView) {
			super(itemView);
			// Scales the row with the AutoLayout helper before the image view is looked up.
			com.zhy.autolayout.utils.AutoUtils.auto(itemView);
			image = (ImageView) itemView.findViewById(R.id.image);
		}
	}
}
