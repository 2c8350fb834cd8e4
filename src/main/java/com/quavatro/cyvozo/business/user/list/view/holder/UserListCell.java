/*
 * Concrete row for a following or fan list entry: it binds a UserFollowingOrFanModel, shows the
 * follow button state derived from its relation value, and keeps that relation in step after a
 * follow toggle. bind copies the entry's relation onto its user before calling setData. onResult
 * is called by the base class toggle; it rewrites the relation on both the user and the list entry
 * and redraws the button.
 */
package com.quavatro.cyvozo.business.user.list.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.setting.live.notify.model.UserNotifyModelImpl;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;

import rx.functions.Action1;

/**
 * Users cell attacted tag to click followbutton
 */
public class UserListCell extends UserListBaseCell<UserFollowingOrFanModel> {

    protected UserFollowingOrFanModel followItem = null;

    public UserListCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cell_user_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The row and both follow buttons share one listener, and the base onClick tells them
        // apart by view id. The tip starts visible, and setData hides it again whenever the
        // description is empty.
        this.setOnClickListener(this);
        tipView.setVisibility(View.VISIBLE);

        this.followButton = (Button) this.findViewById(R.id.img_follow);
        this.followButton.setOnClickListener(this);

        followOldButton = (ImageView) findViewById(R.id.img_follow_old);
        followOldButton.setOnClickListener(this);
    }

    @Override
    public void bind(UserFollowingOrFanModel followItem, int index) {
        // Returns early on a null entry or a null user, which leaves the row showing its previous
        // binding. The tags set on the row and the follow button carry the user that onClick
        // reads.
        this.followItem = followItem;
        if (this.followItem == null) return;
        this.user = this.followItem.user;
        if (this.user == null) return;
        this.user.relation = followItem.relation;
        this.user.isFollowing = AppUtils2.isFollowing(this.user.relation);
        this.setData(this.user);
        this.setTag(this.user);
        this.followButton.setTag(this.user);
        AppUtils2.setFollowButton(this.followButton, this.user.isFollowing, this.user.relation);
    }

    /**
     * Handles the response to the request made in onResult. It only checks success and dm_error
     * and changes no state in any branch.
     */
    private final Action1<HttpResponse2<BaseModel>> callback = new Action1<HttpResponse2<BaseModel>>() {
        @Override
        public void call(HttpResponse2<BaseModel> response) {
            onResponse(response);
        }

        public void onResponse(HttpResponse2<BaseModel> response) {
            if (response.isSuccess()) {
                BaseModel model = response.getResultEntity();
                if (model == null || model.dm_error != 0) {
                    return;
                }
            }
        }
    };

    @Override
    public void onResult(boolean bl) {
        if (this.user != null) {
            this.user.relation = AppUtils2.convertFollowState(this.user.relation, bl);
        }

        if (this.followItem != null && this.user != null) {
            this.followItem.relation = this.user.relation;
        }

        if (this.user != null) {
            AppUtils2.setFollowButton(this.followButton, AppUtils2.isFollowing(this.user.relation), this.user.relation);
        }

        // Afterwards the user's id, as a string, is sent through UserNotifyModelImpl.blockUser,
        // and the response goes to callback.
        UserNotifyModelImpl.blockUser(String.valueOf(user.id)).subscribe(callback);
    }
}
