/*
 * Shows find entries in a RecyclerView, using the left item layout at even positions and the right
 * one at odd positions. Both holder types share one binder that fills in the user's avatar, name,
 * age, gender badge, call options, picture count and last-active time. New batches are appended
 * after dropping users already shown. Clicks, long clicks and the empty or non-empty state go to
 * an optional listener, which is looked up at event time and so may be set after holders exist.
 */
package com.garrarix.lovanow.activity.home.fragment.find;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrodor.sensenow.bean.JWActiveStatusBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWUserConfigBean;
import com.telrodor.sensenow.common.utils.CommonUtil.StringUtils;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.service.chat.ImMessageService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyRecycleAdapter extends RecyclerView.Adapter {
    /**
     * Used by the holders for Glide requests and for resource strings and colours.
     */
    public Context context;
    private List<JWFindBean> mList = new ArrayList<>();
    // 左侧条目类型
    private final int VIEW_TYPE_LEFT = 0;

    // 右侧条目类型
    private final int VIEW_TYPE_RIGHT = 1;
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public MyRecycleAdapter(Context context) {
        this.context = context;
    }

    //增加新的数据
    public void addList(List<JWFindBean> list) {

        // A null or empty batch is ignored, so nothing is notified.
        if (list == null || list.size() == 0) {
            return;
        }
        if (isEmpty()) {
            mList.addAll(list);
            notifyDataSetChanged();
        } else {
            // Copies the batch so that removals do not touch the caller's list, then drops every
            // entry whose user id matches one already held. Example: held ids {5, 7} and incoming
            // {7, 9} append only 9. Duplicates within the incoming batch itself are kept, and when
            // every entry is dropped nothing is notified.
            List<JWFindBean> newList = new ArrayList<>();
            newList.addAll(list);
            for (int i = (newList.size() - 1); i >= 0; i--) {
                for (JWFindBean oldBean :mList) {
                    if (newList.get(i).getUserBean().getId() == oldBean.getUserBean().getId()) {
                        newList.remove(i);
                        break;
                    }
                }
            }
            if (newList.size() > 0) {
                mList.addAll(newList);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Does not call any notify method, so the RecyclerView is not told of the change here.
     */
    public void clear() {
        mList.clear();
    }

    public boolean isEmpty() {
        return mList.isEmpty();
    }

    public JWFindBean getItem(int position) {
        return mList.get(position);
    }

    /**
     * Returns the backing list itself, so changes made through it bypass notification.
     */
    public List<JWFindBean> getAll() {
        return mList;
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
        void onItemLongClick(View view);
        void showEmptyView();
        void hiddenEmptyView();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Parity picks the layout: position 3 gives the right-hand type and position 4 the left.
        if (position % 2 == 0) {
            return VIEW_TYPE_LEFT;
        }
        return VIEW_TYPE_RIGHT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_LEFT) {
            holder = new MyRecycleLeftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_left, parent, false));
        } else {
            holder = new MyRecycleRightHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_right, parent, false));
        }
        // The listener gets the clicked view, not a position or entry, and the null check runs on
        // each click. A long click always returns true, consuming the event even when no listener
        // is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(v);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != listener) {
                    listener.onItemLongClick(v);
                }
                return true;
            }
        });
        return holder;
    }

    class MyRecycleLeftHolder extends BaseRecycleHolder {
        public MyRecycleLeftHolder(View view) {
            super(view);
        }
    }


    class MyRecycleRightHolder extends BaseRecycleHolder {
        public MyRecycleRightHolder(View view) {
            super(view);
        }
    }


    /**
     * Every view is looked up in the constructor, so both item layouts must define all of these
     * ids or the binder will fail on null fields.
     */
    abstract class BaseRecycleHolder extends RecyclerView.ViewHolder {
        ImageView iv_avatar;
        TextView tv_name;
        LinearLayout ll_nan, ll_nv;
        TextView tv_age_nv, tv_age_nan;

        RelativeLayout rl_video, rl_voice;

        TextView tv_time, tv_verify;

        RelativeLayout rl_hao;
        TextView tv_hao_level;
        RelativeLayout rl_mei;
        TextView tv_mei_level;
        ImageView iv_pic;
        TextView tv_pic_num;

        public BaseRecycleHolder(View itemView) {
            super(itemView);
            initView();
        }

        protected void initView() {
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_nan = itemView.findViewById(R.id.ll_nan);
            ll_nv = itemView.findViewById(R.id.ll_nv);
            tv_age_nv = itemView.findViewById(R.id.tv_age_nv);
            tv_age_nan = itemView.findViewById(R.id.tv_age_nan);

            rl_video = itemView.findViewById(R.id.rl_video);
            rl_voice = itemView.findViewById(R.id.rl_voice);

            tv_time = itemView.findViewById(R.id.tv_time);
            tv_verify = itemView.findViewById(R.id.tv_verify);

            rl_hao = itemView.findViewById(R.id.rl_hao);
            tv_hao_level = itemView.findViewById(R.id.tv_hao_level);
            rl_mei = itemView.findViewById(R.id.rl_mei);
            tv_mei_level = itemView.findViewById(R.id.tv_mei_level);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            tv_pic_num = itemView.findViewById(R.id.tv_pic_num);
        }

        /**
         * Binds one entry in three independent steps; the user bean must be non-null, while the
         * config and status beans may be null.
         */
        public void updateView(final JWFindBean jwFindBean) {
            updateUserInfo(jwFindBean.getUserBean());
            updateVoiceStatus(jwFindBean.getConfigBean());
            updateActiveStatus(jwFindBean.getStatusBean());
        }

        public void updateVoiceStatus(JWUserConfigBean jwUserConfigBean) {
            if (jwUserConfigBean == null) {
                rl_video.setVisibility(View.GONE);
                rl_voice.setVisibility(View.GONE);
                return;
            }
            // Video takes precedence: with both flags at 1 only the video marker shows, and a null
            // config hides both.
            if (jwUserConfigBean.getVideoActive() == 1) {
                rl_video.setVisibility(View.VISIBLE);
                rl_voice.setVisibility(View.GONE);
            } else if (jwUserConfigBean.getVoiceActive() == 1) {
                rl_video.setVisibility(View.GONE);
                rl_voice.setVisibility(View.VISIBLE);
            } else {
                rl_video.setVisibility(View.GONE);
                rl_voice.setVisibility(View.GONE);
            }
        }

        public void updateActiveStatus(JWActiveStatusBean jwActiveStatusBean) {
            if (jwActiveStatusBean == null) {
                tv_time.setText("");
                return;
            }

            if (TextUtils.isEmpty(jwActiveStatusBean.getLastActiveTime())) {
                tv_time.setText("");
                return;
            }

            //显示在线信息
            String showTime = DateUtils.formatActiveTime(context,
                    DateUtils.parseTime(jwActiveStatusBean.getLastActiveTime()),
                    DateUtils.toTime(ImMessageService.getInstance().getServerTime()));
            // An active flag of 1 replaces the formatted time with the active-now string. The
            // colour is chosen by comparing the shown text with that string, so green appears
            // exactly when that text is shown.
            if (jwActiveStatusBean.getActive() == 1) {
                showTime = context.getResources().getString(R.string.active_now);
            }
            tv_time.setText(showTime);
            if (showTime.equals(context.getResources().getString(R.string.active_now))) {
                tv_time.setTextColor(context.getResources().getColor(R.color.green_0b));
            } else {
                tv_time.setTextColor(context.getResources().getColor(R.color.select_head_photo_gray));
            }
        }

        public void updateUserInfo(JWUserBean jwUserBean) {
            // 头像
            String iconUrl = jwUserBean.getFirstAvatar();
            // A system-blocked user gets a fixed image and no network load. Otherwise the first
            // avatar is loaded at 300 by 300 with a gender-specific placeholder, where gender 1
            // takes the f variant.
            if (UserStatusHelper.isUserSystemBlocked(jwUserBean)) {
                iv_avatar.setImageResource(R.mipmap.home_inappropriate_img);
            } else {
                DrawableTypeRequest<String> request = Glide.with(context).load(iconUrl);
                request.override(300, 300);
                if (jwUserBean.getGender() == 1) {
                    request.placeholder(R.mipmap.default_f_homepage_img);
                } else {
                    request.placeholder(R.mipmap.default_m_homepage_img);
                }
                request
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .centerCrop()
                        .dontAnimate()
                        .into(iv_avatar);
            }

            // 姓名
            tv_name.setText(jwUserBean.getNickname());
            tv_name.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Semibold.otf"));
            // 年龄
            String birthday = jwUserBean.getBirthday();
            // The age stays at the unknown string when the birthday is empty or DateUtils.getAge
            // throws.
            String age = itemView.getContext().getResources().getString(R.string.unknown);
            try {
                if (!TextUtils.isEmpty(birthday)) {
                    age = DateUtils.getAge(jwUserBean.getBirthday()) + "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 性别，男女
            if (jwUserBean.getGender() == 1) {
                ll_nan.setVisibility(View.VISIBLE);
                ll_nv.setVisibility(View.GONE);
                tv_age_nan.setText(age);
            } else {
                ll_nan.setVisibility(View.GONE);
                ll_nv.setVisibility(View.VISIBLE);
                tv_age_nv.setText(age);
            }
            if (jwUserBean.getGender() == 1) {
                // Only gender 1 shows the level badge, and only for a level above 0; the picture
                // count is hidden for this gender.
                int gear = UserStatusHelper.findGearIndex(itemView.getContext(), jwUserBean.getChargeFactor());
                LogUtils.logger.log("TAG", "豪气:" + jwUserBean.getNickname() + "--等级:" + gear + " --传入:" + Arrays.toString(jwUserBean.getChargeFactor()));
                if (gear > 0) {
                    rl_hao.setVisibility(View.VISIBLE);
                    tv_hao_level.setText(gear + "");
                } else {
                    rl_hao.setVisibility(View.GONE);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_name.getLayoutParams();
                // The old LEFT_OF rule is removed first because a recycled holder may still carry
                // the anchor from a bind of the other gender.
                layoutParams.removeRule(RelativeLayout.LEFT_OF);
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.ll_nan);
                tv_name.setLayoutParams(layoutParams);

                iv_pic.setVisibility(View.GONE);
                tv_pic_num.setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_name.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.LEFT_OF);
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.ll_nv);
                tv_name.setLayoutParams(layoutParams);

                // Other genders show the picture count only when more than one image is found.
                // Example: avatar "a,,b" yields [a, b], so "2" is shown.
                if (getImages(jwUserBean).size() > 1) {
                    iv_pic.setVisibility(View.VISIBLE);
                    tv_pic_num.setVisibility(View.VISIBLE);
                    tv_pic_num.setText(getImages(jwUserBean).size() + "");
                } else {
                    iv_pic.setVisibility(View.GONE);
                    tv_pic_num.setVisibility(View.GONE);
                }

            }
            if (jwUserBean.getIsVerified() == 1) {
                tv_verify.setVisibility(View.VISIBLE);
            } else {
                tv_verify.setVisibility(View.GONE);
            }
        }

        /**
         * The avatar string is split on commas. Gender 1 or a system-blocked user keeps only the
         * first piece, even if it is empty; other users keep every non-empty piece.
         */
        public List getImages(JWUserBean jwUserBean) {
            List<String> allImage = new ArrayList<>();
            // 头像
            String[] avatarList = jwUserBean.getAvatar().split(",");
            if (avatarList != null && avatarList.length > 0) {
                if (jwUserBean.getGender() == 1 || UserStatusHelper.isUserSystemBlocked(jwUserBean)) {
                    allImage.add(avatarList[0]);
                } else {
                    for (int i = 0; i < avatarList.length; i++) {
                        if (!StringUtils.isEmpty(avatarList[i])) {
                            allImage.add(avatarList[i]);
                        }
                    }
                }
            }
            return allImage;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds from the backing list by position, so mList must hold that index.
        if (holder instanceof BaseRecycleHolder) {
            ((BaseRecycleHolder) holder).updateView(mList.get(position));
        }
    }

    //刷新某个item
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Both branches run a full rebind; the payload contents are never read.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ((BaseRecycleHolder) holder).updateView(mList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Each time the RecyclerView asks for the count, the listener is told to show or hide the
        // empty view.
        if (mList.size() == 0) {
            if (null != listener) {
                listener.showEmptyView();
            }
        } else {
            if (null != listener) {
                listener.hiddenEmptyView();
            }
        }
        return mList.size();
    }

    /**
     * The position must be within the list, or List.remove throws IndexOutOfBoundsException before
     * any notify.
     */
    public void deleteItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }


}
