/*
 * Fills a ranked user's card from positional strings: avatar, rank, nickname, gender, birth value,
 * level and ID. initView binds every view first, and then the base constructor hands the strings
 * to setOtherMessage. That method styles the rank badge and avatar border, chooses the male or
 * female age block, and shows the level only in the male branch.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.CircleImageView;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;

/**
 * Shows a ranked user's card. A tap on rl_root calls PopupWindowUtils.dismiss().
 */
public class JWRankingUserView extends JWPopupBaseView {

    private PopupCallback listener;
    /**
     * These fields have no initializers, so the references assigned in initView during the super
     * constructor are kept.
     */
    CircleImageView civ_user;
    ImageView iv_rank_list_tip;
    TextView tv_nickname;
    LinearLayout ll_nv;
    LinearLayout ll_nan;
    TextView tv_age_nv;
    TextView tv_age_nan;
    RelativeLayout rl_hao;
    TextView tv_hao_level;
    TextView tv_id;

    public JWRankingUserView(Context context, PopupCallback listener, String... message) {
        super(context, listener, message);
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {
        civ_user = (CircleImageView)findViewById(R.id.civ_user);
        iv_rank_list_tip = (ImageView)findViewById(R.id.iv_rank_list_tip);
        tv_nickname = (TextView)findViewById(R.id.tv_nickname);
        ll_nv = (LinearLayout)findViewById(R.id.ll_nv);
        ll_nan = (LinearLayout)findViewById(R.id.ll_nan);
        tv_age_nv = (TextView)findViewById(R.id.tv_age_nv);
        tv_age_nan = (TextView)findViewById(R.id.tv_age_nan);
        rl_hao = (RelativeLayout)findViewById(R.id.rl_hao);
        tv_hao_level = (TextView)findViewById(R.id.tv_hao_level);
        tv_id = (TextView)findViewById(R.id.tv_id);

        findViewById(R.id.rl_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowUtils.dismiss();
            }
        });

    }

    @Override
    public void setOtherMessage(String... text) {
        // Once any entry is given, indexes 0 to 6 are all read, so seven entries are needed. The
        // rank and the level go through Integer.valueOf, which throws for non-numeric text and is
        // not caught here.
        if (text.length > 0){
            GlideUtils.loadHeadImage(getContext(),text[0], civ_user);//头像
            Integer rank = Integer.valueOf(text[1]);
            // Rank is zero-based: "0", "1" and "2" get the first, second and third badges, each
            // with its own border colour. For example, "5" hides the badge and uses the red
            // border. A negative rank also passes this test and lands in the default case, which
            // gives the third badge.
            if (rank < 3) {
                iv_rank_list_tip.setVisibility(View.VISIBLE);
                //排行榜
                switch (rank) {
                    case 0:
                        iv_rank_list_tip.setBackgroundResource(R.mipmap.rank_list_1_icon);
                        civ_user.setBorderColorResource(R.color.yellow_FA);
                        break;
                    case 1:
                        iv_rank_list_tip.setBackgroundResource(R.mipmap.rank_list_2_icon);
                        civ_user.setBorderColorResource(R.color.gray_d0);
                        break;
                    default:
                        iv_rank_list_tip.setBackgroundResource(R.mipmap.rank_list_3_icon);
                        civ_user.setBorderColorResource(R.color.yellow_e1);
                        break;
                }
            } else {
                iv_rank_list_tip.setVisibility(View.GONE);
                civ_user.setBorderColorResource(R.color.red_FCAE);
            }
            tv_nickname.setText(text[2]);//昵称
            //性别 年龄
            String age = getResources().getString(R.string.unknown);
            try{
                if(!TextUtils.isEmpty(text[4])) {
                    age = DateUtils.getAge(text[4]) + "";
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Only the exact string "1" selects the male block. Any other value, including null,
            // selects the female block.
            if("1".equals(text[3])) {
                //男生
                ll_nan.setVisibility(View.VISIBLE);
                ll_nv.setVisibility(View.GONE);
                tv_age_nan.setText(age);
                // The level is parsed only in this branch. A positive value shows rl_hao with the
                // number, and zero or less hides it.
                int hao = Integer.valueOf(text[5]);
                if(hao > 0){
                    rl_hao.setVisibility(View.VISIBLE);
                    tv_hao_level.setText(hao + "");
                }else {
                    rl_hao.setVisibility(View.GONE);
                }
            }else {
                //女生
                ll_nan.setVisibility(View.GONE);
                ll_nv.setVisibility(View.VISIBLE);
                tv_age_nv.setText(age);
                rl_hao.setVisibility(View.GONE);
            }
            tv_id.setText("ID :" + text[6]);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_ranking_user;
    }

}
