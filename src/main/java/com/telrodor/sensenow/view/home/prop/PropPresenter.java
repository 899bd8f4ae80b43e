/*
 * Presenter that owns a PropModel and receives its callbacks: initModel builds the model with this
 * presenter as the callback, useProp forwards to it, and results come back through onSuccess and
 * onError to BasePresenter.
 */
package com.telrodor.sensenow.view.home.prop;

import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.ResponseCallback;
import com.lzy.okgo.request.base.Request;

public class PropPresenter extends BasePresenter implements ResponseCallback {

    @Override
    protected Object initModel() {
        return createModel();
    }

    public PropPresenter(Object iView) {
        super(iView);
    }

    protected PropModel createModel() {
        return new PropModel(this);
    }

    @Override
    public void onError(int apiId, int code, String msg) {
        // Only the code is passed on; apiId and msg are dropped.
        super.onError(code);
    }

    @Override
    public void onStart(Request request) {

    }

    @Override
    public void onSuccess(int apiId, Object response) throws Exception {
        super.onSuccess(false, apiId, response);
    }


    /**
     * The cast holds because initModel returns createModel, which yields a PropModel.
     */
    public void useProp(long propId, int groupId, String deviceNo) {
        ((PropModel) getModel()).useProp(propId, groupId, deviceNo);
    }

}
