/*
 * Shows the gift-ranking header row: a countdown to the ranking's end, a banner naming the latest
 * gift sent, a bonus-limit text and a total score. The constructor looks up the views, loads the
 * cached countdown threshold, registers listeners and fills the bonus text. Attaching the item
 * view starts a one-second timer whose ticks run on the main thread and switch between a days
 * display and an hours/minutes/seconds display; detaching cancels it. Each time the rules text
 * attaches, a gift notice request is sent and its result is rendered by showGiftMessage. The
 * adapter feeds showScore with a JWGodessTopBean.
 */
package com.telrodor.sensenow.view.goddess.gifttop;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.utils.GiftUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.bean.JWGodessTopBean;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.view.goddess.utils.JWZM2TextView;
import com.telrodor.sensenow.view.javascript.JWH5Activity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GoddessGiftViewHolder extends RecyclerView.ViewHolder {

    /**
     * Null means no timer is running: startTimer uses this as its guard, and stopTimer resets it
     * so a later attach can schedule a new timer.
     */
    Timer countdownTimer;

    TextView tvPreNoGetGold;

    TextView tvActivityRules;

    LinearLayout llLastDay;
    TextView tvLastDay;

    LinearLayout llLastXfm;
    TextView tvLastS;
    TextView tvLastF;
    TextView tvLastM;

    TextView tvGcAllGold;

    JWZM2TextView gbqText;

    public GoddessGiftViewHolder(View itemView) {
        super(itemView);
        initViews();
        bindListeners();
        updateGetGoldText();
    }

    public void initViews() {
        tvPreNoGetGold = (TextView)itemView.findViewById(R.id.tv_pre_no_get_gold);
        tvActivityRules = (TextView)itemView.findViewById(R.id.tv_hdgz);
        llLastDay = (LinearLayout)itemView.findViewById(R.id.ll_last_day);
        tvLastDay = (TextView)itemView.findViewById(R.id.tv_last_day);
        llLastXfm = (LinearLayout)itemView.findViewById(R.id.ll_last_xfm);
        tvLastS = (TextView)itemView.findViewById(R.id.tv_last_s);
        tvLastF = (TextView)itemView.findViewById(R.id.tv_last_f);
        tvLastM = (TextView)itemView.findViewById(R.id.tv_last_m);
        tvGcAllGold = (TextView)itemView.findViewById(R.id.tv_gc_all_gold);
        gbqText = (JWZM2TextView)itemView.findViewById(R.id.tv_gbq);
        // Loads the threshold during construction, so the first timer tick does not have to read
        // the config.
        getCachedSeconds();
    }

    public void bindListeners() {

        // Because the timer follows attach and detach, a recycled or scrolled-away row does not
        // keep ticking against views that are off screen.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                startTimer();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stopTimer();
            }
        });

        // This listener fires on every attach, not only once, so each time the row comes back into
        // view a new notice request is sent and the banner is refreshed.
        tvActivityRules.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                loadGiftList();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        tvActivityRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JWH5Activity.launch(itemView.getContext(), 7);
            }
        });
    }

    public void loadGiftList() {
        List<Long> ids = new ArrayList<Long>();
        // The notice ids come from system config and are copied into a List so they can be put
        // into the JSON request parameters.
        Long[] noticeIds = ManagerProvider.getSystemConfigManager(JWApplication.getAppContext()).getItemNoticeIds();
        for (int k=0;k<noticeIds.length;k++) {
            ids.add(noticeIds[k]);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("type", 200150);
        params.put("ids", ids);
        params.put("num", 1);

        HttpHelper.postJson(ApiUrls.getItemNoticeUrl(), GoddessGiftViewHolder.this, params, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String data = response.body();
                try {
                    LogUtils.INSTANCE.log("JWGodTop", data);
                    JSONObject json = new JSONObject(data);
                    int code = json.getInt("code");
                    // Any code other than 1000 falls back to the send_big_gift text. Parse errors
                    // are logged and also fall back to the send_big_gift text.
                    if (code == 1000) {
                        String byxfzh = json.getString("rst");
                        Gson gson = new Gson();
                        ArrayList<JWGiftBean> giftls = gson.fromJson(byxfzh.toString(),
                                new TypeToken<List<JWGiftBean>>() {
                                }.getType());
                        // A null or empty "rst" list is treated like a failed request and shows
                        // the default send_big_gift text.
                        if (giftls != null && giftls.size() > 0){
                            LogUtils.INSTANCE.log("JWGodTop", "礼物的数量:"+giftls.size());
                            showGiftMessage(giftls);
                        }else{
                            showGiftMessage(null);
                        }
                    }else{
                        showGiftMessage(null);
                    }
                }catch (Exception e){
                    LogUtils.INSTANCE.log("JWGodTop", "gift notice parse failed:" + e);
                    showGiftMessage(null);
                }

            }
        });
    }

    public void showGiftMessage(ArrayList<JWGiftBean> gifts) {

        if (gifts == null){
            gbqText.setText(itemView.getResources().getString(R.string.send_big_gift));
            return;
        }

        // Only the first gift is used; the request asks for num 1.
        JWGiftBean gift = gifts.get(0);
        String tname = "『" + gift.getTnickname() + "』";
        String uname = "『" + gift.getUnickname() + "』";
        String noticeText = null;
        try {
            noticeText = "   " + uname + "送" + tname + "\"" + GiftUtils.getInstance().getGiftName(gift.getItemId(),itemView.getContext()) + "\" ,表達深深的愛意.    ";
            // The sentence is joined to itself, so each name appears twice. The spans below depend
            // on this: indexOf finds the name in the first copy and lastIndexOf finds it in the
            // second.
            noticeText = noticeText + noticeText;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If getGiftName throws, noticeText stays null and the previous text is kept.
        if(!TextUtils.isEmpty(noticeText)) {
            SpannableString spStr = new SpannableString(noticeText);
            spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),noticeText.indexOf(tname),noticeText.indexOf(tname)+tname.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),noticeText.indexOf(uname),noticeText.indexOf(uname)+uname.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),noticeText.lastIndexOf(tname),noticeText.lastIndexOf(tname)+tname.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),noticeText.lastIndexOf(uname),noticeText.lastIndexOf(uname)+uname.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            gbqText.setText(spStr);
        }
    }

    public void startTimer() {
        // The attach callback can run again while a timer already exists; returning here avoids
        // scheduling a second one.
        if (countdownTimer != null) {
            return;
        }

        countdownTimer = new Timer();

        // The task runs on the Timer's background thread, so each tick is posted to the main
        // handler before it touches views. The first run has no delay and then repeats every 1000
        // ms.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        long[] remaining = DateUtils.getCountdown();
                        long daysLeft = remaining[0];
                        // A remaining day count of 7 is shown and compared as 0 days.
                        if (daysLeft == 7) {
                            daysLeft = 0;
                        }

                        // The remaining time in seconds is compared with the config threshold. For
                        // example, with 2 days and 3600 seconds left the total is 2*86400+3600 =
                        // 176400; if the threshold is 86400, the days layout shows "2".
                        if (daysLeft * 24 * 60 * 60 + remaining[1] > getCachedSeconds()) {
                            llLastDay.setVisibility(View.VISIBLE);
                            llLastXfm.setVisibility(View.GONE);
                            tvLastDay.setText(daysLeft + "");
                            // Once more than one day remains, the timer stops, so the days figure
                            // stays fixed until the view detaches and attaches again. At 0 or 1
                            // day the timer keeps ticking, so the display can switch to the clock
                            // when the remaining time drops to the threshold.
                            if (daysLeft > 1) {
                                stopTimer();
                            }
                        } else {
                            llLastDay.setVisibility(View.GONE);
                            llLastXfm.setVisibility(View.VISIBLE);
                            if (DateUtils.formatCountdown(remaining[1]).equals("00,00,00")) {
                                //倒计时为零时显示24:00:00
                                tvLastS.setText("24");
                                tvLastF.setText("00");
                                tvLastM.setText("00");
                            }else {
                                // formatCountdown returns three comma-separated fields, which are
                                // split into hours, minutes and seconds.
                                String times = DateUtils.formatCountdown(remaining[1]);
                                String[] str = times.split(",");
                                tvLastS.setText(str[0]);
                                tvLastF.setText(str[1]);
                                tvLastM.setText(str[2]);
                            }
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    private long cachedSeconds;

    public long getCachedSeconds() {
        // Zero marks "not loaded yet". If the config itself returns 0, the value is read again on
        // every call, which happens on every timer tick.
        if (cachedSeconds == 0) {
            cachedSeconds = ManagerProvider.getSystemConfigManager(itemView.getContext()).getRankingCountDownTime();
        }
        return cachedSeconds;
    }

    public void stopTimer() {
        // Nulling the field after cancel lets startTimer build a fresh Timer, because a cancelled
        // java.util.Timer cannot accept new tasks.
        if (countdownTimer != null)
            countdownTimer.cancel();

        countdownTimer = null;
    }

    public void updateGetGoldText() {
        int count = ManagerProvider.getSystemConfigManager(JWApplication.getAppContext()).getRankingBonusLimit();
        // The config limit is placed into the qian_x_get_gold format string as plain decimal text,
        // with no grouping.
        tvPreNoGetGold.setText(String.format(itemView.getResources().getString(R.string.qian_x_get_gold), formatInt(count)));
    }

    public String formatInt(int integer) {
        return integer + "";
    }

    public void showScore(Object object) {
        // The adapter can pass other item types; anything else is ignored.
        if (!(object instanceof JWGodessTopBean)) {
            return;
        }
        JWGodessTopBean bean = (JWGodessTopBean)object;
        //三位数加，分割
        DecimalFormat decimalFormat=new DecimalFormat("###,###,###");
        // The score is divided by 100 before grouping. For example, 12345600 becomes 123456 and is
        // shown as "123,456".
        String score = decimalFormat.format(bean.getScore()/100);
        LogUtils.INSTANCE.log("JWGodTop", "score:" + bean.getScore()+"--:"+score);
        tvGcAllGold.setText(score);
        gbqText.init();
    }
}
