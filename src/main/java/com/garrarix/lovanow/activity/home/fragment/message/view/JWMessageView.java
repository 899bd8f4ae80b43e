/*
 * Shows the chat conversation list under a banner strip, and keeps both current by observing the
 * message store and the tip-banner source. Construction inflates the layout, binds a
 * MessageAdapter to the RecyclerView, then loads data and wires click handlers. Loading reads
 * last-message records on a worker thread, drops duplicate conversations, puts pinned ones first,
 * turns each record into a Message, and posts the result to the main thread. There the adapter is
 * refilled and the home tab is highlighted or cleared. Observer callbacks from the message manager
 * and the banner can arrive on any thread, so they are posted to the main thread before they touch
 * views; registration is added on attach and removed on detach.
 */
package com.garrarix.lovanow.activity.home.fragment.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.garrarix.lovanow.activity.home.fragment.message.adapter.BannerAdapter;
import com.garrarix.lovanow.activity.home.fragment.message.adapter.MessageAdapter;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.log.Config;
import com.zaldenor.mobile.banner_recycler.BannerLayout;
import com.zaldenor.sqlite.bean.LastMessage;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.banner.BannerBean;
import com.telrodor.sensenow.base.banner.JWTipBanner;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.dialog.AccountDialogs;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.view.chat.chat.JWChatScreenActivity;
import com.telrodor.sensenow.view.goddess.JWGoddessRankingActivity;
import com.telrodor.sensenow.view.home.wallet.coin.recharge.JWCoinRechargeActivity;
import com.telrodor.sensenow.view.javascript.JWH5Activity;
import com.telrodor.sensenow.view.message.JWSystemMessageActivity;
import com.telrodor.sensenow.view.message.type.SystemMessageType;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class JWMessageView extends RelativeLayout implements Observer {
    RecyclerView recyclerView;
    BannerLayout top_banner;
    MessageAdapter adapter;
    /**
     * Scales child sizes in onMeasure so the AutoLayout dimensions declared in the XML take
     * effect.
     */
    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);
    public JWMessageView(Context context) {
        // Every constructor chains down to the three-argument one, so inflation and setup run once
        // whichever one Android calls.
        this(context, null);
    }

    public JWMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JWMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation must come before initView, because initView looks children up with
        // findViewById and would get null without it.
        LayoutInflater.from(context).inflate(R.layout.view_message,this);
        initView();
    }


    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returning AutoRelativeLayout params lets the inflated children carry the AutoLayout
        // attributes that mHelper later adjusts.
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Skipped in edit mode so the layout preview can render without the runtime scaling.
        if (!isInEditMode()) {
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the removals in onDetachedFromWindow, so a detached view gets no more update
        // calls.
        ManagerProvider.getMessageManager(getContext()).addObserver(this);
        JWTipBanner.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ManagerProvider.getMessageManager(getContext()).deleteObserver(this);
        JWTipBanner.getInstance().deleteObserver(this);
        super.onDetachedFromWindow();
    }

    /**
     * Must run after inflation; the adapter is created here before initListener, because the
     * listener is set on that adapter.
     */
    public void initView() {
        ManagerProvider.getMessageManager(getContext()).addObserver(this);
        recyclerView = findViewById(R.id.recyclerView);
        //2,设置LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //3,设置adapter
        adapter = new MessageAdapter(getContext());
        recyclerView.setAdapter(adapter);

        top_banner = findViewById(R.id.top_banner);
        //初始化数据
        initData();

        //初始化事件
        initListener();
    }

    /**
     * Called on first setup and again after pinning or deleting a chat; each call reloads the list
     * in the background and rebuilds the banner at once on the calling thread.
     */
    public void initData() {
        LogUtils.logger.debug( "TAG", "JWMessageView:initData");
        //初始化列表消息
        initMessage();
        JWTipBanner.getInstance().addObserver(this);
        initBaner();
    }

    /**
     * Builds two parallel lists: display URLs for the adapter and the matching BannerBean items
     * for clicks, skipping any item with an empty image URL so the two stay in step.
     */
    public void initBaner() {
        List<String> banner = new ArrayList<>();
        final List<BannerBean> beans = new ArrayList<>();
        if (JWTipBanner.getInstance().getArrayList() != null && JWTipBanner.getInstance().getArrayList().size() > 0) {
            for (BannerBean item : JWTipBanner.getInstance().getArrayList()) {
                if(TextUtils.isEmpty(item.getImgUrl()))
                   continue;
                // Relative image paths get the API base URL prefixed; values already starting with
                // "http" are used as they are.
                if (item.getImgUrl().startsWith("http")) {
                    banner.add(item.getImgUrl());
                } else {
                    banner.add(HttpHelper.getBaseUrl() + item.getImgUrl());
                }
                beans.add(item);
            }
            top_banner.setVisibility(View.VISIBLE);
            // Short lists are padded by repeating entries: one image becomes three copies of it,
            // and images a, b become a, b, a, b. Only the URL list grows; beans keeps the real
            // count.
            if (banner.size() == 1) {
                banner.add(banner.get(0));
                banner.add(banner.get(0));
            } else if (banner.size() == 2) {
                banner.add(banner.get(0));
                banner.add(banner.get(1));
            }
            BannerAdapter bannerAdapter = new BannerAdapter(getContext(), banner);

            bannerAdapter.setOnItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (beans.isEmpty() || position < 0) {
                        return;
                    }
                    // The modulo maps padded slots back onto real items; with two beans and four
                    // slots, position 3 gives 3 % 2 = 1, the second bean.
                    BannerBean item = beans.get(position % beans.size());
                    if (item == null)   return;
                    goToActivity(item.getActionUrl());
                }
            });
            top_banner.setAdapter(bannerAdapter);
            bannerAdapter.notifyDataSetChanged();
        } else {
            top_banner.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转页面
     * @param actionUrl
     */
    public void goToActivity(String actionUrl) {
        if (actionUrl == null) return;
        actionUrl = actionUrl.toLowerCase();
        if (actionUrl.equals("recharge")) {
            JWCoinRechargeActivity.start(getContext(), Config.RefurlSource.BANNER.value());
        } else if (actionUrl.equals("gril_rank")) {
            JWGoddessRankingActivity.start(getContext());
        } else if (actionUrl.equals("invite_friends")) {
            // Both account checks cast the context to Activity, so this branch assumes the view
            // lives directly in an Activity. Either status check stops the H5 page from opening
            // and shows a dialog instead.
            if(AccountStatusUtils.isStatusThreeOrFive((Activity) getContext())){
                showPhotoOrTextIllegalPop((Activity)getContext());
                return;
            }
            if(AccountStatusUtils.isStatusFour((Activity)getContext())) {
                AccountDialogs.showViolationDialog((Activity) getContext());
                return;
            }
            JWH5Activity.launch(getContext(), 4);
        }
    }

    /**
     * 图片违规弹窗
     *
     * @param activity
     */
    public void showPhotoOrTextIllegalPop(Activity activity) {
        if(AccountStatusUtils.isStatusThree(activity)){
            AccountDialogs.showInformationViolatorPhotoDialog(activity,false);
        }else if(AccountStatusUtils.isStatusFive(activity)){
            AccountDialogs.showInformationViolatorTextDialog(activity,false);

        }
    }
    //设置点击事件和长按事件
    public void initListener() {
        adapter.setListener(new MessageAdapter.MessageAdapterListener() {
            @Override
            public void onItemClick(View v) {
                // Position 0 is handled as the system-message entry: a click opens the system
                // message screen, and a long click is ignored.
                int position = recyclerView.getChildAdapterPosition(v);
                if (position == 0) {
                    getContext().startActivity(new Intent(getContext(), JWSystemMessageActivity.class));
                } else {
                    Message message = adapter.getMessage(position);
                    User user = ManagerProvider.getUserManager(JWApplication.getAppContext()).getUser(message.getFriendId());
                    // The chat screen opens only if the friend is found in the local user table;
                    // otherwise the click does nothing.
                    if (user != null) {
                        JWChatScreenActivity.start(getContext(), new JWUserBean(user));
                    }
                }
            }

            @Override
            public void onItemLongClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);
                if (position == 0) {
                    return;
                }
                Message selected = adapter.getMessage(position);
                // The popup's continue action toggles pinning and its cancel action leads to the
                // delete dialog; the selected message's top time is passed to the popup as a
                // string.
                PopupWindowUtils.showWithListener(44, getContext(), new PopupCallback() {

                    @Override
                    public void onContinueClick(Object... extras) {
                        PopupWindowUtils.dismiss();
                        long time = System.currentTimeMillis();

                        LastMessage lastMessage = getLastMessageByPostion(selected);

                        // Nothing changes when no last-message record exists for this friend and
                        // the current user.
                        if(lastMessage == null){return;}
                        // A nonzero top timestamp means the chat is pinned, so writing 0 unpins
                        // it; otherwise the current time pins it and makes it the newest pinned
                        // entry.
                        if (lastMessage.getTopTimeStamp() != 0) {
                            time = 0L;
                        }
                        ManagerProvider.getLastMessageManager(getContext()).setTopTimeStamp(lastMessage,time);
                        // Reloads the list so the pinned section is sorted again with the new
                        // timestamp.
                        initData();
                    }

                    @Override
                    public void onCancelClick(Object... extras) {
                        showDeleteChatDialog(selected);
                    }
                },selected.getTopMessageTime()+"");
            }
        });
    }


    /**
     * 从消息列表位置获取聊天消息
     *
     * @param selected
     * @return
     */
    private LastMessage getLastMessageByPostion(Message selected) {

        LastMessage lastMessage = ManagerProvider.getLastMessageManager(getContext())
                .getLastMessage(selected.getFriendId(), UserCache.getCurrentUserId());
        return lastMessage;
    }



    /**
     * 删除用户的弹出框
     * @param selected
     */
    public void showDeleteChatDialog(Message selected ) {
        // Closes the long-click popup before this confirmation popup is shown.
        PopupWindowUtils.dismiss();
        PopupWindowUtils.showWithListener(15, getContext(), new PopupCallback() {
            @Override
            public void onContinueClick(Object... extras) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The delete runs on a new thread, and the refresh is posted back to the
                        // main thread because initData changes views.
                        ManagerProvider.getMessageManager(getContext()).deleteMessages(selected.getFriendId(), UserCache.getCurrentUserId());
                        MainThreadHandler.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                //刷新View
                                initData();
                                PopupWindowUtils.dismiss();
                            }
                        });
                    }
                }).start();
            }
            @Override
            public void onCancelClick(Object... extras) {
                PopupWindowUtils.dismiss();
            }
        }, getContext().getString(R.string.delete_chat), getContext().getString(R.string.Alert_IM_delete));
    }

    /**
     * Runs entirely on a worker thread; only the adapter update and the tab highlight are posted
     * to the main thread. If the DAO returns null the method ends and the list stays as it was.
     */
    public void initMessage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //从数据库获取lastMessage
                List<LastMessage> tempLastMessageList = ManagerProvider.getLastMessageManager(getContext()).getLastMessages(UserCache.getCurrentUserId());
                if( tempLastMessageList == null){
                    return;
                }
                //集合去重
                List<Integer> indexList = new ArrayList<>();
                // For each index i, the inner loop looks for any later record with the same me and
                // friend ids; if one exists, i is marked, so only the last copy of each pair
                // survives. Example: [A(1,5), B(1,7), C(1,5)] marks index 0.
                for (int i = 0; i < tempLastMessageList.size() - 1; i++) {
                    for (int j = tempLastMessageList.size() - 1; j > i; j--) {
                        LastMessage lastMessage1 = tempLastMessageList.get(i);
                        LastMessage lastMessage2 = tempLastMessageList.get(j);
                        if (lastMessage1.getMeId() == lastMessage2.getMeId() &&
                                lastMessage1.getFriendId() == lastMessage2.getFriendId()) {
                            indexList.add(i);
                            break;
                        }
                    }
                }
                //集合去重,
                for (int k = indexList.size() - 1; k >= 0; k--) {
                    int index = indexList.get(k);
                    LastMessage lastMessage = tempLastMessageList.get(index);
                    ManagerProvider.getLastMessageManager(getContext()).delete(lastMessage);
                    tempLastMessageList.remove(index);
                }
                List<LastMessage> lxLastMessageList = new ArrayList<>();

                // Walking backwards lets remove(i) work without skipping elements; records with a
                // nonzero top timestamp move to the pinned list, and the rest stay behind.
                for (int i = tempLastMessageList.size()-1; i >= 0; i--) {
                    if(tempLastMessageList.get(i).getTopTimeStamp()!=0){
                        lxLastMessageList.add(tempLastMessageList.get(i));
                        tempLastMessageList.remove(i);
                    }
                }

                List<Message> messages = new ArrayList<>();
                // Final order: pinned chats sorted by pin time, newest first, then unpinned chats
                // sorted by their message timestamp, newest first.
                if(lxLastMessageList.size()>0){
                    sortLastMessageListOfTime(lxLastMessageList);
                    messages.addAll(getListMessage(lxLastMessageList));
                }
                if(tempLastMessageList.size()>0){
                    List<Message> listMessage = getListMessage(tempLastMessageList);
                    sortListOfTime(listMessage);
                    messages.addAll(listMessage);
                }
                boolean isShowNew = false;
                for(Message message:messages){

                    // Any chat message whose read flag equals 2 is enough to light the tab, and
                    // the system-message query below is then skipped.
                    if(message.getIsRead() == 2){
                        isShowNew =true;
                        break;
                    }
                }
                LogUtils.logger.debug( "JWMessageView", "isShowNew:" + isShowNew);
                if (!isShowNew) {
                    // System messages are fetched with the same value 2. Reasons that isShowSystem
                    // rejects are dropped, and avatar-verification entries are kept only when
                    // their JSON status is 2; a JSON parse failure keeps the entry.
                    List<SystemMessage> list = ManagerProvider.getSystemMessageManager(JWApplication.getAppContext()).getSystemMessages( UserCache.getCurrentUserId(), 2);
                    // The loop runs backwards so that removing the current entry does not shift
                    // entries not yet checked.
                    for (int i = list.size()-1;i >= 0;i--) {
                        SystemMessage systemMessageBean = list.get(i);
                        if (!SystemMessageType.ReasonType.isShowSystem(systemMessageBean.getReason())) {
                            list.remove(systemMessageBean);
                        }else if (systemMessageBean.getReason() == SystemMessageType.ReasonType.VERIFY_GAVATAR.value()) {
                            try {
                                JSONObject jsonObject = new JSONObject(systemMessageBean.getContent());
                                int status = jsonObject.getInt("status");
                                //2通过
                                if(status != 2){
                                    list.remove(systemMessageBean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (list != null && list.size() > 0) {
                        isShowNew = true;
                    }
                }
                LogUtils.logger.debug( "JWMessageView", "SystemMessage isShowNew:" + isShowNew);
                // Copied into a final local so the posted Runnable can capture it.
                boolean finalIsShowNew = isShowNew;
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing before adding replaces the whole list, so reloading does not
                        // stack duplicates.
                        adapter.clear();
                        adapter.addMessages(messages);
                        if (finalIsShowNew) {
                            showNewMessage();
                        } else {
                            showNullNewMessage();
                        }
                    }
                });

            }
        }).start();
    }


    /**
     * LastMessage转聊天消息
     *
     * @param list
     */
    public List<Message> getListMessage(List<LastMessage> list) {
        //根据消息获取数据
        List<Message> messages = new ArrayList<>();
        for (LastMessage item : list) {
            //获取对方消息
            Message message = ManagerProvider.getMessageManager(getContext()).getMessage(item.getMsgid());
            if (message != null) {
                message.setTopMessageTime(item.getTopTimeStamp());
                messages.add(message);
            } else {
                // When the referenced message row is missing, a placeholder ordinary text chat
                // with empty content stands in, so the conversation still appears in the list.
                Message temp = new Message();
                temp.setTopMessageTime(item.getTopTimeStamp());
                temp.setFriendId(item.getFriendId());
                //会话类型(普通、陪聊
                temp.setSessiontype(ChatMessageType.SessionType.CHAT_ORDINARY.value());
                //消息类型(文字、图片）
                temp.setMsgtype(ChatMessageType.MessageType.TEXT.value());
                temp.setContent("");
                messages.add(temp);
            }
        }

        return messages;
    }

    /**
     * Sorts in place by message timestamp, newest first; equal timestamps compare as 0.
     */
    private static void sortListOfTime(List<Message> messages){
        Collections.sort(messages, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByTime((Message) o1,
                        (Message) o2);
            }
            public int compareByTime(Message message1,
                                     Message message2) {
                if (message1.getTimestamp() < message2.getTimestamp()) {
                    return 1;
                }
                if (message1.getTimestamp() > message2.getTimestamp()) {
                    return -1;
                }
                return 0;
            }
        });
    }
    /**
     * Sorts in place by top timestamp, newest pin first; it returns -1 whenever the first value is
     * not smaller.
     */
    private static void sortLastMessageListOfTime(List<LastMessage> lxLastMessageList){
        Collections.sort(lxLastMessageList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByTime((LastMessage) o1,
                        (LastMessage) o2);
            }
            public int compareByTime(LastMessage message1,
                                     LastMessage message2) {
                if (message1.getTopTimeStamp() < message2.getTopTimeStamp()) {
                    return 1;
                }
                return -1;
            }
        });
    }


    /**
     * 监听数据库插入数据
     *
     * @param o
     * @param arg
     */
    @Override
    public void update(Observable o, Object arg) {
        // Observers may be notified from a database worker thread, so all handling is posted to
        // the main thread before any view or adapter is touched.
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (arg instanceof ObserverObject) {
                    ObserverObject ob = (ObserverObject) arg;
                    // Only insert operations are handled: a new chat message reloads the whole
                    // list, and a new system message refreshes just row 0.
                    if (ob.getOperationType() == ObserverObject.OPERATION_TYPE_INSET) {
                        if (ob.getObj() instanceof Message) {
                            //初始化数据库数据
                            initMessage();
                        } else if (ob.getObj() instanceof SystemMessage) {
                            adapter.notifyItemChanged(0);
                        }
                    }
                } else if (arg instanceof String) {
                    // The banner source signals with the string "tipBanner", which rebuilds the
                    // banner strip from its current list.
                    if ("tipBanner".equals(arg)) {
                        initBaner();
                    }
                }
            }
        });

    }

    public void showNewMessage() {
        // The tab highlight changes only when the view sits inside JWHomeActivity; in any other
        // host this does nothing.
        if (getContext() instanceof JWHomeActivity) {
            ((JWHomeActivity) getContext()).highlightMessageTab();
        }
    }

    public void showNullNewMessage() {
        // Same host check as showNewMessage; called when neither chat nor system messages show
        // anything new.
        if (getContext() instanceof JWHomeActivity) {
            ((JWHomeActivity) getContext()).unhighlightMessageTab();
        }
    }

}
