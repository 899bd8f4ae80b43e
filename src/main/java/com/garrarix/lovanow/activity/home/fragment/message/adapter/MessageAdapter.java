/*
 * Backs a conversation list whose first row is a system entry and whose later rows are friend
 * conversations, each drawn from messages at position minus one. The view type picks
 * SystemMessageViewHolder for position 0 and FriendMessageHolder elsewhere. Both kinds forward
 * plain and long clicks, as the clicked view, to one MessageAdapterListener read at click time.
 * addMessages appends only messages not already held.
 */
package com.garrarix.lovanow.activity.home.fragment.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * View type values returned by getItemViewType; only position 0 gets systemType.
     */
    private final int systemType = 0;
    private final int friendType = 1;

    private List<Message> messages = new ArrayList<>();

    public Context context;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    private MessageAdapterListener listener;

    public void setListener(MessageAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Duplicates are judged by Message equals against what is held. Example: held [M1], incoming
     * [M1, M2] appends only M2. An empty adapter takes the whole list without checks.
     */
    public void addMessages(List<Message> messages) {

        if (this.isEmpty()) {
            this.messages.addAll(messages);
            notifyDataSetChanged();
        } else {

            // skip messages that are already present
            List<Message> copyItems = new ArrayList<>();

            copyItems.addAll(messages);

            // Backwards, so removals do not shift elements still to be checked.
            for (int index = copyItems.size() - 1; index >= 0; index--) {

                if (this.messages.contains(copyItems.get(index))) {
                    copyItems.remove(index);
                }

            }

            if (copyItems.size() > 0) {
                this.messages.addAll(copyItems);
                notifyDataSetChanged();
            }

        }

    }

    public void clear() {
        messages.clear();
    }


    public boolean isEmpty() {
        return messages.isEmpty();
    }


    /**
     * Takes an adapter position, so position 1 returns the first message; position 0 is the system
     * row and has no message.
     */
    public Message getMessage(int position) {
        return messages.get(position - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == systemType) {
            holder = new SystemMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_system, parent, false));
        } else {
            holder = new FriendMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_friend, parent, false));
        }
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
                // Returning true consumes the long press, so no click follows.
                return true;
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The system row is bound with null, so it takes nothing from messages. Friend rows shift
        // back by one, e.g. position 3 shows messages index 2.
        if (holder instanceof SystemMessageViewHolder) {
            ((SystemMessageViewHolder) holder).bindData(null);
        } else if (holder instanceof FriendMessageHolder) {
            ((FriendMessageHolder) holder).bind(this.messages.get(position - 1));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {

        // A non-empty payload triggers the same full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof SystemMessageViewHolder) {
                ((SystemMessageViewHolder) holder).bindData(null);
            } else if (holder instanceof FriendMessageHolder) {
                ((FriendMessageHolder) holder).bind(this.messages.get(position - 1));
            }
        }

    }

    // one extra row for the system entry at position 0
    @Override
    public int getItemCount() {
        return messages.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the system row, even with no messages, since getItemCount adds one.
        if (position == 0)
            return systemType;
        else
            return friendType;
    }

    public interface MessageAdapterListener {
        void onItemClick(View view);

        void onItemLongClick(View view);
    }
}
