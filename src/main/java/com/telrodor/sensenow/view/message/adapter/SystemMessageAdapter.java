/*
 * Turns a list of system messages into RecyclerView rows of a dozen layouts. getItemViewType folds
 * each message's reason code into one representative reason value, onCreateViewHolder maps that
 * value to a holder and its inflated layout, and onBindViewHolder hands the message at the
 * position to the holder by checking the holder's class. Lists are changed only through the
 * methods that notify RecyclerView. Long presses travel from each holder to this adapter and on to
 * the listener set through setLongClickListener.
 */
package com.telrodor.sensenow.view.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.telrodor.sensenow.view.message.adapter.holder.AuthResultHolder;
import com.telrodor.sensenow.view.message.adapter.holder.BaseMessageHolder;
import com.telrodor.sensenow.view.message.adapter.holder.CoinHolder;
import com.telrodor.sensenow.view.message.adapter.holder.DiamondHolder;
import com.telrodor.sensenow.view.message.adapter.holder.GiftHolder;
import com.telrodor.sensenow.view.message.adapter.holder.GiftMessageHolder;
import com.telrodor.sensenow.view.message.adapter.holder.LinkMessageHolder;
import com.telrodor.sensenow.view.message.adapter.holder.NewcomerHolder;
import com.telrodor.sensenow.view.message.adapter.holder.PhotoReviewHolder;
import com.telrodor.sensenow.view.message.adapter.holder.RechargeHolder;
import com.telrodor.sensenow.view.message.adapter.holder.ReportHolder;
import com.telrodor.sensenow.view.message.adapter.holder.VideoUnlockHolder;
import com.telrodor.sensenow.view.message.adapter.holder.WithdrawalMessageHolder;
import com.telrodor.sensenow.view.message.type.SystemMessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the HolderLongClickListener for every BaseMessageHolder it creates, so holders report
 * long presses here and not to outside code.
 */
public class SystemMessageAdapter extends RecyclerView.Adapter implements BaseMessageHolder.HolderLongClickListener
{
    
    
    /**
     * Backing list; the row at position i shows element i. It is public, so code that changes it
     * directly skips the notify calls made by the methods below.
     */
    public ArrayList<SystemMessage> adapterMessages = new ArrayList<>();


