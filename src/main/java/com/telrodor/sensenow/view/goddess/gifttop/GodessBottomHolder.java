/*
 * Shows one ranking row. The constructor looks up the child views and then attaches two click
 * handlers, in that order because the handlers are set on views found by bindViews; an empty
 * defaults step runs last. bind(item, pos) stores the row position and the user taken from the
 * item's fb1 entry. It then fills the rank, avatar, nickname, age, score and background, and sets
 * whether the zt button shows. Both handlers read the stored position and user at click time and
 * pass them to the HeartClickListener given through setListener, so clicks do nothing until a
 * listener is set and a user has been bound.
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
import com.telrodor.sensenow.bean.JWGodessBottomBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.heart.holder.HeartClickListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 这是一个 ViewHolder 类，用于在 RecyclerView 中显示女神排行榜底部列表中的每一项。
 */
public class GodessBottomHolder extends RecyclerView.ViewHolder{
    TextView rankText;//排名
    ImageView avatar;//头像
    TextView nickname;//昵称
    TextView ageText;//年龄
    RelativeLayout itemBackground;//背景
    View dividerLine;//分割线
    LinearLayout ageLayout;//年龄布局
    RelativeLayout meiLayout;//魅的等级布局
    TextView meiLevelText;//魅的等级文本
    TextView scoreText;//分数
    TextView jjText;
    TextView ztButton;
    HeartClickListener listener;//点击事件
    /**
     * Zero-based adapter position from the last bind, passed to the listener unchanged.
     */
    private int position;//位置
    private JWUserBean user;//数据

    public GodessBottomHolder(View itemView) {
        super(itemView);
        bindViews();
        setClickListeners();
        setupDefaults();
    }

    // 绑定视图...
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

    public void setupDefaults() {
    }
    // 设置点击事件......
    public void setClickListeners() {
        // The zt button reports onUserSelected and the whole background reports onUserClick, each
        // with whatever position and user the latest bind stored.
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
    public void setListener(HeartClickListener listener) {
        this.listener = listener;
    }
    // 绑定数据...
    public void bind(Object item,int pos) {
        // An item of another type, or one with no fb1, returns early and leaves whatever an
        // earlier bind drew in the views.
        if(!(item instanceof JWGodessBottomBean)){
            return;
        }
        this.position = pos;
        JWGodessBottomBean bean = (JWGodessBottomBean) item;
        if(bean.getFb1() == null){
            return;
        }
        user = bean.getFb1().getUserBean();
        // The shown rank is one-based and padded to two digits: pos 0 gives "01" and pos 11 gives
        // "12".
        rankText.setText(String.format("%02d",pos + 1));
        GlideUtils.loadHeadImage(itemView.getContext(), user.getFirstAvatar(),avatar);
        nickname.setText(user.getNickname());
        String age = itemView.getContext().getResources().getString(R.string.unknown);
        //防御
        ageLayout.setVisibility(View.VISIBLE);
        // An empty birthday keeps the unknown string; if getAge throws, the age block is hidden
        // and the text also stays the unknown string.
        try{
            if (!TextUtils.isEmpty(user.getBirthday())) {
                age = "" + DateUtils.getAge(user.getBirthday());
            }
        }catch (Exception e){
            e.printStackTrace();
            ageLayout.setVisibility(View.GONE);
        }
        ageText.setText(age);
        // The score is divided by 100 and grouped by thousands: 12345600 becomes 123456, shown as
        // "123,456".
        NumberFormat format = new DecimalFormat("###,###,###");
        scoreText.setText("" + format.format(user.getScore()/100));
        // The view type chooses the card look: 3 has no divider and the bottom shape, 2 has a
        // divider on plain white, 4 has no divider and the shape_white_9 shape, and any other
        // value has a divider and the top-rounded shape.
        if (bean.getViewType() == 3) {
            dividerLine.setVisibility(View.GONE);
            itemBackground.setBackgroundResource(R.drawable.shape_white_bottom_8);
        } else if (bean.getViewType() == 2) {
            dividerLine.setVisibility(View.VISIBLE);
            itemBackground.setBackgroundColor(itemView.getResources().getColor(R.color.white));
        }else if (bean.getViewType() == 4){
                dividerLine.setVisibility(View.GONE);
            itemBackground.setBackgroundResource(R.drawable.shape_white_9);
        } else {
            dividerLine.setVisibility(View.VISIBLE);
            itemBackground.setBackgroundResource(R.drawable.shape_corner_white_10_top);
        }
        // Checks the logged-in user's gender, not the row user's; INVISIBLE keeps the button's
        // space, so the row layout does not shift.
        if (UserCache.getCurrentUser().getGender() == 1) {
            //女性
            ztButton.setVisibility(View.VISIBLE);
        } else {
            ztButton.setVisibility(View.INVISIBLE);
        }
    }

}
