/*
 * Drives billing through a bound IInAppBillingService. startSetup binds and, once the connection
 * reports in-app support, sets setupDone, which each public operation checks first. Purchase
 * flows, inventory queries and consumes share one async slot claimed by flagStartAsync and freed
 * by flagEndAsync, so a second operation throws IabAsyncInProgressException while one runs. A
 * purchase flow keeps its request code, listener and item type until the activity passes its
 * result to handleActivityResult. Queries and consumes run on a new thread with a copy of the
 * service and post their listener call to the main looper.
 */
package com.telrodor.sensenow.common.utils.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.telrodor.sensenow.common.utils.LogUtils;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Google Play in-app billing (API version 3): binds to the Play Store's billing service, queries
 * the owned purchases, starts purchase flows and reads their results, and consumes purchases.
 * Purchase data is taken only when its signature verifies against the app's public key.
 * Query and consume run on a worker thread; every listener is called on the main thread.
 */
public class IabHelper {

    /**
     * Package-private success code; codes 0 to 8 come from the billing service and are named in
     * getResponseDesc.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * This helper's own failure codes are negative, so they never collide with the service's codes
     * 0 to 8.
     */
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    private static final int IABHELPER_MISSING_TOKEN = -1007;
    private static final int IABHELPER_UNKNOWN_ERROR = -1008;
    private static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    private static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    /**
     * Passed as the API version on every service call; the two item types pick in-app products or
     * subscriptions.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Bundle and Intent extra keys read from the service's replies.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    private static final String TAG = "IabHelper";

    private final Context context;
    private final String signatureBase64;
    /**
     * Background results are posted here so every query and consume listener runs on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean debugLog = false;
    /**
     * volatile, so a write on one thread is seen by reads on any other.
     */
    private volatile boolean setupDone = false;
    private volatile boolean disposed = false;
    private boolean subscriptionsSupported = false;
    /**
     * The single async slot; only the synchronized flagStartAsync and flagEndAsync touch these two
     * fields.
     */
    private boolean asyncInProgress = false;
    private String asyncOperation = "";

    /**
     * Set by the connection callback, cleared on disconnect and by dispose; async work copies it
     * before starting.
     */
    private volatile IInAppBillingService service;
    private ServiceConnection serviceConnection;

