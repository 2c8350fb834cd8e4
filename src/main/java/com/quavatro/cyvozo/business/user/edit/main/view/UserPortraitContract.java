package com.quavatro.cyvozo.business.user.edit.main.view;

import com.quavatro.cyvozo.business.user.edit.main.entity.UserPortraitEntity;

import rx.Observable;

/**
 * The portrait album of the edit page: the view shows the stored portrait data, the presenter
 * sends a portrait field (album, cover) to the server, the repository makes the request.
 */
public interface UserPortraitContract {

    interface View {
        /** Null when the request failed or returned no data. */
        void setData(UserPortraitEntity userPortraitEntity);
    }

    interface Presenter {
        void requestUserPortrait(int id, String portraitNames, String portrait);
    }

    interface Repository {
        Observable<UserPortraitEntity> fetchUserPortrait(int id, String portraitNames, String portrait);
    }
}
