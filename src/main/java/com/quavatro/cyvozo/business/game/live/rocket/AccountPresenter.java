/*
 * Fetches user info for a user id and hands it to a bound view. The constructor binds this
 * presenter to the view. Each request's callback then forwards the model and result code to that
 * view.
 */
package com.quavatro.cyvozo.business.game.live.rocket;

import com.cyvozo.gift.floating.adredpacket.callback.ResultCallback;
import com.quavatro.cyvozo.business.game.live.model.account.UserInfoApi2;
import com.quavatro.cyvozo.business.game.live.model.account.UserInfoApiImpl;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;

public class AccountPresenter implements AccountContract.Presenter {

    private UserInfoApi2 model = new UserInfoApiImpl();
    private AccountContract.View2 view = null;

    public AccountPresenter(AccountContract.View2 view) {
        this.view = view;
        // Binds itself to the view at once, so the view passed in must be non-null; a null view
        // throws NullPointerException here.
        this.view.setPresenter(this);
    }

    @Override
    public void onAccountRequest(int userId) {
        model.fetchUserInfo(userId, new ResultCallback<UserResultModel>() {
            @Override
            public void onResult(UserResultModel model, int result) {
                if (view != null)
                    view.onAccountResult(model, result);
            }
        });
    }
}
