/*
 * Model used by PersonalPresenter; it only passes the callback on to BaseModel.
 */
package com.telrodor.sensenow.view.personal;

import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;

public class PersonalModel extends BaseModel {
    public PersonalModel(ResponseCallback onResponseCallback) {
        super(onResponseCallback);
    }
}
