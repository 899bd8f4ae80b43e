/*
 * Backs a list of users who liked the current user, held in mDataSet and shown as cards. Data
 * arrives in two modes: setLocalData shows a cached collection and marks the adapter as local, and
 * the first later addAllToLast call replaces that cache, rewrites the stored "like me" rows
 * through updateLocalDb and switches to append mode. Each addAllToLast batch also offers the id of
 * its first entry as the saved last-like tag, which updateLastLikeTag only raises. getView renders
 * an expiry block and an encoded hint when an entry carries gift info, and getCount reports the
 * size to the registered listener.
 */
package com.telrodor.sensenow.view.follow.like.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.bumptech.glide.Glide;
import com.zaldenor.sqlite.bean.MatchInfo;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.bean.JWFollowBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 喜欢我adpater
 */

public class JWLikeMeAdapter extends BaseAdapter {

    private List<JWFollowBean> mDataSet;
    private String TAG = "JWLikeMeAdapter";
    private Context context;
    /**
     * True while mDataSet holds cached data from setLocalData; the first addAllToLast resets it.
     */
    private boolean isLocalData = false;
    public JWLikeMeAdapter.OnLikeMeListener listener;

    // 构造函数  
    public JWLikeMeAdapter(Context c) {
        context = c;
        mDataSet = new ArrayList<>();
    }

    public void setLikeMeListener(JWLikeMeAdapter.OnLikeMeListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The list view calls getCount repeatedly, so the listener can receive the same count
        // several times.
        if(listener!=null){
            listener.onCountChanged(mDataSet.size());
        }
        return mDataSet.size();
    }

    @Override
    public JWFollowBean getItem(int arg0) {
        return mDataSet.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Marks the data as local so the next addAllToLast discards it and persists the incoming batch
     * instead.
     */
    public void setLocalData(Collection<JWFollowBean>collection){
        isLocalData = true;
        mDataSet.clear();
        mDataSet.addAll(collection);
        this.notifyDataSetChanged();
    }

    public boolean isLocalData(){
        return isLocalData;
    }

    public void addAllToLast(Collection<JWFollowBean>collection){
       // Only the first batch after local data takes this branch: cached entries are dropped and
       // the stored "like me" rows are replaced by this batch, so later batches just append.
       if(isLocalData){
           mDataSet.clear();
           updateLocalDb(collection);
           isLocalData = false;
       }
       mDataSet.addAll(collection);
       // The collection must hold at least one entry, since its first element's id is read; an
       // empty collection throws IndexOutOfBoundsException at get(0).
       ArrayList<JWFollowBean> list = new ArrayList<>(collection);
       updateLastLikeTag(list.get(0).getId());
       notifyDataSetChanged();
    }

    /**
     * Keeps the saved tag from going down: with a stored tag of 50, a value of 40 is ignored and
     * 60 replaces it.
     */
    public void updateLastLikeTag(long lastLikeTag){

        long localLasttag = AppPrefs.getLastLikeTag(context);
        if(lastLikeTag > localLasttag){
            AppPrefs.setLastLikeTag(context,lastLikeTag);
        }
    }

    public void updateLocalDb(Collection<JWFollowBean>collection){
        // replace the locally stored "like me" follows (follow type 2)

        ManagerProvider.getMatchInfoManager(context).deleteByFollowType(2);

        List<MatchInfo> matchInfoList = new ArrayList<MatchInfo>();
        for(JWFollowBean bean:collection){
            matchInfoList.add(getMatchInfo(bean));
        }

        // Insertion is skipped for an empty collection, so then only the delete takes effect.
        if(matchInfoList.size()>0){
            ManagerProvider.getMatchInfoManager(context).insertAll(matchInfoList);
        }
    }

    /**
     * Maps one follow to a stored row with follow type 2 and the current user's id; the follow id
     * goes into the server id field.
     */
    public MatchInfo getMatchInfo(JWFollowBean fBean){
        MatchInfo matchInfo = new MatchInfo();
        matchInfo.setFriendId(fBean.getTargetId());
        matchInfo.setFollowType(2);
        matchInfo.setServerid(fBean.getId());
        matchInfo.setMeId(UserCache.getCurrentUserId());
        // With gift info its status and id are copied; without it the gift status is set to 9 and
        // the gift id is not set here.
        if(fBean.getGiftInfo()!=null){
            matchInfo.setGiftStatus(fBean.getGiftInfo().getStatus());
            matchInfo.setGiftId(fBean.getGiftInfo().getId());
        }else{
            matchInfo.setGiftStatus(9);
        }
        return matchInfo;
    }

    public void clear()
    {
        mDataSet.clear();
        notifyDataSetChanged();
    }

    public void remove(int index){
        mDataSet.remove(index);
    }


    private static class ViewHolder{
        ImageView portraitView;
        TextView nameView,hintView,ageView;
        ImageView likeIconView;
        TextView expirationView;
        RelativeLayout timeLayout;
        RelativeLayout acceptLayout;
    }

/** 
  * item 显示的内容 
  * @param position 
  *            item 在ListView中的位置 
  * @param convertView 
  *            显示的View 
  * @param parent 
  *            拥有此adapter的父View 
  */  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {
    final JWFollowBean bean = mDataSet.get(position);
    final ViewHolder holder;
    // With no recycled row the card layout is inflated, scaled by AutoUtils and given a fresh
    // holder; otherwise the holder stored in the row's tag is reused.
    if (convertView == null) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_like_me_card, parent, false);
        AutoUtils.autoSize(convertView);
        holder = new ViewHolder();
        holder.portraitView = (ImageView)convertView.findViewById(R.id.portrait);
        holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
        holder.ageView = (TextView)convertView.findViewById(R.id.tv_age);
        holder.likeIconView = (ImageView)convertView.findViewById(R.id.iv_like_me_adapter);
        holder.expirationView = (TextView)convertView.findViewById(R.id.tv_expiration);
        holder.timeLayout = (RelativeLayout)convertView.findViewById(R.id.rl_time);
        holder.acceptLayout = (RelativeLayout)convertView.findViewById(R.id.rl_accept);
        holder.hintView = (TextView)convertView.findViewById(R.id.tv_hint_text);
        convertView.setTag(holder);
    }else{
        holder = (ViewHolder)convertView.getTag();
    }

