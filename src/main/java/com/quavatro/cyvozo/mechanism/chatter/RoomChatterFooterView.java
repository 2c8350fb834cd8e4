/*
 * Renders the sticky footer entry of a room's public chat and handles taps on it. setData sets up
 * the views for exactly one kind of message: the first non-null model field in a fixed order wins,
 * and the other branches reset the shared views with resetFooter. onClick checks those same model
 * fields in a different order and responds with EventBus posts, follow requests, label tagging, or
 * router and web navigation. Room state comes from RoomManager.ins() both when the footer is drawn
 * and when it is clicked.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.PayChargeManager;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.FirstChargeUserModel;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.entity.FollowHintModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.userlist.event.FollowStatusEvent;
import com.quavatro.cyvozo.business.social.createroom.fragment.data.BroadcastModelHolder;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.HomieBroadcastModel;
import com.quavatro.cyvozo.business.user.account.model.RelationApi;
import com.quavatro.cyvozo.business.user.follow.model.FollowHostAction;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.increase.guide.NewUserGuide;
import com.quavatro.cyvozo.increase.guide.NewUserGuideEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.chatter.event.MarkerEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageFlagEvent;
import com.quavatro.cyvozo.mechanism.chatter.util.ChatDimenUtil;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserImpressionShow;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.user.label.LabelTagActivity;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import de.greenrobot.event.EventBus;

/**
 * initViews must run before setData or onClick, because both use the child views it looks up.
 */
public class RoomChatterFooterView extends CustomBaseViewLinear implements View.OnClickListener {
    private LinearLayout rootView;
    private TextView contentText;
    private ImageView arrowImage;
    private SimpleDraweeView anchorHeadView;
    private LinearLayout addFanTeamLayout;
    private PublicMessage publicMessage;
    private TextView actionText;
    /**
     * Read only in onDetachedFromWindow; while true, detaching the view calls
     * NewUserGuide.collect().
     */
    private Boolean collectOnDetach = false;

    public RoomChatterFooterView(Context context) {
        super(context);
    }

