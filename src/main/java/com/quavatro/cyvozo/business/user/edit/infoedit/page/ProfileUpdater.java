/*
 * Runs profile updates from ProfileRequests on an io thread and reports each completion to an
 * UpdateCallback on the main thread. Every update method follows the same path: build the request,
 * subscribe, store the subscription in a shared CompositeSubscription, and call onUpdated when a
 * response arrives. Responses are not inspected, so an unsuccessful response still counts as
 * updated. release unsubscribes everything, which also stops callbacks to a detached view.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.page;

import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ProfileUpdater{

    private final EditCallbacks.UpdateCallback callback;
    private final ProfileRequests requests;

    /**
     * After release, any newly added subscription is unsubscribed immediately, so an updater is
     * not reused after release.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The callback must be non-null, because every completion handler calls it without a check.
     */
    ProfileUpdater(EditCallbacks.UpdateCallback callback) {
        this.callback = callback;
        requests = new ProfileRequests();
    }

    public void updateBirth(String birth) {
        subscriptions.add(requests.updateBirth(birth)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<HttpResponse2>() {
                    @Override
                    public void call(HttpResponse2 response) {
                        onBirthUpdated(response);
                    }
                }));
    }

    /**
     * The response is ignored; reaching this method only means the request emitted a value.
     */
    private void onBirthUpdated(HttpResponse2 response) {
        callback.onUpdated();
    }

    public void updateHometown(String hometown) {
        subscriptions.add(requests.updateHometown(hometown)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<HttpResponse2>() {
                    @Override
                    public void call(HttpResponse2 response) {
                        onHometownUpdated(response);
                    }
                }));
    }

    private void onHometownUpdated(HttpResponse2 response) {
        callback.onUpdated();
    }

    /**
     * Height and weight go out in one request and trigger a single onUpdated.
     */
    public void updateHeightWeight(int height, int weight) {
        subscriptions.add(requests.updateHeightWeight(height, weight)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<HttpResponse2>() {
                    @Override
                    public void call(HttpResponse2 response) {
                        onHeightWeightUpdated(response);
                    }
                }));
    }

    private void onHeightWeightUpdated(HttpResponse2 response) {
        callback.onUpdated();
    }

    public void updateProfession(String profession) {
        subscriptions.add(requests.updateProfession(profession)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<HttpResponse2>() {
                    @Override
                    public void call(HttpResponse2 response) {
                        onProfessionUpdated(response);
                    }
                }));
    }

    private void onProfessionUpdated(HttpResponse2 response) {
        callback.onUpdated();
    }

    public void updateWantType(String wantType) {
        subscriptions.add(requests.updateWantType(wantType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<HttpResponse2>() {
                    @Override
                    public void call(HttpResponse2 response2) {
                        onWantTypeUpdated(response2);
                    }
                }));
    }

    private void onWantTypeUpdated(HttpResponse2 response2) {
        callback.onUpdated();
    }

    public void release() {
        subscriptions.unsubscribe();
    }
}
