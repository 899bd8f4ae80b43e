/*
 * Drives the tag editing screen: it loads the selectable tags from the cached system config,
 * fetches and caches the user's own tags, and saves a selection. A save takes two requests. A
 * successful save sets waitingSave and fetches the user's tags again, and when that reply arrives
 * the view is told to close. The ids given through setSelectedIds are reported to
 * InformationCollector with a success or failure flag when the save replies.
 */
package com.telrodor.sensenow.view.personal.interest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldenor.log.Config;
import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.bean.JWConfigBean;
import com.telrodor.sensenow.bean.JWTagsBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterestPresenter extends BasePresenter implements ResponseCallback{
    /**
     * True from a successful save until the next user-tag reply, so only a fetch started by a save
     * closes the screen.
     */
    private boolean waitingSave = false;
    /**
     * Ids recorded by setSelectedIds for reporting; pendingIds holds the tag ids instead when no
     * personality ids are given.
     */
    List<Long> selectedTagIds;
    List<Long> selectedPersonalityIds;
    List<Long> pendingIds;
    public InterestPresenter(Object object) {
        super(object);
    }

    @Override
    public BaseView getView() {
        return this.getInterestView();
    }

    /**
     * 创建Model
     */
    @Override
    protected Object initModel() {
        return this.createModel();
    }

    @Override
    public void onSuccess(int requestCode, Object result) throws Exception{
        super.onSuccess(false, requestCode, result);
        LogUtils.logger.debug(TAG, "onSuccess rst : " + result.toString());
        // 38：保存标签；60：获取“我”的标签
        if (requestCode == 38) {
            // Set before the new fetch starts, so that fetch's reply ends the screen through
            // onSaveFinish.
            waitingSave = true;
            loadTags();
            getInterestView().onSaveSuccess();
            InformationCollector.getInstance(getContext()).recordMyTags(selectedTagIds, selectedPersonalityIds, pendingIds, Config.Flag.SUCCESS.value());
        } else if (requestCode == 60) {
            if (waitingSave) {
                getInterestView().onSaveFinish();
                waitingSave = false;
            }
            // The reply is a JSON array of objects, each with a type and a tagIds string that
            // itself holds a JSON array of id strings, which Gson parses. A parse error is thrown
            // out of onSuccess.
            JSONArray jsonArray = new JSONArray(result.toString());
            if (jsonArray != null && jsonArray.length() > 0) {
                // A single entry covers only one type, so the other type (1 or 2) is shown with no
                // tags. For example, only type 2 with ["5"] gives showUserTags(2, ["5"]) and then
                // showUserTags(1, []).
                if (jsonArray.length() == 1) {

                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    int type = jsonObject.getInt("type");
                    String tagIds = jsonObject.getString("tagIds");
                    List<String> tagIdList = new Gson().fromJson(tagIds, new TypeToken<List<String>>() {
                    }.getType());
                    // Gson gives null for a null or empty tagIds value, so the view gets an empty
                    // list instead.
                    if (tagIdList == null) {
                        tagIdList = new ArrayList<>();
                    }
                    getInterestView().showUserTags(type, tagIdList);
                    if (type == 1) {
                        getInterestView().showUserTags(2, new ArrayList<>());
                    } else if (type == 2) {
                        getInterestView().showUserTags(1, new ArrayList<>());
                    }
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int type = jsonObject.getInt("type");
                        String tagIds = jsonObject.getString("tagIds");
                        List<String> tagIdList = new Gson().fromJson(tagIds, new TypeToken<List<String>>() {
                        }.getType());
                        if (tagIdList == null) {
                            tagIdList = new ArrayList<>();
                        }
                        getInterestView().showUserTags(type, tagIdList);
                    }
                }
            } else {
                getInterestView().showUserTags(1, new ArrayList<>());
                getInterestView().showUserTags(2, new ArrayList<>());
            }

            // The raw reply is cached so that the activity's loadMeTags can show it later without
            // a request.
            AppPrefs.saveMeTagsList(getContext(), result.toString());

        }
    }

    @Override
    public void onError(int requestCode, int errorCode, String errorMsg) {
        super.onError(errorCode);
        LogUtils.logger.debug(TAG, "onError code : " + errorCode);
        // Only a failed save is reported; a failed fetch is only logged.
        if (requestCode == 38) {
            InformationCollector.getInstance(getContext()).recordMyTags(selectedTagIds, selectedPersonalityIds, pendingIds, Config.Flag.FAIL.value());
        }
    }

    @Override
    public void onStart(Request request) {
        super.onStart(request);
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    /**
     * Returns null when the wrapped object is not an InterestView, so every view call here depends
     * on the presenter being built with one.
     */
    public InterestView getInterestView(){
        return this.object instanceof InterestView ? (InterestView)this.object : null;
    }

    public void loadTags(){
        ((InterestModel) getModel()).fetchTagList();
    }

    /**
     * A null personality list stores the tag ids as pendingIds and leaves the earlier selected
     * lists as they were.
     */
    public void setSelectedIds(List<Long> tagIds, List<Long> personalityIds) {
        if (personalityIds == null) {
            pendingIds = tagIds;
        } else {
            selectedTagIds = tagIds;
            selectedPersonalityIds = personalityIds;
        }

    }

    public void saveTags(int type,String tagIds){
        ((InterestModel) getModel()).saveTags(type,tagIds);
    }
    /**
     * 创建Model
     *
     * @return InterestModel
     */
    protected InterestModel createModel() {
        return new InterestModel(this);
    }

    /**
     * Reads the system config JSON cached in AppPrefs. The view gets showTags only when the config
     * parses and has at least one tag; otherwise nothing is shown, and the user's tags are not
     * loaded either.
     */
    public void loadTagsFromConfig(){
        String sysConfig = AppPrefs.getSysConfig(getContext());
        JWConfigBean jWConfigBean = GsonHolder.getGson().fromJson(sysConfig,JWConfigBean.class);
        if (jWConfigBean!=null){
            List<JWTagsBean> tagsList = jWConfigBean.getTags();
            if (tagsList!=null&&tagsList.size()>0) {
                LogUtils.logger.debug(TAG, "onSuccess tags : " + tagsList);
                getInterestView().showTags(tagsList);
            }
        }
    }
}
