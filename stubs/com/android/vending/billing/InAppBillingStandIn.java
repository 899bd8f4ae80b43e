// Stand-in for the Play Store's in-app billing service (the service behind the intent action
// "com.android.vending.billing.InAppBillingService.BIND"). It takes no payment: a purchase flow
// it starts (PurchaseStandInActivity) ends cancelled, unless a test's own call to
// setPurchaseForTest has set a purchase; then that one flow ends paid and the purchase is owned
// (getPurchases lists it) until it is consumed. It holds no signing key, so the purchase carries
// the signature the test gave, and the app's own signature check decides about it.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingStandIn extends Service {

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ERROR = 6;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    static final String EXTRA_PACKAGE = "packageName";
    static final String EXTRA_SKU = "sku";
    static final String EXTRA_TYPE = "type";
    static final String EXTRA_PAYLOAD = "developerPayload";

    /** The signature of the next paid purchase; null while no test has set one. */
    private static String purchaseSignature;
    /** Owned purchases by token: {type, purchase data, signature}. */
    private static final Map<String, String[]> owned = new LinkedHashMap<>();
    private static long nextOrder = 1;

    /**
     * A test's own call: the next purchase flow ends paid, its purchase data carrying this
     * signature (Base64, as Play sends it).
     */
    public static synchronized void setPurchaseForTest(String dataSignature) {
        purchaseSignature = dataSignature;
    }

    /** Forgets a set purchase and every owned one. */
    public static synchronized void resetForTest() {
        purchaseSignature = null;
        owned.clear();
    }

    /** The result the purchase screen returns for its intent. */
    static synchronized Instrumentation.ActivityResult answerPurchase(Intent request) {
        Intent data = new Intent();
        if (purchaseSignature == null) {
            data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
        }
        String token = UUID.randomUUID().toString();
        JSONObject purchase = new JSONObject();
        try {
            purchase.put("orderId", "GPA.STANDIN-" + nextOrder++);
            purchase.put("packageName", request.getStringExtra(EXTRA_PACKAGE));
            purchase.put("productId", request.getStringExtra(EXTRA_SKU));
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseState", 0);
            purchase.put("developerPayload", request.getStringExtra(EXTRA_PAYLOAD));
            purchase.put("purchaseToken", token);
        } catch (JSONException e) {
            data.putExtra("RESPONSE_CODE", RESULT_ERROR);
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
        }
        String json = purchase.toString();
        owned.put(token, new String[]{request.getStringExtra(EXTRA_TYPE), json, purchaseSignature});
        data.putExtra("RESPONSE_CODE", RESULT_OK);
        data.putExtra("INAPP_PURCHASE_DATA", json);
        data.putExtra("INAPP_DATA_SIGNATURE", purchaseSignature);
        purchaseSignature = null;
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type))
                        ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                       String developerPayload) {
                Intent screen = new Intent(InAppBillingStandIn.this, PurchaseStandInActivity.class);
                screen.putExtra(EXTRA_PACKAGE, packageName);
                screen.putExtra(EXTRA_SKU, sku);
                screen.putExtra(EXTRA_TYPE, type);
                screen.putExtra(EXTRA_PAYLOAD, developerPayload);
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", RESULT_OK);
                bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingStandIn.this, 0, screen,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                return bundle;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> skus = new ArrayList<>(), purchases = new ArrayList<>(), signatures = new ArrayList<>();
                synchronized (InAppBillingStandIn.class) {
                    for (String[] p : owned.values()) {
                        if (p[0].equals(type)) {
                            try {
                                skus.add(new JSONObject(p[1]).getString("productId"));
                            } catch (JSONException e) {
                                continue;
                            }
                            purchases.add(p[1]);
                            signatures.add(p[2]);
                        }
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", RESULT_OK);
                bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
                bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return bundle;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                synchronized (InAppBillingStandIn.class) {
                    return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
                }
            }
        };
    }
}
