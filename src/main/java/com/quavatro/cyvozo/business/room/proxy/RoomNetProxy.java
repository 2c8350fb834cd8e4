/*
 * Exposes the room network calls of RoomNetManager through a public singleton instance, passing
 * each call straight through with camel-case parameter names. Three methods return the raw
 * HttpResponse2 Observable. fetchRedPacket instead maps the response down to its result entity, so
 * its subscribers never see the success flag.
 */
package com.quavatro.cyvozo.business.room.proxy;

import com.quavatro.cyvozo.business.room.proxy.floattingwindow.model.FloatingSwitchResultModel;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.model.FloatingWindowResultModel;
import com.quavatro.cyvozo.business.room.proxy.toc.model.TocRedPacketRequstModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;
import rx.functions.Func1;

public class RoomNetProxy {

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization guarantees a single instance across threads.
     */
    private static final class InstanceHolder {
        private static final RoomNetProxy instance = new RoomNetProxy();
    }

    public static RoomNetProxy getInstance() {
        return InstanceHolder.instance;
    }

    public Observable<HttpResponse2<FloatingWindowResultModel>> fetchFloatingWindowContainer(String liveId, int publisher, int sex, int lvl, int rankVeri, int bzType) {
        return RoomNetManager.fetchFloatingWindowContainer(liveId, publisher, sex, lvl, rankVeri, bzType);
    }

    public Observable<HttpResponse2<FloatingWindowResultModel>> fetchFloatingWindow(String liveId, int publisher, int sex, int lvl, int rankVeri, int bzType) {
        return RoomNetManager.fetchFloatingWindow(liveId, publisher, sex, lvl, rankVeri, bzType);
    }

    public Observable<HttpResponse2<FloatingSwitchResultModel>> switchFloatingWindow(int bzType, String liveId, int anchorId) {
        return RoomNetManager.switchFloatingWindow(bzType, liveId, anchorId);
    }

    /**
     * Differs from the other three methods in what it emits: the entity itself rather than the
     * response wrapper.
     */
    public Observable<TocRedPacketRequstModel> fetchRedPacket(String liveId) {
        return RoomNetManager.fetchRedPacket(liveId)
                .map(new Func1<HttpResponse2<TocRedPacketRequstModel>, TocRedPacketRequstModel>() {
                    @Override
                    public TocRedPacketRequstModel call(HttpResponse2<TocRedPacketRequstModel> o) {
                        // Emits whatever getResultEntity returns. isSuccess is not consulted at
                        // this point.
                        return o.getResultEntity();
                    }
                });
    }
}
