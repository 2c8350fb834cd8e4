/*
 * Builds a simpler end-of-live panel with a viewer count, an optional gold gain, share icons, a
 * follow toggle and a finish button. Each share icon calls the matching share method on
 * roomFragment with "record", and finish leaves the room. liveCallback takes the creator from the
 * loaded live and asks UserInfoService for the follow relation, and relationListener then restyles
 * the follow button. statisticCallback fills in the viewer count and passes the gold count to
 * setGain.
 */
package com.quavatro.cyvozo.business.room.livefinish;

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
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatisticModel;
import com.quavatro.cyvozo.business.room.liveinfo.LiveInfoTask;
import com.quavatro.cyvozo.business.room.ui.callback.ModelCallback;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

@SuppressLint({"ClickableViewAccessibility"})
public class LiveFinishView extends CustomBaseViewLinear implements View.OnClickListener {
    private View container;
    protected RoomFragmentView roomFragment = null;
    protected UserModel user = null;
    protected TextView titleView;
    protected TextView usersNumView;
    protected TextView gainView;
    protected View gainContainer;
    protected View numLine;
    private View shareContainer;
    private View shareTipView;
    private ImageView weiboView;
    private ImageView wechatView;
    private ImageView friendCircleView;
    private ImageView qqView;
    private ImageView qzoneView;
    private LiveInfoTask liveInfoTask = null;
    private Button followButton;
    private Button finishButton;
    // Stores the loaded relation in user.isFollowing so the next follow click toggles from the
    // server's state; errors are ignored.
    protected UserRelationListener relationListener = new UserRelationListener() {
        public void onRelationError(int errCode, String errMsg) {
        }

        public void onRelationLoaded(UserRelationModel userRelationModel) {
            if (userRelationModel != null && userRelationModel.dm_error == 0) {
                LiveFinishView.this.user.isFollowing = AppUtils2.isFollowing(userRelationModel.relation);
                LiveFinishView.this.updateFollowButton(LiveFinishView.this.followButton, LiveFinishView.this.user.isFollowing);
            }
        }
    };
    private boolean isSelf = false;
    // onModelGotten delegates to the inner method, which expects resultModel.live to be non-null
    // and only requests the relation when the live has a creator.
    private ModelCallback<LiveResultModel> liveCallback = new ModelCallback<LiveResultModel>() {
        public void onModelGotten(LiveResultModel response) {
            onLiveInfoLoaded(response);
        }

        public void onLiveInfoLoaded(LiveResultModel resultModel) {
            LiveFinishView.this.user = resultModel.live.creator;
            if (LiveFinishView.this.user != null) {
                UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
                RequestUserRelationParams params = new RequestUserRelationParams();
                params.id = String.valueOf(LiveFinishView.this.user.id);
                userInfoService.loadUserRelation(params, LiveFinishView.this.relationListener);
            }
        }
    };
    // setGain writes the number only while this is true; nothing in this class sets it.
    private boolean gainShown = false;
    private HttpCallback<HttpResponse2<LiveStatisticModel>> statisticCallback = new HttpCallback<HttpResponse2<LiveStatisticModel>>() {
        public void onSuccess(HttpResponse2<LiveStatisticModel> response) {
            LiveStatisticModel model = response.getResultEntity();
            // Only an error-free response updates the gain and the viewer count; failures change
            // nothing.
            if (model != null && model.dm_error == 0) {
                LiveFinishView.this.setGain(model.gold_num);
                LiveFinishView.this.usersNumView.setText(Integer.toString(model.viewd_num));
            }
        }

        public void onFail(int code, String message) {
        }
    };

    // Hides the share icons and their tip for the streamer themselves; the null checks skip this
    // when those views have not been found yet.
    public LiveFinishView(Context context, boolean isSelf) {
        super(context);
        this.isSelf = isSelf;
        if (this.shareContainer != null) {
            this.shareContainer.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        }
        if (this.shareTipView != null) {
            this.shareTipView.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        }
    }

    protected int getLayoutId() {
        return R.layout.live_finish;
    }

