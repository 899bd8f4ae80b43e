/*
 * Runs a profile setup screen that checks the nickname, gender, picked photo and birthday, then
 * chains requests through the model that getModel returns, with each reply coming back to
 * onSuccess by task id. currentStep decides what a task-10 success does next: at step 1 it starts
 * the photo upload, and at step 2 it fetches the user's own info. The uploaded path is sent for a
 * picture check (task 87), whose face result picks the uploaded or default avatar for
 * modifyAvatar. The task-7 info reply is stored in prefs and UserCache, a new-user system message
 * is saved, and the home screen opens. onPhotoPathReady must run before modifyUserInfo can pass,
 * because it sets avatarLocalPath.
 */
package com.telrodor.sensenow.view.login.setting;

import android.app.Activity;
import android.text.TextUtils;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.base.photo.PhotoSelectPresenter;
import com.telrodor.sensenow.bean.JWPicHealthBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.ActivityHelper;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.CommonUtil.StringUtils;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.ImagePathUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.message.type.SystemMessageType;
import com.lzy.okgo.request.base.Request;

import java.io.File;

import org.json.JSONObject;

public class SettingPresenter extends PhotoSelectPresenter implements ResponseCallback {

    /**
     * Decides what a task-10 success means. It stays 0 until submitUserInfo or updateBirthday
     * runs, and at 0 a task-10 success does nothing.
     */
    private int currentStep = 0;

    /**
     * Set when a task-10 success at step 1 starts the upload, and nothing in this class clears it.
     * Once it is true, later modifyUserInfo calls only re-upload the picked photo and do not
     * resubmit the profile.
     */
    boolean avatarUploading = false;

    /**
     * Local file path from onPhotoPathReady. modifyUserInfo refuses to submit while it is empty
     * and uploads from it.
     */
    String avatarLocalPath;
    /**
     * Server path read from the upload reply. It is replaced by the default avatar when the
     * picture check finds no face, then passed to modifyAvatar.
     */
    String avatarPath;
    /**
     * Compared with currentStep: 1 makes a task-10 success start the upload, and 2 makes it fetch
     * the user's info.
     */
    public int STEP_UPLOAD_AVATAR = 1;
    public int STEP_UPDATE_INFO = 2;

    /**
     * Set only by a task-87 reply: true when it reports at least one face and a health value above
     * zero.
     */
    boolean hasFace;

    public SettingPresenter(Object view) {
        super(view);
    }

    @Override
    public void onStart(Request request) {
        super.onStart(request);
    }

