/*
 * Builds the two red packet GET requests. Each method fills a request parameter object, creates an
 * HttpResponse2 parser for AdRedPacketResultModel, and sends the request through the app-wide
 * HttpClient. It returns the Observable for the caller to subscribe to; AdRedPacketService does
 * that and handles the result.
 */
package com.cyvozo.gift.floating.adredpacket.domain;

import com.cyvozo.gift.floating.adredpacket.domain.netparam.ReqAgreePushAdRedPacketParam;
import com.cyvozo.gift.floating.adredpacket.domain.netparam.ReqGetPushAdRedPacketParam;
import com.cyvozo.gift.floating.adredpacket.entity.AdRedPacketResultModel;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class AdRedPacketDomain {

    public static Observable<HttpResponse2<AdRedPacketResultModel>> agreePushRedPacket(String liveid, String tid, int agree) {
        ReqAgreePushAdRedPacketParam param = new ReqAgreePushAdRedPacketParam();
        param.liveid = liveid;
        param.tid = tid;
        param.agree = agree;

        // The parser is typed to AdRedPacketResultModel, so the response body is read into that
        // class.
        HttpResponse2<AdRedPacketResultModel> mParser = new HttpResponse2<>(AdRedPacketResultModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, mParser, null, (byte) 0);
    }

    public static Observable<HttpResponse2<AdRedPacketResultModel>> getPushRedPacket(String liveid, String tid) {
        ReqGetPushAdRedPacketParam param = new ReqGetPushAdRedPacketParam();
        param.liveid = liveid;
        param.tid = tid;
        HttpResponse2<AdRedPacketResultModel> mParser = new HttpResponse2<>(AdRedPacketResultModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, mParser, null, (byte) 0);
    }


}
