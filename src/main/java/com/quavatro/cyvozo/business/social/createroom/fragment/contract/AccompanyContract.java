/*
 * Pairs an accompany view with its presenter: the presenter loads data for a user id, hands the
 * result to setAccompanyModel, and cancel stops the load.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.contract;

import com.quavatro.cyvozo.business.social.createroom.fragment.model.SocialAccompanyModel;

public interface AccompanyContract {
    interface View2 {
        void setAccompanyModel(SocialAccompanyModel accompanyModel);
    }

    interface Presenter {
        void loadAccompany(int targetUid);
        void cancel();
    }
}
