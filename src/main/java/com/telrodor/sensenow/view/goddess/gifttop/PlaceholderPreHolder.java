/*
 * Holds an empty placeholder row; the constructor only wraps the view and bind ignores its item.
 */
package com.telrodor.sensenow.view.goddess.gifttop;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PlaceholderPreHolder extends RecyclerView.ViewHolder {
    public PlaceholderPreHolder(View itemView) {
        super(itemView);
    }
    
    public void bind(Object item) {
        // 占位项，暂无操作
    }
}
