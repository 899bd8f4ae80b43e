// Stand-in for OkGo 3's request.base.Request<T, R> (com.lzy.net:okgo, not served by any
// registry): builds one OkHttp call from url, params, the common headers and the tag, and runs it
// either at once (execute()) or in the background with a Callback delivered on the main thread.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, List<String>> urlParams = new LinkedHashMap<>();
    protected Callback<T> callback;
    private Call rawCall;

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Adds a parameter; isReplace (default true) drops values given before under the same key. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        if (key != null && value != null) {
            boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
            List<String> values = urlParams.get(key);
            if (values == null || replace) {
                values = new ArrayList<>();
                urlParams.put(key, values);
            }
            values.add(value);
        }
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    protected abstract RequestBody generateRequestBody();

    protected abstract okhttp3.Request generateRequest(RequestBody body);

    /** The url with urlParams added as query parameters. */
    protected HttpUrl urlWithParams() {
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addQueryParameter(entry.getKey(), value);
            }
        }
        return builder.build();
    }

    /** A request builder that already carries OkGo's common headers and this request's tag. */
    protected okhttp3.Request.Builder newRequestBuilder() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        HttpHeaders common = OkGo.getInstance().getCommonHeaders();
        for (String name : common.names()) {
            String value = common.get(name);
            if (value != null) builder.header(name, value);
        }
        builder.tag(tag);
        return builder;
    }

    /** The OkHttp call of this request; it is built on first use. */
    public synchronized Call getRawCall() {
        // This stub builds one call, and nextCall clones it once it has run. OkGo's getRawCall
        // builds the body, the request and a new call every time it is called.
        if (rawCall == null) {
            rawCall = OkGo.getInstance().getOkHttpClient().newCall(generateRequest(generateRequestBody()));
        }
        return rawCall;
    }

    private synchronized Call nextCall() {
        Call call = getRawCall();
        if (call.isExecuted()) {
            call = call.clone();
            rawCall = call;
        }
        return call;
    }

    /** Runs the request on the calling thread. */
    public okhttp3.Response execute() throws IOException {
        return nextCall().execute();
    }

    /** Runs the request in the background; the callback hears of it on the main thread. */
    public void execute(final Callback<T> callback) {
        this.callback = callback;
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                final Call call;
                try {
                    call = nextCall();
                } catch (Throwable t) {
                    deliverError(com.lzy.okgo.model.Response.<T>error(null, null, t));
                    return;
                }
                call.enqueue(new NetworkCallback(callback));
            }
        });
    }

    private void deliverError(final com.lzy.okgo.model.Response<T> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(response);
                callback.onFinish();
            }
        });
    }

    private class NetworkCallback implements okhttp3.Callback {
        private final Callback<T> callback;
        private int retries;

        NetworkCallback(Callback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // This stub retries any IOException of a call that is not canceled, and it sends
            // onError for a canceled one. OkGo retries only a SocketTimeoutException and sends no
            // onError once the call is canceled.
            if (!call.isCanceled() && retries < OkGo.getInstance().getRetryCount()) {
                retries++;
                Call again = call.clone();
                synchronized (Request.this) {
                    rawCall = again;
                }
                again.enqueue(this);
                return;
            }
            deliverError(com.lzy.okgo.model.Response.<T>error(call, null, e));
        }

        @Override
        public void onResponse(Call call, okhttp3.Response response) {
            int code = response.code();
            if (code == 404 || code >= 500) {
                response.close();
                deliverError(com.lzy.okgo.model.Response.<T>error(call, response,
                        new IOException("HTTP " + code + " " + response.message())));
                return;
            }
            final com.lzy.okgo.model.Response<T> result;
            try {
                T body = callback.convertResponse(response);
                result = com.lzy.okgo.model.Response.success(body, call, response);
            } catch (Throwable t) {
                response.close();
                deliverError(com.lzy.okgo.model.Response.<T>error(call, response, t));
                return;
            }
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                    callback.onFinish();
                }
            });
        }
    }
}
