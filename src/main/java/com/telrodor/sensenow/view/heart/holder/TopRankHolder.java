/*
 * Shows a user's standing card: avatar, name, age, gender icon, formatted score, rank capped at
 * "50+", and the gap to the previous score with tip texts. Which tips show depends on gender, rank
 * and the bean's tc value. Taps on the rank text go to the listener's onRankingClick. Taps on the
 * avatar open JWUserInfoActivity directly, without the listener. bind stores the raw score as
 * scoreText's tag so that refreshDiff, which may retry on a timer, can work out the gap later.
 */
package com.telrodor.sensenow.view.heart.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.CircleImageView;
import com.telrodor.sensenow.bean.JWGodessTopBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

public class TopRankHolder extends RecyclerView.ViewHolder {
    CircleImageView avatar;
    TextView nameText;
    TextView rankText;
    TextView ageText;
    TextView scoreText;
    TextView preScoreDiffText;
    ImageView genderIcon;
    TextView nvTipText;
    TextView tipText;
    TextView tipText2;
    RelativeLayout rootLayout;
    HeartClickListener listener;
    /**
     * Set by bind and read by both click handlers. When it is null, taps are ignored.
     */
    private JWUserBean user;

    public TopRankHolder(View itemView) {
        super(itemView);
        findViews();
        setListeners();
        afterInit();
    }

    public void findViews(){
        nvTipText = (TextView)itemView.findViewById(R.id.tv_rank_nv_tip);
        avatar = (CircleImageView) itemView.findViewById(R.id.civ_user_avatar);
        nameText = (TextView)itemView.findViewById(R.id.tv_user_name);
        rankText = (TextView)itemView.findViewById(R.id.tv_user_rank);
        ageText = (TextView)itemView.findViewById(R.id.tv_age_nv);
        scoreText = (TextView)itemView.findViewById(R.id.tv_this_zuan_1);
        preScoreDiffText = (TextView)itemView.findViewById(R.id.tv_this_zuan_2);
        genderIcon = (ImageView)itemView.findViewById(R.id.iv_g_icon);
        tipText = (TextView)itemView.findViewById(R.id.tv_this_zuan_2_tip);
        tipText2 = (TextView)itemView.findViewById(R.id.tv_this_zuan_2_tip_2);
        rootLayout = (RelativeLayout)itemView.findViewById(R.id.rl_root);
    }

    public void setListener(HeartClickListener listener){
        this.listener = listener;
    }

