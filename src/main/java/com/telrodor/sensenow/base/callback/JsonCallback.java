/*
 * Callback view that receives a request code, success flag and JSON result.
 */
package com.telrodor.sensenow.base.callback;

import com.telrodor.sensenow.base.BaseView;

import org.json.JSONObject;

public interface JsonCallback extends BaseView {

    void onResult(int requestCode,boolean success,JSONObject result);
}
