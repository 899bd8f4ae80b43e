/*
 * Shows the current user's system messages in a list, with the presenter doing the loading and
 * filtering. Loading runs on every resume and on a tap of the loading layout, which also serves as
 * the empty or failure hint. Long-pressing an item asks the presenter for the delete menu. An
 * observer insert that carries a SystemMessage is handled on the UI thread: if its reason belongs
 * on this list, it is marked read, saved and placed at the top.
 */
package com.telrodor.sensenow.view.message;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.view.message.adapter.SystemMessageAdapter;
import com.telrodor.sensenow.view.message.adapter.SystemMessageAdapter.AdapterLongClickListener;
import com.telrodor.sensenow.view.message.type.SystemMessageType;

import java.util.List;
import java.util.Observable;

public class JWSystemMessageActivity extends BaseActivity implements AdapterLongClickListener, SystemMessageView {

    RecyclerView messageList;
    SystemMessageAdapter adapter;

    /**
     * Serves both as the loading view and as the empty or failure hint, and a tap on it retries
     * loadMessages.
     */
    RelativeLayout loadingLayout;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        bindViews();
        initAdapter();
    }

    public void bindViews() {
        messageList = findViewById(R.id.lv_chat);

        // A RecyclerView lays out nothing until it has a layout manager, so this is set before the
        // adapter is attached.
        messageList.setLayoutManager(new LinearLayoutManager(this));

        loadingLayout = findViewById(R.id.rl_loading);
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SystemMessagePresenter) getPresenter()).loadMessages();
            }
        });
    }

    public void initAdapter() {
        adapter = new SystemMessageAdapter();
        adapter.setLongClickListener(this);
        messageList.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_message;
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so messages saved while the screen was away appear and are
        // marked read.
        super.onResume();
        ((SystemMessagePresenter) getPresenter()).loadMessages();
    }

    @Override
    public void showMessages(List<SystemMessage> messages) {
        LogUtils.logger.debug(logTag, "listSize:" + messages.size());
        adapter.setMessages(messages); //在RecycleView中加入messages
    }

    @Override
    public boolean onMessageLongClick(SystemMessage message) {
        ((SystemMessagePresenter) getPresenter()).showMessageMenu(message);
        return false;
    }

    @Override
    public void showEmptyHint(String emptyHint) {
        // Acts only when the layout is hidden. While it is already visible, a new hint does not
        // change the label text.
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
            TextView label = (TextView) findViewById(R.id.tv_loading_tip);
            // An empty or null hint falls back to the load-failed text.
            if (TextUtils.isEmpty(emptyHint)) {
                if (label != null) {
                    label.setText(getResources().getString(R.string.load_failed));
                }
            } else {
                if (label != null) {
                    label.setText(emptyHint);
                }
            }
        }
    }

    public void hideLoadingView() {
        if (loadingLayout.getVisibility() != View.GONE) {
            loadingLayout.setVisibility(View.GONE); //隐藏Loading
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void removeMessage(SystemMessage systemMessage) {
        adapter.removeMessage(systemMessage); //删除消息
    }

    @Override
    public void clearMessages() {
        adapter.clear();
    }

    @Override
    public void update(Observable o, final Object arg) {
        // Arguments that are not an ObserverObject, and ObserverObject operations other than
        // insert, are ignored. An insert of a non-SystemMessage is passed to the base class.
        if (arg instanceof ObserverObject) {

            final ObserverObject observerObject = (ObserverObject) arg;
            if (observerObject.getOperationType() == ObserverObject.OPERATION_TYPE_INSET) {
                if (!(observerObject.getObj() instanceof SystemMessage)) {
                    super.update(o, arg);
                } else {

                    // update may come from another thread, and the adapter must only be changed on
                    // the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            disposeSystemMessage((SystemMessage) observerObject.getObj());

                        }
                    });
                }

            }
        }
    }

    @Override
    public void disposeSystemMessage(SystemMessage systemMessage) {
        super.disposeSystemMessage(systemMessage);
        if (SystemMessageType.ReasonType.isShowSystem(systemMessage.getReason())) {
            LogUtils.logger.debug(logTag, "添加一条系统消息到头中:" + systemMessage.toString());

            // Marks and saves the message as read before showing it, in the same way as
            // loadMessages.
            if (systemMessage.getIsRead() != 1) {
                systemMessage.setIsRead(1);
                ManagerProvider.getSystemMessageManager(this).saveMessage(systemMessage);
            }

            // The newest message goes to the top, matching the reversed order that loadMessages
            // passes to showMessages.
            adapter.insertMessageAtTop(systemMessage); //在顶部加入消息
        }
    }

    /**
     * Passes this activity as the view, which lets the presenter cast it to Activity for its
     * dialog.
     */
    protected SystemMessagePresenter newPresenter() {
        return new SystemMessagePresenter(this);
    }
}
