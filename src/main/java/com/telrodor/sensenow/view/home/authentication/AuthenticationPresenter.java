/*
 * Presenter for a photo verification screen. A picked photo's path is saved to AppPrefs, resolved,
 * previewed and uploaded through the AuthPresenter model. Server replies come back through
 * onStart, onSuccess and onError, and each branch picks one AuthenticationView call by the reply's
 * status code. The fallback success branch hands the uploaded path to the view, which then calls
 * submitImage to start verification. Persisted flags in AppPrefs and pendingAction decide what
 * some replies show.
 */
package com.telrodor.sensenow.view.home.authentication;

import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.base.photo.PhotoSelectPresenter;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.ImagePathUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.lzy.okgo.request.base.Request;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationPresenter extends PhotoSelectPresenter implements ResponseCallback {

    /**
     * codeSecond and codeThird hold the same values that the status 73 branches compare
     * pendingAction with.
     */
    public final int codeFirst = 16;

    public final int codeSecond = 17;

    public final int codeThird = 18;

    /**
     * Picks which waiting screen a status 73 success shows: 17 gives showWaitingResult and 18
     * gives showChangePhotoWaiting.
     */
    private int pendingAction = 0;

    @Override
    protected Object initModel() {
        return createModel();
    }

    public AuthenticationPresenter(Object view) {
        super(view);
    }

    @Override
    public void onPhotoPathReady(String photoPath) {
        ((AuthenticationView) getView()).showLoading();
        // The raw path is stored, not the resolved one. The result screen later reads it back as
        // its avatar URL.
        AppPrefs.saveVerifyImageUrl(getContext(), photoPath);
        // Both the preview and the uploaded File use the resolved path.
        String tmpPhotoPath = ImagePathUtils.resolveImagePath(photoPath);
        ((AuthenticationView) getView()).showPhotoPreview(tmpPhotoPath);
        uploadPhoto(new File(tmpPhotoPath));
    }

    @Override
    public void onStart(Request request) {
        // The URL is read from the underlying OkHttp call so it can be matched against the API
        // URLs.
        String url = request.getRawCall().request().url().url().toString();
        LogUtils.logger.debug(TAG, "onStart url : " + url);
        // Train requests start the loading animation here. Verify requests get the base class
        // handling. Any other URL does nothing at start.
        if (url.equals(ApiUrls.getTrainUrl())) {
            ((AuthenticationView) getView()).showLoading();
        } else if (url.equals(ApiUrls.getVerifyUrl())) {
            super.onStart(request);
        }
    }

    @Override
    public void onSuccess(int statusCode, Object rst) throws Exception {
        LogUtils.logger.debug(TAG, "onSuccess statusCode : " + statusCode + " rst : " + rst.toString());
        if (statusCode == 19) {
            // rst must hold an integer string, or parseInt throws out of this method. 0 resets the
            // view; any other value becomes the view status, so rst "2" calls onAuthResult(true,
            // 2).
            int code = Integer.parseInt(rst.toString());
            if (code == 0) {
                LogUtils.logger.debug(TAG, "onSuccess rst : " + rst);
                ((AuthenticationView) getView()).onReset();
            } else {
                ((AuthenticationView) getView()).onAuthResult(true, code);
            }
        } else if (statusCode == 18) {
            // A JSONObject reply only acts when its code is 1003; a missing "code" field throws
            // JSONException. A reply that is not a JSONObject counts as verify success.
            if (rst instanceof JSONObject) {
                JSONObject object = (JSONObject) rst;
                int code = object.getInt("code");
                if (1003 == code) {
                    ((AuthenticationView) getView()).onVerifyDoing();
                }
            } else {
                ((AuthenticationView) getView()).onVerifySuccess();
            }
        } else if (statusCode == 73) {
            // The ask-help flag is stored before the view is updated. Status 75 clears the same
            // flag.
            AppPrefs.saveVerifyAskHelp(getContext(), true);
            if (pendingAction == 17) {
                ((AuthenticationView) getView()).showWaitingResult();
            } else if (pendingAction == 18) {
                ((AuthenticationView) getView()).showChangePhotoWaiting();
            }
        } else if (statusCode == 75) {
            AppPrefs.saveVerifyAskHelp(getContext(), false);
        } else if (statusCode == 7) {
            // rst must be a String here, or the cast throws. A null parse result leaves the cached
            // user unchanged.
            JWUserBean user = GsonHolder.getGson().fromJson((String) rst, JWUserBean.class);
            if (user != null) {
                UserCache.setCurrentUser(user);
            }
        } else {
            // Any other status is treated as an upload reply whose JSON carries the stored "path".
            // The early return keeps it from reaching the base class.
            JSONObject rspObject = new JSONObject(rst.toString());
            String photoPath = rspObject.getString("path");
            ((AuthenticationView) getView()).onImageUploaded(photoPath);
            return;
        }
        // Every branch above except the upload one also passes the reply to the base class, with
        // false as the first argument.
        super.onSuccess(false, statusCode, rst);
    }

    @Override
    public void onError(int statusCode, int code, String error) {
        LogUtils.logger.debug(TAG, "onError code : " + code + " error : " + error);
        if (statusCode == 18) {
            // For code 1011 the error text is itself JSON. If it does not parse, the exception is
            // only printed and the view is not told of the failure.
            if (code == 1011) {
                try {
                    JSONObject errorObject = new JSONObject(error);
                    JSONObject rstObject = errorObject.getJSONObject("rst");
                    LogUtils.logger.debug(TAG, "onError code verify rstObject : " + rstObject.toString());
                    // Stores the nested "rst" object as JSON text. The result screen reads its
                    // "errcode" and "id" fields back from it.
                    AppPrefs.saveVerifyReviewId(getContext(), rstObject.toString());
                    ((AuthenticationView) getView()).onVerifyFailed();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ((AuthenticationView) getView()).onVerifyFailed();
            }
        } else if (statusCode == 19) {
            // A repeated operation (1205) reports status 7 to the view; every other 19 error reports 6.
            if (code == 1205) {
                ((AuthenticationView) getView()).onAuthResult(true, 7);
            } else {
                ((AuthenticationView) getView()).onAuthResult(true, 6);
            }
        } else if (statusCode == 73) {
            if (pendingAction == 17) {

            } else if (pendingAction == 18) {

            }
        } else if (statusCode == 75) {
        } else {
            ((AuthenticationView) getView()).onVerifyFailed();
        }
    }

    /**
     * Each of these three public methods only forwards to the model that initModel created.
     */
    public void uploadPhoto(File file) {
        ((AuthPresenter) getModel()).uploadImageFile(file);
    }

    public void submitTrainImages(String imageUrls) {
        ((AuthPresenter) getModel()).submitTrainImages(imageUrls);
    }

    public void submitImage(String imageUrl) {
        ((AuthPresenter) getModel()).submitVerifyImage(imageUrl);
    }

    /**
     * The model receives this presenter when it is built.
     */
    protected AuthPresenter createModel() {
        return new AuthPresenter(this);
    }
}
