/*
 * Loads three paged lists of find entries (indexes 0, 1 and 2) through the model and hands the
 * results to the view. loadFindList lets each list send at most one request per 2000 ms, and only
 * when none is in flight, and passes the model that list's saved cursor. The callbacks, keyed by
 * result types 48, 93 and 96, clear the in-flight flag and either store the first entry's start id
 * as the new cursor or reset it to 0. Successful batches are filtered by block type and posted to
 * the view on the main thread.
 */
package com.garrarix.lovanow.activity.home.fragment.find;

import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;

public class JWFindPresenter extends BasePresenter<JWFindMode,JWFindView> implements ResponseCallback {

    /**
     * List indexes accepted by loadFindList; the same 0, 1 and 2 are passed to the view's methods.
     * They are static but not final, so any assignment to them changes dispatch for every
     * instance.
     */
    public static int FIND_TYPE_HOT_LIST = 0;
    public static int FIND_TYPE_NEW_LIST = 1;
    public static int FIND_TYPE_N_HOT_LIST = 2;

    public JWFindPresenter(Object view) {
        super(view);
    }

    @Override
    protected JWFindMode initModel() {
        return new JWFindMode(this);
    }


    @Override
    public void onStart(Request<String, ? extends Request> request) {
        // Forwards to the base start handling only while the hot cursor is 0 and the view's
        // adapter is empty, whatever list the request is for; otherwise starts are ignored here.
        if (hotStartId == 0 && getView().adapterIsEmpty()) {
            super.onStart(request);
        }
    }

    @Override
    public void onError(int type, int errorCode, String message) {

    }

    @Override
    public void onError(int type, Object object, int code) {
        // Result types 48, 93 and 96 belong to lists 0, 1 and 2; any other type leaves every flag
        // untouched. Code -1 shows the network view and keeps the cursor, while any other code
        // resets the cursor to 0, shows no more and passes null to the view.
        if (type == 48) {
            isHotLoading = false;
            if(code == -1){
                getView().showNetWorkView(0);
            }else {
                resetHotStartId();
                getView().showNoMore(0);
                getView().updateFindView(null, 0);
            }
        } else if (type == 93) {
            isNewLoading = false;
            if(code == -1){
                getView().showNetWorkView(1);
            }else {
                resetNewStartId();
                getView().showNoMore(1);
                getView().updateFindView(null, 1);
            }
        } else if (type == 96) {
            isNHotLoading = false;
            if(code == -1){
                getView().showNetWorkView(2);
            }else {
                resetNHotStartId();
                getView().showNoMore(2);
                getView().updateFindView(null, 2);
            }
        }
    }

    @Override
    public void onSuccess(int type, Object object) throws Exception {

    }

    @Override
    public void onSuccess(Object object, int type) throws Exception {
        // Same type-to-list mapping as onError. A non-empty batch sets the cursor to the start id
        // of its first entry before filtering; a null or empty batch resets the cursor to 0 and
        // shows no more.
        if (type == 48) {
            isHotLoading = false;
            ArrayList<JWFindBean> messageBeans = (ArrayList<JWFindBean>) object;
            if (messageBeans != null && messageBeans.size() > 0) {
                setHotStartId(messageBeans.get(0).getStartId());
                updateCardMessage(messageBeans,0);
            } else {
                resetHotStartId();
                getView().showNoMore(0);
                getView().updateFindView(null, 0);
            }
        } else if (type == 93) {
            isNewLoading = false;
            ArrayList<JWFindBean> messageBeans = (ArrayList<JWFindBean>) object;
            if (messageBeans != null && messageBeans.size() > 0) {
                setNewStartId(messageBeans.get(0).getStartId());
                updateCardMessage(messageBeans,1);
            } else {
                resetNewStartId();
                getView().showNoMore(1);
                getView().updateFindView(null, 1);
            }
        } else if (type == 96) {
            isNHotLoading = false;
            ArrayList<JWFindBean> messageBeans = (ArrayList<JWFindBean>) object;
            if (messageBeans != null && messageBeans.size() > 0) {
                setNHotStartId(messageBeans.get(0).getStartId());
                updateCardMessage(messageBeans,2);
            } else {
                resetNHotStartId();
                getView().showNoMore(2);
                getView().updateFindView(null, 2);
            }
        }
    }

