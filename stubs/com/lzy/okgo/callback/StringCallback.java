// Stand-in for OkGo 3's callback.StringCallback (com.lzy.net:okgo, not served by any registry):
// hands the response body over as a String, decoded with the charset the server names.
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;
        try {
            return body.string();
        } finally {
            response.close();
        }
    }
}
