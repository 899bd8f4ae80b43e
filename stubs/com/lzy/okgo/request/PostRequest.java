// Stand-in for OkGo 3's request.PostRequest<T> (com.lzy.net:okgo, not served by any registry):
// a POST that sends a JSON body (upJson), a multipart form when files were added, or else a
// url-encoded form of its params. Upload progress goes to the callback on the main thread.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    private String json;
    private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest<T> upJson(JSONObject jsonObject) {
        this.json = jsonObject.toString();
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        if (key != null && file != null) fileParams.put(key, file);
        return this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(MEDIA_TYPE_JSON, json);
        } else if (!fileParams.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
                for (String value : entry.getValue()) multipart.addFormDataPart(entry.getKey(), value);
            }
            for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                File file = entry.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
                for (String value : entry.getValue()) form.add(entry.getKey(), value);
            }
            body = form.build();
        }
        return callback == null ? body : new ProgressBody(body);
    }

    /**
     * This stub always puts the params into the query string of a JSON post. OkGo adds them to the
     * url only after isSpliceUrl(true), and otherwise does not send them with upJson.
     */
    @Override
    protected okhttp3.Request generateRequest(RequestBody body) {
        // With a JSON body the params, if any, travel in the query string.
        return newRequestBuilder().url(json != null ? urlWithParams() : okhttp3.HttpUrl.get(url)).post(body).build();
    }

    /** Counts the bytes written and reports them as upload progress. */
    private class ProgressBody extends RequestBody {
        private final RequestBody delegate;

        ProgressBody(RequestBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final Progress progress = new Progress();
            progress.url = url;
            progress.totalSize = contentLength();
            progress.status = Progress.LOADING;
            Sink counting = new ForwardingSink(sink) {
                private long lastReport;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    progress.addSize(byteCount);
                    long now = android.os.SystemClock.uptimeMillis();
                    if (now - lastReport >= 300 || progress.currentSize == progress.totalSize) {
                        lastReport = now;
                        report(progress);
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }

        private void report(Progress progress) {
            final Progress copy = new Progress();
            copy.url = progress.url;
            copy.totalSize = progress.totalSize;
            copy.currentSize = progress.currentSize;
            copy.fraction = progress.fraction;
            copy.status = progress.currentSize == progress.totalSize ? Progress.FINISH : Progress.LOADING;
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    callback.uploadProgress(copy);
                }
            });
        }
    }
}
