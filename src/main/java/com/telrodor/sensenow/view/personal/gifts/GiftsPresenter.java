/*
 * Builds a GiftsModel with itself as the callback. Its success and error handlers do nothing, and
 * the gifts activity reads its list from the intent instead.
 */
package com.telrodor.sensenow.view.personal.gifts;

import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.ResponseCallback;

public class GiftsPresenter extends BasePresenter implements ResponseCallback{
    public GiftsPresenter(Object object) {
        super(object);
    }

    @Override
    protected Object initModel() {
        return createModel();
    }

    /**
     * 创建Model
     */
    protected GiftsModel createModel() {
        return new GiftsModel(this);
    }

    @Override
    public void onSuccess(int requestCode, Object result) throws Exception {

    }

    @Override
    public void onError(int requestCode, int errorCode, String errorMsg) {

    }
}
