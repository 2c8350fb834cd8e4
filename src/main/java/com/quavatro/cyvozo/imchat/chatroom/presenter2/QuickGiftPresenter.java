/*
 * Loads the first non-empty gift tab for quick gifting, preloads each gift's resource file, checks
 * the user's gold balance before a send, and sends gifts through GiftSendModel2. Every request
 * subscription is added to one CompositeSubscription, and unsubscribe clears it so pending
 * callbacks no longer reach the view. Results go to the GiftCallback view as a gift list, a sent
 * gift, or a long-press or cancel after the balance check.
 */
package com.quavatro.cyvozo.imchat.chatroom.presenter2;

import android.text.TextUtils;

import com.cyvozo.gift.giftwall.delegate.model.GiftTabModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftWallTabModel;
import com.cyvozo.gift.resource.ResourceDownloadBuilder;
import com.cyvozo.gift.resource.ResourceManager;
import com.cyvozo.gift.resource.download.task.DLInfo;
import com.cyvozo.gift.resource.download.task.DownloadListener2;
import com.cyvozo.gift.sendgift.entity.HttpGiftSendModel;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.imchat.chatroom.GiftContract;
import com.quavatro.cyvozo.imchat.chatroom.model.GiftSendModel2;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;
import com.wellara.core.framework.ServiceLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;
import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class QuickGiftPresenter {
    /**
     * Gift urls gathered during preloading; only ever appended to, so each load adds its urls
     * again.
     */
    public ArrayList<String> sentGiftUrls = new ArrayList<>();
    /**
     * Holding every subscription here lets unsubscribe cancel them together, and clear leaves the
     * composite open for later calls.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private GiftWallTabModel giftWallModel;
    private GiftContract.GiftSender repository;
    private GiftContract.GiftCallback view;


    public QuickGiftPresenter(GiftContract.GiftCallback view) {
        this.view = view;
        repository = new GiftSendModel2();
    }

    public void loadGiftTabs(int u_id) {
        // Built once with the first uid given; a later call with another uid still reuses this
        // model and its netParam.
        if (giftWallModel == null) {
            giftWallModel = new GiftWallTabModel("", u_id, "", 5);
        }

        Subscription subscription = giftWallModel.loadTabs(giftWallModel.netParam)
                .subscribe(new Subscriber<List<GiftTabModel>>() {
                    @Override
                    public void onNext(List<GiftTabModel> tabs) {
                        if (CollectionUtils.isEmpty(tabs)) {
                            return;
                        }
                        // Removes null tabs and tabs without gifts through the iterator so removal
                        // during the walk is allowed, e.g. [empty, A, B] becomes [A, B] and A's
                        // gifts are shown.
                        Iterator<GiftTabModel> it = tabs.iterator();
                        while (it.hasNext()) {
                            GiftTabModel tab = it.next();
                            if (tab == null || CollectionUtils.isEmpty(tab.gifts)) {
                                it.remove();
                            }
                        }
                        // Every tab may have been removed, so emptiness is checked again before
                        // taking the first.
                        if (CollectionUtils.isEmpty(tabs)) {
                            return;
                        }

                        // Only the first remaining tab is used; gifts in other tabs are neither
                        // shown nor preloaded.
                        final List<GiftModel> gifts = tabs.get(0).gifts;
                        view.onGiftListLoaded(gifts);
                        // 预加载资源
                        subscriptions.add(Observable
                                .just(1)
                                .subscribe(new Subscriber<Integer>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onNext(Integer integer) {
                                        // Observable.just(1) emits one item on the subscribing
                                        // thread, so this loop runs once, right after the view
                                        // receives the list.
                                        if (!CollectionUtils.isEmpty(gifts)) {
                                            for (GiftModel gift : gifts) {
                                                sentGiftUrls.add(gift.gift_url);
                                                QuickGiftPresenter.this.preloadGiftResource(gift.gift_url);
                                            }
                                        }
                                    }
                                }));
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Load errors are only printed; the view gets no callback and stays
                        // without a list.
                        e.printStackTrace();
                    }
                });
        subscriptions.add(subscription);
    }

    private void preloadGiftResource(String url) {
        // An empty url is skipped; otherwise the path under the common category is checked and a
        // download starts only when no file exists there yet.
        if (!TextUtils.isEmpty(url)) {
            File file = new File(ResourceManager
                    .getInstance()
                    .getResourcePath("common", url));
            if (!file.exists()) {
                // The download is keyed by the url's hash, and the listener ignores every event,
                // so a failed preload leaves no trace here.
                ResourceManager.getInstance().startDownload(ResourceDownloadBuilder
                        .createFull(
                                url,
                                "common",
                                0,
                                3,
                                ResourceManager.getInstance().getCategoryDir("common"),
                                FileHashing.hashString(url),
                                new DownloadListener2() {
                                    @Override
                                    public void onStart(String id, DLInfo info) {
                                    }

                                    @Override
                                    public void onProgress(String id, DLInfo info, int progress, long speed) {
                                    }

                                    @Override
                                    public void onError(String id, DLInfo info, String errMsg) {
                                    }

                                    @Override
                                    public void onPause(String id, DLInfo info) {
                                    }

                                    @Override
                                    public void onCancel(String id, DLInfo info) {
                                    }

                                    @Override
                                    public void onComplete(String id, DLInfo info) {
                                    }
                                }));
            }
        }
    }

    public void sendGift(int giftId, int senderId, GiftSendParams params) {
        // Results are observed on the main thread; a null response is dropped without
        // telling the view.
        Subscription subscription = repository
                .sendGift(giftId, senderId, params)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HttpGiftSendModel>("ImChatQuickGiftPresenter -> sendGift") {
                    @Override
                    public void onNext(HttpGiftSendModel response) {
                        handleSendResult(response);
                    }

                    public void handleSendResult(HttpGiftSendModel response){
                        if (response == null) {
                            return;
                        }
                        view.onGiftSent(response);
                    }
                });
        subscriptions.add(subscription);
    }


    /**
     * Cancels every pending load, send and balance check; the presenter can still be used
     * afterwards because the composite is only cleared.
     */
    public void unsubscribe() {
        subscriptions.clear();
    }

    public void checkGoldAndSend(GiftModel gift) {
        // A null gift is ignored before any account request is made.
        if (gift == null) {
            return;
        }
        // The balance check runs in doOnNext, ahead of the subscriber, which only handles errors;
        // no scheduler is set, so view callbacks run on whichever thread delivers the account
        // info.
        Subscription subscription = ServiceLocator
                .getInstance()
                .getService(UserInfoService.class)
                .getAccountInfo()
                .doOnNext(result -> handleUserInfo(gift, result))
                .subscribe(new DefaultSubscriber<>("ImChatQuickGiftPresenter getUserStatisticInfo()"));
        subscriptions.add(subscription);
    }

    private void handleUserInfo(GiftModel gift, HttpResponse2<UserAccountResultModel> response) {
        // Only a successful response with an entity is judged; a missing account returns silently,
        // while a failed or null response shows its error message or a fixed unknown-error text.
        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
            if (response.getResultEntity().account == null) {
                return;
            }
            final int gold = gift.gold;
            // The balance is narrowed to int before comparing, e.g. balance 120 with a 100-gold
            // gift leads to the long press, 80 leads to cancel, and equal values pass.
            final int balance = (int) response.getResultEntity().account.gold;
            if (balance >= gold) {
                view.onGiftLongPressed(gift);
            } else {
                view.onCancel();
            }
        } else {
            ToastUtils.show(response != null ? response.getErrorMessage() : "未知错误");
        }
    }


}
