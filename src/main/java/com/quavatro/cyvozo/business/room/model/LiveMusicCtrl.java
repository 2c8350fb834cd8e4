/*
 * Fetches the live music category list and the music list for a given type_id. Both static methods
 * build a parameter object whose RequestSpec annotation pairs it with a url key and
 * InkeDefaultURLBuilder, issue a GET through HttpRequester, and return the Observable without
 * subscribing to it.
 */
package com.quavatro.cyvozo.business.room.model;

import com.quavatro.cyvozo.business.room.entity.LiveMusicCategoryListModel;
import com.quavatro.cyvozo.business.room.entity.LiveMusicListModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 直播音乐联网控制器
 */
public class LiveMusicCtrl {

    /**
     * 获取音乐分类列表
     */
    public static rx.Observable<HttpResponse2<LiveMusicCategoryListModel>> getLiveMusicCategories() {
        ReqGetLiveMusicCategoryParam entity = new ReqGetLiveMusicCategoryParam();
        return HttpRequester.requestGet(entity, new HttpResponse2<LiveMusicCategoryListModel>(LiveMusicCategoryListModel.class), null, (byte) 0);
    }

    /**
     * 获取音乐列表
     */
    public static rx.Observable<HttpResponse2<LiveMusicListModel>> getLiveMusicList(int type_id) {
        ReqGetLiveMusicListParam entity = new ReqGetLiveMusicListParam();
        // type_id is copied as given, with no range check, so zero or a negative value is passed
        // on unchanged.
        entity.type_id = type_id;
        return HttpRequester.requestGet(entity, new HttpResponse2<LiveMusicListModel>(LiveMusicListModel.class), null, (byte) 0);
    }

    // 音乐分类列表
    @ApiAnnotations.RequestSpec(urlKey = "GET_ITEM_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    public static class ReqGetLiveMusicCategoryParam extends ParamEntity {
    }

    // 音乐列表
    @ApiAnnotations.RequestSpec(urlKey = "GET_BGM_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    public static class ReqGetLiveMusicListParam extends ParamEntity {
        int type_id;
    }
}
