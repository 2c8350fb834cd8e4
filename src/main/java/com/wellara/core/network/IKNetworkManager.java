/*
 * Wraps one shared OkHttpClient and turns BaseRequest descriptions into asynchronous GET or POST
 * calls whose JSON replies are parsed into a ResponseModel and delivered through ResultCallback.
 * init builds the client once, with fixed timeouts, a 10 MiB disk cache and the SSL settings from
 * SslConfig. Both request methods first try to initialize themselves from the current Application,
 * then build the Request, enqueue it, and turn every build, transport or JSON failure into error
 * code 1001. The client field is the only shared state, and setClient can replace it at any time.
 */
package com.wellara.core.network;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.wellara.core.network.util.NetworkLogger;
import com.quavatro.cyvozo.network.http.SslConfig;
import com.wellara.core.network.http.RequestBodyFactory;
import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.model.ResponseModel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络入口类
 */

public class IKNetworkManager {

    /**
     * Eager singleton created when the class loads; the private constructor blocks other
     * instances, so every caller shares one client field.
     */
    private static final IKNetworkManager instance = new IKNetworkManager();
    /**
     * Null until init or setClient runs. The request methods treat null as "not initialized" and
     * return without calling the callback.
     */
    private OkHttpClient client;

    public static IKNetworkManager getInstance(){
        return instance;
    }

    private IKNetworkManager(){
    }

