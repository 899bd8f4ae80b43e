/*
 * Holds the match list and keeps it ordered for display. addNewList replaces and addAll appends to
 * fList, and both hand a copy to the background sort in sortList, whose result is swapped in on
 * the main thread. The list view is only notified when that result lands, so a newly added batch
 * is not announced until its sort finishes. clear and each new sortList drop the reference to an
 * older sort thread so its pending result is discarded. Rows show the nickname and an avatar read
 * from the local user-info store by user id.
 */
package com.telrodor.sensenow.view.follow.match.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.bean.JWFollowBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.UserStatusHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 匹配适配器
 */

public class JWMatchAdapter extends BaseAdapter{

    private Context context;
    /**
     * Read on the main thread by getCount, getItem and getView; the background sort only works on
     * a copy of it.
     */
    List<JWFollowBean>fList;

    /**
     * Set when a sort starts and reset by its thread after posting; tells the next sortList that
     * an older thread may still need interrupting.
     */
    boolean isStartSort = false;
    Thread sortThread;

    public JWMatchAdapter(Context context){
        this.context = context;
        fList = new ArrayList<>();
    }

    /**
     * Replaces the content: old entries are cleared and the new batch is sorted as a whole.
     */
    public void addNewList(Collection<JWFollowBean>collection){
        fList.clear();
        addAll(collection);
    }

    public void addAll(Collection<JWFollowBean>collection){
        fList.addAll(collection);
        this.sortList();
    }

    // Sorts on a background thread: active users (or those without a last active time) first,
    // the rest by last active time, newest first.
    public void sortList(){
        // A running sort is interrupted and its reference dropped before a new one starts. The new
        // thread sorts a copy of fList taken when it starts.
        if (isStartSort){
            if (sortThread!=null){
                sortThread.interrupt();
            }

            sortThread = null;
        }

        isStartSort = true;

        final List<JWFollowBean> source = new ArrayList<>(fList);
        sortThread = new Thread(new Runnable() {
            @Override
            public void run() {
                List onlineList = new ArrayList<>();
                List updateList = new ArrayList<>();
                // Input order is kept within the first group; only the second is sorted. Example:
                // A (active), B (inactive, no time), C (inactive, time 100), D (inactive, time
                // 200) end as A, B, D, C.
                for(JWFollowBean followBean:source){
                    if(followBean.getUserInfo().getActive() == 1){
                        onlineList.add(followBean);
                    }else{
                        if(TextUtils.isEmpty(followBean.getUserInfo().getLastActiveTime())){
                            onlineList.add(followBean);
                        }else {
                            updateList.add(followBean);
                        }
                    }
                }

                sortListOfLastActiveTime(updateList);

                final List tList = new ArrayList();
                tList.addAll(onlineList);
                tList.addAll(updateList);

                // fList is swapped for a new list on the main thread rather than reordered in
                // place, unless a newer sort or a clear has replaced this one, then announced.
                final Thread self = Thread.currentThread();

                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (sortThread != self) {
                            return;
                        }
                        fList = tList;
                        notifyDataSetChanged();
                    }
                });

                isStartSort = false;
            }
        });

        sortThread.start();
    }

    /**
     * Compares the second argument's parsed time with the first's, reversing natural order so
     * larger times come first.
     */
    private static void sortListOfLastActiveTime(List<JWFollowBean> singList) {
        Collections.sort(singList, new Comparator<JWFollowBean>() {
            public int compare(JWFollowBean follow1, JWFollowBean follow2) {
                return compareByActiveTime(follow1,follow2);
            }

            public int compareByActiveTime(JWFollowBean follow1, JWFollowBean follow2) {
                return Long.compare(DateUtils.parseTime(follow2.getUserInfo().getLastActiveTime()), DateUtils.parseTime(follow1.getUserInfo().getLastActiveTime()));
            }
        });
    }


    /**
     * Removes and refreshes at once, without re-sorting.
     */
    public void remove(int index){
        fList.remove(index);
        notifyDataSetChanged();
    }

    /**
     * The list is emptied and refreshed immediately rather than through a sort.
     */
    public void clear(){
        if (sortThread != null) {
            sortThread.interrupt();
        }
        sortThread = null;
        fList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fList.size();
    }

    @Override
    public JWFollowBean getItem(int position) {
        return fList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View view = null;

        // With no recycled row, item_match_list is inflated without a parent and a new holder is
        // stored in its tag; otherwise the holder and view are reused.
        if(convertView==null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_match_list,null);
            holder.avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.introView = (TextView) view.findViewById(R.id.tv_introduction);
            holder.onlineStatusView = (TextView) view.findViewById(R.id.tv_online_status);

            view.setTag(holder);


        }else{
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }


        JWFollowBean followBean = fList.get(position);
        JWUserBean userBean = followBean.getUserInfo();

        // Blocked users get the circular blocked image; others get the avatar the local user-info
        // store holds for their id, not a path from the bean.
        if(UserStatusHelper.isUserSystemBlocked(userBean)){
            GlideUtils.loadCircleBlockedImage(context,holder.avatarView);
        }else {
            GlideUtils.loadUserAvatar(view.getContext(), ManagerProvider.getUserInfoManager(context).getAvatar(userBean.getId()), holder.avatarView);
        }
        holder.nameView.setText(userBean.getNickname());
        return view;
    }

    class ViewHolder{
        ImageView avatarView;
        TextView nameView;
        TextView introView;
        TextView onlineStatusView;

    }


}
