/*
 * Presenter for the portrait contract: requestUserPortrait asks the UserPortraitRepository created
 * in the constructor for the entity, moves delivery to the Android main thread and passes the
 * result to view.setData. The repository maps on the computation scheduler, so the observeOn here
 * is what brings the view update back to the UI thread.
 */
package com.quavatro.cyvozo.business.user.edit.main.presenter;

import com.quavatro.cyvozo.business.user.edit.main.entity.UserPortraitEntity;
import com.quavatro.cyvozo.business.user.edit.main.model.UserPortraitRepository;
import com.quavatro.cyvozo.business.user.edit.main.view.UserPortraitContract;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

public class UserPortraitPresenter implements UserPortraitContract.Presenter {
    private UserPortraitContract.Repository model;
    private UserPortraitContract.View view;

    public UserPortraitPresenter(UserPortraitContract.View userView) {
        view = userView;
        model = new UserPortraitRepository();
    }

    @Override
    public void requestUserPortrait(int id, String portraitNames, String portrait) {
        model.fetchUserPortrait(id, portraitNames, portrait)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<UserPortraitEntity>("UserPortraitPresenter -> reqFirstPage") {

                    @Override
                    public void onNext(UserPortraitEntity userPortraitEntity) {
                        setPortrait(userPortraitEntity);
                    }

                    public void setPortrait(UserPortraitEntity userPortraitEntity) {
                        // A null entity, from a missing response or result, arrives as a normal
                        // item, so the view must accept setData(null).
                        if (userPortraitEntity == null) {
                            view.setData(null);
                            return;
                        }
                        view.setData(userPortraitEntity);
                    }
                });
    }
}