    @Override
    public void onSuccess(int taskId, Object content) throws Exception {

        super.onSuccess(content);
        if (taskId == 10) { //修改用户信息

            // submitUserInfo sets this step, so once the profile is saved the picked photo is
            // uploaded next. The final branch expects that reply's path.
            if (currentStep == STEP_UPLOAD_AVATAR) { //上传头像（修改头像）

                avatarUploading = true;
                ((UserInfoPresenter) getModel()).uploadAvatar(new File(this.avatarLocalPath));

            } else if (currentStep == STEP_UPDATE_INFO) { //头像已更新，获取用户信息

                ((UserInfoPresenter) getModel()).getMeInfo();
                // Saved as soon as the info request is sent, before any reply, so it is stored
                // even if getMeInfo later fails.
                AppPrefs.savePerfect(getContext(), 1);

            }

        } else if (taskId == 7) { //获取MeInfo

            JWUserBean bean = GsonHolder.getGson().fromJson(content.toString(), JWUserBean.class);
            if (bean != null) {
                // The raw reply goes to prefs and the parsed bean to UserCache before the message
                // insert, which takes its user id from this same bean.
                AppPrefs.saveUserInfoJson(getContext(), content.toString());
                UserCache.setCurrentUser(bean);
                insertNewUserMessage(bean);
                getView().goToNewActivity(JWHomeActivity.class);
                ActivityHelper.finishAllActivities((Activity) getContext());
            }

        } else if (taskId == 87) {//图片审核

            JWPicHealthBean bean = GsonHolder.getGson().fromJson(content.toString(), JWPicHealthBean.class);
            if (bean != null) {
                int faceCount = bean.getFace();
                double persentage = bean.getHealth();
                // Both values must be positive. For example, face 1 with health 0.0 gives false,
                // so the default avatar is used.
                if (faceCount > 0 && persentage > 0) {
                    hasFace = true;
                } else {
                    hasFace = false;

                }
            }
            // A null bean leaves hasFace as it was, false on first use. Without a face, the avatar
            // falls back to the configured default avatar.
            if (!hasFace) {
                avatarPath = ConfigUtils.getDefaultAvatar(getContext());
            }
            // Runs for every task-87 reply, null bean included, so each picture check ends in an
            // avatar update at step 2.
            modifyAvatar(avatarPath);

        } else if (taskId == 21) {//退出登录

            onSignOutCallBack(200, content);

        } else {//上传头像
            try {
                // Expects a "path" key. If it is missing, the exception is caught below and the
                // shown avatar is reset with an empty path, as on a failed request.
                JSONObject object = new JSONObject(content.toString());
                avatarPath = object.getString("path");
                LogUtils.logger.debug(TAG, "avatarPath : " + avatarPath);
                // An empty path skips both the check and the preload, so no further request is
                // sent and the shown avatar stays as it is.
                if (!StringUtils.isEmpty(avatarPath)) {
                    // The same server path is passed as the file and as the content. The task-87
                    // reply then chooses the final avatar.
                    checkPicHealth(avatarPath, 37001, avatarPath);

                    // Loads the uploaded image into Glide's disk and memory caches at 300 by 300,
                    // using the app context, so showing the avatar later can be served from cache.
                    DrawableTypeRequest<String> thumbnail = Glide.with(JWApplication.getAppContext()).load(avatarPath);
                    int imageWidth = 300;
                    int imageHeidth = 300;
                    thumbnail.override(imageWidth, imageHeidth);
                    thumbnail.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false);
                    thumbnail.preload(imageWidth, imageHeidth);
                }

            } catch (Exception e) {
                e.printStackTrace();
                ((SettingView) getView()).showAvatar("");
            }
        }
    }

    /**
     * Saves a local NEW_USER message for this user, timestamped now, with isRead 2. The message
     * screen treats any value other than 1 as unread and sets it to 1 when it shows the message.
     */
    public void insertNewUserMessage(JWUserBean userBean) {
        SystemMessage mes = new SystemMessage();
        mes.setReason(SystemMessageType.ReasonType.NEW_USER.value());
        mes.setIsRead(2);
        mes.setTimestamp(System.currentTimeMillis());
        mes.setMeId(userBean.getId());
        ManagerProvider.getSystemMessageManager(getContext()).saveMessage(mes);
    }

    @Override
    public void onError(int taskId, int errorType, String errorMsg) {
        // Failures of tasks 10 and 7 leave the screen as it is. Any other failing task id, such as
        // 87 or 21, clears the shown avatar. currentStep is not reset, so a later task-10 success
        // keeps the old meaning.
        super.onError(errorType);
        if (taskId != 10 && taskId != 7) {
            ((SettingView) getView()).showAvatar("");
        }
    }

    @Override
    protected Object initModel() {
        return createModel();
    }

    /**
     * Overridable factory. It must return a UserInfoPresenter, because every request casts
     * getModel to that type.
     */
    protected UserInfoPresenter createModel() {
        return new UserInfoPresenter(this);
    }

    /**
     * 修改用户昵称，性别，头像，生日
     */
    public void modifyUserInfo(String nickname, int gender, String birthday) {
        LogUtils.logger.debug(TAG, "modifyUserInfo nickName : " + nickname + " gender : " + gender + " birthday : " + birthday);
        // An empty nickname, gender 0, no picked photo and an empty birthday all report through
        // showNickNameError. Only a bad length shows its own dialog.
        if (TextUtils.isEmpty(nickname)) {
            ((SettingView) getView()).showNickNameError();
            return;
        }

        int nickLengthMin = getContext().getResources().getInteger(R.integer.min_length_nickname_setting);
        int nickLengthMax = getContext().getResources().getInteger(R.integer.max_length_nickname_setting);

        // The length comes from StringUtils.getLength and the bounds from integer resources. Both
        // ends are inclusive, so a length equal to the min or the max passes.
        int len = StringUtils.getLength(nickname);

        if (len < nickLengthMin || len > nickLengthMax) {
            if (len < nickLengthMin) {
                ToastUtils.showDialog(
                        getContext(),
                        getContext().getResources().getString(R.string.Tip_nickname_min),
                        true);
            } else if (len > nickLengthMax) {
                ToastUtils.showDialog(
                        getContext(),
                        getContext().getResources().getString(R.string.Tip_nickname_length),
                        true);
            }

            return;
        }

        // 0 counts as no gender chosen.
        if (gender == 0) {
            ((SettingView) getView()).showNickNameError();
            return;
        }

        // Needs a picked photo, so onPhotoPathReady must have run first.
        if (TextUtils.isEmpty(avatarLocalPath)) {
            ((SettingView) getView()).showNickNameError();
            return;
        }

        if (TextUtils.isEmpty(birthday)) {
            ((SettingView) getView()).showNickNameError();
            return;
        }

        LogUtils.logger.debug(TAG, "modifyUserInfo avatarPath : " + avatarPath);

        // The first submit saves the profile, and the upload follows on its task-10 success. After
        // avatarUploading is set, a new call only repeats the upload.
        if (!avatarUploading) {
            submitUserInfo(nickname, gender, getDeviceArea(), birthday);
        } else {
            if (!StringUtils.isEmpty(avatarLocalPath)) {
                ((UserInfoPresenter) getModel()).uploadAvatar(new File(avatarLocalPath));
            }
        }
    }

    /**
     * 提交昵称，性别，生日
     */
    public void submitUserInfo(String nickname, int gender, String location, String birthday) {

        // Set before the request, so its task-10 success starts the upload instead of the info
        // fetch.
        currentStep = STEP_UPLOAD_AVATAR;
        ((UserInfoPresenter) getModel()).updateUserInfo(nickname, gender, getDeviceArea(), birthday);
    }

    /**
     * 更新头像
     */
    public void modifyAvatar(String portraitPath) {
        // Step 2 makes the next task-10 success fetch the user's info, and the task-7 reply then
        // opens the home screen.
        currentStep = STEP_UPDATE_INFO;
        ((UserInfoPresenter) getModel()).updateAvatar(portraitPath);
    }

    /**
     * 图片审核
     * @param type : 37001(图片)
     * @param content : path
     */
    public void checkPicHealth(String filePath, int type, String content) {
        ((UserInfoPresenter) getModel()).picHealth(filePath, type, content);
    }

    public void updateBirthday(String birthday) {
        // Uses the same step as modifyAvatar, so a task-10 success that follows a birthday edit
        // also fetches the user's info and leads to the home screen.
        currentStep = STEP_UPDATE_INFO;
        ((UserInfoPresenter) getModel()).editBirthday(birthday);
    }

    /**
     * 登出
     */
    public void logout() {
        ((UserInfoPresenter) getModel()).loginOut();
    }

    public String getDeviceArea(){
        String area = DeviceUtils.getDeviceArea(getContext(),this,false);

        return area;
    }

    @Override
    public void onPhotoPathReady(String imgUri) {

        // Converted to a file path here so modifyUserInfo can check it and build the upload File.
        // The preview shows this local copy.
        this.avatarLocalPath = ImagePathUtils.getImagePath(imgUri, true);
        ((SettingView) getView()).showAvatar(avatarLocalPath);
    }

}
