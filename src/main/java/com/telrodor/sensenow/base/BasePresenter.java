/*
 * Base presenter that links one view to one model built by the subclass, and turns HTTP callbacks
 * into view, dialog and cache updates. The constructor's object serves as the view, cast to M, and
 * as the source of the Context, which is cached on first use. onStart shows the loading dialog.
 * onSuccess parses the JSON "code" in the body and hands the subclass either the unwrapped "rst"
 * text or the whole object. onError forwards the server code or the HTTP flag. The three-argument
 * onSuccess holds shared handling keyed by request type, and isDownLoadFile compares config MD5s
 * and files on disk to decide whether resources must be fetched again.
 */
package com.telrodor.sensenow.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import com.garrarix.lovanow.JWLoginActivity2;
import com.garrarix.lovanow.R;
import com.garrarix.lovanow.utils.GiftUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldenor.log.Config;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.bean.config.SystemConfig;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.HttpErrorHandler;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.dialog.LoadingDialog;
import com.telrodor.sensenow.bean.JWConfigBean;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.bean.JWMItemBean;
import com.telrodor.sensenow.bean.JWSysConfigBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;
import com.telrodor.sensenow.common.constant.AppConstants;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.CommonUtil;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.RtcUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.UserUtils;
import com.telrodor.sensenow.common.utils.dialog.AccountDialogs;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.service.download.JWDownLoadService;
import com.telrodor.sensenow.view.JWStopServiceActivity;
import com.telrodor.sensenow.view.home.HomeView;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePresenter<T, M extends BaseView> implements PresenterCallback {
    /**
     * Built once by initModel during construction; the casts to BaseModel in onSuccess and onError
     * depend on its runtime type.
     */
    protected T model;
    /**
     * Simple name of the concrete subclass, used as the log tag.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * The host screen or fragment; getView casts it to the view type and getContext derives a
     * Context from it.
     */
    protected Object object;
    /**
     * Cached by getContext on the first successful lookup, or set directly through setContext.
     */
    public Context context;
    /**
     * Server config parsed by isDownLoadFile; getCachaConfigBean returns it instead of parsing
     * again while it is non-null.
     */
    JWConfigBean caChaconfigBean;

    public BasePresenter(Object object) {
        this.object = object;
        // initModel runs inside this constructor, before any subclass field initializers, so an
        // override must not rely on subclass fields.
        loadModel();
    }


    public void loadModel() {
        model = initModel();
    }

    protected abstract T initModel();

    public T getModel() {

        return model;
    }

    public Context getContext() {
        // A Context host is used directly and a Fragment gives its Activity. Any other host leaves
        // context null unless setContext was called, and a null Activity is looked up again on the
        // next call.
        if (context == null) {
            if (object instanceof Context) {
                context = (Context) object;
            } else if (object instanceof Fragment) {
                context = ((Fragment) object).getActivity();
            }
        }
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public M getView() {
        // Inside this class M erases to BaseView, so a host that does not implement BaseView fails
        // here with ClassCastException.
        M view = (M) object;
        return view;
    }


    @Override
    public void onSuccess(int type, Response response) throws Exception {
        // Treated as a foreground request, so the loading dialog is dismissed.
        onSuccess(type, response, false);
    }

    public void onSuccess(int type, Response response, boolean isBackgroundTask) throws Exception {
        if (!isBackgroundTask) {
            dismissPromptDialog();
        }
        // Only String bodies are handled; any other body type produces no callback. A body that is
        // not JSON or has no "code" throws JSONException to the caller.
        Object responseObject = response.body();
        if (responseObject instanceof String) {
            JSONObject resultJson = new JSONObject((String) responseObject);
            // Example: {"code":1000,"rst":"{...}"} passes the "rst" text to the subclass, while
            // {"code":2001,...} passes the whole parsed JSONObject, so subclasses must check the
            // object's type.
            if (resultJson.getInt("code") == 1000) {
                onSuccess(type, getResponseBoyString(response));
            } else {
                onSuccess(type, resultJson);
            }
        }

    }

    /**
     * Parses the body a second time. "rst" is coerced to text, and a missing key or bad JSON
     * yields an empty string after the stack trace is printed.
     */
    public String getResponseBoyString(Response<String> response) {
        String bodyStr = "";
        try {
            JSONObject resultJson = new JSONObject(response.body());
            bodyStr = resultJson.getString("rst");
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return bodyStr;
    }

    public abstract void onSuccess(int type, Object obj) throws Exception;


    public void onSuccess(Object obj) throws Exception {
        // Type 1 has no case in the shared switch, so this call only dismisses the loading dialog.
        onSuccess(false, 1, obj);
    }


    @Override
    public void onSuccess(Object obj, int type) throws Exception {
    }


    public void onSuccess(boolean isRefresh, int type, Object obj) throws Exception {
        // Refresh calls leave the loading dialog as it is.
        if (!isRefresh) {
            dismissPromptDialog();
        }
        LogUtils.logger.debug("JWBasePresenterImpl", "成功code的处理 statusCode : " + type);
        switch (type) {
            case 2:
                // System config response, stored by updateSource.
                updateSource(obj);
                break;
            case 10:
            case 18:
            case 32:
                // These request types only trigger a reload of the current user.
                UserCache.refreshUser();
                break;
            case 7:
                // 8 (/oauth/v1/user/{id}) answers with another user, who must not become the current user
                UserUtils.saveUserFromJson(obj.toString());
                break;
            case 9:
                // A fresh Gson with default settings parses the array. Each user is merged by
                // updateUserInfo, and an empty or null list does nothing.
                ArrayList<User> list = new Gson().fromJson(obj.toString(), new TypeToken<ArrayList<User>>() {
                }.getType());
                if (list != null) {
                    if (list.size() > 0) {
                        LogUtils.logger.info(TAG, "更新的用户数量:" + list.size());
                        for (User user : list) {
                            updateUserInfo(user);
                        }
                    }

                }
                break;
            case 54:
                // Resets the missed count to zero before telling a home screen that loading is
                // complete.
                AppPrefs.addMissCount(0);
                if (getView() instanceof HomeView) {
                    ((HomeView) getView()).onLoadComplete2();
                }
                break;
            case 83:
                JWWithdrawInfoBean jwWithdrawInfoBean = GsonHolder.getGson().fromJson(obj.toString(), JWWithdrawInfoBean.class);
                // The raw JSON is stored even when parsing yields null. The bound-phone flag is
                // written only for a parsed bean, and it is true only when both the phone and its
                // code are non-empty.
                AppPrefs.saveWithDrawInfo(getContext(), obj.toString());
                if (jwWithdrawInfoBean != null) {
                    String bindPhone = jwWithdrawInfoBean.getBindPhone();
                    String bindPhoneCode = jwWithdrawInfoBean.getBindPhoneCode();
                    if (!CommonUtil.StringUtils.isEmpty(bindPhone) && !CommonUtil.StringUtils.isEmpty(bindPhoneCode)) {
                        AppPrefs.saveBindedPhone(getContext(), true);
                    } else {
                        AppPrefs.saveBindedPhone(getContext(), false);
                    }
                }


                break;
            case 90:
                // 判断是否拉取到训练记录
                JSONObject jsonObject = new JSONObject(obj.toString());
                // Only a non-empty object is stored, so "{}" leaves the previous record in place.
                if (jsonObject != null && jsonObject.length() > 0) {
                    AppPrefs.saveTrainVerify(getContext(), obj.toString());
                }
                break;
            case 76:
                UserUtils.saveGavatarRst(getContext(), obj.toString());
                ((BaseModel) getModel()).getMeInfo();
                break;
            default:
                break;
        }
    }


    /**
     * Matched users and the current user are saved to the last-message store, and the record read
     * back after saving goes to downLoadPath for an avatar check. Anyone else only overwrites an
     * existing cached entry and is never added.
     */
    public void updateUserInfo(User user) {
        if (user != null) {
            User matchUser = ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).findById(user.getId());
            if (matchUser != null || (UserCache.getCurrentUser() != null && UserCache.getCurrentUser().getId() == user.getId())) {
                ManagerProvider.getLastMessageManager(getContext()).save(user);
                User matchUserDetailsInfo = ManagerProvider.getLastMessageManager(getContext()).findById(user.getId());
                downLoadPath(matchUserDetailsInfo);
            } else {
                User cacheUserInfo = ManagerProvider.getLastMessageManager(JWApplication.getAppContext()).findById(user.getId());
                if (cacheUserInfo != null) {
                    ManagerProvider.getLastMessageManager(getContext()).save(user);
                }
            }

        }


    }

    //后台系统
    public void updateSource(Object obj) throws Exception {
        // Each key is read in its own try block, so a missing or malformed key leaves only that
        // field unset while the rest are still saved.
        JSONObject resultJson = new JSONObject(obj.toString());
        SystemConfig sysconfig = new SystemConfig();
        // Always id 1, so every response writes the same single config record.
        sysconfig.setId(1L);
        try {
            String file = resultJson.getString("file");
            sysconfig.setFile(file);
        } catch (Exception e) {
        }
        try {
            String file_srv = resultJson.getString("file_srv");
            sysconfig.setFile_srv(file_srv);
        } catch (Exception e) {
        }
        try {
            String webrtc = resultJson.getString("webrtc");
            sysconfig.setWebrtc(webrtc);
        } catch (Exception e) {
        }
        try {
            String chat = resultJson.getString("chat");
            sysconfig.setChat(chat);
        } catch (Exception e) {
        }
        try {
            String country = resultJson.getString("country");
            sysconfig.setCountry(country);
        } catch (Exception e) {
        }
        try {
            String service_url = resultJson.getString("base_host");
            // An empty base_host is stored as an empty string rather than left unset.
            if (TextUtils.isEmpty(service_url)) {
                sysconfig.setNew_service_url("");
            } else {
                sysconfig.setNew_service_url(service_url);
            }

        } catch (Exception e) {
        }

        String nowServiceStatus = "";
        try {
            // 服务状态，非 ACTIVE 时跳转到停用页面
            nowServiceStatus = resultJson.getString("now_service");
            sysconfig.setNow_service(nowServiceStatus);
            // If now_online_time is missing, now_service is still kept because it was set first.
            sysconfig.setNow_online_time(resultJson.getString("now_online_time"));
        } catch (Exception e) {
        }

        // The config is stored before the session refresh and before any redirect to the stop
        // page.
        ManagerProvider.getSystemConfigManager(JWApplication.getAppContext()).updateConfig(sysconfig);
        HttpHelper.refreshSession();
        // A missing now_service stays empty and causes no redirect; any non-empty value other than
        // "ACTIVE" opens the stop page.
        if (!TextUtils.isEmpty(nowServiceStatus) && !"ACTIVE".equals(nowServiceStatus)) {
            getView().goToNewActivity(JWStopServiceActivity.class);
        }

    }


    /**
     * Decides whether a user's avatar file must be fetched again and passes the work to the static
     * downloader of JWDownLoadService. If that downloader is null, nothing is fetched and the case
     * is only logged.
     */
    public void downLoadPath(User user) {
        if (user == null) {
            return;
        }
        boolean needDownload = TextUtils.isEmpty(user.getPath()) ? true : false;// 尚未下载 需要下载
        if (!needDownload) {
            String firstAvatar = user.getFirstAvatar().substring(user.getFirstAvatar().lastIndexOf("/") + 1);
            String path = user.getPath().substring(user.getPath().lastIndexOf("/") + 1);
            LogUtils.logger.debug(TAG, "path:" + path);
            LogUtils.logger.debug(TAG, "firstAvatar:" + firstAvatar);
            if (!path.contains(firstAvatar)) {
                needDownload = true;
            } else {
                try {
                    File file = new File(user.getPath());
                    if (!file.exists()) {
                        needDownload = true;
                    } else {
                        // An existing but empty file counts as a failed earlier download.
                        if (file.exists() && file.length() <= 0) {
                            needDownload = true;
                        }
                    }
                } catch (Exception e) {
                    // Any failure while checking the file falls back to downloading.
                    needDownload = true;
                }
            }
        }
        if (needDownload) {
            LogUtils.logger.debug(TAG, "要重新下载");
            if (JWDownLoadService.downloader != null) {
                LogUtils.logger.debug(TAG, "重新下载");
                JWDownLoadService.downloader.logUser(user);
            } else {
                LogUtils.logger.debug(TAG, "无法重新下载");
            }
        } else {
            LogUtils.logger.debug(TAG, "不要重新下载");
        }
    }


    @Override
    public void onError(int type, Object response, int errorCode) {

    }


    @Override
    public void onError(int type, int flag, Response<String> response) {
        dismissPromptDialog();
        try {
            // A 4xx or 5xx with an empty body triggers a reload of the system config when the
            // model is a BaseModel.
            if (flag >= 400 && TextUtils.isEmpty(response.body())) {
                if (model instanceof BaseModel) {
                    ((BaseModel) model).loadSystemSource();
                }
            }
            // Only these flags have their body parsed, and the server's own "code" replaces the
            // flag. For example, flag 400 with {"code":3005} reaches the subclass as 3005. Other
            // flags, such as 500 with a non-empty body, reach no subclass callback.
            if (flag == 200 || flag == 400 || flag == -1 || flag == 0) {
                LogUtils.logger.error("JWBaseModelImpl", response.body());
                JSONObject resultJson = new JSONObject(response.body());
                onError(type, resultJson.getInt("code"), response.body());
            }
        } catch (Exception e) {
            // A body that cannot be parsed or has no "code" is forwarded with the HTTP flag and
            // the raw text.
            onError(type, flag, response.body());
        }


    }

    public abstract void onError(int type, int errorCode, String msg);


    @Override
    public void onError(int type) {
        LogUtils.logger.debug("JWBasePresenterImpl", "错误code的处理" + type);
        try {
            dismissPromptDialog();
            String error = HttpErrorHandler.getErrorMessage(type, getContext());
            // Empty messages are not shown. The not-enough-coin message is also suppressed,
            // matched by substring against the localized resource.
            if (!CommonUtil.StringUtils.isEmpty(error) &&
                    !error.contains(getContext().getResources().getString(R.string.error_network_not_enough_coin))) {
                ToastUtils.showDialogIfActivity(getContext(), error, true, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onStart(Request<String, ? extends Request> request) {
        // The cast in startPromptDialog requires the context to be an Activity.
        startPromptDialog();
    }

    @Override
    public void onFinish() {
        onFinish(false);
    }

    /**
     * Background tasks leave the loading dialog as it is.
     */
    public void onFinish(boolean isBackgroundTask) {
        if (!isBackgroundTask) {
            dismissPromptDialog();
        }
    }


    public void startPromptDialog() {
        LoadingDialog.show((Activity) getContext());
    }


    public void dismissPromptDialog() {
        LoadingDialog.cancel();
    }


    public void dismissImmediately() {
        LoadingDialog.dismiss();
    }


    public void downLoadProgress(Progress progress) {

    }

    public void toDelayFinish(final Activity activity) {
        // A null activity schedules nothing.
        if (activity == null) {
            return;
        }
        // Delays finish by 700 ms on a Timer thread. The task cancels its own timer so that thread
        // ends, and finish runs on the UI thread.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.finish();
                    }
                });
            }
        };
        timer.schedule(timerTask, 700);
    }

    public void toDelayBackPressed(final Activity activity) {
        if (activity == null) {
            return;
        }
        // Same 700 ms delay and self-cancelling timer, then onBackPressed runs on the UI thread.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.onBackPressed();
                    }
                });
            }
        };
        timer.schedule(timerTask, 700);
    }

    public List<JWGiftBean> getGiftList(JWUserBean mMatchUser) {

        return GiftUtils.getInstance().getGiftList(mMatchUser);
    }


    public boolean isPromptShowing() {
        return LoadingDialog.isShowing();
    }

    @Override
    public void onSignOutCallBack(int type, Object obj) throws Exception {
        // The account is read for the sign-out record before clearUserData wipes stored user data.
        // The current user is cleared before the login screen opens and this screen finishes.
        RtcUtils.logoutRtc();
        InformationCollector.getInstance(getContext()).recordSignOut(AppPrefs.getAccount(getContext()), Config.SingOutOperation.OK.value()); // 注销
        AppPrefs.clearUserData(getContext());
        ImMessageService.getInstance().stop();
        UserCache.setCurrentUser(null);
        LogUtils.logger.debug(TAG, "to JWLoginActivity2 onSignOutCallBack");
        getView().goToNewActivity(JWLoginActivity2.class);
        getView().finish();
    }


    public boolean isDownLoadFile(String obj) {
        // Makes sure the cache directory exists before any check.
        File directoryFile = new File(AppConstants.cachePath);
        if (!directoryFile.exists()) {
            directoryFile.mkdirs();
        }
        // 首次进入app 要下载素材
        if (AppPrefs.getZipPath(getContext()).equals("")) {
            // An empty stored zip path means resources were never downloaded, so a download is
            // needed.
            return true;
        } else {
            JWConfigBean localConfigBean = UserCache.getConfigBean(getContext());
            if (localConfigBean != null) {
                // Clearing the cache first makes getCachaConfigBean parse the server JSON passed
                // in rather than return an earlier result.
                caChaconfigBean = null;
                caChaconfigBean = getCachaConfigBean(obj);
                LogUtils.logger.debug(TAG, "本地MD5:" + getMD5(localConfigBean) + "-服务器的MD5：" + getMD5(caChaconfigBean));
                // The download is skipped only when the local and server MD5s match and the cached
                // files pass isFileExist. Every other path, including a missing local config,
                // returns true.
                if (getMD5(localConfigBean).equals(getMD5(caChaconfigBean)) && isFileExist(getMD5(localConfigBean))) {
                    return false;
                }
            }
            LogUtils.logger.debug(TAG, "本地cb是空");
            return true;
        }
    }

    public JWConfigBean getCachaConfigBean(String jwUserMyConfigListBean) {
        if (caChaconfigBean == null) {
            Gson gson = GsonHolder.getGson();
            return gson.fromJson(jwUserMyConfigListBean, JWConfigBean.class);
        }
        return caChaconfigBean;
    }

    public String getMD5(JWConfigBean cb) {
        // Returns the value of the first sys-config entry named "item_resource_md5", or an empty
        // string when there is none.
        List<JWSysConfigBean> sysConfigList = cb.getSysConfig();
        for (JWSysConfigBean sysConfig : sysConfigList) {
            if ("item_resource_md5".equals(sysConfig.getName())) {
                return sysConfig.getValue();
            }
        }
        return "";
    }

    /***
     * 检查礼物和配置文件是否存在
     */
    public boolean isFileExist(String srvMd5) {
        // Checks in order that the first item image under the image base path exists and is
        // non-empty, that the first gift image exists, and that config.zip exists. Finally it
        // checks that the zip's MD5 matches srvMd5; any failed step returns false.
        JWConfigBean bean = UserCache.getConfigBean(getContext());
        if (bean == null) {
            return false;
        } else {
            List<JWMItemBean> itemList = bean.getMItem();
            if (itemList != null && itemList.size() != 0) {
                JWMItemBean item = itemList.get(0);
                if (item == null) {
                    return false;
                } else {
                    String imgPath = UserCache.getImageBaseUrl(getContext()) + item.getImgUrl();
                    if (TextUtils.isEmpty(imgPath)) {
                        return false;
                    } else {
                        File file = new File(imgPath);
                        if (!file.exists()) {
                            return false;
                        } else {
                            if (file.exists() && file.length() == 0) {
                                return false;
                            }
                            // Uses the gift list built for gender 1 by the no-argument
                            // getGiftList.
                            List<JWGiftBean> giftList = getGiftList();
                            if (giftList == null || giftList.isEmpty()) {
                                return false;
                            } else {
                                File file1 = new File(giftList.get(0).getImgName());
                                if (!file1.exists()) {
                                    return false;
                                }
                            }


                            // Cuts the image base path just after its last "zip" and appends
                            // "/config.zip". For example, "/c/zip/img/" gives "/c/zip/config.zip".
                            String zipPath = UserCache.getImageBaseUrl(getContext()).substring(0, UserCache.getImageBaseUrl(getContext()).lastIndexOf("zip") + 3) + "/config.zip";
                            LogUtils.logger.debug(TAG, "zipPath 文件存在,不需要重新下载" + zipPath);
                            File zipFile = new File(zipPath);
                            if (!zipFile.exists()) {
                                return false;
                            }

                            String fileMd5 = getFileMD5(zipFile);
                            LogUtils.logger.debug(TAG, "fileMd5:" + fileMd5 + "---md5:" + srvMd5);
                            return fileMd5.equals(srvMd5);
                        }

                    }
                }
            } else {
                return false;
            }
        }

    }

    /**
     * Reads the file in 1 KB chunks into an MD5 digest and returns the digest as lowercase hex. A
     * non-file or any read error returns an empty string.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return "";
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return bytesToHexString(digest.digest());
    }

    /**
     * Writes two lowercase hex digits per byte, zero-padded, so a 16-byte MD5 gives 32 characters.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return "";
        }
        for (int i = 0; i < src.length; i++) {
            // Masking maps signed bytes to 0–255. For example, -1 becomes 255 and prints "ff",
            // while 10 prints "a" and gets a leading "0".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


    public List<JWGiftBean> getGiftList() {
        // Builds a fresh user bean with only gender 1 set, so the list depends on that gender and
        // not on the signed-in user.
        JWUserBean localUserBean = new JWUserBean();
        localUserBean.setGender(1);
        return GiftUtils.getInstance().getGiftList(localUserBean);
    }


    public void showPhotoOrTextIllegalPop(Activity activity) {
        // Status three shows the photo dialog, otherwise status five shows the text dialog; any
        // other status shows nothing.
        if (AccountStatusUtils.isStatusThree(activity)) {
            AccountDialogs.showInformationViolatorPhotoDialog(activity, false);
        } else if (AccountStatusUtils.isStatusFive(activity)) {
            AccountDialogs.showInformationViolatorTextDialog(activity, false);
        }
    }

    public void showAccountInformationViolatorWaiting(Activity activity) {
        AccountDialogs.showViolationDialog(activity);
    }

}
