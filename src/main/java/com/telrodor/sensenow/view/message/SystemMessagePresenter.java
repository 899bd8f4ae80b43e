/*
 * Reads the current user's system messages from the local message manager and keeps only reasons
 * that isShowSystem accepts. It drops avatar-verify messages whose status is not 2, and marks the
 * other kept messages read and saves them. The list is reversed and sent to the view, or an empty
 * hint is shown. A dialog offers deleting one message, deleting all of the user's messages, or
 * cancelling. The network callbacks do nothing, since the model makes no requests.
 */
package com.telrodor.sensenow.view.message;

import android.app.Activity;

import com.garrarix.lovanow.R;
import com.zaldenor.dialog.ActionSheetDialog;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.message.type.SystemMessageType;
import com.lzy.okgo.request.base.Request;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessagePresenter extends BasePresenter implements ResponseCallback {

    @Override
    protected Object initModel() {
        return createModel();
    }

    public void loadMessages() {
        List<SystemMessage> messages = ManagerProvider.getSystemMessageManager(getContext()).queryMessages(UserCache.getCurrentUserId());

        if (messages != null && messages.size() > 0) {

            // Walks from the end so that removing index i does not shift items still to be
            // visited. For example, with 3 items, removing index 2 leaves indexes 1 and 0
            // unchanged.
            for (int i = messages.size() - 1; i >= 0; i--) {
                LogUtils.logger.debug(TAG, "message:" + messages.get(i).toString());
                SystemMessage mes = messages.get(i);
                if (!SystemMessageType.ReasonType.isShowSystem(mes.getReason())) {
                    messages.remove(i);
                } else {
                    // May remove index i, but mes still holds the message. It is therefore marked
                    // read and saved below even when it no longer appears in the list.
                    removeUnverifiedAvatar(messages, i, mes);
                    if (mes.getIsRead() != 1) {
                        mes.setIsRead(1);//将该条消息的已读状态改为已读状态

                        ManagerProvider.getSystemMessageManager(getContext()).saveMessage(mes); //保存消息
                    }
                }
            }

            ((SystemMessageView) getView()).hideLoading();
            if (messages.size() > 0) {
                // Reverses the query order, putting the last message returned by queryMessages
                // first.
                Collections.reverse(messages); //顺序翻转
                ((SystemMessageView) getView()).showMessages(messages); //在RecycleView中加入messages
            } else {
                ((SystemMessageView) getView()).showEmptyHint(getContext().getResources().getString(R.string.NoHistoryHere));
            }


        } else {//tv_loading_tip--显示无历史消息
            ((SystemMessageView) getView()).showEmptyHint(getContext().getResources().getString(R.string.NoHistoryHere));
        }
    }

    /**
     * Applies only to VERIFY_GAVATAR messages: status 2 keeps it and any other status removes it.
     * Content that is not valid JSON, or has no status key, is logged and the message is kept.
     */
    private void removeUnverifiedAvatar(List<SystemMessage> messages, int i, SystemMessage mes) {
        if (mes.getReason() == SystemMessageType.ReasonType.VERIFY_GAVATAR.value()) {
            try {
                int status = (new JSONObject(mes.getContent()).getInt("status"));
                if (status != 2) {
                    messages.remove(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 消息菜单弹出框
     */
    public void showMessageMenu(final SystemMessage message) {
        // The view is cast to Activity, which holds because JWSystemMessageActivity passes itself
        // as the view.
        new ActionSheetDialog((Activity) getView())
                .builder()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getContext().getString(R.string.Control_delete),
                        ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Deleted from storage first, then from the adapter, so the list
                                // and the store stay in step.
                                ManagerProvider.getSystemMessageManager(getContext()).deleteMessage(message); //删除消息
                                ((SystemMessageView) getView()).removeMessage(message);
                            }
                        })
                .addSheetItem(getContext().getString(R.string.Control_deleteAll),
                        ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                // Deletes only the current user's messages, as listed by queryMessages.
                                List<SystemMessage> own = ManagerProvider.getSystemMessageManager(getContext()).queryMessages(UserCache.getCurrentUserId());
                                if (own != null) {
                                    for (SystemMessage m : own) {
                                        ManagerProvider.getSystemMessageManager(getContext()).deleteMessage(m);
                                    }
                                }
                                ((SystemMessageView) getView()).clearMessages();

                            }

                        })
                .addSheetItem(getContext().getString(R.string.Control_cancel),
                        ActionSheetDialog.SheetItemColor.TextGray,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                // Cancel only logs.
                                LogUtils.logger.debug("TAG", "取消");
                            }
                        }

                ).create().show();


    }

    /**
     * Empty because SystemMessageModel sends no requests, so these callbacks have nothing to
     * handle.
     */
    @Override
    public void onStart(Request request) {

    }

    @Override
    public void onSuccess(int id, Object object) throws Exception {

    }

    @Override
    public void onError(int id, int resultCode, String message) {

    }

    public SystemMessagePresenter(Object viewL) {
        super(viewL);
    }

    protected SystemMessageModel createModel() {
        return new SystemMessageModel(this);
    }
}
