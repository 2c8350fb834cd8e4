/*
 * Fetches a host's fan club summary with one GET request and defines the entities that hold the
 * reply. The anchor id goes into a CreatorParam whose url key is the FANS_CLUB_CLUB_INFO constant.
 * The reply's data object carries the club name, the counters and the urls used for editing the
 * club's settings.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class FanTeamApi {


    /**
     * This is a compile-time constant, which lets it serve as the annotation's urlKey below.
     */
    public static final String FANS_CLUB_CLUB_INFO = "FANS_CLUB_CLUB_INFO";

    public static Observable<HttpResponse2<CreatorFansTeamEntity>> getCreatorFanTeamInfo(int anchor_id){
        CreatorParam p = new CreatorParam();
        p.anchor_id = anchor_id;

        // No callback is passed, so the reply reaches the caller only through the returned
        // Observable.
        return HttpRequester.requestGet(p, new HttpResponse2<>(CreatorFansTeamEntity.class), null, (byte) 0);
    }


    @ApiAnnotations.RequestSpec(urlKey = FANS_CLUB_CLUB_INFO, urlBuilder = InkeDefaultURLBuilder.class)
    private static class CreatorParam extends ParamEntity {
        int anchor_id;
    }


    /**
     * Outer reply whose data member holds the club fields.
     */
    public static class CreatorFansTeamEntity extends BaseModel{
        public CreatorFansTeamDataEntity data;
    }

    public static class CreatorFansTeamDataEntity extends BaseModel{
        public String club_name;
        public String portrait;
        public int club_accompany;//助战
        public int club_flub;//入场
        public int fans_num;//粉丝数
        public int fans_gift_num;//粉丝团礼物总数
        public int club_flub_income;//入场收益


        /**
         * 粉丝团资料修改 - 团名编辑
         */
        public String rename_url;
        /**
         * 粉丝团资料修改 - 粉丝团背景
         */
        public int fans_bg_url;
        /**
         * 粉丝团资料修改 - 粉丝团标语
         */
        public String slogan_set_url;
        /**
         * 粉丝团资料修改 - 团长设置
         */
        public String commander_url;
        /**
         * 粉丝团资料修改 - 关于设置
         */
        public String question_url;

        /**
         * 设置团长消息
         */
        public String set_commander_msg;

        /**
         * 粉丝图标
         */
        public int fans_bg_icon;
        /**
         * 守护图标
         */
        public int fans_guard_icon;


    }
}
