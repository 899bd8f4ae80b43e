/*
 * Shows a welcome message whose illustration depends on the current user's gender, with the
 * message time below it.
 */
package com.telrodor.sensenow.view.message.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;

public class NewcomerHolder extends BaseMessageHolder {

    ImageView ivMan;

    TextView tvTime;

    public NewcomerHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }
    public void bind(SystemMessage message) {
        this.message=message;
        // Gender 1 picks the first picture, and every other value picks the second. The cached
        // current user is read here, so it must be available when bind runs.
        if(UserCache.getCurrentUser().getGender()==1){
            ivMan.setBackgroundResource(R.mipmap.system_message_newcomer01);
        }else{
            ivMan.setBackgroundResource(R.mipmap.system_message_newcomer02);
        }
        tvTime.setText(DateUtils.formatDate(message.getTimestamp(), "yyyy.MM.dd HH:mm"));
    }

    @Override
    public SystemMessage getMessage() {
        return message;
    }

    public void initViews(View view) {
        ivMan = view.findViewById(R.id.iv_man);
        tvTime = view.findViewById(R.id.tv_time);
    }
}
