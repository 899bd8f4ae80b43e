/*
 * Shows the top three places of a ranking in one item. The constructor finds the views, wires
 * click handlers on each place's avatar and zt button, and sets default avatars. bind takes the
 * users from the item's fb1, fb2 and fb3 entries and calls refreshRanks, which fills or hides each
 * place through fillRow; bind then picks the card background. The click handlers read the stored
 * users at click time and report the fixed indices 0, 1 and 2 to the HeartClickListener from
 * setListener. Each filled place rewrites all three zt buttons, so the final button state depends
 * on the order in which refreshRanks fills the places.
 */
package com.telrodor.sensenow.view.goddess.gifttop;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldenor.CircleImageView;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.bean.JWGodessPreBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.heart.holder.HeartClickListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class RankHolder extends RecyclerView.ViewHolder{
    CircleImageView firstAvatar;//第一名头像
    ImageView firstBadge;//第一名徽章
    TextView firstName;//第一名名字
    TextView firstSr;//第一名分数
    TextView firstJj;
    TextView firstZct;
    CircleImageView secondAvatar;//第二名头像
    ImageView secondBadge;//第二名徽章
    TextView secondName;//第二名名字
    View secondLine;//第二名线
    TextView secondSr;//第二名分数
    TextView secondSrLabel;//第二名分数标签
    TextView secondJj;
    TextView secondJjLabel;
    TextView secondZct;
    CircleImageView thirdAvatar;//第三名头像
    ImageView thirdBadge;//第三名徽章
    TextView thirdName;//第三名名字
    View thirdLine;//第三名线
    TextView thirdSr;//第三名分数
    TextView thirdSrLabel;//第三名分数标签
    TextView thirdJj;
    TextView thirdJjLabel;
    TextView thirdZct;
    View background;//背景
    /**
     * Set by bind and read by the click handlers and fillRow; a null second or third user marks
     * that place as empty.
     */
    JWUserBean firstUser;//第一名
    JWUserBean secondUser;//第二名
    JWUserBean thirdUser;//第三名
    HeartClickListener listener;//点击事件

    public RankHolder(View itemView) {
        super(itemView);
        bindViews();
        setClickListeners();
        // The default head photo shows until bind runs; filled places then load their avatar with
        // a placeholder chosen by gender.
        setDefaultAvatars();//占位头像
    }
    // 绑定视图...
    public void bindViews() {
        firstAvatar = itemView.findViewById(R.id.civ_rank_list_1);
        firstBadge = itemView.findViewById(R.id.iv_rank_list_k);
        firstName = itemView.findViewById(R.id.tv_rank_list1_name);
        firstSr = itemView.findViewById(R.id.tv_rank_list1_sr);
        firstJj = itemView.findViewById(R.id.tv_rank_list1_jj);
        firstZct = itemView.findViewById(R.id.tv_rank_list1_zct);
        secondAvatar = itemView.findViewById(R.id.civ_rank_list_2);
        secondBadge = itemView.findViewById(R.id.iv_rank_list2_k);
        secondName = itemView.findViewById(R.id.tv_rank_list2_name);
        secondLine = itemView.findViewById(R.id.view_line_2);
        secondSr = itemView.findViewById(R.id.tv_rank_list2_sr);
        secondSrLabel = itemView.findViewById(R.id.tv_rank_list2_srt);
        secondJj = itemView.findViewById(R.id.tv_rank_list2_jj);
        secondJjLabel = itemView.findViewById(R.id.tv_rank_list2_jjt);
        secondZct = itemView.findViewById(R.id.tv_rank_list2_zct);

        thirdAvatar = itemView.findViewById(R.id.civ_rank_list_3);
        thirdBadge = itemView.findViewById(R.id.iv_rank_list3_k);
        thirdName = itemView.findViewById(R.id.tv_rank_list3_name);
        thirdLine = itemView.findViewById(R.id.view_line_3);
        thirdSr = itemView.findViewById(R.id.tv_rank_list3_sr);
        thirdSrLabel = itemView.findViewById(R.id.tv_rank_list3_srt);
        thirdJj = itemView.findViewById(R.id.tv_rank_list3_jj);
        thirdJjLabel = itemView.findViewById(R.id.tv_rank_list3_jjt);
        thirdZct = itemView.findViewById(R.id.tv_rank_list3_zct);
        background = itemView.findViewById(R.id.view_bg);
    }

    // ========== 设置点击事件 ==========
    public void setClickListeners() {
        // zt buttons report onUserSelected and avatars report onUserClick, each with its place's
        // fixed index. A click on an empty place, or before setListener, does nothing.
        firstZct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstUser != null && listener != null){
                    listener.onUserSelected(0,firstUser);
                }
            }
        });
        secondZct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(secondUser != null && listener != null){
                    listener.onUserSelected(1,secondUser);
                }
            }
        });
        thirdZct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(thirdUser != null && listener != null){
                    listener.onUserSelected(2,thirdUser);
                }
            }
        });
        firstAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstUser != null && listener != null){
                    listener.onUserClick(0,firstUser);
                }
            }
        });
        secondAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(secondUser != null && listener != null){
                    listener.onUserClick(1,secondUser);
                }
            }
        });
        thirdAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(thirdUser != null && listener != null){
                    listener.onUserClick(2,thirdUser);
                }
            }
        });
    }

    public void setListener(HeartClickListener listener) {
        this.listener = listener;
    }

    public void setDefaultAvatars() {
        firstAvatar.setImageResource(R.mipmap.default_head_photo);
        secondAvatar.setImageResource(R.mipmap.default_head_photo);
        thirdAvatar.setImageResource(R.mipmap.default_head_photo);
    }
    // 绑定数据...
    public void bind(Object item) {
        // A null fb2 or fb3 clears the matching user, so a recycled holder shows that place empty.
        if (!(item instanceof JWGodessPreBean)) return;
        JWGodessPreBean bean = (JWGodessPreBean) item;
        // Unlike the other two places, a null fb1 leaves firstUser as it was instead of clearing
        // it.
        if(bean.getFb1() != null){
            firstUser = bean.getFb1().getUserBean();
        }
        if(bean.getFb2() != null){
            secondUser = bean.getFb2().getUserBean();
        }else{
            secondUser = null;
        }
        if(bean.getFb3() != null){
            thirdUser = bean.getFb3().getUserBean();
        }else{
            thirdUser = null;
        }
        // Must run after the assignments above, because fillRow reads secondUser and thirdUser to
        // decide which zt buttons to show.
        refreshRanks();
        // If the second or third place is missing, the card uses the all-round corner shape; with
        // all three places present it uses the shape rounded only at the top.
        if (secondUser == null || thirdUser == null) {
            background.setBackgroundResource(R.drawable.shape_corner_white_10);
        } else {
            background.setBackgroundResource(R.drawable.shape_corner_white_top_round_15);
        }

    }
    public void refreshRanks() {
        // Runs before any row reads the logged-in user's gender through UserCache.
        UserCache.refreshUser();
        // The first place has no hide branch, so with firstUser null its views keep their current
        // state. It passes null for the divider and both labels because it has none; fillRow skips
        // null views only on the hasData path.
        if(firstUser != null){
            fillRow(firstUser, firstAvatar, firstBadge, firstName,
                    null, //第一名没有此项
                    firstSr, null,
                    firstJj, null, true);
        }

        if(secondUser != null){
            fillRow(secondUser, secondAvatar, secondBadge, secondName,
                    secondLine,
                    secondSr, secondSrLabel,
                    secondJj, secondJjLabel, true);
        }else{
            // Empty places go through the hide branch, which uses the divider and both labels
            // without null checks. Only the second and third places reach it, and they pass real
            // views.
            fillRow(null, secondAvatar, secondBadge, secondName,
                    secondLine,
                    secondSr, secondSrLabel,
                    secondJj, secondJjLabel, false);
        }

        if(thirdUser != null){
            fillRow(thirdUser, thirdAvatar, thirdBadge, thirdName,
                    thirdLine,
                    thirdSr, thirdSrLabel,
                    thirdJj, thirdJjLabel, true);
        }else{
            fillRow(null, thirdAvatar, thirdBadge, thirdName,
                    thirdLine,
                    thirdSr, thirdSrLabel,
                    thirdJj, thirdJjLabel, false);
        }
        // Makes sure an empty place's button ends hidden, whatever the filled places set.
        if(secondUser == null)
            secondZct.setVisibility(View.INVISIBLE);
        if(thirdUser == null)
            thirdZct.setVisibility(View.INVISIBLE);

    }

    /**
     * 填充排名行的数据
     */
    public void fillRow(JWUserBean user,
                        CircleImageView avatar,
                        ImageView badge,
                        TextView name,
                        View divider,
                        TextView score,
                        TextView scoreLabel,
                        TextView jj,
                        TextView jjLabel,
                        boolean hasData) {
        // With hasData true, every passed view is shown and filled from user; with false, they are
        // hidden with INVISIBLE so the other places keep their positions. user is read only on the
        // true path, so null is allowed with false.
        if(hasData){
            avatar.setVisibility(View.VISIBLE);
            badge.setVisibility(View.VISIBLE);
            name.setVisibility(View.VISIBLE);
            if(divider != null){
                divider.setVisibility(View.VISIBLE);
            }
            score.setVisibility(View.VISIBLE);
            if(scoreLabel != null){
                scoreLabel.setVisibility(View.VISIBLE);
            }
            jj.setVisibility(View.VISIBLE);
            if(jjLabel != null){
                jjLabel.setVisibility(View.VISIBLE);
            }
            // Requests a 300x300 image. The drawable passed to placeholder() depends on the row user's
            // gender: 1 takes the f image, and any other value takes the m image.
            DrawableTypeRequest<String> builder = Glide.with(itemView.getContext()).load(user.getFirstAvatar());
            builder.override(300,300);
            if(user.getGender() == 1){
                builder.placeholder(R.mipmap.default_f_homepage_img);
            } else{
                builder.placeholder(R.mipmap.default_m_homepage_img);
            }
            // Caches every stage on disk, keeps the memory cache, crops to fill the view and skips
            // the fade before loading into the avatar.
            builder.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .centerCrop()
                    .dontAnimate()
                    .into(avatar);
            name.setText(user.getNickname());
            // The score and the jj amount are divided by 100 and grouped: 12345600 shows as
            // "123,456".
            NumberFormat format = new DecimalFormat("###,###,###");
            score.setText(format.format(user.getScore() / 100));
            // Each filled place sets all three zt buttons, so the last filled place decides their
            // state. Example: the logged-in gender is 1, first has extNum 0 and second has extNum
            // 500. Filling first shows the buttons, then filling second hides all three, including
            // the first.
            if (user.getExtNum() != 0) {
                jj.setText("" + format.format(user.getExtNum() / 100));
                firstZct.setVisibility(View.INVISIBLE);
                secondZct.setVisibility(View.INVISIBLE);
                thirdZct.setVisibility(View.INVISIBLE);
            } else {
                jj.setText("" + format.format(user.getGjScore() / 100));
                // For gender 1, the first button and the buttons of present places are shown; any
                // other gender hides all three.
                if (UserCache.getCurrentUser().getGender() == 1) {
                    firstZct.setVisibility(View.VISIBLE);
                    if(secondUser != null){
                        secondZct.setVisibility(View.VISIBLE);
                    }
                    if(thirdUser != null){
                        thirdZct.setVisibility(View.VISIBLE);
                    }
                } else {
                    firstZct.setVisibility(View.INVISIBLE);
                    secondZct.setVisibility(View.INVISIBLE);
                    thirdZct.setVisibility(View.INVISIBLE);
                }
            }
        }else{
            // INVISIBLE rather than GONE keeps the empty place's space, so the layout of the other
            // two places does not move.
            avatar.setVisibility(View.INVISIBLE);
            badge.setVisibility(View.INVISIBLE);
            name.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.INVISIBLE);
            score.setVisibility(View.INVISIBLE);
            scoreLabel.setVisibility(View.INVISIBLE);
            jj.setVisibility(View.INVISIBLE);
            jjLabel.setVisibility(View.INVISIBLE);
        }
    }



}
