/*
 * Runs three ad-playback requests for a live room against an AdsNetApi data source and forwards
 * each successful result to a view: claiming a red packet, starting play and closing play. Each
 * method subscribes to the data source's observable and filters the response through the inherited
 * isSuccess check. On failure it shows the server message in a toast; on success it hands the
 * result entity to its view. Every subscription is added to one CompositeSubscription. Each
 * constructor sets just one view, so an instance serves a single request type.
 */
package com.quavatro.cyvozo.business.room.adsvideo.presenter;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.adsvideo.AdsContract;
import com.quavatro.cyvozo.business.room.adsvideo.AdsResponseHelper;
import com.quavatro.cyvozo.business.room.adsvideo.entity.ClosePlayAdsEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.GetRedEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.StartPlayAdsEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.functions.Func1;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AdsPlayPresenter extends AdsResponseHelper implements AdsContract.AdsPresenter {
    private final String tag = AdsPlayPresenter.class.getName();
    /**
     * Collects each request's subscription so that they can be cancelled as a group.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    private AdsContract.AdsNetApi dataSource;
    /**
     * Only one of these three views is set, by whichever constructor runs; the other two stay
     * null.
     */
    private AdsContract.ClosePlayView closeView;
    private AdsContract.GetRedView redView;
    private AdsContract.StartPlayView startView;

    /**
     * Use an instance built this way only for closePlay, because onNext of the other two requests
     * would call a null view.
     */
    public AdsPlayPresenter(AdsContract.ClosePlayView closeView, AdsContract.AdsNetApi dataSource) {
        this.closeView = closeView;
        this.dataSource = dataSource;
    }

    /**
     * Use an instance built this way only for startPlay; the close and red-packet views stay null.
     */
    public AdsPlayPresenter(AdsContract.StartPlayView startView, AdsContract.AdsNetApi dataSource) {
        this.startView = startView;
        this.dataSource = dataSource;
    }

    /**
     * Use an instance built this way only for getRedPacket; the close and start views stay null.
     */
    public AdsPlayPresenter(AdsContract.GetRedView redView, AdsContract.AdsNetApi dataSource) {
        this.redView = redView;
        this.dataSource = dataSource;
    }

    @Override
    public void getRedPacket(String liveId, String slotId, String ext) {
        // Responses that fail the inherited success check show their server error message and are
        // dropped, so onNext sees only successful responses and the view gets no call on failure.
        Subscription subscription = dataSource.requestGetRed(liveId, slotId, ext)
                .filter(new Func1<HttpResponse2<GetRedEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<GetRedEntity> getRedEntityHttpResponse2) {
                        if (isSuccess(getRedEntityHttpResponse2)) {
                            return true;
                        } else {
                            ToastUtils.show(getRedEntityHttpResponse2.getErrorMessage());
                            return false;
                        }
                    }
                }).subscribe(new Subscriber<HttpResponse2<GetRedEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Thrown errors, such as network failures, show a generic resource string
                        // instead of a server message.
                        e.printStackTrace();
                        ToastUtils.show(AppContext.getString(R.string.business_ft_exception));
                    }

                    @Override
                    public void onNext(HttpResponse2<GetRedEntity> getRedEntityHttpResponse2) {
                        GetRedEntity entity = getRedEntityHttpResponse2.getResultEntity();
                        // The entity is passed on as is, without a null check here.
                        redView.showGetRed(entity);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void startPlay(String liveId, String slotId) {
        // Follows the same filter-then-deliver pattern as getRedPacket, delivering to startView.
        Subscription subscription = dataSource.requestStartPlay(liveId, slotId)
                .filter(new Func1<HttpResponse2<StartPlayAdsEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<StartPlayAdsEntity> adsVideoEntityHttpResponse2) {
                        if (isSuccess(adsVideoEntityHttpResponse2)) {
                            return true;
                        } else {
                            ToastUtils.show(adsVideoEntityHttpResponse2.getErrorMessage());
                            return false;
                        }

                    }
                }).subscribe(new Subscriber<HttpResponse2<StartPlayAdsEntity>>() {
                    @Override
                    public void onCompleted() {
                        IKLog.info(tag, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the other two requests, an error here shows a fixed literal text
                        // rather than the resource string.
                        ToastUtils.show("异常");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HttpResponse2<StartPlayAdsEntity> adsVideoEntityHttpResponse2) {
                        StartPlayAdsEntity startAds = adsVideoEntityHttpResponse2.getResultEntity();
                        startView.setStartPlayAds(startAds);
                    }
                });
        subscriptions.add(subscription);
    }


    @Override
    public void closePlay(String liveId, String slotId) {
        // Follows the same pattern again; only closeView receives the result, and errors show the
        // resource string.
        Subscription subscription = dataSource.requestClosePlay(liveId, slotId)
                .filter(new Func1<HttpResponse2<ClosePlayAdsEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<ClosePlayAdsEntity> adsFinishEntityHttpResponse2) {
                        if (isSuccess(adsFinishEntityHttpResponse2)) {
                            return true;
                        } else {
                            ToastUtils.show(adsFinishEntityHttpResponse2.getErrorMessage());
                            return false;
                        }
                    }
                }).subscribe(new Subscriber<HttpResponse2<ClosePlayAdsEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.show(AppContext.getString(R.string.business_ft_exception));
                    }

                    @Override
                    public void onNext(HttpResponse2<ClosePlayAdsEntity> adsFinishEntityHttpResponse2) {
                        ClosePlayAdsEntity entity = adsFinishEntityHttpResponse2.getResultEntity();
                        closeView.showClosePlay(entity);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public boolean isSuccess(Object result) {
        return super.isSuccess(result);
    }
}
