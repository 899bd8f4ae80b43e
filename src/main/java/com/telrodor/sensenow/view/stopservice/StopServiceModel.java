/*
 * Model for the stop-service screen; it passes its ResponseCallback to BaseModel and defines no
 * requests of its own.
 */
package com.telrodor.sensenow.view.stopservice;

import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;

public class StopServiceModel extends BaseModel {

    public StopServiceModel(ResponseCallback callback) {
        super(callback);
    }
}
