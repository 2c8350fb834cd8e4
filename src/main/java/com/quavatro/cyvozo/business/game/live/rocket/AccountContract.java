/*
 * Pairs a presenter that takes an account request by user id with a view that gets back the user
 * model and a result code.
 */
package com.quavatro.cyvozo.business.game.live.rocket;

import com.quavatro.cyvozo.business.tab.game.presenter.PresenterBindable;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;

public interface AccountContract {

    interface Presenter {
        void onAccountRequest(int userId);
    }

    interface View2 extends PresenterBindable<Presenter> {
        void onAccountResult(UserResultModel userResultModel, int result);
    }

}
