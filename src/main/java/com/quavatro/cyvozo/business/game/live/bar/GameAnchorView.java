/*
 * Shows a streamer's info bar with avatar, nick, id text, rank icon, a follow button and a team
 * button. setCreator fills the bar and resets the follow button. hideFollowButton then collapses
 * it in two steps: a fade, hold and shrink AnimatorSet (step 1), then a width animation that
 * narrows the whole bar (step 2). FollowAnimationListener drives each step and holds the view only
 * weakly. A follow click requests the relation, logs tracking and posts events; a team click
 * follows the host if RoomManager has no follow recorded, then opens the team URL or offers a QR
 * share. CodeHolder events with codes 1–5 sweep a blink over the visible follow button, at most
 * twice per instance.
 */
package com.quavatro.cyvozo.business.game.live.bar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareImage;
import com.wellara.share.sdk.core.ShareManager;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.game.live.event.AnchorFollowedEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageFlagEvent;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.model.CodeHolder;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.setting.live.notify.UserPushRemindDialog;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameAnchorView extends CustomBaseViewLinear implements View.OnClickListener {

    private SimpleDraweeView anchorHead;//主播头像
    private SimpleDraweeView certificateView;//认证图片
    private ImageView vipView;//vip
    private TextView nameView;//名字
    private TextView followView;//关注按钮
    private TextView inkeIdView;//用户ID
    private TextView teamView;//加入车队按钮
    private UserModel creator;//直播人
    private ImageView liveFollowBlinkView; // 关注按钮上的闪动icon
    //直播的数据模型
    private LiveModel liveModel;
    //关注统计来源
    private String sourceFrom;
    //房间ID
    private String roomId;
    //是否是直播回放的信息
    private boolean isRecord;

    /**
     * Set true only by setFollowShow(true) or followHostAndJoin; hideFollowButton acts only while
     * it is true and clears it first, so a second hide call during the animation does nothing.
     */
    private boolean followShown;//是否显示过关注按钮
    /**
     * Set when the step-1 AnimatorSet starts and cleared when the step-2 width animation ends or
     * on reset. Cancel callbacks are ignored, so a cancelled run leaves it true until
     * resetFollowView.
     */
    private boolean followAnimating;//关注按钮是否显示动画

    /**
     * Step-1 animation (fade, hold, shrink); kept so resetFollowView and onDetachedFromWindow can
     * cancel it.
     */
    private AnimatorSet animatorSet;

    /**
     * Step-2 animation that interpolates the layout width of this view.
     */
    private ValueAnimator widthAnimator;

    /**
     * Created on the constructing thread; used only to delay the blink start.
     */
    private Handler handler = new Handler();

    /**
     * Computed once per class load from the application context; for example, 30dp is 90px at
     * density 3.0.
     */
    private static final int shrinkOffset =
            DensityUtils.dpToPx(AppContext.getContext(), 30.0F);//宽度动画收缩的距离

    /**
     * Only incremented, so playBlinkAnimation runs at most twice for the life of this view.
     */
    private int blinkCount = 0;

    /**
     * Checked for emptiness before any team action; also matched against the QR URL regex and
     * encoded into the share QR code.
     */
    private String teamUrl = null;

    /**
     * Only picks which tracking variant followHostAndJoin sends; the shown code never sets it.
     */
    protected boolean autoFollow = false;

    /**
     * Mirrors creator (assigned in setCreator) so followHostAndJoin can read the host from this
     * shared state object.
     */
    protected RoomTitleBar.UserListState hostInfo = new RoomTitleBar.UserListState();

    public GameAnchorView(Context context) {
        super(context);
    }

    public GameAnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_game_anchor;
    }

    @Override
    protected void initViews() {
        this.anchorHead = (SimpleDraweeView) this.findViewById(R.id.anchor_head);
        this.certificateView = (SimpleDraweeView) this.findViewById(R.id.anchor_certificate);
        this.vipView = (ImageView) this.findViewById(R.id.img_user_vip);
        this.nameView = (TextView) this.findViewById(R.id.anchor_name);
        this.followView = (TextView) this.findViewById(R.id.tv_follow);
        this.inkeIdView = (TextView) this.findViewById(R.id.inke_id);
        this.followView.setOnClickListener(this);
        this.setBackgroundResource(R.drawable.shape_bg_room_anchor);
        this.teamView = (TextView) this.findViewById(R.id.btn_team);
        this.teamView.setOnClickListener(this);
        this.liveFollowBlinkView = (ImageView) this.findViewById(R.id.live_follow_blink);
    }

    /**
     * A null creator still clears hostInfo.creator but leaves the old texts and images and skips
     * the follow reset. A non-null one resets the follow button to hidden, even mid-animation.
     */
    public void setCreator(UserModel creator) {
        this.creator = creator;
        hostInfo.creator = creator;

        if (this.creator == null) {
            return;
        }
        this.inkeIdView.setText(AppContext.getString(R.string.inke_game_id, String.valueOf(creator.id)));
        this.nameView.setText(this.creator.nick);
        // Converts 30dp to pixels as the decode size for the avatar.
        int dimen = (int) AndroidUnit.DP.toPx(30.0F);
        ImageLoader2.loadImage(creator.portrait, this.anchorHead, R.drawable.roundrect_head, dimen, dimen);

        //设置认证
        ServiceLocator.getInstance().getService(RankService.class).bindIcon(this.certificateView, creator.rank_veri);

        //reset follow view
        this.followShown = false;
        this.resetFollowView();
    }

    /**
     * Any value, even null or empty, makes the team button visible and hides the follow button
     * through setTeamShow.
     */
    public void setTeamUrl(String teamUrl) {
        this.teamUrl = teamUrl;
        setTeamShow();
    }

    public ImageView getVipView() {
        return vipView;
    }

    /**
     * Showing also re-enables the button, which markFollowed disables; hiding goes through the
     * animated collapse, not an instant GONE.
     */
    public void setFollowShow(boolean needShow) {
        if (needShow) {
            this.followShown = true;
            this.followView.setVisibility(View.VISIBLE);
            this.followView.setEnabled(true);
        } else {
            this.hideFollowButton();
        }
    }

    private void hideFollowButton() {
        // Nothing happens unless the button was explicitly shown and is still visible, so repeated
        // calls or calls after a reset are no-ops.
        if (!this.followShown || this.followView.getVisibility() != View.VISIBLE) {
            return;
        }
        this.followShown = false;
        if (this.followAnimating) {
            return;
        }

        // Sequence: alpha 0→1 over 300ms, a 1000ms hold at alpha 1, then scaleX and scaleY 1→0
        // together over 300ms, about 1600ms in all before step 1 ends.
        animatorSet = new AnimatorSet();
        AnimatorSet setSmall = new AnimatorSet();

        ObjectAnimator keepShow = ObjectAnimator.ofFloat(followView, "alpha", 0f, 1f);
        keepShow.setDuration(300);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(followView, "alpha", 1f, 1f);
        anim1.setDuration(1000);

        ObjectAnimator animSmallX = ObjectAnimator.ofFloat(followView, "scaleX", 1f, 0f);
        animSmallX.setDuration(300);
        ObjectAnimator animSmallY = ObjectAnimator.ofFloat(followView, "scaleY", 1f, 0f);
        animSmallY.setDuration(300);

        setSmall.playTogether(animSmallX, animSmallY);

        animatorSet.playSequentially(keepShow, anim1, setSmall);
        animatorSet.addListener(new FollowAnimationListener(this, 1));
        animatorSet.start();


    }

    /**
     * Unconditionally swaps the buttons: the team button wins over the follow button whenever this
     * runs.
     */
    public void setTeamShow() {
        teamView.setVisibility(View.VISIBLE);
        followView.setVisibility(GONE);
    }

    /**
     * Only step 1 marks the animation as running; step 2's start callback is a no-op here.
     */
    private void setFollowAnimating(int step) {
        switch (step) {
            case 1:
                this.followAnimating = true;
                break;
            default:
                break;
        }
    }

    /**
     * Step 1 end hides the shrunken button and starts the width slide; step 2 end marks the whole
     * collapse finished.
     */
    private void onFollowAnimationEnd(int step) {
        switch (step) {
            case 1:
                this.followView.setVisibility(View.GONE);

                this.slideOutWidth();

                break;
            case 2:
                this.followAnimating = false;
                this.clearAnimation();
                break;
            default:
                break;
        }
    }

    //滑动收起的动画
    private void slideOutWidth() {
        // The cast needs the parent to provide RelativeLayout.LayoutParams, otherwise a
        // ClassCastException is thrown.
        final RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        int origin = this.getWidth();
        int minus = origin - shrinkOffset;
        // With width 400px and offset 90px the bar animates 400→310 over 1000ms. If minus is not
        // smaller than origin, the slide is skipped and step 2 is finished directly, so
        // followAnimating is still cleared.
        if (origin > minus) {
            widthAnimator = ObjectAnimator.ofInt(origin, minus);
            widthAnimator.setDuration(1000);
            widthAnimator.addListener(new FollowAnimationListener(this, 2));
            widthAnimator.addUpdateListener(animation -> applyAnimatedWidth(rlp, animation));
            widthAnimator.start();
        } else {
            this.onFollowAnimationEnd(2);
        }
    }

    /**
     * Runs on every frame of the width animation, writing the interpolated pixel width into the
     * shared layout params and re-applying them to trigger relayout.
     */
    private void applyAnimatedWidth(RelativeLayout.LayoutParams lp, ValueAnimator animation) {
        if (lp == null) {
            return;
        }
        int lpWidth = (Integer) animation.getAnimatedValue();
        lp.width = lpWidth;
        this.setLayoutParams(lp);
    }

    /**
     * Listeners are removed before cancel because Animator.cancel also fires onAnimationEnd, which
     * would otherwise hide the button or start the width slide during the reset.
     */
    private void resetFollowView() {
        this.clearAnimation();
        if (this.animatorSet != null) {
            this.animatorSet.removeAllListeners();
            this.animatorSet.cancel();
            this.animatorSet = null;
        }
        if (this.widthAnimator != null) {
            this.widthAnimator.removeAllListeners();
            this.widthAnimator.removeAllUpdateListeners();
            this.widthAnimator.cancel();
            this.widthAnimator = null;
        }
        // Restores WRAP_CONTENT width so a bar narrowed by an earlier slide regains its natural
        // size; this needs layout params to be set already.
        final RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        rlp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        this.setLayoutParams(rlp);
        this.followView.setVisibility(View.GONE);
        // Undoes the scale and alpha left by step 1 so the button can be shown again at full size.
        this.followView.setBackgroundResource(R.drawable.shape_anchor_follow_bg);
        this.followView.setAlpha(1f);
        this.followView.setScaleX(1);
        this.followView.setScaleY(1);
        this.followAnimating = false;
    }

    /**
     * Acts only while the button is visible. It disables it right away to block repeat taps during
     * the collapse. The friend-list room message is sent only the first time RoomManager's flag
     * flips.
     */
    public void markFollowed() {
        if (this.followView.getVisibility() == View.VISIBLE) {
            this.hideFollowButton();

            this.followView.setEnabled(false);

            if (!RoomManager.ins().hasFollowedHost) {
                RoomMessages.sendFriendListRoom();
                RoomManager.ins().hasFollowedHost = true;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Login is ensured first; if the login flow starts instead, the click is dropped.
        if (id == R.id.tv_follow) {
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            if (!loginService.ensureLogin(getContext())) {
                return;
            }
            if (this.creator == null) {
                return;
            }
            // The relation request runs with a DefaultSubscriber, so its result is not used here.
            ServiceLocator.getInstance().getService(UserInfoService.class)
                    .getRelation(this.creator)
                    .subscribe(new DefaultSubscriber("unfollowUser error"));
            // Replays log the follow with a "2" marker and no live type; live rooms log "1" plus
            // the live type (defaulting to "live") and also offer the push-reminder dialog.
            if (this.isRecord) {
                LegacyTrackers.sendFollowAction(this.creator.id, this.sourceFrom, "1", this.roomId, "2", "liver", "1");
            } else {
                String liveType = liveModel != null ? liveModel.live_type : "live";
                LegacyTrackers.sendFollowAction(this.creator.id, this.sourceFrom, "1", this.roomId, "1", "liver", "1", liveType);
                //设置收看时开启通知(弹出对话框)
                UserPushRemindDialog dialog = new UserPushRemindDialog(getContext(), this.creator.nick, this.creator.id, 0);
                dialog.show();
            }
            // The follow button is not hidden here; the posted events are left to other receivers.
            EventBus.getDefault().post(new AnchorFollowedEvent());
            EventBus.getDefault().post(new PublicMessageFlagEvent(false));
        } else if (id == R.id.btn_team) {
            StringBuilder sb = new StringBuilder();
            if (liveModel != null && !TextUtils.isEmpty(liveModel.id)) {
                sb.append(liveModel.id);
            }
            sb.append("_");
            if (liveModel != null && liveModel.creator != null) {
                sb.append(liveModel.creator.id);
            }
            // An empty team URL makes the team button do nothing.
            if (TextUtils.isEmpty(teamUrl)) return;
            // When the host is not followed yet, the follow runs first and a confirm dialog is
            // shown even if followHostAndJoin returned early, for example when login was not done.
            if (RoomManager.ins().hasFollowedHost) {
                joinTeam();
            } else {
                followHostAndJoin();
                showJoinTeamDialog();
            }
        }
    }

    /**
     * find() matches the regex anywhere in teamUrl. A match opens the URL directly; anything else
     * falls back to sharing it as a QR code.
     */
    private void joinTeam() {
        Pattern p = Pattern.compile(AppContext.getString(R.string.game_share_regex_qq_url));
        Matcher m = p.matcher(teamUrl);
        if (m.find()) {
            openTeamUrl();
        } else {
            showShareDialog();
        }
    }

    /**
     * Uses the same regex test as joinTeam to pick the message text, and the right button repeats
     * joinTeam's branch.
     */
    private void showJoinTeamDialog() {
        InkeAlertDialog inkeAlertDialog = new InkeAlertDialog(getContext());
        Pattern p = Pattern.compile(AppContext.getString(R.string.game_share_regex_qq_url));
        Matcher m = p.matcher(teamUrl);
        if (m.find()) {
            inkeAlertDialog.setContentText(AppContext.getString(R.string.game_follow_user_and_go_qq_team));

        } else {
            inkeAlertDialog.setContentText(AppContext.getString(R.string.game_follow_user_and_go_wx_team));
        }
        inkeAlertDialog.hideTitle();
        inkeAlertDialog.setContentSize(15f);
        inkeAlertDialog.setLeftBtnText(AppContext.getString(R.string.game_do_not_join));
        inkeAlertDialog.setRightBtnText(AppContext.getString(R.string.game_do_join_team));
        inkeAlertDialog.setRightBtnTextColor(getResources().getColor(R.color.inke_color_1));
        inkeAlertDialog.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog dialog) {
                Pattern p = Pattern.compile(AppContext.getString(R.string.game_share_regex_qq_url));
                Matcher m = p.matcher(teamUrl);
                if (m.find()) {
                    openTeamUrl();
                } else {
                    showShareDialog();
                }
                dialog.dismiss();
            }
        });
        // Touching outside cannot dismiss it, so the user must pick one of the two buttons.
        inkeAlertDialog.setCanceledOnTouchOutside(false);
        inkeAlertDialog.show();

    }

    /**
     * Unlike the follow button path, this reads the host from hostInfo and logs with
     * RoomActivity.log_from instead of sourceFrom.
     */
    private void followHostAndJoin() {
        LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
        if (!service.ensureLogin(getContext())) {
            return;
        }
        if (this.hostInfo == null) {
            return;
        }
        if (this.hostInfo.creator == null) {
            return;
        }
        // Sends the friend-list room message only on the first recorded follow, matching
        // markFollowed so the message goes out once per RoomManager flag.
        if (!RoomManager.ins().hasFollowedHost) {
            RoomMessages.sendFriendListRoom();
            RoomManager.ins().hasFollowedHost = true;
        }
        ServiceLocator.getInstance().getService(UserInfoService.class)
                .getRelation(this.hostInfo.creator)
                .subscribe(new DefaultSubscriber("unfollowUser error"));

        if (autoFollow) {
            LegacyTrackers.sendFollowAction(this.hostInfo.creator.id, RoomActivity.log_from, "1", roomId, "2", "liver", "1");
        } else {
            String liveType = liveModel != null ? liveModel.live_type : "live";
            LegacyTrackers.sendFollowAction(this.hostInfo.creator.id, RoomActivity.log_from, "1", roomId, "1", "liver", "1", liveType);
        }


        // Marks the follow button as shown, so a later hideFollowButton can run its collapse if
        // the button is visible.
        followShown = true;
        RoomManager.ins().hasFollowedHost = true;


    }

    /**
     * Hands teamUrl to whatever app handles ACTION_VIEW for it.
     */
    private void openTeamUrl() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(teamUrl);
        intent.setData(content_url);
        if (this.getContext() != null) {
            this.getContext().startActivity(intent);
        }
    }

    private void showShareDialog() {
        InkeAlertDialog inkeAlertDialog = new InkeAlertDialog(getContext());
        inkeAlertDialog.hideTitle();
        inkeAlertDialog.setContentText(AppContext.getString(R.string.game_share_to_wechat));
        inkeAlertDialog.setContentSize(15f);
        inkeAlertDialog.setLeftBtnText(AppContext.getString(R.string.global_cancel));
        inkeAlertDialog.setRightBtnText(AppContext.getString(R.string.game_share));
        inkeAlertDialog.setRightBtnTextColor(getResources().getColor(R.color.inke_color_1));
        inkeAlertDialog.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog dialog) {
                shareQrCode();
                dialog.dismiss();
            }
        });
        inkeAlertDialog.setCanceledOnTouchOutside(false);
        inkeAlertDialog.show();

    }

    /**
     * 分享二维码
     */
    private void shareQrCode() {
        // The launcher icon becomes the QR code's center image; teamUrl is encoded into a 500x500
        // bitmap with zero padding.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        Bitmap bitmap = new com.github.yoojia.qrcode.qrcode.QRCodeEncoder.Builder()
                .width(500)
                .height(500)
                .centerImage(b)
                .paddingPx(0)
                .marginPt(3)
                .build()
                .encode(teamUrl);
        // The cast requires this view to live in an Activity context.
        ShareManager.getInstance().share((Activity) getContext(),
                3,
                new ShareImage(bitmap));
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void setRecord(boolean record) {
        this.isRecord = record;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setFrom(String from) {
        this.sourceFrom = from;
    }

    /**
     * Stops both collapse animations when the view leaves the window and drops the references so
     * they are not reused later.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
            this.animatorSet.removeAllListeners();
            this.animatorSet = null;
        }
        if (this.widthAnimator != null) {
            this.widthAnimator.cancel();
            this.widthAnimator.removeAllUpdateListeners();
            this.widthAnimator.removeAllListeners();
            this.widthAnimator = null;
        }
    }

    /**
     * Called by EventBus on the main thread for each posted CodeHolder while this object is
     * registered; codes 1 to 5 trigger the blink and all others are ignored.
     */
    public void onEventMainThread(CodeHolder codeHolder) {
        if (codeHolder == null) {
            return;
        }
        switch (codeHolder.code) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                playBlinkAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * 关注按钮闪动动画
     */
    private void playBlinkAnimation() {
        // Also skipped once the button has collapsed to GONE.
        if (this.followView == null || this.followView.getVisibility() != View.VISIBLE) {
            //没有隐藏的时候才需要闪动
            return;
        }
        if (this.blinkCount > 1) {
            return;
        }
        this.blinkCount++;
        // The blink icon sweeps across the button's width; a 120px button moves the icon from -120
        // to +120.
        int translation = this.followView.getWidth();
        final ObjectAnimator blink = ObjectAnimator.ofFloat(liveFollowBlinkView, "translationX", -translation, translation);
        // One repeat plays the sweep twice, 2000ms in total, with the icon visible for both passes
        // and hidden on end or cancel.
        blink.setRepeatCount(1);
        blink.setDuration(1000);
        blink.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                liveFollowBlinkView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                liveFollowBlinkView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                liveFollowBlinkView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                liveFollowBlinkView.setVisibility(View.VISIBLE);
            }
        });
        // Starts after a 2000ms delay; the button is not checked again when the delay ends.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                blink.start();
            }
        }, 2000);
    }

    /**
     * A static class with a weak reference, so running animators do not keep a detached view
     * alive; step 1 tags the fade and shrink set, and step 2 tags the width slide.
     */
    private static class FollowAnimationListener implements Animator.AnimatorListener {

        private WeakReference<GameAnchorView> viewRef;

        private int step;

        FollowAnimationListener(GameAnchorView view, int step) {
            this.viewRef = new WeakReference<>(view);
            this.step = step;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            GameAnchorView view = this.viewRef.get();
            if (view == null) {
                return;
            }
            view.setFollowAnimating(this.step);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            GameAnchorView view = this.viewRef.get();
            if (view == null) {
                return;
            }
            view.onFollowAnimationEnd(this.step);
        }

        /**
         * Cancel is ignored; on Android the end callback still follows a cancel, so step handling
         * runs unless the listeners were removed first.
         */
        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
