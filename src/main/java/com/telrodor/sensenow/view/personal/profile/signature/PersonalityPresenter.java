/*
 * Connects the signature screen to PersonalityModel. The activity is the wrapped object, and the
 * model reports to this presenter as its ResponseCallback. onSuccess tells the view about a
 * successful save when the reply code is 10.
 */
package com.telrodor.sensenow.view.personal.profile.signature;

import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.common.utils.LogUtils;

public class PersonalityPresenter extends BasePresenter implements ResponseCallback {

    @Override
    public BaseView getView() {
        return getPersonalityView();
    }

    @Override
    protected Object initModel() {
        return this.createModel();
    }

    public PersonalityPresenter(Object object) {
        super(object);
    }

    @Override
    public void onSuccess(int WebApi, Object result) throws Exception {
        // Unlike the nickname presenter, the code is logged before the base onSuccess runs.
        LogUtils.logger.debug(TAG, "statusCode : " + WebApi);
        super.onSuccess(false, WebApi, result);
        if (WebApi == 10) {
            PersonalityView view = getPersonalityView();
            view.onSaveSuccess();
        }
    }

    @Override
    public void onError(int WebApi, int errCode, String msg) {
        super.onError(errCode);
        LogUtils.logger.error(TAG, "onError code : " + errCode);
    }

    /**
     * Returns null when the wrapped object does not implement PersonalityView.
     */
    public PersonalityView getPersonalityView() {
        if (object instanceof PersonalityView) {
            return (PersonalityView) object;
        }
        return null;
    }

    /**
     * Delegates to the model's updateSignature; the names differ, but the value passed is the same
     * text.
     */
    public void updatePersonality(String newPersonality) {
        ((PersonalityModel) getModel()).updateSignature(newPersonality);
    }

    protected PersonalityModel createModel() {
        return new PersonalityModel(this);
    }
}
