/*
 * Message center screen. It shows a swipeable list of conversations built from stored last-message
 * rows, a header with up to two matched friends' avatars, and a system-message row with an unread
 * dot and a time. Loading runs on a worker thread that splits pinned rows (nonzero top timestamp)
 * from the others. Pinned rows are ordered by pin time and the rest by message time, both newest
 * first, and the merged list reaches the adapter on the UI thread. Only the first load also drops
 * duplicate, unmatched and unknown-user rows. Observed inserts and updates refresh the list or the
 * avatars, and swipe item 0 pins while item 1 deletes.
 */
package com.telrodor.sensenow.view.chat.chat;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.CircleImageView;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.lifecycle.ActivityStack;
import com.zaldenor.list.JWListView;
import com.zaldenor.list.SwipeMenu;
import com.zaldenor.list.SwipeMenuCreator;
import com.zaldenor.list.SwipeMenuItem;
import com.zaldenor.sqlite.bean.LastMessage;
import com.zaldenor.sqlite.bean.MatchInfo;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.DensityUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.view.chat.adapter.JWChatListAdapter;
import com.telrodor.sensenow.view.follow.match.JWMatchListActivity;
import com.telrodor.sensenow.view.message.JWSystemMessageActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;

/**
 * 消息中心
 */
public class JWChatListActivity extends BaseActivity<ChatListPresenter> implements AdapterView.OnItemClickListener, JWListView.OnMenuItemClickListener {
    JWListView listView;
    RelativeLayout systemMessageLayout;
    CircleImageView leftAvatar;
    CircleImageView rightAvatar;
    ImageView newMessageIcon;
    TextView timeText;
    JWChatListAdapter adapter;
    private View rootView;
    /**
     * Friend shown in the left avatar, or 0 while it is hidden; loadLeftFriend compares against it
     * so that loading the same friend twice skips the lookup and image load.
     */
    private long leftFriendId;   // 左头像用户ID
    private long rightFriendId;   // 右头像用户ID
    /**
     * Time of the last accepted tap on the match list entry, used for a 3000 ms debounce; onPause
     * sets it back to 0.
     */
    private long lastMatchClickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_list;
    }

    @Override
    protected void initViews() {
        // Views must be found before listeners are attached and before initData, which hands the
        // adapter to listView.
        findViews();
        setListeners();
        initData();
    }

    public void findViews() {
        listView = (JWListView) findViewById(R.id.lv_chat);
        systemMessageLayout = (RelativeLayout) findViewById(R.id.rl_system);
        leftAvatar = (CircleImageView) findViewById(R.id.civ_user_1);
        rightAvatar = (CircleImageView) findViewById(R.id.civ_user_2);
        rootView = findViewById(R.id.rl_root);
        newMessageIcon = (ImageView) findViewById(R.id.iv_new_message);
        timeText = (TextView) findViewById(R.id.tv_time);
    }

    public void setListeners() {
        listView.setOnMenuItemClickListener(this);
        listView.setOnItemClickListener(this);
        systemMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row stays highlighted while the system message screen is open; onResume
                // clears the selection again.
                systemMessageLayout.setSelected(true);
                goToNewActivity(JWSystemMessageActivity.class);
            }
        });
    }

    public void initData() {
        // The adapter must exist before setupSwipeMenu, because menu creation reads rows through
        // getLastMessageAt and adapter.getItem.
        adapter = new JWChatListAdapter(this);
        listView.setAdapter(adapter);
        setupSwipeMenu();
        MatchUtils.updateMatchList();
        // The first load is the cleaning variant; later refreshes use refreshChatList, which skips
        // the filtering steps.
        reloadChatListWithTop();
    }

    /**
     * Called on every onResume and undone only in onDestroy, so updates keep arriving while the
     * screen is paused.
     */
    private void registerObserver() {
        ManagerProvider.getMatchInfoManager(this).addObserver(this);
    }

    private void unregisterObserver() {
        ManagerProvider.getMatchInfoManager(this).deleteObserver(this);
    }

    /**
     * Reads the current user's match rows with follow type 3. With one row the friend goes on the
     * right and the left avatar is hidden. With two or more, row 0 goes left, row 1 goes right,
     * and any further rows are not shown. For example, friends [7, 9, 4] show 7 left and 9 right.
     * A null or empty result hides both avatars.
     */
    public void refreshMatchInfo() {
        List<MatchInfo> list = ManagerProvider.getMatchInfoManager(this).queryByFollowTypes(UserCache.getCurrentUserId(), new int[]{3});
        if (list != null && list.size() > 0) {
            long friendId = list.get(0).getFriendId();
            if (list.size() == 1) {
                loadRightFriend(friendId);
                hideLeftAvatar();
            } else {
                loadLeftFriend(friendId);
                loadRightFriend(list.get(1).getFriendId());
            }
        } else {
            hideLeftAvatar();
            hideRightAvatar();
        }
    }

    /**
     * 右边人物头像
     */
    public void loadRightFriend(long friendId) {
        // A repeat id returns early. Because 0 is the hidden marker, asking for id 0 while the
        // avatar is hidden also does nothing.
        if (friendId == rightFriendId) {
            return;
        }
        User user = ManagerProvider.getUserManager(this).getUser(friendId);
        if (user != null) {
            rightAvatar.setVisibility(View.VISIBLE);
            GlideUtils.loadUserAvatar(this, user, rightAvatar);
        } else {
            hideRightAvatar();
        }
        // The id is recorded even when the user was not found and the avatar was hidden. A later
        // call with the same id therefore returns early without looking the user up again.
        rightFriendId = friendId;
    }

    /**
     * 左边人物头像
     */
    public void loadLeftFriend(long friendId) {
        // Same repeat check as the right avatar; id 0 matches the hidden state.
        if (friendId == leftFriendId) {
            return;
        }
        User user = ManagerProvider.getUserManager(this).getUser(friendId);
        if (user != null) {
            leftAvatar.setVisibility(View.VISIBLE);
            GlideUtils.loadUserAvatar(this, user, leftAvatar);
        } else {
            hideLeftAvatar();
        }
        leftFriendId = friendId;
    }

    public void hideLeftAvatar() {
        // INVISIBLE keeps the avatar's layout space, so the other avatar does not shift. Resetting
        // the id to 0 lets the next load of any real id go through.
        leftAvatar.setVisibility(View.INVISIBLE);
        leftFriendId = 0;
    }

    public void hideRightAvatar() {
        rightAvatar.setVisibility(View.INVISIBLE);
        rightFriendId = 0;
    }


    @Override
    protected void onResume() {
        // Each return to the screen reloads the list, the header avatars and the system row from
        // the local store, because the data may have changed while the screen was away.
        super.onResume();
        refreshChatList();
        refreshMatchInfo();
        registerObserver();
        refreshSystemMessage();
        if (systemMessageLayout != null) {
            systemMessageLayout.setSelected(false);
        }
    }

    public void refreshSystemMessage() {
        // Only the latest system message for the current user matters: it drives both the unread
        // dot and the time text. With no message the dot is hidden and the time text is left
        // unchanged.
        SystemMessage message = ManagerProvider.getSystemMessageManager(this).getLatestMessage(UserCache.getCurrentUserId());
        if (message == null) {
            hideNewMessageIcon();
            return;
        }
        // Only isRead == 2 shows the dot; every other value hides it.
        if (message.getIsRead() == 2) {
            newMessageIcon.setVisibility(View.VISIBLE);
        } else {
            hideNewMessageIcon();
        }
        // For example, 1700000000 has 10 digits and becomes 1700000000000 ms, while a 13-digit
        // millisecond value is left unchanged.
        long timestamp = message.getTimestamp();
        // second-based timestamps are converted to milliseconds
        if (("" + timestamp).length() < 12) {
            timestamp = timestamp * 1000;
        }
        timeText.setText(DateUtils.formatTime(timestamp, false, this));
    }

    public void hideNewMessageIcon() {
        // Visibility is only set when it actually changes.
        if (newMessageIcon.getVisibility() != View.INVISIBLE) newMessageIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterObserver();
    }

    /**
     * Database reads and the filtering below run on a new thread, and only the final adapter
     * update goes back to the UI thread. If the store returns null, the adapter is left untouched.
     */
    public void reloadChatListWithTop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LastMessage> lastMessages = ManagerProvider.getLastMessageManager(JWChatListActivity.this).getAllLastMessages(UserCache.getCurrentUserId());
                if (lastMessages == null) {
                    return;
                }
                List<LastMessage> topList = new ArrayList<>();
                // The walk runs backward so that remove(i) only shifts indices already visited.
                // topList comes out in reverse order, but it is sorted right after.
                for (int i = lastMessages.size() - 1; i >= 0; i--) {
                    if (lastMessages.get(i).getTopTimeStamp() != 0) {
                        topList.add(lastMessages.get(i));
                        lastMessages.remove(i);
                    }
                }
                final List<Message> messages = new ArrayList<>();
                if (topList.size() > 0) {
                    // Pinned rows are sorted as LastMessage because the pin time lives there.
                    // Unpinned rows are sorted after conversion, by the Message timestamp. For
                    // example, A(unpinned, time 50), B(pin 200), C(unpinned, time 90) and D(pin
                    // 100) end up as B, D, C, A.
                    sortByTopTimestamp(topList);
                    messages.addAll(convertToMessages(topList));
                }
                if (lastMessages.size() > 0) {
                    List<Message> unTopMessageList = convertToMessages(lastMessages);
                    sortByTimestamp(unTopMessageList);
                    messages.addAll(unTopMessageList);
                }
                // These three passes read and delete database rows and call MatchUtils and the
                // presenter, all on this worker thread. Each pass removes from messages in place,
                // so the adapter receives only the surviving rows.
                removeDuplicates(messages);
                removeInvalidMatches(messages);
                fetchMissingUsers(messages);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Adapter changes must happen on the UI thread. messages is final so the
                        // inner Runnable can capture it.
                        adapter.addAll(messages);
                    }
                });
            }
        }).start();
    }

    /**
     * Same split, sort and merge as reloadChatListWithTop, but without removing duplicates,
     * unmatched friends or unknown users. It runs on resume, after a pin toggle, after a delete
     * and when a Message insert is observed.
     */
    public void refreshChatList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LastMessage> lastMessages = ManagerProvider.getLastMessageManager(JWChatListActivity.this).getAllLastMessages(UserCache.getCurrentUserId());
                if (lastMessages == null) {
                    return;
                }
                List<LastMessage> topList = new ArrayList<>();
                for (int i = lastMessages.size() - 1; i >= 0; i--) {
                    if (lastMessages.get(i).getTopTimeStamp() != 0) {
                        topList.add(lastMessages.get(i));
                        lastMessages.remove(i);
                    }
                }
                final List<Message> messages = new ArrayList<>();
                if (topList.size() > 0) {
                    sortByTopTimestamp(topList);
                    messages.addAll(convertToMessages(topList));
                }
                if (lastMessages.size() > 0) {
                    List<Message> unTopMessageList = convertToMessages(lastMessages);
                    sortByTimestamp(unTopMessageList);
                    messages.addAll(unTopMessageList);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addAll(messages);
                    }
                });
            }
        }).start();
    }


    /**
     * 删除无效的数据
     */
    public void removeInvalidMatches(List<Message> messages) {
        // Walks backward so removals keep the remaining indices valid. A row survives only if its
        // friend has match info with follow type 1 or 3.
        for (int i = messages.size() - 1; i >= 0; i--) {
            // 如果该用户不在匹配列表中
            MatchInfo info = ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).getMatchInfo(messages.get(i).getFriendId());
            if (info == null) {
                // Every row without match info triggers both follow list syncs again. A failed
                // sync is printed, and the row is dropped either way.
                try {
                    MatchUtils.syncFollowList(1100);
                    MatchUtils.syncFollowList(1200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                messages.remove(i);
            } else if (info.getFollowType() != 3 && info.getFollowType() != 1) {
                messages.remove(i);
            }
        }
    }

    /**
     * 如果用户不存在,再次请求
     */
    public void fetchMissingUsers(List<Message> messages) {
        // Walks backward for the same index safety as the other filters. Users are looked up
        // through the application context, because the method runs on the worker thread.
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            User user = ManagerProvider.getUserManager(JWApplication.getAppContext()).getUser(m.getFriendId());
            if (user == null) {
                // A missing user is requested, and the row stays only if refreshUser returns true.
                // A user with an empty avatar path stays, and the presenter is asked to fetch the
                // path.
                if (!MatchUtils.refreshUser(m.getFriendId())) {
                    messages.remove(i);
                }
            } else if (TextUtils.isEmpty(user.getPath())) {
                getPresenter().downLoadPath(user);
            }
        }
    }

    /**
     * 消除重复数据
     */
    public void removeDuplicates(List<Message> messages) {
        // Two entries count as duplicates when both meId and friendId match. For each pair, the
        // stored last-message row with the larger msgid is kept, and the other row is deleted from
        // the database and from the list. For example, with msgid 12 for i and 8 for j, row 8 and
        // entry j go. On a tie, or when j is larger, l1 and entry i go. The inner loop counts
        // down, so removing j does not skip an entry still to be checked.
        for (int i = 0; i < messages.size() - 1; i++) {
            for (int j = messages.size() - 1; j > i; j--) {
                Message m1 = messages.get(i);
                Message m2 = messages.get(j);
                if (m1.getMeId() == m2.getMeId() && m1.getFriendId() == m2.getFriendId()) {
                    // 消除 lastMessage 表中的数据
                    LastMessage l1 = ManagerProvider.getLastMessageManager(this).getLastMessage(m1.getFriendId(), m1.getMeId());
                    LastMessage l2 = ManagerProvider.getLastMessageManager(this).getLastMessage(m2.getFriendId(), m2.getMeId());
                    if (l1.getMsgid() > l2.getMsgid()) {
                        ManagerProvider.getLastMessageManager(this).delete(l2);
                        messages.remove(j);
                    } else {
                        ManagerProvider.getLastMessageManager(this).delete(l1);
                        messages.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Produces one Message per input row, in the same order. Each carries the row's top timestamp
     * so that later steps can tell pinned rows apart.
     */
    public List<Message> convertToMessages(List<LastMessage> lastMessages) {
        List<Message> messageList = new ArrayList<>();
        for (LastMessage lastMessage : lastMessages) {
            Message m = ManagerProvider.getMessageManager(this).getMessage(lastMessage.getMsgid());
            if (m != null) {
                m.setTopMessageTime(lastMessage.getTopTimeStamp());
                messageList.add(m);
            } else {
                // If the message row referenced by msgid is gone, a placeholder is built instead.
                // It is an ordinary-session text message with empty content and the row's friend
                // id, so the conversation still shows up and can be opened or deleted.
                m = new Message();
                m.setTopMessageTime(lastMessage.getTopTimeStamp());
                m.setFriendId(lastMessage.getFriendId());
                m.setSessiontype(ChatMessageType.SessionType.CHAT_ORDINARY.value());
                m.setMsgtype(ChatMessageType.MessageType.TEXT.value());
                m.setContent("");
                messageList.add(m);
            }
        }
        return messageList;
    }

    private static void sortByTimestamp(List<Message> messages) {
        // Newest first. Explicit comparisons avoid casting a long difference to int, which could
        // overflow. Collections.sort is stable, so equal timestamps keep their incoming order.
        Collections.sort(messages, new Comparator<Message>() {
            @Override
            public int compare(Message lhs, Message rhs) {
                if (lhs.getTimestamp() < rhs.getTimestamp()) {
                    return 1;
                } else if (lhs.getTimestamp() > rhs.getTimestamp()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }


    private static void sortByTopTimestamp(List<LastMessage> messages) {
        // Newest pin first, so the most recently pinned conversation is at the top of the list.
        Collections.sort(messages, new Comparator<LastMessage>() {
            @Override
            public int compare(LastMessage lhs, LastMessage rhs) {
                if (lhs.getTopTimeStamp() < rhs.getTopTimeStamp()) {
                    return 1;
                } else if (lhs.getTopTimeStamp() > rhs.getTopTimeStamp()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Each row gets two items: index 0 pins or unpins and index 1 deletes. These indices must
     * match the switch in onMenuItemClick.
     */
    public void setupSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createTopItem(menu);
                createDeleteItem(menu);
            }

            @Override
            public void update(SwipeMenu menu) {
                // update runs for reused rows. It recolours item 0 to match the current pin state
                // of the row at this position, since the menu may have been built for another row.
                if (menu == null || menu.getMenuItems().size() == 0) {
                    return;
                }
                SwipeMenuItem item = menu.getMenuItem(0);
                LastMessage lastMessage = getLastMessageAt(menu.getPosition());
                if (lastMessage != null) {
                    // Unpinned rows get a blue pin icon and pinned rows a gray cancel icon. A row
                    // with no stored last-message is treated as unpinned.
                    if (lastMessage.getTopTimeStamp() == 0) {
                        item.setBackground(new ColorDrawable(getResources().getColor(R.color.blue_44)));
                        item.setIcon(R.mipmap.list_top_icon);
                    } else {
                        item.setBackground(new ColorDrawable(getResources().getColor(R.color.gray_b84)));
                        item.setIcon(R.mipmap.list_top_cancel_icon);
                    }
                } else {
                    item.setBackground(new ColorDrawable(getResources().getColor(R.color.blue_44)));
                    item.setIcon(R.mipmap.list_top_icon);
                }
            }


            public void createTopItem(SwipeMenu menu) {
                // create "pin to top" item
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.blue_44)));

                // 60 dp converted to pixels for the current screen density; the delete item uses
                // the same width.
                openItem.setWidth(DensityUtils.dpToPx(getApplicationContext(), 60.0F));
                LastMessage lastMessage = getLastMessageAt(menu.getPosition());
                if (lastMessage != null) {
                    if (lastMessage.getTopTimeStamp() == 0) {
                        openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.blue_44)));
                        openItem.setIcon(R.mipmap.list_top_icon);
                    } else {
                        openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.gray_b84)));
                        openItem.setIcon(R.mipmap.list_top_cancel_icon);
                    }
                } else {
                    openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.blue_44)));
                    openItem.setIcon(R.mipmap.list_top_icon);
                }
                menu.addMenuItem(openItem);
            }

            public void createDeleteItem(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.zi)));

                deleteItem.setWidth(DensityUtils.dpToPx(getApplicationContext(), 60.0F));
                deleteItem.setIcon(R.mipmap.list_delete_icon);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
    }

    public void onMatchListClick(View view) {
        // Taps less than 3000 ms apart are ignored. For example, after an accepted tap at 10,000
        // ms, a tap at 12,000 is dropped and one at 13,000 is accepted.
        long time = System.currentTimeMillis();
        if (time - lastMatchClickTime < 3000) {
            return;
        }
        // The time is recorded before the top-activity check, so a tap that is blocked because the
        // match list is already on top still starts a new window.
        lastMatchClickTime = System.currentTimeMillis();
        if (ActivityStack.getInstance().getTopActivity() instanceof JWMatchListActivity) {
            return;
        }
        goToNewActivity(JWMatchListActivity.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting here means the first tap after returning to the screen is never debounced.
        lastMatchClickTime = 0;
    }

    @Override
    protected ChatListPresenter createPresenter() {
        return new ChatListPresenter(this);
    }

    /**
     * Finds the stored last-message row for the adapter entry at pos, keyed by its friend id and
     * the current user id. The result may be null.
     */
    private LastMessage getLastMessageAt(int pos) {
        Message message = adapter.getItem(pos);
        return ManagerProvider.getLastMessageManager(this).getLastMessage(message.getFriendId(), UserCache.getCurrentUserId());
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                // Pinning stores the current time, so the newest pin sorts first. A row that is
                // already pinned gets 0, which unpins it. With no stored row, nothing changes.
                long time = System.currentTimeMillis();
                LastMessage lastMessage = getLastMessageAt(position);
                if (lastMessage == null) {
                    return false;
                }
                if (lastMessage.getTopTimeStamp() != 0) {
                    time = 0;
                }
                ManagerProvider.getLastMessageManager(this).setTopTimeStamp(lastMessage, time);
                refreshChatList();
                break;
            case 1:
                showDeleteDialog(position);
                break;
        }
        return false;
    }

    public void showDeleteDialog(final int position) {
        // On confirm, the friend's messages for the current user are deleted on a worker thread.
        // The list refresh and the dismiss are then posted back to the UI thread. The row is
        // identified by the position captured when the dialog opened.
        PopupWindowUtils.showWithListener(15, this, new PopupCallback() {
            @Override
            public void onContinueClick(Object... las) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = adapter.getItem(position);
                        ManagerProvider.getMessageManager(JWChatListActivity.this).deleteMessages(message.getFriendId(), UserCache.getCurrentUserId());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshChatList();
                                PopupWindowUtils.dismiss();
                            }
                        });
                    }
                }).start();

            }

            @Override
            public void onCancelClick(Object... las) {
                PopupWindowUtils.dismiss();
            }

        }, getString(R.string.delete_chat), getString(R.string.Alert_IM_delete));
    }

    @Override
    public void update(Observable observable, final Object arg) {
        // Notifications may arrive off the UI thread, so handling is posted with runOnUiThread. An
        // inserted Message reloads the list, an inserted or updated MatchInfo reloads the avatars,
        // and anything else is ignored.
        super.update(observable, arg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (arg instanceof ObserverObject) {
                    ObserverObject observerObject = (ObserverObject) arg;
                    if (observerObject.getOperationType() == ObserverObject.OPERATION_TYPE_INSET) {
                        if (observerObject.getObj() instanceof Message) {
                            refreshChatList();
                        } else if (observerObject.getObj() instanceof MatchInfo) {
                            LogUtils.logger.d(logTag, "inset MatchInfo");
                            refreshMatchInfo();
                        }
                    }
                    if (observerObject.getOperationType() == ObserverObject.OPERATION_TYPE_UPDATE) {
                        if (observerObject.getObj() instanceof MatchInfo) {
                            LogUtils.logger.d(logTag, "update MatchInfo");
                            refreshMatchInfo();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A tapped row whose user is missing from the local store only shows a toast through
        // showToastInDebug. Otherwise the chat screen opens with the user wrapped in a JWUserBean.
        Message message = adapter.getItem(i);
        User user = ManagerProvider.getUserManager(this).getUser(message.getFriendId());
        if (user == null) {
            ToastUtils.showToastInDebug(this, "Debug 报错:用户信息异常");
            return;
        }
        JWChatScreenActivity.start(this, new JWUserBean(user));
    }
}
