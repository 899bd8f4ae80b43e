/*
 * Base presenter that runs a Google Play recharge through IabHelper and the app server.
 * setupBilling must run first; its setup callback queries the inventory, stores it, and lets
 * queryInventory resend receipts for purchases still recorded as pending. startRecharge stores the
 * chosen JWRechargeBean, settles an owned copy of the same product, then asks the model to create
 * an order. The order reply (request code 68) supplies tradeNo, which is then sent either to a
 * browser payment page or, Base64-encoded, as the purchase payload. The purchase result comes back
 * through handleActivityResult, which submits the receipt, and a successful receipt reply (request
 * code 71) updates counters, analytics and user info. The fields rechargeBean, tradeNo, orderNo,
 * inventory and billingHelper are shared across these callbacks.
 */
package com.telrodor.sensenow.base.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.garrarix.lovanow.R;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.zaldenor.log.Config;
import com.zaldenor.log.util.DateUtils;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.bean.JWRechargeBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.AppVersionUtils;
import com.telrodor.sensenow.common.utils.Base64Utils;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.billing.IabHelper;
import com.telrodor.sensenow.common.utils.billing.IabResult;
import com.telrodor.sensenow.common.utils.billing.Inventory;
import com.telrodor.sensenow.common.utils.billing.Purchase;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePayPresenter<T, M extends BaseView> extends BasePresenter<T, M> {


    /**
     * Stays empty when the create-order reply has no orderNo, because that read is allowed to
     * fail.
     */
    String orderNo = "";


    /**
     * Server trade number of the latest order. It is sent Base64-encoded as the developer payload
     * and serves as the key of the pending pay info entry.
     */
    String tradeNo;
    /**
     * Created by setupBilling and nulled by disposeBilling. The listeners return early when it is
     * null, so callbacks that arrive after disposal are ignored.
     */
    private IabHelper billingHelper;
    /**
     * Set by startRecharge and read by onSuccess, both onError overloads and submitReceipt, so
     * those paths depend on startRecharge having run.
     */
    JWRechargeBean rechargeBean;
    /**
     * Stays null until billing setup and the first inventory query succeed. Until then
     * consumeOwnedProduct returns false and queryInventory stops early.
     */
    Inventory inventory;

    public BasePayPresenter(Object _TAG) {
        super(_TAG);
    }

    @Override
    public void onSuccess(boolean requestSuccess,int requestCode, Object data) throws Exception {
        super.onSuccess(requestSuccess,requestCode,data);
        // 68 is the create-order reply. Its JSON must carry tradeNo; a missing tradeNo makes
        // getString throw out of onSuccess.
        if (requestCode == 68) {
            String result = data.toString();
            LogUtils.logger.info("JWPayPresenter","创建订单返回的信息:"+result);
            JSONObject order=new JSONObject(result);
            try{
                orderNo = order.getString("orderNo");
            }catch (Exception e){
                e.printStackTrace();
            }

            tradeNo= order.getString("tradeNo");
            // Types 110 and 120 use the in-app purchase flow, and every other type uses the
            // subscription flow.
            if(rechargeBean.getType() == 110 || rechargeBean.getType() == 120) {
                if(AppVersionUtils.isChinaBuild()){
                    openAlipay();
                }else {
                    // Records the pending tradeNo with its product, so queryInventory can find
                    // this purchase again if the server never confirms it. The 71 branch removes
                    // the entry.
                    AppPrefs.savePayInfo(getContext(),tradeNo, rechargeBean.getProductId());
                    // Encodes the tradeNo bytes without padding. For example, "AB12" becomes
                    // "QUIxMg" instead of "QUIxMg==". Readers decode the payload with the same
                    // NO_PADDING flag.
                    launchPurchase(rechargeBean.getProductId(), Base64.encodeToString(tradeNo.getBytes(), Base64.NO_PADDING));
                }
            }else {
                launchSubscription(rechargeBean.getProductId(), Base64.encodeToString(tradeNo.getBytes(), Base64.NO_PADDING));
            }
        }else if(requestCode==71){
            LogUtils.logger.info(TAG,"google充值成功:"+data);
            LogUtils.logger.debug(TAG, "google 充值成功");
            AppPrefs.removePayInfo(getContext(),tradeNo);
            int rechargeCount = AppPrefs.getRechargeCount(getContext());
            rechargeCount = rechargeCount + 1;
            AppPrefs.saveRechargeCount(getContext(),rechargeCount);

            Map<String, Object> eventValues = new HashMap<String, Object>();
            // The revenue reported to the analytics SDKs is the bean's num value.
            eventValues.put("af_revenue", rechargeBean.getNum());
            AppsFlyerLib.getInstance().trackEvent(getContext(), "af_purchase", eventValues);


            AppEventsLogger logger = AppEventsLogger.newLogger(getContext());
            String num=rechargeBean.getNum()+"";
            Bundle bundle = new Bundle();
            bundle.putString("purchaseNum", num);
            bundle.putString("Date", DateUtils.formatMillis(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
            bundle.putString("account", ""+UserCache.getCurrentUser().getId());
            logger.logEvent("purchase", bundle);
            ((BaseModel) getModel()).getMeInfo();
            InformationCollector.getInstance(getContext()).recordPurchase(rechargeBean.getNum(), Config.PurchaseType.coin.value(),Config.PurchaseSource.GOOGLE_PAY.value(),tradeNo,orderNo,account,Config.Flag.SUCCESS.value());
        }
    }

    @Override
    public void onError(int requestCode) {
        super.onError(requestCode);
        // Records a failed order creation with status 5. ""+ turns a tradeNo that is still null
        // into the text "null" instead of passing null.
        if(requestCode==68){
            InformationCollector.getInstance(getContext()).recordPurchase(rechargeBean.getNum(), Config.PurchaseType.coin.value(),Config.PurchaseSource.GOOGLE_PAY.value(),""+tradeNo,""+orderNo,account,5);
        }
    }

    @Override
    public void onError(int requestCode, int code, String mesg) {
        if(requestCode==71){
            LogUtils.logger.debug(TAG, "google 充值失败");
            InformationCollector.getInstance(getContext()).recordPurchase(rechargeBean.getNum(), Config.PurchaseType.coin.value(),Config.PurchaseSource.GOOGLE_PAY.value(),""+tradeNo,""+orderNo,account,code);
        }
    }

    /**
     * Defaults to "walt" until setAccount is called, and is passed to every purchase record in
     * this class.
     */
    private String account="walt";
    public void setAccount(String account){
        this.account=account;
    }

    /**
     * Ignores code and calls the parent onError directly, so the order-failure record made by this
     * class's override is skipped.
     */
    public void handleError(int code,int requestCode) {
        super.onError(requestCode);

    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
    }

    public void startRecharge(JWRechargeBean rechargeBean) {
        T tModel = getModel();
        if (tModel instanceof BaseModel) {
            this.rechargeBean = rechargeBean;

            final BaseModel baseModel = (BaseModel) tModel;

            // If the cached inventory still owns this product, its receipt is submitted and a
            // consume is started. The new order is then created one second later instead of
            // immediately.
            if (consumeOwnedProduct(rechargeBean.getProductId())) {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The Timer fires on its own thread, so createOrder is posted back to the
                        // main thread.
                        MainThreadHandler.getHandler().post(new Runnable() {
                            @Override
                            public void run() {

                                baseModel.createOrder(rechargeBean.getId(),rechargeBean.getType());
                            }
                        });
                    }
                }, 1000);


            } else {
                baseModel.createOrder(rechargeBean.getId(),rechargeBean.getType());
            }

        } else {
            ToastUtils.showToastInDebug(getContext(), "测试异常:发生了一个不应该的异常:" + "创建订单Model为null" + TAG);
        }
    }


    /**
     * Sends the receipt for the product of the current rechargeBean, whatever product the purchase
     * data names.
     */
    public void submitReceipt(String purchaseData, String signature,String developerPayload) {
        T tModel = getModel();
        if (tModel instanceof BaseModel) {
            BaseModel baseModel = (BaseModel) tModel;
            baseModel.receiptOrder(""+rechargeBean.getProductId(),developerPayload,purchaseData,signature);
        } else {
            ToastUtils.showToastInDebug(getContext(), "测试异常:发生了一个不应该的异常:" + "创建订单Model为null" + TAG);
        }
    }

    /**
     * Returns true once an owned purchase for productId has had its receipt submitted, even if
     * starting the consume then fails because another async operation is running. It returns false
     * when there is no inventory, when there is no such purchase, or when an exception is thrown.
     */
    public boolean consumeOwnedProduct(String productId) {
        boolean    result=false;
        try{

            if(inventory!=null){
                Inventory inv = this.inventory;

                Purchase gasPurchase = inv.getPurchase(productId);

                if (gasPurchase != null && verifyPurchase(gasPurchase)) {
                    LogUtils.logger.debug(TAG, "消耗商品:" + gasPurchase.toString());
                    LogUtils.logger.debug(TAG, "json:" + gasPurchase.getOriginalJson());
                    LogUtils.logger.debug(TAG, "验证:" + gasPurchase.getSignature());
                    LogUtils.logger.debug(TAG, "mDeveloperPayload:" + gasPurchase.getDeveloperPayload());
                    LogUtils.logger.debug(TAG, "base:" + new String(Base64.decode(gasPurchase.getDeveloperPayload(),Base64.NO_PADDING)));

                    // The payload is decoded back to the tradeNo it was built from. For example,
                    // "QUIxMg" becomes "AB12".
                    submitReceipt(gasPurchase.getOriginalJson(), gasPurchase.getSignature(),new String(Base64.decode(gasPurchase.getDeveloperPayload(),Base64.NO_PADDING)));
                    try {
                        billingHelper.consumeAsync(inv.getPurchase(productId), consumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        LogUtils.logger.debug(TAG, "Error consuming gas. Another async operation in progress.");
                        LogUtils.logger.debug(TAG, "消费失败");
                    }
                     result=true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return result;
    }


    /**
     * Opens the server's payment page for the current tradeNo in an external viewer. getContext()
     * must be an Activity for the cast to succeed.
     */
    private void openAlipay() {

        final Activity context = (Activity) getContext();
        String urlStr = HttpHelper.getBaseUrl()+"/rechargeClassAli?tradeNo="+tradeNo+"&"+"token="+ HttpHelper.getToken();
        // Logs only the part of the URL before "&token=", so the session token stays out of the
        // log.
        LogUtils.logger.info(TAG,urlStr.substring(0, urlStr.indexOf("&token=")));
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri=Uri.parse(urlStr)    ;
        intent.setData(uri);
        context.startActivity(intent);
    }
    /**
     * Request code for both purchase flows. handleActivityResult uses it to recognise their
     * results.
     */
    static final int RC_REQUEST = 4609;


     /**
      * Set only after setup succeeds and never reset, even by disposeBilling.
      */
     boolean billingReady = false;
     public void setupBilling() {
         billingHelper = new IabHelper(getContext(),
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAn4JTSv/EjtHM4ji0xBY+mnwiS/nEOa+rXy8dPqUn4SpWNGZPE43BNiTmBcAvi9ZoCoGekI0rMWT+b7x2YujpluZuVHSYM6ygxOB5/8Q7q5IC5l6Iawad3sKquvp6xMpdNKf/D1uIY7dRmu+c4iK6owpDLmmteKnhQNnn7tUybYrYbxtL2x8omzrV4E3TlqzrJ8eFBWhCf20pOJiGl5n+W3Ics2KFzX3C7iFPlp4Wvrkb6bJugjuCT6HYM6MGwIBRSUjB1aHlCg+A5ijI4ElF/a/IHswCEVFWyPjW8QFovmIV3RIQnys8Q31c1JK+CzFmKR2QQLLIHllf0sds0pjQ3QIDAQAB");

        billingHelper.enableDebugLogging(true);

         if (billingHelper == null) {
             LogUtils.logger.debug(TAG, "mHelper 是空.");
         } else {
             LogUtils.logger.debug(TAG, "mHelper 不是空");
         }

         // Setup completes asynchronously. The inventory query is started from the callback
         // because it needs a ready helper.
         billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                LogUtils.logger.debug(TAG, "初始化完成.");
                if (!result.isSuccess()) {
                    LogUtils.logger.debug(TAG, "Problem setting up in-app billing:初始化失败 " + result);
                    return;
                }
                billingReady = true;

                // Covers disposeBilling being called while setup was still running.
                if (billingHelper == null) return;
                LogUtils.logger.debug(TAG, "Google初始化成功.");
                if (billingReady) {
                    try {
                        billingHelper.queryInventoryAsync(queryInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }else {
                    LogUtils.logger.debug(TAG, "Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试！");
                }
            }
        });
    }

     boolean verifyPurchase(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        return true;
    }

     /**
      * Stores the inventory, then runs queryInventory to settle any purchases still recorded as
      * pending.
      */
     IabHelper.QueryInventoryFinishedListener queryInventoryListener=new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            LogUtils.logger.debug(TAG, "查询库存完成.");
            if (billingHelper == null) return;
            // Is it a failure?
            if (result.isFailure()) {
                LogUtils.logger.debug(TAG, "查询库存失败: " + result);
                return;
            }
            LogUtils.logger.debug(TAG, "查询库存成功." + result.toString());
            LogUtils.logger.debug(TAG, "库存:"+inv.toString());
            inventory = inv;
            LogUtils.logger.debug(TAG, "初始库存查询完成；启用主用户界面.");
            queryInventory();

        }
    };

    /**
     * The helper is nulled even if dispose throws, so any later callback or activity result is
     * ignored.
     */
    public void disposeBilling() {
        if (billingHelper != null) {

            try {
                billingHelper.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        billingHelper = null;
    }

     /**
      * Only logs the consume result. Crediting happens through the server receipt, not here.
      */
     IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtils.logger.debug(TAG, "消耗完。购买（Purchase）： " + purchase + ", result: " + result);
            if (billingHelper == null) return;
            if (result.isSuccess()) {
                LogUtils.logger.debug(TAG, "消费成功。Provisioning.");
            } else {
                LogUtils.logger.debug(TAG, "Error while consuming: " + result);
            }
        }
    };

     /**
      * Only type 110 purchases are consumed right away. Type 120 and subscription purchases stay
      * owned, and receipt submission for all of them happens in handleActivityResult.
      */
     IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            LogUtils.logger.debug(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;
            if (result.isFailure()) {
                showPurchaseError("Error purchasing: " + result);
                return;
            }
            if (!verifyPurchase(purchase)) {
                showPurchaseError("Error purchasing. Authenticity verification failed.");
                return;
            }

            LogUtils.logger.debug("MyLog1", "购买完成.");
            LogUtils.logger.debug(TAG, "购买的是" + purchase.getSku());

            try {
                if(rechargeBean.getType() == 110) {
                    billingHelper.consumeAsync(purchase, consumeFinishedListener);
                }
            } catch (IabHelper.IabAsyncInProgressException e) {
                showPurchaseError("Error consuming gas. Another async operation in progress.");
                return;
            }
        }
    };

     /**
      * Logs the detailed reason and shows the user a fixed English message.
      */
     void showPurchaseError(String msg) {
        LogUtils.logger.debug(TAG, "**** TrivialDrive Error: " + msg);
        showAlert("Purchase failed,Please try again");
    }

     void showAlert(String message) {
        android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(getContext());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        LogUtils.logger.debug(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * 这个方法是进行购买的
     */
    private void launchPurchase(String productId, String base64) {
            LogUtils.logger.debug("JWPayPresenter", "开始购买：" + productId + "--payload:" + base64);

            try {
                if (billingHelper != null) {
                    billingHelper.flagEndAsync();
                }

                billingHelper.launchPurchaseFlow((Activity) getContext(), productId, RC_REQUEST, purchaseFinishedListener, base64);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToastInDebug(getContext(),"无法完成谷歌支付");
                ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.google_pay_error),true,false);
            }



    }

    /**
     * Same launch steps as launchPurchase, using the subscription flow with the same request code
     * and listener.
     */
    private void launchSubscription(String productId, String base64) {
        LogUtils.logger.debug("JWPayPresenter", "开始订阅：" + productId + "--payload:" + base64);
        try {
            if (billingHelper != null) {
                billingHelper.flagEndAsync();
            }
            billingHelper.launchSubscriptionPurchaseFlow((Activity) getContext(), productId, RC_REQUEST, purchaseFinishedListener, base64);
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.showToastInDebug(getContext(),"无法完成谷歌支付");
            ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.google_pay_error),true,false);
        }
    }

    /**
     * Must be forwarded from the activity's onActivityResult. IabHelper gets the result first, and
     * for RC_REQUEST the receipt is then sent to the server from the raw extras.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        if (billingHelper == null) return;
        try {
            if (billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                LogUtils.logger.debug(TAG, "onActivityResult handled by IABUtil.");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(requestCode == RC_REQUEST){
            LogUtils.logger.debug(TAG,"*** data:"+data.toString());
            // These are the extras Google Play returns with a purchase: response code, purchase
            // JSON and signature.
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            LogUtils.logger.debug(TAG, "responseCode：： "+responseCode);
            LogUtils.logger.debug(TAG, "purchaseData：： "+purchaseData);
            LogUtils.logger.debug(TAG, "dataSignature：： "+dataSignature);

            // Only RESULT_OK submits a receipt. A purchase JSON that does not parse is logged and
            // dropped.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    LogUtils.logger.debug(TAG, "sku: " + sku);
                    String developerPayload=jo.getString("developerPayload");

                      // developerPayload holds the Base64 tradeNo from launch, decoded here before
                      // it is sent as the order reference.
                      submitReceipt(purchaseData, dataSignature,new String(Base64.decode(developerPayload, Base64.NO_PADDING)));

                } catch (JSONException e) {
                    LogUtils.logger.debug(TAG, "Failed to parse purchase data.");
                    System.out.println("Failed to parse purchase data.");
                    e.printStackTrace();
                    return;
                }
            }else{
                ToastUtils.showToastInDebug(getContext(),"交易失败");
            }

        }
    }

    /**
     * For each pending entry whose product the inventory still owns, this starts a consume on the
     * main thread and posts the receipt straight to the server from a worker thread. Business code
     * 1000 clears the entry and records a success with amount -1; any other code records a failure
     * and keeps the entry. An exception for one entry is printed, and the loop moves on to the
     * next.
     */
    public void queryInventory() {
        final Map<String,String> payInfo = AppPrefs.getPayInfo(getContext());
        if(payInfo == null || payInfo.size() == 0){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Set<String> keys = payInfo.keySet();
                for (final String key : keys) {
                    System.out.println("key= "+ key + " and value= " + payInfo.get(key));
                    final String productId = payInfo.get(key);
                    // If the inventory is gone, the whole pass stops, not just this entry.
                    if (inventory == null) return;
                    try {
                        Purchase gasPurchase = inventory.getPurchase(productId);

                        if (gasPurchase != null && verifyPurchase(gasPurchase)) {
                            LogUtils.logger.debug(TAG, "消耗商品:" + gasPurchase.toString());
                            LogUtils.logger.debug(TAG, "json:" + gasPurchase.getOriginalJson());
                            LogUtils.logger.debug(TAG, "验证:" + gasPurchase.getSignature());
                            LogUtils.logger.debug(TAG, "mDeveloperPayload:" + gasPurchase.getDeveloperPayload());
                            LogUtils.logger.debug(TAG, "base:" + new String(Base64.decode(gasPurchase.getDeveloperPayload(),Base64.NO_PADDING)));
                            MainThreadHandler.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        billingHelper.consumeAsync(inventory.getPurchase(productId), consumeFinishedListener);
                                    } catch (IabHelper.IabAsyncInProgressException e) {
                                        LogUtils.logger.debug(TAG, "Error consuming gas. Another async operation in progress.");
                                        LogUtils.logger.debug(TAG, "消费失败");
                                    }
                                }
                            });
                            HashMap map = new HashMap<>();
                            map.put("identifier", productId);
                            // The payload is decoded back to the tradeNo, and purchase data and
                            // signature are sent Base64-encoded.
                            map.put("tradeNo", new String(Base64.decode(gasPurchase.getDeveloperPayload(),Base64.NO_PADDING)));
                            map.put("purchaseData", Base64Utils.encode(gasPurchase.getOriginalJson()));
                            map.put("signatureData", Base64Utils.encode(gasPurchase.getSignature()));
                            // Seconds, not milliseconds: 1234567890123 ms becomes 1234567890.
                            map.put("time", System.currentTimeMillis() / 1000L);
                            // The sign is computed from the five fields above, before "sign"
                            // itself is put into the map.
                            String sign = ((BaseModel)getModel()).getSign(map);
                            map.put("sign", sign);
                            PostRequest request = (PostRequest) OkGo.post(ApiUrls.getGoogleReceiptUrl()).tag("receipt_google");
                            request.upJson(new JSONObject(map));

                            // This is a blocking call, which is acceptable only because it runs on
                            // the worker thread.
                            Response response = request.execute();
                            LogUtils.logger.warn("JWPayPresenter", "服务器返回的code:" + response.code() );

                            JSONObject resultJson = new JSONObject(response.body().string());
                            int code = resultJson.getInt("code");
                            if (code==1000){
                                LogUtils.logger.debug(TAG, "google 充值成功");
                                MainThreadHandler.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Preference, model and record updates are posted to the
                                        // main thread; the failure branch records directly from
                                        // the worker thread.
                                        AppPrefs.removePayInfo(getContext(),key);
                                        ((BaseModel)getModel()).getMeInfo();
                                        InformationCollector.getInstance(getContext()).recordPurchase(-1, Config.PurchaseType.coin.value(), Config.PurchaseSource.GOOGLE_PAY.value(),key,orderNo,account,Config.Flag.SUCCESS.value());
                                    }
                                });
                            }else {
                                InformationCollector.getInstance(getContext()).recordPurchase(-1, Config.PurchaseType.coin.value(), Config.PurchaseSource.GOOGLE_PAY.value(),key,orderNo,account,Config.Flag.FAIL.value());
                                LogUtils.logger.debug(TAG, "google 充值失败");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