    /**
     * Held between launchPurchaseFlow and handleActivityResult to match the returning result and
     * answer the right listener.
     */
    private int requestCode;
    private String purchasingItemType;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // Only the application context is kept, so the helper holds no reference to a caller's
        // activity.
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Binds to the billing service and checks that it supports billing; the listener hears the
     * outcome (billing unavailable when no billing service can be bound).
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Refuses a second setup once one succeeded. After dispose, setupDone is false again but
        // disposed stays true, so a later connection callback returns without calling the
        // listener.
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored and no listener runs.
                if (disposed) {
                    return;
                }
                service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                // asInterface returns null for a null binder; that case is reported as billing
                // unavailable.
                if (service == null) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
                } else {
                    try {
                        String packageName = context.getPackageName();
                        // In-app support is required for setup to succeed; subscription support is
                        // only recorded, and later decides whether subscription flows and queries
                        // run.
                        int response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                        if (response != BILLING_RESPONSE_RESULT_OK) {
                            result = new IabResult(response, "Error checking for billing v3 support.");
                        } else {
                            subscriptionsSupported = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS)
                                    == BILLING_RESPONSE_RESULT_OK;
                            // setupDone becomes true only on this path, so each later operation
                            // runs only after in-app support was confirmed.
                            setupDone = true;
                            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
                        }
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                    }
                }
                logDebug("Setup finished: " + result);
                if (listener != null) {
                    listener.onIabSetupFinished(result);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // setupDone stays true, so query and consume still start, then see the null
                // service and report a remote exception result.
                service = null;
            }
        };

        // An explicit package is set because Android rejects binding with an implicit service
        // intent.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        boolean bound;
        try {
            // bindService returns false, or throws SecurityException, when it cannot bind. Both
            // cases report billing unavailable right away and no connection callback follows.
            bound = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            serviceConnection = null;
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."));
            }
        }
    }

    /** Unbinds from the billing service; no listener is called after this. */
    public void dispose() {
        logDebug("Disposing.");
        // disposed is set before unbinding, so results already posted to the main looper see it
        // and skip their listener.
        setupDone = false;
        disposed = true;
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
        serviceConnection = null;
        service = null;
        // With no pending listener, a purchase result arriving later makes handleActivityResult
        // return false.
        purchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Asks the billing service for the purchase screen of this sku and starts it for a result,
     * which the activity must pass to handleActivityResult. extraData travels with the purchase
     * as its developer payload.
     */
    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                    OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        // Unsupported subscriptions fail before the service is asked. The slot is freed before the
        // listener runs, so the listener may start another operation.
        if (ITEM_TYPE_SUBS.equals(itemType) && !subscriptionsSupported) {
            flagEndAsync();
            deliverPurchase(listener, new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
            return;
        }
        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            // A non-OK code here means no purchase screen is shown and the code is passed to the
            // listener as it is.
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                deliverPurchase(listener, new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored before the screen starts so handleActivityResult can match it. The async slot
            // stays claimed until that result arrives.
            this.requestCode = requestCode;
            purchaseListener = listener;
            purchasingItemType = itemType;
            // Empty fill-in Intent, with zero flag mask, flag values and extra flags.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // The pending listener is cleared, so a later result with this request code is not
            // taken as this purchase.
            purchaseListener = null;
            flagEndAsync();
            deliverPurchase(listener, new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            deliverPurchase(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Reads the result of a purchase flow started here: the purchase data and its signature, which
     * must verify against the app's public key. Returns false for any other request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, or no pending purchase, return false so the activity handles the
        // result itself.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // The listener is taken and cleared before anything else, so each purchase is answered at
        // most once even if the same result comes in twice.
        purchaseListener = null;
        checkSetupDone("handleActivityResult");
        // Freeing the slot before any listener call lets the listener start a consume or query
        // right away.
        flagEndAsync();

        if (data == null) {
            deliverPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as OK, as getResponseCode maps null to 0.
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Example: pressing back gives RESULT_CANCELED and code -1005; RESULT_OK with response 7
        // (Item Already Owned) gives "Problem purchasing item." carrying code 7.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            logDebug("Purchase data: " + purchaseData + ", signature: " + dataSignature);
            if (purchaseData == null || dataSignature == null) {
                deliverPurchase(listener, new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                // Parsing comes before verification so a failure message can name the sku, but the
                // Purchase reaches the listener only after its signature verifies.
                purchase = new Purchase(purchasingItemType, purchaseData, dataSignature);
            } catch (JSONException e) {
                deliverPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            if (!verifySignature(purchaseData, dataSignature)) {
                deliverPurchase(listener, new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), null);
                return true;
            }
            deliverPurchase(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            deliverPurchase(listener, new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            deliverPurchase(listener, new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            deliverPurchase(listener, new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /** Lists the owned purchases (in-app items, and subscriptions where supported) whose signatures verify. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Throws IllegalStateException before setup and IabAsyncInProgressException while another
        // operation runs; in both cases the listener is not called.
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // Copy taken on the calling thread; the worker keeps using it even if the field is cleared
        // later.
        final IInAppBillingService billing = service;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    // In-app items are queried first and subscriptions only when that succeeded
                    // and were found supported. On a subscription error the inventory still holds
                    // the in-app purchases.
                    int response = queryPurchases(billing, inventory, ITEM_TYPE_INAPP);
                    if (response == BILLING_RESPONSE_RESULT_OK && subscriptionsSupported) {
                        response = queryPurchases(billing, inventory, ITEM_TYPE_SUBS);
                    }
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // The slot is freed on the worker before posting, so it is already free when the
                // listener runs, and also when the helper was disposed and no listener is called.
                flagEndAsync();
                final IabResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!disposed && listener != null) {
                            listener.onQueryInventoryFinished(finalResult, inventory);
                        }
                    }
                });
            }
        }, "iab-inventory").start();
    }

    private int queryPurchases(IInAppBillingService billing, Inventory inventory, String itemType)
            throws RemoteException, JSONException {
        // A null service copy becomes a RemoteException, which the caller reports as a remote
        // exception result.
        if (billing == null) {
            throw new RemoteException("Billing service disconnected.");
        }
        String continueToken = null;
        // Pages through owned items: each reply may carry a continuation token for the next
        // getPurchases call, and a null or empty token ends the loop.
        do {
            Bundle owned = billing.getPurchases(API_VERSION, context.getPackageName(), itemType, continueToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> purchaseDataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // The two lists pair by index, so a missing list or unequal sizes make the whole reply
            // unusable.
            if (purchaseDataList == null || signatureList == null || purchaseDataList.size() != signatureList.size()) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (int i = 0; i < purchaseDataList.size(); i++) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                // A purchase whose signature fails is left out instead of failing the whole query.
                if (verifySignature(purchaseData, signature)) {
                    // A JSONException from parsing ends the query, and the caller reports it as a
                    // bad response.
                    inventory.addPurchase(new Purchase(itemType, purchaseData, signature));
                } else {
                    logDebug("Purchase signature verification FAILED, purchase left out: " + purchaseData);
                }
            }
            continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** Consumes an owned in-app purchase, so that its sku can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        // Same copy of the service as in queryInventoryAsync, taken before the worker starts.
        final IInAppBillingService billing = service;
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    result = consume(billing, purchase);
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
                }
                // Freed on the worker before posting, so the listener may start another operation
                // at once.
                flagEndAsync();
                final IabResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!disposed && listener != null) {
                            listener.onConsumeFinished(purchase, finalResult);
                        }
                    }
                });
            }
        }, "iab-consume").start();
    }

    private IabResult consume(IInAppBillingService billing, Purchase purchase) throws RemoteException {
        // The type and token checks need no service, so these errors are reported even when
        // disconnected; subscriptions can never be consumed.
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            return new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        }
        String token = purchase.getToken();
        if (TextUtils.isEmpty(token)) {
            return new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        if (billing == null) {
            throw new RemoteException("Billing service disconnected.");
        }
        // A non-OK response is passed through with its code, for example 8 (Item not owned).
        int response = billing.consumePurchase(API_VERSION, context.getPackageName(), token);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Error consuming sku " + purchase.getSku());
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successfully consumed sku: " + purchase.getSku());
    }

    /** Ends the async operation in progress, if any, so that another can start. */
    public synchronized void flagEndAsync() {
        // Public, so callers can free the slot themselves; a purchase flow otherwise holds it
        // until handleActivityResult runs.
        asyncOperation = "";
        asyncInProgress = false;
    }

    /**
     * Synchronized together with flagEndAsync, because worker threads free the slot while the main
     * thread may be claiming it.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void deliverPurchase(OnIabPurchaseFinishedListener listener, IabResult result, Purchase purchase) {
        logDebug("Purchase finished: " + result);
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
    }

    /** RESPONSE_CODE of a bundle; the billing service leaves it out when it is OK. */
    private int getResponseCode(Bundle bundle) {
        // A missing code counts as OK. Any Number is accepted and anything else is a bad response:
        // a Long 7 gives 7, a String "7" gives -1002.
        Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        return code instanceof Number ? ((Number) code).intValue() : IABHELPER_BAD_RESPONSE;
    }

    /** Whether the signature (Base64, SHA1withRSA) of the purchase data verifies against the app's public key. */
    private boolean verifySignature(String signedData, String signature) {
        // Null or empty inputs fail verification without reaching the crypto calls.
        if (TextUtils.isEmpty(signatureBase64) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is decoded and parsed on every call; a bad key, bad Base64 or a wrong
            // signature length throws into the catch and returns false.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // Verification runs over the UTF-8 bytes of the exact string received, so the data
            // must not be reformatted before this check.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            logDebug("Signature check failed: " + e);
            return false;
        }
    }

    /**
     * Text for the service codes 0 to 8 and for this helper's negative codes; any other value is
     * echoed in the default text.
     */
    static String getResponseDesc(int code) {
        switch (code) {
            case 0: return "OK";
            case 1: return "User Canceled";
            case 2: return "Service Unavailable";
            case 3: return "Billing Unavailable";
            case 4: return "Item unavailable";
            case 5: return "Developer Error";
            case 6: return "Error";
            case 7: return "Item Already Owned";
            case 8: return "Item not owned";
            case IABHELPER_REMOTE_EXCEPTION: return "Remote exception during initialization";
            case IABHELPER_BAD_RESPONSE: return "Bad response received";
            case IABHELPER_VERIFICATION_FAILED: return "Purchase signature verification failed";
            case IABHELPER_SEND_INTENT_FAILED: return "Send intent failed";
            case IABHELPER_USER_CANCELLED: return "User cancelled";
            case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return "Unknown purchase response";
            case IABHELPER_MISSING_TOKEN: return "Missing token";
            case IABHELPER_UNKNOWN_ERROR: return "Unknown error";
            case IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE: return "Subscriptions not available";
            case IABHELPER_INVALID_CONSUMPTION: return "Invalid consumption attempt";
            default: return "Unknown response code: " + code;
        }
    }

    private void logDebug(String msg) {
        // Messages, including purchase data and signatures, are written only after
        // enableDebugLogging(true).
        if (debugLog) {
            LogUtils.logger.debug(TAG, msg);
        }
    }

    /** Another async billing operation is in progress. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Called once per startSetup: from the connection callback after binding, or directly from
     * startSetup when binding fails.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * purchase is non-null only together with an OK result.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * inv is never null; it may be partly filled when the result is an error.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
