/*
 * Shows a dismissible recommendation card with a creator portrait, a title and a scrolling line of
 * text beside an expanding-ring animation. setData must run first: it stores the model that the
 * click, close and voice checks read, and it hands the live info to the preview player. Tapping
 * the card opens a room link through the router service and then dismisses the card, while the
 * close button only dismisses it. Each of these sends a tracking event carrying the same link.
 * Visibility changes drive the ring animation and the player, and dismiss removes the view and
 * notifies the listener.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.main.entry.legacy.increate.LivePreviewPlayer;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.audiorec.model.AudioRecEntryModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallAudioCardClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallAudioCardClose;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

public class AudioRecEntryView extends FrameLayout {
    private SimpleDraweeView portraitView;
    private TextView nickView;
    private TextView contentView;
    private DiffuseAnimationView diffuseView;

    private AudioRecEntryModel model;
    /**
     * Created with true and given the live info in setData; its playing state is what isExposed
     * reports, so it decides whether visibility changes start or stop the animation.
     */
    private LivePreviewPlayer exposureTracker = new LivePreviewPlayer(true);
    private DismissListener dismissListener;

    public AudioRecEntryView(@NonNull Context context) {
        this(context, null);
    }

    public AudioRecEntryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecEntryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.component_audio_rec_entry_view, this);
        initViews();
    }

    private void initViews() {
        portraitView = findViewById(R.id.audio_rec_entry_sdv_portrait);
        nickView = findViewById(R.id.audio_rec_entry_tv_nick);
        contentView = findViewById(R.id.audio_rec_entry_tv_content);
        diffuseView = findViewById(R.id.audio_rec_entry_dav);
        findViewById(R.id.audio_rec_entry_iv_close).setOnClickListener(this::onCloseClick);
        // With min 39 and max 60 the ring ratio becomes 1 - 39/60 = 0.35, so the rings grow from
        // 65% of the half-width out to its edge, one cycle every 1600 ms.
        diffuseView.setDuration(1600);
        diffuseView.setRingColor(Color.parseColor("#00FFCF"));
        diffuseView.setRingWidth((int) AndroidUnit.DP.toPx(1));
        diffuseView.setRingRadius(39, 60);
        setOnClickListener(this::onCardClick);
    }

    private void onCloseClick(View view) {
        dismiss();
        trackClose();
    }

    private void onCardClick(View view) {
        openGrowthPage();
        trackClick();
    }

    public void setData(AudioRecEntryModel model) {
        this.model = model;
        // The portrait loads only when both the live info and its creator exist; otherwise the
        // image view keeps whatever it showed before.
        if (model.live_info != null && model.live_info.creator != null)
            ImageLoader2.loadImage(portraitView, model.live_info.creator.portrait, ImageRequest.CacheChoice.DEFAULT);
        nickView.setText(model.title);
        contentView.setText(model.content);
        // A TextView marquee scrolls only while it is single-line and selected; the focus flags go
        // along with that.
        contentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        contentView.setSingleLine(true);
        contentView.setSelected(true);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        exposureTracker.setLiveModel(model.live_info);
    }

    public AudioRecEntryModel getData() {
        return model;
    }

    public void dismiss() {
        stopAnimation();
        // The view leaves its parent before the listener hears of it. Dismiss is also reached from
        // a card tap through openGrowthPage.
        Optional.ofNullable(getParent()).ifPresent(this::removeFromParent);
        Optional.ofNullable(dismissListener).ifPresent(DismissListener::onDismiss);
    }

    /**
     * Assumes the parent is a ViewGroup; any other ViewParent would fail the cast.
     */
    private void removeFromParent(ViewParent parent) {
        ((ViewGroup) parent).removeView(this);
    }

    @Override
    public void setVisibility(int visibility) {
        // Showing starts the animation only when the player is not already playing, and hiding
        // calls stopAnimation only while the player is playing.
        if (visibility == VISIBLE) {
            if (!isExposed())
                startAnimation();
        } else {
            if (isExposed())
                stopAnimation();
        }
        super.setVisibility(visibility);
    }

    public void startAnimation() {
        diffuseView.start();
        // The player starts only when the model's voice_switch equals 1; the model must already be
        // set, because isVoiceSwitchOn reads it without a null check.
        if (isVoiceSwitchOn())
            exposureTracker.start();
    }

    public void stopAnimation() {
        diffuseView.cancel();
        if (isExposed())
            exposureTracker.stop();
    }

    /**
     * True only while the player exists and reports playing; with the voice switch off this stays
     * false even while the rings animate.
     */
    public boolean isExposed() {
        return exposureTracker != null && exposureTracker.isPlaying();
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    private void openGrowthPage() {
        // Navigation needs the live id and the creator because buildLink reads both. The card is
        // dismissed whether or not a link opened.
        if (model != null && model.live_info != null && model.live_info.id != null && model.live_info.creator != null) {
            String link = buildLink();
            RouterApi router = ServiceLocator.getInstance().getService(RouterApi.class);
            if (router != null) {
                router.open(getContext(), link, "growth_component");
            }
        }
        dismiss();
    }

    private boolean isVoiceSwitchOn() {
        return model.voice_switch == 1;
    }

    private void trackClick() {
        // Same guard as openGrowthPage. onCardClick calls this after the card has already been
        // dismissed, which still works because dismiss leaves the model in place.
        if (model != null && model.live_info != null && model.live_info.id != null && model.live_info.creator != null) {
            TrackHallAudioCardClick trackHallAudioCardClick = new TrackHallAudioCardClick();
            trackHallAudioCardClick.link = buildLink();
            TrackDispatcher.track(trackHallAudioCardClick);
        }
    }

    private void trackClose() {
        if (model != null && model.live_info != null && model.live_info.id != null && model.live_info.creator != null) {
            TrackHallAudioCardClose trackHallAudioCardClose = new TrackHallAudioCardClose();
            trackHallAudioCardClose.link = buildLink();
            TrackDispatcher.track(trackHallAudioCardClose);
        }
    }

    @NonNull
    private String buildLink() {
        return "inke://live=" + model.live_info.id + "&user=" + model.live_info.creator.id + "&pname=room";
    }

    public interface DismissListener {
        void onDismiss();
    }
}
