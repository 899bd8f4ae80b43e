/*
 * Connects HeartModel to HeartView: it starts list loads on background threads, receives the
 * model's main-thread callbacks and routes each result to a view method. List results arrive
 * through onSuccess(Object, int), keyed by request type. Exchange counts arrive through
 * onSuccess(int, Object) as JSON under what 94. initModel builds the model with this presenter as
 * its callback, so the model's callbacks come back here.
 */
package com.telrodor.sensenow.view.heart;

import com.garrarix.lovanow.activity.home.fragment.find.JWFindBean;
import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class HeartPresenter extends BasePresenter implements ResponseCallback {
    @Override
    public void onError(int what, int errorCode, String msg) {}

    @Override
    public void onSuccess(Object obj, int type) throws Exception {
        super.onSuccess(obj, type);
        // Type 5 is the hot list requested for the viewed user; a null or empty list only ends the
        // refresh, through onEmptyList.
        if(type == 5){
            ArrayList<JWFindBean> lists = (ArrayList<JWFindBean>) obj;
            if(lists != null && lists.size() > 0){
                ((HeartView) getView()).showHotList(lists);
            }else{
                ((HeartView) getView()).onEmptyList();
            }
        }else if(type == 4){
            ArrayList<JWFindBean> lists = (ArrayList<JWFindBean>) obj;
            if(lists != null && lists.size() > 0){
                // Rank lists of types 4 and 6 are capped at 50 entries by passing a subList view,
                // so 80 results show indices 0–49. A null or empty list is forwarded as null.
                if(lists.size() > 50){
                    ((HeartView) getView()).showRankList(lists.subList(0, 50));
                }else{
                    ((HeartView) getView()).showRankList(lists);
                }
            }else{
                ((HeartView) getView()).showRankList(null);
            }
        }else if(type == 6){
            ArrayList<JWFindBean> lists = (ArrayList<JWFindBean>) obj;
            if(lists != null && lists.size() > 0){
                if(lists.size() > 50){
                    ((HeartView) getView()).showRankList(lists.subList(0, 50));
                }else{
                    ((HeartView) getView()).showRankList(lists);
                }
            }else{
                ((HeartView) getView()).showRankList(null);
            }
        }
    }

    @Override
    public void onSuccess(int what, Object object) throws Exception {
        if(what == 94){
            // The payload's type selects the counter: 10 for diamonds, 8 for score and 11 for
            // balance, with other types ignored. All three read their value from the score field.
            JSONObject json = new JSONObject(object.toString());
            int type = json.getInt("type");
            long count = json.getLong("score");
            if(type == 10)
                ((HeartView) getView()).showDiamonds(count);
            else if(type == 8)
                ((HeartView) getView()).showScore(count);
            else if(type == 11)
                ((HeartView) getView()).showBalance(count);
        }
    }

    @Override
    protected Object initModel() {
        return createModel();
    }

    public HeartPresenter(Object view) {
        super(view);
    }

    protected HeartModel createModel() {
        return new HeartModel(this);
    }

    /**
     * Each call starts a new thread and always returns true. synchronized only serialises starting
     * the thread, not the loads themselves. Exceptions from loadFindList are printed and never
     * reach the view.
     */
    public synchronized boolean loadFindInThread(final int type, final int num, final long hotId){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    ((HeartModel) getModel()).loadFindList(type, num, hotId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return true;
    }

    /**
     * The activity passes exchangeType 8 for the viewed user's score and 10 for their diamonds.
     */
    public void requestExchangeCount(long otherHotId, int exchangeType){
        ((HeartModel) getModel()).getExNum(otherHotId, exchangeType);
    }
}
