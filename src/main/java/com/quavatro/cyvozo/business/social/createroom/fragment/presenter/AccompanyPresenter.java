/*
 * Loads accompany details for a user and pushes them into its view. loadAccompany subscribes to
 * SocialService.fetchAccompany and keeps the Subscription. A successful reply with a non-null
 * entity goes to setAccompanyModel, while errors and failed or empty replies leave the view
 * untouched. cancel unsubscribes the most recent request.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.presenter;

import com.quavatro.cyvozo.business.social.createroom.fragment.contract.AccompanyContract;
import com.quavatro.cyvozo.business.social.createroom.fragment.network.SocialService;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.SocialAccompanyModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.Subscriber;

public class AccompanyPresenter implements AccompanyContract.Presenter {

    private AccompanyContract.View2 view;
    /**
     * Holds only the most recent request; a new loadAccompany overwrites it, so cancel reaches
     * just that one.
     */
    private Subscription subscription;

    public AccompanyPresenter(AccompanyContract.View2 view) {
        this.view = view;
    }

    @Override
    public void cancel() {
        // The guard makes cancel do nothing before any load or when called twice.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void loadAccompany(int acc_uid) {
        subscription = SocialService.getInstance().fetchAccompany(acc_uid).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // Because the Subscriber is raw, the item is cast back to the type fetchAccompany
                // declares.
                handleResult((HttpResponse2<SocialAccompanyModel>) o);
            }

            public void handleResult(HttpResponse2<SocialAccompanyModel> object) {
                if (object != null && object.isSuccess() && object.getResultEntity() != null) {
                    view.setAccompanyModel(object.getResultEntity());
                }
            }
        });
    }
}