    @Override
    public void onError(int type, int flag, Response<String> response) {
        super.onError(type, flag, response);
    }

    /**
     * State for list 0: the in-flight flag, the time in ms of the last accepted request, and the
     * cursor sent to the model. Lists 1 and 2 each have the same three fields below.
     */
    boolean isHotLoading = false;
    long loadHotListTimer = 0;
    int hotStartId = 0;

    public void resetHotStartId() {
        this.hotStartId = 0;
    }

    public void resetNewStartId() {
        this.newStartId = 0;
    }

    public void setHotStartId(int hotStartId) {
        this.hotStartId = hotStartId;
    }

    public void setNewStartId(int newStartId) {
        this.newStartId = newStartId;
    }

    boolean isNewLoading = false;
    long loadNewListTimer = 0;
    int newStartId = 0;

    boolean isNHotLoading = false;
    long loadNHotListTimer = 0;
    int nHotStartId = 0;

    public void resetNHotStartId() {
        this.nHotStartId = 0;
    }

    public void setNHotStartId(int nHotStartId) {
        this.nHotStartId = nHotStartId;
    }


    /**
     * Returns true only when a request reached the model; synchronized so two callers cannot both
     * pass the checks for one list. Example: a list last accepted at 10000 ms is refused at 11500
     * (1500 < 2000) and allowed from 12000 if its flag is clear. An unknown type returns false
     * with no state changed.
     */
    public synchronized boolean loadFindList(int findListType  ) {
        //边界控制
        if (findListType == FIND_TYPE_HOT_LIST) {
            if (System.currentTimeMillis() - loadHotListTimer < 2000) {
                return false;
            }
            if (isHotLoading) {
                return false;
            }
            // Timer and flag are set before the model call, so even a failed request blocks this
            // list for 2000 ms; the flag is cleared again by onSuccess or onError.
            loadHotListTimer = System.currentTimeMillis();
            isHotLoading = true;

        } else if (findListType == FIND_TYPE_NEW_LIST) {
            if (System.currentTimeMillis() - loadNewListTimer < 2000) {
                return false;
            }
            if (isNewLoading) {
                return false;
            }
            loadNewListTimer = System.currentTimeMillis();
            isNewLoading = true;
        } else if (findListType == FIND_TYPE_N_HOT_LIST) {
            if(System.currentTimeMillis() - loadNHotListTimer < 2000){
                return false ;
            }
            if (isNHotLoading) {
                return false ;
            }
            loadNHotListTimer = System.currentTimeMillis();
            isNHotLoading = true ;
        } else {
            return false ;
        }

        try {
            int startId = findListType == FIND_TYPE_HOT_LIST ? hotStartId :
                    (findListType == FIND_TYPE_NEW_LIST ? newStartId : nHotStartId);
            getModel().loadFindList(findListType, startId);
        } catch (Exception e) {
            e.printStackTrace();
            if (findListType == FIND_TYPE_HOT_LIST) {
                isHotLoading = false;
            } else if (findListType == FIND_TYPE_NEW_LIST) {
                isNewLoading = false;
            } else {
                isNHotLoading = false;
            }
            return false;
        }
        return true ;
    }

    /**
     * The list must be non-null because size() is read first, and it is changed in place. Walking
     * from the end keeps removals from shifting indexes not yet visited. Example: [A, B, C] with
     * B's user at block type 3 becomes [A, C].
     */
    public synchronized void updateCardMessage(final ArrayList<JWFindBean> messageBeans,final int findType ) {
        //再次去除屏蔽掉的用户
        for (int i = (messageBeans.size() - 1); i >= 0; i--) {
            JWFindBean holder = messageBeans.get(i);
            if ((MatchUtils.getBlackType(holder.getUserBean().getId()) == 1)
                    || (MatchUtils.getBlackType(holder.getUserBean().getId()) == 3)
                    ) {
                messageBeans.remove(i);
            }
        }

        // A batch emptied by filtering reaches the view as null, the same signal the empty-result
        // paths send.
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                dismissPromptDialog();

                LogUtils.logger.log(TAG , "FindMessage: 最终信息返回--> " + (messageBeans == null ? "空" : "" + messageBeans.size()));
                if (messageBeans.size() > 0) {
                    getView().updateFindView(messageBeans, findType);
                } else {
                    getView().updateFindView(null, findType);
                }
            }
        });
    }
}