    public RoomChatterFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomChatterFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_public_chat_msg_foot;
    }

    @Override
    protected void initViews() {
        this.rootView = (LinearLayout) this.findViewById(R.id.root_view);
        this.contentText = (TextView) this.findViewById(R.id.txt_chat_content);
        this.arrowImage = (ImageView) this.findViewById(R.id.txt_chat_content_arrow);
        this.arrowImage.setVisibility(GONE);
        // The listener is set on the whole footer, so a tap anywhere in it goes to onClick.
        setOnClickListener(this);

        // Caps the text at 75% of the shorter screen side; for example, on 1080x1920 the maximum
        // width is (int)(1080 × 0.75) = 810 px.
        int minSize = AppContext.getDisplayMetrics().widthPixels > AppContext.getDisplayMetrics().heightPixels ? AppContext.getDisplayMetrics().heightPixels : AppContext.getDisplayMetrics().widthPixels;
        int maxWidth = (int) (minSize * 0.75f);
        this.contentText.setMaxWidth(maxWidth);
        this.contentText.setText("");

        this.anchorHeadView = (SimpleDraweeView) this.findViewById(R.id.simpleDraweeView_anchorHead);
        this.addFanTeamLayout = (LinearLayout) this.findViewById(R.id.ll_addFanTeamText);
        this.actionText = (TextView) this.findViewById(R.id.tv_action);
    }

    /**
     * Checks fanTeamModel, followHintModel, latentModel, homieBroadcast with fromUser,
     * newUserWelcomeMessage, impressMessage and bottomStickMessageInfo in that order, then falls
     * back to plain content. Only the first match is applied. A null message leaves every view as
     * it was but is still stored.
     */
    public void setData(PublicMessage publicMessage) {
        this.publicMessage = publicMessage;
        if (this.publicMessage != null) {
            // Default left text padding; branches that show the anchor avatar set it to 0 so the
            // text sits next to the image.
            int left = ChatDimenUtil.dpToPx(15f);
            if (this.publicMessage.fanTeamModel != null) {
                if (TextUtils.isEmpty(this.publicMessage.fanTeamModel.tip)) {
                    this.contentText.setText(AppContext.getApplication().getString(R.string.fan_team_tips));
                } else {
                    this.contentText.setText(this.publicMessage.fanTeamModel.tip);
                }
                //控制是否显示加入粉丝团的主播头像
                if (this.publicMessage.fanTeamModel.isShowAddFanTeamGuidance == false) {
                    // Without the guidance, the footer shows the arrow layout and has no avatar.
                    resetFooter();
                } else {
                    anchorHeadView.setVisibility(VISIBLE);
                    addFanTeamLayout.setVisibility(VISIBLE);
                    arrowImage.setVisibility(GONE);
                    // Gives the avatar view a new timestamp tag each time before its image is
                    // loaded.
                    anchorHeadView.setTag("" + System.currentTimeMillis());
                    UserModel creator = RoomManager.ins().creator;
                    if (creator != null) {
                        ImageLoader2.loadImage(creator.portrait, anchorHeadView, R.drawable.specific_focus_default_head, 30, 30);
                    } else {
                        // An empty URL still calls the loader, so the default head drawable is
                        // shown when no room creator is known.
                        ImageLoader2.loadImage("", anchorHeadView, R.drawable.specific_focus_default_head, 30, 30);
                    }
                    actionText.setText("");
                    left = 0;
                }

                // This runs after both branches, so the empty text set just above is replaced with
                // the join label.
                actionText.setText(getContext().getText(R.string.join));
            } else if (this.publicMessage.followHintModel != null) {
                resetFooter();
                // The ticket background is set only in these branches; the fan-team, warm-chat,
                // welcome and bottom-stick branches keep whatever background the view already had.
                rootView.setBackgroundResource(R.drawable.shape_bg_share_ticket);
                FollowHintModel followHintModel = this.publicMessage.followHintModel;

                if (TextUtils.isEmpty(followHintModel.tip)) {
                    this.contentText.setText(AppContext.getApplication().getString(R.string.follow_hint_tips));
                } else {
                    this.contentText.setText(followHintModel.tip);
                }

                arrowImage.setVisibility(VISIBLE);
            } else if (this.publicMessage.latentModel != null) {
                resetFooter();
                rootView.setBackgroundResource(R.drawable.shape_bg_share_ticket);
                this.contentText.setText(this.publicMessage.latentModel.tip);
            } else if (this.publicMessage.homieBroadcast != null && this.publicMessage.fromUser != null) {  //暖聊
                UserModel creator = RoomManager.ins().creator;
                if (creator != null) {
                    ImageLoader2.loadImage(creator.portrait, anchorHeadView, R.drawable.specific_focus_default_head, 30, 30);
                } else {
                    ImageLoader2.loadImage("", anchorHeadView, R.drawable.specific_focus_default_head, 30, 30);
                }
                anchorHeadView.setVisibility(VISIBLE);
                // The first template's text is removed from the broadcast text, and the template's
                // context becomes the bold action label. For example, c = "Say hi now" with
                // template text " now" displays "Say hi". If t or c is empty, only the avatar is
                // shown and the action layout keeps its earlier visibility.
                if (!CollectionUtils.isEmpty(this.publicMessage.homieBroadcast.t) && !TextUtils.isEmpty(this.publicMessage.homieBroadcast.c)) {
                    HomieBroadcastModel.TemplateModel template = this.publicMessage.homieBroadcast.t.get(0);
                    if (template != null) {
                        this.contentText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        this.contentText.setText(this.publicMessage.homieBroadcast.c.replace(template.text, ""));
                        actionText.setPadding(0, 0, 0, 0);
                        actionText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        actionText.setText(template.context);
                    }
                    addFanTeamLayout.setVisibility(VISIBLE);
                }
                left = 0;
            } else if (this.publicMessage.newUserWelcomeMessage != null) {
                //新用户欢迎语
                this.contentText.setText(this.publicMessage.newUserWelcomeMessage.content);
                anchorHeadView.setVisibility(VISIBLE);
                addFanTeamLayout.setVisibility(VISIBLE);
                arrowImage.setVisibility(GONE);
                anchorHeadView.setTag("" + System.currentTimeMillis());
                UserModel creator = RoomManager.ins().creator;
                if (creator != null) {
                    ImageLoader2.loadImage(creator.portrait, anchorHeadView, R.drawable.specific_focus_default_head, 30, 30);
                } else {
                    ImageLoader2.loadImage("", anchorHeadView, R.drawable.specific_focus_default_head, 30, 30);
                }
                actionText.setText("");
                left = 0;
            } else if (this.publicMessage.impressMessage != null) {//给标签
                resetFooter();
                rootView.setBackgroundResource(R.drawable.shape_bg_share_ticket);
                this.contentText.setText(this.publicMessage.impressMessage.content);
            } else if (this.publicMessage.bottomStickMessageInfo != null) {
                String url = this.publicMessage.bottomStickMessageInfo.icon;
                if (TextUtils.isEmpty(url)) {
                    anchorHeadView.setVisibility(GONE);
                } else {
                    anchorHeadView.setVisibility(VISIBLE);
                    anchorHeadView.setTag("" + System.currentTimeMillis());
                    ImageLoader2.loadImage(url, anchorHeadView, R.drawable.specific_focus_default_head, 30, 30);
                    left = 0;
                }
                this.contentText.setText(this.publicMessage.bottomStickMessageInfo.tip);

                arrowImage.setVisibility(VISIBLE);
            } else {
                resetFooter();
                rootView.setBackgroundResource(R.drawable.shape_bg_share_ticket);
                arrowImage.setVisibility(GONE);
                if (!TextUtils.isEmpty(this.publicMessage.content)) {
                    this.contentText.setText(this.publicMessage.content);
                } else {
                    this.contentText.setText(AppContext.getApplication().getString(R.string.room_be_sendmanager));
                }
            }
            //设置内容的左边距
            contentText.setPadding(left, contentText.getPaddingTop(), contentText.getPaddingRight(), contentText.getPaddingBottom());
        }
    }

    /**
     * Shared baseline for the non-avatar branches: hides the avatar and action layout, shows the
     * arrow and restores the join label. Callers then override individual pieces.
     */
    private void resetFooter() {
        anchorHeadView.setVisibility(GONE);
        addFanTeamLayout.setVisibility(GONE);
        arrowImage.setVisibility(VISIBLE);
        actionText.setText(getContext().getText(R.string.join));
    }

    public PublicMessage getPublicMessage() {
        return this.publicMessage;
    }

    /**
     * Calls super first so the base view's detach handling finishes before the guide collection is
     * triggered.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (collectOnDetach) {
            NewUserGuide.collect();
        }
    }

    @Override
    public void onClick(View v) {
        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Posted on every tap, before any branch is chosen; a null message would fail at the field
        // checks below.
        EventBus.getDefault().post(new PublicMessageFlagEvent(this.publicMessage, true));
        // Charge status values 1 and 2 send latent-model taps to the first-charge web page and
        // stop here. With any other status, the tap falls through to the checks below, none of
        // which handle a latent model.
        int status = PayChargeManager.getInstance().getChargeStatus();
        if (this.publicMessage.latentModel != null && (status == 1 || status == 2)) {
            FirstChargeUserModel.Data data = PayChargeManager.getInstance().getFirstChargeUser().data;
            if (data != null) {
                DMGT.gotoWebKit(context, new WebKitParam(data.public_chat_url));
            }
            return;
        }
        // This order differs from setData: a message carrying several models can display one of
        // them and act on another.
        if (this.publicMessage.fanTeamModel != null) {
            EventBus.getDefault().post(new ChatterTypeEvent("2"));
        } else if (this.publicMessage.newUserWelcomeMessage != null) {
            EventBus.getDefault().post(new NewUserGuideEvent());
        } else if (this.publicMessage.impressMessage != null) {//给标签
            LiveModel live = RoomManager.ins().currentLive;
            if (live != null) {
                UserModel creator = live.creator;
                if (creator != null) {
                    LabelTagActivity.start(context, creator, "dialog");
                    TrackUserImpressionShow trackEvent = new TrackUserImpressionShow();
                    trackEvent.from = "live_chat";
                    RoomTracker.track(trackEvent);
                }
            }
        } else if (this.publicMessage.followHintModel != null) {
            // roomType 0 follows the current host; any other value sends a follow request for the
            // room through RelationApi, using the current live room's id.
            if (this.publicMessage.followHintModel.roomType == 0) {
                FollowHostAction.followCurrentHost("", getContext());
                EventBus.getDefault().post(new MarkerEvent());
            } else {
                final LiveModel currentLive = RoomManager.ins().currentLive;
                if (currentLive != null && currentLive.room != null) {
                    // On success, the callback updates the cached creator's relation, broadcasts
                    // the follow change on both event channels, and sends the friend-room entry
                    // source at most once, guarded by hasCollectdHost.
                    RelationApi.followRoomRelation(new UserRelationListener() {
                        @Override
                        public void onRelationLoaded(UserRelationModel m) {
                            ToastUtils.show("");
                            if (RoomManager.ins().creator != null) {
                                RoomManager.ins().creator.relation = m.relation;
                                RoomManager.ins().creator.isFollowing = true;
                            }
                            if (currentLive != null) {
                                ServiceLocator.getInstance().postEvent("event_followstatus_change", true, currentLive.creator);
                            }
                            EventBus.getDefault().post(new FollowStatusEvent(true));
                            if (!RoomManager.ins().hasCollectdHost) {
                                RoomMessages.sendFriendRoomEntrySource();
                                RoomManager.ins().hasCollectdHost = true;
                            }

                        }

                        @Override
                        public void onRelationError(int code, String msg) {
                        }
                    }, currentLive.room.id);
                }
            }
        } else if (this.publicMessage.homieBroadcast != null && this.publicMessage.fromUser != null) {
            EventBus.getDefault().post(new BroadcastModelHolder(this.publicMessage.homieBroadcast));    //暖聊
        } else if (this.publicMessage.bottomStickMessageInfo != null) {
            // Links starting with "inke" go through the registered router with a PUBLIC_MESSAGE
            // source. All other links open in a web dialog. An empty link ends the tap here.
            String url = this.publicMessage.bottomStickMessageInfo.link;
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (url.startsWith("inke")) {
                RouterApi router = ServiceLocator.getInstance().getService(RouterApi.class);
                if (router != null) {
                    router.open(getContext(), url, "PUBLIC_MESSAGE");
                }
            } else {
                WebKitDialogParam param = new WebKitDialogParam(url, true);
                DMGT.showWebDialog(this.getContext(), param);
            }
        }
    }
}