    /**
     * 接口调用结果
     */
    public interface ResultCallback<T> {
        void onSuccess(T t);
        /**
         * @param errorCode 网络请求失败时为1001
         */
        void onFailure(int errorCode);
    }
    /**
     * 网络请求类型
     */
    public enum REQ_TYPE{
        GET,
        POST,
        PUT//暂时未实现
    }
    /**
     * 提供的POST请求参数传递格式
     */
    public enum BUILD_TYPE{
        FORM_DATA, // 多个key-value
        BYTE, // 直接byte传递
        JSON, // key作为json的一个item
        TEXT // key-value整体转Json, 以text/plain传递
    }
    /**
     * 初始化请求框架
     * @param context 上层传入的初始化Tracker的Context, 应该是一个Application类型
     */
    public void init(Context context) {
        // A null context only logs, which leaves client null so later requests still try
        // initFromActivityThread.
        if (context == null) {
            NetworkLogger.error("please init Tracker first! context is NULL.");
            return;
        }

        // A second init is ignored, so the existing client, its cache and its connection pool are
        // kept; setClient does not go through this check.
        if (client != null){
            NetworkLogger.error("Tracker has already been inited.");
            return;
        }

        NetworkLogger.info("IKNetworkManager init");

        File baseDir;
        // The external cache dir is used when external storage is mounted, otherwise the internal
        // cache dir. getExternalCacheDir can still return null, so the files dir is the last
        // fallback.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            baseDir = context.getExternalCacheDir();
        } else {
            baseDir = context.getCacheDir();
        }
        if (baseDir == null) {
            baseDir = context.getFilesDir();
        }
        // Connect timeout is 15 s and write and read are 20 s each; the cache holds up to 10 *
        // 1024 * 1024 = 10,485,760 bytes under baseDir.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .cache(new Cache(baseDir.getAbsoluteFile(), 10 * 1024 * 1024))
                .sslSocketFactory(SslConfig.SSL_CONTEXT.getSocketFactory())
                .hostnameVerifier(SslConfig.HOSTNAME_VERIFIER).build();
        this.setClient(client);
    }

    /**
     * Sets the client with no checks; setting null makes the next request retry
     * self-initialization.
     */
    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * 未初始化时通过ActivityThread获取Application进行初始化，不依赖Tracker主动init
     */
    private void initFromActivityThread(){
        // Runs only while no client exists. ActivityThread.currentApplication is reached by
        // reflection to get the process's Application, so callers need not call init first; any
        // reflection failure is printed and swallowed, and client stays null.
        if (this.client == null){
            try {
                Class activityThreadClass = Class.forName("android.app.ActivityThread");
                Method currentApplicationMethod = activityThreadClass.getMethod("currentApplication");
                Application application = (Application) currentApplicationMethod.invoke(null);
                if (application != null){
                    init(application);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 发起请求
     */
    public <T extends ResponseModel> void requestParsed(BaseRequest baseRequest,
                                                        T responseModel,
                                                        final ResultCallback callback){
        // If no client exists even after self-init, this returns without calling the callback,
        // unlike a failed build, which reports 1001.
        initFromActivityThread();
        if (client == null){
            NetworkLogger.error("please init IKNetworkManager first!");
            return;
        }
        Request request = null;
        // buildRequest can throw, for example on a null reqType or a URL that Request.Builder
        // rejects; the Throwable is swallowed and handled like a null request.
        try {
            request = buildRequest(baseRequest);
        }catch (Throwable thr){
            thr.printStackTrace();
        }
        if (request == null){
            NetworkLogger.error("request can not be null!");
            if (callback != null){
                callback.onFailure(1001);
            }
            return;
        }
        // enqueue runs the call on OkHttp's dispatcher threads, so both callback methods run off
        // the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null){
                    callback.onFailure(1001);
                }
            }
            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // The HTTP status is not checked, so a non-2xx reply that carries a JSON object
                // still reaches parse and onSuccess.
                String body = readResponseBody(response);
                if (callback != null){
                    try {
                        // A body that is not a JSON object throws JSONException here and becomes
                        // onFailure(1001). parse's boolean result is ignored, so onSuccess can
                        // receive null data. The same responseModel instance is written on every
                        // call, so give each in-flight request its own.
                        responseModel.parse(body, new JSONObject(body));
                    }catch (JSONException e){
                        e.printStackTrace();
                        callback.onFailure(1001);
                        return;
                    }
                    callback.onSuccess(responseModel.getData());
                }
            }
        });
    }
    /**
     * 发起请求，并打印响应内容
     */
    public <T extends ResponseModel> void requestLogged(BaseRequest baseRequest,
                                                        T responseModel,
                                                        final ResultCallback callback){
        initFromActivityThread();
        if (client == null){
            NetworkLogger.error("please init IKNetworkManager first!");
            return;
        }
        Request request = null;
        try {
            request = buildRequest(baseRequest);
        }catch (Throwable thr){
            thr.printStackTrace();
        }
        if (request == null){
            NetworkLogger.error("request can not be null!");
            if (callback != null){
                callback.onFailure(1001);
            }
            return;
        }

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null){
                    callback.onFailure(1001);
                }
            }
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body;
                try {
                    // string() reads the body and closes it; on IOException the body is closed and
                    // the call goes through onFailure, which reports 1001.
                    body = response.body().string();
                } catch (IOException e) {
                    response.body().close();
                    onFailure(call, e);
                    return;
                }
                // NetworkLogger.info has an empty body, so this line writes nothing.
                NetworkLogger.info(body);
                if (callback != null){
                    try {
                        responseModel.parse(body, new JSONObject(body));
                    }catch (JSONException e){
                        e.printStackTrace();
                        callback.onFailure(1001);
                        return;
                    }
                    callback.onSuccess(responseModel.getData());
                }
            }
        });
    }
    /**
     * 为了多次调用，body需要复制
     */
    private String readResponseBody(okhttp3.Response response){
        // Buffers the whole body, then decodes a clone of the buffer, so the source's bytes stay
        // unread and the body could be read again. The charset comes from Content-Type, falling
        // back to UTF-8 when no charset is given or it is unsupported. If buffering fails, only
        // the bytes already buffered are decoded.
        String bodyString = "";
        Charset UTF8 = Charset.forName("UTF-8");
        ResponseBody body = response.body();
        BufferedSource source = body.source();
        try {
            // Asks for Long.MAX_VALUE bytes, so reading stops only at end of stream, which leaves
            // the entire body in the buffer.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
        }catch (IOException e){
            e.printStackTrace();
        }
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = body.contentType();
        if (contentType != null){
            try {
                // charset(UTF8) returns UTF8 when the header has no charset parameter. An unknown
                // charset name throws, and charset then stays UTF-8.
                charset = contentType.charset(UTF8);
            }catch (UnsupportedCharsetException e){
                e.printStackTrace();
            }
        }
        // Reading the clone leaves source.buffer() untouched.
        bodyString = buffer.clone().readString(charset);
        return bodyString;
    }
    /**
     * A null baseRequest gives null. GET sends reqUrl with no body. POST chooses its body by
     * buildType: FORM_DATA and JSON read the whole request, BYTE reads extInfo, and TEXT reads
     * reqBody. PUT leaves request null, and a null reqType makes the switch throw
     * NullPointerException; the caller reports both as 1001.
     */
    private Request buildRequest(BaseRequest baseRequest){
        RequestBody requestBody = null;
        Request request = null;
        if (baseRequest == null){
            return request;
        }
        switch (baseRequest.reqType){
            case GET:
                Request.Builder builder = new Request.Builder().url(baseRequest.reqUrl);
                builder.method("GET", null);
                request = builder.build();
                break;
            case POST:
                switch (baseRequest.buildType){
                    case FORM_DATA:
                        requestBody = RequestBodyFactory.formBody(baseRequest);
                        break;
                    case JSON:
                        requestBody = RequestBodyFactory.jsonBody(baseRequest);
                        break;
                    case BYTE:
                        requestBody = RequestBodyFactory.byteBody(baseRequest.extInfo);
                        break;
                    case TEXT:
                        requestBody = RequestBodyFactory.textBody(baseRequest.reqBody);
                        break;
                }
                request = new Request.Builder().url(baseRequest.reqUrl).post(requestBody).build();
                break;
        }
        return request;
    }
}
