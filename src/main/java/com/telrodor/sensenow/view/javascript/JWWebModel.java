/*
 * Uploads a file through the shared UploadUtils instance under a tag the caller chooses, handing
 * it the stringCallback inherited from BaseModel.
 */
package com.telrodor.sensenow.view.javascript;

import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.common.utils.UploadUtils;

import java.io.File;

public class JWWebModel extends BaseModel {

    public JWWebModel(ResponseCallback responseCallback) {
        super(responseCallback);
    }

    public void uploadFile(File file, String tag) {
        UploadUtils.getInstance().uploadFileWithType(file, tag, stringCallback);
    }

}