    /**
     * Index 0 is the top row; notifyItemInserted lets RecyclerView animate just the new row and
     * not rebind them all.
     */
    public void insertMessageAtTop(SystemMessage message)
    {
        adapterMessages.add(0, message);
        notifyItemInserted(0);
    }


    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen. One full refresh follows, since positions may all have moved.
     */
    public void setMessages(List<SystemMessage> messages)
    {
        adapterMessages.clear();
        adapterMessages.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * Scans from the end and removes only the first match found there, so among duplicate ids the
     * last one goes. With no match nothing changes and nothing is notified. The same index i is
     * passed to notifyItemRemoved so the right row animates out.
     */
    public void removeMessage(SystemMessage message)
    {
        for (int i = adapterMessages.size() - 1; i >= 0; i--) {
            if (adapterMessages.get(i).getId() == message.getId()) {
                adapterMessages.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public void clear()
    {
        adapterMessages.clear();
        notifyDataSetChanged();
    }


    /**
     * viewType is whatever getItemViewType returned, so every value tested here must be a
     * representative value from that method. Any other value, including its fallback, lands in the
     * last branch.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;
        if (viewType == SystemMessageType.ReasonType.REFUSE_ITEM.value()) {
            holder = new GiftMessageHolder(inflateGiftView(parent));
        }
        else if(viewType == SystemMessageType.ReasonType.PURCHASE_COIN.value()){
            holder = new RechargeHolder(inflateRechargeView(parent));

        }
        else if(viewType==SystemMessageType.ReasonType.FEEDBACK_REWARD.value()){
            holder = new ReportHolder(inflateReportView(parent));
        }
        else if(viewType == SystemMessageType.ReasonType.VERIFY_USER.value()){
            holder = new AuthResultHolder(inflateAuthView(parent));
        }
        else if(viewType==SystemMessageType.ReasonType.SYSTEM_GRANT_ITEM.value()){
            holder = new GiftHolder(inflateSystemGiftView(parent));
        }
        else if(viewType == SystemMessageType.ReasonType.WITHDRAWALS.value()){
            holder = new WithdrawalMessageHolder(inflateWithdrawalsView(parent));
        }
        else if (viewType==SystemMessageType.ReasonType.SYSTEM_GRANT.value()){
            holder = new CoinHolder(inflateSystemCoinView(parent));
        }
        else if (viewType==SystemMessageType.ReasonType.CHAT_CALL_DIAMOND.value()){
            holder = new DiamondHolder(inflateSystemDiamondView(parent));
        }
        else if(viewType==SystemMessageType.ReasonType.NEW_USER.value()){
            holder = new NewcomerHolder(inflateNewUserView(parent));
        }
        else if (viewType == SystemMessageType.ReasonType.VERIFY_GAVATAR.value())  {
            holder = new PhotoReviewHolder(inflatePhotoIllegalView(parent));
        }
        else if (viewType == SystemMessageType.ReasonType.VOICE_VIDEO_UNLOCK.value()) {
            holder = new VideoUnlockHolder(inflateVideoUnlockView(parent));
        }
        else {
            // The fallback holder, which binds through LinkMessageHolder.bind.
            holder = new LinkMessageHolder(inflateMessageView(parent));
        }
        // Only BaseMessageHolder subclasses can report long presses; each such holder gets this
        // adapter as its listener.
        if (holder instanceof BaseMessageHolder) {
            ((BaseMessageHolder)holder).setLongClickListener(this);
        }
        return holder ;
    }


    /**
     * Dispatch is by holder class, not by view type. Every holder class created in
     * onCreateViewHolder has a branch here, so a new holder type needs a branch in both methods,
     * or its rows stay unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof GiftMessageHolder) {
            ((GiftMessageHolder)holder).bindMessage(adapterMessages.get(position));
        }
        else if (holder instanceof RechargeHolder){
            ((RechargeHolder)holder).bind(adapterMessages.get(position));
        }
        else if (holder instanceof ReportHolder){
            ((ReportHolder)holder).bind(adapterMessages.get(position));
        }
        else if(holder instanceof AuthResultHolder){
            ((AuthResultHolder)holder).bindMessage(adapterMessages.get(position));
        }
        else if(holder instanceof LinkMessageHolder){
            ((LinkMessageHolder)holder).bind(adapterMessages.get(position));
        }
        else if(holder instanceof CoinHolder){
            ((CoinHolder)holder).bind(adapterMessages.get(position));
        }
        else if(holder instanceof DiamondHolder){
            ((DiamondHolder)holder).bind(adapterMessages.get(position));
        }
        else if(holder instanceof GiftHolder){
            ((GiftHolder)holder).bind(adapterMessages.get(position));
        }
        else if (holder instanceof WithdrawalMessageHolder){
            ((WithdrawalMessageHolder)holder).bind(adapterMessages.get(position));
        }
        else if(holder instanceof NewcomerHolder){
            ((NewcomerHolder)holder).bind(adapterMessages.get(position));
        }
        else if (holder instanceof PhotoReviewHolder) {
            ((PhotoReviewHolder)holder).bind(adapterMessages.get(position));
        }
        else if (holder instanceof VideoUnlockHolder) {
            ((VideoUnlockHolder)holder).bind(adapterMessages.get(position));
        }
    }



    /**
     * Several reasons share one layout, so they return the same representative value. For example,
     * a RECEIVE_ITEM message returns REFUSE_ITEM's value, gets a GiftMessageHolder, and that
     * holder reads the real reason again to choose its texts. The checks run in order, and the
     * first match wins.
     */
    @Override
    public int getItemViewType(int position) {
        SystemMessage message = adapterMessages.get(position);
        if (message.getReason() == SystemMessageType.ReasonType.TIMEOUT_ITEM.value()
                || message.getReason() == SystemMessageType.ReasonType.REFUSE_ITEM.value()
                || message.getReason() == SystemMessageType.ReasonType.RECEIVE_ITEM.value()) {
            return SystemMessageType.ReasonType.REFUSE_ITEM.value();
        }
        if (message.getReason() == SystemMessageType.ReasonType.PURCHASE_COIN.value()
                || message.getReason() == SystemMessageType.ReasonType.REGISTER_REWARD.value()
                || message.getReason() == SystemMessageType.ReasonType.PURCHASE_REWARD.value()
                || message.getReason() == SystemMessageType.ReasonType.ACTIVITY_REWARD.value()
                || message.getReason() == SystemMessageType.ReasonType.LEVEL_REWARD.value()
                ||message.getReason()==SystemMessageType.ReasonType.SYSTEM_COMPENSATION.value()){
            return SystemMessageType.ReasonType.PURCHASE_COIN.value();
        }
        if (message.getReason()==SystemMessageType.ReasonType.FEEDBACK_REWARD.value()){
            return SystemMessageType.ReasonType.FEEDBACK_REWARD.value();
        }
        if(message.getReason() == SystemMessageType.ReasonType.VERIFY_USER.value()){
            return SystemMessageType.ReasonType.VERIFY_USER.value();
        }
        if(message.getReason()==SystemMessageType.ReasonType.SYSTEM_GRANT_ITEM.value()){
            return SystemMessageType.ReasonType.SYSTEM_GRANT_ITEM.value();
        }
        if(message.getReason() == SystemMessageType.ReasonType.WITHDRAWALS.value()){
            return SystemMessageType.ReasonType.WITHDRAWALS.value();
        }
        if (message.getReason() ==SystemMessageType.ReasonType.SYSTEM_GRANT.value() ||
                message.getReason() == SystemMessageType.ReasonType.EXCHANGE_COIN.value()){
            return SystemMessageType.ReasonType.SYSTEM_GRANT.value();
        }
        if (message.getReason() ==SystemMessageType.ReasonType.CHAT_CALL_DIAMOND.value()||
                message.getReason()==SystemMessageType.ReasonType.CHAT_CALL_COIN.value()||
                message.getReason()==SystemMessageType.ReasonType.ACTIVITY_RANKING_REWARD.value()){
            return SystemMessageType.ReasonType.CHAT_CALL_DIAMOND.value() ;
        }
        if (message.getReason()==SystemMessageType.ReasonType.NEW_USER.value()){
            return SystemMessageType.ReasonType.NEW_USER.value() ;
        }
        if (message.getReason() == SystemMessageType.ReasonType.VERIFY_GAVATAR.value())  {
            return SystemMessageType.ReasonType.VERIFY_GAVATAR.value() ;
        }
        if (message.getReason() == SystemMessageType.ReasonType.VOICE_VIDEO_UNLOCK.value())  {
            return SystemMessageType.ReasonType.VOICE_VIDEO_UNLOCK.value() ;
        }
        // Reasons matched by none of the checks above reach the else branch of onCreateViewHolder,
        // unless this number equals one of the values tested there.
        return 10001;
    }

    @Override
    public int getItemCount()
    {
        return adapterMessages.size();
    }

    /**
     * Each inflate helper passes parent so the layout params resolve against the RecyclerView.
     * attachToRoot is false because RecyclerView attaches the holder's view itself.
     */
    public View inflateGiftView(ViewGroup parent)
    {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_system_msg_gift, parent, false);
    }
    public View inflateAuthView (ViewGroup parent){
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_system_msg_authenticated,parent,false);
    }
    public View inflateMessageView (ViewGroup parent){
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_system_msg_message,parent,false);
    }
    public View inflateRechargeView (ViewGroup parent){
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_system_msg_recharge,parent,false);
    }
    public View inflateReportView (ViewGroup parent){
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_system_msg_report,parent,false);

    }
    public View inflateSystemCoinView(ViewGroup parent){
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_system_msg_system_coin,parent,false);
    }
    public View inflateSystemDiamondView(ViewGroup parent){
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_system_msg_system_diamond,parent,false);
    }
    public View inflateSystemGiftView(ViewGroup parent){
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_system_msg_system_gift,parent,false);
    }
    public View inflateWithdrawalsView(ViewGroup parent){
        return  LayoutInflater.from(parent.getContext()).inflate(R.layout.view_system_msg_withdrawals,parent,false);
    }
    public View inflateNewUserView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_system_msg_new_user,parent,false);
    }
    public View inflatePhotoIllegalView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_system_msg_photo_illegal,parent,false);
    }
    public View inflateVideoUnlockView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_system_msg_video_unlock,parent,false);
    }

    /**
     * Outside hook for long presses on any row; it receives the message the pressed holder returns
     * from getMessage.
     */
    public interface AdapterLongClickListener {
        boolean onMessageLongClick(SystemMessage message);
    }

    private AdapterLongClickListener longClickListener;

    public void setLongClickListener(AdapterLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Holders call this. It forwards only when an outside listener has been set and always returns
     * false; BaseMessageHolder ignores the value and consumes the press whenever a listener is
     * present.
     */
    @Override
    public boolean onMessageLongClick(SystemMessage message) {
        if (this.longClickListener != null) {
           this.longClickListener.onMessageLongClick(message);
        }
        return false ;
    }
}