    @Override
    protected void initViews() {
        this.container = findViewById(R.id.live_finish_container);
        // Consumes every touch so input does not reach the room views beneath the panel.
        this.container.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.usersNumView = (TextView) findViewById(R.id.txt_users_num);
        this.gainView = (TextView) findViewById(R.id.txt_my_gain);
        this.gainContainer = findViewById(R.id.linear_live_finish_gain_count);
        this.numLine = findViewById(R.id.view_num_line);
        this.shareContainer = findViewById(R.id.share_container);
        this.shareTipView = findViewById(R.id.txt_share_tip);
        this.weiboView = (ImageView) findViewById(R.id.img_weibo);
        this.weiboView.setOnClickListener(this);
        this.wechatView = (ImageView) findViewById(R.id.img_wechat);
        this.wechatView.setOnClickListener(this);
        this.friendCircleView = (ImageView) findViewById(R.id.img_friendcircle);
        this.friendCircleView.setOnClickListener(this);
        this.qqView = (ImageView) findViewById(R.id.img_qq);
        this.qqView.setOnClickListener(this);
        this.qzoneView = (ImageView) findViewById(R.id.img_qqzone);
        this.qzoneView.setOnClickListener(this);
        this.followButton = (Button) findViewById(R.id.btn_follow);
        this.followButton.setOnClickListener(this);
        this.finishButton = (Button) findViewById(R.id.btn_finish);
        this.finishButton.setOnClickListener(this);
    }

    // An empty or null title keeps the current text.
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }
    }

    // Example: with gainShown false, setGain(500) leaves the gain text unchanged.
    public void setGain(int gain) {
        if (this.gainShown) {
            this.gainView.setText(Integer.toString(gain));
        }
    }

    // Shows the follow button only to other users and the gain views only to the streamer: true
    // hides follow and shows the gain views, false does the reverse.
    protected void setIsSelf(boolean bSetSelf) {
        this.followButton.setVisibility(bSetSelf ? View.GONE : View.VISIBLE);
        this.gainView.setVisibility(bSetSelf ? View.VISIBLE : View.GONE);
        this.gainContainer.setVisibility(bSetSelf ? View.VISIBLE : View.GONE);
        this.numLine.setVisibility(bSetSelf ? View.VISIBLE : View.GONE);
    }

    // Each share branch is skipped while roomFragment is null.
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_weibo) {
            if (this.roomFragment != null) {
                this.roomFragment.shareToWeibo("record");
            }
        } else if (id == R.id.img_wechat) {
            if (this.roomFragment != null) {
                this.roomFragment.shareToWechat("record");
            }
        } else if (id == R.id.img_friendcircle) {
            if (this.roomFragment != null) {
                this.roomFragment.shareToWechatMoment("record");
            }
        } else if (id == R.id.img_qq) {
            if (this.roomFragment != null) {
                this.roomFragment.shareToQq("record");
            }
        } else if (id == R.id.img_qqzone) {
            if (this.roomFragment != null) {
                this.roomFragment.shareToQzone("record");
            }
        } else if (id == R.id.btn_follow) {
            // The follow state flips locally right after the request starts, without waiting for
            // the server's answer.
            if (ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(getContext())) {
                if (this.user == null) {
                    ToastUtils.show(AppContext.getString(R.string.room_live_finish_nouser));
                    return;
                }
                if (this.user.isFollowing) {
                    ServiceLocator.getInstance().getService(UserInfoService.class).unfollow(this.user, null).subscribe(new DefaultSubscriber("unfollowUser error"));
                } else {
                    ServiceLocator.getInstance().getService(UserInfoService.class).follow(this.user, null).subscribe(new DefaultSubscriber("unfollowUser error"));
                }
                this.user.isFollowing = !this.user.isFollowing;
                updateFollowButton(this.followButton, this.user.isFollowing);
            }
        } else if (id == R.id.btn_finish && this.roomFragment != null) {
            this.roomFragment.leaveRoom();
        }
    }

    private void updateFollowButton(TextView followButton, boolean isFollowing) {
        // The background and text color switch together with the label, so the followed state
        // reads as a different button style.
        followButton.setBackgroundResource(isFollowing ? R.drawable.btn_startlive_p : R.drawable.bg_btn_startlive);
        if (isFollowing) {
            followButton.setTextColor(context.getResources().getColor(R.color.inke_color_12));
        } else {
            followButton.setTextColor(getResources().getColorStateList(R.color.txt_rec_complete));
        }
        followButton.setTextColor(context.getResources().getColor(isFollowing ? R.color.inke_color_12 : R.color.txt_rec_complete));
        followButton.setText(isFollowing ? R.string.userhome_already_followed : R.string.room_live_finish_follow);
    }
}
