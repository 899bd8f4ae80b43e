/*
 * Shows the pre-rank card: one user's avatar, nickname, level badge and converted score, or an
 * empty state when the bean has no fb1 entry. The constructor finds the views and then attaches
 * the click handlers. The handlers read the listener and user fields only at tap time, so the
 * adapter can call setListener after construction. Taps on the avatar or the user area report
 * position 0 together with the bound user.
 */
package com.telrodor.sensenow.view.heart.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldenor.CircleImageView;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.zaldenor.widget.JWListView;
import com.telrodor.sensenow.bean.JWGodessPreBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.UserStatusHelper;

import java.text.DecimalFormat;

public class PreRankHolder extends RecyclerView.ViewHolder {
    CircleImageView avatar;
    LinearLayout userLayout;
    TextView nameText;
    TextView levelText;
    RelativeLayout haoLayout;
    LinearLayout rankNumLayout;
    TextView scoreText;
    JWListView listView;
    RelativeLayout emptyLayout;

    HeartClickListener listener;

    /**
     * Set by bind and cleared for empty beans. The click handlers read it, so taps on an empty
     * card do nothing.
     */
    JWUserBean user = null;

    public PreRankHolder(View itemView) {
        super(itemView);
        // findViews must run before setListeners, which attaches handlers to the views it fills.
        findViews();
        setListeners();
        afterInit();
    }

    public void findViews(){
        avatar = (CircleImageView) itemView.findViewById(R.id.civ_rank_list_1);
        userLayout = (LinearLayout) itemView.findViewById(R.id.ll_ranke_1_user);
        haoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_hao);
        rankNumLayout = (LinearLayout) itemView.findViewById(R.id.ll_rank_num);
        emptyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_default_empty);
        listView = (JWListView) itemView.findViewById(R.id.lv_ranke_list);
        nameText = (TextView)itemView.findViewById(R.id.tv_rank_list_1_name);
        levelText = (TextView)itemView.findViewById(R.id.tv_hao_level);
        scoreText = (TextView)itemView.findViewById(R.id.tv_rank_num);
    }

    public void setListener(HeartClickListener listener){
        this.listener = listener;
    }

    public void setListeners(){
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!= null && user != null){
                    // Position 0 identifies this card to the listener, and the adapter passes it
                    // on to JWHeartActivity.
                    listener.onUserClick(0, user);
                }
            }
        });
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!= null && user != null){
                    listener.onUserClick(0, user);
                }
            }
        });
    }

    public void bind(Object item) {

        // An item of another class leaves the views exactly as the previous bind left them.
        if(!(item instanceof JWGodessPreBean)){
            return;
        }

        JWGodessPreBean bean = (JWGodessPreBean) item;
        if(bean.getFb1() == null){
            user = null;
            // The empty state picks the default avatar from the bean's own gender, because there
            // is no user to read it from.
            showEmpty(bean.getGender());
            return;
        }

        // showUser forces the hao layout visible. The gender and level checks below then decide
        // whether it stays visible.
        showUser();
        user = bean.getFb1().getUserBean();
        DrawableTypeRequest<String> requestBuilder = Glide.with(itemView.getContext()).load(user.getFirstAvatar());
        // Loads at a fixed 300 by 300 size. Gender 1 gets the default_f_homepage_img placeholder,
        // and any other value gets default_m_homepage_img.
        requestBuilder.override(300, 300);

        if(user.getGender() == 1){
            requestBuilder.placeholder(R.mipmap.default_f_homepage_img);
        } else {
            requestBuilder.placeholder(R.mipmap.default_m_homepage_img);
        }

        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .centerCrop()
                .dontAnimate()
                .into(avatar);
        nameText.setText(user.getNickname());

        if(user.getGender() == 1){
            // Only gender 1 users get a level badge, and only when findGearIndex returns a value
            // above zero.
            int level = UserStatusHelper.findGearIndex(itemView.getContext(), user.getChargeFactor());
            if(level > 0){
                haoLayout.setVisibility(View.VISIBLE);
                levelText.setText("" + level);
            } else {
                haoLayout.setVisibility(View.GONE);
            }

        } else {
            haoLayout.setVisibility(View.GONE);
        }

        // Score is converted with the stored rate, falling back to 0.5
        Double rate = 0.5d;
        try{
            rate = Double.valueOf(ManagerProvider.getPriceManager(itemView.getContext()).getRate());
        } catch (Exception e){
            e.printStackTrace();
        }
        // The score is divided by 100 with integer division, then divided by the rate and
        // truncated to int. Example: a score of 123,456 gives 1,234; at rate 0.5 that is 2,468.0,
        // shown as "2,468".
        final long score = user.getScore() / 100;
        String money = new DecimalFormat("###,###,###").format((int)(score / rate));
        scoreText.setText(""+money);
    }
    public void showUser(){
        emptyLayout.setVisibility(View.GONE);
        userLayout.setVisibility(View.VISIBLE);
        haoLayout.setVisibility(View.VISIBLE);
        rankNumLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the user area, the badge and the score, and shows a gender-based default avatar.
     */
    public void showEmpty(int gender){
        emptyLayout.setVisibility(View.VISIBLE);
        userLayout.setVisibility(View.GONE);
        haoLayout.setVisibility(View.GONE);
        rankNumLayout.setVisibility(View.GONE);

        if(gender == 1){
            avatar.setImageResource(R.mipmap.default_head_nv_photo);
        } else {
            avatar.setImageResource(R.mipmap.default_head_photo);
        }
    }

    public void afterInit() {
    }

}
