/*
 * Drives the end-of-ad short-cut flow: fetching finish-play data, saving and uploading a
 * screenshot, and recording the short-cut with the server. The data source writes the screenshot
 * bitmap to a fixed file on an io thread, and FileUploader then uploads it. The upload response,
 * parsed in uploadCallback, stores the image URL in imageUrl and passes it to the view. The two
 * server requests use the same success filter as the other presenters, and all subscriptions share
 * one composite.
 */
package com.quavatro.cyvozo.business.room.adsvideo.presenter;

import android.graphics.Bitmap;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.room.adsvideo.AdsContract;
import com.quavatro.cyvozo.business.room.adsvideo.AdsResponseHelper;
import com.quavatro.cyvozo.business.room.adsvideo.entity.FinishPlayAdsEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.ShortCutEntity;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.FileUploadDispatcher;
import com.quavatro.cyvozo.mechanism.http.FileUploader;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ShortCutPresenter extends AdsResponseHelper implements AdsContract.ShortCutView {
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    private AdsContract.ExtraAdsApi dataSource;
    private AdsContract.FinishPlayView view;
    /**
     * The file name is fixed, so each screenshot overwrites the previous one at the same location.
     */
    private final String shortCutPath = FileDirs.getNewImageDir() + "shortcut.png";
    /**
     * Filled in from a successful upload response; stays null until then.
     */
    private String imageUrl = null;
    /**
     * Receives the result of the upload started by uploadImage and passes the returned image URL
     * to the view.
     */
    private FileUploadDispatcher.UploadCallback uploadCallback = new FileUploadDispatcher.UploadCallback() {
        @Override
        public void onSuccess(int i, String s) {
            JSONObject json = null;
            try {
                // Unparseable response text is logged and leaves json null, so nothing reaches the
                // view.
                json = new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // optInt yields 0 when dm_error is absent, so a body such as {"url":"u"} also counts
            // as success and sends u to showFinishError.
            if (json != null && json.optInt("dm_error") == 0) {
                imageUrl = json.optString("url");
                view.showFinishError(imageUrl);
            }

        }

        @Override
        public void onFailure(int i, String s, Throwable throwable) {

        }
    };

    public ShortCutPresenter(AdsContract.FinishPlayView view, AdsContract.ExtraAdsApi dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }

    @Override
    public void showShortCutUrl(String liveId, String adsId) {
        // Failed finish-play responses toast their server message and are dropped; thrown errors
        // are only logged, with no toast.
        Subscription subscription = dataSource.requestFinishPlay(liveId, adsId)
                .filter(new Func1<HttpResponse2<FinishPlayAdsEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<FinishPlayAdsEntity> finishPlayAdsEntityHttpResponse2) {
                        if (ShortCutPresenter.this.isSuccess(finishPlayAdsEntityHttpResponse2)) {
                            return true;
                        } else {
                            ToastUtils.show(finishPlayAdsEntityHttpResponse2.getErrorMessage());
                            return false;
                        }
                    }
                }).subscribe(new Subscriber<HttpResponse2<FinishPlayAdsEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HttpResponse2<FinishPlayAdsEntity> finishPlayAdsEntityHttpResponse2) {
                        FinishPlayAdsEntity entity = finishPlayAdsEntityHttpResponse2.getResultEntity();
                        view.showFinishPlay(entity);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void showShortCutPicture(Bitmap bitmap) {
        // Because of subscribeOn, the filter inside uploadPicture saves and recycles the bitmap on
        // an io thread. doOnNext runs there too, since it comes before observeOn, so the upload
        // starts off the main thread.
        Subscription subscription = dataSource.uploadPicture(shortCutPath, bitmap)
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String savedPath) {
                        // Reached only when the save succeeded; it uploads the fixed shortCutPath,
                        // which is the same value as savedPath.
                        uploadImage(shortCutPath);
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String savedPath) {

                    }
                });
        subscriptions.add(subscription);

    }

    @Override
    public void showShortCutResult(String liveId, String adsId, int utype, String url) {
        // Records the short-cut with the server; a successful response is only logged, and its
        // entity is not read.
        Subscription subscription = dataSource.requestShortCut(liveId, adsId, utype, url)
                .filter(new Func1<HttpResponse2<ShortCutEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<ShortCutEntity> shortCutEntityHttpResponse2) {
                        if (ShortCutPresenter.this.isSuccess(shortCutEntityHttpResponse2)) {
                            return true;
                        } else {
                            ToastUtils.show(shortCutEntityHttpResponse2.getErrorMessage());
                            return false;
                        }
                    }
                }).subscribe(new Subscriber<HttpResponse2<ShortCutEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HttpResponse2<ShortCutEntity> shortCutEntityHttpResponse2) {
                        IKLog.info("AdsPlayerPresenter", "sendShortCutRecord->");
                    }
                });
        subscriptions.add(subscription);
    }


    public void uploadImage(String path) {
        // Progress updates are discarded.
        FileUploadDispatcher.ProgressListener uploadProgressCallback = new FileUploadDispatcher.ProgressListener() {
            @Override
            public void publishProgress(int progress) {

            }
        };
        // Completion is reported to the shared uploadCallback field, which writes imageUrl and
        // notifies the view.
        FileUploader.upload(path, uploadCallback, uploadProgressCallback);

    }

    @Override
    public boolean isSuccess(Object result) {
        return super.isSuccess(result);
    }
}
