/*
 * Connects a PersonalView to a ProfileApi model for profile screens. The public load, update and
 * block methods forward to the model, and results come back through the ResponseCallback
 * overloads, which branch on an integer tag. Those overloads parse the JSON, push beans to the
 * view and write to UserCache, AppPrefs and VoiceStatusPrefs. GET responses for tag 54 are handled
 * in the raw-response overload, which can also write default voice and video settings back to the
 * server. loadRecommendUsers is different: it runs a blocking POST itself and posts its result to
 * the main thread.
 */
package com.telrodor.sensenow.view.personal;

import android.app.Activity;
import android.content.Context;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.zaldenor.sqlite.utils.settings.VoiceStatusPrefs;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.bean.JWActiveStatusBean;
import com.telrodor.sensenow.bean.JWConfigBean;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.bean.JWMItemBean;
import com.telrodor.sensenow.bean.JWMyPropBean;
import com.telrodor.sensenow.bean.JWTagsBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWUserConfigBean;
import com.telrodor.sensenow.bean.JWVerifyBean;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;
import com.telrodor.sensenow.common.permission.PermissionUtils;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.CommonUtil;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.UserUtils;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.common.utils.device.NetworkUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class PersonalPresenter2 extends BasePresenter implements ResponseCallback {

    /**
     * Returns the same view as getPersonalView, so it is null whenever the constructor argument is
     * not a PersonalView.
     */
    @Override
    public BaseView getView() {
        return getPersonalView();
    }

    /**
     * Delegates to createModel, so a subclass that overrides createModel changes the model used by
     * every request method below.
     */
    @Override
    protected Object initModel() {
        return createModel();
    }

    /**
     * The tag 54 GET path casts getContext() to Activity for its permission checks, so it needs an
     * Activity context.
     */
    public PersonalPresenter2(Object object) {
        super(object);
    }


    /**
     * Nothing is shown when a request starts.
     */
    @Override
    public void onStart(Request request) {
    }

    /**
     * Handles only tag 54 GET responses here. Any other tag, and tag 54 with any other method,
     * goes to the base handling unchanged.
     */
    @Override
    public void onSuccess(int tag, com.lzy.okgo.model.Response response) throws Exception {
        if (tag == 54) {
            // The HTTP method of the originating request separates the read from the write, since
            // both use tag 54.
            okhttp3.Request request = response.getRawResponse().request();
            String method = request.method();
            if (method.equalsIgnoreCase("get")) {
                // Uses the same value 2 as the tag 74 success path and the tag 54 error path, so
                // the activity's pending load ends on each of these outcomes. It runs before
                // parsing, so it is marked even if parsing throws.
                if (getPersonalView() instanceof JWUserInfoActivity) {
                    ((JWUserInfoActivity) getPersonalView()).markLoadFinished(2);
                }
                String json = getResponseBoyString(response);
                JWUserConfigBean userConfigBean = GsonHolder.getGson().fromJson(json, JWUserConfigBean.class);
                // Gson returns null for an empty body, so an empty bean is used instead and the
                // setters and showUserConfig always get an object.
                if (userConfigBean == null) {
                    userConfigBean = new JWUserConfigBean();
                }

                // The active flags follow current permissions: 1 when granted, 0 otherwise.
                boolean hasVideoCameraPermission = PermissionUtils.checkCameraAndAudio((Activity) getContext(), false);
                boolean hasAudioPermission = PermissionUtils.checkRecordAudio((Activity) getContext(), false);
                final int videoActive = hasVideoCameraPermission ? 1 : 0;
                final int voiceActive = hasAudioPermission ? 1 : 0;
                // Any defaults written below use a price of 200, whatever was stored before.
                final int voicePrice = 200;
                final int videoPrice = 200;
                ProfileApi model = (ProfileApi)getModel();

                // Only the first matching branch runs. A set VoiceStatusPrefs flag forces a write
                // of both voice and video, and a missing voice/video setting does the same without
                // touching the flag.
                if (VoiceStatusPrefs.getVoiceStatus(getContext())){
                    model.saveUserVoiceVideo(voiceActive, voicePrice, videoActive, videoPrice);
                    userConfigBean.setVoiceActive(voiceActive);
                    userConfigBean.setVoiceCoin(voicePrice);
                    userConfigBean.setVideoActive(videoActive);
                    userConfigBean.setVideoCoin(videoPrice);
                    // Clearing the flag after the write means the next GET falls through to the
                    // other checks.
                    VoiceStatusPrefs.saveVoiceStatus(getContext(),false);
                }else if (UserStatusHelper.isVoiceVideoSettingMissing()) {
                    model.saveUserVoiceVideo(voiceActive, voicePrice, videoActive, videoPrice);
                    userConfigBean.setVoiceActive(voiceActive);
                    userConfigBean.setVoiceCoin(voicePrice);
                    userConfigBean.setVideoActive(videoActive);
                    userConfigBean.setVideoCoin(videoPrice);
                } else if (UserStatusHelper.isUserConfigEmpty()){
                    model.saveUserVoiceVideo(voiceActive, voicePrice, -1, -1);
                    userConfigBean.setVoiceActive(voiceActive);
                    userConfigBean.setVoiceCoin(voicePrice);
                } else if (UserStatusHelper.isUserConfigEmptyOrInvalid()){
                    model.saveUserVoiceVideo(-1, -1, videoActive, videoPrice);
                    userConfigBean.setVideoActive(videoActive);
                    userConfigBean.setVideoCoin(videoPrice);
                }
                // The view and UserCache both get the bean after defaults are applied, so they see
                // the values just sent to the server and not only what the GET returned.
                getPersonalView().showUserConfig(userConfigBean);
                LogUtils.logger.verbose(TAG, "CODE_SAVE_OR_GET_USER_SETTING get");
                UserCache.saveUserSetting(userConfigBean);
            } else {
                super.onSuccess(tag, response);
            }
        } else {
            super.onSuccess(tag, response);
        }
    }

        /**
         * The base handler runs first. Each branch then reads obj.toString() as JSON, and a tag
         * with no branch is only logged.
         */
        @Override
    public void onSuccess(int tag, Object obj) throws Exception {
        super.onSuccess(true, tag, obj);
        LogUtils.logger.debug(TAG, "onSuccess statusCode : " + tag + " rst : " + obj.toString());
        List<JWTagsBean> tags;
        if (tag == 30) {
            // Passes the config's tags list to the view as parsed, which may be null.
            JWConfigBean configBean = GsonHolder.getGson().fromJson(obj.toString(), JWConfigBean.class);
            tags = configBean.getTags();
            LogUtils.logger.debug(TAG, "onSuccess tags : " + tags);
            getPersonalView().showTags(tags);
        } else if (tag == 74) {
            if (getPersonalView() instanceof JWUserInfoActivity) {
                ((JWUserInfoActivity) getPersonalView()).markLoadFinished(2);
            }
            JWUserConfigBean userConfigBean = GsonHolder.getGson().fromJson(obj.toString(), JWUserConfigBean.class);
            // The text "{}" parses to a non-null bean full of defaults, so it is checked as text
            // and skipped, which keeps the view's current config.
            if (userConfigBean != null && !obj.toString().trim().equals("{}")) {
                getPersonalView().updateUserConfig(userConfigBean);
                // The argument order is video then voice, matching PersonalView.showCoins.
                getPersonalView().showCoins(userConfigBean.getVideoCoin(), userConfigBean.getVoiceCoin());
            }
        } else if (tag == 38) {

        } else if (tag == 33) {
            // Each element needs itemId and num. The id is stored as a String and later read back
            // with Integer.parseInt in fillGiftInfo.
            JSONArray jsonArray = new JSONArray(obj.toString());
            // An empty array never calls showGiftList, so the view keeps its previous gift list.
            if (jsonArray != null && jsonArray.length() > 0) {
                List<JWGiftBean> jwMyGiftList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    long itemId = jsonObject.getLong("itemId");
                    int num = jsonObject.getInt("num");
                    jwMyGiftList.add(new JWGiftBean().setId(String.valueOf(itemId)).setNum(num));
                }
                fillGiftInfo(jwMyGiftList);
            }
        } else if (tag == 60 || tag == 37) {
            List<String> tagsIds;
            if (getPersonalView() instanceof JWUserInfoActivity) {
                ((JWUserInfoActivity) getPersonalView()).markLoadFinished(3);
            }
            // Uses markLoadFinished(3) for both tag 60 and tag 37, as the error path does.
            JSONArray array = new JSONArray(obj.toString());
            if (array != null && array.length() > 0) {
                // A single entry fills its own type and clears the other of types 1 and 2. For
                // example, [{type:1, tagIds:"[\"a\"]"}] shows ["a"] for type 1 and [] for type 2.
                // With several entries, each fills only its own type.
                if(array.length()==1){
                    JSONObject jsonObject = array.getJSONObject(0);
                    int type = jsonObject.getInt("type");
                    // tagIds is read as a string holding a JSON array and parsed a second time. A
                    // null result becomes an empty list, so the view never gets null.
                    String tagIds = jsonObject.getString("tagIds");
                    //把json字符串转成集合
                    tagsIds = new Gson().fromJson(tagIds, new TypeToken<List<String>>() {
                    }.getType());
                    getPersonalView().showTagIds(type,(tagsIds == null) ? new ArrayList<>() : tagsIds);
                    if (type == 1) {
                        getPersonalView().showTagIds(2,new ArrayList<>());
                    } else if (type == 2) {
                        getPersonalView().showTagIds(1,new ArrayList<>());
                    }
                } else {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        int type = jsonObject.getInt("type");
                        String tagIds = jsonObject.getString("tagIds");
                        //把json字符串转成集合
                        tagsIds = new Gson().fromJson(tagIds, new TypeToken<List<String>>() {
                        }.getType());
                        getPersonalView().showTagIds(type, (tagsIds == null) ? new ArrayList<>() : tagsIds);
                    }
                }
            }else{
                // An empty array clears both types 1 and 2.
                getPersonalView().showTagIds(1,new ArrayList<>());
                getPersonalView().showTagIds(2,new ArrayList<>());
            }

            // Only tag 60 caches the raw array in AppPrefs; tag 37 results are shown but not
            // stored.
            if (tag == 60) {
                AppPrefs.saveMeTagsList(getContext(), obj.toString());
            }
        } else if (tag == 25) {
            getPersonalView().onBlockSuccess();
            ToastUtils.showDialog(getContext(), getContext().getResources().getString(R.string.Tip_block_succ), true);
        } else if (tag == 27) {
            getPersonalView().onUnblockSuccess();
            ToastUtils.showDialog(getContext(), getContext().getResources().getString(R.string.Tip_Unblock_succ), true);
        } else if (tag == 8) {
            // The user is persisted through the user manager before it is wrapped and shown, so
            // the stored copy is already updated when showUserInfo runs.
            User user = GsonHolder.getGson().fromJson(obj.toString(), User.class);
            if (user != null) {
                ManagerProvider.getUserManager(JWApplication.getAppContext()).saveUser(user);
                JWUserBean currentUser = new JWUserBean(user, true);
                getPersonalView().showUserInfo(currentUser);
            }
        } else if (tag == 9) {
            // Same as tag 8 but read from a list. Only the first element is saved and shown, and a
            // null or empty list does nothing.
            List<User> infos = GsonHolder.getGson().fromJson(obj.toString(),
                    new TypeToken<List<User>>() {
                    }.getType());
            if (infos != null && infos.size() > 0) {
                ManagerProvider.getUserManager(JWApplication.getAppContext()).saveUser(infos.get(0));
                JWUserBean userBean = new JWUserBean(infos.get(0), true);
                getPersonalView().showUserInfo(userBean);
            }
        } else if (tag == 10) {
            getPersonalView().showNoVerify();
        } else if (tag == 7) {
            // The raw JSON and the UserCache current user are both set before the view is called.
            // loadRecommendUsers later compares against UserCache.getCurrentUser().
            JWUserBean userBean = GsonHolder.getGson().fromJson(obj.toString(), JWUserBean.class);
            if (userBean != null) {
                AppPrefs.saveUserInfoJson(getContext(), obj.toString());
                //保存当前登录的用户
                UserCache.setCurrentUser(userBean);
                getPersonalView().showUserInfo(userBean);
            }
        } else if (tag == 88) {
            if (getPersonalView() instanceof JWUserInfoActivity) {
                ((JWUserInfoActivity) getPersonalView()).markLoadFinished(1);
            }
            // The parsed list, which may be null, goes straight to showActiveStatus.
            List<JWActiveStatusBean> list = GsonHolder.getGson().fromJson(obj.toString(),
                    new TypeToken<List<JWActiveStatusBean>>() {
                    }.getType());
            getPersonalView().showActiveStatus(list);
        } else if (tag == 83) {
            JWWithdrawInfoBean jwWithdrawInfoBean = GsonHolder.getGson().fromJson(obj.toString(), JWWithdrawInfoBean.class);
            getPersonalView().showWithdrawInfo(jwWithdrawInfoBean);
        } else if (tag == 54) {
            // GET responses for tag 54 are consumed by the raw-response overload without calling
            // the base, so they never reach this branch from there.
            getPersonalView().onSettingSaved();
        } else if (tag == 62 || tag == 67) {
            List<JWMyPropBean> list = new Gson().fromJson(obj.toString(),
                    new TypeToken<List<JWMyPropBean>>() {
                    }.getType());
            // A null list leaves the prop view untouched.
            if (list != null) {
                getPersonalView().showPropList(list);
            }
        } else if (tag == 51) {
            JWVerifyBean verifyBean = GsonHolder.getGson().fromJson((obj.toString()), JWVerifyBean.class);
            if (verifyBean != null) {
                getPersonalView().showVerifyInfo(verifyBean);
                // The raw JSON is saved together with the parsed bean after the view is updated.
                UserUtils.saveLastVerify(getContext(), obj.toString(), verifyBean);
            }
        }
    }

    @Override
    public void onError(int tag, int code, com.lzy.okgo.model.Response response) {
        super.onError(tag, code, response);
    }

    /**
     * Branches on statusCode using the same values that onSuccess uses as tags, while schemeCode
     * is the value passed to the base handler.
     */
    @Override
    public void onError(int statusCode, int schemeCode, String codeString) {
        super.onError(schemeCode);

        LogUtils.logger.debug(TAG, "onError code : " + schemeCode + " statusCode : " + statusCode);
        // Failures for tags 25 and 27, whose success paths report block and unblock, show the same
        // Request_fail dialog.
        if (statusCode == 27) {
            ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.Request_fail), true, false);
        } else if (statusCode == 25) {
            ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.Request_fail), true, false);
        } else if (statusCode == 54) {
            // Each error path calls markLoadFinished with the same number as its success path: 2
            // for 54, 1 for 88 and 3 for 60/37. The activity's pending loads therefore end on
            // either outcome.
            getPersonalView().onSettingError();
            if (getPersonalView() instanceof JWUserInfoActivity) {
                ((JWUserInfoActivity) getPersonalView()).markLoadFinished(2);
            }
        } else if (statusCode == 88) {
            if (getPersonalView() instanceof JWUserInfoActivity) {
                ((JWUserInfoActivity) getPersonalView()).markLoadFinished(1);
            }
        }else if(statusCode==60||statusCode==37){
            if (getPersonalView() instanceof JWUserInfoActivity) {
                ((JWUserInfoActivity) getPersonalView()).markLoadFinished(3);
            }
        }
    }

    /**
     * Returns null when the constructor argument is not a PersonalView. The callbacks call methods
     * on the result directly, so they depend on it being one.
     */
    public PersonalView getPersonalView() {
        return object instanceof PersonalView ? (PersonalView) object : null;
    }

    //获取我的标签
    public void loadMyTags() {
        ((ProfileApi) getModel()).loadMyTags();
    }

    /**
     * This and the other forwarding methods below touch no local state; view updates happen only
     * when a callback arrives.
     */
    public void updateAddress(String address) {
        ((ProfileApi) getModel()).updateAddress(address);
    }

    public void loadUserTags(long userId) {
        ((ProfileApi) getModel()).loadUserTags(userId);
    }

    public void loadMyGifts() {
        ((ProfileApi) getModel()).loadMyGifts();
    }

    /**
     * Joins each owned gift with the config item that has the same id, copying its group, flag and
     * image and effect URLs. Gifts with no match are dropped. If the cached config or its item
     * list is null or empty, it returns before showGiftList, so the view is not updated at all.
     */
    private void fillGiftInfo(List<JWGiftBean> gifts) {
        JWConfigBean configBean = UserCache.getConfigBean(getContext());
        if (configBean == null) {
            return;
        }
        List<JWMItemBean> itemList = configBean.getMItem();
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        List<JWGiftBean> jwMyGiftList = new ArrayList<>();
        LogUtils.logger.debug(TAG, "jwMyGiftList size : " + gifts.size() + " itemList size : " + itemList.size());
        for (JWGiftBean jwMyGiftBean : gifts) {
            for (JWMItemBean mItemBean : itemList) {
                if (Integer.parseInt(jwMyGiftBean.getId()) == mItemBean.getId()) {
                    jwMyGiftBean.setGroupId(mItemBean.getGroupId());
                    // The URLs are plain concatenation of the image base and the item path, so any
                    // separator must already be in one of them.
                    jwMyGiftBean.setImgName(UserCache.getImageBaseUrl(getContext()) + mItemBean.getImgUrl());
                    jwMyGiftBean.setAnimationName(UserCache.getImageBaseUrl(getContext()) + mItemBean.getEffectUrl());
                    jwMyGiftBean.setFlag(mItemBean.getFlag());
                    jwMyGiftList.add(jwMyGiftBean);
                    break;
                }
            }
        }
        getPersonalView().showGiftList(jwMyGiftList);
    }


    /**
     * The user's own config is requested with an empty id, and anyone else's with the id as a
     * decimal string. For example, userId 42 that is not the current user sends "42".
     */
    public void loadUserConfig(long userId) {
        long currentUserId = UserCache.getCurrentUserId();
        if (userId == currentUserId) {
            ((ProfileApi) getModel()).getUserConfig("");
        } else {
            ((ProfileApi) getModel()).getUserConfig(userId + "");
        }

    }

    /**
     * Expects location as region&city. A region missing from the country list is treated as an ISO
     * code and becomes the country name, or the unknown string if conversion fails. A known region
     * becomes the city name when a city part resolves, and the country name when there is no city
     * part. If a lookup gives an empty name, the raw input is kept unchanged.
     */
    public String resolveLocation(Context context, String location) {
        String region = DeviceUtils.substringBefore(location, "&");
        String city = DeviceUtils.substringAfter(location, "&");
        if (!DeviceUtils.containsCountry(context, region)) {
            //如果中国家列表里找不到，则使用国家地区编号ISO标准转换
            String countryNameISO = DeviceUtils.isoToCountryCode(context, region);
            if (CommonUtil.StringUtils.isEmpty(countryNameISO)) {
                location = context.getResources().getString(R.string.unknown);
            } else if (!CommonUtil.StringUtils.isEmpty(countryNameISO)) {
                String name = DeviceUtils.getCountryName(context, countryNameISO);
                if (!CommonUtil.StringUtils.isEmpty(name)) {
                    location = name;
                }
            }
        } else {
            String name = DeviceUtils.getCountryName(context, region);
            if (!CommonUtil.StringUtils.isEmpty(name)) {
                if (!CommonUtil.StringUtils.isEmpty(city)) {
                    name = DeviceUtils.getCityName(context, city);
                    if (!CommonUtil.StringUtils.isEmpty(name)) {
                        location = name;
                    }
                } else {
                    location = name;
                }
            }
        }
        // A result equal to either unknown-location string is returned as an empty string instead.
        if (!CommonUtil.StringUtils.isEmpty(location)) {
            if (location.equals(context.getResources().getString(R.string.location_unknown_en))
                    || location.equals(context.getResources().getString(R.string.location_unknown_cn))) {
                location = "";
            }
        }
        return location;
    }

    /**
     * 获取我的道具
     */
    public void loadMyProps() {
        ((ProfileApi) getModel()).loadMyProps();
    }

    public void blockUser(long id) {
        // Popup 18 opens before the network call, so it is visible while the request is pending.
        PopupWindowUtils.show(18, getContext(), new String[0]);
        ((ProfileApi) getModel()).blockUser(id);
    }

    public void unblockUser(long id) {
        PopupWindowUtils.show(18, getContext(), new String[0]);
        ((ProfileApi) getModel()).unblockUser(id);
    }

    public void loadMeInfo() {
        ((ProfileApi) getModel()).getMeInfo();
    }

    public void loadUserVoiceVideo() {
        ((ProfileApi) getModel()).getUserVoiceVideo();
    }

    public void loadActiveStatus(long userId) {
        ((ProfileApi) getModel()).getActiveStatus(userId);
    }

    //查询认证状态
    public void checkVerifyTrain() {
        ((ProfileApi) getModel()).checkVerifyTrain();
    }

    public void updateVoiceCall(int voiceCoin, String sayHello) {
        ((ProfileApi) getModel()).updateVoiceCall(voiceCoin, sayHello);
    }

    public void updateVideoCall(int videoCoin, String sayHello) {
        ((ProfileApi) getModel()).updateVideoCall(videoCoin, sayHello);
    }

    public void updateVoiceActive(int voiceActive) {
        ((ProfileApi) getModel()).updateVoiceActive(voiceActive);
    }

    public void updateVideoActive(int videoActive) {
        ((ProfileApi) getModel()).updateVideoActive(videoActive);
    }

    /**
     * 认证结果查询
     */
    public void checkLastVerify() {
        ((ProfileApi) getModel()).checkLastVerify();
    }

    /**
     * ProfileApi is given this presenter, which implements ResponseCallback.
     */
    protected ProfileApi createModel() {
        return new ProfileApi(this);
    }

    /**
     * 查询自己是否在推荐用户列表中
     *
     * @throws Exception
     */
    public void loadRecommendUsers() throws Exception {

        // Returns when offline, so setRecommended is not called and the view keeps its previous
        // state.
        if (!NetworkUtils.isConnected(JWApplication.getAppContext())) {
            return;
        }
        // With start 0 and num 50, only the first 50 results are checked, so a user outside them
        // is not treated as recommended.
        Map<Object, Object> par_map = new HashMap<>();
        par_map.put("start", 0);
        par_map.put("num", 50);
        par_map.put("qt", 1100);
        par_map.put("type", 13);


        // The "recomd" tag lets OkGo cancel this request by tag.
        PostRequest request = (PostRequest) OkGo.post(ApiUrls.getRecommendUrl()).tag("recomd");

        request.upJson(new JSONObject(par_map));


        // execute() is synchronous and blocks the calling thread, which is why the view update
        // below is posted to the main thread.
        Response response = request.execute();
        try {
        // Only HTTP 200 with JSON code 1000 is used. rst is itself a JSON string holding
        // resultList, which is parsed again into users.
        if (response.code() == 200) {

            String returnStr = response.body().string();
            LogUtils.logger.info("JWFindModel", "服务器返回的内容:" + returnStr);
            JSONObject jo = new JSONObject(returnStr);
            if (jo.getInt("code") == 1000) {
                JSONObject mo = new JSONObject(jo.getString("rst"));
                String resultList = mo.getString("resultList");
                ArrayList<JWUserBean> list = GsonHolder.getGson().fromJson(resultList, new TypeToken<ArrayList<JWUserBean>>() {
                }.getType());
                LogUtils.logger.debug(TAG, "list size:" + (list == null ? 0 : list.size()) + "--meId:" + UserCache.getCurrentUser().getId());
                boolean isRecommended = false;
                // The view is told only when the list has users. An empty or null list, a non-200
                // reply or another code returns without calling setRecommended.
                if (list != null && list.size() > 0) {
                    for (JWUserBean user : list) {
                        if (user.getId() == UserCache.getCurrentUser().getId()) {
                            isRecommended = true;
                            break;
                        }
                    }
                    // Copied into a final local so the anonymous Runnable can read it.
                    final boolean isRec = isRecommended;
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            getPersonalView().setRecommended(isRec);
                        }
                    });
                    return;
                }
            }
        }
        } finally {
            // The finally block closes the response on every path that gets a response, including
            // the early return and parse exceptions.
            response.close();
        }
    }
}
