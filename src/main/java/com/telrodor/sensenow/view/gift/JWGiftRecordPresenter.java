/*
 * Connects the gift record screen to JWGiftRecordModel. loadRecords starts a thread that runs the
 * model's blocking request. The model posts its result back on the main thread to onSuccess, which
 * forwards lists of type 17 to the view's showRecords.
 */
package com.telrodor.sensenow.view.gift;

import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.bean.JWGiftRecordBean;

import java.util.ArrayList;

public class JWGiftRecordPresenter extends BasePresenter implements ResponseCallback {

    /**
     * Sent as the start value of each request. Nothing in this class changes it, so every load
     * asks from 0.
     */
    long startId = 0;

    public JWGiftRecordPresenter(Object baseView) {
        super(baseView);
    }

    @Override
    protected Object initModel() {
        return createModel();
    }

    protected JWGiftRecordModel createModel() {
        return new JWGiftRecordModel(this);
    }

    @Override
    public void onError(int type, int errorCode, String msg) {

    }

    @Override
    public void onSuccess(Object result, int type) throws Exception {
        super.onSuccess(result,type);
        // 17 is the type JWGiftRecordModel.notifySuccess uses for record lists. Any other type is
        // left to the superclass call alone.
        if (type == 17){
            ((JWGiftRecordView) getView()).showRecords((ArrayList<JWGiftRecordBean>) result);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object body) throws Exception {

    }

    public void loadRecords(){
        // A new thread is needed because the model's loadRecords blocks on the network. Its
        // exceptions are printed and the view gets nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((JWGiftRecordModel) getModel()).loadRecords(200150, startId,50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
