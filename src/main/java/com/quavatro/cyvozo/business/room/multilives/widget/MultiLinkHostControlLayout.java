/*
 * Lays out the host's link panel as two matching grids of cells, one for detail views and one for
 * video views, where cell 0 is the host and cells 1 to 5 hold guests, so guest slot s maps to cell
 * s + 1. The presenter drives it through the LinkPanelView methods: showLinksAt or showLink fill
 * cells with detail and video views, showApply and setSlotCount put waiting states into a cell,
 * and removeSlot and show tear views down. Detail views are kept in guestViews and video views in
 * videoViews, keyed by slot with the host under -1, so later updates, swaps and getRect find a
 * cell's view by its slot.
 */
package com.quavatro.cyvozo.business.room.multilives.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.quavatro.cyvozo.render.EmojiContract;

import java.util.List;

/**
 * 主播连麦面板容器视图
 */
public class MultiLinkHostControlLayout extends RelativeLayout implements MultiLinkContract
        .LinkPanelView, EmojiContract.RectProvider {

    private RelativeLayout videoContainer;
    private RelativeLayout detailContainer;

    private View contentView;

    private FrameLayout hostVideoLayout;
    private FrameLayout guest01VideoLayout;
    private FrameLayout guest02VideoLayout;
    private FrameLayout guest03VideoLayout;
    private FrameLayout guest04VideoLayout;
    private FrameLayout guest05VideoLayout;

    private FrameLayout hostDetailLayout;
    private FrameLayout guest01DetailLayout;
    private FrameLayout guest02DetailLayout;
    private FrameLayout guest03DetailLayout;
    private FrameLayout guest04DetailLayout;
    private FrameLayout guest05DetailLayout;

    private TextView guestTipText1;
    private TextView guestTipText2;
    private TextView guestTipText3;
    private TextView guestTipText4;
    private TextView guestTipText5;

    /**
     * Width in px that all cell sizes derive from, taken from the screen width through
     * ScreenLayoutUtil and refreshed on configuration change.
     */
    private int screenWidth;
    /**
     * Pixel size of the dimension resource MultiLinkConfig.columns, subtracted once from
     * screenWidth before it is split into cells.
     */
    private int spacing;

    private MultiLinkContract.LinkController presenter;

    /**
     * Detail views by guest slot, plus the host under -1; views built while no presenter is set
     * are left out, so they get no slot, love, rank or link updates.
     */
    private SparseArray<MultiLinkContract.LinkEventListener> guestViews = new SparseArray<>();
    /**
     * Video views by guest slot; its size is what getVideoViewCount reports.
     */
    private SparseArray<MultiLinkContract.VideoStateView> videoViews = new SparseArray<>();

    public MultiLinkHostControlLayout(Context context) {
        super(context);
        initViews();
    }

    public MultiLinkHostControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MultiLinkHostControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void updateScreenWidth() {
        screenWidth = ScreenLayoutUtil.getAdaptedHeight(AppContext.getScreenSize().getWidth());
    }

    /**
     * The three layout steps at the end rely on every container and cell field above having been
     * looked up first.
     */
    private void initViews() {
        updateScreenWidth();
        spacing = DensityUtils.getDimenPx(getContext(), MultiLinkConfig.columns);

        contentView = LayoutInflater.from(getContext()).inflate(R.layout.multi_link_host_control_layout, this);

        detailContainer = (RelativeLayout) contentView.findViewById(R.id.detail_container);
        videoContainer = (RelativeLayout) contentView.findViewById(R.id.video_container);

        hostVideoLayout = (FrameLayout) contentView.findViewById(R.id.host_video_layout);

        guest01VideoLayout = (FrameLayout) contentView.findViewById(R.id.guest_01_video_layout);
        guest02VideoLayout = (FrameLayout) contentView.findViewById(R.id.guest_02_video_layout);
        guest03VideoLayout = (FrameLayout) contentView.findViewById(R.id.guest_03_video_layout);
        guest04VideoLayout = (FrameLayout) contentView.findViewById(R.id.guest_04_video_layout);
        guest05VideoLayout = (FrameLayout) contentView.findViewById(R.id.guest_05_video_layout);

        hostDetailLayout = (FrameLayout) contentView.findViewById(R.id.host_detail_layout);

        guest01DetailLayout = (FrameLayout) contentView.findViewById(R.id.guest_01_detail_layout);
        guest02DetailLayout = (FrameLayout) contentView.findViewById(R.id.guest_02_detail_layout);
        guest03DetailLayout = (FrameLayout) contentView.findViewById(R.id.guest_03_detail_layout);
        guest04DetailLayout = (FrameLayout) contentView.findViewById(R.id.guest_04_detail_layout);
        guest05DetailLayout = (FrameLayout) contentView.findViewById(R.id.guest_05_detail_layout);

        guestTipText1 = (TextView) contentView.findViewById(R.id.guest_tip_txt1);
        guestTipText2 = (TextView) contentView.findViewById(R.id.guest_tip_txt2);
        guestTipText3 = (TextView) contentView.findViewById(R.id.guest_tip_txt3);
        guestTipText4 = (TextView) contentView.findViewById(R.id.guest_tip_txt4);
        guestTipText5 = (TextView) contentView.findViewById(R.id.guest_tip_txt5);

        resizeChildren();
        layoutVideoViews();
        layoutDetailViews();
    }

    /**
     * 重新调整所有子视图大小
     */
    private void resizeChildren() {
        // Every cell gets the same size: with screenWidth 1080, spacing 12 and rows 3 a cell is
        // 356 px wide, and its height is that times aspectRatio.
        int width = (screenWidth - spacing) / MultiLinkConfig.rows;
        int height = (int) (width * MultiLinkConfig.aspectRatio);

        int i;

        // Resizes at most MultiLinkConfig.maxGuests children and stops at the container's last
        // child; the cast needs each child to sit directly in a RelativeLayout.
        for (i = 0; i < MultiLinkConfig.maxGuests; i++) {
            if (i < detailContainer.getChildCount()) {
                View child = detailContainer.getChildAt(i);
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                if (params != null) {
                    params.width = width;
                    params.height = height;
                    child.setLayoutParams(params);
                }
            } else {
                break;
            }
        }

        // Unlike the loop above, children that are not FrameLayout are skipped here rather than
        // resized.
        for (i = 0; i < MultiLinkConfig.maxGuests; i++) {
            if (i < videoContainer.getChildCount()) {
                FrameLayout videoLayout = getVideoLayout(i);
                if (videoLayout == null) {
                    continue;
                }
                LayoutParams params = (LayoutParams) videoLayout.getLayoutParams();
                if (params != null) {
                    params.width = width;
                    params.height = height;
                    videoLayout.setLayoutParams(params);
                }
            } else {
                break;
            }
        }
    }

    /**
     * Arranges the video cells in two rows: host, guest 1 and guest 2 along the top, each right of
     * the one before, and guests 3, 4 and 5 in a row below the host.
     */
    private void layoutVideoViews() {
        LayoutParams params = (LayoutParams) hostVideoLayout.getLayoutParams();
        hostVideoLayout.setLayoutParams(params);

        params = (LayoutParams) guest01VideoLayout.getLayoutParams();
        params.addRule(RIGHT_OF, R.id.host_video_layout);
        guest01VideoLayout.setLayoutParams(params);

        params = (LayoutParams) guest02VideoLayout.getLayoutParams();
        params.addRule(RIGHT_OF, R.id.guest_01_video_layout);
        guest02VideoLayout.setLayoutParams(params);

        params = (LayoutParams) guest03VideoLayout.getLayoutParams();
        params.addRule(BELOW, R.id.host_video_layout);
        guest03VideoLayout.setLayoutParams(params);

        params = (LayoutParams) guest04VideoLayout.getLayoutParams();
        params.addRule(BELOW, R.id.host_video_layout);
        params.addRule(RIGHT_OF, R.id.guest_03_video_layout);
        guest04VideoLayout.setLayoutParams(params);

        params = (LayoutParams) guest05VideoLayout.getLayoutParams();
        params.addRule(BELOW, R.id.host_video_layout);
        params.addRule(RIGHT_OF, R.id.guest_04_video_layout);
        guest05VideoLayout.setLayoutParams(params);
    }

    /**
     * Same two-row arrangement as layoutVideoViews, so detail cell i and video cell i hold the
     * same grid position within their containers.
     */
    private void layoutDetailViews() {
        LayoutParams params = (LayoutParams) hostDetailLayout.getLayoutParams();
        hostDetailLayout.setLayoutParams(params);

        params = (LayoutParams) guest01DetailLayout.getLayoutParams();
        params.addRule(RIGHT_OF, R.id.host_detail_layout);
        guest01DetailLayout.setLayoutParams(params);

        params = (LayoutParams) guest02DetailLayout.getLayoutParams();
        params.addRule(RIGHT_OF, R.id.guest_01_detail_layout);
        guest02DetailLayout.setLayoutParams(params);

        params = (LayoutParams) guest03DetailLayout.getLayoutParams();
        params.addRule(BELOW, R.id.host_detail_layout);
        guest03DetailLayout.setLayoutParams(params);

        params = (LayoutParams) guest04DetailLayout.getLayoutParams();
        params.addRule(BELOW, R.id.host_detail_layout);
        params.addRule(RIGHT_OF, R.id.guest_03_detail_layout);
        guest04DetailLayout.setLayoutParams(params);

        params = (LayoutParams) guest05DetailLayout.getLayoutParams();
        params.addRule(BELOW, R.id.host_detail_layout);
        params.addRule(RIGHT_OF, R.id.guest_04_detail_layout);
        guest05DetailLayout.setLayoutParams(params);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        for (int i = 0; detailContainer != null && i < MultiLinkConfig.maxGuests
                && i < detailContainer.getChildCount(); i++) {
            FrameLayout detailLayout = getDetailLayout(i);
            if (detailLayout == null) {
                continue;
            }

            detailLayout.setVisibility(visibility);
        }
    }

    /**
     * 获取嘉宾详情视图容器, 0表示房主视图容器，1~5分别对应嘉宾1~5视图容器
     *
     * @param index 下标
     * @return 视图容器
     */
    private FrameLayout getDetailLayout(int index) {
        // ViewGroup.getChildAt returns null for an index out of range, so an unknown index yields
        // null rather than throwing.
        View childAt = detailContainer.getChildAt(index);
        if (childAt instanceof FrameLayout) {
            return (FrameLayout) childAt;
        }
        return null;
    }

    /**
     * 获取嘉宾提示文本控件
     *
     * @param slt 嘉宾位置
     * @return 文本控件
     */
    private TextView getTipText(int slt) {
        // Takes a cell index, not a slot: 1 to 5 map to the guest tips, and the host cell 0 has
        // none.
        switch (slt) {
            case 1:
                return guestTipText1;
            case 2:
                return guestTipText2;
            case 3:
                return guestTipText3;
            case 4:
                return guestTipText4;
            case 5:
                return guestTipText5;
            default:
                return null;
        }
    }

    /**
     * 显示嘉宾信息
     *
     * @param link 连麦信息
     */
    private void addGuestDetail(LiveLinkModel link) {
        // Only guest slots 0 to 4 are shown; the host's -1 and anything past the five guest cells
        // are ignored.
        if (null == link || link.slot < 0 || link.slot >= 5) {
            return;
        }
        // 显示详情
        removeGuestView(link.slot);
        // The cell was just emptied and its slot unregistered, so a repeated link for the same
        // slot replaces its detail view instead of stacking a second one.
        MultiLinkGuestDetailView detailView = new MultiLinkGuestDetailView(getContext(), screenWidth);
        detailView.setSlot(link.slot);
        if (null != presenter) {
            detailView.setPresenter(presenter);
            if (getGuestView(link.slot) != null) {
                removeGuestView(link.slot);
            }
            guestViews.put(link.slot, detailView);
        }
        FrameLayout detailLayout = getDetailLayout(link.slot + 1);
        if (null != detailLayout) {
            detailLayout.addView(detailView);
        }
        detailView.refresh(true);
    }

    @Override
    public void showApply(MultiLinkApplyUserEntity apply) {
        // A negative slot is dropped; a slot past the last cell finds neither a layout nor a tip,
        // so the waiting view is built but never attached.
        if (null == apply || apply.slt < 0) {
            return;
        }
        FrameLayout detailLayout = getDetailLayout(apply.slt + 1);
        if (null != detailLayout) {
            detailLayout.removeAllViews();
        }
        TextView textView = getTipText(apply.slt + 1);
        if (null != textView) {
            textView.setText("等待用户同意");
        }
        // The waiting view receives screenWidth as its width and so computes the same cell size as
        // resizeChildren; it is not put in guestViews, so slot updates never reach it.
        MultiLinkGuestWaitingView waitingView = new MultiLinkGuestWaitingView(getContext(), screenWidth, presenter);
        if (null != detailLayout) {
            detailLayout.addView(waitingView);
        }

        // Without a presenter or live data, the waiting view stays attached but showApplyUser
        // never runs, so it holds no live id and closing it sends nothing.
        if (null != presenter && null != presenter.getDataSource() && null != presenter.getDataSource().getLive()) {
            waitingView.showApplyUser(presenter.getDataSource().getLive().id, apply);
        }
    }

    @Override
    public void setSlotCount(int slt) {
        // Clears whatever the guest's detail cell held and labels its tip as waiting for a link; a
        // negative slot changes nothing.
        if (slt >= 0) {
            int displaySLT = slt + 1;// 内部维护，位置加1
            FrameLayout detailLayout = getDetailLayout(displaySLT);
            if (null != detailLayout) {
                detailLayout.removeAllViews();
            }
            TextView textView = getTipText(displaySLT);
            if (null != textView) {
                textView.setText("等待连麦");
            }
        }
    }

    public void addPlayView(LiveLinkModel link) {
        if (link == null) {
            return;
        }
        // Video views are created only when a presenter is set, and the map keeps only the newest
        // video view for each slot.
        FrameLayout videoLayout = getVideoLayout(link.slot + 1);
        if (null != videoLayout && null != presenter) {
            MultiLinkPlayVideoView videoView = new MultiLinkPlayVideoView(getContext());
            videoView.setPresenter(presenter);
            videoView.setSlot(link.slot);
            if (videoViews.get(link.slot) != null) {
                videoViews.remove(link.slot);
            }
            videoViews.put(link.slot, videoView);
            videoLayout.addView(videoView);
        }
    }

    /**
     * Empties every detail cell, host included, but removes only play and send views from the
     * video cells, so their other children remain; neither map is touched here.
     */
    private void clearGuestViews() {
        int i;
        for (i = 0; i < MultiLinkConfig.maxGuests; i++) {
            if (i < detailContainer.getChildCount()) {
                FrameLayout detailLayout = getDetailLayout(i);
                if (null != detailLayout) {
                    detailLayout.removeAllViews();
                }
            } else {
                break;
            }

        }

        for (i = 0; i < MultiLinkConfig.maxGuests; i++) {
            if (i < videoContainer.getChildCount()) {
                FrameLayout videoLayout = getVideoLayout(i);
                if (null != videoLayout) {
                    // Iterates backwards so removing a child does not shift the indices still to
                    // be visited.
                    for (int j = videoLayout.getChildCount() - 1; j >= 0; j--) {
                        View view = videoLayout.getChildAt(j);
                        if (view instanceof MultiLinkPlayVideoView || view instanceof MultiLinkSendVideoView) {
                            videoLayout.removeView(view);
                        }
                    }
                }
            } else {
                break;
            }
        }
    }

    /**
     * 获取视频视图容器, 0对应房主视图容器，1~5对应嘉宾1~5视图容器
     *
     * @param index 下标
     * @return 视图容器
     */
    private FrameLayout getVideoLayout(int index) {
        View childAt = videoContainer.getChildAt(index);
        if (childAt instanceof FrameLayout) {
            return (FrameLayout) childAt;
        }
        return null;
    }

    @Override
    public void setPresenter(MultiLinkContract.LinkController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLinksAt(List<LiveLinkModel> links, int slt) {
        clearGuestViews();
        // The host detail view is always added to cell 0, but it is registered, under slot -1,
        // only when a presenter is set.
        MultiLinkHostDetailView userView = new MultiLinkHostDetailView(getContext());
        if (null != presenter) {
            LiveLinkModel link = new LiveLinkModel();
            link.slot = -1;// 房主槽位默认为-1
            if (null != presenter.getDataSource() && null != presenter.getDataSource().getLive()) {
                link.user = presenter.getDataSource().getLive().creator;
            }
            if (getGuestView(link.slot) != null) {
                removeGuestView(link.slot);
            }
            guestViews.put(link.slot, userView);
            userView.setPresenter(presenter);
        }
        FrameLayout detailLayout = getDetailLayout(0);
        if (null != detailLayout) {
            detailLayout.addView(userView);
        }
        userView.refresh(true);
        if (CollectionUtils.isEmpty(links)) {
            return;
        }
        // 填充各个嘉宾详情
        for (int i = 0; i < links.size(); i++) {
            LiveLinkModel link = links.get(i);
            addGuestDetail(link);
        }
        // 填充各个嘉宾视频
        for (int i = 0; i < links.size(); i++) {
            LiveLinkModel link = links.get(i);
            addPlayView(link);
        }
    }


    @Override
    public void showUser(UserModel user) {
    }

    @Override
    public void showLink(LiveLinkModel link) {
        addGuestDetail(link);
        addPlayView(link);
    }

    @Override
    public void hide() {
    }

    /**
     * Takes a guest slot and clears its detail cell at slot + 1; for the host's -1 this clears
     * cell 0.
     */
    private void removeGuestView(int slt) {
        FrameLayout detailLayout = getDetailLayout(slt + 1);
        if (null != detailLayout) {
            detailLayout.removeAllViews();
        }
        guestViews.remove(slt);
    }

    /**
     * Expects slot + 1 to name an existing FrameLayout video cell, since the layout is used
     * without a null check; other children of the cell are kept and the tip is reset to waiting
     * for a link.
     */
    private void resetGuestSlot(int slot) {
        FrameLayout videoLayout = getVideoLayout(slot + 1);
        for (int j = videoLayout.getChildCount() - 1; j >= 0; j--) {
            View view = videoLayout.getChildAt(j);
            if (view instanceof MultiLinkPlayVideoView || view instanceof MultiLinkSendVideoView) {
                videoLayout.removeView(view);
            }
        }
        videoViews.remove(slot);
        TextView textView = getTipText(slot + 1);
        if (null != textView) {
            textView.setText("等待连麦");
        }
    }

    @Override
    public void removeSlot(int slt) {
        // The video view is reset while it is still registered, because resetGuestSlot below drops
        // it from videoViews, after which this lookup would find nothing.
        MultiLinkContract.VideoStateView view = getVideoView(slt);
        if (view != null) {
            view.onReset();
        }
        removeGuestView(slt);
        resetGuestSlot(slt);
    }

    @Override
    public void show() {
        // Unlike showLinksAt, this also empties both maps, so no later update reaches the removed
        // views.
        clearGuestViews();
        guestViews.clear();
        videoViews.clear();
    }

    @Override
    public void setContainerShade(int height) {
    }

    @Override
    public void swapSlot(int s1, int s2) {
        // Every registered view, host included, receives both slots and decides for itself whether
        // the swap concerns it.
        if (null != guestViews) {
            for (int i = 0; i < guestViews.size(); i++) {
                MultiLinkContract.LinkEventListener listener = guestViews.valueAt(i);
                if (null != listener) {
                    listener.onSlotPair(s1, s2);
                }
            }
        }
    }

    public MultiLinkContract.LinkEventListener getGuestView(int slt) {
        if (guestViews.get(slt) != null) {
            return guestViews.get(slt);
        }
        return null;
    }

    public MultiLinkContract.VideoStateView getVideoView(int slt) {
        if (videoViews != null && videoViews.get(slt) != null) {
            return videoViews.get(slt);
        }
        return null;
    }

    @Override
    public void updateSlot(int slt, int state) {
        MultiLinkContract.LinkEventListener view = getGuestView(slt);
        if (view != null) {
            view.onSlotChanged(state);
        }
    }

    @Override
    public void updateLove(int slt, MakeFriendAudiosLoveValue love) {
        MultiLinkContract.LinkEventListener view = getGuestView(slt);
        if (view != null) {
            view.onLoveUpdate(love);
        }
    }

    @Override
    public void updateRank(int slt, List<MakeFriendRankModel> ranks) {
        MultiLinkContract.LinkEventListener view = getGuestView(slt);
        if (view != null) {
            view.onRankUpdate(ranks);
        }
    }

    @Override
    public void setSlotMuted(int slt, boolean muted) {
        MultiLinkContract.VideoStateView view = getVideoView(slt);
        if (view != null) {
            view.setVideoEnabled(true);
            IKLog.info("MultiLinkMessageObserver", "initTextureView -----slot " + slt + " 嘉宾上麦完毕------ ");
        }
    }

    @Override
    public int getVideoViewCount() {
        // Counts the entries in videoViews, one for each slot that got a play view since the last
        // show or removeSlot for it.
        return videoViews.size();
    }

    @Override
    public void showLinks(List<LiveLinkModel> links) {
        // Each link goes to the view registered for its slot; links whose slot has no registered
        // view are skipped.
        if (CollectionUtils.isEmpty(links)) {
            return;
        }
        for (LiveLinkModel link : links) {
            MultiLinkContract.LinkEventListener view = getGuestView(link.slot);
            if (view != null) {
                view.onLinkChanged(link);
            }
        }
    }

    public void setRealWH(int width, int height) {
    }

    @Override
    public Rect getRect(int uid) {
        // Needs a presenter with a non-null link list. If several links carry uid the last one
        // wins, and a match with the live's creator overrides any guest match with the host key
        // -1.
        List<LiveLinkModel> links = presenter.getDataSource().getLinks();
        int slt = Integer.MIN_VALUE;
        for (int i = 0; i < links.size(); i++) {
            LiveLinkModel link = links.get(i);
            if (link != null && link.user != null && link.user.id == uid) {
                slt = link.slot;
            }
        }

        // 匹配到房主uid
        LiveModel live = presenter.getDataSource().getLive();
        if (live != null && live.creator != null && live.creator.id == uid) {
            slt = -1;
        }

        // With no match, slt stays Integer.MIN_VALUE, which is never a key, so the result is null;
        // the cast expects every registered listener to be a View.
        View guest = (View) guestViews.get(slt);
        if (guest == null) return null;
        Rect rect = getViewRect(guest);

        // The returned square is 60 dp wide, centred horizontally on the view and 40 dp below its
        // top: at 3 px per dp, with rect left 100 and width 300, w is 180, x is (300 - 180) / 2 +
        // 100 = 160, and y is rect.top + 120.
        int w = (int) AndroidUnit.DP.toPx(60.0F);
        int h = w;
        int x = (rect.width() - w) / 2 + rect.left;
        int y = (int) AndroidUnit.DP.toPx(40.0F) + rect.top;
        return new Rect(x, y, x + w, y + h);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the sizes are recomputed; the RelativeLayout rules set in initViews still hold, so
        // the grid keeps its arrangement.
        updateScreenWidth();
        resizeChildren();
    }

}
