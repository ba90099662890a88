/*
 * Wraps one shared OkHttpClient for form POST, multipart upload and GET. Every request URL first
 * passes through serverUrl, and deliver then enqueues the request. On the OkHttp worker thread the
 * response is checked and read; unless the callback wants a String, it is parsed with Gson into
 * the callback's type argument. Success and failure are both posted through a main-looper Handler,
 * so callbacks run on the UI thread. Non-2xx status, read errors and parse errors all end in
 * onError.
 */
package com.master.design.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求: 表单 POST、文件上传和 GET, 结果在主线程回调.
 * 系统属性 api.server (host:port) 设置时, 所有请求都发往该服务器, 路径和参数不变.
 */
public class OkHttpClientManager {

    private static OkHttpClientManager mInstance;

    /**
     * One client serves every call, so connections and the thread pool are shared.
     */
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public static void postAsyn(String url, ResultCallback callback, Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty string, and a null params map sends an empty
                // form.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        getInstance().deliver(new Request.Builder().url(serverUrl(url)).post(builder.build()).build(), callback);
    }

    /**
     * The file part is sent as application/octet-stream under fileKey, using the file's own name.
     * The other params go in as plain form fields.
     */
    public static void postAsyn(String url, ResultCallback callback, File file, String fileKey, Map<String, String> params) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        getInstance().deliver(new Request.Builder().url(serverUrl(url)).post(builder.build()).build(), callback);
    }

    public static void getAsyn(String url, ResultCallback callback) {
        getInstance().deliver(new Request.Builder().url(serverUrl(url)).get().build(), callback);
    }

    /**
     * 把请求指向 api.server 设置的服务器
     */
    static String serverUrl(String url) {
        // If the property is missing or empty, the URL is used unchanged.
        String server = System.getProperty("api.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.get("http://" + server);
        // Keeps the path and query but forces plain http, taking the host and port from the
        // property. For example, a property of host:8080 sends an https request to http on that
        // host at port 8080.
        return HttpUrl.get(url).newBuilder().scheme("http").host(target.host()).port(target.port()).build().toString();
    }

    private void deliver(final Request request, final ResultCallback callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailed(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx code becomes an IOException, so it takes the same onError path as
                    // other failures.
                    if (!response.isSuccessful()) {
                        throw new IOException("服务器错误 " + response.code());
                    }
                    String body = response.body().string();
                    // Reference comparison works because each Class object is unique. A callback
                    // without a type argument falls back to String and gets the raw body.
                    if (callback.mType == String.class) {
                        sendSuccess(body, callback);
                    } else {
                        sendSuccess(mGson.fromJson(body, callback.mType), callback);
                    }
                } catch (Exception e) {
                    // Catching Exception also routes Gson parse failures and a null body to
                    // onError, instead of letting them escape on the worker thread.
                    sendFailed(response.request(), e, callback);
                } finally {
                    // Closing in finally releases the connection even when reading or parsing
                    // throws.
                    response.close();
                }
            }
        });
    }

    private void sendFailed(final Request request, final Exception e, final ResultCallback callback) {
        // Posting to the main-looper handler moves the callback onto the UI thread.
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    private void sendSuccess(final Object object, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object);
            }
        });
    }

    public static abstract class ResultCallback<T> {

        final Type mType;

        public ResultCallback() {
            // Reads the type argument from the anonymous subclass: new
            // ResultCallback<PersonalInfo>() {...} yields PersonalInfo. If the direct superclass
            // is not parameterized, String is used.
            Type superclass = getClass().getGenericSuperclass();
            mType = superclass instanceof ParameterizedType
                    ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
