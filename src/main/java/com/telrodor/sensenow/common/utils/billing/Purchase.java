/*
 * Parses one purchase's JSON once, in the constructor, and keeps the sku, developer payload and
 * token it finds there, next to the item type and signature passed in; the getters only return
 * these fields, and toString shows the type with the raw JSON.
 */
package com.telrodor.sensenow.common.utils.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: its purchase data (JSON, kept as sent, since the
 * signature covers it) and that data's signature.
 */
public class Purchase {

    private final String itemType;
    private final String sku;
    private final String developerPayload;
    private final String token;
    private final String originalJson;
    private final String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // Malformed JSON throws JSONException here, so no Purchase is built from it.
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.sku = json.optString("productId");
        this.developerPayload = json.optString("developerPayload");
        // Reads "token" first; when that key is absent it takes "purchaseToken", and when both are
        // absent the token is the empty string.
        this.token = json.optString("token", json.optString("purchaseToken"));
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
