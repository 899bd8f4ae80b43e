/*
 * Presenter for the image pager. initModel builds a PersonalModel with this presenter as its
 * callback. Successful responses are passed on to BasePresenter with the flag false, and errors
 * are passed on with only their code.
 */
package com.telrodor.sensenow.view.personal;

import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.ResponseCallback;
import com.lzy.okgo.request.base.Request;

public class PersonalPresenter extends BasePresenter implements ResponseCallback {

    @Override
    protected Object initModel() {
        return createModel();
    }

    public PersonalPresenter(Object v) {
        super(v);
    }


    protected PersonalModel createModel() {
        return new PersonalModel(this);
    }

    @Override
    public void onStart(Request request) {

    }

    @Override
    public void onSuccess(int type, Object response) throws Exception {
        super.onSuccess(false, type, response);
    }

    /**
     * The request type and the message text are dropped; only errorCode reaches BasePresenter.
     */
    @Override
    public void onError(int type, int errorCode, String msg) {
        super.onError(errorCode);
    }
}