        JWUserBean bBean = bean.getUserInfo();

        // Blocked users get a fixed placeholder image; otherwise the path is loaded when present
        // and the first avatar when the path is empty.
        if(UserStatusHelper.isUserSystemBlocked(bBean)){
            holder.portraitView.setImageResource(R.mipmap.home_inappropriate_img);
        }else {
            if (TextUtils.isEmpty(bBean.getPath())) {
                Glide.with(context)
                        .load(bBean.getFirstAvatar())
                        .into(holder.portraitView);
            } else {
                Glide.with(context)
                        .load(bBean.getPath())
                        .into(holder.portraitView);
            }
        }

        // Both branches set all three visibilities because a recycled row may still show the
        // previous entry's state.
        if (bean.getGiftInfo() != null) {
            holder.likeIconView.setVisibility(View.INVISIBLE);
            holder.acceptLayout.setVisibility(View.VISIBLE);
            holder.timeLayout.setVisibility(View.VISIBLE);
            long time = System.currentTimeMillis();
            // Expiry is scaled by 1000 to compare with the millisecond clock: an expiry of 100
            // becomes 100000 ms, and a current time past that shows the expired text, else the
            // formatted expiry time.
            if(time > bean.getGiftInfo().getExpires()*1000l){
                holder.expirationView.setText(context.getResources().getString(R.string.LikeMe_SuperLikeExpired));
            }else {
                String t = String.format(context.getResources().getString(R.string.LikeMe_Expiration), DateUtils.formatTime(bean.getGiftInfo().getExpires() * 1000l, "HH:mm,MM/dd"));
                holder.expirationView.setText(t);
            }
            // The hint joins gift id, user id, follow id and nickname with "--uid--"; entries
            // without a gift get only the user id.
            holder.hintView.setHint(bean.getGiftInfo().getId()+"--uid--"+bBean.getId()+"--uid--"+bean.getId()+"--uid--"+bBean.getNickname());
        } else {
            holder.acceptLayout.setVisibility(View.GONE);
            holder.timeLayout.setVisibility(View.GONE);
            holder.likeIconView.setVisibility(View.VISIBLE);
            holder.hintView.setHint(""+bBean.getId());
        }

        holder.nameView.setText(bBean.getNickname());

        // Any exception while computing the age from the birthday leaves the age text empty
        // instead of failing the row.
        try{
            holder.ageView.setText("/ " + DateUtils.getAge(bBean.getBirthday()));
        }catch (Exception e ){
            holder.ageView.setText("");
        }

        return convertView;  
    }

    public interface OnLikeMeListener{
        void onCountChanged(int count);
        void onLikeMeClick(int followId);
    }

}
