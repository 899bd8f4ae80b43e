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
     * @param qt      sent as the "qt" field
     * @param startId id of the last record already loaded; empty for the first page
     */
    public void loadCoinHistory(int qt, String startId, int eqReason) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("qt", qt);
        hashMap.put("num", 15);
        hashMap.put("reason", eqReason);
        if(!"".equals(startId)){
            hashMap.put("startId", startId);
        }
        HttpHelper.postJson(ApiUrls.getCoinUrl(), this, hashMap, stringCallback);
    }
	
	/**
	 * Same paging as loadCoinHistory, but leaves out the listed reasons instead of matching one.
	 */
	public void loadCoinHistoryExcluding(int qt, String startId, List<Integer> excludeReason) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("qt", qt);
        hashMap.put("num", 15);
        hashMap.put("excludeReason", excludeReason);
        if(!"".equals(startId)){
            hashMap.put("startId", startId);
        }
        HttpHelper.postJson(ApiUrls.getCoinUrl(), this, hashMap, stringCallback);
    }

    /**
     * @param qt      sent as the "qt" field
     * @param startId id of the last record already loaded; empty for the first page
     */
    public void loadDiamondHistory(int qt, String startId, int eqReason) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("qt", qt);
        hashMap.put("num", 15);
        hashMap.put("reason", eqReason);
        if(!"".equals(startId)){
            hashMap.put("startId", startId);
        }
        HttpHelper.postJson(ApiUrls.getStoneUrl(), this, hashMap, stringCallback);
    }

	public void loadDiamondHistoryExcluding(int qt, String startId, List<Integer> excludeReason) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("qt", qt);
        hashMap.put("num", 15);
        hashMap.put("excludeReason", excludeReason);
        if(!"".equals(startId)){
            hashMap.put("startId", startId);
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
