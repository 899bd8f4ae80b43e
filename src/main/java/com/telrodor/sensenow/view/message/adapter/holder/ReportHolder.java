/*
 * Shows the outcome of a user report with the current user's nickname, a formatted coin text and
 * the time. All fields are set inside one try. Any failure, from bad JSON to a missing coin key,
 * therefore stops the remaining updates, including the time.
 */
package com.telrodor.sensenow.view.message.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;

import org.json.JSONObject;

public class ReportHolder extends BaseMessageHolder {
    TextView tvReportType;
    TextView tvName;
    TextView tvContent;
    TextView tvTime;

    public ReportHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    public void bind(SystemMessage message) {
        this.message = message;
        try {
            JSONObject object = new JSONObject(message.getContent());
            int status = object.getInt("status");
            // Status 1 and 2 pick their own label texts. Any other status leaves the previous
            // label in place.
            if (status == 1) {
                tvReportType.setText(itemView.getResources().getString(R.string.str_report_succ));

            } else if (status == 2) {
                tvReportType.setText(itemView.getResources().getString(R.string.str_report_f));
            }
            tvName.setText(UserCache.getCurrentUser().getNickname());
            // The reward this message (reason FEEDBACK_REWARD) carries, as the home's system list shows it.
            tvContent.setText(String.format(itemView.getResources().getString(R.string.system_list_feedback_coin), object.getInt("coin") + ""));
            // The stored timestamp is multiplied by 1000 before formatting, so it is read as
            // seconds: 1700000000 becomes 1700000000000 ms. The long literal keeps the product
            // from overflowing an int.
            tvTime.setText(DateUtils.formatDate(message.getTimestamp() * 1000L, "yyyy.MM.dd HH:mm"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SystemMessage getMessage() {
        return message;
    }

    public void initViews(View view) {
        tvReportType = view.findViewById(R.id.tv_report_type);
        tvName = view.findViewById(R.id.tv_name);
        tvContent = view.findViewById(R.id.tv_content);
        tvTime = view.findViewById(R.id.tv_time);
    }
}
