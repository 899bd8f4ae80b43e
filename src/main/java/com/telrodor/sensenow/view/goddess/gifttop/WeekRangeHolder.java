/*
 * Shows last week's Monday-to-Sunday range in a header row. The text is worked out once, in the
 * constructor, from the device clock, so a holder kept past the end of a week keeps the old range.
 */
package com.telrodor.sensenow.view.goddess.gifttop;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WeekRangeHolder extends RecyclerView.ViewHolder{
    TextView weekText;//上周日期范围文本
    public WeekRangeHolder(View itemView) {
        super(itemView);
        bindViews();
    }

    public void bindViews() {
        weekText = itemView.findViewById(R.id.tv_last_top);
        Calendar calendar = Calendar.getInstance();
        // 设置周一为一周的开始
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // 上一周
        calendar.add(Calendar.DATE, -7);
        // Going back 7 days lands in last week. With Monday as the first day, setting Monday and
        // then Sunday stays in that week, so Sunday is its last day. Example: from a Wednesday,
        // the Monday is 9 days back and the Sunday 3 days back.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Date startDate = calendar.getTime();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        Date endDate = calendar.getTime();
        // 格式化日期
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        String startDateStr = sdf.format(startDate);
        String endDateStr = sdf.format(endDate);
        LogUtils.logger.log("","时间 1: " + startDateStr);
        LogUtils.logger.log("","时间 s: " + endDateStr);
        weekText.setText(startDateStr + " - " + endDateStr);
    }
}
