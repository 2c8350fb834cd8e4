/*
 * Binds one large-picture hall card on top of the base holder's name, label, creator and
 * online-count views. It sizes the cover to a screen-width square and picks the cover image. It
 * also shows a live-type tag or status text, an activity icon and a hand hint, and on the "hot"
 * tab it may start a live preview. View lookup happens in bindViews, which the base constructor
 * calls, while sizing in setupViews runs only after this constructor has stored the screen width.
 * The preview path runs from updateViewData, which puts a TextureView into the surface container,
 * to TextureListener, which releases the shared PlayerHolder player once the surface exists and
 * then calls startLive; VideoEventListener reacts to player events while holding this holder only
 * weakly.
 */
package com.quavatro.cyvozo.business.search.special.view.hall;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.GlowRecyclerView;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.view.WaveThreeImageView;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.element.pv.HallItemModel;
import com.quavatro.cyvozo.business.hall.event.TabCheckedEvent;
import com.quavatro.cyvozo.business.homehall.api.entity.abtest.ABTestInfo;
import com.quavatro.cyvozo.business.homehall.api.entity.card.LiveActiveInfoModel;
import com.quavatro.cyvozo.business.tab.model.state.ABTestCache;
import com.quavatro.cyvozo.business.tab.model.state.PlayerHolder;
import com.quavatro.cyvozo.business.tab.view.SurfaceControlPreview;
import com.quavatro.cyvozo.business.tab.view.adapter.CreatorLiveLabelAdapter;
import com.quavatro.cyvozo.common.widget.OkTextureView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.sharecomponent.api.entity.LiveTagModel;
import com.quavatro.cyvozo.sharecomponent.newshare.template.TemplateManager;
import com.quavatro.meelivevideo.VideoEvent;
import com.netease.LDNetDiagnoUtils.LDNetUtil;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HallHotLiveBigPicViewHolder extends HallViewHolder {
    public static final int layoutRes = R.layout.home_hot_live_item_bigpic;
    protected SimpleDraweeView coverImage;
    /**
     * Layout params of the cover, kept so that updateCover can change only the height on each bind
     * while the width stays at videoSize.
     */
    protected RelativeLayout.LayoutParams coverLayoutParams;
    protected Context context;
    protected String tabType2;
    protected WaveThreeImageView waveImage;
    protected RelativeLayout handContainer;
    protected TextView liveTypeText;
    protected SimpleDraweeView liveTagIcon;
    /**
     * Screen width in pixels. It is the side of the square cover, hand container and full-size
     * preview, and the base for the 16:9 game cover height.
     */
    protected int videoSize;
    private RelativeLayout littleContainer;
    protected SurfaceControlPreview surfaceContainer;
    /**
     * Image URL of the "friendlive" tag taken from TemplateManager, or "" when no such tag exists.
     * An empty value makes updateViewData fall back to status text.
     */
    private String liveTagIconUrl = "";
    protected SimpleDraweeView activeIcon;
    /**
     * Live model of the current preview, saved in updateViewData and read later by TextureListener
     * once the surface is ready.
     */
    private LiveModel liveModel;

    /**
     * The base constructor calls the overridden bindViews before this body runs, so bindViews sees
     * tabKey and source but not context, tabType2 or videoSize.
     */
    public HallHotLiveBigPicViewHolder(Context context, View itemView, String tagtype, String tag, int position, String channelId) {
        super(itemView, tagtype, tag, position, channelId);
        this.tabType2 = tagtype;
        this.context = context;
        this.videoSize = WindowUtils.getScreenWidth(context);
        // Must follow the videoSize assignment, because setupViews sizes the views from it; the
        // views themselves already exist from bindViews.
        this.setupViews();
    }

    /**
     * Applies one-time sizing that depends on videoSize and on the "10001" A/B test, then caches
     * the friendlive tag icon URL.
     */
    private void setupViews() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("mVideoWH:" + videoSize);
        }
        if (coverImage != null) {
            coverLayoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            // Width and height are set equal, so on a 1080 px wide screen the cover becomes 1080 x
            // 1080.
            coverLayoutParams.height = coverLayoutParams.width = videoSize;
            coverImage.setLayoutParams(coverLayoutParams);
        }
        if (handContainer != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) handContainer.getLayoutParams();
            layoutParams.height = layoutParams.width = videoSize;
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            handContainer.setLayoutParams(layoutParams);
        }
        if (itemView != null) {
            itemView.setOnClickListener(this);
        }
        if (creatorIcon != null) {
            creatorIcon.setOnClickListener(this);
        }
        if (surfaceContainer != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceContainer.getLayoutParams();
            // The A/B type picks the preview layout: 1 is a small corner window, 2 is a full-width
            // square, and 0 or a missing entry leaves the container's layout untouched.
            ABTestInfo abTestInfo = ABTestCache.getInstance().getAbTestInfo2("10001");
            if (abTestInfo != null && abTestInfo.type != 0) {
                switch (abTestInfo.type) {
                    case 1: {
                        // small preview window in the bottom right corner
                        if (littleContainer == null) {
                            // Without the little container the size rules are skipped, but the
                            // unchanged params are still reapplied below.
                            break;
                        }
                        // The 12 dp padding on the parent keeps the 120 x 159 dp preview off the
                        // right and bottom edges.
                        int padding = DensityUtils.dpToPx(getContext(), 12.0f);
                        littleContainer.setPadding(0, 0, padding, padding);
                        int width = DensityUtils.dpToPx(getContext(), 120.0f);
                        int height = DensityUtils.dpToPx(getContext(), 159.0f);
                        layoutParams.width = width;
                        layoutParams.height = height;
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        break;
                    }
                    case 2:
                        // Same square as the cover, so the preview lies exactly over the cover
                        // image.
                        layoutParams.height = layoutParams.width = videoSize;
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        break;
                    default:
                        break;
                }
                surfaceContainer.setLayoutParams(layoutParams);
            }
        }
        ArrayList<LiveTagModel> liveTags = TemplateManager.getInstance().getLiveTags();
        if (!CollectionUtils.isEmpty(liveTags)) {
            // The loop does not stop at a match, so when several tags have live_type "friendlive"
            // the last one's image wins.
            for (LiveTagModel liveTag : liveTags) {
                if (liveTag == null || TextUtils.isEmpty(liveTag.live_type)
                        || !TextUtils.equals(liveTag.live_type, "friendlive")) {
                    continue;
                }
                liveTagIconUrl = liveTag.img;
            }
        }
        IKLog.error("HallHotLiveBigPicViewHolder", "mLiveTagIconUrl=" + liveTagIconUrl);
    }

    @Override
    protected void bindViews() {
        // Runs during base construction; every findView result is stored in a field that has no
        // initializer, so Java does not reset it when this class's own field initializers run
        // afterwards.
        this.nameShadow = (ImageView) this.findView(R.id.txt_room_name_shadow);
        this.nameShadow.setVisibility(View.GONE);
        this.coverImage = (SimpleDraweeView) this.findView(R.id.img_cover);
        // The cover is the view that opens the live room in the base onClick, so it needs this
        // holder as listener.
        coverImage.setOnClickListener(this);
        this.nameText = (TextView) this.findView(R.id.txt_room_name);
        this.creatorIcon = (SimpleDraweeView) this.findView(R.id.img_creator_icon);
        this.activeIcon = (SimpleDraweeView) this.findView(R.id.img_active);
        this.creatorIcon.setOnClickListener(this);
        this.userTypeIcon = (SimpleDraweeView) this.findView(R.id.img_user_type);
        this.creatorNameText = (TextView) this.findView(R.id.txt_creator_name);
        this.onlineNumText = (TextView) this.findView(R.id.txt_onlinenum);
        this.liveTypeText = (TextView) this.findView(R.id.txt_type);
        this.liveTagIcon = (SimpleDraweeView) this.findView(R.id.txt_type_live_tag);
        this.handContainer = (RelativeLayout) this.findView(R.id.hand_intro_container);
        this.surfaceContainer = (SurfaceControlPreview) this.findView(R.id.surface_container);
        this.littleContainer = (RelativeLayout) this.findView(R.id.little_container);
        this.waveImage = (WaveThreeImageView) this.findView(R.id.wave_img);
        // The listener holds this holder only through a WeakReference, so the shared player does
        // not keep a recycled holder alive.
        PlayerHolder.getInstance().setEventListener(new VideoEventListener(this));

        this.labelRecycler = (GlowRecyclerView) this.findView(R.id.label_recycler_view);
        // horizontal layout
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(this.getContext(), 0, false);
        // Orientation 0 lays the labels out in a horizontal row.
        layoutManager.setRecycleChildrenOnDetach(true);
        this.labelRecycler.setLayoutManager(layoutManager);
        this.labelRecycler.setNestedScrollingEnabled(false);
        // Forwards the label row's request to stop parent interception, so the outer tab can be
        // told to stop handling touches while labels scroll.
        this.labelRecycler.setOnRequestDisallowInterceptTouchEventListener((t, b) -> HallHotLiveBigPicViewHolder.this.onDisallowInterceptTouch(t, b));
        this.labelAdapter = new CreatorLiveLabelAdapter(this.getContext(), this.tabKey, this.source);
        this.labelRecycler.setAdapter(this.labelAdapter);
    }

    /**
     * Posts a {@link TabCheckedEvent} so the outer tab knows whether it may handle touches.
     *
     * @param rv
     * @param disallowIntercept
     */
    private void onDisallowInterceptTouch(GlowRecyclerView rv, boolean disallowIntercept) {
        // The flag is inverted: when the label row asks to keep the touch (true), the event
        // carries false.
        EventBus.getDefault().post(new TabCheckedEvent(tabKey, !disallowIntercept));
    }

    /**
     * Overrides the base bindData without calling it, then adds the cover and activity icon. Both
     * read this.live, so when item is null they use whatever live the holder held from its
     * previous binding.
     */
    @Override
    public void bindData(Object item, int position) {
        HallItemModel itemModel = (HallItemModel) item;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HallViewHolder:setModel:model:" + itemModel);
        }

        if (itemModel != null) {
            updateViewData(itemModel);
        }
        updateCover(this.live);

        updateActiveIcon(this.live);
    }

    /**
     * Shows the live's activity icon, loaded at 60 x 60, only on the "hot" tab and only when
     * act_info has a non-empty icon; in every other case the icon is hidden.
     */
    private void updateActiveIcon(LiveModel live) {
        if (live == null || activeIcon == null) {
            return;
        }
        if ("hot".equals(tabType2)) {
            String url = "";
            LiveActiveInfoModel actInfo = live.act_info;
            if (actInfo != null) {
                url = actInfo.icon;
            }

            if (TextUtils.isEmpty(url)) {
                activeIcon.setVisibility(View.GONE);
            } else {
                activeIcon.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(url, activeIcon, 0, 60, 60);
            }

        } else {
            activeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses cover height and image by live type. The height is reset on every bind because the
     * same params object is reused when the holder is recycled.
     */
    private void updateCover(LiveModel live) {
        if (live == null || this.coverImage == null || this.coverLayoutParams == null) {
            return;
        }
        if (!TextUtils.isEmpty(this.live.live_type) && "game".equalsIgnoreCase(this.live.live_type)) {
            // Game rooms get a 16:9 cover: with videoSize 1080, 1080 * 9 / 16 = 607.5, which the
            // int cast makes 607.
            coverLayoutParams.height = (int) (this.videoSize * 9.0f / 16);
            this.coverImage.setLayoutParams(this.coverLayoutParams);
            if (this.live.extra != null && !TextUtils.isEmpty(this.live.extra.cover)) {
                // The game cover URL is resolved as an https URL in the 284 x 160 range before
                // loading.
                String coverUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolveHttpsInRange(this.live.extra.cover, 284, 160);
                ImageLoader2.loadImage(coverImage, coverUrl, ImageRequest.CacheChoice.DEFAULT);
            } else {
                this.coverImage.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room));
            }
        } else if (this.live.creator != null && !TextUtils.isEmpty(this.live.creator.portrait)) {
            // Non-game rooms go back to a square cover, undoing any 16:9 height left from an
            // earlier game binding.
            coverLayoutParams.height = this.videoSize;
            this.coverImage.setLayoutParams(this.coverLayoutParams);
            // The creator portrait serves as the cover and is resolved at 600 x 600.
            String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(this.live.creator.portrait, 600, 600);
            ImageLoader2.loadImage(coverImage, url, ImageRequest.CacheChoice.DEFAULT);
        } else {
            coverLayoutParams.height = this.videoSize;
            this.coverImage.setLayoutParams(this.coverLayoutParams);
            this.coverImage.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room));
        }
    }

    @Override
    protected void updateViewData(HallItemModel model) {
        super.updateViewData(model);
        // The super call sets live from the model; when it is null, every view handled below keeps
        // the state of its previous binding.
        if (live == null) {
            return;
        }
        // The list position is copied into the live so that the base onClick can pass it to
        // openLiveRoom and onLiveEvent.
        live.position = model.position;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("updateViewData");
        }

        //live name
        if (TextUtils.isEmpty(this.live.name)) {
            this.nameShadow.setVisibility(View.GONE);
            this.nameText.setVisibility(View.GONE);
        } else {
            this.nameShadow.setVisibility(View.VISIBLE);
            this.nameText.setVisibility(View.VISIBLE);
        }

        if (handContainer != null) {
            // The hand hint shows only on the "hot" tab when the model sets haveLiveHand; the wave
            // animation is started or stopped together with its visibility.
            if (!TextUtils.isEmpty(this.tabType2) && this.tabType2.equals("hot") && model.haveLiveHand) {
                if (waveImage!=null)waveImage.startWave();
                handContainer.setVisibility(View.VISIBLE);
            } else {
                handContainer.setVisibility(View.GONE);
                if (waveImage!=null) waveImage.stopWave();
            }
        }

        // Friendlive rooms show the tag image and hide the status text. showStatus does the
        // reverse, so only one of the two is visible at a time.
        if (!TextUtils.isEmpty(liveTagIconUrl) && liveTagIcon != null && !TextUtils.isEmpty(live.live_type) && TextUtils.equals(live.live_type, "friendlive")) {
            if (liveTypeText != null) {
                liveTypeText.setVisibility(View.GONE);
            }
            String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveWs(liveTagIconUrl);
            IKLog.error("HallHotLiveBigPicViewHolder", "url=" + url);
            liveTagIcon.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(this.liveTagIcon, url, ImageRequest.CacheChoice.DEFAULT);
        } else {
            // Status 1 shows the online text and 0 shows the ended text; any other value leaves
            // both views as they were.
            switch (live.status) {
                case 1: {
                    this.showStatus(R.string.room_live_status_online);
                    break;
                }
                case 0: {
                    this.showStatus(R.string.room_live_status_end);
                    break;
                }
                default:
                    break;
            }
        }

        if (surfaceContainer == null) {
            return;
        }
        // A preview needs the "hot" tab, the model's playPreLive flag, a Wi-Fi connection and a
        // non-zero "10001" A/B type; if any is missing the container is emptied in the else
        // branch.
        if (!TextUtils.isEmpty(tabType2) && tabType2.equals("hot") && model.playPreLive && LDNetUtil.isWifiConnected(getContext())) {
            ABTestInfo abTestInfo = ABTestCache.getInstance().getAbTestInfo2("10001");
            if (abTestInfo == null || abTestInfo.type == 0) {
                return;
            }
            // Saved before the null and equality checks, because TextureListener reads this field
            // when the surface becomes available.
            this.liveModel = model.live;
            TextureView textureView = null;
            LiveModel mLiveModel = PlayerHolder.getInstance().getLiveModel();
            if (model.live == null) {
                return;
            }
            // When the player already holds an equal live model, the existing preview is left
            // running and no new TextureView is made.
            if (!model.live.equals(mLiveModel)) {
                surfaceContainer.clearViews();
                ViewGroup.LayoutParams layoutParams = surfaceContainer.getLayoutParams();
                if (layoutParams == null) {
                    return;
                }
                surfaceContainer.setVisibility(View.VISIBLE);
                // Type 1 uses the container's own small size; type 2 forces a videoSize square
                // again before adding the view.
                switch (abTestInfo.type) {
                    case 1: {
                        textureView = new OkTextureView(getContext(), false);
                        textureView.setVisibility(View.VISIBLE);
                        surfaceContainer.resetHwRadio();
                        surfaceContainer.setTextureView(textureView, layoutParams.width, layoutParams.height, 1);
                        break;
                    }
                    case 2: {
                        RelativeLayout.LayoutParams layoutParamsTemp = (RelativeLayout.LayoutParams) surfaceContainer.getLayoutParams();
                        layoutParamsTemp.height = layoutParamsTemp.width = this.videoSize;
                        layoutParamsTemp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        textureView = new OkTextureView(getContext(), true);
                        textureView.setVisibility(View.VISIBLE);
                        surfaceContainer.resetHwRadio();
                        surfaceContainer.setTextureView(textureView, this.videoSize, this.videoSize, 0);
                        break;
                    }
                    default:
                        break;
                }
                if (textureView == null) {
                    return;
                }
                // Playback does not start here; it starts in the listener once the TextureView's
                // surface exists.
                textureView.setSurfaceTextureListener(new TextureListener(textureView));
            }
        } else {
            // INVISIBLE rather than GONE, so the container keeps its place in the layout.
            surfaceContainer.removeAllViews();
            surfaceContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts the preview when its TextureView gets a surface and updates PlayerHolder's release
     * flag when the surface is destroyed.
     */
    private class TextureListener implements TextureView.SurfaceTextureListener {
        private TextureView textureView;

        TextureListener(TextureView textureView) {
            this.textureView = textureView;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("SHF--onSurfaceTextureAvailable---> ");
            }

            if (textureView == null) {
                return;
            }
            // Reads the texture from the view rather than the callback argument, and gives up if
            // the view has none.
            SurfaceTexture surfaceTextureTemp = textureView.getSurfaceTexture();
            if (surfaceTextureTemp == null) {
                return;
            }
            // The shared player is released before the listener is set to this holder and playback
            // starts on the new surface.
            PlayerHolder.getInstance().release();
            PlayerHolder.getInstance().setEventListener(new VideoEventListener(HallHotLiveBigPicViewHolder.this));
            Surface surface = new Surface(surfaceTextureTemp);
            startLive(liveModel, surface);

        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("SHF--onSurfaceTextureSizeChanged---> ");
            }

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("--onSurfaceTextureDestroyed---> ");
            }
            // Sets the shared release flag to false; event 6 in VideoEventListener sets it back to
            // true.
            PlayerHolder.getInstance().setReleased(false);
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    /**
     * Shows the given status string and hides the friendlive tag icon.
     */
    private void showStatus(int statusId) {
        if (liveTypeText != null) {
            liveTypeText.setVisibility(View.VISIBLE);
            liveTypeText.setText(statusId);
        }

        if (liveTagIcon != null) {
            liveTagIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Only on the "follow" tab, a click is dropped when it comes within 1000 ms of the last
        // one or when isValidRoomId(3000L) returns true.
        if ("follow".equalsIgnoreCase(tabType2)) {
            long interval = 1000;
            if (ClickUtils.isFastClick(interval, v) || ServiceLocator.getInstance().getService(LiveNavigator.class).isValidRoomId(3000L)) {
                return;
            }
        }
        super.onClick(v);
    }

    @Override
    public void onLiveEvent(LiveModel liveModel, String tagType, String tag, int position) {
        super.onLiveEvent(liveModel, tagType, tag, position);

        // Runs after the base onClick has opened the live room, so the shared preview player is
        // told to stop and switch stream.
        PlayerHolder.getInstance().markStop();
        PlayerHolder.getInstance().switchStream("2");
    }

    /**
     * Hands the surface and live to the shared player; nothing plays when liveModel is null.
     */
    private void startLive(LiveModel liveModel, Surface surface) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("method:startLive");
        }
        if (liveModel == null) {
            return;
        }

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("sendLiveEndLog LiveModel ID" + liveModel.id
                    + "--dis_slt--" + (getAdapterPosition() - 1) + "--tab_key--" + tabKey);
        }
        // The play mode is the adapter position minus one, so a holder at adapter position 3
        // passes 2.
        PlayerHolder.getInstance().setPlayMode(getAdapterPosition() - 1);
        PlayerHolder.getInstance().setSource(tabKey);
        PlayerHolder.getInstance().play(surface, liveModel);
    }

    /**
     * Static with a WeakReference, so events that arrive after the holder is gone are dropped
     * instead of keeping it in memory.
     */
    private static class VideoEventListener implements VideoEvent.EventListener {
        WeakReference<HallHotLiveBigPicViewHolder> holderRef;

        VideoEventListener(HallHotLiveBigPicViewHolder holder) {
            holderRef = new WeakReference<>(holder);
        }

        @Override
        public void onVideoEvent(int aEvent) {
            if (holderRef == null) {
                return;
            }
            HallHotLiveBigPicViewHolder holder = holderRef.get();
            if (holder == null) {
                return;
            }
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("SHF--onVideoEvent---> i---" + aEvent);
            }

            // The cases follow the log texts. 4 only logs; 6 marks the player released and render
            // started, and mutes audio; 110 and 3 clear render start; any other event is ignored.
            switch (aEvent) {
                case 4: {
                    if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.info("SHF--onVideoEvent---> STREAM_PAUSED");
                    }

                    return;
                }
                case 6: {
                    if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.info("SHF--onVideoEvent---> STREAM_CONTINUE");
                    }

                    PlayerHolder.getInstance().setReleased(true);
                    PlayerHolder.getInstance().markRenderStart();
                    PlayerHolder.getInstance().setAudioMuted(true);
                    return;
                }
                case 110: {
                    if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.info("SHF--onVideoEvent---> STREAM_NO_DATA -- 没有数据");
                    }

                    PlayerHolder.getInstance().clearRenderStart();
                    return;
                }
                case 3: {
                    if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.info("SHF--onVideoEvent---> NETWORK_ERROR -- 播放失败");
                    }
                    PlayerHolder.getInstance().clearRenderStart();
                    return;
                }
                default: {
                    return;
                }
            }
        }
    }

}
