/*
 * A RecyclerView adapter for ranking rows. Each list object's class picks a view type, the view
 * type picks a layout and holder, and binding dispatches on the holder's class. Rank, limit and
 * bottom holders report taps back here as HeartClickListener. A user tap is first filtered by
 * gender, then passes block and account checks before JWUserInfoActivity opens. A selection is
 * forwarded to JWGoddessRankingActivity. Within this class only replaceItems changes the list, and
 * the context must be an Activity whenever the account-status checks run.
 */
package com.telrodor.sensenow.view.goddess.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.bean.JWGodessBottomBean;
import com.telrodor.sensenow.bean.JWGodessLastTopBean;
import com.telrodor.sensenow.bean.JWGodessLimitBean;
import com.telrodor.sensenow.bean.JWGodessMidBean;
import com.telrodor.sensenow.bean.JWGodessPreBean;
import com.telrodor.sensenow.bean.JWGodessTopBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.dialog.AccountDialogs;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.goddess.JWGoddessRankingActivity;
import com.telrodor.sensenow.view.goddess.gifttop.GodessBottomHolder;
import com.telrodor.sensenow.view.goddess.gifttop.GodessLimitHolder;
import com.telrodor.sensenow.view.goddess.gifttop.GoddessGiftViewHolder;
import com.telrodor.sensenow.view.goddess.gifttop.PlaceholderBottomHolder;
import com.telrodor.sensenow.view.goddess.gifttop.PlaceholderPreHolder;
import com.telrodor.sensenow.view.goddess.gifttop.RankHolder;
import com.telrodor.sensenow.view.goddess.gifttop.WeekRangeHolder;
import com.telrodor.sensenow.view.heart.holder.HeartClickListener;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class GoddessRankingAdapter extends RecyclerView.Adapter implements HeartClickListener {
    /**
     * Starts screens, reads strings and hosts dialogs. The account checks cast it to Activity, so
     * a non-Activity Context throws ClassCastException there.
     */
    public Context context;

    public GoddessRankingAdapter(Context context) {
        this.context = context;

    }


    /**
     * Mixed bean objects whose list index is the adapter position. No other accessor edits this
     * list.
     */
    private List items = new ArrayList<>();


    /**
     * Copies the references after clearing, so the caller's list stays separate from the
     * adapter's. notifyDataSetChanged redraws every row.
     */
    public void replaceItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The first matching class wins. Anything unmatched, null included, gets 5. For example, a
     * JWGodessMidBean returns 3 and is shown by a PlaceholderPreHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof JWGodessTopBean) {
            return 0;
        }
        if (items.get(position) instanceof JWGodessPreBean) {
            return 1;
        }
        if (items.get(position) instanceof JWGodessLimitBean) {
            return 2;
        }
        if (items.get(position) instanceof JWGodessMidBean) {
            return 3;
        }
        if (items.get(position) instanceof JWGodessBottomBean) {
            return 4;
        }
        if (items.get(position) instanceof JWGodessLastTopBean) {
            return 6;
        }

        return 5;
    }

    /**
     * Uses the same numbering as getItemViewType. Only the holders for types 1, 2 and 4 are wired
     * to this adapter, so only those rows send clicks back.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            holder = new GoddessGiftViewHolder(createTopView(viewGroup));
        } else if (viewType == 1) {
            holder = new RankHolder(createPreView(viewGroup));
            ((RankHolder) holder).setListener(this);
        } else if (viewType == 2) {
            holder = new GodessLimitHolder(createFindView(viewGroup));
            ((GodessLimitHolder) holder).setListener(this);
        } else if (viewType == 3) {
            holder = new PlaceholderPreHolder(createMidView(viewGroup));
        } else if (viewType == 4) {
            holder = new GodessBottomHolder(createBottomView(viewGroup));
            ((GodessBottomHolder) holder).setListener(this);
        } else if (viewType == 6) {
            holder = new WeekRangeHolder(createLastTopView(viewGroup));
        } else {
            holder = new PlaceholderBottomHolder(createBbbView(viewGroup));
        }
        return holder;
    }

    /**
     * Chooses the bind call by holder class. WeekRangeHolder has no case, so last-top rows get no
     * item. Bottom and limit holders are also passed the position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        if (viewHolder instanceof GoddessGiftViewHolder) {
            ((GoddessGiftViewHolder) viewHolder).showScore(items.get(i));

        }
        if (viewHolder instanceof RankHolder) {
            ((RankHolder) viewHolder).bind(items.get(i));
        }
        if (viewHolder instanceof PlaceholderPreHolder) {
            ((PlaceholderPreHolder) viewHolder).bind(items.get(i));
        }
        if (viewHolder instanceof GodessBottomHolder) {
            ((GodessBottomHolder) viewHolder).bind(items.get(i), i);
        }
        if (viewHolder instanceof GodessLimitHolder) {
            ((GodessLimitHolder) viewHolder).bind(items.get(i), i);

        }
        if (viewHolder instanceof PlaceholderBottomHolder) {
            ((PlaceholderBottomHolder) viewHolder).bind(items.get(i));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Each inflater uses attachToRoot false, because RecyclerView adds the view to the list
     * itself.
     */
    public View createTopView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_god_top_view, parent, false);
    }

    public View createPreView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_god_pre_view, parent, false);
    }

    public View createMidView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_god_mid_view, parent, false);
    }

    public View createBottomView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_god_bottom_view, parent, false);
    }

    public View createFindView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_god_find_view, parent, false);
    }

    public View createBbbView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_god_bbb_view, parent, false);
    }


    public View createLastTopView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_god_last_top_view, parent, false);
    }

    /**
     * Requires a non-null user and a cached current user, since both genders are read before
     * anything else. After that come match status 0 or 1, availability, no restriction and an
     * approved profile. Only when all pass does JWUserInfoActivity open; otherwise a toast or
     * dialog is shown. position is not read.
     */
    @Override
    public void onUserClick(int position, JWUserBean user) {
        // Users of the same gender as the current user are not opened
        if (user.getGender() == UserCache.getCurrentUser().getGender()) {
            return;
        }
        // Only block types 0 and 1 continue. Any other value shows the reason from
        // getBlockedReason.
        if (MatchUtils.getBlackType(user.getId()) == 0 || MatchUtils.getBlackType(user.getId()) == 1) {
            if (MatchUtils.canChat(user)) {
                if (!isRestricted()) {
                    if (UserStatusHelper.canSendMessage()) {
                        // The arguments 1 and false are passed as given, along with the tapped
                        // user.
                        JWUserInfoActivity.start(context, 1, user, false);
                    } else {
                        // Shown when the account is unrestricted but UserStatusHelper reports it
                        // cannot send messages.
                        ToastUtils.showDialogIfActivity(context, context.getResources().getString(R.string.profile_not_approved), true, false);
                    }
                } else {
                    showRestrictionDialog();
                }
            } else {
                ToastUtils.showDialogIfActivity(context, MatchUtils.getBlockedReason(user, context), true, false);
            }
        } else {
            ToastUtils.showDialogIfActivity(context, MatchUtils.getBlockedReason(user, context), true, false);
        }

    }
    /**
     * True for account status three or five. Each check casts context to Activity.
     */
    public boolean isRestricted(){
        return AccountStatusUtils.isStatusThree((Activity) context) || AccountStatusUtils.isStatusFive((Activity) context);
    }
    /**
     * Status three is tested first, so it takes precedence over five. Photo and text violations
     * get different dialogs, and no dialog appears if neither status holds.
     */
    public void showRestrictionDialog(){
        if (AccountStatusUtils.isStatusThree((Activity) context)){
            AccountDialogs.showInformationViolatorPhotoDialog((Activity) context,false);
        }else if (AccountStatusUtils.isStatusFive((Activity) context)) {
            AccountDialogs.showInformationViolatorTextDialog((Activity) context, false);
        }
    }
    /**
     * Ranking clicks are ignored here.
     */
    @Override
    public void onRankingClick(JWUserBean user) {

    }

    /**
     * Acts only when hosted by JWGoddessRankingActivity; otherwise the selection is ignored.
     * position is not read.
     */
    @Override
    public void onUserSelected(int position, JWUserBean user) {
        if (context instanceof JWGoddessRankingActivity) {
            ((JWGoddessRankingActivity) context).onGiftClick(user);
        }
    }

    /**
     * Returns the position as the id, so ids track slots, not the objects in them.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
