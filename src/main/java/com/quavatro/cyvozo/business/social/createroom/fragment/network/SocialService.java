/*
 * Process-wide singleton facade over SocialRequestFactory. Each fetch method forwards its
 * arguments unchanged and returns the factory's Observable, so callers subscribe and own the
 * resulting Subscription. LinkHostPanel and AccompanyPresenter reach it through getInstance().
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.network;

import com.quavatro.cyvozo.business.room.model.live.manager.LiveClickStateManager;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.HomieLiveInfoModel;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.SocialAccompanyModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class SocialService {
    /**
     * volatile makes the fully constructed instance visible to other threads once the unlocked
     * null check sees it as non-null.
     */
    private static volatile SocialService instance;

    public static SocialService getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from creating two instances; once instance is set, the lock is not entered
            // again.
            synchronized (LiveClickStateManager.class) {
                if (instance == null) {
                    instance = new SocialService();
                }
            }
        }
        return instance;
    }

    public Observable<HttpResponse2<BaseModel>> fetchFindFriendMessage(int uid, String liveid, String context) {

        return SocialRequestFactory.requestFindFriend(uid, liveid, context);
    }

    public Observable<HttpResponse2<HomieLiveInfoModel>> fetchHomieLiveInfo(String liveid) {

        return SocialRequestFactory.requestHomieLiveInfo(liveid);
    }

    public Observable<HttpResponse2<SocialAccompanyModel>> fetchAccompany(int targetUid) {
        return SocialRequestFactory.requestAccompany(targetUid);
    }
}
