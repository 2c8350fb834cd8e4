/*
 * Reports a user's follow state to a PkIndexListener as an index. The index is 1 when the relation
 * is anything other than "null" or "befollow", or after a follow completes; it is 2 for those two
 * relations or when a follow fails. checkRelation and follow both obtain UserInfoService from
 * ServiceLocator on each call. Relation results arrive through one listener created with the
 * presenter, and a completed follow also posts events on the default EventBus.
 */
package com.quavatro.cyvozo.business.room.roompk.model;

import android.content.Context;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.event.UserFollowEvent;
import com.quavatro.cyvozo.business.room.roompk.listener.PkIndexListener;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageFlagEvent;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.setting.live.notify.UserPushRemindDialog;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;
import de.greenrobot.event.EventBus;

public class FollowPresenter {
    private PkIndexListener view;

    public FollowPresenter(PkIndexListener view) {
        this.view = view;
    }

    public void checkRelation(UserModel userModel) {
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        RequestUserRelationParams params = new RequestUserRelationParams();
        // The numeric id is sent as a string; userModel must be non-null, since its id is read
        // directly.
        params.id = String.valueOf(userModel.id);
        service.loadUserRelation(params, relationListener);
    }

    private UserRelationListener relationListener = new UserRelationListener() {
        @Override public void onRelationLoaded(UserRelationModel userRelationModel) {
            // A null model or nonzero dm_error leaves the view unchanged, as does onRelationError.
            if (userRelationModel == null || userRelationModel.dm_error != 0) {
                return;
            }
            if ("null".equals(userRelationModel.relation) || "befollow".equals(userRelationModel.relation)) {
                view.notifyIndex(2);
            } else {
                view.notifyIndex(1);
            }
        }

        @Override public void onRelationError(int code, String msg) {

        }
    };

    public void follow(final UserModel userModel, final Context context) {
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        service.follow(userModel, new FollowStatusListener() {
            @Override public void onStart() {

            }

            @Override public void onFollowStatus(boolean success) {
                // Index 1 is sent whatever the success flag holds, followed by a UserFollowEvent
                // and a PublicMessageFlagEvent(false).
                view.notifyIndex(1);
                EventBus.getDefault().post(new UserFollowEvent());
                EventBus.getDefault().post(new PublicMessageFlagEvent(false));
            }

            @Override public void onFail() {
                view.notifyIndex(2);
            }

            @Override public void onFollowNum(int num) {
                // Shows a UserPushRemindDialog on the context passed to follow, using the followed
                // user's nick and id and the reported count.
                new UserPushRemindDialog(context, userModel.nick, userModel.id, 0, num).show();
            }
        }).subscribe(new DefaultSubscriber("unfollowUser error"));
    }


}
