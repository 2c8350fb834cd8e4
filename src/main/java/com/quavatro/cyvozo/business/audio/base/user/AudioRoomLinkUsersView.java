/*
 * Hosts one mic-seat layout for a room at a time and swaps layouts by a string key. setLiveModel
 * derives the key from the room model, tears down whatever child exists, builds the matching
 * child, then pushes the model and the stored union callback into it; switchLinkType does the same
 * for three club layouts. The other public setters and getters forward to whichever child field is
 * non-null, so they only reach children that exist at call time and belong after setLiveModel. The
 * key also picks the height from getViewHeight and the chat maximum height, and getRect passes
 * emoji-rect lookups to the active container.
 */
package com.quavatro.cyvozo.business.audio.base.user;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.audio.castpic.domain.CastPicManager;
import com.quavatro.cyvozo.business.audio.castpic.presentation.card.CastPicCardScrollView;
import com.quavatro.cyvozo.business.audio.club.presentation.date.DateContainerView;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.gvg.view.GvgContainerView;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioLinkUsersView;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioRoomLinkUserListener;
import com.quavatro.cyvozo.business.audio.makefriend.presentation.panel.MakeFriendContainerView;
import com.quavatro.cyvozo.business.audio.union.UnionContainerView;
import com.quavatro.cyvozo.business.audio.union.listener.UnionLinkUserCallback;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioLinkUsersView;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.video.multi.MultiVideoConfig;
import com.quavatro.cyvozo.business.video.multi.view.MultiVideoContainerView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.util.ChatterSizeUtils;
import com.quavatro.cyvozo.render.EmojiContract;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

import java.util.List;

/**
 * Serves as the emoji RectProvider by delegating to the active seat container. Every rebuild
 * clears all children first, so only one layout's views are attached at a time.
 */
public class AudioRoomLinkUsersView extends FrameLayout implements EmojiContract.RectProvider {

    /**
     * Used for LINK_4 and any key not matched elsewhere. This field and the container fields below
     * are null unless their layout is active, and the null checks throughout decide which child
     * receives a call.
     */
    private CastPicCardScrollView castPicCardView;
    private MakeFriendContainerView makeFriendView;
    private UnionContainerView unionContainerView;
    private DateContainerView dateContainerView;
    private GvgContainerView gvgContainerView;
    private MultiVideoContainerView multiVideoContainerView;
    private AudioLinkUsersView fmLinkUsersView;
    /**
     * Inflated together with the multi-video container. removeLinkViews does not null it; it is
     * only detached by removeAllViews, so the field can outlive the container it was built for.
     */
    private RelativeLayout multiLinkControlView;
    /**
     * Context kept from the constructor and passed to inflateLinkView; the multi-video path uses
     * getContext() instead.
     */
    private Context context;


    /**
     * Layout key. It starts as LINK_4, so getViewHeight and getChatMaxHeight can answer before
     * setLiveModel runs, and is overwritten there or by switchLinkType.
     */
    private String linkType = "LINK_4";

    private LiveModel liveModel;

    /**
     * Kept so a rebuild can re-attach the same callback to the new container; only
     * setUnionContainerListener changes it, and only when a matching container exists.
     */
    private UnionLinkUserCallback unionContainerListener;
    /**
     * Compared by id with the logged-in user in isCreator. Set it before setLiveModel, or the
     * creator will also trigger the cast-picture fetch.
     */
    protected UserModel creator = null;


