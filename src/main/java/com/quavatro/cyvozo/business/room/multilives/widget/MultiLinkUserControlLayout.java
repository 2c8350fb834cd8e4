/*
 * Arranges the host and five guest frames of a multi-guest link session into two rows of three
 * cells, and keeps one view per link slot in them. Two grids are managed: video frames inflated
 * into this layout, and detail frames inside a container handed in through initDetailView, which
 * must be called before any method that lays out or clears views. Detail views live in detailViews
 * and video views in videoViews, both keyed by link slot with the host at -1, while the frame
 * index is slot + 1. Outside link mode only detail views are built; changeLinkMode turns on link
 * mode and adds play or send video views, and show() tears everything down again. Presenter
 * callbacks such as slot, love, rank and user updates are routed to the view registered for the
 * matching slot.
 */
package com.quavatro.cyvozo.business.room.multilives.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosLoveValue;
import com.quavatro.cyvozo.business.audio.makefriend.domain.rank.MakeFriendRankModel;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkConfig;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkContract;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.model.NoticeItem;
import com.quavatro.cyvozo.render.EmojiContract;

import java.util.List;

/**
 * Acts as the link panel view driven by the presenter, and as the rect provider that places emoji
 * over a user's cell.
 */
public class MultiLinkUserControlLayout extends RelativeLayout implements EmojiContract.RectProvider, MultiLinkContract.LinkPanelView {
    /**
     * Result of inflating the layout with this view as parent, so it is this layout itself; a
     * non-null value marks inflation as done.
     */
    private View rootView;
    /**
     * Grid of video frames: child index 0 is the host frame and index slot + 1 holds the guest of
     * that slot.
     */
    private RelativeLayout linkContainer;
    /**
     * Grid of detail frames supplied from outside by initDetailView; it stays null until then, and
     * the methods that lay out or clear views expect it to be set.
     */
    private RelativeLayout detailContainer;

    private FrameLayout hostVideoLayout;
    private FrameLayout guest01VideoLayout;
    private FrameLayout guest02VideoLayout;
    private FrameLayout guest03VideoLayout;
    private FrameLayout guest04VideoLayout;
    private FrameLayout guest05VideoLayout;

    private FrameLayout hostFrame;
    private FrameLayout user01Frame;
    private FrameLayout user02Frame;
    private FrameLayout user03Frame;
    private FrameLayout user04Frame;
    private FrameLayout user05Frame;


    /**
     * Detail view per link slot, with the host under key -1. Entries outlive clearAllViews, which
     * only detaches views from their frames; show() and removeGuestView are what drop them.
     */
    private SparseArray<MultiLinkContract.LinkEventListener> detailViews = new SparseArray();
    /**
     * Play or send video view per guest slot, filled only in link mode; its size is what
     * getVideoViewCount reports.
     */
    private SparseArray<MultiLinkContract.VideoStateView> videoViews = new SparseArray();

    /**
     * Must be set through setPresenter before links are shown, since initUserMode and initLinkMode
     * query its linking state directly.
     */
    private MultiLinkContract.LinkController presenter;//连麦控制器

    /**
     * Full grid width: the screen width, or on long screens a width computed from the screen
     * height; resetLayout restores layoutWidth to it.
     */
    private int screenWidth;

    /**
     * Width the cells are sized from; setRealWH overrides it and resetLayout sets it back to
     * screenWidth.
     */
    private int layoutWidth;

    /**
     * Left margin applied to both grids; it may be negative, in which case the frames that start
     * each row get its absolute value as left padding.
     */
    private int leftMargin;

    /**
     * Pixel space subtracted from the width before it is split into cells.
     */
    private int spacing;

    /**
     * True after changeLinkMode, when video views are built next to detail views; show() clears
     * it.
     */
    private boolean linkMode = false;

    /**
     * Starts as the no-op EMPTY listener so guest frame clicks have a target before
     * setOnEmptyClickListener is called.
     */
    private OnEmptyClickListener emptyClickListener = OnEmptyClickListener.EMPTY;

    public MultiLinkUserControlLayout(Context context) {
        super(context);
        init();
    }

