/*
 * Callbacks a network request reports to: start, success as a raw response or a parsed object with
 * its request type, errors with a status flag or code, and finish.
 */
package com.telrodor.sensenow.base;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface ResponseCallback {
    void onSuccess(int type, Response response) throws Exception;
    void onSuccess(Object obj, int type) throws Exception;
    void onError(int type, int flag, Response<String> response);
    void onError(int type, Object response, int errorCode);
    void onStart(Request<String, ? extends Request> request);
    void onFinish();
}
