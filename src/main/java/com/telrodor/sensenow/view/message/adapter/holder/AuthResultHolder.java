/*
 * Binds a verification-result system message: it parses the message content as JSON and uses its
 * "status" field to choose the icon, title and summary, then shows the message time.
 */
package com.telrodor.sensenow.view.message.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.telrodor.sensenow.common.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthResultHolder extends BaseMessageHolder
{
    ImageView icon ;
    TextView resultTitle;
    TextView resultSummary ;
    TextView timeText;
    public AuthResultHolder(View view)
    {
        super(view);
        bindViews(view);
    }

    /**
     * The message is stored before parsing, so getMessage works for long presses even if the
     * content fails to parse. A status other than 1 or 2 leaves icon and texts as they were from
     * any earlier binding.
     */
    public void bindMessage(SystemMessage message)
    {
        this.message = message ;
        try {
            JSONObject object = new JSONObject(message.getContent());
            int status = object.getInt("status");
            if (status==1){ //业务端 审核成功
                icon.setImageResource(R.mipmap.authenticate_icon_big);
                resultTitle.setText(R.string.Auth_manual_change_success);
                resultSummary.setText(R.string.Auth_been_summary);
            }
            else if (status ==2){//业务端 审核失败
                icon.setImageResource(R.mipmap.authenticate_fail_icon_big);
                resultTitle.setText(R.string.Auth_change_failed);
                resultSummary.setText(R.string.Auth_change_failed_summary);
            }
            // This sits inside the try block, so a parse failure or a missing "status" also leaves
            // the time text unchanged.
            timeText.setText(DateUtils.format(message.getTimestamp(), "yyyy.MM.dd HH:mm"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    public SystemMessage getMessage() {
        return this.message ;
    }
    public void bindViews (View view){
        icon = view.findViewById(R.id.iv_auth_icon);
        resultTitle = view.findViewById(R.id.tv_auth_result);
        resultSummary = view.findViewById(R.id.tv_auth_result_content);
        timeText = view.findViewById(R.id.tv_auth_time);
    }
}
