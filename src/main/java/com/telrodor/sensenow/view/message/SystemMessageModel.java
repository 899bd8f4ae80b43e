/*
 * Bare model for SystemMessagePresenter; it only hands the response callback to BaseModel.
 */
package com.telrodor.sensenow.view.message;

import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;

public class SystemMessageModel extends BaseModel {
    public SystemMessageModel(ResponseCallback responseCallback) {
        super(responseCallback);
    }

}
