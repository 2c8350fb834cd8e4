/*
 * Pairs a live ID with a stream URL; VrDataManager serializes it with Gson for Unity.
 */
package com.quavatro.phonevr.vr.bean;

public class SendVrStreamUrlBean {
    public String liveId;
    public String streamUrl;

    public SendVrStreamUrlBean(String liveId, String streamUrl) {
        this.liveId = liveId;
        this.streamUrl = streamUrl;
    }

}
