/*
 * Builds the three social GET requests as Observables. Each method fills a dedicated params object
 * from its arguments. It then passes that object to HttpRequester.requestGet together with an
 * HttpResponse2 bound to the expected model class, which tells the requester what to parse the
 * reply into. The methods are package-private and static, and SocialService is their only caller
 * in the shown code. Arguments are copied without checks, so null or empty ids go out unchanged.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.network;

import com.quavatro.cyvozo.business.social.createroom.fragment.model.HomieLiveInfoModel;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.SocialAccompanyModel;
import com.quavatro.cyvozo.business.social.createroom.fragment.params.HomieLiveInfoParams;
import com.quavatro.cyvozo.business.social.createroom.fragment.params.SendFindFriendMessageParams;
import com.quavatro.cyvozo.business.social.createroom.fragment.params.SocialAccompanyNetParams;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class SocialRequestFactory {
    /**
     * 发送找朋友消息
     */
    static Observable<HttpResponse2<BaseModel>> requestFindFriend(int uid,
                                                                                      String liveid,
                                                                                      String context) {

        // uid, liveid and context are copied as they are, with no validation or trimming.
        SendFindFriendMessageParams params = new SendFindFriendMessageParams();
        params.uid = uid;
        params.liveid = liveid;
        params.context = context;

        // The HttpResponse2 carries BaseModel.class so the generic reply can be parsed; the last
        // two arguments are the same fixed values in all three methods.
        return HttpRequester.requestGet(params,
                new HttpResponse2<BaseModel>(BaseModel.class),
                null,
                (byte) 0);
    }

    /**
     * 按 liveid 拉取 Homie 直播信息
     */
    static Observable<HttpResponse2<HomieLiveInfoModel>> requestHomieLiveInfo(String liveid) {
        HomieLiveInfoParams params = new HomieLiveInfoParams();
        params.liveid = liveid;
        return HttpRequester.requestGet(params,
                new HttpResponse2<HomieLiveInfoModel>(HomieLiveInfoModel.class),
                null,
                (byte) 0);
    }

    /**
     * 陪伴详情
     */
    static Observable<HttpResponse2<SocialAccompanyModel>> requestAccompany(int targetUid) {
        SocialAccompanyNetParams params = new SocialAccompanyNetParams();
        // The caller's targetUid is sent under the params field acc_uid.
        params.acc_uid = targetUid;
        return HttpRequester.requestGet(params,
                new HttpResponse2<SocialAccompanyModel>(SocialAccompanyModel.class),
                null,
                (byte) 0);
    }
}
