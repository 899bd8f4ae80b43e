/*
 * A RecyclerView adapter that shows a mixed list of ranking rows. Each list object's runtime class
 * picks a view type, the view type picks a layout and holder, and binding then dispatches on the
 * holder's class. The rank, limit and bottom holders call back into this adapter as their
 * HeartClickListener. A user tap passes a chain of block and account checks before JWHeartActivity
 * opens, and a selection is forwarded to JWGoddessRankingActivity. The list stays empty until
 * replaceItems fills it, and the context must be an Activity whenever the account-status checks
 * run.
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
import com.telrodor.sensenow.view.goddess.JWGoddessRankingActivity;
import com.telrodor.sensenow.view.goddess.gifttop.GodessBottomHolder;
import com.telrodor.sensenow.view.goddess.gifttop.GodessLimitHolder;
import com.telrodor.sensenow.view.goddess.gifttop.GoddessGiftViewHolder;
import com.telrodor.sensenow.view.goddess.gifttop.PlaceholderBottomHolder;
import com.telrodor.sensenow.view.goddess.gifttop.PlaceholderPreHolder;
import com.telrodor.sensenow.view.goddess.gifttop.RankHolder;
import com.telrodor.sensenow.view.goddess.gifttop.WeekRangeHolder;
import com.telrodor.sensenow.view.heart.JWHeartActivity;
import com.telrodor.sensenow.view.heart.holder.HeartClickListener;

import java.util.ArrayList;
import java.util.List;

public class GoddessListAdapter extends RecyclerView.Adapter implements HeartClickListener {
    /**
     * Used to start screens, read string resources and show dialogs. isRestricted and
     * showRestrictionDialog cast it to Activity, so any other Context type throws
     * ClassCastException there.
     */
    public Context context;

    public GoddessListAdapter(Context context) {
        this.context = context;

    }


    /**
     * Raw list of mixed bean objects. The index of each object is its adapter position, and its
     * class decides the row type.
     */
    private List items = new ArrayList<>();


    /**
     * Clears the list and copies the given references into it, so later edits to the caller's list
     * do not reach the adapter. notifyDataSetChanged then rebinds every row.
     */
    public void replaceItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    /**
     * Valid only for 0 to getItemCount() - 1; any other position makes the list throw
     * IndexOutOfBoundsException.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Swaps one row and redraws only that row. If the new object is of another class,
     * getItemViewType returns a different type, so RecyclerView builds a matching holder.
     */
    public void setItem(int position, Object item) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * Checks run in order and the first match wins. Any other class, null included, falls through
     * to 5. For example, a JWGodessLastTopBean returns 6 and gets a WeekRangeHolder, while an
     * unknown object returns 5 and gets a PlaceholderBottomHolder.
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
     * The id is the position itself, so it follows the slot rather than the object when rows
     * shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * viewType comes from getItemViewType and must use the same numbering. Only the rank (1),
     * limit (2) and bottom (4) holders get this adapter as listener, so only those rows can reach
     * onUserClick or onUserSelected.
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
     * Dispatch is by holder class, not by view type. WeekRangeHolder has no branch, so type-6 rows
     * are given no item here. Bottom and limit holders also receive the position.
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
     * Each inflater passes attachToRoot false, because RecyclerView attaches the returned view
     * itself while parent still supplies layout params.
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
     * Opens JWHeartActivity only if four checks pass in order: match status is 0 or 1, the user is
     * available, the account has no restriction, and the profile is approved. Each failing step
     * shows its own toast or dialog instead. user must not be null; position is not read.
     */
    @Override
    public void onUserClick(int position, JWUserBean user) {

        // The block type is read twice, once per comparison. Any value other than 0 or 1 shows
        // getBlockedReason's text instead.
        if (MatchUtils.getBlackType(user.getId()) == 0 || MatchUtils.getBlackType(user.getId()) == 1) {
            if (MatchUtils.canChat(user)) {
                if (!isRestricted()) {
                    if (UserStatusHelper.canSendMessage()) {
                        JWHeartActivity.start(context, user);
                    } else {
                        // Reached when the account is unrestricted but cannot send messages. The
                        // message comes from the profile_not_approved string resource.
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
     * True when the account is in status three or five. Both checks need the Activity cast of
     * context.
     */
    public boolean isRestricted() {
        return AccountStatusUtils.isStatusThree((Activity) context) || AccountStatusUtils.isStatusFive((Activity) context);
    }

    /**
     * Status three is checked first, so an account in both states sees only the photo dialog.
     * Status five alone gets the text dialog. With neither, nothing appears, which cannot happen
     * when this is reached only after isRestricted returned true.
     */
    public void showRestrictionDialog() {
        if (AccountStatusUtils.isStatusThree((Activity) context)) {
            AccountDialogs.showInformationViolatorPhotoDialog((Activity) context, false);
        } else if (AccountStatusUtils.isStatusFive((Activity) context)) {
            AccountDialogs.showInformationViolatorTextDialog((Activity) context, false);
        }
    }

    /**
     * Ranking clicks have no effect in this adapter.
     */
    @Override
    public void onRankingClick(JWUserBean user) {

    }

    /**
     * Forwarded only when the host is JWGoddessRankingActivity; in any other context the selection
     * is dropped. position is not read.
     */
    @Override
    public void onUserSelected(int position, JWUserBean user) {
        if (context instanceof JWGoddessRankingActivity) {
            ((JWGoddessRankingActivity) context).onGiftClick(user);
        }
    }


}
