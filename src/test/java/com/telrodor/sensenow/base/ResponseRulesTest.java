package com.telrodor.sensenow.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.telrodor.sensenow.api.ApiCodeResolver;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/** How an answer of the server is routed: the API code of its URL, success or error, and what the presenter gets. */
@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {

    /** Records what BaseModel hands its listener: "ok type" or "error type http". */
    static class Listener implements ResponseCallback {
        final List<String> calls = new ArrayList<>();

        @Override public void onSuccess(int type, Response response) {
            calls.add("ok " + type);
        }

        @Override public void onError(int type, int flag, Response<String> response) {
            calls.add("error " + type + " " + flag);
        }

        @Override public void onSuccess(Object obj, int type) { }
        @Override public void onError(int type, Object response, int errorCode) { }
        @Override public void onStart(Request<String, ? extends Request> request) { }
        @Override public void onFinish() { }
    }

    /** A presenter recording what its screen code receives. */
    static class Presenter extends BasePresenter<BaseModel, BaseView> {
        Object result;
        int errorCode;

        Presenter() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override protected BaseModel initModel() {
            return new BaseModel(this);
        }

        @Override public void onSuccess(int type, Object obj) {
            result = obj;
        }

        @Override public void onError(int type, int errorCode, String msg) {
            this.errorCode = errorCode;
        }
    }

    @Before
    public void server() {
        RuntimeEnvironment.getApplication().getSharedPreferences("baseUrl", Context.MODE_PRIVATE).edit()
                .putString("release_url", "http://localhost:8103/").commit();
    }

    @After
    public void forgetServer() {
        HttpHelper.baseUrl = "";
    }

    private static Response<String> answer(String url, int http, String body) {
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
        okhttp3.Response raw = new okhttp3.Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                .code(http).message("").build();
        return Response.success(body, new OkHttpClient().newCall(request), raw);
    }

    /** A URL with an id appended gets the code of its parent path; an unknown one gets 1. */
    @Test
    public void urlWithIdFallsBackToParentPathCode() {
        assertEquals(7, ApiCodeResolver.getInstance().getCode(ApiUrls.getMeUrl()));
        assertEquals(8, ApiCodeResolver.getInstance().getCode(ApiUrls.getUserIdUrl() + "42"));
        assertEquals(74, ApiCodeResolver.getInstance().getCode(ApiUrls.getUserConfigUrl() + "42"));
        assertEquals(1, ApiCodeResolver.getInstance().getCode(ApiUrls.getMeUrl() + "/x/y"));
    }

    /** Only HTTP 200 with a success code (1000, 1032, 1033, 1003, 1521) reaches onSuccess. */
    @Test
    public void onlyHttp200WithSuccessCodeSucceeds() {
        Listener listener = new Listener();
        BaseModel model = new BaseModel(listener);
        for (int code : new int[]{1000, 1032, 1033, 1003, 1521}) {
            model.stringCallback.onSuccess(answer(ApiUrls.getMeUrl(), 200, "{\"code\":" + code + "}"));
        }
        model.stringCallback.onSuccess(answer(ApiUrls.getMeUrl(), 200, "{\"code\":1062}"));
        model.stringCallback.onSuccess(answer(ApiUrls.getMeUrl(), 500, "{\"code\":1000}"));

        assertEquals("[ok 7, ok 7, ok 7, ok 7, ok 7, error 7 200, error 7 500]", listener.calls.toString());
    }

    /** An HTTP 200 answer whose body is not JSON reaches the listener as an error, so its screen stops waiting. */
    @Test
    public void http200WithoutJsonIsAnError() {
        Listener listener = new Listener();
        BaseModel model = new BaseModel(listener);
        model.stringCallback.onSuccess(answer(ApiUrls.getMeUrl(), 200, ""));

        assertEquals("[error 7 200]", listener.calls.toString());
    }

    /** Code 1000 hands the presenter "rst" as text; other success codes the whole answer; an error its code. */
    @Test
    public void presenterGetsRstForCode1000AndErrorCodeOtherwise() throws Exception {
        Presenter presenter = new Presenter();
        presenter.getModel().stringCallback.onSuccess(
                answer(ApiUrls.getMeUrl(), 200, "{\"code\":1000,\"rst\":{\"id\":42}}"));
        assertEquals("{\"id\":42}", presenter.result);

        presenter.getModel().stringCallback.onSuccess(answer(ApiUrls.getMeUrl(), 200, "{\"code\":1032,\"rst\":{}}"));
        assertTrue(presenter.result instanceof JSONObject);
        assertEquals(1032, ((JSONObject) presenter.result).getInt("code"));

        presenter.getModel().stringCallback.onSuccess(answer(ApiUrls.getMeUrl(), 200, "{\"code\":1062}"));
        assertEquals(1062, presenter.errorCode);
    }
}