    public void setListeners(){
        rankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rank tap needs both a listener and a bound user. The adapter then opens the
                // ranking screen.
                if(listener!= null && user != null){
                    listener.onRankingClick(user);
                }
            }
        });

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user != null){
                    // Skip opening one's own profile or another female user's profile as a female user
                    if(UserCache.getCurrentUser().getId() == user.getId()){
                        return;
                    }
                    if(UserCache.getCurrentUser().getGender() == 2 && user.getGender() == 2){
                        return;
                    }
                    JWUserInfoActivity.start(itemView.getContext(), 2, user);
                }
            }
        });
    }

    public void bind(Object item) {

        // An item of another class leaves the views from the previous bind untouched.
        if(!(item instanceof JWGodessTopBean)){
            return;
        }
        JWGodessTopBean bean = (JWGodessTopBean) item;
        user = bean.getUserBean();
        // A null user keeps the earlier binding's views on screen, while clicks are ignored
        // because the user is null.
        if(user == null){
            return;
        }

        // Any gender other than 1 shows the rank and tip views. Gender 1 hides them and clears the
        // diff text.
        if(user.getGender() != 1){
            nvTipText.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.VISIBLE);
            genderIcon.setBackgroundResource(R.mipmap.xinyi_nv_icon);
            tipText.setVisibility(View.VISIBLE);
            tipText2.setVisibility(View.VISIBLE);
        } else {
            nvTipText.setVisibility(View.GONE);
            rankText.setVisibility(View.GONE);
            preScoreDiffText.setText("");
            genderIcon.setBackgroundResource(R.mipmap.xinyi_nan_icon);
            tipText.setVisibility(View.GONE);
            tipText2.setVisibility(View.GONE);
        }

        GlideUtils.loadHeadImage(itemView.getContext(), user.getFirstAvatar(), avatar);
        nameText.setText(user.getNickname());
        String birthday = user.getBirthday();
        // Age defaults to the unknown string. An empty birthday, or an exception from
        // DateUtils.getAge, keeps that default.
        String age = itemView.getContext().getResources().getString(R.string.unknown);
        try{
            if(!TextUtils.isEmpty(birthday)){
                age = "" + DateUtils.getAge(user.getBirthday());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        ageText.setText(age);

        // Groups digits by thousands, so 1234567 formats as "1,234,567".
        NumberFormat df = new DecimalFormat("###,###,###");

        String money = df.format(bean.getScore());
        scoreText.setText("" + money);
        // The raw score is kept as tag for refreshDiff
        scoreText.setTag(bean.getScore());
        // A preScore of -1 marks an unknown previous score. Otherwise the gap is preScore minus
        // score: for example, 8,000 - 7,250 shows "750".
        if(bean.getPreScore() == -1){
            preScoreDiffText.setText("unknown");
        } else {
            long t = bean.getPreScore() - bean.getScore();
            money = df.format(t);
            preScoreDiffText.setText("" + money);
        }

        // Ranks above 50 show "50+". Any other value, including 0 or a negative number, is shown
        // as it is.
        if(bean.getPm() > 50){
            rankText.setText("50+");
        } else {
            rankText.setText(""+ bean.getPm());
        }

        // Rank 1 and gender 1 users get no gap to the next rank. Every other user with a known
        // preScore gets refreshDiff, which overwrites the text set from preScore above.
        if(bean.getPm() == 1 || user.getGender() == 1){
            tipText.setVisibility(View.GONE);
            tipText2.setVisibility(View.GONE);
            preScoreDiffText.setText("");
        } else if(bean.getPreScore() != -1) {
            if(bean.getPm() < 21 && bean.getPm() > 0){
                refreshDiff(bean.getPreScore());
            } else {
                refreshDiff(bean.getPreScore());
            }
        }

        // This block runs last. For a non-null tc it overrides the visibility of tipText2 and the
        // diff text set above, while tipText keeps the visibility the earlier branches gave it. A
        // null tc leaves every earlier setting in place.
        if(bean.getTc() != null ){
            if("20".equals(bean.getTc())){
                tipText.setText(","+itemView.getResources().getString(R.string.go_to_20));
                tipText2.setVisibility(View.GONE);
                preScoreDiffText.setVisibility(View.GONE);
            } else {
                tipText.setText(String.format(itemView.getResources().getString(R.string.shour_zs_2), bean.getTc()));
                tipText2.setVisibility(View.VISIBLE);
                preScoreDiffText.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * The diff is preScore minus the raw score tag. Example: preScore 12,000 against tag 9,500 shows
     * "2,500". An unparseable tag leaves shownScore at 0, so the whole preScore is shown.
     */
    public void refreshDiff(final long preScore){

        // Both tips are shown first, so any visibility a caller wants must be set after this call,
        // as bind's tc block does.
        tipText.setVisibility(View.VISIBLE);
        tipText2.setVisibility(View.VISIBLE);
        // Reads the tag that bind sets on scoreText before it calls this method.
        String tag = scoreText.getTag().toString();
        if(TextUtils.isEmpty(tag)){
            // Retry on the main thread after a second until the score tag is set
            Timer timer = new Timer();
            // Each retry creates a new Timer and waits 1000 ms. The retries repeat for as long as
            // the tag reads as empty.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            refreshDiff(preScore);
                        }
                    });
                }
            }, 1000);
        } else {
            long shownScore = 0;
            try {
                shownScore = Long.valueOf(tag);
            } catch (Exception e){
                e.printStackTrace();
            }
            // A negative gap keeps its sign: a preScore of 900 against a tag of 1,000 shows
            // "-100".
            String money = new DecimalFormat("###,###,###").format((preScore - shownScore));
            preScoreDiffText.setText("" + money);
        }
    }

    public void afterInit() {

    }
}
