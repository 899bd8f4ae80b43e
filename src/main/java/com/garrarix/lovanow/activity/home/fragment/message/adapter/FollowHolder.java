/*
 * Renders one follow record as a list row: avatar, nickname, gender and age badge, introduction,
 * last-active time, a video or voice icon, a level badge and a follow or followed button. Views
 * are looked up once in the constructor. bind then fills them from the record's user, active
 * status, follow type and config, in that order. The two buttons report the record stored by the
 * latest bind to a FollowHolderListener, which the adapter sets.
 */
package com.garrarix.lovanow.activity.home.fragment.message.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.bean.JWActiveStatusBean;
import com.telrodor.sensenow.bean.JWFollowBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWUserConfigBean;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.service.chat.ImMessageService;

import java.util.Arrays;

class FollowHolder extends RecyclerView.ViewHolder {

    ImageView avatarView;
    //user name
    TextView nicknameView;
    //user female
    LinearLayout femaleLayout;
    //user female age
    TextView femaleAgeView;
    //user male
    LinearLayout maleLayout;
    //user male age
    TextView maleAgeView;
    //user introduction
    TextView messageView;
    //last active time
    TextView timeView;
    //followed state view
    RelativeLayout followedLayout;
    //follow action view
    RelativeLayout followLayout;
    //user video/voice icon view
    ImageView videoVoiceIcon;
    //user generosity level badge
    RelativeLayout haoLayout;
    //user generosity level
    TextView haoLevelView;

    private FollowHolderListener listener;

    /**
     * Record from the latest bind. The button listeners read it at click time, so a click before
     * any bind passes null.
     */
    private JWFollowBean follow;

    public void setListener(FollowHolderListener listener) {
        this.listener = listener;
    }

    public FollowHolder(View itemView) {
        super(itemView);
        initViews();
    }

    public void initViews() {
        avatarView = itemView.findViewById(R.id.iv_avatar);
        nicknameView = itemView.findViewById(R.id.tv_nickname);
        // The font asset is loaded once per holder, at construction, not on each bind.
        nicknameView.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Semibold.otf"));
        femaleLayout = (LinearLayout) itemView.findViewById(R.id.ll_nv);
        femaleAgeView = itemView.findViewById(R.id.tv_age_nv);
        maleLayout = (LinearLayout) itemView.findViewById(R.id.ll_nan);
        maleAgeView = itemView.findViewById(R.id.tv_age_nan);
        messageView = itemView.findViewById(R.id.tv_message);
        timeView = itemView.findViewById(R.id.tv_time);
        followedLayout = itemView.findViewById(R.id.rl_followed);
        followLayout = itemView.findViewById(R.id.rl_follow);
        videoVoiceIcon = itemView.findViewById(R.id.iv_video_voice_img);
        haoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_hao);
        haoLevelView = itemView.findViewById(R.id.tv_hao_level);

        followedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFollowedClick(follow);
                }
            }
        });
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFollowClick(follow);
                }
            }
        });
    }

    public void bind(JWFollowBean follow) {
        this.follow = follow;
        bindUser(follow.getUserInfo());
        bindActiveStatus(follow.getActiveStatusBean());
        setFollowState(follow.getType());
        bindConfig(follow.getConfigBean());
    }

    public void bindConfig(JWUserConfigBean configBean) {

        // A null config hides the icon. Video wins over voice: videoActive 1 shows the video icon
        // whatever voiceActive is, and with neither equal to 1 the icon is hidden again.
        if (configBean == null) {
            videoVoiceIcon.setVisibility(View.GONE);
        } else {
            videoVoiceIcon.setVisibility(View.VISIBLE);
            if (configBean.getVideoActive() == 1) {
                videoVoiceIcon.setBackgroundResource(R.mipmap.chat_list_video_icon);
            } else if (configBean.getVoiceActive() == 1) {
                videoVoiceIcon.setBackgroundResource(R.mipmap.chat_list_voice_icon);
            } else {
                videoVoiceIcon.setVisibility(View.GONE);
            }
        }

    }

    public void setFollowState(int type) {

        // Type 2 shows the follow button; every other value, including 0, shows the followed state
        // instead.
        if (type == 2) {
            followLayout.setVisibility(View.VISIBLE);
            followedLayout.setVisibility(View.GONE);
        } else {
            followLayout.setVisibility(View.GONE);
            followedLayout.setVisibility(View.VISIBLE);
        }

    }

    public void bindActiveStatus(JWActiveStatusBean statusBean) {
        // No status, or an empty last-active time, hides the time view.
        if (statusBean == null || TextUtils.isEmpty(statusBean.getLastActiveTime())) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            // Relative time is measured against the chat service's server time rather than the
            // device clock.
            long serverTime = ImMessageService.getInstance().getServerTime();
            String timeStr = DateUtils.formatActiveTime(itemView.getContext(), DateUtils.parseDate(statusBean.getLastActiveTime()), DateUtils.toDate(serverTime));
            // An active flag of 1 replaces the formatted time with the active-now text.
            if (statusBean.getActive() == 1) {
                timeStr = itemView.getContext().getResources().getString(R.string.active_now);
            }
            timeView.setText(timeStr);
            // Colour is chosen by comparing the shown text, so green applies both when active is 1
            // and when the formatter itself yields the active-now string.
            if (timeStr.equals(itemView.getContext().getResources().getString(R.string.active_now))) {
                timeView.setTextColor(itemView.getContext().getResources().getColor(R.color.green_0b));
            } else {
                timeView.setTextColor(itemView.getContext().getResources().getColor(R.color.select_head_photo_gray));
            }
        }
    }

    public void bindUser(JWUserBean userInfo) {


        // A null user returns before any view is touched.
        if (userInfo == null) return;

        nicknameView.setText(userInfo.getNickname());

        messageView.setText(userInfo.getInstr());

        String birth = userInfo.getBirthday();
        // Age starts as the unknown text and keeps it when the birthday is empty or getAge throws.
        String age = itemView.getContext().getResources().getString(R.string.unknown);
        try {
            if (!TextUtils.isEmpty(birth)) {
                age = "" + DateUtils.getAge(userInfo.getBirthday());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(age)) {
            // Gender 1 shows the male badge; any other value shows the female badge.
            if (userInfo.getGender() == 1) {
                femaleLayout.setVisibility(View.GONE);
                maleLayout.setVisibility(View.VISIBLE);
                maleAgeView.setText(age);
            } else {
                femaleLayout.setVisibility(View.VISIBLE);
                maleLayout.setVisibility(View.GONE);
                femaleAgeView.setText(age);
            }
        }

        // The level badge shows only for gender 1 with a level above 0, e.g. level 3 shows "3";
        // level 0 or below hides it.
        if (userInfo.getGender() == 1) {
            int level = UserStatusHelper.findGearIndex(itemView.getContext(), userInfo.getChargeFactor());

            LogUtils.logger.debug("TAG", "豪气:" + userInfo.getNickname() + "--等级:" + level + " --传入:" + Arrays.toString(userInfo.getChargeFactor()));
            if (level > 0) {
                haoLayout.setVisibility(View.VISIBLE);
                haoLevelView.setText("" + level);
            } else {
                haoLayout.setVisibility(View.GONE);
            }
        } else {
            haoLayout.setVisibility(View.GONE);
        }

        LogUtils.logger.debug("JWFollowAdapter", "加载用户头像 " + userInfo.getNickname() + "- avatar:" + userInfo.getFirstAvatar());
        // Users flagged as system-blocked get the circular blocked placeholder instead of their
        // avatar.
        if (UserStatusHelper.isUserSystemBlocked(userInfo)) {
            GlideUtils.loadCircleBlockedImage(itemView.getContext(), avatarView);
        } else {
            GlideUtils.loadHeadImage(itemView.getContext(), userInfo.getFirstAvatar(), avatarView);
        }
    }

    /**
     * Implemented by FollowAdapter, which debounces follow clicks before passing them on.
     */
    interface FollowHolderListener {
        void onFollowClick(JWFollowBean followBean);

        void onFollowedClick(JWFollowBean followBean);
    }
}
