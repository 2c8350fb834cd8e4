/*
 * Static request helpers for a profile's tags, visited locations and likes. Each nested
 * ParamEntity names a URL key through RequestSpec and holds the values for one request. Each
 * method fills one such object and sends it through HttpRequester as a GET or a POST. The result
 * is an Observable of HttpResponse2 parsed into the given class.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit;

import com.quavatro.cyvozo.business.user.edit.infoedit.entity.MyDefaultInfoEntity;
import com.quavatro.cyvozo.business.user.edit.infoedit.entity.SetMyLikeEntity;
import com.quavatro.cyvozo.component.api.entity.AllLocationInfoEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.List;

import rx.Observable;

public class UserInfoNetApi {
    @ApiAnnotations.RequestSpec(urlKey = "SUBPROFILE_TAG_GET", urlBuilder = InkeDefaultURLBuilder.class)
    private static class AllTagParam extends ParamEntity {
        int id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "SUBPROFILE_FOOT_GET", urlBuilder = InkeDefaultURLBuilder.class)
    private static class AllLocationParam extends ParamEntity {
        /**
         * The id of the user whose visited locations are fetched.
         */
        int id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "SUBPROFILE_FOOT_DEL", urlBuilder = InkeDefaultURLBuilder.class)
    private static class AllLocationPostParam extends ParamEntity {
        public List<String> countrys;
        public List<String> citys;
        public List<AllLocationInfoEntity.PlaceInfo> points;
    }

    @ApiAnnotations.RequestSpec(urlKey = "SUBPROFILE_LIKE_SET", urlBuilder = InkeDefaultURLBuilder.class)
    private static class LikedPostParam extends ParamEntity {
        public List<SetMyLikeEntity.SetMyLikeTagNameEntity> selected;
        public List<SetMyLikeEntity.SetMyLikeTagNameEntity> self_define;
    }

    @ApiAnnotations.RequestSpec(urlKey = "SUBPROFILE_LIKE_DEFAULT", urlBuilder = InkeDefaultURLBuilder.class)
    private static class DefaultTagParam extends ParamEntity {
    }


    public static Observable<HttpResponse2<AllLocationInfoEntity>> getAllLocation(int id) {
        AllLocationParam param = new AllLocationParam();
        param.id = id;
        return HttpRequester.requestGet(param, new HttpResponse2(AllLocationInfoEntity.class), null, (byte)0);
    }


    /**
     * Requires allLocationInfoEntity.data to be non-null. Its lists are assigned here, not copied.
     */
    public static Observable<HttpResponse2<BaseModel>> postAllLocation(AllLocationInfoEntity allLocationInfoEntity) {
        AllLocationPostParam param = new AllLocationPostParam();
        param.countrys = allLocationInfoEntity.data.countrys;
        param.citys = allLocationInfoEntity.data.citys;
        param.points = allLocationInfoEntity.data.points;
        return HttpRequester.requestPost(param, new HttpResponse2(BaseModel.class), null, (byte)0);
    }


    /**
     * Copies the selected and self_define lists from the entity into the post body, and the
     * response is parsed as BaseModel.
     */
    public static Observable<HttpResponse2<BaseModel>> postLiked(SetMyLikeEntity setMyLikeEntity) {
        LikedPostParam param = new LikedPostParam();
        param.selected = setMyLikeEntity.selected;
        param.self_define = setMyLikeEntity.self_define;
        return HttpRequester.requestPost(param, new HttpResponse2(BaseModel.class), null, (byte)0);
    }

    /**
     * 获取默认喜好
     *
     * @return HttpResponse2<MyDefaultInfoEntity>
     */
    public static Observable<HttpResponse2<MyDefaultInfoEntity>> getDefaultTags() {
        // DefaultTagParam declares no fields of its own, so its URL key is what identifies this
        // request.
        DefaultTagParam param = new DefaultTagParam();
        return HttpRequester.requestGet(param, new HttpResponse2(MyDefaultInfoEntity.class), null, (byte)0);
    }
}
