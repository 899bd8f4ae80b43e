/*
 * Shows a video-unlock notice whose text is a resource string filled with the raw message content,
 * plus the time. Nothing is parsed, so any content string is inserted as it is.
 */
package com.telrodor.sensenow.view.message.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.telrodor.sensenow.common.utils.DateUtils;

public class VideoUnlockHolder extends BaseMessageHolder {

    TextView tvContent;

    TextView tvTime;

    private View rootView;

    public VideoUnlockHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        initViews(itemView);
    }

    public void bind(SystemMessage message) {
        this.message = message;
        tvContent.setText(rootView.getResources().getString(R.string.message_system_video_unlock_content,message.getContent()));
        // The timestamp is read as seconds and scaled to milliseconds, as in the report row, so 60
        // becomes 60000.
        tvTime.setText(DateUtils.formatDate(message.getTimestamp()*1000L, "yyyy.MM.dd HH:mm"));
    }

    @Override
    public SystemMessage getMessage() {
        return message;
    }

    public void initViews(View view) {
        tvContent = view.findViewById(R.id.tv_content);
        tvTime = view.findViewById(R.id.tv_time);
    }
}
