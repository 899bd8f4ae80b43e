package com.telrodor.sensenow.view.message.adapter.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.telrodor.sensenow.view.javascript.JWWebActivity;

import org.json.JSONObject;

/**
 * Base row holder. Every layout used with it must contain R.id.rl_content, or the constructor
 * throws a NullPointerException when it sets the listeners.
 */
public abstract class BaseMessageHolder extends RecyclerView.ViewHolder
{
    protected  SystemMessage message;
    public String tag = getClass().getSimpleName();
    public BaseMessageHolder(View view) {
        super(view) ;
        // Runs before the subclass assigns its view fields. The listeners read message and
        // listener only when a click happens.
        initClickListeners();
    }

    public void initClickListeners(){
        itemView.findViewById(R.id.rl_content).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener!= null){
                    listener.onMessageLongClick(getMessage());
                    // The listener shows the message menu, so the long press is consumed and the
                    // click listener below does not also run.
                    return true;
                }
                // Without a listener, returning false leaves the long press unhandled, so the click
                // listener below also runs when the finger lifts.
                return false;
            }
        });
        itemView.findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // message is set only by subclass bind methods, so it is null until the first
                // bind.
                if (message.getContent() == null) {
                    return;
                }
                // A cheap substring check before parsing. A missing "title" falls back to an
                // empty one.
                if (message.getContent().contains("linkUrl")){
                    try {
                        JSONObject object = new JSONObject(message.getContent());
                        String linkUrl = object.getString("linkUrl");
                        String title = object.optString("title");
                        if (!TextUtils.isEmpty(linkUrl)) {
                            Intent intent = new Intent(itemView.getContext(), JWWebActivity.class);
                            intent.putExtra("title",TextUtils.isEmpty(title) ? "" :title);
                            intent.putExtra("url", linkUrl);
                            itemView.getContext().startActivity(intent);
                        }

                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }


    /**
     * 点击长按 回调
     */

    public interface HolderLongClickListener{
         boolean onMessageLongClick(SystemMessage message);
    }

    private HolderLongClickListener listener;
    public void setLongClickListener(HolderLongClickListener listener){
        this.listener = listener;
    }

    public abstract SystemMessage getMessage();
}
