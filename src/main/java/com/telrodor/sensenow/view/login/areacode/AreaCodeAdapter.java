/*
 * Shows each AreaCode as a row with its area name and code, and reports a tapped row to an
 * AreaCodeListener. setItems can swap the list at any time and refreshes the whole view;
 * JWAreaCodeActivity uses this for search results.
 */
package com.telrodor.sensenow.view.login.areacode;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.view.login.areacode.helper.AreaCode;
import com.telrodor.sensenow.view.login.areacode.helper.AreaCodeListener;

import java.util.ArrayList;
import java.util.List;

public class AreaCodeAdapter extends RecyclerView.Adapter<AreaCodeAdapter.AreaCodeViewHolder>
{
    private List<AreaCode> items;

    private AreaCodeListener listener;

    public AreaCodeAdapter(List<AreaCode> items)
    {
        this.items = items;
    }

    /**
     * A null list becomes an empty one so getItemCount always has a list to size. The notify call
     * redraws every row because no finer change is known.
     */
    public void setItems(List<AreaCode> items)
    {
        if(items == null)
        {
            this.items = new ArrayList<>();
        }
        else
        {
            this.items = items;
        }

        notifyDataSetChanged();
    }

    @Override
    public AreaCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AreaCodeViewHolder holder, int position)
    {
        bindAreaCode(holder, position);
    }

    public AreaCodeViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        return new AreaCodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area_code, parent, false));
    }

    public void bindAreaCode(final AreaCodeViewHolder holder, int position)
    {
        final AreaCode areaCode = items.get(position);
        holder.nameView.setText(areaCode.getArea());
        holder.codeView.setText(areaCode.getCode());

        holder.itemView.setTag(areaCode);
        // The click listener is attached only if one is already set at bind time, so set it before
        // rows are bound. A recycled row keeps its earlier click listener until it is bound again
        // with a listener present.
        if (listener != null)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onAreaCodeSelected(areaCode);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnAreaSelectListener(AreaCodeListener listener)
    {
        this.listener = listener;
    }

    /**
     * Finds the two text views once at creation so binding does not search the layout again.
     */
    class AreaCodeViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameView;
        TextView codeView;

        public AreaCodeViewHolder(View view)
        {
            super(view);
            nameView = (TextView) view.findViewById(R.id.text_area);
            codeView = (TextView) view.findViewById(R.id.text_code);
        }
    }

}
