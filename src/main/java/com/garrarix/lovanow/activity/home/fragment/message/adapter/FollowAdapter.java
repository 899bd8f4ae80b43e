/*
 * Keeps a list of follow records for a RecyclerView and builds FollowHolder rows for them.
 * addItems appends only records not already held, and the remove methods drop a single row with an
 * item-removed notification so it animates out. Each row's clicks go to one FollowAdapterListener,
 * which is read at click time, so it may be set before or after rows exist. Follow clicks from
 * every row share one 500 ms debounce stamp.
 */
package com.garrarix.lovanow.activity.home.fragment.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.bean.JWFollowBean;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter {

    private List<JWFollowBean> items = new ArrayList<>();

    public Context context;

    /**
     * Time of the last forwarded follow click. All rows share it, so a follow click on any row
     * within 500 ms of the previous one is dropped.
     */
    long lastClickTime = 0;

    public FollowAdapter(Context context) {
        this.context = context;
    }

    private FollowAdapterListener listener;

    public void setListener(FollowAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Duplicates are judged by the beans' equals against records already held; duplicates inside
     * the incoming list itself are kept. Example: held [A, B], incoming [B, C] leaves [A, B, C].
     * When the adapter is empty the whole list is added without checks.
     */
    public void addItems(List<JWFollowBean> items) {

        if (this.isEmpty()) {
            this.items.addAll(items);
            notifyDataSetChanged();
        } else {

            // skip items that are already present
            List<JWFollowBean> copyItems = new ArrayList<>();

            copyItems.addAll(items);

            // Walks backwards so that removing at index does not shift the elements still to be
            // checked.
            for (int index = copyItems.size() - 1; index >= 0; index--) {

                if (this.items.contains(copyItems.get(index))) {
                    copyItems.remove(index);
                }

            }

            // No refresh is posted when every incoming record was already present.
            if (copyItems.size() > 0) {
                this.items.addAll(copyItems);
                notifyDataSetChanged();
            }

        }
    }

    public void clear() {
        items.clear();
    }


    public boolean isEmpty() {
        return items.isEmpty();
    }

    public JWFollowBean getItem(int position) {
        return items.get(position);
    }

    public void removeByTargetId(long targetId) {
        // Scans from the end and removes only the first match it meets, that is, the last record
        // with that target id.
        for (int index = items.size() - 1; index >= 0; index--) {
            if (items.get(index).getTargetId() == targetId) {
                items.remove(index);
                notifyItemRemoved(index);
                break;
            }
        }
    }

    public void removeItem(JWFollowBean user) {
        int position = items.indexOf(user);
        // indexOf gives -1 when the record is absent, so nothing is removed or notified.
        if (position == -1) return;
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FollowHolder holder = new FollowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_follow, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(view);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        holder.setListener(new FollowHolder.FollowHolderListener() {
            @Override
            public void onFollowClick(JWFollowBean followBean) {
                // Example: clicks at 1000 ms and 1300 ms; the second is dropped because 300 < 500,
                // and lastClickTime stays 1000.
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                if (FollowAdapter.this.listener != null) {
                    FollowAdapter.this.listener.onFollowClick(followBean);
                }
            }

            @Override
            public void onFollowedClick(JWFollowBean followBean) {
                if (FollowAdapter.this.listener != null) {
                    FollowAdapter.this.listener.onFollowedClick(followBean);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FollowHolder) {
            ((FollowHolder) holder).bind(this.items.get(position));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {

        // Empty payloads mean a full rebind; a non-empty payload also rebinds the whole row, since
        // bind takes no payload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof FollowHolder) {
                ((FollowHolder) holder).bind(this.items.get(position));
            }
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface FollowAdapterListener {
        void onItemClick(View view);

        void onItemLongClick(View view);

        void onFollowClick(JWFollowBean followBean);

        void onFollowedClick(JWFollowBean followBean);
    }
}
