/*
 * Shows the end-of-broadcast screen for an audience member of an FM room, with the host picture,
 * the host nickname, a random tag line, a follow button and a return button. bindData stores the
 * room fragment and live model, starts a LiveInfoTask to fetch the live details again, and
 * refreshes the screen at once. The task's callback may replace liveModel and creator and then
 * refreshes again. Each refresh asks UserInfoService for the viewer's relation to the creator, and
 * relationListener writes the result onto that same creator object. initViews must run before
 * bindData, because both refreshView and the click paths use the views it finds.
 */
package com.quavatro.cyvozo.business.fmroom.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.liveinfo.LiveInfoTask;
import com.quavatro.cyvozo.business.room.ui.callback.ModelCallback;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

public class FmAudienceFinishView extends CustomBaseViewRelative {
    private SimpleDraweeView portraitView;
    private TextView hostNameView;
    private TextView returnView;
    private FrameLayout subscribeContainer;
    private ImageView subscribedIcon;
    private TextView subscribeView;
    private TextView finishTagView,tagCreateView;
    private LiveModel liveModel = null;
    /**
     * Shared by refreshView, the follow click, resultCallback and relationListener, which all read
     * or write this one object.
     */
    protected UserModel creator = null;
    /**
     * Set only in bindData, so a later resultCallback result changes the nickname but not the
     * cover picture.
     */
    private String cover ="";
    /**
     * Stays null until bindData runs; returnToHome checks for that before leaving the room.
     */
    private RoomPlayView liveFragment = null;
    private LiveInfoTask liveInfoLoader = null;

    public FmAudienceFinishView(Context context) {
        super(context);
    }

    @Override protected int getLayoutId() {
        return R.layout.layout_fm_audience_finish;
    }

    @Override protected void initViews() {
        portraitView = (SimpleDraweeView) findViewById(R.id.portrait_view);
        hostNameView = (TextView) findViewById(R.id.host_name);
        returnView = (TextView) findViewById(R.id.return_tv);
        returnView.setOnClickListener(v -> onReturnClick(v));
        subscribeContainer = (FrameLayout) findViewById(R.id.subscribe_container);
        subscribedIcon = (ImageView) findViewById(R.id.iv_subscribe_already);
        subscribeView = (TextView) findViewById(R.id.tv_subscribe);
        subscribeContainer.setOnClickListener(v -> onSubscribeClick(v));
        finishTagView = findViewById(R.id.tv_finish_tag);
        tagCreateView = findViewById(R.id.tv_tag_create);
        showRandomTag();

    }

    private void onReturnClick(View v) {
        returnToHome();
    }

    /**
     * The subscribe tap goes to unfollowCreator, which sends a follow request.
     */
    private void onSubscribeClick(View v) {
        unfollowCreator(v);
    }

    private void showRandomTag(){
        String[] tagArray = getResources().getStringArray(R.array.finish_tag);
        // Math.random() is below 1, so the index is in [0, length); five entries give 0 to 4.
        int idx = (int)(Math.random() * tagArray.length);
        // Every array entry must hold an "@": the part before it is the tag text and the part
        // after it is the creator line, and tagText[1] throws when the "@" is missing.
        String[] tagText = tagArray[idx].split("@");
        finishTagView.setText(tagText[0]);
        tagCreateView.setText(tagText[1]);
    }
    public void bindData(RoomPlayView fragment, LiveModel liveModel) {
        liveFragment = fragment;
        this.liveModel = liveModel;
        this.creator = liveModel.creator;
        cover = liveModel.cover;
        // new Handler() binds to the looper of the calling thread, so bindData must run on a
        // thread that has one, such as the main thread.
        liveInfoLoader = new LiveInfoTask(resultCallback, new Handler());
        liveInfoLoader.execute(liveModel.id);
        // Draws the model that was passed in right away; resultCallback redraws when the fetched
        // live data arrives.
        refreshView();
    }

