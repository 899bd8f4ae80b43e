// Stand-in for OkGo 3's request.GetRequest<T> (com.lzy.net:okgo, not served by any registry):
// a GET whose params go into the query string.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.RequestBody;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected RequestBody generateRequestBody() {
        return null;
    }

    @Override
    protected okhttp3.Request generateRequest(RequestBody body) {
        return newRequestBuilder().url(urlWithParams()).get().build();
    }
}
