/*
 * Adds nothing to BaseModel; its constructor only passes the response callback to the base class.
 */
package com.telrodor.sensenow;

import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;

public class SplashModel extends BaseModel {

    public SplashModel(ResponseCallback callback) {
        super(callback);
    }


}
