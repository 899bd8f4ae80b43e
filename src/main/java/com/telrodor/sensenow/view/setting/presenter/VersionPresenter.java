/*
 * Checks for an app update. checkVersion sends the request through SettingRequest, and reply 56 is
 * parsed into a JWVersionBean. Its name is compared with the installed version name: a newer one
 * opens the version dialog, and anything else shows the up-to-date tip.
 */
package com.telrodor.sensenow.view.setting.presenter;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.base.version.BaseVersionPresenter;
import com.telrodor.sensenow.bean.JWVersionBean;
import com.telrodor.sensenow.common.utils.AppVersionUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.view.setting.SettingRequest;
import com.lzy.okgo.request.base.Request;

public class VersionPresenter extends BaseVersionPresenter implements ResponseCallback {

    public VersionPresenter(Object view){
        super(view);
    }

    @Override
    protected Object initModel() {
        return createModel();
    }

    protected SettingRequest createModel() {
        return new SettingRequest(this);
    }

    @Override
    public void onStart(Request request) {

    }

    @Override
    public void onSuccess(int businessNo, Object object) throws Exception {
        super.onSuccess(false, businessNo, object);
        LogUtils.logger.info(TAG, "statusCode : " + businessNo);
        if (businessNo == 56){
            JWVersionBean bean = GsonHolder.getGson().fromJson(object.toString(), JWVersionBean.class);
            // A null bean or a version that is not newer both lead to the up-to-date tip.
            if (bean != null && AppVersionUtils.isNewerVersion(bean.getName(), AppVersionUtils.getAppVersionName(getContext()))){
                showVersionDialog(bean);
            } else {
                ToastUtils.showDialog(getContext(), getContext().getString(R.string.Tip_version_update), true);
            }
        }
    }

    @Override
    public void onError(int businessNo, int statusCode, String error) {
        // Errors go to the base handling first and are then logged.
        super.onError(statusCode);

        LogUtils.logger.error(TAG, "onError code : " + statusCode);
    }


    public void checkVersion() {

        ((SettingRequest)getModel()).checkUpdate();
    }
}
