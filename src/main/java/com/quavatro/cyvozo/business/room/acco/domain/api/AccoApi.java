package com.quavatro.cyvozo.business.room.acco.domain.api;

import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoListModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class AccoApi {

    private static AccoApi instance = new AccoApi();

    public static AccoApi getInstance() {
        return instance;
    }


    private AccoApi() {
    }


    /**
     * 获得音乐列表
     */
    public Observable<HttpResponse2<AccoListModel>> getAccoList(int type, String pg_key, int limit) {
        return AccoNetManager.getAccoList(type, pg_key, limit);
    }

    /**
     * @param optype    更新动作 1:acc(伴奏音乐播放) 2:stopacc(伴奏音乐停止)
     */
    public Observable<HttpResponse2<BaseModel>> uploadAccoTracks(int optype, int[] track_ids) {
        return AccoNetManager.uploadAccoTracks(optype, track_ids);
    }

    /**
     * Adds one track to the user's own accompaniment list on the server (the upload of the user's
     * tracks, optype 3, as the list report sends it).
     */
    public Observable<HttpResponse2<BaseModel>> addAcco(int trackId) {
        return uploadAccoTracks(3, new int[]{trackId});
    }

    /**
     * 开启直播间伴奏服务
     */
    public Observable<HttpResponse2<BaseModel>> startAcco(int room_id) {
        return uploadAccoTracks(1,new int[]{});
    }

    /**
     * 关闭直播间伴奏服务
     */
    public Observable<HttpResponse2<BaseModel>> stopAcco(int room_id) {
        return uploadAccoTracks(2,new int[]{});
    }
}
