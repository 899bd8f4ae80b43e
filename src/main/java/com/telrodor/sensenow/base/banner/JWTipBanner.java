/*
 * Fetches the tip banner list from the server on a background thread and publishes it through the
 * single shared instance, which is a java.util.Observable. loadBanners does a blocking GET, checks
 * both the HTTP status and the JSON "code", then parses "rst" into BannerBean objects. A nonempty
 * result replaces the contents of the static list returned by getArrayList and notifies observers
 * with TIP_BANNER. Observers are therefore called on the download thread, not the main thread.
 */
package com.telrodor.sensenow.base.banner;

import com.google.gson.reflect.TypeToken;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.json.JSONObject;

public class JWTipBanner extends Observable {

    /**
     * Passed to observers as the update argument, so they can tell a banner update apart from
     * other notifications.
     */
    public static final String TIP_BANNER = "tipBanner";


    /**
     * Static, so every reader of getArrayList sees the last nonempty banner set loaded.
     */
    private static ArrayList<BannerBean> arrayList=new ArrayList<>();

    private JWTipBanner() {
    }


    private static JWTipBanner tipBanner;
    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized JWTipBanner getInstance() {
        if (tipBanner == null) {
            tipBanner = new JWTipBanner();
        }
        return tipBanner;
    }

    public void loadBanners(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // execute() blocks until the response arrives, which is why the request runs
                    // on its own thread.
                    GetRequest request =  (GetRequest) OkGo.get(ApiUrls.getBannerUrl()).tag("banner");
                    Response response = request.execute();
                    String result=response.body().string();
                    LogUtils.logger.info("JWTipBanner","获取banner:"+result);
                    if(response.code()!=200){
                        resetService();
                        return;
                    }
                    JSONObject resultJson=new JSONObject(result);
                    int code=resultJson.getInt("code");
                    // The server reports success with business code 1000; any other value ends the
                    // load without touching the list.
                    if(code!=1000) {
                        resetService();
                        return;
                    }

                    // "rst" holds the banner array as JSON text, so it is read as a string and
                    // parsed a second time with Gson.
                    ArrayList<BannerBean> bannerBeens=GsonHolder.getGson().fromJson(resultJson.getString("rst"), new TypeToken<ArrayList<BannerBean>>(){}.getType());
                    if(bannerBeens!=null){
                        // An empty or null result keeps the previous banners rather than clearing
                        // them.
                        if(bannerBeens.size()>0) {
                            getArrayList().clear();
                            getArrayList().addAll(bannerBeens);
                            notifyObserver();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void resetService(){
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 120000);
    }

    public ArrayList<BannerBean> getArrayList() {
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        return arrayList;
    }

    public void notifyObserver() {
        // Without setChanged, Observable.notifyObservers returns without calling any observer.
        setChanged();
        notifyObservers(TIP_BANNER);
    }
}
