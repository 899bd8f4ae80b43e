/*
 * Lets the user pick tags from a flow layout and save them. initViews reads the interest type from
 * the intent, maps it to a tag type, and asks the presenter for the selectable tags from the
 * cached config. showTags then fills the layout, loadMeTags gets the user's stored tags from the
 * local cache or the server, and setMeTagsUI checks them by index. Saving turns the checked
 * indices back into tag ids and sends them as a comma-joined string. The screen closes after the
 * presenter's follow-up fetch replies.
 */
package com.telrodor.sensenow.view.personal.interest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garrarix.lovanow.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWTagsBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ReasonUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.interest.helper.FlowlayoutTags;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JWEditInterestActivity extends BaseActivity implements InterestView {
    /**
     * Extra key for the interest type; if the intent has no extras, interestType stays 0.
     */
    private static final java.lang.String interestTypeKey = "interestType";
    /**
     * 0 shows the selectable tags and saves as tag type 1; 1 saves as tag type 2 and shows no
     * selectable tags.
     */
    private int interestType = 0;
    private int gender = 1;
    /**
     * Only stored tags whose type equals this value are checked, and saves are sent with this
     * type.
     */
    private int tagType = 1;
    private FlowlayoutTags tagsView;
    private LinearLayout tagsContainer;
    /**
     * Holds tags in the same order as the views in tagsView, so a checked index in the layout is
     * an index here; setMeTagsUI and saveTags both depend on that.
     */
    private List<JWTagsBean> tagsList = new ArrayList<>();
    private List<JWTagsBean> personalityTagsList = new ArrayList<>();

    /**
     * Rebuilt on each save from the checked indices and passed to the presenter for reporting.
     */
    List<Long> selectedTagIds = new ArrayList<>();
    List<Long> selectedPersonalityIds = new ArrayList<>();



    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_interest;
    }

    @Override
    protected Object createPresenter() {
        return buildPresenter();
    }

    @Override
    protected void initViews() {
        readIntent();
        this.initView();
        requestTags();
    }

    private void readIntent(){
        Intent intent = getIntent();
        if (intent==null) return;
        Bundle bundle = intent.getExtras();
        if (bundle==null) return;
        interestType = bundle.getInt(interestTypeKey);
        LogUtils.logger.debug(logTag,"activityType : "+interestType);
        gender = UserCache.getCurrentUser().getGender();
    }

    private void initView(){
        tagsView = (FlowlayoutTags) this.findViewById(R.id.multiChoiceView);
        tagsContainer = (LinearLayout) findViewById(R.id.ll_interest_tags);
        // Any other interestType keeps the default tag type 1.
        if (interestType == 0) {
            tagType = 1;
        } else if (interestType == 1) {
            tagType = 2;
        }
    }

    /**
     *  刷新标签
     */
    public void refreshTags(FlowlayoutTags tagsFlow, List<JWTagsBean> tags) {
        tagsFlow.removeAllViews();
        List<String> flowlayoutTagsList = new ArrayList<>();
        for (JWTagsBean tagsBean : tags) {

            // Each tag is shown by its name in ReasonUtils.allTagMap. A tag with no name is
            // dropped and a repeated name is shown once, so beans named a, a and b give "# a" and
            // "# b". showTags has already applied the same filter, so each tagsList entry still
            // maps to one view.
            String tagName = ReasonUtils.allTagMap.get(tagsBean.getTag());
            if (!StringUtils.isEmpty(tagName)) {
                if (flowlayoutTagsList.indexOf("# " + tagName) == -1) {
                    flowlayoutTagsList.add("# " + tagName);
                }
            }
        }
        LogUtils.logger.debug(logTag, "refreshTags list : " + flowlayoutTagsList.toString());
        tagsFlow.setTags(flowlayoutTagsList);
        tagsFlow.setTagsUncheckedColorAnimal(false);
    }

    /**
     *  设置已选标签
     */
    public void setCheckedTags(FlowlayoutTags tagsFlow, List<Integer> tagsIndex) {
        tagsFlow.setSelectTags(tagsIndex);
    }

    /**
     *  从本地获取标签数据，并刷新列表，请求“我”所拥有的标签
     */
    public void requestTags() {
        ((InterestPresenter) getPresenter()).loadTagsFromConfig();

    }


    /**
     * 加载“我”拥有的标签，本地有则刷新，否则重新获取
     */
    public void loadMeTags() {
        // The cache holds the raw reply the presenter stored from its last user-tag fetch.
        String meTagsListStr = AppPrefs.getMeTagsList(this);
        // An empty cache or "[]" starts a server fetch instead, and its reply arrives through
        // showUserTags.
        if (StringUtils.isEmpty(meTagsListStr) || meTagsListStr.equals("[]")) {
            // 重新获取和加载“我”拥有的标签
            ((InterestPresenter) getPresenter()).loadTags();
            return;
        }
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(meTagsListStr);
            if (jsonArray == null || jsonArray.length() <= 0) {
                this.setMeTagsUI(1, new ArrayList<>());
                this.setMeTagsUI(2, new ArrayList<>());
                return;
            }
            // Parses the cache the same way the presenter parses a fetch reply, including showing
            // no tags for the missing type when only one entry is cached.
            if (jsonArray.length() == 1) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int type = jsonObject.getInt("type");
                String tagIds = jsonObject.getString("tagIds");
                List<String> tagIdList = new Gson().fromJson(tagIds, new TypeToken<List<String>>() {}.getType());
                if (tagIdList == null) {
                    tagIdList = new ArrayList<>();
                }
                this.setMeTagsUI(type, tagIdList);
                if (type == 1) {
                    this.setMeTagsUI(2, new ArrayList<>());
                } else if (type == 2) {
                    this.setMeTagsUI(1, new ArrayList<>());
                }
                return;
            }

            for (int i = 0; i<jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int type = jsonObject.getInt("type");
                String tagIds = jsonObject.getString("tagIds");
                List<String> tagIdList = new Gson().fromJson(tagIds, new TypeToken<List<String>>() {}.getType());
                if (tagIdList == null) {
                    tagIdList = new ArrayList<>();
                }
                this.setMeTagsUI(type, tagIdList);
            }
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *  储存用户选中的标签
     */
    public void saveUserTags(int type, String tagIdsSb) {
        ((InterestPresenter) getPresenter()).setSelectedIds(selectedTagIds, selectedPersonalityIds);
        ((InterestPresenter) getPresenter()).saveTags(type, tagIdsSb);
    }

    public void onSaveClick(View view){
        saveTags();
    }

    /**
     *  获取已经选中的标签并传递
     */
    private void saveTags() {
        // 储存用户选中的标签
        if (selectedTagIds != null) {
            // The null checks are needed because an earlier save may have set
            // selectedPersonalityIds to null.
            selectedTagIds.clear();
        }
        if (selectedPersonalityIds != null) {
            selectedPersonalityIds.clear();
        }
        StringBuilder tagIdsSb = new StringBuilder();

        // Checked positions come back as an untyped list of boxed integers; each one is cast and
        // checked against the bounds of tagsList.
        List selectedList = tagsView.getCheckedTagsIndexArrayList();
        LogUtils.logger.debug(logTag, "stringBuilder selectedList : " + selectedList.toString());
        Object[] selectedArray = selectedList.toArray();
        for (int i = 0; i < selectedArray.length; i++) {
            // For tagsList ids [5, 9, 12] with positions 0 and 2 checked, the ids become [5, 12]
            // and the string becomes "5,12"; a comma follows every entry except the last.
            int loc = (int) selectedArray[i];
            if (loc > -1 && loc < tagsList.size()) {
                selectedTagIds.add(tagsList.get(loc).getId());
                if ( i == selectedArray.length - 1) {
                    tagIdsSb.append(tagsList.get(loc).getId());
                } else {
                    tagIdsSb.append(tagsList.get(loc).getId() + ",");
                }

            }
        }
        // With no personality tags the list is set to null, which makes the presenter store the
        // tag ids as pendingIds.
        if (personalityTagsList.size() == 0) {
            selectedPersonalityIds = null;
        }
        // 保存标签
        saveUserTags(tagType, tagIdsSb.toString());
        LogUtils.logger.debug(logTag, "stringBuilder : " + tagIdsSb.toString());
    }

    /**
     * 创建Presenter
     *
     * @return InterestPresenter
     */
    protected InterestPresenter buildPresenter() {
        return new InterestPresenter(this);
    }

    @Override
    public void showTags(List<JWTagsBean> tagsBeanList) {
        LogUtils.logger.debug(logTag, "getTagsList tagsBeanList all size : " + tagsBeanList.size());
        List<JWTagsBean> professionalTagsBeanList = new ArrayList<>();
        tagsList.clear();
        personalityTagsList.clear();
        List<JWTagsBean> emptyTagsBeanList = new ArrayList<>();
        List<JWTagsBean> personalityTagsBeanList = new ArrayList<>();
        List<String> allTagsIdList = new ArrayList<>();
        // Keeps the first bean for each display name and drops beans with no name, the same filter
        // refreshTags applies, so tagsList and the layout match index for index.
        for (JWTagsBean bean : tagsBeanList) {
            String tagName = ReasonUtils.allTagMap.get(bean.getTag());
            if (!StringUtils.isEmpty(tagName)) {
                if (allTagsIdList.indexOf(tagName) == -1) {
                    professionalTagsBeanList.add(bean);
                }
                allTagsIdList.add(tagName);
            }
        }
        // 非默认类型时不显示标签
        if (interestType != 0) {
            professionalTagsBeanList = emptyTagsBeanList;
        }
        tagsList.addAll(professionalTagsBeanList);
        personalityTagsList.addAll(personalityTagsBeanList);

        LogUtils.logger.debug(logTag, "refreshTags tagsList : " + tagsList.toString());
        LogUtils.logger.debug(logTag, "refreshTags personalityTagsList : " + personalityTagsList.toString());

        // The order matters: the layout must hold the tags before loadMeTags checks any of them by
        // index, and the visibility check depends on the filled tagsList.
        this.refreshTags(tagsView, tagsList);
        loadMeTags();
        updateTagsVisibility();
    }

    private void updateTagsVisibility(){
        // The tag section is hidden unless tagsList has entries, which means it is always hidden
        // for a non-zero interestType.
        tagsContainer.setVisibility(View.GONE);
        if (tagsList!=null&&tagsList.size()>0){
            tagsContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveSuccess() {
        LogUtils.logger.debug(logTag,"saveUserTagsList success");
        // A TimerTask runs on a background thread, so the toast is posted to the UI thread;
        // cancelling inside run stops the timer after its single use.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showDialog(JWEditInterestActivity.this, getResources().getString(R.string.Tip_modifySuccess), true);
                    }
                });
            }
        }, 500);
    }

    @Override
    public void onSaveFinish() {
        // 标签修改完成，结束此页面到之前的页面
        final Timer timer = new Timer();
        // Closes the screen 500 ms after the fetch that follows a save, also through the UI
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }, 500);
    }

    @Override
    public void showUserTags(int type, List<String> tagIds) {
        LogUtils.logger.debug(logTag, "getUserTagsList...tagIdList : " + tagIds.toString());
        setMeTagsUI(type, tagIds);
    }

    /**
     *  获取储存的推荐标签和性格标签id，对应显示勾选状态
     *
     * @param type 标签类型
     * @param tagIdList 储存的标签id数组
     */
    private void setMeTagsUI(int type, List<String> tagIdList) {
        LogUtils.logger.debug(logTag, "setMeTagsUI type : " + type + " tagIdList : " + tagIdList.toString());
        // Entries for the other tag type are ignored. For a matching type, each stored id string
        // is compared with the string form of every tagsList id, so ids [5, 9, 12] with stored
        // ["12", "5"] check positions 2 and 0.
        if (type == tagType) {
            List<Integer> selectedIntList = new ArrayList<>();
            List<Integer> selectedPersonalityIntList = new ArrayList<>();
            for (int i = 0; i<tagIdList.size(); i++) {
                for (JWTagsBean tagsBean : tagsList) {
                    String tagsId = String.valueOf(tagsBean.getId());
                    if (tagIdList.get(i).equals(tagsId)) {
                        int loc = tagsList.indexOf(tagsBean);
                        if (loc > -1 && loc < tagsList.size()) {
                            selectedIntList.add(loc);
                        }
                        break;
                    }
                }
                for (JWTagsBean tagsBean : personalityTagsList) {
                    String tagsId = String.valueOf(tagsBean.getId());
                    if (tagIdList.get(i).equals(tagsId)) {
                        int loc = personalityTagsList.indexOf(tagsBean);
                        if (loc > -1 && loc < personalityTagsList.size()) {
                            selectedPersonalityIntList.add(loc);
                        }
                        break;
                    }
                }
            }

            // Called even when nothing matched, in which case it receives an empty list.
            setCheckedTags(tagsView, selectedIntList);
        }
    }

}
