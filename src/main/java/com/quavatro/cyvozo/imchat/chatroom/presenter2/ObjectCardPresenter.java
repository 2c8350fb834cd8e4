/*
 * Fetches card data for the given ids through ObjectCardModel when the action callback fires and
 * hands the result to the object card view.
 */
package com.quavatro.cyvozo.imchat.chatroom.presenter2;

import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.imchat.chatroom.UserInfoContract;
import com.quavatro.cyvozo.imchat.chatroom.model.ObjectCardModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

public class ObjectCardPresenter implements UserInfoContract.ActionCallback {
    private UserInfoContract.ObjectCardView view;
    private UserInfoContract.UserInfoFetcher fetcher;

    public ObjectCardPresenter(UserInfoContract.ObjectCardView view) {
        this.view = view;
        // The fetcher is always a new ObjectCardModel; the constructor gives no way to supply
        // another.
        this.fetcher = new ObjectCardModel();
    }


    @Override
    public void onResult(int oId, String rId) {
        // Results are delivered on the main thread; errors go only to
        // DefaultSubscriber, so the view is never called on failure.
        fetcher.fetch(oId, rId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<UserResultModel>("ObjectCardPresenter -> reqIntroduction") {
                    @Override
                    public void onNext(UserResultModel model) {
                        handleResult(model);
                    }

                    public void handleResult(UserResultModel model){
                        // A null model is passed on as null, so the view has to handle an empty
                        // card.
                        if(model == null){
                            view.setData(null);
                            return ;
                        }
                        view.setData(model);
                    }
                });
    }
}
