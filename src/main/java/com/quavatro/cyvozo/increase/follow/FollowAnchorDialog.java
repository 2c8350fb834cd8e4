/*
 * Shows a dialog that takes its text and background from a FollowAnchorConfig and a portrait from
 * a LiveModel, and passes each of its three buttons to an ActionListener. Callers build it, call
 * bindConfig and setLiveModel, then show(). The live model must be set before show() for the show
 * event to be tracked, since both tracking paths quietly skip when it is null. Showing records a
 * leave-show event, and only the plain exit button records a leave-click event; each event carries
 * the live id and, when known, the creator id.
 */
package com.quavatro.cyvozo.increase.follow;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveLeaveClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveLeaveShow;

public class FollowAnchorDialog extends CommonDialog {
    private SimpleDraweeView backgroundView;
    private SimpleDraweeView portraitView;
    private TextView contentText;
    private TextView quitAttentionText;
    private TextView quitText;

    /**
     * May stay null; button clicks then do nothing beyond the exit tracking.
     */
    private ActionListener actionListener;
    private LiveModel liveModel;

    public FollowAnchorDialog(Context context) {
        super(context);
        setContentView(R.layout.follow_anchor_dialog);
        initViews();

        // Returning false leaves every key event, back included, to the dialog's normal handling.
        this.setOnKeyListener((di, i, event) -> FollowAnchorDialog.onKeyPressed(di, i, event));
    }

    private void initViews() {
        backgroundView = (SimpleDraweeView) findViewById(R.id.sdv_background);
        portraitView = (SimpleDraweeView) findViewById(R.id.sdv_portrait);
        contentText = (TextView) findViewById(R.id.tv_content);
        quitAttentionText = (TextView) findViewById(R.id.tv_follow_exit);
        quitText = (TextView) findViewById(R.id.tv_exit);
        // Both buttons and the close icon route to this dialog's own onClick below.
        quitText.setOnClickListener(this);
        quitAttentionText.setOnClickListener(this);

        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    /**
     * Expects a non-null config; its strings go straight into the views, and the background image
     * is loaded with the default image cache.
     */
    public void bindConfig(FollowAnchorConfig config) {
        contentText.setText(config.content);
        quitAttentionText.setText(config.quit_attention);
        quitText.setText(config.quit);

        ImageLoader2.loadImage(backgroundView, config.background, ImageRequest.CacheChoice.DEFAULT);
    }

    /**
     * Needs a non-null model, since creator is read right away. The portrait loads only when a
     * creator with a non-empty portrait exists, at the size given by portraitView's layout params.
     */
    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
        if (this.liveModel.creator != null && !TextUtils.isEmpty(this.liveModel.creator.portrait)) {
            ViewGroup.LayoutParams layoutParams = portraitView.getLayoutParams();
            ImageLoader2.loadImage(this.liveModel.creator.portrait, portraitView, 0, layoutParams.width, layoutParams.height);
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        // The dialog does not dismiss itself here; closing is left to the listener.
        int i = v.getId();
        if (i == R.id.tv_follow_exit) {

            Optional.ofNullable(actionListener).ifPresent(actionListener -> actionListener.onFollowExit());

        } else if (i == R.id.iv_close) {

            Optional.ofNullable(actionListener).ifPresent(actionListener -> actionListener.onClose());

        } else if (i == R.id.tv_exit) {

            Optional.ofNullable(actionListener).ifPresent(actionListener -> actionListener.onExit());

            reportLeaveClick();

        }
    }

    @Override
    public void show() {
        // Tracking runs after super.show(), so the event is recorded only once the dialog has been
        // shown.
        super.show();

        reportLeaveShow();
    }

    private void reportLeaveShow() {
        Optional.ofNullable(liveModel).ifPresent(liveModel -> trackLeaveShow(liveModel));
    }

    private static void trackLeaveShow(LiveModel liveModel) {
        TrackLiveLeaveShow trackLiveLeaveShow = new TrackLiveLeaveShow();
        trackLiveLeaveShow.live_id = liveModel.id;
        if (liveModel.creator != null) {
            // live_uid stays unset when the model has no creator.
            trackLiveLeaveShow.live_uid = String.valueOf(liveModel.creator.id);
        }

        RoomTracker.track(trackLiveLeaveShow);
    }

    private void reportLeaveClick() {
        Optional.ofNullable(liveModel).ifPresent(liveModel -> trackLeaveClick(liveModel));
    }

    private static void trackLeaveClick(LiveModel liveModel) {
        TrackLiveLeaveClick trackLiveLeaveClick = new TrackLiveLeaveClick();
        trackLiveLeaveClick.live_id = liveModel.id;
        if (liveModel.creator != null) {
            trackLiveLeaveClick.live_uid = String.valueOf(liveModel.creator.id);
        }

        RoomTracker.track(trackLiveLeaveClick);
    }

    private static boolean onKeyPressed(DialogInterface di, int i, KeyEvent event) {
        return false;
    }

    public interface ActionListener {
        void onFollowExit();

        void onClose();

        void onExit();
    }
}