    /**
     * Only stores the context; no child is built until setLiveModel or switchLinkType chooses a
     * layout.
     */
    public AudioRoomLinkUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Rebuilds the child for the current linkType. removeLinkViews nulls every child field first,
     * so each null check below passes and a fresh child is created on every call. Each child fills
     * the frame with MATCH_PARENT.
     */
    private void inflateLinkView(Context context) {
        this.removeLinkViews();
        if ("LINK_4_FM".equals(this.linkType)) {
            if (this.fmLinkUsersView == null) {
                this.fmLinkUsersView = new AudioLinkUsersView(context);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            this.addView(this.fmLinkUsersView, params);
        } else if ("LINK_9".equals(this.linkType)) {
            if (this.unionContainerView == null) {
                this.unionContainerView = new UnionContainerView(context);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            this.addView(this.unionContainerView, params);
        } else if ("LINK_DATE".equals(this.linkType)) {
            if (this.dateContainerView == null) {
                this.dateContainerView = new DateContainerView(context);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            this.addView(this.dateContainerView, params);
        } else if ("LINK_GVG".equals(this.linkType)) {
            if (this.gvgContainerView == null) {
                this.gvgContainerView = new GvgContainerView(context);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            this.addView(this.gvgContainerView, params);
        } else if ("LINK_MULTI_VIDEO_4".equals(this.linkType)) {
            // All fields are already null at this point, so this second removal only repeats
            // removeAllViews.
            this.removeLinkViews();
            if (this.multiVideoContainerView == null) {
                // Adds both the video container and its control overlay.
                inflateMultiVideoView();
            }
        } else if ("LINK_8".equals(this.linkType)) {
            if (this.makeFriendView == null) {
                this.makeFriendView = new MakeFriendContainerView(context);
                // The friend panel starts listening on the event bus as soon as it is created;
                // removeLinkViews and release call its release, and pauseMakeFriendView
                // unregisters it.
                this.makeFriendView.registerEventBus();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                this.addView(this.makeFriendView, params);
            }
        } else {
            // Fallback for LINK_4 and for any key not matched above.
            if (this.castPicCardView == null) {
                this.castPicCardView = new CastPicCardScrollView(context);
                this.castPicCardView.setVerticalScrollBarEnabled(false);
                this.castPicCardView.setHorizontalScrollBarEnabled(false);
                this.castPicCardView.registerEventBus();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                this.addView(this.castPicCardView, params);
                ((RelativeLayout.LayoutParams) this.getLayoutParams()).topMargin = DensityUtils.dpToPx(AppContext.getContext(), 36f);
            }
        }
    }

    /**
     * Returns early only when both the container and its control view are set. After
     * removeLinkViews the container is null, so the guard passes and both views are recreated.
     */
    private void inflateMultiVideoView() {
        if (multiVideoContainerView != null && multiLinkControlView != null) {
            IKLog.error("FindMultiLinkBug", "inflateIfNot init multi_link_control_view != null return");
            return;
        }
        multiVideoContainerView = new MultiVideoContainerView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // This 6 dp top margin matches the extra 6 dp added in getMultiVideoViewHeight.
        params.topMargin = DensityUtils.dpToPx(getContext(), 6f);
        addView(multiVideoContainerView, params);

        // Inflated with a null parent, so the root's XML layout params are dropped and params1
        // supplies them. It is added after the video container, so it draws above it.
        multiLinkControlView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_video_multi_link_detai_container, null);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params1.topMargin = DensityUtils.dpToPx(getContext(), 6f);
        addView(multiLinkControlView, params1);
    }

    /**
     * Tears down every possible child. Each one gets its own cleanup call before it is detached
     * and its field is nulled, so the forwarding methods stop reaching it. The final
     * removeAllViews also detaches children not handled above, such as multiLinkControlView.
     */
    private void removeLinkViews() {
        if (this.unionContainerView != null) {
            this.unionContainerView.resetLinkStatus();
            this.removeView(this.unionContainerView);
            this.unionContainerView = null;
        }
        if (this.dateContainerView != null) {
            this.dateContainerView.releaseAnimations();
            this.removeView(this.dateContainerView);
            this.dateContainerView = null;
        }
        if (this.gvgContainerView != null) {
            this.gvgContainerView.reset();
            this.removeView(this.gvgContainerView);
            this.gvgContainerView = null;
        }
        if (this.makeFriendView != null) {
            this.makeFriendView.release();
            this.removeView(this.makeFriendView);
            this.makeFriendView = null;
        }

        if (this.castPicCardView != null) {
            this.castPicCardView.unregisterEventBus();
            this.removeView(this.castPicCardView);
            this.castPicCardView = null;
        }

        if (this.fmLinkUsersView != null) {
            this.removeView(this.fmLinkUsersView);
            this.fmLinkUsersView = null;
        }

        if (this.multiVideoContainerView != null) {
            this.multiVideoContainerView.show();
            this.removeView(this.multiVideoContainerView);
            this.multiVideoContainerView = null;

        }
        this.removeAllViews();
    }


    /**
     * Returns pixels for the current key: 195 dp for LINK_4, 375 dp for LINK_9, 400 dp for
     * LINK_DATE and LINK_GVG, a computed height for multi-video, and 325 dp for every other key,
     * which covers LINK_8 and LINK_4_FM.
     */
    public int getViewHeight() {
        int viewHeight = DensityUtils.dpToPx(this.getContext(), 325f);
        if ("LINK_4".equals(this.linkType)) {
            viewHeight = DensityUtils.dpToPx(this.getContext(), 195f);
        } else if ("LINK_9".equals(this.linkType)) {
            viewHeight = DensityUtils.dpToPx(this.getContext(), 375f);
        } else if ("LINK_DATE".equals(this.linkType)) {
            viewHeight = DensityUtils.dpToPx(this.getContext(), 400f);
        } else if ("LINK_GVG".equals(this.linkType)) {
            viewHeight = DensityUtils.dpToPx(this.getContext(), 400f);
        } else if ("LINK_MULTI_VIDEO_4".equals(this.linkType)) {
            viewHeight = getMultiVideoViewHeight();
        }
        return viewHeight;
    }

    /**
     * The video area's height for the adapted screen width, plus the 6 dp top margin. For example,
     * a width of 1080 and a ratio of 1.5 give 720 px before the margin; the int cast drops any
     * fraction.
     */
    private int getMultiVideoViewHeight() {
        int top = (int) (ScreenLayoutUtil.getAdaptedWidth() / MultiVideoConfig.aspectRatio);
        return top + DensityUtils.dpToPx(this.getContext(), 6f);

    }

    /**
     * Maps the key to a chat room type. LINK_4 and LINK_4_FM both fall through to the common audio
     * size.
     */
    public int getChatMaxHeight() {

        int result = ChatterSizeUtils.getMaxHeight(ChatterSizeUtils.RoomType.ROOM_COMMON_AUDIO);
        if ("LINK_9".equals(this.linkType)) {
            result = ChatterSizeUtils.getMaxHeight(ChatterSizeUtils.RoomType.ROOM_MULTI_AUDIO_9);
        } else if ("LINK_GVG".equals(this.linkType)) {
            result = ChatterSizeUtils.getMaxHeight(ChatterSizeUtils.RoomType.ROOM_MULTI_AUDIO_9_GVG);
        } else if ("LINK_DATE".equals(this.linkType)) {
            result = ChatterSizeUtils.getMaxHeight(ChatterSizeUtils.RoomType.ROOM_MULTI_AUDIO_9_HEART);
        } else if ("LINK_8".equals(this.linkType)) {
            result = ChatterSizeUtils.getMaxHeight(ChatterSizeUtils.RoomType.ROOM_MULTI_AUDIO_8);
        } else if ("LINK_MULTI_VIDEO_4".equals(this.linkType)) {
            result = ChatterSizeUtils.getMaxHeight(ChatterSizeUtils.RoomType.ROOM_MULTI_VIDEO_4);
        }
        return result;
    }

    /**
     * Main entry point: derives linkType, rebuilds the child, then configures it. The model must
     * be non-null, because sub_live_type is read in the first check, before the later null checks.
     */
    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;

        // The sub-type takes priority: audiopal selects the friend layout and emotion selects the
        // FM seats, whatever the club or video flags say.
        if (!StringUtils.isEmpty(this.liveModel.sub_live_type) && "audiopal".equals(this.liveModel.sub_live_type)) {
            this.linkType = "LINK_8";
        } else if (!StringUtils.isEmpty(this.liveModel.sub_live_type) && "emotion".equals(this.liveModel.sub_live_type)) {
            this.linkType = "LINK_4_FM";
        } else {
            // Club rooms always get one of the nine-seat style keys; union rooms and unmatched
            // club rooms both give LINK_9.
            if (this.liveModel != null && this.liveModel.isAudioClub()) {
                if (ClubWidgetHelper.isUnionRoom(this.liveModel)) {
                    this.linkType = "LINK_9";
                } else if (ClubWidgetHelper.isDateRoom(this.liveModel)) {
                    this.linkType = "LINK_DATE";
                } else if (ClubWidgetHelper.isGvgRoom(this.liveModel)) {
                    this.linkType = "LINK_GVG";
                } else {
                    this.linkType = "LINK_9";
                }
            } else {

                // Non-club rooms choose between the four-person video grid and the default LINK_4
                // cast-picture layout.
                if (this.liveModel != null && this.liveModel.isMulti4Video()) {
                    this.linkType = "LINK_MULTI_VIDEO_4";
                } else {
                    this.linkType = "LINK_4";
                }
            }
        }
        // The key must be set before this rebuild; the branches below configure whichever child
        // field is non-null afterwards.
        this.inflateLinkView(this.context);

        if (this.castPicCardView != null) {
            this.castPicCardView.setLiveModel(liveModel);
            // Viewers, as opposed to the creator, request the cast picture for this room id.
            if (!isCreator() && null != this.liveModel) {
                CastPicManager.getInstance().getCastPic(this.liveModel.id);
            }
        }

        if (this.makeFriendView != null) {
            this.makeFriendView.setLiveModel(liveModel);
        }

        // After the rebuild at most one of these containers exists, so the else-if chain
        // configures only the active one and re-attaches the stored callback.
        if (this.unionContainerView != null) {
            this.unionContainerView.setLiveModel(liveModel);
            this.unionContainerView.setUnionContainerEventListener(this.unionContainerListener);
        } else if (this.dateContainerView != null) {
            this.dateContainerView.setLiveModel(liveModel);
            this.dateContainerView.setUnionContainerEventListener(this.unionContainerListener);
        } else if (this.gvgContainerView != null) {
            this.gvgContainerView.setLiveModel(liveModel);
            this.gvgContainerView.setUnionContainerEventListener(this.unionContainerListener);
        } else if (this.fmLinkUsersView != null) {
            this.fmLinkUsersView.setLiveModel(liveModel);
        } else if (this.multiVideoContainerView != null) {
            this.multiVideoContainerView.setLiveModel(liveModel);
            this.multiVideoContainerView.setContainerEventListener(this.unionContainerListener);
            // Gives the control overlay inflated earlier to the video container, together with the
            // room model.
            this.multiVideoContainerView.initDetailView(this.liveModel, multiLinkControlView);
        }
    }


    /**
     * Switches among club layouts only. LINK_GVG, LINK_DATE and LINK_9 rebuild the child and
     * reapply the stored model and callback; any other key, including empty or null, leaves the
     * current layout unchanged. It relies on setLiveModel having stored a model first.
     */
    public void switchLinkType(String linkType) {
        if (TextUtils.isEmpty(linkType))
            return;
        if (linkType.equals("LINK_GVG")) {
            this.linkType = "LINK_GVG";
            this.inflateLinkView(context);
            if (this.gvgContainerView != null) {
                this.gvgContainerView.setLiveModel(liveModel);
                this.gvgContainerView.setUnionContainerEventListener(this.unionContainerListener);
            }
        } else if (linkType.equals("LINK_DATE")) {
            this.linkType = "LINK_DATE";
            this.inflateLinkView(context);
            if (this.dateContainerView != null) {
                this.dateContainerView.setLiveModel(liveModel);
                this.dateContainerView.setUnionContainerEventListener(this.unionContainerListener);
            }
        } else if (linkType.equals("LINK_9")) {
            this.linkType = "LINK_9";
            this.inflateLinkView(context);
            if (this.unionContainerView != null) {
                this.unionContainerView.setLiveModel(liveModel);
                this.unionContainerView.setUnionContainerEventListener(this.unionContainerListener);
            }
        }
    }

    /**
     * Writes the new name into the stored model object in place, then pushes it again to the
     * cast-picture, friend and union children. setLiveModel must have run first, since liveModel
     * is dereferenced directly. Viewers also fetch the cast picture again.
     */
    public void updateLiveName(String liveName) {

        this.liveModel.name = liveName;
        if (this.castPicCardView != null) {
            this.castPicCardView.setLiveModel(this.liveModel);
            if (!isCreator()) {
                CastPicManager.getInstance().getCastPic(this.liveModel.id);
            }
        }

        if (this.makeFriendView != null) {
            this.makeFriendView.setLiveModel(this.liveModel);
        }

        if (this.unionContainerView != null) {
            this.unionContainerView.setLiveModel(this.liveModel);
            this.unionContainerView.setUnionContainerEventListener(this.unionContainerListener);
        }
    }

    /**
     * Returns false when either the creator or the current user is missing, so until setCreator is
     * called every user counts as a viewer.
     */
    private boolean isCreator() {
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);

        UserModel loginUser = userInfoService.getCurrentUser();

        if ((null != this.creator) && (null != loginUser)) {
            return this.creator.id == loginUser.id;
        }
        return false;
    }

    /**
     * Stops event-bus use for the two children that have it, without detaching them or nulling
     * their fields; layout switches do their own cleanup in removeLinkViews.
     */
    public void release() {
        if (this.castPicCardView != null) {
            this.castPicCardView.unregisterEventBus();
        }
        if (this.makeFriendView != null) {
            this.makeFriendView.release();
        }
    }

    /**
     * The forwarding setters from here on reach only children that exist now. A layout built later
     * does not get these values, so set them again after setLiveModel or switchLinkType.
     */
    public void setOnChangeBtnClickListener(View.OnClickListener listener) {
        if (this.makeFriendView != null) {
            this.makeFriendView.setOnChangeBtnClickListener(listener);
        }
    }

    public void setPrivateChatListener(RoomUserInfoBaseDialog.DialogListener listener) {
        if (this.castPicCardView != null) {
            this.castPicCardView.setPrivateChatListener(listener);
        }

        if (this.makeFriendView != null) {
            this.makeFriendView.setPrivateChatListener(listener);
        }
    }


    /**
     * Checks children in a fixed order and returns the first one present, unwrapping the
     * cast-picture view to its inner seat view; returns null before any layout is built.
     */
    public AudioRoomLinkUserListener getLinkUsersView() {
        if (this.castPicCardView != null) {
            return this.castPicCardView.getLinkUsersView();
        } else if (this.fmLinkUsersView != null) {
            return this.fmLinkUsersView;
        } else if (this.makeFriendView != null) {
            return this.makeFriendView;
        } else if (this.unionContainerView != null) {
            return this.unionContainerView;
        } else if (this.gvgContainerView != null) {
            return this.gvgContainerView;
        } else if (this.dateContainerView != null) {
            return this.dateContainerView;
        } else if (this.multiVideoContainerView != null) {
            return this.multiVideoContainerView;
        }

        return null;
    }

    public void setVideoManager(VideoManager videoManager) {
        if (this.castPicCardView != null) {
            this.castPicCardView.setVideoManager(videoManager);
        }

        if (this.makeFriendView != null) {
            this.makeFriendView.setVideoManager(videoManager);
        }
    }

    public void setEmptySlotClickListener(AudioLinkUsersView.EmptySlotListener listener) {
        if (this.castPicCardView != null) {
            this.castPicCardView.setEmptySlotClickListener(listener);
        }
        if (this.makeFriendView != null) {
            this.makeFriendView.setEmptySlotClickListener(listener);
        }
    }

    public void setmVideoPlayer(VideoPlayer videoPlayer) {
        if (this.castPicCardView != null) {
            this.castPicCardView.setmVideoPlayer(videoPlayer);
        }
        if (this.makeFriendView != null) {
            this.makeFriendView.setVideoPlayer(videoPlayer);
        }
    }

    /**
     * Only the cast-picture and FM layouts take seat lists here; every other container ignores
     * this call.
     */
    public void setLinkUsers(List<MicSlotEntity> users) {
        if (this.castPicCardView != null) {
            this.castPicCardView.setLinkUsers(users);
        }
        if (this.fmLinkUsersView != null) {
            this.fmLinkUsersView.updateSeats(users);
        }
    }


    /**
     * Pause and resume toggle the friend panel's event-bus registration; stopMakeFriendView
     * releases the panel without detaching it or nulling its field.
     */
    public void pauseMakeFriendView() {
        if (this.makeFriendView != null) {
            this.makeFriendView.unregisterEventBus();
        }
    }

    public void resumeMakeFriendView() {
        if (this.makeFriendView != null) {
            this.makeFriendView.registerEventBus();
        }
    }

    public void stopMakeFriendView() {
        if (this.makeFriendView != null) {
            this.makeFriendView.release();
        }
    }

    public void setCreator(UserModel creator) {
        this.creator = creator;
    }

    /**
     * Stores the callback only when a union, date, GVG or multi-video container is present.
     * Otherwise the callback is dropped and later rebuilds keep the one stored before, so call
     * this after setLiveModel for those layouts.
     */
    public void setUnionContainerListener(UnionLinkUserCallback listener) {
        if (this.unionContainerView != null) {
            this.unionContainerListener = listener;
            this.unionContainerView.setUnionContainerEventListener(listener);
        } else if (this.dateContainerView != null) {
            this.unionContainerListener = listener;
            this.dateContainerView.setUnionContainerEventListener(listener);
        } else if (this.gvgContainerView != null) {
            this.unionContainerListener = listener;
            this.gvgContainerView.setUnionContainerEventListener(listener);
        } else if (this.multiVideoContainerView != null) {
            this.unionContainerListener = listener;
            this.multiVideoContainerView.setContainerEventListener(listener);
        }

    }

    /**
     * Emoji rects come only from the club and multi-video containers; for the cast-picture, FM and
     * friend layouts this returns null.
     */
    @Override
    public Rect getRect(int id) {
        if (this.unionContainerView != null) {
            return this.unionContainerView.getRect(id);
        } else if (this.dateContainerView != null) {
            return this.dateContainerView.getRect(id);
        } else if (this.gvgContainerView != null) {
            return this.gvgContainerView.getRect(id);
        } else if (this.multiVideoContainerView != null) {
            return this.multiVideoContainerView.getRect(id);
        }
        return null;
    }

    /**
     * Only the multi-video container reacts to configuration changes; the club and FM branches do
     * nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {


        final CastPicCardScrollView cardView = this.castPicCardView;
        final MakeFriendContainerView makeFriendView = this.makeFriendView;

        if (this.unionContainerView != null || this.dateContainerView != null || this.gvgContainerView != null) {
        } else if (this.fmLinkUsersView != null) {
        } else if (this.multiVideoContainerView != null) {
            this.multiVideoContainerView.onConfigurationChanged(newConfig);
        }
    }
}
