/*
 * Shows one ranking row in a list whose first row is the second place. The constructor finds the
 * child views, then attaches click handlers that read the stored position and user and pass them
 * to the HeartClickListener from setListener. bind(item, pos) fills the rank, avatar, nickname,
 * age, score, a second amount and the background, and decides whether the zt button shows. Clicks
 * do nothing until a listener is set and a user has been bound.
 */
package com.telrodor.sensenow.view.goddess.gifttop;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.bean.JWGodessLimitBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.heart.holder.HeartClickListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class GodessLimitHolder extends RecyclerView.ViewHolder{
    TextView rankText;
    ImageView avatar;
    TextView nickname;
    TextView ageText;
    RelativeLayout itemBackground;
    View dividerLine;
    LinearLayout ageLayout;
    RelativeLayout meiLayout;
    TextView meiLevelText;
    TextView scoreText;
    TextView jjText;
    TextView ztButton;
    HeartClickListener listener;
    /**
     * Stored as pos + 1, one more than the adapter position, and passed to the listener as is.
     */
    private int position;
    private JWUserBean user;
    public GodessLimitHolder(View itemView) {
        super(itemView);
        bindViews();
        setClickListeners();
        setupDefaults();
    }

    public void bindViews() {
        itemBackground = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
        dividerLine = itemView.findViewById(R.id.view_line);
        rankText = (TextView) itemView.findViewById(R.id.tv_paim);
        avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
        ageText = (TextView) itemView.findViewById(R.id.tv_age_nv);
        meiLayout = itemView.findViewById(R.id.rl_mei);
        meiLevelText = itemView.findViewById(R.id.tv_mei_level);
        scoreText = itemView.findViewById(R.id.tv_sr);
        jjText = itemView.findViewById(R.id.tv_jj);
        ztButton = itemView.findViewById(R.id.tv_zct);
        ageLayout = itemView.findViewById(R.id.ll_nv);
    }
    public void setClickListeners() {
        // The zt button reports onUserSelected and the background reports onUserClick, both using
        // the fields from the latest bind.
        ztButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && user != null){
                    listener.onUserSelected(position,user);
                }
            }
        });
        itemBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && user != null){
                    listener.onUserClick(position,user);}
            }
        });
    }
    public void setupDefaults() {
    }
    public void setListener(HeartClickListener listener) {
        this.listener = listener;
    }
    public void bind(Object item, int pos) {
        // An item of another type, or one with no fb1, returns before any field or view changes.
        if(!(item instanceof JWGodessLimitBean)){
            return;
        }
        JWGodessLimitBean bean = (JWGodessLimitBean) item;
        if(bean.getFb1() == null){
            return;
        }
        user = bean.getFb1().getUserBean();
        // The offsets put the list at second place: pos 0 stores position 1 and shows "02", and
        // pos 8 shows "10".
        position = pos + 1;
        rankText.setText(String.format("%02d", (pos + 2)));
        GlideUtils.loadHeadImage(itemView.getContext(), user.getFirstAvatar(),avatar);
        nickname.setText(user.getNickname());
        String age = itemView.getContext().getResources().getString(R.string.unknown);
        //防御
        ageLayout.setVisibility(View.VISIBLE);
        // An empty birthday keeps the unknown string; if getAge throws, the age block is hidden
        // and the unknown string stays.
        try{
            if (!TextUtils.isEmpty(user.getBirthday())) {
                age = "" + DateUtils.getAge(user.getBirthday());
            }
        }catch (Exception e){
            e.printStackTrace();
            ageLayout.setVisibility(View.GONE);
        }
        ageText.setText(age);
        // Shared by the score and the second amount: each is divided by 100 and grouped, so
        // 12345600 shows as "123,456".
        NumberFormat format = new DecimalFormat("###,###,###");
        scoreText.setText("" + format.format(user.getScore()/100));
        // Only view type 3 drops the divider and uses the bottom shape; every other type gets a
        // divider on plain white.
        if (bean.getViewType() == 3) {
            dividerLine.setVisibility(View.GONE);
            itemBackground.setBackgroundResource(R.drawable.shape_white_bottom_8);
        }else{
            dividerLine.setVisibility(View.VISIBLE);
            itemBackground.setBackgroundColor(itemView.getResources().getColor(R.color.white));
        }
        // A non-zero extNum is shown and always hides the zt button: for example, 250000 shows
        // "2,500". With extNum 0 the gjScore is shown instead, and the button shows only when the
        // logged-in user's gender is 1.
        if (user.getExtNum() != 0) {
            jjText.setText("" + format.format(user.getExtNum() / 100));
            ztButton.setVisibility(View.INVISIBLE);
        } else {
            //贡献
            jjText.setText("" + format.format(user.getGjScore() / 100));
            if (UserCache.getCurrentUser().getGender() == 1) {
                ztButton.setVisibility(View.VISIBLE);
            } else {
                ztButton.setVisibility(View.INVISIBLE);
            }
        }
    }

}
