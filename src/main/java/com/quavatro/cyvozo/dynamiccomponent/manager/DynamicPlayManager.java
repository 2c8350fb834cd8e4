/*
 * Autoplays media in a RecyclerView feed. When scrolling settles, it walks the visible rows and
 * either moves the one shared DynamicVideoPreView into the first fully visible playable video row,
 * or starts the first fully visible gallery-with-music row. If a scroll takes the playing row out
 * of view, playback is released. EventBus events filtered by the page tag start or stop audio,
 * gallery and video rows by position, switch mute and turn gallery pages. The paused and stopped
 * flags both gate playVisibleItems, so suspend pairs with resumeFromSuspend and stop pairs with
 * resume. destroy unregisters from the bus and frees the preview.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.AudioHolder;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.BannerAudioHolder;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.VideoHolder;
import com.quavatro.cyvozo.dynamiccomponent.api.DynamicActivityNames;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.PopGuideCardModelEntity;
import com.quavatro.cyvozo.dynamiccomponent.event.CountHolder;
import com.quavatro.cyvozo.dynamiccomponent.event.DynamicPlayEvent;
import com.quavatro.cyvozo.dynamiccomponent.event.DynamicVisibilityEvent;
import com.quavatro.cyvozo.dynamiccomponent.event.EmptyHolder;
import com.quavatro.cyvozo.dynamiccomponent.event.NamedCount;
import com.quavatro.cyvozo.dynamiccomponent.event.StringPair;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.dynamiccomponent.utils.FeedVideoPlayer;
import com.quavatro.cyvozo.dynamiccomponent.utils.NetworkPolicy;
import com.quavatro.cyvozo.dynamiccomponent.view.show.DynamicAudioView;
import com.quavatro.cyvozo.dynamiccomponent.view.show.DynamicGalleryMusicView;
import com.quavatro.cyvozo.dynamiccomponent.view.show.DynamicVideoPreView;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedVideo;

import java.util.List;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

public class DynamicPlayManager {
    /**
     * Read from the stored mute switch when the class loads, and updated only by toggleMuteSwitch.
     * A CountHolder event with count 1 restores this value.
     */
    private static boolean muteByDefault = isMuteSwitchOn();
    private Context context;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private List<ItemData> items;
    /**
     * Adapter position of the row that owns playback, or -1 when none does.
     */
    private int playingPosition = -1;
    /**
     * Play type of the last DynamicPlayEvent, kept for the later mute (CountHolder) and redraw
     * (EmptyHolder) decisions.
     */
    private int playType;
    /**
     * Set to false by a StringPair event that reports the stream already loaded. While false,
     * suspend keeps the player and resumeFromSuspend does not replay; resumeFromSuspend sets it
     * back to true.
     */
    private boolean allowAutoPlay = true;
    /**
     * Set by suspend and cleared by resumeFromSuspend. While set, playVisibleItems does nothing
     * and DynamicPlayEvents are dropped unless pendingReload is set.
     */
    public boolean paused = false;
    /**
     * Set by a StringPair event so that DynamicPlayEvents still get through while paused; cleared
     * by resumeFromSuspend.
     */
    private boolean pendingReload = false;
    private DynamicVideoPreView previewView;
    private DynamicGalleryMusicView galleryView;
    private DynamicAudioView audioView;
    private String pageTag;
    /**
     * Toggled only by stop and resume, each of which returns early when the flag already has its
     * target value.
     */
    private boolean stopped = false;

    private DynamicPlayManager(RecyclerView recyclerView, List<ItemData> items, Action1<DynamicMessageEntity> action1, String tag) {
        context = recyclerView.getContext();
        this.recyclerView = recyclerView;
        // The cast requires a LinearLayoutManager or a subclass; a different manager fails on the
        // cast, and a missing one throws IllegalArgumentException.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            throw new IllegalArgumentException("DynamicPlayManager can't get LayoutManager");
        }
        this.items = items;
        pageTag = tag;
        // Only one preview exists per manager; attachPreview moves it from row to row instead of
        // creating new views.
        previewView = new DynamicVideoPreView(context, pageTag);
        previewView.setOuterClickListener(action1);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Scans for a row to play only once scrolling stops, not on every frame of a
                // fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playVisibleItems();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // findFirstVisibleItemPosition gives -1 when nothing is laid out, so it is clamped
                // to 0. The last position is clamped to the list, e.g. 7 with 5 items becomes 4.
                int firstVisible = Math.max(layoutManager.findFirstVisibleItemPosition(), 0);
                int lastVisible = Math.min(layoutManager.findLastVisibleItemPosition(), items.size() - 1);
                // Keeps playback while the playing row is still in the visible range. Any other
                // case, including -1 when nothing plays, goes to releasePlayer.
                if (playingPosition >= firstVisible && playingPosition <= lastVisible) {
                    return;
                }
                releasePlayer();
            }
        });
        registerBus();
    }

    public static DynamicPlayManager createWithTrack(RecyclerView recyclerView, List<ItemData> items, String tag) {
        // The preview's outer click listener sends the feed video tracking log for the clicked
        // entry.
        return new DynamicPlayManager(recyclerView, items, entity -> sendVideoTrack(entity), tag);
    }

    public static DynamicPlayManager create(RecyclerView recyclerView, List<ItemData> items, Action1<DynamicMessageEntity> action1, String tag) {
        return new DynamicPlayManager(recyclerView, items, action1, tag);
    }

    /**
     * Undoes stop only and does nothing unless stopped. If suspend is also in effect, playback
     * waits for resumeFromSuspend.
     */
    public void resume() {
        if (!stopped) {
            return;
        }
        stopped = false;
        if (paused) {
            return;
        }
        playVisibleItems();
    }

    /**
     * Replays the visible rows unless the preview is locked or a StringPair event reported the
     * same stream, then clears both one-shot flags.
     */
    public void resumeFromSuspend() {
        paused = false;
        if (!previewView.isLocked() && allowAutoPlay) {
            playVisibleItems();
        }
        allowAutoPlay = true;
        pendingReload = false;
    }

    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        releasePlayer();
    }


    /**
     * When the same stream was reported (allowAutoPlay false), the player is left attached so it
     * can continue after resuming.
     */
    public void suspend() {
        paused = true;
        if (allowAutoPlay) {
            releasePlayer();
        }
    }

    private void playCurrent() {
        playVisibleItems();
    }

    public void playDelayed(long delay) {
        // Posting to the RecyclerView runs the scan on the main thread after the delay, once
        // pending layout has had a chance to run.
        recyclerView.postDelayed(() -> playCurrent(), delay);
    }

    /**
     * Scans the visible rows in order. A video row (1002) or gallery row (1003) that starts or
     * keeps playback ends the scan, so at most one row plays.
     */
    private void playVisibleItems() {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        if (paused) {
            return;
        }
        if (stopped) {
            return;
        }
        int firstVisible = Math.max(layoutManager.findFirstVisibleItemPosition(), 0);
        int lastVisible = Math.min(layoutManager.findLastVisibleItemPosition(), items.size() - 1);
        for (int i = firstVisible; i <= lastVisible; i++) {
            ItemData item = items.get(i);

            // A view type 10000 row with a guide card that has a paopao sends the pop-show log on
            // every scan that passes it, not once per row.
            if (item != null && item.getViewType() == 10000 && item.getData() instanceof PopGuideCardModelEntity) {
                PopGuideCardModelEntity guideCardModelEntity = (PopGuideCardModelEntity) item.getData();
                if (guideCardModelEntity.paopao != null) {
                    DynamicTracker.sendPopShowLog();
                }
            }
            // Rows whose data is not a DynamicMessageEntity can't play and are skipped.
            if (item == null || !(item.getData() instanceof DynamicMessageEntity)) {
                continue;
            }
            int viewType = item.getViewType();
            DynamicMessageEntity dynamicMessageEntity = (DynamicMessageEntity) item.getData();
            // video item
            if (viewType == 1002) {
                if (tryPlayEntity(i, dynamicMessageEntity)) {
                    return;
                }
            // gallery item with music
            } else if (viewType == 1003) {
                if (tryPlayGallery(i)) {
                    return;
                }
            }
        }
    }

    /**
     * 这个release里面包含了多个view的release
     */
    public void releasePlayer() {
        // A locked preview is left playing in its row and keeps playingPosition.
        if (!previewView.isLocked()) {
            if (previewView.isPlaying() || previewView.isPaused()) {
                previewView.stopPlay();
            }
            ViewGroup parent = (ViewGroup) previewView.getParent();
            if (parent != null) {
                parent.removeView(previewView);
            }
            playingPosition = -1;
        }
        //关闭gallery
        if (galleryView != null && galleryView.isAutoPlaying()) {
            galleryView.pause();
            if (previewView != null && previewView.getVideoPlayer() != null) {
                previewView.getVideoPlayer().reset();
            }
            playingPosition = -1;
        }
        //关闭声音
        if (audioView != null && audioView.isPlaying()) {
            audioView.playAudio();
            if (previewView != null && previewView.getVideoPlayer() != null) {
                previewView.getVideoPlayer().reset();
            }
            playingPosition = -1;
        }
    }

    /**
     * The view counts only if its whole height is on screen. For example, a 300 px view with 20 px
     * cut off at the top gives r.top 20 and fails.
     */
    private boolean isFullyVisible(View view) {
        int height = view.getHeight();
        Rect r = new Rect();
        return view.getLocalVisibleRect(r) && r.top == 0 && r.bottom == height;
    }

    /**
     * Returns true to end the caller's scan, either after attaching the preview or when this row
     * is already playing. Every failed check returns false so the next row gets a chance.
     */
    private boolean tryPlayEntity(int position, DynamicMessageEntity entity) {
        if (DynamicActivityNames.enabled) {
            return false;
        }
        if (stopped) {
            return false;
        }
        if (!isPlayable(entity)) {
            return false;
        }
        ViewGroup videoGroup = findVideoGroup(position);
        if (videoGroup == null) {
            return false;
        }
        if (!isFullyVisible(videoGroup)) {
            return false;
        }
        // Re-checking the same row on every idle scroll must not restart a video already playing
        // there.
        if (playingPosition == position && previewView.isPlaying()) {
            return true;// still playing
        }
        releasePlayer();
        playingPosition = position;
        attachPreview(videoGroup, entity);
        // Preloading the next video costs traffic, so it happens only when the network policy
        // allows autoplay.
        if (NetworkPolicy.isAutoPlayAllowed()) {
            preloadNext(position);
        }
        return true;
    }

    /**
     * Same contract as tryPlayEntity. A matching playingPosition returns true without restarting,
     * whether or not the gallery is still autoplaying.
     */
    private boolean tryPlayGallery(int position) {
        if (DynamicActivityNames.enabled) {
            return false;
        }
        DynamicGalleryMusicView galleryView = findGalleryView(position);
        if (galleryView == null) {
            return false;
        }
        if (!isFullyVisible(galleryView)) {
            return false;
        }
        if (playingPosition == position) {
            return true;
        }
        releasePlayer();
        playingPosition = position;
        this.galleryView = galleryView;
        this.galleryView.play();
        return true;
    }

    private DynamicGalleryMusicView findGalleryView(int position) {
        // Only a holder currently bound at that layout position is found. A recycled or off-screen
        // row, or a holder of another class, yields null.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        if (holder != null && holder instanceof BannerAudioHolder) {
            DynamicGalleryMusicView dynamicGalleryMusicView = ((BannerAudioHolder) holder).getGalleryMusicView();
            if (dynamicGalleryMusicView != null) {
                return dynamicGalleryMusicView;
            }
        }
        return null;
    }

    private ViewGroup findVideoGroup(int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);

        if (holder != null && holder instanceof VideoHolder) {
            ViewGroup videoGroup = ((VideoHolder) holder).getVideoContainer();
            if (videoGroup != null) {
                return videoGroup;
            }
        }

        return null;
    }

    /**
     * Reads the first attachment, so callers check isPlayable first. The poster prefers gif_cover
     * and falls back to cover when gif_cover is empty.
     */
    private void attachPreview(ViewGroup videoGroup, DynamicMessageEntity entity) {
        DynamicAttachmentEntity attachmentObj = entity.content.attachments.get(0);
        String playUrl = attachmentObj.data.url;
        previewView.setLogInfo(entity);
        String poster =
                TextUtils.isEmpty(attachmentObj.data.gif_cover) ? attachmentObj.data.cover : attachmentObj.data.gif_cover;
        previewView.setPlayInfo(attachmentObj.type, poster, attachmentObj.data.duration, playUrl);
        // A View that still has a parent can't be added to another ViewGroup, so the preview is
        // detached from its old row first.
        if (previewView.getParent() != null) {
            ViewGroup parent = (ViewGroup) previewView.getParent();
            parent.removeView(previewView);
        }
        videoGroup.addView(previewView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Hands the stream URL of the first playable video row after currPosition to the preview for
     * preloading; rows of other types are skipped.
     */
    private void preloadNext(int currPosition) {
        int lastPos = items.size() - 1;
        for (int i = currPosition + 1; i <= lastPos; i++) {
            ItemData item = items.get(i);
            if (item == null || item.getViewType() != 1002) {
                continue;
            }
            if (item.getData() == null) {
                continue;
            }
            Object data = item.getData();
            // The cast relies on every 1002 row holding a DynamicMessageEntity.
            DynamicMessageEntity entity = (DynamicMessageEntity) data;
            if (!isPlayable(entity)) {
                continue;
            }
            DynamicAttachmentEntity attachmentObj = entity.content.attachments.get(0);
            previewView.setPreLoadStream(attachmentObj.data.url);
            break;
        }
    }

    /**
     * Playable means the entry's first attachment is of type 2 or 4 and has a non-empty url; later
     * attachments are never looked at.
     */
    public static boolean isPlayable(DynamicMessageEntity entity) {
        if (entity.content == null || CollectionUtils.isEmpty(entity.content.attachments)) {
            return false;
        }
        DynamicAttachmentEntity attachmentObj = entity.content.attachments.get(0);
        if (attachmentObj != null && (attachmentObj.type == 2 || attachmentObj.type == 4)
                && attachmentObj.data != null && !TextUtils.isEmpty(attachmentObj.data.url)) {
            return true;
        }
        return false;
    }

    private void registerBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Count 2 unmutes and stores the switch as off. Count 1 restores muteByDefault and stores it.
     * Any other count re-applies the stored switch, but only when the last play type was a gallery
     * or a video.
     */
    public void onEventMainThread(CountHolder countHolder) {
        if (countHolder.count == 2) {
            saveMuteSwitch(false);
            setMuted(false);
            return;
        }
        if (countHolder.count == 1) {
            saveMuteSwitch(muteByDefault);
            setMuted(muteByDefault);
            return;
        }
        if (playType != 1003 && playType != 1002) {
            return;
        }
        setMuted(isMuteSwitchOn());
    }

    public void onEventMainThread(DynamicPlayEvent event) {
        if (!TextUtils.equals(event.tag, this.pageTag)) {
            return;
        }
        // While suspended, play events are ignored unless a StringPair event armed pendingReload.
        if (paused && !pendingReload) {
            return;
        }
        playType = event.playType;
        // A stop event pauses the shared player and forgets the position for audio and gallery
        // rows only. For a video it only records the type.
        if (!event.play) {
            // 1001: audio, 1003: gallery music
            if (playType == 1001 || playType == 1003) {
                if (previewView != null && previewView.getVideoPlayer() != null) {
                    previewView.getVideoPlayer().pause();
                }
                playingPosition = -1;
            }
            return;
        }
        int playPosition = event.position;
        if (playType == 1001 || playType == 1003) {
            //新的view
            if (playingPosition != playPosition) {
                releasePlayer();
                if (playType == 1001) {
                    audioView = findAudioView(playPosition);
                } else {
                    galleryView = findGalleryView(playPosition);
                }
            }
            String stream = event.url;
            int streamType = playType;
            // The stream starts on the main thread 100 ms later; stream, type and position are
            // copied into locals for the lambda.
            recyclerView.postDelayed(() -> {
                playStream(stream, streamType, playPosition);
            }, 100);
        }
        //移动 我的播放view
        else if (playType == 1002) {
            // A video event moves the preview into the row at that position and applies the stored
            // mute switch; nothing happens if the row's holder is not bound.
            ViewGroup videoGroup = findVideoGroup(playPosition);
            if (videoGroup != null) {
                DynamicMessageEntity entity = (DynamicMessageEntity) items.get(playPosition).getData();
                releasePlayer();
                attachPreview(videoGroup, entity);
                setMuted(isMuteSwitchOn());
            }

        }
        // Recorded for every type that got past the stop branch, including a video whose container
        // was not found.
        playingPosition = playPosition;
    }

    /**
     * The same URL resumes only if more than 1000 ms remain. For example, duration 30000 with
     * position 29500 leaves 500, so the stream is reset and started again. Gallery music (1003)
     * loops.
     */
    private void playStream(String stream, int playType, int playPosition) {
        FeedVideoPlayer player = previewView.getVideoPlayer();
        if (TextUtils.equals(stream, player.getStreamURL()) && (player.getDuration() - player.getCurrentPosition()) > 1000) {
            player.resumePlayback();
        } else {
            player.reset();
            player.setAudioMute(false);
            player.setStreamUrl(stream, false);
            player.setLoopPlay(playType == 1003);
            if (!CollectionUtils.isEmpty(items) && playPosition >= 0 && playPosition < items.size()) {
                Object object = items.get(playPosition).getData();
                if (object instanceof DynamicMessageEntity) {
                    player.setEntity((DynamicMessageEntity) object);
                }
            }
            player.start();
        }
        // Audio rows get the player handed over, and they play unmuted because the mute switch is
        // applied only to other types.
        if (playType == 1001) {
            if (audioView != null) {
                audioView.setVideoPlayer(player);
            }
        }
        if (playType != 1001) {
            setMuted(isMuteSwitchOn());
        }
    }

    private void setMuted(boolean muted) {
        if (previewView != null && previewView.getVideoPlayer() != null) {
            previewView.getVideoPlayer().setAudioMute(muted);
        }
    }

    /**
     * Redraws every row when this event arrives, unless the last play type was audio.
     */
    public void onEventMainThread(EmptyHolder event) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            if (playType != 1001)
                recyclerView.getAdapter().notifyDataSetChanged();
        }


    }

    /**
     * Position -1 keeps the current gallery. A new position retargets both the gallery view and
     * playingPosition before the visibility is applied.
     */
    public void onEventMainThread(DynamicVisibilityEvent event) {
        if (!TextUtils.equals(event.tag, this.pageTag)) {
            return;
        }
        //view更新了
        if (event.position != -1 && event.position != playingPosition) {
            galleryView = findGalleryView(event.position);
            playingPosition = event.position;
        }
        if (galleryView == null) {
            return;
        }
        if (event.visible && !galleryView.isAutoPlaying()) {
            galleryView.play();
        }
        if (!event.visible && galleryView.isAutoPlaying()) {
            galleryView.pause();
        }
    }

    /**
     * The count is used as the gallery page index. The event is dropped when its name is not this
     * page's tag.
     */
    public void onEventMainThread(NamedCount namedCount) {
        if (namedCount == null) {
            return;
        }
        if (!TextUtils.equals(namedCount.name, pageTag)) {
            return;
        }
        int index = namedCount.count;
        // Ignored until a gallery view has been set by an earlier event or play.
        if (galleryView == null) {
            return;
        }
        galleryView.setCurrentItem(index);
    }

    /**
     * first carries the page tag and second the stream URL. A URL equal to the player's current
     * one turns autoplay off until the next resumeFromSuspend.
     */
    public void onEventMainThread(StringPair event) {
        if (!TextUtils.equals(event.first, pageTag)) {
            return;
        }
        String currStream = event.second;
        String lastStream = previewView.getVideoPlayer().getStreamURL();
        allowAutoPlay = !TextUtils.equals(currStream, lastStream);
        pendingReload = true;
    }

    private DynamicAudioView findAudioView(int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        if (holder != null && holder instanceof AudioHolder) {
            DynamicAudioView dynamicAudioView = ((AudioHolder) holder).getAudioView();
            if (dynamicAudioView != null) {
                return dynamicAudioView;
            }
        }
        return null;
    }

    /**
     * Only entries whose type has the 4 bit set are logged. A missing user is logged with uid "0".
     */
    private static void sendVideoTrack(DynamicMessageEntity entity) {
        if (entity == null)
            return;
        if ((entity.type & 4) != 4)
            return;
        TrackFeedVideo log = new TrackFeedVideo();
        log.feed_id = entity.feed_id;
        log.feed_uid = String.valueOf(entity.user == null ? 0 : entity.user.id);
        log.token = entity.token;
        log.type = String.valueOf(entity.type);
        EventTracker.track(log);
    }

    /**
     * A switch that was never stored counts as on, so playback starts muted.
     */
    public static boolean isMuteSwitchOn() {
        Boolean on = Pickles.getDefaultPickle().get("dynamic_play_mute_switch", Boolean.class);
        return on == null || on.booleanValue();
    }

    public static boolean isDefaultMuted() {
        return muteByDefault;
    }

    /**
     * Stores and caches the flipped value. The current player's mute state is not changed here.
     */
    public static void toggleMuteSwitch() {
        boolean on = isMuteSwitchOn();
        muteByDefault = !on;
        saveMuteSwitch(!on);
    }

    public static void saveMuteSwitch(boolean flag) {
        Pickles.getDefaultPickle().put("dynamic_play_mute_switch", Boolean.valueOf(flag));
    }

    /**
     * releaseViews detaches and stops the preview, release frees it, and unregistering stops event
     * delivery to this manager.
     */
    public void destroy() {
        releaseViews();
        if (previewView != null) {
            previewView.release();
        }
        unregisterBus();
    }

    /**
     * Same steps as releasePlayer, except that forceStop is called even when the preview is
     * locked.
     */
    public void releaseViews() {
        if (previewView != null) {
            previewView.forceStop();
            ViewGroup parent = (ViewGroup) previewView.getParent();
            if (parent != null) {
                parent.removeView(previewView);
            }
            playingPosition = -1;
        }
        //关闭gallery
        if (galleryView != null && galleryView.isAutoPlaying()) {
            galleryView.pause();
            if (previewView != null && previewView.getVideoPlayer() != null) {
                previewView.getVideoPlayer().reset();
            }
            playingPosition = -1;
        }
        //关闭声音
        if (audioView != null && audioView.isPlaying()) {
            audioView.playAudio();
            if (previewView != null && previewView.getVideoPlayer() != null) {
                previewView.getVideoPlayer().reset();
            }
            playingPosition = -1;
        }
    }
}
