/*
 * Passes the presenter's callback to BaseModel and adds no requests of its own.
 */
package com.telrodor.sensenow.view.personal.gifts;

import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;

public class GiftsModel extends BaseModel {
    public GiftsModel(ResponseCallback responseCallback) {
        super(responseCallback);
    }
}
