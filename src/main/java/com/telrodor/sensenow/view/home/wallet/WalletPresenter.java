package com.telrodor.sensenow.view.home.wallet;

import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 加载wallet信息之后，返回值加入到callback */
public class WalletPresenter extends BaseModel {
    /**
     * Every request passes the same stringCallback, inherited from BaseModel.
     */
    public WalletPresenter(ResponseCallback callback) {
        super(callback);
    }

    /**
     * @param date       last time
     * @param startIndex offset index
     */
    public void loadCoinHistory(int date, String startIndex, int eqReason) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("qt", date);
        hashMap.put("num", 15);
        hashMap.put("reason", eqReason);
        if(!"".equals(startIndex)){
            hashMap.put("startId", startIndex);
        }
        HttpHelper.postJson(ApiUrls.getCoinUrl(), this, hashMap, stringCallback);
    }
	
	/**
	 * Same paging as loadCoinHistory, but leaves out the listed reasons instead of matching one.
	 */
	public void loadCoinHistoryExcluding(int date, String startIndex, List<Integer> excludeReason) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("qt", date);
        hashMap.put("num", 15);
        hashMap.put("excludeReason", excludeReason);
        if(!"".equals(startIndex)){
            hashMap.put("startId", startIndex);
        }
        HttpHelper.postJson(ApiUrls.getCoinUrl(), this, hashMap, stringCallback);
    }

    /**
     * @param date       last time
     * @param startIndex offset index
     */
    public void loadDiamondHistory(int date, String startIndex, int eqReason) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("qt", date);
        hashMap.put("num", 15);
        hashMap.put("reason", eqReason);
        if(!"".equals(startIndex)){
            hashMap.put("startId", startIndex);
        }
        HttpHelper.postJson(ApiUrls.getStoneUrl(), this, hashMap, stringCallback);
    }

	public void loadDiamondHistoryExcluding(int date, String startIndex, List<Integer> excludeReason) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("qt", date);
        hashMap.put("num", 15);
        hashMap.put("excludeReason", excludeReason);
        if(!"".equals(startIndex)){
            hashMap.put("startId", startIndex);
        }
        HttpHelper.postJson(ApiUrls.getStoneUrl(), this, hashMap, stringCallback);
    }

    /**
     * Plain GET with no parameters.
     */
    public void loadSaleItems() {
        HttpHelper.getJson(ApiUrls.getSalesItemsUrl(), this, stringCallback);
    }

    /**
     * amount is sent as the "diamond" field.
     */
    public void exchangeDiamonds(long amount) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("diamond", amount);
        HttpHelper.postJson(ApiUrls.getExchangeUrl(), this, hashMap, stringCallback);
    }

}
