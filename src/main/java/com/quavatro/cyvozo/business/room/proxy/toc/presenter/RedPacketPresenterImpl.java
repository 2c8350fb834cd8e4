/*
 * Loads red packets for a live room over the network and reports back to the view it was
 * constructed with. loadRedPackets subscribes to RoomNetProxy's fetch and moves delivery onto the
 * Android main thread. Each emitted item is cast and shown; an error instead shows the error state
 * and then hides loading. The onResume, onStart and onPause overrides do nothing.
 */
package com.quavatro.cyvozo.business.room.proxy.toc.presenter;

import com.quavatro.cyvozo.business.room.proxy.RoomNetProxy;
import com.quavatro.cyvozo.business.room.proxy.toc.RedPacketContract;
import com.quavatro.cyvozo.business.room.proxy.toc.model.TocRedPacketRequstModel;
import com.quavatro.cyvozo.logger.IKLog;

import rx.Subscriber;

public class RedPacketPresenterImpl extends RedPacketContract.RedPacketPresenter {

    /**
     * Kept in its own field and set once by the constructor; both callbacks check it for null
     * before use.
     */
    private RedPacketContract.RedPacketView view;

    public RedPacketPresenterImpl(RedPacketContract.RedPacketView view) {
        this.view = view;
    }

    @Override
    public void loadRedPackets(String liveId) {
        // observeOn moves onNext and onError onto the main thread, so the view's UI calls run
        // there.
        RoomNetProxy.getInstance().fetchRedPacket(liveId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onNext(Object baseModel) {
                        // Every emitted item is cast to TocRedPacketRequstModel; an item of any
                        // other type throws ClassCastException inside onNext.
                        handleResult((TocRedPacketRequstModel)baseModel);
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        IKLog.info("%s getRedPacketListFormNet onError", "RedPacketPresenter");
                        // On error the view shows its error state and then hides loading; the
                        // success path calls only showResult.
                        if (null != view) {
                            view.showError();
                            view.hideLoading();
                        }
                    }

                    public void handleResult(TocRedPacketRequstModel result) {
                        if (view != null) {
                            view.showResult(result);
                        }
                    }
                });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }
}