    protected void refreshView() {
        if (creator != null) {
            hostNameView.setText(creator.nick);
            if(!TextUtils.isEmpty(cover)) {
                // The live cover is preferred over the creator portrait, and both load at 140x140
                // with default_head as the placeholder.
                ImageLoader2.loadImage(cover, portraitView, R.drawable.default_head, 140, 140);
            } else {
                ImageLoader2.loadImage(creator.portrait, portraitView, R.drawable.default_head, 140,
                        140);
            }
            UserInfoService userInfoService = ServiceLocator.getInstance()
                    .getService(UserInfoService.class);
            RequestUserRelationParams params = new RequestUserRelationParams();
            params.id = String.valueOf(creator.id);
            userInfoService.loadUserRelation(params, relationListener);
            // Reads the flag as it stands now, from the model or from an earlier relation result.
            // This only ever hides the container, and INVISIBLE keeps its layout space.
            if(creator.isFollowing)
                subscribeContainer.setVisibility(INVISIBLE);

        }
    }

    private void unfollowCreator(final View v) {
        // Drops rapid repeat taps.
        if(ClickUtils.isFastClick(v)) return;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("关注主播");
        }

        // Stops here when ensureLogin reports that the user is not logged in.
        if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(getContext())) return;

        if (creator == null) {
            ToastUtils.show(AppContext.getString(R.string.room_live_finish_nouser));
            return;
        }

        // The follow request has no status listener, and DefaultSubscriber only handles errors, so
        // the UI below switches at once without waiting for the outcome.
        ServiceLocator.getInstance().getService(UserInfoService.class).follow(creator, null).subscribe(new DefaultSubscriber("unfollowUser error"));
        subscribeView.setVisibility(GONE);
        subscribedIcon.setVisibility(VISIBLE);
        PropertyValuesHolder bScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder bScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(subscribeContainer, bScaleX, bScaleY);
        // Disabled before the 500 ms delayed shrink so that the same tap cannot fire twice. The
        // container stays laid out at scale 0 and is never set GONE.
        subscribeContainer.setEnabled(false);
        scaleAnim.setStartDelay(500);
        scaleAnim.start();
    }


    @SuppressLint("ApplySharedPref") protected void returnToHome() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("回到首页");
        }
        Context context = AppContext.getContext();
        // commit() writes synchronously, which is why ApplySharedPref is suppressed. The value is
        // written even when no fragment is bound.
        context.getSharedPreferences("PreferenceStore", Context.MODE_PRIVATE).edit().putLong("FM_HALLPAUSE_TIME", 1).commit();
        if (liveFragment==null) return;
        liveFragment.leaveRoom();
    }


    private ModelCallback<LiveResultModel> resultCallback = new ModelCallback<LiveResultModel>() {
        @Override
        public void onModelGotten(LiveResultModel model) {
            // The model itself is not null-checked. When it carries no live, the earlier liveModel
            // and creator stay in place and are drawn again.
            LiveModel liveModel = model.live;
            if (liveModel != null) {
                FmAudienceFinishView.this.liveModel = liveModel;
                creator = liveModel.creator;
            }

            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("onModelGotten:mCreator:: %s", FmAudienceFinishView.this.creator);
            }
            refreshView();


        }

    };

    private UserRelationListener relationListener = new UserRelationListener() {
        @Override public void onRelationLoaded(UserRelationModel object) {
            // A null response or a nonzero dm_error leaves the creator unchanged; errors are
            // ignored.
            if (object == null || object.dm_error != 0) {
                return;
            }
            if (creator == null) {
                return;
            }
            creator.relation    = object.relation;
            // Follow state derived from the relation, read by the next refreshView.
            creator.isFollowing = AppUtils2.isFollowing(creator.relation);

        }

        @Override public void onRelationError(int type, String msg) {
        }
    };

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (relationListener != null) {
            relationListener = null;
        }
        if (resultCallback != null) {
            resultCallback = null;
        }
        // Cancels the task started in bindData. liveInfoLoader is used without a null check, so
        // bindData must have run before the view detaches.
        liveInfoLoader.cancel();
    }
}
