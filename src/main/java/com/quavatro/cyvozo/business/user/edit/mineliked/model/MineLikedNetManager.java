/*
 * Static helpers that build the request objects for the three liked-tag endpoints and hand them to
 * HttpRequester, which returns an rx Observable paired with the given callback. Each nested params
 * class names its endpoint through the urlKey of its RequestSpec annotation, and its fields hold
 * the values sent with the request.
 */
package com.quavatro.cyvozo.business.user.edit.mineliked.model;

import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import rx.Observable;

public class MineLikedNetManager {

    /**
     * Sends a GET carrying only the requested user id, and the response is parsed as
     * LikedResultModel.
     */
    public static Observable<HttpResponse2<LikedResultModel>> getLikedTags(String req_uid, HttpCallback<HttpResponse2<LikedResultModel>> callback) {
        MineLikedTagsParams params = new MineLikedTagsParams();
        params.req_uid = req_uid;
        return HttpRequester.requestGet(params, new HttpResponse2(LikedResultModel.class), callback, (byte) 0);
    }

    /**
     * The contens JSON string is parsed back into LikeItemModel objects before it is sent, so
     * callers such as MyLikeDialog pass an array of objects with content and content_type fields.
     */
    public static Observable<HttpResponse2<BaseModel>> updateLikedTags(HttpCallback<HttpResponse2<BaseModel>> callback, String op_type, String contens) {
        UpdateMineLikedParams params = new UpdateMineLikedParams();
        params.op_type = op_type;
        params.content_list = JsonUtils.parseList(contens, LikeItemModel.class);
        return HttpRequester.requestPost(params, new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }

    /**
     * Sent as a POST even though it only reads data; the response is parsed as LikeItemsModel.
     */
    public static Observable<HttpResponse2<LikeItemsModel>> getDefaultLikedTags(String req_uid, String get_type, HttpCallback<HttpResponse2<LikeItemsModel>> callback) {
        MineDefaultLikedTagsParams params = new MineDefaultLikedTagsParams();
        params.req_uid = req_uid;
        params.get_type = get_type;
        return HttpRequester.requestPost(params, new HttpResponse2(LikeItemsModel.class), callback, (byte) 0);
    }


    /**
     * Fetches a user's liked tags.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIKE_TAGS_GET", urlBuilder = InkeDefaultURLBuilder.class)
    private static class MineLikedTagsParams extends ParamEntity {
        String req_uid;
    }

    /**
     * Replaces the liked tags for the group named by op_type.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIKE_TAGS_SET", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UpdateMineLikedParams extends ParamEntity {
        private String op_type;
        private List<LikeItemModel> content_list;
    }

    /**
     * Fetches the default tag suggestions of the given get_type.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIKE_TAGS_DEFAULT", urlBuilder = InkeDefaultURLBuilder.class)
    private static class MineDefaultLikedTagsParams extends ParamEntity {
        String req_uid;
        String get_type;

    }
}
