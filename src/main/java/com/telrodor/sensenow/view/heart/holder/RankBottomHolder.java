/*
 * Renders one ranked row below the top and pre cards: a medal or a padded rank number, the avatar,
 * nickname, level badge and converted score. The adapter passes a position already reduced by 2.
 * bind stores that position, and the click handler reports position + 1 with the bound user. Views
 * set by an earlier binding are kept wherever bind returns early, so a recycled row can still show
 * old content.
 */
package com.telrodor.sensenow.view.heart.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.CircleImageView;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.bean.JWGodessBottomBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.GlideUtils;

import java.text.DecimalFormat;
import java.util.Arrays;

public class RankBottomHolder extends RecyclerView.ViewHolder {

    CircleImageView avatarView;
    ImageView rankTipIcon;
    TextView scoreText;
    TextView nicknameText;
    RelativeLayout haoLayout;
    TextView haoLevelText;
    TextView rankNumText;
    ImageView rankNumIcon;
    RelativeLayout rootLayout;
    HeartClickListener listener;
    private JWUserBean user;
    /**
     * The adapter position minus 2, set at the start of bind. The click handler adds 1 to it.
     */
    private int position;

    public RankBottomHolder(View itemView) {
        super(itemView);
        findViews();
        setListeners();
        afterInit();
    }

    public void findViews(){
        avatarView = (CircleImageView)itemView.findViewById(R.id.civ_user);
        rankTipIcon = (ImageView)itemView.findViewById(R.id.iv_rank_list_tip);
        scoreText = (TextView)itemView.findViewById(R.id.tv_zs_num);
        nicknameText = (TextView)itemView.findViewById(R.id.tv_nickname);
        haoLayout = (RelativeLayout)itemView.findViewById(R.id.rl_hao);
        haoLevelText = (TextView)itemView.findViewById(R.id.tv_hao_level);
        rankNumText = (TextView)itemView.findViewById(R.id.tv_rank_num);
        rankNumIcon = (ImageView)itemView.findViewById(R.id.iv_rang_num);
        rootLayout = (RelativeLayout)itemView.findViewById(R.id.rl_root);
    }

    public void setListener(HeartClickListener listener){
        this.listener = listener;
    }
    public void setListeners(){
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null && user != null){
                    // Example: adapter row 4 binds as position 2 and reports 3 when tapped.
                    listener.onUserClick(position + 1, user);
                }
            }
        });
    }
    /**
     * position is the adapter position minus 2. It is stored before the type checks; a row whose
     * bind returns early has no user, and clicks on it are ignored.
     */
    public void bind(Object item, int position){
        this.position = position;
        // Cleared first so that a recycled row cannot report its earlier user when this bind
        // returns early.
        this.user = null;
        if(!(item instanceof JWGodessBottomBean)){
            return;
        }
        JWGodessBottomBean bean = (JWGodessBottomBean)item;
        if(bean.getFb1() == null){
            return;
        }
        // The first two bottom entries get a medal icon instead of a number
        if(position < 2){
            rankTipIcon.setVisibility(View.VISIBLE);
            rankNumIcon.setVisibility(View.VISIBLE);
            rankNumText.setVisibility(View.GONE);
            // Position 0 gets the rank_list_2 images and a gray_d0 border. Position 1 gets the
            // rank_list_3 images and a yellow_e1 border.
            if(position == 0){
                rankTipIcon.setBackgroundResource(R.mipmap.rank_list_2_icon);
                rankNumIcon.setBackgroundResource(R.mipmap.rank_list_2);
                avatarView.setBorderColorResource(R.color.gray_d0);
            } else {
                rankTipIcon.setBackgroundResource(R.mipmap.rank_list_3_icon);
                rankNumIcon.setBackgroundResource(R.mipmap.rank_list_3);
                avatarView.setBorderColorResource(R.color.yellow_e1);
            }
        } else {
            rankTipIcon.setVisibility(View.GONE);
            rankNumIcon.setVisibility(View.GONE);
            rankNumText.setVisibility(View.VISIBLE);
            avatarView.setBorderColorResource(R.color.transparent);
            // Numbered rows show position + 2, padded to two digits: position 2 shows "04" and
            // position 10 shows "12".
            rankNumText.setText(String.format("%02d", position + 2));
        }

        // The user is read after the rank views are set. A bean whose fb1 has no user therefore
        // shows the new rank but keeps the previous avatar, nickname, badge and score.
        this.user = bean.getFb1().getUserBean();
        if(this.user== null){
            return;
        }

        // The avatar loads through GlideUtils, unlike the pre card, which builds its own Glide
        // request.
        GlideUtils.loadHeadImage(itemView.getContext(), this.user.getFirstAvatar(), avatarView);
        nicknameText.setText(this.user.getNickname());

        if(this.user.getGender() == 1){
            // Only gender 1 users get a badge, shown when the level is above zero. The level and
            // the charge factor array are logged for each such bind.
            int level = UserStatusHelper.findGearIndex(itemView.getContext(), this.user.getChargeFactor());
            LogUtils.logger.debug("TAG", "豪气:" + this.user.getNickname() + "--等级:" + level + " --传入:"+ Arrays.toString(this.user.getChargeFactor()));
            if(level > 0){
                haoLayout.setVisibility(View.VISIBLE);
                haoLevelText.setText("" + level);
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
        // Uses the same conversion as the pre card. Example: a score of 50,099 becomes 500, and
        // 500 / 0.5 = 1,000.0, shown as "1,000".
        final long score = this.user.getScore() / 100;
        String money = new DecimalFormat("###,###,###").format((int)(score / rate));
        scoreText.setText(""+money);
    }

    public void afterInit() {

    }
}
