/*
 * Shows the stop-service notice screen. It applies one bundled semibold font to four headings and
 * reads the stored stop time from the service manager. That time is formatted as a date and time,
 * placed inside a localized sentence and colored orange. The current language then decides which
 * of two first-title views is visible.
 */
package com.telrodor.sensenow.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.LanguageUtils;
import com.telrodor.sensenow.common.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class JWStopServiceActivity extends BaseActivity {
    @Override
    protected Object createPresenter() {
        // No presenter is built for this screen; the stop time is read straight from the service
        // manager inside initViews.
        return null;
    }

    @Override
    protected void initViews() {
        TextView mTvIntroReason = (TextView) this.findViewById(R.id.tv_love);
        TextView mTvTitle1_1 = (TextView) this.findViewById(R.id.tv_title_1);
        TextView mTvTitle1_2 = (TextView) this.findViewById(R.id.tv_title_1_us);
        TextView mTvTitle2 = (TextView) this.findViewById(R.id.tv_title);

        mTvIntroReason.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Semibold.otf"));
        mTvTitle1_1.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Semibold.otf"));
        mTvTitle1_2.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Semibold.otf"));
        mTvTitle2.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Semibold.otf"));

        // The date view is filled only when a stop time is stored; with an empty or null value it
        // keeps whatever the layout gives it.
        TextView mTvStopDate = (TextView) this.findViewById(R.id.tv_1);
        String stopTime = ManagerProvider.getServiceManager(this).getStopTime();
        if (!TextUtils.isEmpty(stopTime)) {
            // The parsed millis are shifted by the default zone's raw offset, which ignores
            // daylight saving, before formatting. For example, a +08:00 zone adds 28,800,000 ms,
            // moving 10:00 to 18:00 on the clock value handed to the formatter.
            long timestamp = DateUtils.parseTimeMillis(stopTime);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            long timezoneOffset = TimeZone.getDefault().getRawOffset();
            String sStopTime =  format.format((timestamp + timezoneOffset));
            // The formatted time is substituted into the stop_t_2 template, so the template must
            // contain a format slot for it.
            String string = String.format(this.getResources().getString(R.string.stop_t_2), sStopTime);

            SpannableString spannableString = new SpannableString(string);
            // The color span starts at the first place the formatted time appears in the final
            // message and runs for its length, so only that first occurrence is highlighted.
            spannableString.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FE9002")),
                    string.indexOf(sStopTime),
                    string.indexOf(sStopTime) + sStopTime.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvStopDate.setText(spannableString);
        }

        // The logged language is the same value the branch below compares against.
        LogUtils.logger.info(logTag, "---lauch:" + LanguageUtils.getLanguage(this));
        // Only the exact value "English" shows the _us title. Any other language, including a null
        // result, shows the first title instead.
        if ("English".equals(LanguageUtils.getLanguage(this))) {
            mTvTitle1_1.setVisibility(View.GONE);
            mTvTitle1_2.setVisibility(View.VISIBLE);
        } else {
            mTvTitle1_1.setVisibility(View.VISIBLE);
            mTvTitle1_2.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stop_service;
    }
}
