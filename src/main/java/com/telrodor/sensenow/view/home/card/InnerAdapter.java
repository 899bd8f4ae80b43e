/*
 * Holds the deck of users for the swipe card view and builds each card's view from a JWUserBean.
 * CardManager appends pages with addAll, which drops users already present, takes the front card
 * with remove(0) and empties the deck with clear before a refresh. getView reuses a ViewHolder
 * cached in the view's tag. It then fills the portrait, the shortened name, the verified styling,
 * age, constellation, location and summary, hiding each field whose data is missing or fails to
 * convert. getShowLocation turns the user's "&"-separated address codes into a display name.
 */
package com.telrodor.sensenow.view.home.card;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.view.home.JWHomeActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class InnerAdapter extends BaseAdapter {
    /**
     * Backing list in display order; index 0 is the front card, which CardManager removes with
     * remove(0).
     */
    ArrayList<JWUserBean> objs = new ArrayList<>();
    private Context context;

    /**
     * getView loads images with the context field, so cards can only be rendered by an adapter
     * built with the context constructor.
     */
    public InnerAdapter() {
    }
    public InnerAdapter(Context context) {
        this.context = context;
    }

    public void addAll(Collection<JWUserBean> collection) {
        // An empty deck takes the collection as is, including duplicates within it; a non-empty
        // deck only takes users it does not already contain.
        if (isEmpty()) {
            objs.addAll(collection);
            notifyDataSetChanged();
        } else {
            List<JWUserBean> temp = new ArrayList<>();
            temp.addAll(collection);
            // Walks backwards so removing index i does not shift entries still to be checked;
            // contains uses JWUserBean equality. Example: deck [A,B] and incoming [B,C] leave temp
            // as [C], so the deck becomes [A,B,C].
            for (int i = temp.size() - 1; i >= 0; i--) {
                if (objs.contains(temp.get(i))) {
                    temp.remove(i);
                }
            }
            // Notifies only when at least one new user was added.
            if (temp.size() > 0) {
                objs.addAll(temp);
                notifyDataSetChanged();
            }
        }
    }

    public void clear() {
        // Does not notify; in CardManager, the addAll that follows notifies when the emptied deck
        // receives its new list.
        objs.clear();
    }

    @Override
    public boolean isEmpty() {
        return objs.isEmpty();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a card's id drops by one each time the card ahead of it is
        // removed.
        return position;
    }

    public void remove(int index) {
        // Any out-of-range index, including every index on an empty deck, is ignored without
        // notifying.
        if (index > -1 && index < objs.size()) {
            objs.remove(index);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        LogUtils.logger.info("InnerAdapter:","卡片的大小:"+objs.size());
        return objs.size();
    }

    public long getLastId() {
        // The deck must be non-empty, since the entry at size minus 1 is read.
        return objs.get(objs.size() - 1).getId();
    }

    @Override
    public JWUserBean getItem(int position) {
        // Returns null for an empty deck; on a non-empty deck, position must be in range.
        if (objs == null || objs.size() == 0) {
            return null;
        }
        return objs.get(position);
    }



    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        final JWUserBean user = getItem(position);
        ViewHolder viewHolder ;
        // Inflates and looks up children only for a new view; a recycled view brings its holder
        // back through the tag.
        if (contentView == null) {
            contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_card, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.portrait = (ImageView) contentView.findViewById(R.id.portrait);
            viewHolder.imageCount = (TextView) contentView.findViewById(R.id.tv_image_count);
            viewHolder.name = (TextView) contentView.findViewById(R.id.name);
            viewHolder.constellationLayout = (LinearLayout) contentView.findViewById(R.id.ll_constellation);
            viewHolder.age = (TextView) contentView.findViewById(R.id.age);
            viewHolder.constellation = (TextView) contentView.findViewById(R.id.tv_constellation);
            viewHolder.location = (TextView) contentView.findViewById(R.id.tv_location);
            viewHolder.verifyIcon = (ImageView) contentView.findViewById(R.id.iv_verify_icon);
            viewHolder.summary = (TextView) contentView.findViewById(R.id.sumery);
            viewHolder.giftButton = (Button) contentView.findViewById(R.id.btn_gift_g);
            viewHolder.bottomLayout = (LinearLayout) contentView.findViewById(R.id.ll_bottom_shape);

            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        // The listener is replaced on every bind so the gift button reports the gender of the user
        // now shown, not of the user the view was first built for.
        viewHolder.giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context instanceof JWHomeActivity ){
                    ((JWHomeActivity)context).onGiftButtonClick(user.getGender());
                }
            }
        });

        String photo = user.getFirstAvatar();
        // Blocked users show a fixed image instead of their avatar.
        if (UserStatusHelper.isUserSystemBlocked(user)) {
            viewHolder.portrait.setImageResource(R.mipmap.home_inappropriate_img);
        } else {
            DrawableTypeRequest<String> requestBuilder = Glide.with(context).load(photo);
            // Glide loads the first avatar at 300×300; gender 1 uses default_m_pic and any other
            // value default_f_pic as placeholder; both disk and memory caches are used.
            requestBuilder.override(300, 300);
            if (user.getGender() == 1) {
                requestBuilder.placeholder(R.mipmap.default_m_pic);
            } else {
                requestBuilder.placeholder(R.mipmap.default_f_pic);
            }
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(viewHolder.portrait);
        }

        String tempName = user.getNickname();

        // Shorten the nickname to the longest prefix whose length stays within 9
        String showName = tempName;
        // Grows the prefix one character at a time and stops before the first prefix whose
        // getCharLength exceeds 9; a name within the limit is kept whole, and an empty name stays
        // empty.
        for (int i = 1; i <= tempName.length(); i++) {
            String subName = tempName.substring(0, i);
            if (StringUtils.getCharLength(subName) > 9) {
                break;
            }
            showName = subName;
        }
        viewHolder.name.setText(showName);

        // Only verified flag 1 shows the icon and purple bar; both branches set state because
        // recycled views keep the previous user's look.
        if (user.getIsVerified() == 1) {
            viewHolder.verifyIcon.setVisibility(View.VISIBLE);
            viewHolder.bottomLayout.setBackgroundResource(R.drawable.shape_corner_all_round_purple);
        } else {
            viewHolder.verifyIcon.setVisibility(View.GONE);
            viewHolder.bottomLayout.setBackgroundResource(R.drawable.shape_corner_all_round_black);
        }

        String birthday = user.getBirthday();
        // An empty birthday or any failure in age computation hides the age view instead of
        // breaking the bind.
        try {
            if (TextUtils.isEmpty(birthday)) {
                viewHolder.age.setVisibility(View.GONE);
                viewHolder.age.setText("");
            } else {
                viewHolder.age.setVisibility(View.VISIBLE);
                viewHolder.age.setText(DateUtils.getAge(user.getBirthday()) + "");
            }
        } catch (Exception e) {
            viewHolder.age.setVisibility(View.GONE);
            viewHolder.age.setText("");
        }

        // Constellation is handled in its own try, so a failure here does not hide a valid age.
        try {
            if (TextUtils.isEmpty(birthday)) {
                viewHolder.constellation.setVisibility(View.GONE);
                viewHolder.constellation.setText("");
            } else {
                viewHolder.constellation.setVisibility(View.VISIBLE);
                viewHolder.constellation.setText(DateUtils.getConstellation(parent.getContext(), birthday));
            }
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.constellation.setVisibility(View.GONE);
            viewHolder.constellation.setText("");
        }

        String location;
        try {
            // An exception during lookup or an empty result hides the location view.
            location = getShowLocation(parent, user.getAddress());
            if (TextUtils.isEmpty(location)) {
                viewHolder.location.setVisibility(View.GONE);
                viewHolder.location.setText("");
            } else {
                viewHolder.location.setVisibility(View.VISIBLE);
                viewHolder.location.setText(location);
            }
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.location.setVisibility(View.GONE);
            viewHolder.location.setText("");
        }

        // The row is hidden only when age, constellation and location are all gone.
        if (viewHolder.age.getVisibility() == View.GONE && viewHolder.constellation.getVisibility() == View.GONE && viewHolder.location.getVisibility() == View.GONE) {
            viewHolder.constellationLayout.setVisibility(View.GONE);
        }else{
            viewHolder.constellationLayout.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmpty(user.getInstr())) {
            viewHolder.summary.setVisibility(View.VISIBLE);
            viewHolder.summary.setText(user.getInstr());
        } else {
            viewHolder.summary.setVisibility(View.GONE);
        }

        return contentView;
    }

    // Falls back to the raw address when no better name can be resolved
    @Nullable
    private String getShowLocation(ViewGroup parent, String addr) {
        // Starts from the raw address, which stays the result whenever a lookup below yields an
        // empty name.
        String showLocation = addr;
        // The address holds a province code before "&" and a city code after it.
        String provinceCode = DeviceUtils.getFirstPart(addr,"&");
        String cityCode = DeviceUtils.getSecondPart(addr,"&");


            // A code outside the listed countries is mapped to a region code and then a region
            // name; with no region code, the result is the unknown string.
            if(!DeviceUtils.isListedCountryCode(parent.getContext(),provinceCode)){
                String regionCode = DeviceUtils.getRegionCode(parent.getContext(),provinceCode);
                if(!StringUtils.isEmpty(regionCode)){
                    String cityName = DeviceUtils.getRegionName(parent.getContext(),regionCode);
                    if(!StringUtils.isEmpty(cityName)){
                        showLocation = cityName;
                    }
                }else{
                    showLocation = parent.getResources().getString(R.string.unknown);
                }

            }else{
                // For a listed country with a known province name, a city code that resolves wins;
                // a present city code with no name keeps the raw address; no city code gives the
                // province name.
                String provinceName = DeviceUtils.getRegionName(parent.getContext(),provinceCode);
                if(!StringUtils.isEmpty(provinceName)){
                    if(!StringUtils.isEmpty(cityCode)){

                        String cityNameTemp = DeviceUtils.getCityName(parent.getContext(),cityCode);
                        if(!StringUtils.isEmpty(cityNameTemp)){
                            showLocation = cityNameTemp;
                        }
                    }else{
                        showLocation = provinceName;
                    }
                }
            }

        // Either form of the unknown-location string becomes empty, so getView hides the location
        // view.
        if (!StringUtils.isEmpty(showLocation)&&(showLocation.equals(parent.getResources().getString(R.string.location_unknown_en))||showLocation.equals(parent.getResources().getString(R.string.location_unknown_cn)))) {
            showLocation = "";
        }
        return showLocation;
    }
    /**
     * Caches the child views of an inflated card so rebinding skips findViewById.
     */
    private static class ViewHolder {
        ImageView portrait;
        TextView name;
        TextView age;
        TextView constellation;
        TextView location;
        ImageView verifyIcon;
        TextView summary;
        TextView imageCount;
        Button giftButton;
        LinearLayout bottomLayout;
        LinearLayout constellationLayout;

    }
}
