/*
 * Builds the HTTP requests for upload tokens and holds the parameter class for sending a feed.
 * Both token overloads turn the caller's JSONArray into a list of ReqUploadTokenParamEntity by
 * passing its JSON string through JsonUtils. They then issue a GET whose result StringJsonParser
 * parses as a plain String. The two-argument overload leaves the URL to the RequestSpec
 * annotation. The flagged overload looks up the same key itself and appends a product query
 * parameter.
 */
package com.quavatro.cyvozo.business.shortvideo.upload.manager;

import com.google.gson.reflect.TypeToken;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.shortvideo.base.parser.StringJsonParser;
import com.quavatro.cyvozo.business.shortvideo.upload.entity.ReqUploadTokenParamEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.FeedConstants;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;

import java.util.List;

import org.json.JSONArray;

import rx.Observable;

public class ShortVideoUploadApi {

    /**
     * The annotation binds this parameter class to the URL registered under the UPLOAD_TOKEN key,
     * built by InkeDefaultURLBuilder.
     */
    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "UPLOAD_TOKEN")
    private static class ReqUploadTokenParam extends ParamEntity {
        List<ReqUploadTokenParamEntity> resource;
    }

    public static Observable<HttpResponse2<String>> requestUploadToken(JSONArray jsonArray, HttpCallback<HttpResponse2<String>> callback) {
        ReqUploadTokenParam param = new ReqUploadTokenParam();
        // The anonymous TypeToken subclass keeps the List element type at runtime, so the elements
        // come back as ReqUploadTokenParamEntity, which List.class alone could not express.
        param.resource = JsonUtils.fromJson(jsonArray.toString(), new TypeToken<List<ReqUploadTokenParamEntity>>() {
        }.getType());
        StringJsonParser resultParser = new StringJsonParser(String.class);
        return HttpRequester.requestGet(param, resultParser, callback, (byte) 0);
    }

    public static Observable<HttpResponse2<String>> requestUploadToken(JSONArray jsonArray, HttpCallback<HttpResponse2<String>> callback, boolean withChatvoc) {
        // With the flag false, the call goes straight to the two-argument overload.
        if(!withChatvoc) return requestUploadToken(jsonArray, callback);
        ReqUploadTokenParam param = new ReqUploadTokenParam();
        // The URL is looked up directly rather than through the annotation, so that the query
        // parameter can be appended before the request is built.
        String url = ServiceLocator.getInstance().getService(ServiceApi.class).lookup("UPLOAD_TOKEN");
        // An empty or null lookup result skips the append, and requestUrl is set to that value
        // unchanged.
        if(!TextUtils.isEmpty(url)) {
            // This ensures a '?' precedes the parameter: "/token" becomes
            // "/token?product=chatvoc", while "/token?" only gains "product=chatvoc".
            if(!url.endsWith("?")) url += "?";
            url += "product=chatvoc";
        }
        param.requestUrl = url;
        param.resource = JsonUtils.fromJson(jsonArray.toString(), new TypeToken<List<ReqUploadTokenParamEntity>>() {
        }.getType());
        StringJsonParser resultParser = new StringJsonParser(String.class);
        return HttpRequester.requestGet(param, resultParser, callback, (byte) 0);
    }

    /**
     * The fields hold the send-feed request parameters, and the annotation binds the class to the
     * URL under the SEND_FEED key.
     */
    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "SEND_FEED")
    private static class ReqSendFeedParam extends ParamEntity {
        int group;
        FeedConstants.ContentObj content;
        String desc;
        String title;
        String flag;
        String longitude;
        String latitude;
        String topic_id;
        String origin_uid;
        String ad_code;
        String city_code;
        String md5;
        String raw_md5;
        String policy;
        String reverse;
        String color;
        int duration;
        String receivers;
        String upload_dpi;
        String original_dpi;
        String live_id;
        int type;
    }
}
