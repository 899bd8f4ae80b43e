/*
 * Connects the nickname screen to EditNicknameModel. The activity is passed in as the wrapped
 * object, and the model is created with this presenter as its ResponseCallback. Server replies
 * come back to onSuccess, which tells the view to react when the reply code is 10.
 */
package com.telrodor.sensenow.view.personal.profile.nickname;

import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.common.utils.LogUtils;

public class NicknamePresenter extends BasePresenter implements ResponseCallback {

    @Override
    public BaseView getView() {
        return getNicknameView();
    }

    @Override
    protected Object initModel() {
        return this.createModel();
    }

    public NicknamePresenter(Object object) {
        super(object);
    }

    @Override
    public void onSuccess(int WebApi, Object result) throws Exception {
        // The base handling runs first, with false as its first argument; only then is the view
        // notified.
        super.onSuccess(false, WebApi, result);
        LogUtils.logger.debug(TAG, "statusCode : " + WebApi);
        if (WebApi == 10) {
            NicknameView view = getNicknameView();
            view.onSaveSuccess();
        }
    }

    @Override
    public void onError(int WebApi, int errCode, String msg) {
        super.onError(errCode);
        LogUtils.logger.error(TAG, "onError code : " + errCode);
    }

    /**
     * Returns null when the wrapped object does not implement NicknameView.
     */
    public NicknameView getNicknameView() {
        if (object instanceof NicknameView) {
            return (NicknameView) object;
        }
        return null;
    }

    public void updateNickname(String newNickname) {
        ((EditNicknameModel) getModel()).updateNickname(newNickname);
    }

    /**
     * Overridable factory used by initModel; the default model reports back to this presenter.
     */
    protected EditNicknameModel createModel() {
        return new EditNicknameModel(this);
    }
}
