/*
 * Builds the GET requests for the voice-call service. Each method fills a params object, wraps the
 * expected response class in an HttpResponse and hands both to HttpRequester.requestGet, returning
 * the resulting rx Observable to the caller. The user-tied calls (call out, process and heartbeat)
 * also stamp the uid from the LoginService found through ServiceLocator and an atom string from
 * DeviceInfoCollector. The status, show and resource lookups send only their own identifiers or
 * nothing at all.
 */
package com.quavatro.cyvozo.imchat.call.net;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atom.DeviceInfoCollector;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.imchat.call.net.params.CallChatResParams;
import com.quavatro.cyvozo.imchat.call.net.params.CallChatShowParams;
import com.quavatro.cyvozo.imchat.call.net.params.CallHeartParams;
import com.quavatro.cyvozo.imchat.call.net.params.CallLinkStatusParams;
import com.quavatro.cyvozo.imchat.call.net.params.CallOutParams;
import com.quavatro.cyvozo.imchat.call.net.params.CallRrocessParams;
import com.quavatro.cyvozo.imchat.call.net.resp.CallChatResResp;
import com.quavatro.cyvozo.imchat.call.net.resp.CallChatShowResp;
import com.quavatro.cyvozo.imchat.call.net.resp.CallHeartResp;
import com.quavatro.cyvozo.imchat.call.net.resp.CallLinkStatusResp;
import com.quavatro.cyvozo.imchat.call.net.resp.CallOutResp;
import com.quavatro.cyvozo.imchat.call.net.resp.CallRrocessResp;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

public class CallApi {

    public static Observable<HttpResponse<CallOutResp>> callOut(int peer_uid) {
        CallOutParams callOutParams = new CallOutParams();
        callOutParams.peer_uid = peer_uid;

        // The uid is read each time a request is built, so it reflects whoever is logged in at
        // that moment.
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        callOutParams.uid = loginService.getUid();

        // atom is the string form of the collected device info, captured at build time just like
        // uid.
        callOutParams.atom = DeviceInfoCollector.getInstance().getInfo().toString();
        // The HttpResponse is created with the response class so the reply can be parsed into
        // CallOutResp. Every method here passes the same last two arguments.
        return HttpRequester.requestGet(callOutParams, new HttpResponse<CallOutResp>(CallOutResp.class), null, (byte) 0);
    }

    public static Observable<HttpResponse<CallRrocessResp>> callProcess(String linkid, int process_type) {
        CallRrocessParams params = new CallRrocessParams();
        params.linkid = linkid;
        params.process_type = process_type;

        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        params.uid = loginService.getUid();

        params.atom = DeviceInfoCollector.getInstance().getInfo().toString();

        return HttpRequester.requestGet(params, new HttpResponse<CallRrocessResp>(CallRrocessResp.class), null, (byte) 0);
    }

    public static Observable<HttpResponse<CallHeartResp>> sendHeartbeat(String linkid) {
        CallHeartParams params = new CallHeartParams();
        params.linkid = linkid;

        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        params.uid = loginService.getUid();

        params.atom = DeviceInfoCollector.getInstance().getInfo().toString();

        return HttpRequester.requestGet(params, new HttpResponse<CallHeartResp>(CallHeartResp.class), null, (byte) 0);
    }

    public static Observable<HttpResponse<CallLinkStatusResp>> getLinkStatus(String linkid) {
        // Sends only linkid, with no uid or atom, unlike the heartbeat for the same link.
        CallLinkStatusParams params = new CallLinkStatusParams();
        params.linkid = linkid;

        return HttpRequester.requestGet(params, new HttpResponse<CallLinkStatusResp>(CallLinkStatusResp.class), null, (byte) 0);
    }

    public static Observable<HttpResponse<CallChatShowResp>> getChatShow(int peer_id) {
        CallChatShowParams params = new CallChatShowParams();
        params.peer_id =peer_id;

        return HttpRequester.requestGet(params, new HttpResponse<CallChatShowResp>(CallChatShowResp.class), null, (byte) 0);
    }

    public static Observable<HttpResponse<CallChatResResp>> getChatResources() {
        // No fields are set, so the request is defined entirely by the params class's annotation.
        CallChatResParams params = new CallChatResParams();
        return HttpRequester.requestGet(params, new HttpResponse<CallChatResResp>(CallChatResResp.class), null, (byte) 0);
    }
}
