/*
 * End-of-live panel that adds a viewer count, a follow toggle and buttons to go home or open the
 * creator's home. Once the base class has the creator, onDataReady loads the relation to that
 * creator. The follow button is then hidden if already following, or shown with follow text
 * otherwise. Clicks on the portrait, nick or user-home button all open the creator's home. The
 * go-home button goes through onCloseClick, and bindStatistic fills in the viewer count.
 */
package com.quavatro.cyvozo.business.game.live.finish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatisticModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

@SuppressLint("ClickableViewAccessibility")
public class GameLiveFinishUserView extends GameLiveFinishBaseView implements View.OnClickListener {

    protected TextView usersNumView;

    private Button followButton;

    private Button gotoHomeButton;

    private Button userHomeButton;

    public GameLiveFinishUserView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_finish_new;
    }

    @Override
    protected void initViews() {
        // Runs first so base fields such as portraitView and nickView exist before listeners are
        // attached to them.
        super.initViews();

        titleView = (TextView) findViewById(R.id.tv_title);
        usersNumView = (TextView) findViewById(R.id.txt_users_num);

        followButton = (Button) findViewById(R.id.btn_follow);
        followButton.setOnClickListener(this);

        gotoHomeButton = (Button) findViewById(R.id.btn_goto_home);
        gotoHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick();
            }
        });

        userHomeButton = (Button) findViewById(R.id.btn_goto_user_home);
        userHomeButton.setOnClickListener(this);

        portraitView.setOnClickListener(this);
        nickView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_follow) {
            // Stops here whenever ensureLogin returns false.
            if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(getContext())) {
                return;
            }
            if (user == null) {
                ToastUtils.show(AppContext.getString(R.string.room_live_finish_nouser));
                return;
            }
            if (user.isFollowing) {
                //将要取消关注
                ServiceLocator.getInstance().getService(UserInfoService.class).unfollow(user, null).subscribe(new DefaultSubscriber("unfollowUser error"));
            } else {
                ServiceLocator.getInstance().getService(UserInfoService.class).follow(user, null).subscribe(new DefaultSubscriber("unfollowUser error"));
            }
            // The local flag and label flip right away, without waiting for the request's outcome,
            // so the button text shows the intended state.
            user.isFollowing = !user.isFollowing;
            updateFollowText(followButton, user.isFollowing);
        } else if (id == R.id.btn_goto_user_home || id == R.id.img_portrait || id == R.id.tv_nick) {
            openUserHome();
        }
    }

    private void updateFollowText(TextView follow, boolean following) {
        // True shows the already-followed text, false the follow prompt.
        follow.setText(following ? R.string.userhome_already_followed : R.string.room_live_finish_follow);
    }

    @Override
    protected void onDataReady() {
        if (user != null) {
            UserInfoService iRelationShipComponent = ServiceLocator.getInstance().getService(UserInfoService.class);
            RequestUserRelationParams params = new RequestUserRelationParams();
            // The relation query sends the creator's numeric id as a string.
            params.id = String.valueOf(user.id);
            iRelationShipComponent.loadUserRelation(params, relationCallback);
        }
    }

    protected UserRelationListener relationCallback = new UserRelationListener() {

        @Override
        public void onRelationLoaded(UserRelationModel resp) {
            // A null or error response leaves the follow button as it was; errors reported through
            // onRelationError are ignored too.
            if (resp == null || resp.dm_error != 0) {
                return;
            }
            user.isFollowing = AppUtils2.isFollowing(resp.relation);
            if (user.isFollowing) {
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                followButton.setVisibility(View.INVISIBLE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                updateFollowText(followButton, user.isFollowing);
            }
        }

        @Override
        public void onRelationError(int errorCode, String errorMessage) {

        }
    };

    @Override
    protected void bindStatistic(LiveStatisticModel model) {
        if(model!=null){
            // Two spaces are appended to viewd_num before it fills the format string's argument.
            usersNumView.setText(String.format(getResources().getString(R.string.room_live_finish_users_num), model.viewd_num + "  "));
        }
    }
}
