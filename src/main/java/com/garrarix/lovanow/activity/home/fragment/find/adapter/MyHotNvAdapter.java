/*
 * Backs a RecyclerView with a list of JWFindBean items, drawing each as a card with the user's
 * avatar, nickname, age, constellation, verified badge and location. New pages arrive through
 * addList, which appends only users whose id is not already held. Each card forwards clicks and
 * long clicks as the bare View to one OnItemClickListener, which must work out the position
 * itself. Every getItemCount call also tells that listener to show or hide its empty view. Binding
 * runs from BaseRecycleHolder.updateView into updateUserInfo, which loads the avatar with Glide
 * using the adapter's context field.
 */
package com.garrarix.lovanow.activity.home.fragment.find.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.fragment.find.JWFindBean;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrodor.sensenow.bean.JWActiveStatusBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWUserConfigBean;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.CommonUtil.StringUtils;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MyHotNvAdapter extends RecyclerView.Adapter {
    public Context context;
    private OnItemClickListener listener;

    /**
     * Backing list; getAll hands it out directly, so outside changes show up here without
     * RecyclerView being notified.
     */
    private List<JWFindBean> mList = new ArrayList<>();

    public MyHotNvAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addList(List<JWFindBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // On an empty list the whole batch goes in as given, so duplicate ids inside a first batch
        // are kept; the id check below only compares against items already held.
        if (isEmpty()) {
            mList.addAll(list);
            notifyDataSetChanged();
        } else {
            // Skip users that are already in the list
            List<JWFindBean> newList = new ArrayList<>();
            newList.addAll(list);
            // Walks the copy from its end so that remove(i) shifts only entries already checked.
            // Example: held ids 1 and 2, incoming ids 2 and 3; i=1 keeps id 3, i=0 drops id 2, and
            // only id 3 is appended.
            for (int i = newList.size() - 1; i >= 0; i--) {
                for (JWFindBean oldBean : mList) {
                    if (newList.get(i).getUserBean().getId() == oldBean.getUserBean().getId()) {
                        newList.remove(i);
                        break;
                    }
                }
            }
            // Nothing is notified when every incoming user was already present.
            if (newList.size() > 0) {
                mList.addAll(newList);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Empties the data without notifying RecyclerView; the view catches up only on the next
     * notify, such as the one addList makes.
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

    public List<JWFindBean> getAll() {
        return mList;
    }


    /**
     * Ids follow positions, so an item's id changes when an item before it is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * The view type is ignored and every holder is a MyRecycleRightHolder built from
     * item_hot_nv_view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_nv_view, parent, false);
        viewHolder = new MyRecycleRightHolder(view);
        // Listeners are attached once per holder, not per bind, and read the listener field at
        // click time, so a listener set later still receives clicks.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v);
                }
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v);
                }
                // Returning true consumes the long press, so it does not also fire the plain
                // click.
                return true;
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseRecycleHolder) {
            ((BaseRecycleHolder) holder).updateView(mList.get(position));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Both branches end in updateView, so a payload still rebinds the whole card.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ((BaseRecycleHolder) holder).updateView(mList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // RecyclerView calls this often, so showEmptyView or hiddenEmptyView fires on each call,
        // not only when emptiness changes; the listener methods must tolerate repeated calls.
        if (mList.size() == 0) {
            if (listener != null) {
                listener.showEmptyView();
            }
        } else {
            if (listener != null) {
                listener.hiddenEmptyView();
            }
        }
        return mList.size();
    }

    /**
     * position must be in range, or List.remove throws IndexOutOfBoundsException before anything
     * is notified.
     */
    public void deleteItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }


    class MyRecycleRightHolder extends BaseRecycleHolder {

        public MyRecycleRightHolder(View view) {
            super(view);
        }
    }

    class MyRecycleLeftHolder extends BaseRecycleHolder {

        public MyRecycleLeftHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view);

        void onItemLongClick(View view);

        void showEmptyView();

        void hiddenEmptyView();
    }

    /**
     * Views are looked up once in the constructor and reused on every bind; because holders are
     * recycled, updateUserInfo sets text and visibility on each branch so values from a previous
     * user do not linger.
     */
    abstract class BaseRecycleHolder extends RecyclerView.ViewHolder {
        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_age_nv;
        TextView tv_verify;
        TextView tv_personal_constellation;
        TextView tv_personal_location;

        public BaseRecycleHolder(View view) {
            super(view);
            initView();
        }

        protected void initView() {
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_age_nv = itemView.findViewById(R.id.tv_age_nv);
            tv_verify = itemView.findViewById(R.id.tv_verify);
            tv_personal_constellation = itemView.findViewById(R.id.tv_personal_constellation);
            tv_personal_location = itemView.findViewById(R.id.tv_personal_location);
        }

        public void updateView(JWFindBean bean) {
            updateUserInfo(bean.getUserBean());
        }

        public void updateActiveStatus(JWActiveStatusBean statusBean) {
        }

        public void updateVoiceStatus(JWUserConfigBean configBean) {
        }

        public void updateUserInfo(JWUserBean userBean) {
            String showAvatar = userBean.getFirstAvatar();
            // Blocked users get a fixed image and no Glide request.
            if (UserStatusHelper.isUserSystemBlocked(userBean)) {
                iv_avatar.setImageResource(R.mipmap.home_inappropriate_img);
            } else {
                // Loads the first avatar, resized to 600 by 600, with a placeholder chosen by
                // gender: 1 gets the f image, any other value the m image.
                final DrawableTypeRequest<String> request = Glide.with(context)
                        .load(showAvatar);
                request.override(600, 600);

                if (userBean.getGender() == 1) {
                    request.placeholder(R.mipmap.default_f_homepage_img);
                } else {
                    request.placeholder(R.mipmap.default_m_homepage_img);
                }
                // All variants are disk-cached, and the image is center-cropped and shown without
                // an animation.
                request.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).centerCrop().dontAnimate().into(iv_avatar);
            }

            tv_name.setText(userBean.getNickname());
            Typeface face = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Semibold.otf");
            tv_name.setTypeface(face);

            String birthday = userBean.getBirthday();
            // Age starts as the unknown string and stays so when birthday is empty or
            // DateUtils.getAge throws.
            String age = itemView.getContext().getResources().getString(R.string.unknown);
            try {
                if (!TextUtils.isEmpty(birthday))
                    age = "" + DateUtils.getAge(userBean.getBirthday());
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_age_nv.setText(age);
            try {
                // Constellation is hidden for an empty birthday and also when getConstellation
                // throws.
                if (TextUtils.isEmpty(birthday)) {
                    tv_personal_constellation.setVisibility(View.GONE);
                    tv_personal_constellation.setText("");
                } else {
                    tv_personal_constellation.setVisibility(View.VISIBLE);
                    tv_personal_constellation.setText(DateUtils.getConstellation(itemView.getContext(), birthday));
                }
            } catch (Exception e) {
                e.printStackTrace();
                tv_personal_constellation.setVisibility(View.GONE);
                tv_personal_constellation.setText("");
            }
            // Only the value 1 shows the verified badge.
            if (userBean.getIsVerified() == 1) {
                tv_verify.setVisibility(View.VISIBLE);
            } else {
                tv_verify.setVisibility(View.GONE);
            }

            try {
                String address = userBean.getAddress();
                String showLocation = getShowLocation(itemView.getContext(), address);
                // The location row is hidden when getShowLocation yields an empty string or the
                // unknown string, or when it throws.
                if (!TextUtils.isEmpty(showLocation) && !showLocation.equals(itemView.getResources().getString(R.string.unknown))) {
                    tv_personal_location.setVisibility(View.VISIBLE);
                    tv_personal_location.setText(showLocation);
                } else {
                    tv_personal_location.setVisibility(View.GONE);
                    tv_personal_location.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                tv_personal_location.setVisibility(View.GONE);
                tv_personal_location.setText("");
            }
        }

        /**
         * Splits the address into the parts DeviceUtils returns before and after "&", keeping the
         * raw address whenever a lookup gives nothing. If the first part is not a country code it
         * is mapped to one: no code gives the unknown string, otherwise the country name. If it is
         * a code with a known country, a non-empty second part is shown as its province name, an
         * empty one as the country name. Example: "C&P" with C a code and P a known province
         * yields P's province name; with P unknown it stays "C&P".
         */
        public String getShowLocation(Context context, String address) {
            String showLocation = address;
            String countryAdd = DeviceUtils.getBeforeSeparator(address, "&");
            String provinceAdd = DeviceUtils.getAfterSeparator(address, "&");
            if (!DeviceUtils.isCountryCode(context, countryAdd)) {
                String countryCode = DeviceUtils.getCountryCode(context, countryAdd);
                if (StringUtils.isEmpty(countryCode)) {
                    showLocation = context.getResources().getString(R.string.unknown);
                } else {
                    String countryName = DeviceUtils.getCountryName(context, countryCode);
                    if (!StringUtils.isEmpty(countryName)) {
                        showLocation = countryName;
                    }
                }
            } else {
                String country = DeviceUtils.getCountryName(context, countryAdd);
                if (!StringUtils.isEmpty(country)) {
                    if(!StringUtils.isEmpty(provinceAdd)){
                        String province = DeviceUtils.getProvinceName(context, provinceAdd);
                        if (!StringUtils.isEmpty(province)) {
                            showLocation = province;
                        }
                    }else {
                        showLocation = country;
                    }
                }
            }
            // Either unknown-location string collapses to "", which updateUserInfo then hides.
            if (!StringUtils.isEmpty(showLocation) && (showLocation.equals(context.getResources().getString(R.string.location_unknown_en)) || showLocation.equals(context.getResources().getString(R.string.location_unknown_cn)))) {
                showLocation = "";
            }
            return showLocation;

        }


        /**
         * Splits the comma-separated avatar field; gender 1 or a blocked user keeps just the first
         * entry, even if it is empty, while others keep every non-empty entry. Example: "a,,b"
         * gives [a, b] for gender 2 and [a] for gender 1.
         */
        public List getImages(JWUserBean userBean) {
            List<String> listPhoto = new ArrayList<>();
            String[] listAvatar = userBean.getAvatar().split(",");
            if (listAvatar != null && listAvatar.length > 0) {
                if (userBean.getGender() == 1 || UserStatusHelper.isUserSystemBlocked(userBean)) {
                    listPhoto.add(listAvatar[0]);
                } else {
                    for (int i = 0; i < listAvatar.length; i++) {
                        if (!StringUtils.isEmpty(listAvatar[i])) {
                            listPhoto.add(listAvatar[i]);
                        }
                    }
                }
            }
            return listPhoto;
        }

    }

}
