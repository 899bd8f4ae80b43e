/*
 * Turns gift data into lists, names, images and chat text, and sends gifts to a server while
 * holding back the spent coins. The shared instance from getInstance keeps two pieces of state:
 * frozenCoin, the coins reserved for gifts still in flight, and languageJson, the gift-name
 * translations for the device locale. sendGift posts the gift, sends a chat message, records the
 * result, refreshes the cached user and then releases the reservation, so getSpendableCoin stays
 * consistent with the server. Display methods parse a message JSON with itemId, num and
 * extend.diamond, look up the gift and write the result into a TextView. Gift names go through
 * translateGiftName, which loads the translations lazily and falls back to string resources.
 */
package com.garrarix.lovanow.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.google.gson.Gson;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.log.Config;
import com.zaldenor.sqlite.bean.config.Gift;
import com.zaldenor.sqlite.database.JWRoomDatabase;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.bean.JWConfigBean;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.bean.JWMItemBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.DensityUtils;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LanguageUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

public class GiftUtils {

    /**
     * Lazily created by getInstance; the constructor stays public, so other instances have their
     * own frozenCoin and languageJson.
     */
    private static GiftUtils instance;
    private final String TAG = "JWGiftUtils";
    /**
     * Running total of coins reserved by freezeCoin for gifts whose server result is not yet
     * handled; sendGift releases each reservation with a negative cost.
     */
    private int frozenCoin;
    /**
     * Translation map for the current locale, stored as JSON text; null until loadLanguage finds a
     * matching locale entry.
     */
    private String languageJson;
    public GiftUtils(){

    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances with separate
     * frozen-coin totals.
     */
    public synchronized static GiftUtils getInstance() {
        if (instance == null) {
            instance = new GiftUtils();
        }
        return instance;

    }

    public List<JWGiftBean> getGiftList(JWUserBean bean) {

        // Only gifts matching the user's gender are returned; an empty or null result becomes null
        // rather than an empty list, so callers must check for null.
        List<Gift> gifts = ManagerProvider.getGiftManager(JWApplication.getAppContext()).getGifts(bean.getGender());
        if (gifts == null || gifts.size() == 0) {
            return null;
        }
        List<JWGiftBean> jwGifts = new ArrayList<>();
        // The base URL is fetched once and shared by every wrapped gift.
        String imageBaseUrl = UserCache.getImageBaseUrl(JWApplication.getAppContext());
        for (Gift gift : gifts) {
            jwGifts.add(new JWGiftBean(gift, imageBaseUrl));

        }

        return jwGifts;
    }

    public void loadLanguage() {
        // The file lives in the app's resource directory; if it is absent, languageJson keeps its
        // previous value and translateGiftName falls back to local names.
        File file = new File(AppPrefs.getResourceDir(JWApplication.getAppContext()) + "/language.json");
        if (!file.exists()) {
            LogUtils.logger.d(TAG, "礼物语言文件不存在");
            return;
        }

        try {
            FileInputStream inputSm = new FileInputStream(file);
            InputStreamReader read = null;
            try {
                read = new InputStreamReader(inputSm, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // If the UTF-8 reader could not be made, read is null and the BufferedReader
            // construction throws, which the outer catch absorbs.
            BufferedReader reader = new BufferedReader(read);
            String readString;
            StringBuffer msg = new StringBuffer("");
            try {
                while ((readString = reader.readLine()) != null) {
                    msg.append(readString).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Only the raw stream is closed, and closing it also ends use of the reader
                // wrapped around it.
                inputSm.close();
            }
            LogUtils.logger.d(TAG, "文件中的内容:" + msg.toString());
            JSONObject jsonObject = new JSONObject(msg.toString());
            // The key joins language and country with a hyphen, e.g. Locale zh_CN gives "zh-CN"; a
            // locale with no country gives "en-", which rarely matches.
            String keyStr = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
            LogUtils.logger.d(TAG, "keyStr:" + keyStr);
            // getString returns a nested object as its JSON text, which translateGiftName parses
            // again; a missing key throws and leaves languageJson unchanged.
            languageJson = jsonObject.getString(keyStr);
            LogUtils.logger.d(TAG, "languageJson:" + languageJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 多次点礼物的时候, 冻结多少金币
     */
    public synchronized void freezeCoin(int cost) {
        // Positive cost reserves coins and negative cost releases them; synchronized so that
        // sendGift threads and callers do not lose updates.
        this.frozenCoin += cost;
    }


    /**
     * 查询可用金币
     *
     */
    public int getSpendableCoin() {
        // Frozen coins are subtracted from the cached balance, e.g. 100 available and 30 frozen
        // gives 70, while 100 available and 120 frozen gives 0.
        long availableCoin = UserCache.getCurrentUser().getAvailableCoin();
        long coin = availableCoin - frozenCoin;
        LogUtils.logger.info(TAG,"用户金币:"+ UserCache.getCurrentUser().getAvailableCoin()+ " 冻结的金币:" + frozenCoin);
        if (coin <= 0) {
            return 0;
        }
        // The long difference is narrowed to int after the non-positive case is clamped to 0.
        return (int) coin;
    }

    /**
     * Runs the blocking network calls of sendGift on a new thread; price is narrowed to int there.
     */
    public void sendGiftAsync(final long uid, final long itemId, final long price, final int num) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendGift(uid, itemId, (int) price, num);
            }
        }).start();

    }

    public void sendGift(long uid, long itemId, int price, int num) {
        // Set only after the final release, so the catch block does not release the same
        // reservation a second time.
        boolean released = false;
        try {
            PostRequest postRequest = (PostRequest) OkGo.post(ApiUrls.getGiveItemUrl()).tag("gift");
            Map<String, Object> jsonMap = new HashMap<>();
            jsonMap.put("uid", uid);
            jsonMap.put("itemId", itemId);
            jsonMap.put("num", num);
            postRequest.upJson(new JSONObject(jsonMap));
            // execute blocks, so this method must not run on the main thread; sendGiftAsync is the
            // wrapper for that.
            Response response = postRequest.execute();
            String resp = response.body().string();
            JSONObject jsonObject = null;
            jsonObject = new JSONObject(resp);
            int code = jsonObject.getInt("code");

            // 1000 is the only code treated as success; any other code releases the price and
            // skips the message, the record and the profile refresh.
            if (code != 1000) {
                //扣减失败
                freezeCoin(-price);
                return;
            }
            LogUtils.logger.info(TAG, "送礼成功");

            // The chat message and the success record are sent before the profile refresh, so they
            // happen even if the later steps fail.
            sendGiftMessage(uid, itemId, num);
            recordGiftResult(Config.GiftItemRes.SUCCESS.value(), uid, itemId, price);

            // 获取金币数量
            GetRequest getRequest = (GetRequest) OkGo.get(ApiUrls.getMeUrl()).tag("meInfo");
            Response meResponse = getRequest.execute();
            String meRespBody = meResponse.body().string();
            JSONObject meJson = new JSONObject(meRespBody);
            if (meJson.getInt("code") != 1000) {
                freezeCoin(-price);
                return;
            }
            // Fields of the refreshed profile come from the "rst" member of the response JSON.
            JWUserBean userBean = GsonHolder.getGson().fromJson(meJson.getString("rst"), JWUserBean.class);
            if (userBean == null) {
                freezeCoin(-price);
                return;
            }
            // 扣减进账
            freezeCoin(-price);
            released = true;
            UserCache.setCurrentUser(userBean);
            LogUtils.logger.info(TAG, "用户信息:"  + userBean.toString());
            LogUtils.logger.info(TAG, "更新个人用户信息");
        } catch (Exception e) {
            e.printStackTrace();
            if (!released) {
                freezeCoin(-price);
            }
        }

    }
    private void sendGiftMessage(long uid, long itemId, int giftNum) {
        // The payload repeats the fields of the server request so that the receiving side can
        // render the gift.
        Map<String, Object> map = new HashMap<>();
        map.put("num", giftNum);
        map.put("itemId", itemId);
        map.put("uid", uid);
        // A minimal user carrying only the receiver id, with empty text fields, is all the message
        // sender gets.
        JWUserBean userBean = new JWUserBean();
        userBean.setId(uid);
        userBean.setNickname("");
        userBean.setInstr("");
        userBean.setAvatar("");
        ImMessageService.getInstance().sendMessageOfType(ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value(), userBean, new Gson().toJson(map), false);

    }

    public void recordGiftResult(int result, long to, long itemId, int diamond) {
        // The count is always recorded as 1 and diamond as the per-call price, whatever num was
        // sent.
        InformationCollector.getInstance(JWApplication.getAppContext()).recordGiveItem(to, itemId, 1, diamond, result, Config.Flag.SUCCESS.value());
    }


    public String showGiftMessage(String message, Context context, TextView textView) {
        LogUtils.logger.info(TAG, "getGiftMessage:" + message);
        String gift_message = "";
        try {
            // The text is rebuilt from scratch: system prefix, translated name in corner brackets,
            // "x" plus num, then the price formatted into a second string.
            textView.setText("");
            textView.append(context.getResources().getString(R.string.system_list_gift_system));
            textView.append("「" + translateGiftName(findGiftBean(message, context).getName(),context) + "」");

            textView.append("x" + getGiftNum(message));
            // The diamond value is read as a double and truncated, e.g. 9.9 shows as 9.
            int price = (int)   new JSONObject(message).getJSONObject("extend").getDouble("diamond");
            textView.append(String.format(context.getResources().getString(R.string.system_list_gift_system_2), price + ""));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                textView.setText("");
                textView.append(context.getResources().getString(R.string.system_list_gift_system));
                textView.append("「" + translateGiftName(findGiftBean(message, context).getName(),context) + "」");
                textView.append(" x " + getGiftNum(message));
                int price =(int) new JSONObject(message).getJSONObject("extend").getDouble("diamond");;
                textView.append(String.format(context.getResources().getString(R.string.system_list_gift_system_2), price + ""));
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
        // gift_message is never reassigned; the useful output is the text written into textView.
        return gift_message;
    }


    public Bitmap getGiftBitmap(long itemId) {
        JWConfigBean configBean = UserCache.getConfigBean(JWApplication.getAppContext());
        if (configBean == null) {
            return null;
        }
        List<JWMItemBean> mItem = configBean.getMItem();
        if (mItem == null || mItem.size() == 0) {
            return null;
        }
        String imgPath = null;
        // No break, so if several config items share the id, the last one wins, unlike
        // getGiftImagePath, which returns the first.
        for (JWMItemBean bean : mItem) {
            if (itemId == bean.getId()) {
                imgPath = UserCache.getImageBaseUrl(JWApplication.getAppContext()) + bean.getImgUrl();
            }
        }
        if (TextUtils.isEmpty(imgPath)) {
            return null;
        }
        FileInputStream fis = null;
        try {
            // The base URL plus image URL is opened as a local file path; when no such file
            // exists, null is returned.
            fis = new FileInputStream(imgPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fis == null) {
            return null;
        }
        try {
            // decodeStream returns null for data it cannot decode, and the stream is closed either
            // way.
            return BitmapFactory.decodeStream(fis);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param type 0表是送，1表是收
     */
    public String appendGiftSpan(String message, int type, Context context, TextView textView) {
        String gift_message = "";
        // type 0 picks the send wording and any other value the receive wording.
        textView.setText("");
        FileInputStream fis = null;
        try {
            String path = getGiftImagePath(message, context);
            // An empty path from getGiftImagePath fails to open here, and a null bitmap fails at
            // getHeight; both lead to the text-only fallback.
            fis = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            int mImgHight =bitmap.getHeight();
            float scale = 1.0f;
            int desHeight = DensityUtils.dp2px(context, 24f);
            if (mImgHight < desHeight) {
                // Both branches compute the same ratio, so the image is always scaled to a height
                // of 24dp, e.g. a 96px image on a 3x screen (72px target) gets a scale of 0.75.
                scale = (float) desHeight / mImgHight;
            } else {
                scale = (float) desHeight / mImgHight;
            }
            Matrix matrix = new Matrix();
            // 缩放比例
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            String giftString = "gift";
            SpannableString spanString = new SpannableString(giftString);
            ImageSpan imageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BOTTOM);
            // The placeholder word "gift" is drawn as the scaled image, aligned to the text
            // bottom.
            spanString.setSpan(imageSpan, 0, giftString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (type == 0) {
                textView.append(context.getResources().getString(R.string.you_send));
            } else {
                textView.append(context.getResources().getString(R.string.you_receive));
            }

            textView.append("「" + translateGiftName(findGiftBean(message, context).getName(),context) + "」");


            textView.append(spanString);
            textView.append(" x "+getGiftNum(message));
        } catch (Exception e) {
            e.printStackTrace();
            textView.setText("");
            if (type == 0) {
                textView.append(context.getResources().getString(R.string.you_send));
            } else {
                textView.append(context.getResources().getString(R.string.you_receive));
            }
            try {
                textView.append("「" + translateGiftName(findGiftBean(message, context).getName(),context) + "」");

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // Without an image, the literal "[gift]" stands in; the name and count are each
            // attempted separately so that one failure does not drop the other.
            textView.append("[gift]");

            try {
                textView.append(" x " + getGiftNum(message));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } finally {
            //关闭输入流
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return gift_message;
    }




    public String getGiftImagePath(String message, Context context) throws Exception {
        //1.先获取jsonObject
        LogUtils.logger.info(TAG,"content:" + message);
        // Throws if the message is not JSON or lacks itemId or num.
        JSONObject jsonObject = new JSONObject(message);
        //itemId
        long itemId = jsonObject.getLong("itemId");
        int num = jsonObject.getInt("num");
        //第二步是找到png的路径

        JWConfigBean configBean = UserCache.getConfigBean(context);
        if (configBean == null) {
            return "";
        }
        List<JWMItemBean> mItem = configBean.getMItem();
        if (mItem == null || mItem.size() == 0) {
            return "";
        }
        for (JWMItemBean bean : mItem) {
            if (itemId == bean.getId()) {
                return UserCache.getImageBaseUrl(context) + bean.getImgUrl();
            }
        }
        return "";
    }

    public JWGiftBean findGiftBean(String message, Context context) throws Exception {
        LogUtils.logger.info("JWChatSystemHolder", "content:" + message);
        JSONObject jsonObject = new JSONObject(message);
        //itemId
        long itemId = jsonObject.getLong("itemId");

        // Scans every stored gift rather than the gender-filtered list; the Room query runs on the
        // calling thread.
        List<Gift> gifts = JWRoomDatabase.getInstance(context).giftDao().getAll();
        if (gifts == null || gifts.size() == 0) {
            return null;
        }
        String imageBaseUrl = UserCache.getImageBaseUrl(JWApplication.getAppContext());
        for (Gift gift : gifts) {
            if (gift.getItemId() == itemId) {
                return new JWGiftBean(gift, imageBaseUrl);
            }
        }
        // Null when the table is empty or no gift matches, so callers that call getName on the
        // result end up in their catch blocks.
        return null;
    }



    public String getGiftName(long itemId, Context context) throws Exception {
        List<Gift> gifts = JWRoomDatabase.getInstance(JWApplication.getAppContext()).giftDao().getAll();
        if (gifts == null || gifts.size() == 0) {
            // An empty table gives null, but a missing gift gives the id as text, e.g. 42 gives
            // "42".
            return null;
        }
        String imageBaseUrl = UserCache.getImageBaseUrl(JWApplication.getAppContext());
        for (Gift gift : gifts) {
            if (gift.getItemId() == itemId) {
                    return translateGiftName(gift.getName(), context);
            }
        }
        return "" + itemId;
    }

    public String translateGiftName(String originName, Context context){
        // English returns the stored name untouched, with no file read.
        if(LanguageUtils.getLanguage(JWApplication.getAppContext()).equals("en")){
            return originName;
        }
        if(TextUtils.isEmpty(languageJson)){
            // Loading is retried on each call while languageJson stays empty, so a missing file is
            // checked again every time.
            loadLanguage();
        }
        if(TextUtils.isEmpty(languageJson)){
            LogUtils.logger.d(TAG,"再次获取后 礼物语言json依然是空");
            return getLocalGiftName(originName, context);
        }
        try {
            JSONObject jsonObject = new JSONObject(languageJson);
            // The stored name is the key, e.g. "Rose" maps to the locale's entry; a missing key
            // throws and falls through to the local names.
            return jsonObject.getString(originName);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logger.d(TAG,"languageJson 解析json文件出错了");
        }
        return getLocalGiftName(originName, context);
    }
    public String getLocalGiftName(String originName, Context context) {
        // Maps known English names to string resources; one case returns a fixed literal, and any
        // unknown name comes back unchanged.
        switch(originName){
            case "Lollipop":
                return context.getResources().getString(R.string.gift_name_lollipop);
            case "Dolplin":
                return "海豚之恋";
            case "Banana":
                return context.getResources().getString(R.string.gift_name_banana);
            case "Rose":
                return context.getResources().getString(R.string.gift_name_rose);
            case "Bravo":
               return context.getResources().getString(R.string.gift_name_bravo);
            case "Perfume":
               return context.getResources().getString(R.string.gift_name_perfume);
            case "Ring":
                return context.getResources().getString(R.string.gift_name_ring);
            case "Sports Car":
               return context.getResources().getString(R.string.gift_name_sports_car);
            case  "Yacht":
              return  context.getResources().getString(R.string.gift_name_yacht);
            case "Hotel Card":
              return  context.getResources().getString(R.string.gift_name_hotel_card);
            case "Heart":
                return context.getResources().getString(R.string.gift_name_heart);
            case "Teddy Bear":
               return  context.getResources().getString(R.string.gift_name_teddy_bear);
            case "Donut":
               return  context.getResources().getString(R.string.gift_name_donut);
            case "Kiss":
               return  context.getResources().getString(R.string.gift_name_kiss);
            case  "Cupid":
              return  context.getResources().getString(R.string.gift_name_cupid);
            case "Rocket":
               return  context.getResources().getString(R.string.gift_name_rocket);
            case "Cucumber":
               return  context.getResources().getString(R.string.gift_name_cucumber);
            case "Lipstick":
                return context.getResources().getString(R.string.gift_name_lipstick);
            default:
                return originName;
        }
    }

    public int getGiftNum(String message) throws Exception {
        // Throws when num is absent or not a number; callers wrap it in try blocks.
        JSONObject jsonObject = new JSONObject(message);
        return jsonObject.getInt("num");
     }

}
