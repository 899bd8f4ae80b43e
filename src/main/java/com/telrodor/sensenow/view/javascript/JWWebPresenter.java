/*
 * Connects a JWWebView to the server: it uploads photos the user picks or takes and turns other
 * responses into JSON results for the page. Photo callbacks from PhotoSelectPresenter reset the
 * upload state and start uploads through JWWebModel. onSuccess(Response) collects each returned
 * path and uses uploading, uploadedCount and totalCount to decide when to hand the list to
 * JWWebView. Other outcomes go through onSuccess(Object) and onError(String), which wrap code,
 * msg, rst and the app version for JWWebView.onResult. For some request codes the handlers also
 * refresh the user cache, record a withdrawal, open a share chooser or show a dialog.
 */
package com.telrodor.sensenow.view.javascript;

import android.app.Activity;
import android.content.Intent;

import com.garrarix.lovanow.R;
import com.zaldenor.log.Config;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.base.photo.PhotoSelectPresenter;
import com.telrodor.sensenow.common.utils.ImagePathUtils;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.common.utils.dialog.AccountDialogs;
import com.telrodor.sensenow.common.utils.gson.JsonTypeChecker;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.view.imageSelect.model.Image;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JWWebPresenter extends PhotoSelectPresenter implements ResponseCallback
{
    private boolean uploading = false; //是否是上传多图
    private int uploadedCount = 0; // 已经上传图片的个数
    /**
     * Set only in onImagesSelected; single-photo uploads leave it unchanged and never read it.
     */
    private int totalCount = 0; //要上传图片的总数
    /**
     * Shared by single and multi uploads; paths are appended in the order onSuccess receives the
     * responses.
     */
    private List<String> uploadedPaths = new ArrayList<String>(); //上传成功后返回的地址

    public JWWebPresenter(Object view)
    {
        super(view);
    }

    @Override
    public BaseView getView()
    {
        return getWebView();
    }

    @Override
    protected Object initModel()
    {
        return createModel();
    }

    @Override
    public void onPhotoPathReady(String photoPath)
    {
        LogUtils.logger.debug(TAG, "onPhotoFinish image path : "+photoPath);
        // Single-photo mode: the earlier count and paths are cleared, so once this upload succeeds
        // the page receives a list holding just this photo's path.
        uploading = false;
        uploadedCount = 0;
        if(!uploadedPaths.isEmpty())
        {
            uploadedPaths.clear();
        }
        String filePath = ImagePathUtils.resolvePath(photoPath, true);
        uploadImage(new File(filePath));
    }

    @Override
    public void onImagesSelected(ArrayList images)
    {
        super.onImagesSelected(images);
        // Multi mode is set and the state reset before the empty check, so an empty selection
        // still clears earlier paths but starts no upload and never calls the page.
        uploading = true;
        uploadedCount = 0;
        if(!uploadedPaths.isEmpty())
        {
            uploadedPaths.clear();
        }
        if(images == null || images.size() == 0)
        {
            return;
        }
        // totalCount is fixed before any upload starts so onSuccess can compare against it. For
        // example, 3 images give totalCount 3, and the page hears nothing until the third
        // successful response raises uploadedCount to 3. If an upload fails, the count stays short
        // and the batch is not reported.
        totalCount = images.size();
        for(Image image : (ArrayList<Image>) images)
        {
            String filePath = ImagePathUtils.resolvePath(image.path, true);
            uploadImage(new File(filePath));
        }

    }

    @Override
    public void onDelete()
    {
        super.onDelete();
        // After the base delete handling, the page's image list is replaced with an empty list.
        getWebView().setImagePaths(new ArrayList<String>());
    }

    /**
     * Factory used by initModel; the presenter passes itself to the model as the ResponseCallback.
     */
    protected JWWebModel createModel()
    {
        return new JWWebModel(this);
    }

    @Override
    public void onStart(Request request)
    {
        super.onStart(request);
    }

    @Override
    public void onSuccess(int requestCode, Response response) throws Exception {
        try {
            // Upload responses are told apart from other requests by the tag on the underlying
            // HTTP request, which must equal the tag that uploadImage passes to the model.
            Object tag = response.getRawResponse().request().tag();
            if(tag != null && tag instanceof String && ((String) tag).equals("uploadImageTag"))
            {
                String body = getResponseBoyString(response);
                JSONObject object = new JSONObject(body.toString());
                String path = object.getString("path");
                uploadedPaths.add(path);
                // In multi mode the collected paths are reported only when the count reaches
                // totalCount; in single mode each success reports the list at once.
                if(uploading)
                {
                    uploadedCount++;
                    if(uploadedCount == totalCount)
                    {
                        getWebView().showUploadedPaths(uploadedPaths);
                    }
                }
                else
                {
                    getWebView().showUploadedPaths(uploadedPaths);
                }
                // Upload responses end here and never reach the base onSuccess.
                dismissPromptDialog();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissPromptDialog();
            return;
        }
        // For request code 69, the sent request body is parsed again for its "diamond" value, cast
        // from long to int. A successful withdrawal with that amount is recorded before the base
        // handling runs.
        if(requestCode == 69)
        {
            String requestBody = HttpHelper.readRequestBody(response);
            JSONObject object = new JSONObject(requestBody);
            int diamond = (int)object.getLong("diamond");
            LogUtils.logger.debug(TAG, "onSuccess withdraw diamond : "+diamond);
            InformationCollector.getInstance(getContext()).recordWithdrawal(Config.WithdrawType.PAYPAL.value(),diamond, Config.WithdrawRes.SUCCESS.value(), Config.Flag.SUCCESS.value());

        }
        super.onSuccess(requestCode, response);
    }

    @Override
    public void onSuccess(int requestCode,Object object) throws Exception
    {
        // The base handler runs first, with false as its first argument; the page is notified
        // after it.
        super.onSuccess(false, requestCode,object);
        LogUtils.logger.debug(TAG, "onSuccess statusCode : "+requestCode+" rst : "+object.toString());

        // Codes 69 and 70 refresh the cached user. Code 78 treats the response text as content to
        // share and opens a chooser, but only when the view is a BaseActivity.
        if(requestCode == 69 || requestCode == 70)
        {
            LogUtils.logger.debug(TAG, "onSuccess update meinfo");
            UserCache.refreshUser();
        }
        else if(requestCode == 78)
        {
            BaseActivity activity = getBaseActivity();
            if(activity != null)
            {
                shareText(activity, object.toString(), 1001);
            }
        }

        // Success results always carry code "1000" and msg "success". rst holds the response as a
        // nested JSON object or array when its text parses as one, and as a plain string
        // otherwise. For example, a response text of [1,2] becomes rst as a two-element JSON
        // array.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("code", "1000");
        resultMap.put("msg", "success");
        if(JsonTypeChecker.isJsonObject(object.toString()))
        {
            JSONObject object2  = new JSONObject(object.toString());
            resultMap.put("rst", object2);
            LogUtils.logger.debug(TAG, "rst is jsonobject : "+object2);
        }
        else if(JsonTypeChecker.isJsonArray(object.toString()))
        {
            JSONArray array = new JSONArray(object.toString());
            resultMap.put("rst", array);
            LogUtils.logger.debug(TAG, "rst is jsonarray : "+array);
        }
        else
        {
            resultMap.put("rst", object.toString());
            LogUtils.logger.debug(TAG, "rst is not jsonobject and jsonarray");
        }
        resultMap.put("version", DeviceUtils.getVersionName(getContext()));
        JSONObject jsonObject = new JSONObject(resultMap);
        // onResult gets true here and false from onError, so the page can tell the outcomes apart
        // by this flag as well as by code.
        getWebView().onResult(requestCode, true, jsonObject);

    }

    @Override
    public void onError(int requestCode, int errorCode, Response response) {
        // A failed withdrawal (code 69) is recorded with an error code taken from the HTTP status.
        // Statuses -1, 408 and 502 map to the network-failure constant. 400 takes the "code" field
        // of the JSON response body, and any other status is recorded as it is. For example, a 400
        // whose body holds code 1204 is recorded as 1204.
        if(requestCode == 69)
        {
            try {
                String requestBody = HttpHelper.readRequestBody(response);
                JSONObject object = new JSONObject(requestBody);
                int diamond = (int)object.getLong("diamond");
                int err_code = -1;
                if(errorCode == -1 || errorCode == 408 || errorCode == 502)
                {
                    err_code = Config.WithdrawRes.FAIL_NET.value();
                }
                else if(errorCode == 400)
                {
                    JSONObject object2 = new JSONObject((String)response.body());
                    err_code = object2.getInt("code");
                }
                else
                {
                    err_code = errorCode;
                }
                InformationCollector.getInstance(getContext()).recordWithdrawal(Config.WithdrawType.PAYPAL.value(),diamond, err_code, Config.Flag.FAIL.value());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        super.onError(requestCode, errorCode, response);
    }

    @Override
    public void onError(int requestCode,int errorCode,String error) {
        LogUtils.logger.debug(TAG, "onError statusCode : "+requestCode+" error : "+error);
        // An empty error string returns at once: no result reaches the page, the prompt dialog is
        // not dismissed and no error dialog is shown.
        if(StringUtils.isEmpty(error))
        {
            return ;
        }
        JSONObject object;
        try
        {
            object = new JSONObject(error);
            String code = object.getString("code");
            String msg = object.getString("msg");
            // rst must be a JSON object. If code, msg or rst is missing or of the wrong type, the
            // JSONException is only printed, the page gets no result and the dialog handling below
            // still runs.
            JSONObject rst = object.getJSONObject("rst");

            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("code", code);
            resultMap.put("msg", msg);
            resultMap.put("rst", rst);
            resultMap.put("version", DeviceUtils.getVersionName(getContext()));
            JSONObject jsonObject = new JSONObject(resultMap);
            getWebView().onResult(requestCode, false, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dismissPromptDialog();

        // Matching codes show their own dialog and return. Every other code, including unmatched
        // ones for 69, 70 and 78, falls through to the 1602 check and then to the base handler.
        if(requestCode == 69 || requestCode == 70)
        {
            if(errorCode == 1204 || errorCode == 1403)
            {
                AccountDialogs.showWithdrawDialog((Activity)getContext());
                return ;
            }
        }
        else if(requestCode == 78)
        {

            if(errorCode == 1208)
            {
                String msg = getContext().getResources().getString(R.string.invite_share_past);
                ToastUtils.showDialogIfActivity(getContext(), msg, true, false);
                return ;
            }
        }
        if(errorCode == 1602)
        {
            String msg = getContext().getResources().getString(R.string.Server_beyond_limit);
            ToastUtils.showDialogIfActivity(getContext(), msg, true, false);
            return;
        }
        super.onError(errorCode);

    }

    public void requestH5(String httpType, String url, String requestBody)
    {
        ((JWWebModel)getModel()).requestH5(httpType, url, requestBody);
    }

    public JWWebView getWebView()
    {
        // Reads the inherited object field and returns null when that object is not a JWWebView.
        if(object instanceof JWWebView)
        {
            return (JWWebView)object;
        }
        return null;
    }

    public void shareText(Activity activity, String content, int requestCode)
    {
        if(StringUtils.isEmpty(content)) return ;
        String title="subject";
        //在链接前加一个空格
        content= formatShareText(content);
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // The chooser title comes from a string resource. The result goes back to the activity
        // under the given request code, which onSuccess sets to 1001.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(Intent.createChooser(intent, activity.getResources().getString(R.string.share_tip)), requestCode);
    }


    private  String formatShareText(String shareText){
        String scheme = "https://";
        if(shareText.contains("http://") || shareText.contains("https://")){
            if(shareText.contains("http://")){
                scheme = "http://";
            } else if(shareText.contains("https://")){
                scheme = "https://";
            }
            String[] strList = shareText.split(scheme);
            if(strList.length >1 ){
                shareText = strList[0]+" ";
                shareText += scheme+strList[1];
            }
        }

        return shareText;

    }

    /**
     * Every upload carries the tag that onSuccess checks to route the response to the
     * path-collecting branch.
     */
    public void uploadImage(File file)
    {
        ((JWWebModel)getModel()).uploadFile(file, "uploadImageTag");
    }

    public BaseActivity getBaseActivity()
    {
        // Same inherited object as getWebView; returns null if it is not a BaseActivity, in which
        // case onSuccess skips sharing.
        if(object instanceof BaseActivity)
        {
            return (BaseActivity)object;
        }
        return null;
    }

}