    public MultiLinkUserControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiLinkUserControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs many times, because showLinksAt calls it on every refresh; the rootView check limits
     * inflation and view lookups to the first call, while the width and spacing are recomputed
     * each time.
     */
    private void init() {
        initScreenWidth();
        spacing = DensityUtils.dpToPx(getContext(), MultiLinkConfig.columns);
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.multi_common_link_control_layout, this);
            linkContainer = (RelativeLayout) rootView.findViewById(R.id.video_container);
            hostVideoLayout = (FrameLayout) rootView.findViewById(R.id.host_video_layout);
            guest01VideoLayout = (FrameLayout) rootView.findViewById(R.id.guest_01_video_layout);
            guest02VideoLayout = (FrameLayout) rootView.findViewById(R.id.guest_02_video_layout);
            guest03VideoLayout = (FrameLayout) rootView.findViewById(R.id.guest_03_video_layout);
            guest04VideoLayout = (FrameLayout) rootView.findViewById(R.id.guest_04_video_layout);
            guest05VideoLayout = (FrameLayout) rootView.findViewById(R.id.guest_05_video_layout);
        }

    }


    /**
     * Binds the external detail grid, chains its frames into two rows, applies the current margin
     * and width, and routes clicks on the five guest frames, not the host frame, to the
     * empty-click listener.
     */
    public void initDetailView(RelativeLayout view) {
        IKLog.info("MultiLinkUserControlLay", "initDetailView: ");
        detailContainer = view;
        hostFrame = (FrameLayout) detailContainer.findViewById(R.id.host);
        user01Frame = (FrameLayout) detailContainer.findViewById(R.id.user_01);
        user02Frame = (FrameLayout) detailContainer.findViewById(R.id.user_02);
        user03Frame = (FrameLayout) detailContainer.findViewById(R.id.user_03);
        user04Frame = (FrameLayout) detailContainer.findViewById(R.id.user_04);
        user05Frame = (FrameLayout) detailContainer.findViewById(R.id.user_05);
        layoutDetailViews();
        updateLayoutParams();
        //点击事件
        View.OnClickListener onClickListener = v -> emptyClickListener.onEmptyClick();
        user01Frame.setOnClickListener(onClickListener);
        user02Frame.setOnClickListener(onClickListener);
        user03Frame.setOnClickListener(onClickListener);
        user04Frame.setOnClickListener(onClickListener);
        user05Frame.setOnClickListener(onClickListener);
    }

    /**
     * On long screens the width comes from the real screen height rather than the screen width, so
     * both screenWidth and layoutWidth take that computed value.
     */
    private void initScreenWidth() {
        screenWidth = AppContext.getScreenSize().getWidth();
        layoutWidth = screenWidth;

        if (ScreenLayoutUtil.isLongScreen()) {
            int realScreenHeight = AppContext.getScreenSize().getHeight();
            screenWidth = ScreenLayoutUtil.computeHeightForWidth(realScreenHeight);
            layoutWidth = screenWidth;
        }

    }


    /**
     * The detail container sits outside this view's hierarchy, so visibility is pushed onto each
     * detail frame by hand, host frame included; before initDetailView only this view changes.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (detailContainer == null) {
            IKLog.info("MultiLinkUserControlLayout_setVisibility_mDetailContainer_nullException");
            return;
        }
        for (int slot = 0; slot < MultiLinkConfig.maxGuests && slot < detailContainer.getChildCount(); slot++) {
            FrameLayout container = getDetailFrame(slot);
            if (container != null)
                container.setVisibility(visibility);
        }
    }

    @Override
    public void setPresenter(MultiLinkContract.LinkController presenter) {
        this.presenter = presenter;
    }

    /**
     * Acts only when the width or offset actually changes; it then refits both grids and, if live
     * data is present, rebuilds the detail views with no selected slot (-1).
     */
    public void setRealWH(int width, int leftOffset) {
        if (this.layoutWidth != width || leftMargin != leftOffset) {
            this.layoutWidth = width;
            this.leftMargin = leftOffset;
            updateLayoutParams();
            if (presenter != null && presenter.getDataSource() != null && presenter.getDataSource().getLive() != null) {
                showLinksAt(presenter.getDataSource().getLinks(), -1);
            }
        }

    }

    /**
     * rootView is this layout, so its params are FrameLayout params from its parent, while the
     * detail container takes RelativeLayout params. Both fill their parent with leftMargin as
     * margin; on long screens both are centred and narrowed to the width computed from the screen
     * height.
     */
    private void updateLayoutParams() {
        if (rootView != null) {
            FrameLayout.LayoutParams mVideoLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            if (mVideoLayoutParams == null) mVideoLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mVideoLayoutParams.width = LayoutParams.MATCH_PARENT;
            mVideoLayoutParams.height = LayoutParams.MATCH_PARENT;
            mVideoLayoutParams.leftMargin = leftMargin;
            if (ScreenLayoutUtil.isLongScreen()) {
                mVideoLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                mVideoLayoutParams.width = ScreenLayoutUtil.computeHeightForWidth(AppContext.getScreenSize().getHeight());
            }
            rootView.setLayoutParams(mVideoLayoutParams);
        }
        if (detailContainer != null) {
            RelativeLayout.LayoutParams detailsLayoutParams = (RelativeLayout.LayoutParams) detailContainer.getLayoutParams();
            if (detailsLayoutParams == null) {
                detailsLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            }
            detailsLayoutParams.width = LayoutParams.MATCH_PARENT;
            detailsLayoutParams.height = LayoutParams.MATCH_PARENT;
            detailsLayoutParams.leftMargin = leftMargin;
            if (ScreenLayoutUtil.isLongScreen()) {
                detailsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                detailsLayoutParams.width = ScreenLayoutUtil.computeHeightForWidth(AppContext.getScreenSize().getHeight());
            }
            detailContainer.setLayoutParams(detailsLayoutParams);
        }
    }


    /**
     * Applicants are not shown in this panel; the call is accepted and ignored.
     */
    @Override
    public void showApply(MultiLinkApplyUserEntity user) {
    }

    @Override
    public void showLinksAt(List<LiveLinkModel> slotList, int selectSlot) {
        IKLog.info("MultiLinkUserControlLay", "initMode: ");
        // init resets layoutWidth to the screen width, so the width set earlier through setRealWH
        // is kept aside and restored after it.
        int keptWidth = layoutWidth;
        init();
        layoutWidth = keptWidth;
        // Every detail and video frame is emptied before initUserMode adds fresh views, so a
        // refresh never stacks views in a frame.
        clearAllViews();
        initUserMode(slotList, selectSlot);
    }

    /**
     * Sizes each detail frame to one cell, then either hides the panel when no link is running or
     * fills frame 0 with a new host view and one guest view per link. Example: with layoutWidth
     * 1080, spacing 12 and MultiLinkConfig.rows set to 3, a cell is (1080 - 12) / 3 = 356 px wide,
     * and its height is that width times aspectRatio.
     */
    private void initUserMode(List<LiveLinkModel> slotList, int selectSlot) {
        IKLog.info("MultiLinkUserControlLay", "initUserMode: ");
        int cellWidth = (layoutWidth - spacing) / MultiLinkConfig.rows;
        int cellHeight = (int) (cellWidth * MultiLinkConfig.aspectRatio);
        for (int slot = 0; slot < MultiLinkConfig.maxGuests && slot < detailContainer.getChildCount(); slot++) {
            View child = detailContainer.getChildAt(slot);
            LayoutParams childLayoutParams = (LayoutParams) child.getLayoutParams();
            if (childLayoutParams != null) {
                childLayoutParams.width = cellWidth;
                childLayoutParams.height = cellHeight;
                child.setLayoutParams(childLayoutParams);
            }
        }
        layoutDetailViews();

        if (!presenter.isLinking()) {//不开麦
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // A null list still leaves the panel visible but adds no host or guest views.
        if (slotList == null) {
            return;
        }

        MultiLinkHostDetailView hostLinkView = new MultiLinkHostDetailView(getContext());  //房主
        if (presenter != null) {
            LiveLinkModel hostModel = new LiveLinkModel();
            hostModel.slot = -1;
            if (presenter.getDataSource() != null && presenter.getDataSource().getLive() != null) {
                hostModel.user = presenter.getDataSource().getLive().creator;
            }
            // Any earlier host view is dropped from the map first; both callers have already
            // emptied its frame through clearAllViews.
            if (getDetailView(hostModel.slot) != null)
                detailViews.remove(hostModel.slot);
            detailViews.put(hostModel.slot, hostLinkView);
            hostLinkView.setPresenter(presenter);
        }
        FrameLayout container = getDetailFrame(0);
        if (container != null) container.addView(hostLinkView);
        hostLinkView.setActive(false);

        // A non-negative selectSlot is handed to the new host view; -1 skips the call.
        if (selectSlot >= 0) {
            hostLinkView.onSlotChanged(selectSlot);
        }

        for (int i = 0; i < slotList.size(); i++) { //所有连麦的人
            LiveLinkModel liveLinkModel = slotList.get(i);
            addLinkGuestDetail(liveLinkModel);
        }

        detailContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Same cell sizing as initUserMode but for the video grid, which it then shows, adding a send
     * view for links flagged isSendMode and a play view for the rest. The list must be non-null;
     * changeLinkMode only calls it with a non-empty list.
     */
    private void initLinkMode(List<LiveLinkModel> slotList) {

        IKLog.info("MultiLinkUserControlLay", "initLinkMode: ");
        int cellWidth = (layoutWidth - spacing) / MultiLinkConfig.rows;
        int cellHeight = (int) (cellWidth * MultiLinkConfig.aspectRatio);
        for (int slot = 0; slot < MultiLinkConfig.maxGuests && slot < linkContainer.getChildCount(); slot++) {
            FrameLayout container = getLinkFrame(slot);
            if (container != null) {
                LayoutParams childLayoutParams = (LayoutParams) container.getLayoutParams();
                if (childLayoutParams != null) {
                    childLayoutParams.width = cellWidth;
                    childLayoutParams.height = cellHeight;
                    container.setLayoutParams(childLayoutParams);
                }
            }
        }
        layoutLinkViews();

        linkContainer.setVisibility(View.VISIBLE);

        if (!presenter.isLinking()) {//不开麦
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        for (int i = 0; i < slotList.size(); i++) {
            LiveLinkModel liveLinkModel = slotList.get(i);
              if (!liveLinkModel.isSendMode) {
                addVideoPlayView(liveLinkModel);
            } else {
                addVideoSendView(liveLinkModel);
            }
        }
    }


    /**
     * Puts a play view into video frame slot + 1 and registers it for the slot. Without a
     * presenter or a frame at that index nothing is added. If the slot already had a view, only
     * the map entry is replaced; the older view stays in the frame until removeVideoViews or
     * clearAllViews removes it.
     */
    public void addVideoPlayView(LiveLinkModel model) {
        IKLog.info("MultiLinkUserControlLay", "addVideoPlayView: ");

        if (model == null) {
            return;
        }
        FrameLayout videoContainer = getLinkFrame(model.slot + 1);
        if (videoContainer == null || presenter == null) {
            return;
        }
        MultiLinkPlayVideoView playVideoView = new MultiLinkPlayVideoView(getContext());
        if (presenter != null) {
            playVideoView.setPresenter(presenter);
        }
        if (getVideoView(model.slot) != null)
            videoViews.remove(model.slot);
        videoViews.put(model.slot, playVideoView);
        playVideoView.setSlot(model.slot);
        videoContainer.addView(playVideoView);
    }

    /**
     * Works like addVideoPlayView with a send view; the view is created before the frame and
     * presenter checks and is discarded when they fail.
     */
    public void addVideoSendView(LiveLinkModel model) {
        IKLog.info("MultiLinkUserControlLay", "addVideoSendView:  ");

        if (model == null) {
            return;
        }
        MultiLinkSendVideoView sendVideoView = new MultiLinkSendVideoView(getContext());
        FrameLayout videoContainer = getLinkFrame(model.slot + 1);

        if (videoContainer == null || presenter == null) {
            return;
        }
        sendVideoView.setPresenter(presenter);
        if (getVideoView(model.slot) != null)
            videoViews.remove(model.slot);

        videoViews.put(model.slot, sendVideoView);

        sendVideoView.setSlot(model.slot);
        videoContainer.addView(sendVideoView);

    }

    /**
     * Returns null for an index with no child or a non-FrameLayout child, which callers treat as a
     * slot to skip.
     */
    private FrameLayout getLinkFrame(int slot) {
        View child = linkContainer.getChildAt(slot);
        if (child instanceof FrameLayout)
            return (FrameLayout) child;
        return null;
    }

    /**
     * Adds one newly linked guest: always its detail view, and in link mode also its play or send
     * video view.
     */
    @Override
    public void showLink(LiveLinkModel liveLinkModel) {
        if (linkMode) {
            addLinkGuestDetail(liveLinkModel);
            if (!liveLinkModel.isSendMode) {
                addVideoPlayView(liveLinkModel);
            } else {
                addVideoSendView(liveLinkModel);
            }
        } else {
            addLinkGuestDetail(liveLinkModel);
        }
    }


    /**
     * Accepts slots 0 to 5 and replaces whatever detail view the slot had. Example: slot 2 empties
     * and refills detail frame 3. For slot 5 the frame index is 6; when the container has no such
     * child, the view is registered but not attached.
     */
    private void addLinkGuestDetail(LiveLinkModel liveLinkModel) {
        IKLog.info("MultiLinkUserControlLay", "addLinkGuestDetail: ");
        if (liveLinkModel == null || liveLinkModel.slot < 0 || liveLinkModel.slot > 5) {
            return;
        }
        removeGuestView(liveLinkModel.slot);
        MultiLinkGuestDetailView detailView = new MultiLinkGuestDetailView(getContext(), layoutWidth);
        detailView.setSlot(liveLinkModel.slot);
        if (presenter != null) {
            detailView.setPresenter(presenter);
        }
        detailViews.put(liveLinkModel.slot, detailView);
        FrameLayout container = getDetailFrame(liveLinkModel.slot + 1);
        if (container != null) container.addView(detailView);
        detailView.setActive(false);
    }


    /**
     * Empties detail frame slot + 1 entirely and drops the slot's map entry.
     */
    private void removeGuestView(int slot) {
        FrameLayout frameLayout = getDetailFrame(slot + 1);
        if (frameLayout != null) frameLayout.removeAllViews();


        detailViews.remove(slot);
    }

    /**
     * Removes only play and send views from video frame slot + 1, walking backwards so a removal
     * does not shift children still to be visited; other children of the frame stay.
     */
    private void removeVideoViews(int slot) {
        FrameLayout videoContainer = getLinkFrame(slot + 1);
        if (videoContainer != null) {
            for (int index = videoContainer.getChildCount() - 1; index >= 0; index--) {
                View child = videoContainer.getChildAt(index);
                if (child instanceof MultiLinkPlayVideoView
                        || child instanceof MultiLinkSendVideoView) {
                    videoContainer.removeView(child);
                }
            }
        }
        videoViews.remove(slot);
    }

    /**
     * In link mode the video view is reset before it is detached, then both the detail and video
     * views go; otherwise only a detail view exists to remove.
     */
    @Override
    public void removeSlot(int slot) {
        if (linkMode) {
            MultiLinkContract.VideoStateView stateView = getVideoView(slot);
            if (stateView != null)
                stateView.onReset();

            removeGuestView(slot);
            removeVideoViews(slot);
        } else {
            removeGuestView(slot);
        }
    }


    /**
     * Empties every frame, hides both grids, leaves link mode and forgets all registered views, so
     * the next showLinksAt or changeLinkMode starts from nothing.
     */
    @Override
    public void show() {
        clearAllViews();
        if (linkContainer != null)
            linkContainer.setVisibility(View.GONE);

        if (detailContainer != null)
            detailContainer.setVisibility(View.GONE);

        linkMode = false;

        videoViews.clear();

        detailViews.clear();
    }

    /**
     * Detail frames are emptied completely, while video frames lose only their play and send
     * views. Map entries are kept, which changeLinkMode relies on to read the host view's state
     * afterwards. Both containers must already be set.
     */
    private void clearAllViews() {
        // 清除连麦信息视图
        for (int slot = 0; slot < MultiLinkConfig.maxGuests && slot < detailContainer.getChildCount(); slot++) {
            FrameLayout container = getDetailFrame(slot);
            if (container != null)
                container.removeAllViews();
        }
        // 清除视频播放视图
        for (int slot = 0; slot < MultiLinkConfig.maxGuests && slot < linkContainer.getChildCount(); slot++) {
            FrameLayout linkFrame = getLinkFrame(slot);
            if (linkFrame == null) continue;
            for (int index = linkFrame.getChildCount() - 1; index >= 0; index--) {
                View child = linkFrame.getChildAt(index);
                if (child instanceof MultiLinkPlayVideoView
                        || child instanceof MultiLinkSendVideoView) {

                    linkFrame.removeView(child);
                }
            }
        }
    }

    /**
     * Looks up a detail frame by child index, host at 0 and slot s at s + 1; returns null when the
     * index has no FrameLayout child. In debug builds the lookup and the child count are logged.
     */
    private FrameLayout getDetailFrame(int slot) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("getDetailContainer---> index :   count : %d", slot, detailContainer.getChildCount());
        }

        View child = detailContainer.getChildAt(slot);
        if (child instanceof FrameLayout) {
            return (FrameLayout) child;
        }
        return null;
    }

    /**
     * Chains the detail frames into two rows of three: host, user 01 and user 02 across the top,
     * then user 03, 04 and 05 below the host. The host and user 03 frames start each row, so they
     * take the absolute value of leftMargin as left padding.
     */
    private void layoutDetailViews() {
        LayoutParams hostLp = (LayoutParams) hostFrame.getLayoutParams();
        hostFrame.setLayoutParams(hostLp);
        if (leftMargin < 0) {
            hostFrame.setPadding(-leftMargin, 0, 0, 0);
        } else {
            hostFrame.setPadding(leftMargin, 0, 0, 0);
        }

        LayoutParams slot01Lp = (LayoutParams) user01Frame.getLayoutParams();
        slot01Lp.addRule(RelativeLayout.RIGHT_OF, R.id.host);
        user01Frame.setLayoutParams(slot01Lp);

        LayoutParams slot02Lp = (LayoutParams) user02Frame.getLayoutParams();
        slot02Lp.addRule(RelativeLayout.RIGHT_OF, R.id.user_01);
        user02Frame.setLayoutParams(slot02Lp);

        LayoutParams slot03Lp = (LayoutParams) user03Frame.getLayoutParams();
        slot03Lp.addRule(RelativeLayout.BELOW, R.id.host);

        user03Frame.setLayoutParams(slot03Lp);

        if (leftMargin < 0) {
            user03Frame.setPadding(-leftMargin, 0, 0, 0);
        } else {
            user03Frame.setPadding(leftMargin, 0, 0, 0);
        }

        LayoutParams slot04Lp = (LayoutParams) user04Frame.getLayoutParams();
        slot04Lp.addRule(RelativeLayout.BELOW, R.id.host);
        slot04Lp.addRule(RelativeLayout.RIGHT_OF, R.id.user_03);
        user04Frame.setLayoutParams(slot04Lp);

        LayoutParams slot05Lp = (LayoutParams) user05Frame.getLayoutParams();
        slot05Lp.addRule(RelativeLayout.BELOW, R.id.host);
        slot05Lp.addRule(RelativeLayout.RIGHT_OF, R.id.user_04);
        user05Frame.setLayoutParams(slot05Lp);

    }

    /**
     * Builds the same two-row chain for the video frames, but here padding is set only when
     * leftMargin is negative.
     */
    private void layoutLinkViews() {
        LayoutParams hostLp = (LayoutParams) hostVideoLayout.getLayoutParams();
        hostVideoLayout.setLayoutParams(hostLp);
        if (leftMargin < 0) {
            hostVideoLayout.setPadding(-leftMargin, 0, 0, 0);
        }

        LayoutParams slot01Lp = (LayoutParams) guest01VideoLayout.getLayoutParams();
        slot01Lp.addRule(RelativeLayout.RIGHT_OF, R.id.host_video_layout);
        guest01VideoLayout.setLayoutParams(slot01Lp);

        LayoutParams slot02Lp = (LayoutParams) guest02VideoLayout.getLayoutParams();
        slot02Lp.addRule(RelativeLayout.RIGHT_OF, R.id.guest_01_video_layout);
        guest02VideoLayout.setLayoutParams(slot02Lp);

        LayoutParams slot03Lp = (LayoutParams) guest03VideoLayout.getLayoutParams();
        slot03Lp.addRule(RelativeLayout.BELOW, R.id.host_video_layout);

        guest03VideoLayout.setLayoutParams(slot03Lp);

        if (leftMargin < 0) {
            guest03VideoLayout.setPadding(-leftMargin, 0, 0, 0);
        }

        LayoutParams slot04Lp = (LayoutParams) guest04VideoLayout.getLayoutParams();
        slot04Lp.addRule(RelativeLayout.BELOW, R.id.host_video_layout);
        slot04Lp.addRule(RelativeLayout.RIGHT_OF, R.id.guest_03_video_layout);
        guest04VideoLayout.setLayoutParams(slot04Lp);

        LayoutParams slot05Lp = (LayoutParams) guest05VideoLayout.getLayoutParams();
        slot05Lp.addRule(RelativeLayout.BELOW, R.id.host_video_layout);
        slot05Lp.addRule(RelativeLayout.RIGHT_OF, R.id.guest_04_video_layout);
        guest05VideoLayout.setLayoutParams(slot05Lp);
    }

    @Override
    public int getVideoViewCount() {
        return videoViews.size();
    }

    /**
     * Switches to link mode once; an empty list, or a panel already in link mode, makes it a
     * no-op. The layout is reset to full width with zero margin, the host view's mute value is
     * kept as the selected slot, and then both the detail grid and the video grid are rebuilt from
     * the list.
     */
    public void changeLinkMode(List<LiveLinkModel> slotList) {
        IKLog.info("MultiLinkUserControlLay", "changeLinkMode: ");
        if(CollectionUtils.isEmpty(slotList)){
            return;
        }
        if (linkMode) {
            return;
        }
        linkMode = true;



        clearAllViews();
        resetLayout();
        int selectSlot = -1;
        if (presenter != null) {
            // clearAllViews detached the views but kept the map, so the previous host view can
            // still be asked for its mute value here; with no host view, -1 is used.
            MultiLinkContract.LinkEventListener listener = getDetailView(-1);
            selectSlot = listener != null ? listener.getMute() : -1;
        }
        if (linkMode) {//true
            initUserMode(slotList,selectSlot);
            initLinkMode(slotList);
        } else {//false
            initUserMode(slotList,selectSlot);
        }
    }

    /**
     * Drops any width or offset set by setRealWH and refits both grids to the full screenWidth.
     */
    private void resetLayout() {
        leftMargin = 0;
        layoutWidth = screenWidth;
        updateLayoutParams();
    }

    /**
     * Callback for clicks on the guest detail frames; EMPTY is a shared no-op instance.
     */
    public interface OnEmptyClickListener {

        OnEmptyClickListener EMPTY = () -> {
        };

        void onEmptyClick();
    }

    public void setOnEmptyClickListener(OnEmptyClickListener listener) {

        emptyClickListener = listener;
    }

    /**
     * Finds the slot of uid among the links, with the live creator mapped to slot -1; an unmatched
     * uid leaves Integer.MIN_VALUE, which has no detail view, so null is returned. Otherwise the
     * box is 60dp wide, centred on the detail view and starts 40dp below its top. Example: a view
     * 300 px wide at density 3 gives width 180 px and x = left + 60.
     */
    @Override
    public Rect getRect(int uid) {
        int slot = Integer.MIN_VALUE;

        List<LiveLinkModel> slotList = presenter.getDataSource().getLinks();
        for (int i = 0; i < slotList.size(); i++) {
            LiveLinkModel model = slotList.get(i);
            if (model != null && model.user.id == uid) {
                slot = model.slot;
                break;
            }
        }

        LiveModel liveLive = presenter.getDataSource().getLive();
        // Checked after the links, so the creator's slot -1 wins over a link with the same id.
        if (liveLive != null && liveLive.creator != null && liveLive.creator.id == uid) {
            slot = -1;
        }

        View view = (View) detailViews.get(slot);
        if (view == null) {
            return null;
        }

        Rect viewRect = getViewRect(view);
        int width = (int) AndroidUnit.DP.toPx(60);
        int height = (int) AndroidUnit.DP.toPx(40);
        int x = viewRect.left + (viewRect.width() - width) / 2;
        int y = viewRect.top + height;
        return new Rect(x, y, x + width, y + width);
    }


    /**
     * Returns null when the slot has no detail view; key -1 is the host.
     */
    public MultiLinkContract.LinkEventListener getDetailView(int selectSlot) {
        if ((detailViews.get(selectSlot)) != null) {
            return detailViews.get(selectSlot);
        }
        return null;
    }


    public MultiLinkContract.VideoStateView getVideoView(int selectSlot) {
        if (videoViews != null && (videoViews.get(selectSlot)) != null) {
            return videoViews.get(selectSlot);
        }
        return null;
    }

    /**
     * Tells the view at selectSlot about a slot change; a missing view is ignored.
     */
    @Override
    public void updateSlot(int selectSlot, int slot) {
        MultiLinkContract.LinkEventListener linkGuestDetailView = getDetailView(selectSlot);
        if (linkGuestDetailView != null) {
            linkGuestDetailView.onSlotChanged(slot);
        }
    }

    /**
     * Forwards the volume to the slot's video view, if one exists.
     */
    public void setVideoVolume(int selectSlot, int volume) {
        MultiLinkContract.VideoStateView videoPlayView = getVideoView(selectSlot);
        if (videoPlayView != null) {
            videoPlayView.setVolume(volume);
        }
    }

    @Override
    public void updateLove(int selectSlot, MakeFriendAudiosLoveValue value) {//loveView
        // Routes the love value to the slot's detail view; a missing view is ignored.
        MultiLinkContract.LinkEventListener linkGuestDetailView = getDetailView(selectSlot);
        if (linkGuestDetailView != null) {
            linkGuestDetailView.onLoveUpdate(value);
        }
    }

    /**
     * Every detail view, host included, receives the pair and can decide whether it is affected;
     * the map keys themselves are not moved.
     */
    @Override
    public void swapSlot(int from, int to) {
        for (int i = 0; detailViews != null && i < detailViews.size(); i++) {
            MultiLinkContract.LinkEventListener detailView = detailViews.valueAt(i);
            if (detailView != null) {
                detailView.onSlotPair(from, to);
            }
        }

    }


    @Override
    public void updateRank(int selectSlot, List<MakeFriendRankModel> rank) {//rankView
        // Routes the rank list to the slot's detail view; a missing view is ignored.
        MultiLinkContract.LinkEventListener linkGuestDetailView = getDetailView(selectSlot);
        if (linkGuestDetailView != null) {
            linkGuestDetailView.onRankUpdate(rank);
        }
    }


    /**
     * Video is enabled on the slot's view whenever that view exists; open only selects which log
     * message is written.
     */
    @Override
    public void setSlotMuted(int selectSlot, boolean open) {
        MultiLinkContract.VideoStateView videoView = getVideoView(selectSlot);
        if (videoView == null) {
            return;
        }
        videoView.setVideoEnabled(true);
        if (open)
            IKLog.info("MultiLinkMessageObserver", "onGuestLinkedEvent -----slot " + selectSlot + " 我上麦完毕,开始推流 ------ ");
        else
            IKLog.info("MultiLinkMessageObserver", "onGuestLinkedEvent -----slot " + selectSlot + " 嘉宾上麦完毕------ ");
    }

    @Override
    public void onConfigurationChanged(Configuration config) {

    }

    /**
     * Only the host detail view (slot -1) receives notice content; guest views are not involved.
     */
    public void dispatchPlayStatus(NoticeItem item) {
        MultiLinkContract.LinkEventListener hostView = getDetailView(-1);
        if (hostView != null) {
            hostView.onMessage(item.content);
        }
    }

    /**
     * Updates existing detail views in place; links whose slot has no view are skipped, and no
     * views are created.
     */
    @Override
    public void showLinks(List<LiveLinkModel> slotList) {
        if(CollectionUtils.isEmpty(slotList)){
            return;
        }
        for (LiveLinkModel model : slotList) {
            MultiLinkContract.LinkEventListener listener = getDetailView(model.slot);
            if (listener != null) {
                listener.onLinkChanged(model);
            }
        }
    }

    /**
     * Pushes the changed user to the detail view of each link held by a user with the same id.
     */
    @Override
    public void showUser(UserModel user) {
        if(user==null||CollectionUtils.isEmpty(presenter.getDataSource().getLinks())){
            return;
        }
        for (LiveLinkModel model:presenter.getDataSource().getLinks()) {
            MultiLinkContract.LinkEventListener listener = getDetailView(model.slot);
            if (listener != null && model.user.id == user.id) {
                listener.onUserChanged(user);
            }
        }
    }

    @Override
    public void setSlotCount(int count) {

    }


    /**
     * Highlights one slot by giving its detail view's shade child the pressed drawable; other
     * shades keep their current state.
     */
    @Override
    public void setContainerShade(int selectSlot) {
        // 设置shade
        if (detailViews == null) {
            return;
        }
        View view = (View) detailViews.get(selectSlot);
        showShade(view);
    }


    /**
     * Here hiding means clearing every shade, not hiding the panel.
     */
    @Override
    public void hide() {
        //hiddenShade
        refreshShades();
    }


    /**
     * Clears the shade background of every registered detail view, host included.
     */
    public void refreshShades() {
        if (detailViews == null) {
            return;
        }
        for (int i = 0; i < detailViews.size(); i++) {
            View view = (View) detailViews.valueAt(i);
            if (view != null) {
                hideShade(view);
            }
        }
    }

    /**
     * Views without a shade child are skipped.
     */
    private void showShade(View view) {
        if (view == null) {
            return;
        }
        View shade = view.findViewById(R.id.multi_gift_anim_shade_view);
        if (shade != null) {
            shade.setBackgroundResource(R.drawable.multi_link_gift_wall_item_pressed);
        }
    }

    /**
     * Clearing the background drawable removes the highlight that showShade set; views without a
     * shade child are skipped.
     */
    private void hideShade(View view) {
        if (view == null) {
            return;
        }
        View shade = view.findViewById(R.id.multi_gift_anim_shade_view);
        if (shade != null) {
            shade.setBackgroundDrawable(null);
        }
    }

}
