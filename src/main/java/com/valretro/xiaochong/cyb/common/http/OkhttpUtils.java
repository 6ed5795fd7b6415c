/*
 * Wraps one shared OkHttp client for asynchronous GET, form POST, JSON POST and single-file
 * multipart uploads, handing results back through OkhttpCallBack. A caller gets the instance,
 * chains addParam and addHeads into static maps, then calls a request method that builds the
 * Request from those maps and enqueues it. Every outcome is posted to a Handler bound to the
 * looper of the thread that first built the instance. Replies for String-typed callbacks are
 * checked for a 401 code, which can restart the app; other types are parsed with Gson.
 */
package com.valretro.xiaochong.cyb.common.http;

import android.content.Context;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valretro.library_base.utils.ActivityUtil;
import com.valretro.library_base.utils.OkhttpCallBack;
import com.valretro.library_base.utils.SPUtil;
import com.valretro.xiaochong.cyb.common.util.ClearSystemCacheUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Request.Builder;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkhttpUtils {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    public static OkhttpUtils httpManager;
    private final OkHttpClient okHttpClient;
    private Gson gson;
    private final Handler handler;
    /**
     * Static and shared by every caller of getInstance, so parameters added by one caller can be
     * replaced by another caller's getInstance before the first request is built.
     */
    private static Map<String, String> params;
    private static Map<String, String> heads;

    /**
     * Each timeout is 90 seconds, so a stalled connection reports onFailure after at most that
     * long per phase.
     */
    private OkhttpUtils() {
        this.okHttpClient = (new OkHttpClient.Builder()).connectTimeout(90L, TimeUnit.SECONDS)
                .writeTimeout(90L, TimeUnit.SECONDS)
                .readTimeout(90L, TimeUnit.SECONDS).build();
        this.gson = new Gson();
        // Looper.myLooper() is read once, at construction, so callbacks go to whichever thread
        // first called getInstance, not to the thread that later issues the request.
        this.handler = new Handler(Looper.myLooper());
    }

    public Map<String, String> getParams() {
        return params;
    }

    public OkhttpUtils addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * The isEmpty check only skips a no-op clear; the result is an empty map either way.
     */
    public OkhttpUtils clearParam() {
        if (!params.isEmpty()) {
            params.clear();
        }

        return this;
    }

    public Map<String, String> getHeads() {
        return heads;
    }

    public OkhttpUtils addHeads(String key, String value) {
        heads.put(key, value);
        return this;
    }

    public OkhttpUtils clearHeads() {
        if (!heads.isEmpty()) {
            heads.clear();
        }

        return this;
    }

    /**
     * Each call discards the previous params and heads and starts two empty maps, so parameters
     * must be added after getInstance and before the request method on the same chain.
     */
    public static OkhttpUtils getInstance() {
        if (httpManager == null) {
            synchronized (OkhttpUtils.class) {
                httpManager = new OkhttpUtils();
            }
        }
        // Setting null and then a new HashMap leaves the maps empty; nothing from an earlier chain
        // carries over.
        params = null;
        heads = null;
        params = new HashMap();
        heads = new HashMap();
        return httpManager;
    }

    public void get(String url, OkhttpCallBack bcb) {
        Request request = this.buildRequest(url, RequestType.GET);
        this.doRequest(request, bcb);
    }

    public void post(String url, OkhttpCallBack bcb) {
        Request request = this.buildRequest(url, RequestType.POST);
        this.doRequest(request, bcb);
    }

    public void postjsonBody(String url, String jsonBody, OkhttpCallBack bcb) {
        Request request = this.buildRequestBody(url, jsonBody);
        this.doRequest(request, bcb);
    }

    public void postimageBody(String url, String filepath, OkhttpCallBack bcb) {
        Request request = this.buildimageRequestBody(url, filepath);
        this.doRequest(request, bcb);
    }

    public void postvideoBody(String url, String filepath, OkhttpCallBack bcb) {
        Request request = this.buildvideoRequestBody(url, filepath);
        this.doRequest(request, bcb);
    }

    public void postallBody(String url, String filepath, OkhttpCallBack bcb) {
        Request request = this.buildallRequestBody(url, filepath);
        this.doRequest(request, bcb);
    }

    private Request buildRequest(String url, RequestType type) {
        Builder builder = new Builder();
        if (type == RequestType.GET) {
            // GET puts the parameters into the query string, because this branch sends no body.
            url = this.getParamWithString(url);
            builder.get();
        } else if (type == RequestType.POST) {
            // POST sends params as an x-www-form-urlencoded body; with an empty map the body is an
            // empty form.
            builder.post(this.getFormatData(params));
        }

        builder.url(url);
        this.addAllHeads(builder);
        return builder.build();
    }

    private Request buildRequestBody(String url, String jsonBody) {
        // The JSON string is sent as given, with no check that it is valid JSON.
        MediaType JSON = MediaType.Companion.parse("application/json;charset=utf-8");
        RequestBody requestBody = RequestBody.Companion.create(jsonBody, JSON);
        Builder builder = new Builder();
        builder.post(requestBody);
        builder.url(url);
        this.addAllHeads(builder);
        return builder.build();
    }

    private Request buildimageRequestBody(String url, String filepath) {
        File imagefile = new File(filepath);
        // The whole filepath becomes the multipart filename, not just its last segment, and the
        // heads map is not applied to this request.
        RequestBody imagebody = RequestBody.create(MediaType.parse("image/*"), imagefile);
        RequestBody body = (new MultipartBody.Builder()).setType(MultipartBody.FORM)
                .addFormDataPart("file", filepath, imagebody)
                .build();
        // Only url and body are set here, so headers added with addHeads are not sent on this
        // upload.
        return (new Builder()).url(url).post(body).build();
    }

    private Request buildvideoRequestBody(String url, String filepath) {
        File videofile = new File(filepath);
        RequestBody videobody = RequestBody.create(MediaType.parse("video/*"), videofile);
        RequestBody body = (new MultipartBody.Builder()).setType(MultipartBody.FORM)
                .addFormDataPart("file", filepath, videobody)
                .build();
        return (new Builder()).url(url).post(body).build();
    }

    private Request buildallRequestBody(String url, String filepath) {
        File videofile = new File(filepath);
        RequestBody videobody = RequestBody.create(MediaType.parse("*/*"), videofile);
        RequestBody body = (new MultipartBody.Builder()).setType(MultipartBody.FORM)
                .addFormDataPart("file", filepath, videobody)
                .build();
        return (new Builder()).url(url).post(body).build();
    }

    private void addAllHeads(Builder builder) {
        // Each entry goes in through addHeader, so a key already present on the builder gains a
        // second value rather than being replaced.
        if (heads.size() > 0) {
            Set<Entry<String, String>> set = heads.entrySet();

            for (Entry<String, String> entry : set) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

    }

    /**
     * 给get请求的url添加上参数
     */
    public String getParamWithString(String url) {
        if (params == null || params.size() < 1) {
            return url;
        }
        StringBuilder param = new StringBuilder();

        if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
            param.append(url + "?");
        }

        for (Entry<String, String> entry : params.entrySet()) {
            param.append(entry.getKey());
            param.append("=");
            param.append(Uri.encode(entry.getValue()));
            param.append("&");
        }
        return param.substring(0, param.toString().length() - 1);
    }


    private RequestBody getFormatData(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        // Keys and values go to FormBody, which encodes them itself.
        if (params != null && params.size() > 0) {
            for (Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    private void doRequest(Request request, final OkhttpCallBack baseCallBack) {
        this.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkhttpUtils.this.sendFaile(baseCallBack, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status reaches onFailure with a null exception, so callers cannot
                    // assume e is set. The body is read (or closed) here on the OkHttp thread,
                    // before anything is posted to the handler.
                    if (response.isSuccessful()) {
                        // string() reads the whole body into memory and closes it; an IOException
                        // here goes to the catch and reaches onFailure.
                        String json = response.body().string();
                        OkhttpUtils.this.sendSuccess(json, call, baseCallBack);
                    } else {
                        response.close();
                        OkhttpUtils.this.sendFaile(baseCallBack, call, null);
                    }
                } catch (Exception e) {
                    OkhttpUtils.this.sendFaile(baseCallBack, call, e);
                }

            }
        });
    }

    private void sendFaile(final OkhttpCallBack bcb, final Call call, final Exception e) {
        // Posting keeps onFailure off the OkHttp worker thread, so the callback can touch UI
        // state.
        this.handler.post(new Runnable() {
            public void run() {
                bcb.onFailure(call, e);
            }
        });
    }

    private void sendSuccess(final String json, final Call call, final OkhttpCallBack bcb) {
        this.handler.post(new Runnable() {
            public void run() {
                // When the callback expects a String, the raw JSON is first checked for a
                // top-level int "code". A reply that is not an object with an int code goes to
                // onFailure.
                if (bcb.type == String.class) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                        int code = jsonObject.getInt("code");
                        // On 401 neither onSuccess nor onFailure is called; when the stored
                        // "restartAPP" value is not 0, the reply produces no callback at all.
                        if (code == 401) {
                            Log.e("restartAPP",String.valueOf(SPUtil.INSTANCE.getInt("restartAPP")));
                            // Only when the stored value is 0 does the app show the expiry toast,
                            // finish the current activity and restart.
                            if(SPUtil.INSTANCE.getInt("restartAPP")==0){
                                Toast.makeText(ActivityUtil.INSTANCE.getActivity(),"登录状态已经过期,请重新登录！",Toast.LENGTH_SHORT).show();
                                ActivityUtil.INSTANCE.getActivity().finish();
                                ClearSystemCacheUtil.INSTANCE.restartApp();
                            }

                        } else {
                            bcb.onSuccess(json);
                        }
                    } catch (JSONException e) {
                        OkhttpUtils.this.sendFaile(bcb, call, e);
                    }

                } else {
                    try {
                        // A body that does not match bcb.type raises JsonParseException and goes
                        // to onFailure; that failure is posted again, so it runs in a later
                        // handler message.
                        Object obj = OkhttpUtils.this.gson.fromJson(json, bcb.type);
                        bcb.onSuccess(obj);
                    } catch (JsonParseException e) {
                        OkhttpUtils.this.sendFaile(bcb, call, e);
                    }
                }

            }
        });
    }

    public static ConnectivityManager getConnManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo = getConnManager(context).getActiveNetworkInfo();
        // A null NetworkInfo means no active network and yields false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void get(Context context, String url, Callback callback) {
        // Builds a new client with 60-second timeouts on every call, sharing nothing with the
        // singleton's client. The caller's Callback runs on the OkHttp thread, with no handler
        // posting.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
        OkHttpClient mOkHttpClient = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Only buildRequest reads this enum, to choose between a query string for GET and a form body
     * for POST.
     */
    enum RequestType {
        GET,
        POST;

        private RequestType() {
        }
    }
}
