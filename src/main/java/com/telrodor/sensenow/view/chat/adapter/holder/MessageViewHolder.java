/*
 * Shared base for chat-row holders. It finds the common views, and bindMessagePair draws a row in
 * a fixed order: time label from the gap to the previous message, avatar and diamond badge, the
 * subclass's bindMessage, then the send-status icon. For outgoing paid message types the status
 * icon is either a RotateDrawable spinner, driven by the Timer in sendTimer, or an error icon
 * tagged with its Message that resends on tap. Avatar taps open the friend's profile using an id
 * kept as a view tag. Long presses open a copy/delete/cancel sheet that reports back through
 * actionListener.
 */
package com.telrodor.sensenow.view.chat.adapter.holder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.dialog.ActionSheetDialog;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.CommonUtil;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.view.chat.listener.MessageActionListener;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;

import java.util.Timer;
import java.util.TimerTask;

public abstract class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Uses the runtime class, so log lines name the concrete subclass rather than this base.
     */
    final String className = getClass().getSimpleName();

    public TextView timeText;

    public ImageView illegalImage;
    public ImageView meAvatar;
    public ImageView otherAvatar;
    protected ImageView statusImage;
    public RelativeLayout contentLayout;
    private MessageActionListener actionListener;
    /**
     * Set by subclass bindMessage implementations and read when the long-press menu is built.
     */
    protected Message message;
    /**
     * Left unset here; only subclasses that look these up get the diamond badge, which is why
     * updateAvatar checks them for null.
     */
    public LinearLayout diamondLayout;
    public TextView diamondText;

    public void setActionListener(MessageActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public MessageViewHolder(View userView) {
        super(userView);
        // initViews is overridable and runs here, before any subclass field initializer or
        // constructor body.
        initViews(userView);
    }

    public void initViews(View view) {
        timeText = (TextView) view.findViewById(R.id.tv_time);
        otherAvatar = (ImageView) view.findViewById(R.id.iv_other);
        meAvatar = (ImageView) view.findViewById(R.id.iv_me);
        illegalImage = (ImageView) view.findViewById(R.id.iv_illegal_img);
        statusImage = (ImageView) view.findViewById(R.id.iv_message_status);
        contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);

        meAvatar.setOnClickListener(this);
        otherAvatar.setOnClickListener(this);
        statusImage.setOnClickListener(this);
        // Returning false leaves the long press unconsumed, so a click listener on this layout
        // would still fire on release.
        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMessageMenu();
                return false;
            }
        });
    }

    public void bindMessagePair(Message preMessage, Message currMessage) {
        updateTimeLabel(preMessage, currMessage);
        updateAvatar(currMessage);
        bindMessage(currMessage);
        updateSendStatus(currMessage);
    }

    public void updateAvatar(Message message) {
        // Hidden up front so a recycled row never keeps an old badge; only the received branch may
        // show it again.
        if (null != diamondLayout) diamondLayout.setVisibility(View.GONE);
        // For non-ordinary session types both avatars stay exactly as the previous bind left them.
        if (!ChatMessageType.SessionType.isOrdinaryType(message.getSessiontype())) {
            return;
        }
        if (message.getDirect() == 0) {
            showMeAvatar();
            User user = ManagerProvider.getUserManager(itemView.getContext()).queryUser(message.getMeId());
            // A found user with an empty avatar gets the default circle; in every other case
            // loadUserAvatar receives the query result.
            if (user != null && CommonUtil.StringUtils.isEmpty(user.getAvatar())) {
                GlideUtils.loadCircleDefaultAvatar(itemView.getContext(), meAvatar);
                return;
            }
            GlideUtils.loadUserAvatar(itemView.getContext(), user, meAvatar);
            if (diamondLayout != null) {
                diamondLayout.setVisibility(View.GONE);
            }
        } else {
            showOtherAvatar();
            User user = ManagerProvider.getUserManager(itemView.getContext()).queryUser(message.getFriendId());
            // With no stored user the default image is shown and the tag is cleared, which makes a
            // tap on this avatar do nothing in onClick.
            if (user == null) {
                GlideUtils.loadCircleDefaultAvatar(itemView.getContext(), otherAvatar);
                otherAvatar.setTag(R.id.other_img_friend_id, null);
                return;
            }
            // Blocked users get the blocked image instead of their picture but keep the id tag, so
            // the avatar still opens their profile.
            if (UserStatusHelper.isUserSystemBlocked(new JWUserBean(user))) {
                GlideUtils.loadCircleBlockedImage(itemView.getContext(), otherAvatar);
                otherAvatar.setTag(R.id.other_img_friend_id, message.getFriendId());
            } else {
                GlideUtils.loadUserAvatar(itemView.getContext(), user, otherAvatar);
                otherAvatar.setTag(R.id.other_img_friend_id, message.getFriendId());
            }
            // The badge reads "+" and the diamond count, e.g. 5 gives "+5"; a count of zero or
            // less, or a holder without diamond views, leaves it hidden.
            if (null != message && message.getDiamond() > 0 && diamondLayout != null && diamondText != null) {
                diamondLayout.setVisibility(View.VISIBLE);
                diamondText.setText("+" + message.getDiamond());
            } else {
                if (diamondLayout != null) {
                    diamondLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    public void updateTimeLabel(Message preMessage, Message currMessage) {
        // Passing the same object as both arguments means there is no predecessor. The label is
        // then shown and its text is set.
        if (preMessage != currMessage) {
            long subTime = currMessage.getTimestamp() - preMessage.getTimestamp();
            // 与上一条消息间隔不足三分钟时不显示时间
            if (subTime < 180 * 1000) {
                timeText.setVisibility(View.GONE);
                return;
            }
        }
        timeText.setVisibility(View.VISIBLE);
        timeText.setText(DateUtils.formatTime(currMessage.getTimestamp(), true, itemView.getContext()));
    }

    public void refreshStatus(Message message) {
        updateSendStatus(message);
        // Every message gets its send status refreshed, but only messages with direct 0 get their
        // avatar redrawn.
        if (message.getDirect() != 0) {
            return;
        }
        updateAvatar(message);
    }

    private void showMeAvatar() {
        if (meAvatar.getVisibility() != View.VISIBLE) {
            meAvatar.setVisibility(View.VISIBLE);
        }
        if (otherAvatar.getVisibility() != View.GONE) {
            otherAvatar.setVisibility(View.GONE);
        }
    }

    private void showOtherAvatar() {
        if (otherAvatar.getVisibility() != View.VISIBLE) {
            otherAvatar.setVisibility(View.VISIBLE);
        }
        if (meAvatar.getVisibility() != View.GONE) {
            meAvatar.setVisibility(View.GONE);
        }
        if (illegalImage.getVisibility() != View.INVISIBLE) {
            illegalImage.setVisibility(View.INVISIBLE);
        }
    }

    protected void updateSendStatus(Message message) {
        LogUtils.logger.info(className, "更新信息状态:message:state" + message.getState());
        // Only messages not marked direct 1 whose type needs coins or is individually paid show a
        // status. State 1 spins, state 2 shows the error icon, and any other state hides the icon;
        // all other messages hide it and stop any spinner.
        if (message.getDirect() != 1 && (ChatMessageType.MessageType.isNeedCoin(message.getMsgtype()) || ChatMessageType.MessageType.isIndividualPayCoin(message.getMsgtype()))) {
            if (message.getState() == 1) {
                showSendStatus();
                // Skipped while sendTimer exists, so repeated refreshes in state 1 neither reload
                // the drawable nor start a second timer; showSendStatus ran first because
                // startSendAnimation will not start on a hidden icon.
                if (sendTimer == null) {
                    statusImage.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.nim_progress_small_white));
                    setSendProgressDrawable(statusImage.getDrawable());
                }
            } else if (message.getState() == 2) {
                showSendStatus();
                statusImage.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.btn_selector_dialogue_error));
                // onStatusClick reads this tag to know which message to resend.
                statusImage.setTag(message);
                stopSendAnimation();
            } else {
                hideSendStatus();
                stopSendAnimation();
            }
        } else {
            stopSendAnimation();
            hideSendStatus();
        }
    }

    /**
     * Non-null only while the send spinner runs; stopSendAnimation cancels and clears it.
     */
    Timer sendTimer;
    Drawable sendProgressDrawable = null;

    public void setSendProgressDrawable(Drawable progressDrawable) {
        if (progressDrawable instanceof RotateDrawable) {
            this.sendProgressDrawable = progressDrawable;
            startSendAnimation();
        } else {
            this.sendProgressDrawable = null;
        }
    }

    public void startSendAnimation() {
        if (this.sendProgressDrawable == null) {
            return;
        }
        if (sendTimer != null) {
            return;
        }
        if (statusImage.getVisibility() != View.VISIBLE) {
            return;
        }
        sendTimer = new Timer();
        // Timer ticks arrive on a background thread, so the level change is posted to
        // MainThreadHandler's handler.
        sendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Steps the level by 100 every 100 ms and wraps once past 10,000, e.g.
                        // 10,000 becomes 100 on the next tick.
                        sendProgressDrawable.setLevel(
                                sendProgressDrawable.getLevel() + 100 > 10000 ? sendProgressDrawable.getLevel() + 100 - 10000 : sendProgressDrawable.getLevel() + 100);
                    }
                });
            }
        }, 0, 100);
    }

    public void stopSendAnimation() {
        if (sendTimer != null) {
            sendTimer.cancel();
        }
        // Nulling it lets startSendAnimation schedule a new timer later, since a cancelled Timer
        // cannot be reused.
        sendTimer = null;
    }

    private void showSendStatus() {
        LogUtils.logger.debug(className, "设置发送状态显示");
        if (statusImage.getVisibility() != View.VISIBLE) {
            statusImage.setVisibility(View.VISIBLE);
        }
    }

    protected void hideSendStatus() {
        LogUtils.logger.debug(className, "设置发送状态隐藏");
        if (statusImage.getVisibility() != View.GONE) {
            statusImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_message_status:
                onStatusClick(v);
                break;
            case R.id.iv_other:
                // The tag holds the friend id set by updateAvatar, or null when no stored user was
                // found at bind time.
                Object friendTag = v.getTag(R.id.other_img_friend_id);
                if (friendTag == null) {
                    break;
                }
                long friend_Id = (Long) friendTag;
                User user = ManagerProvider.getUserManager(itemView.getContext()).queryUser(friend_Id);
                JWUserInfoActivity.start(itemView.getContext(), 4, new JWUserBean(user));
                break;
            default:
                break;
        }
    }

    public void showMessageMenu() {
        // Casts the item context to Activity, so holders must be inflated with an Activity context
        // for the menu to open.
        ActionSheetDialog dialog = new ActionSheetDialog((Activity) itemView.getContext()).builder().setCancelable(true).setCanceledOnTouchOutside(true);
        // Copy is offered only for text messages; delete and cancel are added for every message.
        if (message.getMsgtype() == ChatMessageType.MessageType.TEXT.value()) {
            dialog.addSheetItem(itemView.getContext().getString(R.string.Control_copy), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    if (actionListener != null) {
                        actionListener.onCopy(message);
                    }
                }
            });
        }

        dialog.addSheetItem(itemView.getContext().getString(R.string.Control_delete), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                if (actionListener != null) {
                    // The listener gets the object the message manager returns for this msgid
                    // rather than the bound instance.
                    Message storedMessage = ManagerProvider.getMessageManager(JWApplication.getAppContext()).queryMessage(message.getMsgid());
                    actionListener.onDelete(storedMessage);
                }
            }
        }).addSheetItem(itemView.getContext().getString(R.string.Control_cancel), ActionSheetDialog.SheetItemColor.TextGray, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                LogUtils.logger.debug("TAG", "取消");
            }
        }).setSheetItems().show();
    }


    public void onStatusClick(View v) {
        if (!(v instanceof ImageView)) {
            return;
        }
        ImageView imageView = (ImageView) v;
        Drawable drawable = imageView.getDrawable();
        // 正在发送中时不重发
        if (drawable instanceof RotateDrawable) {
            return;
        }
        // Only the error state tags the icon with its Message, so this picks up the message from
        // the last failed status update.
        Message message = (Message) v.getTag();
        LogUtils.logger.debug(className, "重发信息" + message.toString());
        resendMessage(message);
    }

    public void resendMessage(Message message) {
        // Messages that do not allow resending are ignored, and their state is left unchanged.
        if (!message.isReSend()) {
            return;
        }
        message.setState(1);//发送中。。。
        // The row switches to the spinner at once, before the service is asked to send again.
        updateSendStatus(message);
        ImMessageService.getInstance().resendFailedMessage(message);
    }

    /**
     * Subclasses draw their own content here; in bindMessagePair it runs after the time label and
     * avatar and before the send status.
     */
    protected abstract void bindMessage(Message message);
}
