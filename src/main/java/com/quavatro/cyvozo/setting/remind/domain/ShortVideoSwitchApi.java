/*
 * Wraps the two short-video comment-switch requests as Observables. A GET reads both switches into
 * a ShortVideoStatusModel, and a POST writes them for a user id. Each method builds its param
 * entity, whose annotation picks the endpoint, and passes it to HttpRequester.
 */
package com.quavatro.cyvozo.setting.remind.domain;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.setting.remind.domain.netparam.GetShortVideoSwitchParam;
import com.quavatro.cyvozo.setting.remind.domain.netparam.ReqShortVideoSwitchParam;
import com.quavatro.cyvozo.setting.remind.entity.ShortVideoStatusModel;

import rx.Observable;

public class ShortVideoSwitchApi {
    public static Observable<HttpResponse2<ShortVideoStatusModel>> getSwitchStatus() {
        GetShortVideoSwitchParam param = new GetShortVideoSwitchParam();
        return HttpRequester.requestGet(param, new HttpResponse2(ShortVideoStatusModel.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<BaseModel>> updateSwitch(String uid, int unfollowingCommentSwitch, int commentNotifySwitch) {
        ReqShortVideoSwitchParam param = new ReqShortVideoSwitchParam();
        param.uid = uid;
        param.unfollowing_comment_switch = unfollowingCommentSwitch;
        param.comment_notify_switch = commentNotifySwitch;
        // The response body is parsed only as a BaseModel, so callers learn whether the write
        // succeeded but not which values the server stored.
        return HttpRequester.requestPost(param, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }
}
