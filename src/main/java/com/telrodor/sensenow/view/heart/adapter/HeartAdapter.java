/*
 * Feeds a RecyclerView with mixed ranking rows: a top card, a pre-rank card, numbered bottom rows
 * and a placeholder row, choosing each by the class of its item. The view-type numbers from
 * getItemViewType are read back in onCreateViewHolder, so the two methods must stay in step. Every
 * holder except the placeholder gets this adapter as its HeartClickListener, so taps come back
 * here. A profile tap is forwarded to JWHeartActivity, and a ranking tap starts the ranking
 * screen.
 */
package com.telrodor.sensenow.view.heart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.bean.JWGodessBBBean;
import com.telrodor.sensenow.bean.JWGodessPreBean;
import com.telrodor.sensenow.bean.JWGodessTopBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.view.goddess.JWGoddessRankingActivity;
import com.telrodor.sensenow.view.goddess.gifttop.PlaceholderBottomHolder;
import com.telrodor.sensenow.view.heart.JWHeartActivity;
import com.telrodor.sensenow.view.heart.holder.HeartClickListener;
import com.telrodor.sensenow.view.heart.holder.PreRankHolder;
import com.telrodor.sensenow.view.heart.holder.RankBottomHolder;
import com.telrodor.sensenow.view.heart.holder.TopRankHolder;

import java.util.ArrayList;
import java.util.List;

public class HeartAdapter extends RecyclerView.Adapter implements HeartClickListener {

    /**
     * Rows in display order. The adapter owns this list, so setItems copies entries into it
     * instead of keeping the caller's list.
     */
    private List items = new ArrayList<>();
    /**
     * Used to start screens on taps. Profile taps are forwarded only when it is a JWHeartActivity.
     */
    public Context context;

    public HeartAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces every row and redraws the whole list. An empty list leaves the view empty.
     */
    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Swaps one row in place and redraws only that row. The position must already exist, or
     * List.set throws IndexOutOfBoundsException.
     */
    public void setItem(int position, Object item) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        // JWGodessTopBean maps to 0, JWGodessPreBean to 1 and JWGodessBBBean to 3. Any other item,
        // including null, maps to 2 and becomes a bottom row.
        if (items.get(position) instanceof JWGodessTopBean) {
            return 0;
        } else if (items.get(position) instanceof JWGodessPreBean) {
            return 1;
        } else if (items.get(position) instanceof JWGodessBBBean) {
            return 3;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            holder = new TopRankHolder(inflateTopView(parent));
            ((TopRankHolder) holder).setListener(this);
        } else if (viewType == 1) {
            holder = new PreRankHolder(inflatePreView(parent));
            ((PreRankHolder) holder).setListener(this);
        } else if (viewType == 3) {
            // The placeholder holder gets no listener, and onBindViewHolder never passes it data.
            holder = new PlaceholderBottomHolder(inflateBbView(parent));
        } else {
            holder = new RankBottomHolder(inflateBottomView(parent));
            ((RankBottomHolder) holder).setListener(this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // These checks test the holder type, not the item type. Each holder's bind ignores items
        // of the wrong bean class.
        if (holder instanceof TopRankHolder) {
            ((TopRankHolder) holder).bind(items.get(position));
        }
        if (holder instanceof PreRankHolder) {
            ((PreRankHolder) holder).bind(items.get(position));
        }
        if (holder instanceof RankBottomHolder) {
            // The first two items are the top and pre views
            ((RankBottomHolder) holder).bind(items.get(position), position - 2);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public View inflateTopView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_heart_top_view, parent, false);
    }

    public View inflatePreView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_heart_pre_view, parent, false);
    }


    public View inflateBottomView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_heart_bottom_view, parent, false);
    }

    public View inflateBbView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_god_bbb_view, parent, false);
    }


    @Override
    public void onUserClick(int position, JWUserBean user) {
        // Taps are dropped when the context is not a JWHeartActivity.
        if(context instanceof JWHeartActivity){
            ((JWHeartActivity)context).openUserProfile(user, position);
        }
    }

    @Override
    public void onRankingClick(JWUserBean user) {
        // The user argument is ignored, so every ranking tap opens the same ranking screen.
        JWGoddessRankingActivity.start(context);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot rather than the item placed in it.
        return position;
    }

    @Override
    public void onUserSelected(int position, JWUserBean user) {

    }
}
