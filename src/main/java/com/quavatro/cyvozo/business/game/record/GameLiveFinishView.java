/*
 * A full-size end-of-live panel inflated from live_finish that shows a title, viewer count, gains,
 * share icons and follow and finish buttons. Share icon clicks hand liveModel and a platform
 * ShareType to ShareFacade. The follow button sends a relation request and flips
 * hostUser.isFollowing at once, and the finish button calls init on finishListener. Three
 * callbacks fill in data: resultCallback takes the host from a live result and requests the
 * relation, relationCallback sets the follow state from the reply, and statCallback writes gains
 * and viewer numbers. Touches on the container are consumed so they stay on the panel.
 */
package com.quavatro.cyvozo.business.game.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.game.base.BaseFragment;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatisticModel;
import com.quavatro.cyvozo.business.room.liveinfo.LiveInfoTask;
import com.quavatro.cyvozo.business.room.ui.activity.RoomBaseActivity;
import com.quavatro.cyvozo.business.room.ui.callback.ModelCallback;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.sharecomponent.api.ShareType;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

/**
 * Suppresses the lint warning for the touch listener that consumes events without calling
 * performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class GameLiveFinishView extends CustomBaseViewLinear implements View.OnClickListener {
    protected TextView titleView;
    protected TextView usersNumView;
    protected TextView myGainView;
    protected View gainContainer;
    protected View numLineView;

    private View finishContainer;
    private View shareContainer;
    private View shareTipView;
    private ImageView weiboIcon;
    private ImageView wechatIcon;
    private ImageView friendCircleIcon;
    private ImageView qqIcon;
    private ImageView qqZoneIcon;
    private Button followButton;
    private Button finishButton;
    /**
     * Set only by the constructor, where it decides whether the share container and tip are shown.
     */
    private boolean selfMode = false;
    /**
     * setGain writes text only while this flag is true.
     */
    private boolean gainEnabled;

    /**
     * Host of the finished live, set by resultCallback. The follow button needs it and shows a
     * toast when it is null.
     */
    protected UserModel hostUser;
    /**
     * Share clicks and the finish button do nothing while this is null.
     */
    protected BaseFragment finishListener;
    private LiveInfoTask roomFeature;
    /**
     * Share clicks send nothing while this is null.
     */
    LiveModel liveModel = null;

    public GameLiveFinishView(Context context, boolean isSelf) {
        super(context);
        selfMode = isSelf;
        // The null checks cover the case where the views have not been looked up yet. When they
        // exist, self mode hides the share row and its tip.
        if (this.shareContainer != null) {
            this.shareContainer.setVisibility(selfMode ? GONE : VISIBLE);
        }
        if (this.shareTipView != null) {
            this.shareTipView.setVisibility(selfMode ? GONE : VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_finish;
    }

    @Override
    protected void initViews() {
        this.finishContainer = this.findViewById(R.id.live_finish_container);
        // consumeTouch always returns true, so touches on the panel never reach the views
        // underneath.
        this.finishContainer.setOnTouchListener((v, ev) -> consumeTouch(v, ev));

        this.titleView = (TextView) this.findViewById(R.id.tv_title);
        this.usersNumView = (TextView) this.findViewById(R.id.txt_users_num);
        this.myGainView = (TextView) this.findViewById(R.id.txt_my_gain);
        this.gainContainer = this.findViewById(R.id.linear_live_finish_gain_count);
        this.numLineView = this.findViewById(R.id.view_num_line);

        this.shareContainer = findViewById(R.id.share_container);
        this.shareTipView = findViewById(R.id.txt_share_tip);
        this.weiboIcon = this.findViewById(R.id.img_weibo);
        this.weiboIcon.setOnClickListener(this);
        this.wechatIcon = this.findViewById(R.id.img_wechat);
        this.wechatIcon.setOnClickListener(this);
        this.friendCircleIcon = this.findViewById(R.id.img_friendcircle);
        this.friendCircleIcon.setOnClickListener(this);
        this.qqIcon = this.findViewById(R.id.img_qq);
        this.qqIcon.setOnClickListener(this);
        this.qqZoneIcon = this.findViewById(R.id.img_qqzone);
        this.qqZoneIcon.setOnClickListener(this);
        this.followButton = (Button) this.findViewById(R.id.btn_follow);
        this.followButton.setOnClickListener(this);
        this.finishButton = (Button) this.findViewById(R.id.btn_finish);
        this.finishButton.setOnClickListener(this);
    }

    public void setTitle(String title) {
        // A null or empty title keeps the text already shown.
        if (TextUtils.isEmpty(title)) return;
        this.titleView.setText(title);
    }

    /**
     * Writes the int as decimal text, so 1200 shows as "1200"; nothing is written while
     * gainEnabled is false.
     */
    public void setGain(int gainStr) {
        if (gainEnabled) {
            this.myGainView.setText(Integer.toString(gainStr));
        }
    }

    /**
     * For the user's own live it shows gains and hides follow; otherwise the reverse. The share
     * views are not affected here.
     */
    protected void setIsSelf(final boolean isSelf) {
        this.followButton.setVisibility(isSelf ? GONE : VISIBLE);
        this.myGainView.setVisibility(isSelf ? VISIBLE : GONE);
        this.gainContainer.setVisibility(isSelf ? VISIBLE : GONE);
        this.numLineView.setVisibility(isSelf ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Looked up on every click. Only the share branches require it, and they return when it is
        // null.
        ShareFacade service = ServiceLocator.getInstance().getService(ShareFacade.class);
        // Every share branch needs a non-null finishListener, service and liveModel. It also casts
        // context to RoomBaseActivity, so the view must be hosted in one.
        if (id == R.id.img_weibo) {
            if (this.finishListener == null || service == null) {
                return;
            }

            if (this.liveModel != null) {
                service.shareToPlatformWithText(ShareType.WEIBO, (RoomBaseActivity) this.context, this.liveModel, "record");
            }
        } else {
            if (id == R.id.img_wechat) {
                if (this.finishListener == null || service == null) {
                    return;
                }

                if (this.liveModel != null) {
                    service.shareToPlatformWithText(ShareType.WECHAT_FRIEND, (RoomBaseActivity) this.context, this.liveModel, "record");
                }
            } else if (id == R.id.img_friendcircle) {
                if (this.finishListener == null || service == null) {
                    return;
                }

                if (this.liveModel != null) {
                    service.shareToPlatformWithText(ShareType.WECHAT_MOMENT, (RoomBaseActivity) this.context, this.liveModel, "record");
                }
            } else if (id == R.id.img_qq) {
                if (this.finishListener == null || service == null) {
                    return;
                }

                if (this.liveModel != null) {
                    service.shareToPlatformWithText(ShareType.QQ_FRIEND, (RoomBaseActivity) this.context, this.liveModel, "record");
                }
            } else if (id == R.id.img_qqzone) {
                if (this.finishListener == null || service == null) {
                    return;
                }

                if (this.liveModel != null) {
                    service.shareToPlatformWithText(ShareType.QZONE, (RoomBaseActivity) this.context, this.liveModel, "record");
                }
            } else if (id == R.id.btn_follow) {
                boolean checkResult = ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(this.getContext());
                // Returns when ensureLogin reports false, and the follow state stays unchanged.
                if (checkResult == false) {
                    return;
                }

                if (this.hostUser == null) {
                    ToastUtils.show(AppContext.getString(R.string.room_live_finish_nouser));
                    return;
                }

                // When already following it calls blockUser, otherwise getRelation. Both are
                // subscribed with a DefaultSubscriber, and the result is not awaited.
                if (this.hostUser.isFollowing) {
                    ServiceLocator.getInstance().getService(UserInfoService.class).blockUser(this.hostUser)
                            .subscribe(new DefaultSubscriber("unfollowUser error"));
                } else {
                    ServiceLocator.getInstance().getService(UserInfoService.class).getRelation(this.hostUser)
                            .subscribe(new DefaultSubscriber("unfollowUser error"));
                }

                // The state flips and the button redraws at once, whatever the request later
                // returns.
                this.hostUser.isFollowing = !this.hostUser.isFollowing;
                this.updateFollowButton(this.followButton, this.hostUser.isFollowing);
            } else if (id == R.id.btn_finish) {
                if (this.finishListener == null) {
                    return;
                }

                this.finishListener.init();
            }
        }
    }

    private void updateFollowButton(TextView followBtton, boolean isFollowing) {
        followBtton.setBackgroundResource(isFollowing ? R.drawable.btn_startlive_p : R.drawable.bg_btn_startlive);
        if (isFollowing) {
            followBtton.setTextColor(this.context.getResources().getColor(R.color.inke_color_12));
        } else {
            followBtton.setTextColor(this.getResources().getColorStateList(R.color.txt_rec_complete));
        }

        // This call replaces the colour set by the branch above, so the final text colour is
        // either inke_color_12 or the default colour of txt_rec_complete.
        followBtton.setTextColor(this.context.getResources().getColor(isFollowing ? R.color.inke_color_12
                : R.color.txt_rec_complete));
        followBtton.setText(isFollowing ? R.string.userhome_already_followed : R.string.room_live_finish_follow);
    }

    private static boolean consumeTouch(View v, MotionEvent event) {
        // 这里什么都不做，只为了触发事件的消费
        return true;
    }

    // 数据监听结果回调

    // 用户关系监听
    protected UserRelationListener relationCallback = new UserRelationListener() {
        @Override
        public void onRelationLoaded(UserRelationModel userRelationModel) {
            // Only a non-null reply with dm_error 0 updates anything. It writes through hostUser,
            // which resultCallback set before it requested the relation.
            if (userRelationModel != null && userRelationModel.dm_error == 0) {
                hostUser.isFollowing = AppUtils2.isFollowing(userRelationModel.relation);
                updateFollowButton(followButton, hostUser.isFollowing);
            }
        }

        @Override
        public void onRelationError(int error_code, String error_msg) {

        }
    };
    private HttpCallback<HttpResponse2<LiveStatisticModel>> statCallback = new HttpCallback<HttpResponse2<LiveStatisticModel>>() {
        @Override
        public void onSuccess(HttpResponse2<LiveStatisticModel> response) {
            LiveStatisticModel statisticModel = response.getResultEntity();
            if (statisticModel != null) {
                // Only dm_error 0 updates the view. Gains still pass through the gainEnabled
                // check, and viewd_num 350, for example, shows as "350".
                if (statisticModel.dm_error == 0) {
                    setGain(statisticModel.gold_num);
                    usersNumView.setText(Integer.toString(statisticModel.viewd_num));
                }
            }
        }

        @Override
        public void onFail(int code, String msg) {

        }
    };
    private ModelCallback<LiveResultModel> resultCallback = new ModelCallback<LiveResultModel>() {
        @Override
        public void onModelGotten(LiveResultModel resultModel) {
            // Assumes resultModel and its live are non-null.
            LiveModel live = resultModel.live;
            hostUser = live.creator;
            // A null creator leaves hostUser null, so no relation is loaded and the follow button
            // later shows the no-user toast.
            if (hostUser != null) {
                UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
                RequestUserRelationParams p = new RequestUserRelationParams();
                p.id = String.valueOf(hostUser.id);


                // The reply arrives in relationCallback, which refreshes the follow button.
                service.loadUserRelation(p, relationCallback);
            }
        }
    };
}
