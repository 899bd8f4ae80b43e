/*
 * Runs a user lookup by ID for JWSearchIdActivity. It shows a loading popup, asks the model for
 * the user, and turns the JSON reply into either the user-info screen or a message shown on the
 * activity. searchId holds the pending ID between searchUser and the callbacks; onFinish clears it
 * and dismisses the popup. Each success and error callback is recorded with InformationCollector.
 */
package com.telrodor.sensenow.view.search;

import com.garrarix.lovanow.R;
import com.zaldenor.log.Config;
import com.zaldenor.sqlite.bean.User;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.stopservice.StopServiceModel;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;
import com.lzy.okgo.request.base.Request;

/**
 * <pre>
 * Description : 搜索用户ID所对应的功能模块
 * </pre>
 */

public class SearchIdPresenter extends BasePresenter implements ResponseCallback {

    public SearchIdPresenter(Object view) {
        super(view);
    }

    /**
     * Compared with the returned user's id so that a reply for a different ID is ignored; empty
     * when no search is pending.
     */
    private String searchId = "";

    public void searchUser(String userId) {

        searchId = userId;
        PopupWindowUtils.show(18, getContext());
        ((BaseModel) getModel()).getUserInfo(userId);


    }

    @Override
    public void onStart(Request request) {
    }

    @Override
    public void onSuccess(int function, Object response) throws Exception {
        InformationCollector.getInstance(getContext()).recordSearch(searchId, Config.Flag.SUCCESS.value());
        User user = GsonHolder.getGson().fromJson((String) response, User.class);

        // A reply whose id doesn't match the requested one returns without showing anything. For
        // example, searchId "12345678" against user id 87654321.
        if (user != null && !(user.getId() + "").equals(searchId)) {
            return;
        }
        if (user != null) {
            // Gender 0 reads as not found and a gender equal to the current user's gets a same-sex
            // message. A system-blocked user also reads as not found, so only an unblocked user of
            // another nonzero gender opens the info screen.
            if (user.getGender() == 0) {
                ((JWSearchIdActivity) getContext()).showResult(getContext().getString(R.string.System_nofound));
            } else if (user.getGender() == UserCache.getCurrentUser().getGender()) {
                (( JWSearchIdActivity) getContext()).showResult(getContext().getString(R.string.Tip_same_sex_search));
            } else {
                if (UserStatusHelper.isUserSystemBlocked(new JWUserBean(user))) {
                    (( JWSearchIdActivity) getContext()).showResult(getContext().getString(R.string.System_nofound));
                } else {
                    JWUserInfoActivity.start(getContext(), 5, new JWUserBean(user));
                }
            }
        } else {
            ((JWSearchIdActivity) getContext()).showResult(getContext().getString(R.string.System_nofound));
        }

    }


    //若搜索用户失败了，显示错误提示
    @Override
    public void onError(int function, int errcode, String errMsg) {

        InformationCollector.getInstance(getContext()).recordSearch(searchId, Config.Flag.FAIL.value());
        // An error code of -1 is shown as a network message; every other code reads as not found.
        if (errcode == -1) {
            ((JWSearchIdActivity) getContext()).showResult(getContext().getString(R.string.user_not_network));
        } else {
            //show search not found
            ((JWSearchIdActivity) getContext()).showResult(getContext().getString(R.string.System_nofound));
        }

    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Reset once the request ends; the next searchUser sets it again.
        searchId = "";
        PopupWindowUtils.dismiss();
    }


    @Override
    protected Object initModel() {
        return createModel();
    }

    /**
     * The model is a StopServiceModel, used here through BaseModel's getUserInfo.
     */
    protected StopServiceModel createModel() {
        return new StopServiceModel(this);
    }
}
