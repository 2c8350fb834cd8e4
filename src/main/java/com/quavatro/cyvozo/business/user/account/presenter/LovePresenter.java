/*
 * Requests one page of data for a uid and delivers the parsed entity to the view on the main
 * thread. detach cancels the outstanding request.
 */
package com.quavatro.cyvozo.business.user.account.presenter;

import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamServerEntity;
import com.quavatro.cyvozo.business.user.account.model.LoveModel;
import com.quavatro.cyvozo.business.user.account.view.LoveContract;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LovePresenter implements LoveContract.LoveDataActionListener {

    /**
     * Only the latest request is kept. Calling loadPage again overwrites this reference, so detach
     * cancels only the most recent one.
     */
    private Subscription subscription;
    private LoveContract.LoveDataView view;
    private LoveContract.LoveRepository model;

    public LovePresenter(LoveContract.LoveDataView view) {
        this.view = view;
        model = new LoveModel();
    }

    @Override
    public void loadPage(int uid, int count) {
        // Switching to the main thread lets setData touch the UI.
        subscription = model
                .reqFirstPage(uid, count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("LovePresenter -> reqPage") {
                    @Override
                    public void onNext(Object entity) {
                        onEntity((FansTeamServerEntity) entity);
                    }

                    // Both branches pass the value through unchanged, so a null entity reaches the
                    // view as null.
                    public void onEntity(FansTeamServerEntity data) {
                        if (data == null) {
                            view.setData(null);
                        } else {
                            view.setData(data);
                        }
                    }
                });
    }

    @Override
    public void detach() {
        if (subscription != null) {
            subscription.unsubscribe();
            // Clearing the reference makes a second detach do nothing.
            subscription = null;
        }
    }

}
