/*
 * Shows a text chat message in one of two bubbles: direct 0 fills and shows meText, any other
 * value fills and shows otherText, and the other bubble is hidden.
 */
package com.telrodor.sensenow.view.chat.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.Message;

public class TextMessageHolder extends MessageViewHolder {


    public TextView otherText,meText;


    public TextMessageHolder(View itemView) {
        super(itemView);
    }

    /**
     * After the base setup, finds both bubbles and assigns the inherited diamond views.
     */
    @Override
    public void initViews(View view) {
        super.initViews(view);
        otherText=(TextView)view.findViewById(R.id.tv_other);
        meText=(TextView)view.findViewById(R.id.tv_me);
        diamondLayout = (LinearLayout) view.findViewById(R.id.ll_diamond);
        diamondText = (TextView) view.findViewById(R.id.tv_diamond);
    }

    @Override
    public void bindMessage(Message msg){
        this.message=msg;
        if(msg.getDirect()==0){
            showMeText();
            meText.setText(msg.getContent());
        }else{
            showOtherText();
            otherText.setText(msg.getContent());
        }
    }


    /**
     * Visibility is only set when it differs, which leaves exactly one bubble shown.
     */
    private void showMeText(){
        if(meText.getVisibility()!=View.VISIBLE){
            meText.setVisibility(View.VISIBLE);
        }
        if(otherText.getVisibility()!=View.GONE){
            otherText.setVisibility(View.GONE);
        }
    }

    private void showOtherText(){
        if(otherText.getVisibility()!=View.VISIBLE){
            otherText.setVisibility(View.VISIBLE);
        }
        if(meText.getVisibility()!=View.GONE){
            meText.setVisibility(View.GONE);
        }
    }

}
