/*
 * Backs the follow and like-me screen: it sends follow, accept-gift, refuse-gift and unlike
 * requests through LikeMeModel and handles each reply by its integer tag in onSuccess and onError.
 * Replies update the local match, system-message and chat stores, show popups and record events
 * through InformationCollector. Request and reply share state in fields: parseGiftData or
 * findGiftMessage fill targetId, serverId and nickname before an accept reply, and removeMatch or
 * refuseGift fill cancelId and matchId. pendingFollowId marks an accept started by followUser, so
 * a failed accept can fall back to a plain follow; onFinish clears it. Stored match rows are also
 * turned into JWFollowBean lists for the view.
 */
package com.telrodor.sensenow.view.follow;

import android.text.TextUtils;

import com.garrarix.lovanow.R;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.log.Config;
import com.zaldenor.sqlite.bean.MatchInfo;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.bean.JWFollowBean;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.exception.JWUserSettingNullException;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.view.follow.like.FollowLikeView;
import com.telrodor.sensenow.view.follow.like.LikeMeModel;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowPresenter extends BasePresenter implements ResponseCallback {
    public FollowPresenter(Object view) {
        super(view);
    }

    @Override
    protected Object initModel() {
        return newFollowModel();
    }

    protected LikeMeModel newFollowModel() {
        return new LikeMeModel(this);
    }

    @Override
    public void onStart(Request request) {

    }

    public int loadType;

    @Override
    public void onSuccess(int tag, Object rst) throws Exception {
        if (loadType == 0) {
            super.onSuccess(false, tag, rst);
        } else {
            super.onSuccess(false, tag, rst);
        }

        // Tag 39 is the reply to declining a gift. The card removal and the miss-match record both
        // use cancelId, so refuseGift or removeMatch must have set it before the request.
        if (tag == 39) {
            LogUtils.logger.d(TAG, "拒绝礼物:" + rst);

            //取消口令表白card
            removeSystemMessage(cancelId);

            InformationCollector.getInstance(getContext()).recordMissMatch(cancelId,
                    Config.MissMatchFlag.LIKE_ME.value(),
                    Config.Flag.SUCCESS.value(),
                    1);

        } else if (tag == 22) {
            ((FollowView) getView()).removeCenterCard();
            LogUtils.logger.log(TAG, "rst:" + rst);
            //关注用户的返回
            JSONObject json = new JSONObject((String) rst);
            // A missing "type", "targetId" or "id" key makes these getters throw JSONException,
            // which leaves onSuccess before the match is saved.
            int type = json.getInt("type");
            long targetId = json.getLong("targetId");
            long id = json.getLong("id");
            // Only type 2 is a mutual match; any other type only removes the centre card.
            if (type == 2) {
                //匹配，记录match状态
                JWFollowBean follow = new JWFollowBean();
                follow.setId(id);
                follow.setTargetId(targetId);
                MatchUtils.saveFollow(follow);
                showMatchPopup(targetId, false);

                InformationCollector.getInstance(getContext()).recordFollowAdd(targetId,
                        Config.FollowSourceFlag.LIKE_ME.value(),
                        Config.FollowMatch.MATCH.value(),
                        Config.FollowSource.FOLLOW.value(),
                        Config.Flag.SUCCESS.value());
            }
        } else if (tag == 34) {
            ((FollowView) getView()).removeCenterCard();

            //将二者加入到match表中
            JWFollowBean follow = new JWFollowBean();
            // serverId and targetId are the fields filled by parseGiftData (findGiftMessage fills
            // both as well), so they must be set before this reply arrives.
            follow.setId(serverId);
            follow.setTargetId(targetId);
            MatchUtils.saveFollow(follow);
            //弹出匹配model
            showMatchPopup(targetId, true);
            //删除系统消息表里面的记录
            removeSystemMessage(targetId);
            //记录接受传情信
            InformationCollector.getInstance(getContext()).recordFollowAdd(targetId,
                    Config.FollowSourceFlag.LIKE_ME.value(),
                    Config.FollowMatch.MATCH.value(),
                    Config.FollowSource.SAY_ITEM.value(),
                    Config.Flag.SUCCESS.value());

        } else if (tag == 49) {
            //成功取消匹配
            LogUtils.logger.d(TAG, "取消关注:" + rst);
            // Same miss-match record as tag 39, with cancelId from removeMatch, but with 0 as the
            // last argument instead of 1.
            InformationCollector.getInstance(getContext()).recordMissMatch(cancelId,
                    Config.MissMatchFlag.LIKE_ME.value(),
                    Config.Flag.SUCCESS.value(),
                    0);
        }
    }

    /**
     * Deletes every stored system message whose JSON content has "uid" equal to targetId; content
     * that is not JSON or has no "uid" is logged and skipped, and the loop goes on.
     */
    public void removeSystemMessage(long targetId) {
        List<SystemMessage> systemMessages = ManagerProvider.getSystemMessageManager(getContext()).getAll();
        if (systemMessages == null || systemMessages.size() == 0) {
            return;
        }
        for (SystemMessage msg : systemMessages) {
            try {
                JSONObject json = new JSONObject(msg.getContent());
                if (json.getLong("uid") == targetId) {
                    ManagerProvider.getSystemMessageManager(getContext()).delete(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void showMatchPopup(long targetId, boolean hasGift) {
        User moreInfo = ManagerProvider.getUserManager(getContext()).getUser(targetId);
        JWUserBean jwInfo = new JWUserBean(moreInfo);
        ImMessageService imMessageService = ImMessageService.getInstance();
        Message message = imMessageService.createSayHelloMessage(jwInfo, "");
        // The boolean returned by insertWithTip decides below whether the user's own say-hello
        // text is also stored.
        boolean hasRead = ManagerProvider.getMessageManager(getContext()).insertWithTip(message, getContext().getResources().getString(R.string.MatchViewInfo));

        //弹出匹配窗口
        showMatchPopupWithSayHello(targetId, hasGift, hasRead);
    }

    public void showMatchPopupWithSayHello(long targetId, boolean hasGift, boolean sayHello) {
        LogUtils.logger.log(TAG, "显示sayHelloPopouWindow");
        // Popup kind 32 is used when the match came from an accepted gift, 31 otherwise.
        int share = hasGift ? 32 : 31;
        PopupCallback popupCallback = new PopupCallback() {
            @Override
            public void onCancelClick(Object... params) {
            }

            @Override
            public void onContinueClick(Object... params) {
            }
        };
        // Both popup buttons do nothing here; the target id is passed to the popup as a string.
        PopupWindowUtils.showWithListener(share, getContext(), popupCallback, "" + targetId);
        if (sayHello) {
            sendSayHello(targetId);
        }
    }

    /**
     * Reached from onError when an accept without a pending follow fails with code 1208; it uses
     * the nickname and targetId fields left by the last gift parse.
     */
    public void showAcceptGiftDialog() {
        PopupCallback acceptGiftListener = new PopupCallback() {
            @Override
            public void onContinueClick(Object... params) {
                // Continuing retries through followUser, so the stored gift message for targetId
                // is looked up again.
                followUser(targetId);
                PopupWindowUtils.dismiss();
            }

            @Override
            public void onCancelClick(Object... params) {
                PopupWindowUtils.dismiss();
            }
        };
        PopupWindowUtils.showWithListener(17, getContext(), acceptGiftListener, nickname);

    }

    /**
     * Stores a TEXT chat message carrying the user's configured say-hello text for targetId.
     */
    public void sendSayHello(long targetId) {
        String sayHelloContent = null;
        try {
            sayHelloContent = UserCache.getUserSetting().getSayHello();
        } catch (JWUserSettingNullException e) {
            e.printStackTrace();
        }
        // When the user setting is missing the exception leaves the text null, so nothing is
        // stored, the same as for an empty setting.
        if (TextUtils.isEmpty(sayHelloContent)) {
            return;
        }
        User user = ManagerProvider.getUserManager(getContext()).getUser(targetId);
        JWUserBean jwUser = new JWUserBean(user);
        Message message = ImMessageService.getInstance().buildMessageWithAttachment(ChatMessageType.MessageType.TEXT.value(), jwUser, sayHelloContent, false, null);
        message.setIsRead(2);
        ManagerProvider.getMessageManager(getContext()).insert(message);
    }

    @Override
    public void onError(int tag, int errorCode, String msg) {
        if (errorCode == -1) {
            //网络错误
            ((FollowView) getView()).showNetworkError();
        }
        // For tag 34 (accept gift) and tag 35 the model is asked again; tag 35 uses matchId, which
        // only refuseGift sets.
        if (tag == 34) {
            // A non-zero pendingFollowId means findGiftMessage turned a follow into an accept, so
            // the failed accept falls back to a plain follow of that user.
            if (pendingFollowId != 0) {
                ((LikeMeModel) getModel()).addFollow(pendingFollowId);
            } else if (errorCode == 1208) {
                //金币不足
                showAcceptGiftDialog();
            }
        } else if (tag == 35) {
            ((LikeMeModel) getModel()).removeLike(matchId);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Clears the pending follow once a request finishes, so a later accept error is not taken
        // for a follow.
        pendingFollowId = 0;
    }

    /**
     * Set only by refuseGift and read only by the tag 35 error path.
     */
    long matchId;

    /**
     * Set by removeMatch and refuseGift; the success handlers for tags 39 and 49 record their
     * miss-match against it.
     */
    long cancelId;

    /**
     * Type 2 loads only type-2 matches; any other value loads types 1 and 3 together.
     */
    public void loadMatchList(int type) {
        List<MatchInfo> matches;
        if (type == 2) {
            matches = ManagerProvider.getMatchInfoManager(getContext()).queryByTypes(UserCache.getCurrentUserId(), new int[]{type});
        } else {
            matches = ManagerProvider.getMatchInfoManager(getContext()).queryByTypes(UserCache.getCurrentUserId(), new int[]{1, 3});
        }

        // A null query result leaves the view unchanged.
        if (matches == null) {
            return;
        }
        if (matches != null) {
            LogUtils.logger.d(TAG, "matchlist=" + matches);
            ArrayList<JWFollowBean> jwMatches = convertMatches(matches);
            ((FollowView) getView()).showMatchList(jwMatches);
        } else if (getView() instanceof FollowLikeView) {
            ((FollowView) getView()).showMatchList(null);
        }
    }

    /**
     * Matches whose user is not stored locally are left out of this result, although convertMatch
     * has already asked the model for that user's info.
     */
    public ArrayList<JWFollowBean> convertMatches(List<MatchInfo> matches) {
        ArrayList<JWFollowBean> jwMatches = new ArrayList<>();
        for (MatchInfo match : matches) {
            JWFollowBean jwMatch = convertMatch(match);
            LogUtils.logger.log(TAG, "match:" + match.getServerid());
            if (jwMatch.getUserInfo() == null) {
                continue;
            }
            jwMatches.add(jwMatch);
        }
        // The logged count is the number of stored matches, before any are left out.
        LogUtils.logger.log(TAG, "返回的MatchInfo：数量:" + matches.size());
        return jwMatches;
    }

    /**
     * Copies server id, friend id and follow type from the row; user info stays null when the
     * friend is not in the local user table.
     */
    public JWFollowBean convertMatch(MatchInfo match) {
        JWFollowBean follow = new JWFollowBean();
        follow.setId(match.getServerid());
        follow.setTargetId(match.getFriendId());
        follow.setType(match.getFollowType());
        User user = ManagerProvider.getUserManager(getContext()).getUser(match.getFriendId());
        if (user != null) {
            follow.setUserInfo(new JWUserBean(user, true));
        } else {
            ((LikeMeModel) getModel()).getUserInfo("" + match.getFriendId());
        }
        // Only a gift status of 0 attaches a gift bean, and it carries nothing but the gift id.
        if (match.getGiftStatus() == 0) {
            JWGiftBean gift = new JWGiftBean();
            gift.setId(match.getGiftId());
            follow.setGiftInfo(gift);
        }
        return follow;
    }

    /**
     * Every follow must carry user info, as convertMatches ensures; for those without an avatar
     * path the stored User is passed to the inherited downLoadPath.
     */
    public void downloadAvatars(List<JWFollowBean> follows) {
        if (follows == null || follows.size() == 0) {
            return;
        }
        for (JWFollowBean follow : follows) {
            // An empty or null path counts as missing.
            if (TextUtils.isEmpty(follow.getUserInfo().getPath())) {
                //需要请求用户信息
                User user = ManagerProvider.getUserManager(getContext()).getUser(follow.getUserInfo().getId());
                downLoadPath(user);
            }
        }
    }

    /**
     * Stores cancelId first so that the reply handlers for tags 39 and 49 can record against it.
     */
    public void removeMatch(long cancelId) {
        this.cancelId = cancelId;
        ((LikeMeModel) getModel()).removeLike(cancelId);
        MatchInfo matchInfo = ManagerProvider.getMatchInfoManager(context).getMatchInfo(cancelId, UserCache.getCurrentUserId());
        // The local match row is deleted only when its follow type is 2; other types keep their
        // row.
        if (matchInfo != null && matchInfo.getFollowType() == 2) {
            ManagerProvider.getMatchInfoManager(context).delete(cancelId, UserCache.getCurrentUserId());
        }


    }

    /**
     * Unlike removeMatch, this deletes the local match row whatever its type, and sets both
     * matchId and cancelId for the reply and error paths.
     */
    public void refuseGift(String giftId, long targetId) {
        ((LikeMeModel) getModel()).refuseGift(giftId);
        matchId = targetId;
        cancelId = targetId;
        MatchInfo matchInfo = ManagerProvider.getMatchInfoManager(context).getMatchInfo(targetId, UserCache.getCurrentUserId());
        if (matchInfo != null) {
            try {
                // A failing delete is logged and does not stop the refusal already sent.
                ManagerProvider.getMatchInfoManager(context).delete(targetId, UserCache.getCurrentUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The result must hold four parts joined by "--uid--": gift id, target id, server id and
     * nickname. For example "g7--uid--1001--uid--55--uid--nick" gives acceptGift("g7"), targetId
     * 1001, serverId 55 and nickname "nick". Fewer parts throw ArrayIndexOutOfBoundsException, and
     * a non-numeric id throws NumberFormatException.
     */
    public void parseGiftData(String result) {
        String[] params = result.split("--uid--");
        ((LikeMeModel) getModel()).acceptGift(params[0]);
        targetId = Long.valueOf(params[1]);
        serverId = Long.valueOf(params[2]);
        nickname = params[3];
        //清楚系统表里面的记录
        removeSystemMessageForTarget();
    }

    /**
     * Same deletion as removeSystemMessage, using the targetId field that parseGiftData has just
     * set.
     */
    public void removeSystemMessageForTarget() {
        List<SystemMessage> systemMessages = ManagerProvider.getSystemMessageManager(getContext()).getAll();
        if (systemMessages == null || systemMessages.size() == 0) {
            return;
        }
        for (SystemMessage msg : systemMessages) {
            try {
                JSONObject json = new JSONObject(msg.getContent());
                if (json.getLong("uid") == targetId) {
                    ManagerProvider.getSystemMessageManager(getContext()).delete(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Filled by parseGiftData or findGiftMessage; read by the tag 34 success handler and by
     * showAcceptGiftDialog.
     */
    long targetId, serverId;
    String nickname;
    /**
     * Non-zero only from a gift found by findGiftMessage until the next onFinish.
     */
    private long pendingFollowId;

    /**
     * Shows popup kind 18, then accepts the stored gift when a system message from targetId
     * exists, or else sends a plain follow.
     */
    public void followUser(long targetId) {
        PopupWindowUtils.show(18, getContext());

        //查询口令表白列表中是否含有当前targetId用户
        if (findGiftMessage(targetId)) {
            //如果含有改消息，跳出当前请求
        } else {
            ((LikeMeModel) getModel()).addFollow(targetId);
        }
    }

    //查询是否为口令表白中的用户
    public boolean findGiftMessage(long targetId) {
        // Returns true at the first system message whose "uid" matches, after sending acceptGift
        // for its "id" and saving serverId, nickname, targetId and pendingFollowId; later messages
        // are not checked.
        List<SystemMessage> systemMessages = ManagerProvider.getSystemMessageManager(getContext()).getAll();
        if (systemMessages == null || systemMessages.size() == 0) {
            return false;
        }
        for (SystemMessage msg : systemMessages) {
            try {
                JSONObject json = new JSONObject(msg.getContent());
                // A message whose content is not JSON, or lacks "uid", "id", "nickname" or a
                // readable "extend", goes to the outer catch and the next message is tried.
                if (json.getLong("uid") == targetId) {
                    //有此条消息记录
                    String giftId = new JSONObject(msg.getContent()).getString("id");
                    // The server id is first read as "id" of the JSON object held in "extend".
                    try {
                        String extend = new JSONObject(msg.getContent()).getString("extend");
                        this.serverId = new JSONObject(extend).getLong("id");
                    } catch (Exception e) {
                        e.printStackTrace();
                        //如果以上解析出错，采用另外一种解析方式
                        String extend = new JSONObject(msg.getContent()).getString("extend");
                        try {
                            // If "extend" is not valid JSON, the id is cut out of the text: for
                            // {type:5,id:123,x:1}, splitting on ":" gives "123,x" as the third
                            // piece, and cutting at its last comma leaves 123. When this fails
                            // too, serverId keeps its previous value.
                            String serverId = extend.split(":")[2];
                            LogUtils.logger.d(TAG, "截取的服务器id:" + serverId);
                            int pos = serverId.lastIndexOf(",");
                            serverId = serverId.substring(0, pos);
                            this.serverId = Long.valueOf(serverId);
                            LogUtils.logger.d(TAG, "转换后的服务器id:" + this.serverId);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    nickname = new JSONObject(msg.getContent()).getString("nickname");
                    //请求接受礼物，并关联
                    this.targetId = targetId;
                    // Marks this accept as coming from a follow, so onError can fall back to
                    // addFollow.
                    pendingFollowId = targetId;
                    ((LikeMeModel) getModel()).acceptGift(giftId);
                    // Returning true stops followUser from also sending addFollow.
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Unfollows targetId on the server and cleans up locally only after that call succeeds.
     */
    public void removeMatchFollow(long targetId) {
        ((LikeMeModel) getModel()).removeFollowWithCallBack(targetId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Also sends removeLike and sets cancelId, then deletes the chat and match rows
                // off the calling thread.
                removeMatch(targetId);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //移除message表相关数据
                        ManagerProvider.getMessageManager(getContext()).deleteChat(targetId, UserCache.getCurrentUserId());
                        //移除match表相关数据
                        ManagerProvider.getMatchInfoManager(getContext()).delete(targetId, UserCache.getCurrentUserId());
                    }
                }).start();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On failure no local data is touched, and the user gets a toast.
                getView().showToast(getContext(), getContext().getResources().getString(R.string.remove_match_faild));
            }
        });
    }

    /**
     * Asks the model to stop its HTTP work under the "userInfo" key.
     */
    public void stopUserInfoRequest() {
        ((LikeMeModel) getModel()).stopHttpClient("userInfo");
    }
}
