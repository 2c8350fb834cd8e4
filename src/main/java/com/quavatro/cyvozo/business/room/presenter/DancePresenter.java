/*
 * Wraps dance room requests for a view. A whitelist check is exposed as an Observable of Boolean
 * for the caller to subscribe to. The start and stop calls deliver their results to the view on
 * the main thread.
 */
package com.quavatro.cyvozo.business.room.presenter;

import com.quavatro.cyvozo.business.room.DanceStartContract;
import com.quavatro.cyvozo.business.room.entity.DanceStartEntity;
import com.quavatro.cyvozo.business.room.entity.DanceWhiteListEntity;
import com.quavatro.cyvozo.business.room.model.DanceRoomModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DancePresenter {
    private DanceRoomModel danceModel;
    private DanceStartContract.DanceStartListener danceView;

    public DancePresenter(DanceStartContract.DanceStartListener danceView) {
        danceModel = new DanceRoomModel();
        this.danceView = danceView;
    }

    /**
     * Resolves to false instead of failing. A null entity is filtered out and replaced by a false
     * default, an error resumes with false, and no emission within 4 seconds also yields false.
     * The timeout sits after the fallbacks, so it bounds the whole chain.
     */
    public Observable<Boolean> getWhitelist() {
        return danceModel.getDanceWhiteList()
                .map(HttpResponse2::getResultEntity)
                .filter(DancePresenter::toBoolean)
                .defaultIfEmpty(new DanceWhiteListEntity(false))
                .onErrorResumeNext(Observable.just(new DanceWhiteListEntity(false)))
                .switchIfEmpty(Observable.just(new DanceWhiteListEntity(false)))
                .timeout(4L, TimeUnit.SECONDS, Observable.just(new DanceWhiteListEntity(false)))
                .map(DanceWhiteListEntity::isWhitelist);
    }

    /**
     * Lets only non-null entities through the filter above.
     */
    private static Boolean toBoolean(DanceWhiteListEntity entity) {
        return entity != null;
    }


    public void loadStartInfo() {
        danceModel.getDanceStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>("JoinNoblePresenter -> requestJoinNobleInfo") {
                    @Override
                    public void onNext(Object jsonObject) {
                        handleStartInfo((HttpResponse2<DanceStartEntity>) jsonObject);
                    }

                    // The view always gets a call, with null when the response or its entity is
                    // missing.
                    private void handleStartInfo(HttpResponse2<DanceStartEntity> response) {
                        IKLog.info("DancePresenter", "onNext: " + response);
                        if (response != null && response.getResultEntity() != null) {
                            DanceStartEntity startInfo = response.getResultEntity();
                            danceView.onDanceStart(startInfo);
                        } else {
                            danceView.onDanceStart(null);
                        }
                    }

                });
    }

    public void loadStopInfo() {
        danceModel.submitDanceAction()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>("JoinNoblePresenter -> requestJoinNobleInfo") {
                    @Override
                    public void onNext(Object jsonObject) {
                        handleStopInfo((HttpResponse2<BaseModel>) jsonObject);
                    }

                    // The view is told the dance was cancelled whatever the response contains.
                    private void handleStopInfo(HttpResponse2<BaseModel> response) {
                        IKLog.info("DancePresenter", "onNext: " + response);
                        danceView.onDanceCancel();
                    }

                });
    }

}
