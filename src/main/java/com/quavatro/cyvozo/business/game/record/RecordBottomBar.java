/*
 * Shows the playback control bar for recordings. It has delete, play/pause, gift, share, close and
 * danmaku buttons, a seek bar and a time label, and slides in and out with two animations. One
 * click listener serves all six buttons, so the owner has to tell them apart by view id. Whether
 * the bar is up comes from the shown flag together with visibility: show sets both at once, and
 * hide clears them only when the out animation ends.
 */
package com.quavatro.cyvozo.business.game.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;

public class RecordBottomBar extends RelativeLayout implements Animation.AnimationListener {
    private ImageView closeButton = null;
    private ImageView ctrlButton = null;
    private ImageView danmakuButton = null;
    private ImageView deleteButton = null;
    private ImageView giftButton = null;
    private Animation hideAnimation;
    private SeekBar progressBar = null;
    private Animation showAnimation;
    private ImageView shareButton = null;
    /**
     * Starts true, so the bar counts as shown from construction until a hide animation finishes or
     * its visibility is GONE.
     */
    private boolean shown = true;
    private TextView timeText = null;

    public RecordBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RecordBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.game_liverecord_bottom_bar, this);
        this.deleteButton = (ImageView) findViewById(R.id.iv_delete);
        this.ctrlButton = (ImageView) findViewById(R.id.iv_ctrl);
        this.giftButton = (ImageView) findViewById(R.id.iv_gift);
        this.shareButton = (ImageView) findViewById(R.id.iv_share);
        this.closeButton = (ImageView) findViewById(R.id.iv_close);
        this.danmakuButton = (ImageView) findViewById(R.id.iv_danmaku);
        this.timeText = (TextView) findViewById(R.id.tv_time);
        this.progressBar = (SeekBar) findViewById(R.id.player_seekbar);
        this.showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.game_bottombar_in);
        this.hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.game_bottombar_out);
        // Only the hide animation gets this listener, so onAnimationEnd runs only at the end of a
        // hide.
        this.hideAnimation.setAnimationListener(this);
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        this.progressBar.setOnSeekBarChangeListener(l);
    }

    /**
     * Replaces View's own click handling: the container gets no listener, and each of the six
     * buttons gets the same one.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.deleteButton.setOnClickListener(l);
        this.ctrlButton.setOnClickListener(l);
        this.giftButton.setOnClickListener(l);
        this.shareButton.setOnClickListener(l);
        this.closeButton.setOnClickListener(l);
        this.danmakuButton.setOnClickListener(l);
    }

    public void setCloseShow(boolean show) {
        if (show) {
            this.closeButton.setImageResource(R.drawable.bg_btn_room_close);
        } else {
            this.closeButton.setImageResource(R.drawable.game_zoomout);
        }
    }

    /**
     * close true shows the close icon and false the zoom-out icon. The danmaku icon comes from the
     * static fragment instance; with no instance, or danmaku shown, the clear icon is used.
     */
    public void show(boolean close) {
        setCloseShow(close);
        GameLiveRecordFragment fragment = GameLiveRecordFragment.getInstance();
        if (fragment == null || fragment.isDanmakuShown()) {
            this.danmakuButton.setImageResource(R.drawable.game_icon_clear);
        } else {
            this.danmakuButton.setImageResource(R.drawable.game_icon_resume);
        }
        this.shown = true;
        setVisibility(View.VISIBLE);
        startAnimation(this.showAnimation);
    }

    /**
     * Changes neither shown nor visibility right away; onAnimationEnd sets GONE and clears shown
     * once the out animation finishes.
     */
    public void hide() {
        startAnimation(this.hideAnimation);
    }

    /**
     * GONE always counts as hidden; otherwise the flag decides, so the bar still reports shown
     * while its hide animation is running.
     */
    public boolean isBarShown() {
        if (getVisibility() == View.GONE) {
            return false;
        }
        return this.shown;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        setVisibility(View.GONE);
        this.shown = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * start true sets the resume icon and false the clear icon.
     */
    public void setDanmakuState(boolean start) {
        if (start) {
            this.danmakuButton.setImageResource(R.drawable.game_icon_resume);
        } else {
            this.danmakuButton.setImageResource(R.drawable.game_icon_clear);
        }
    }

    public void setMax(int max) {
        this.progressBar.setMax(max);
    }

    public void setTime(String s) {
        this.timeText.setText(s);
    }

    /**
     * Values are in the same unit as setMax; SeekBar clamps anything outside its range.
     */
    public void setProgress(int value) {
        this.progressBar.setProgress(value);
    }

    public void showPauseButton() {
        this.ctrlButton.setImageResource(R.drawable.game_icon_pause);
    }

    public void showStartButton() {
        this.ctrlButton.setImageResource(R.drawable.game_icon_start);
    }

    /**
     * GONE takes the button out of the layout, and no method in this class makes it visible again.
     */
    public void hideGiftButton() {
        this.giftButton.setVisibility(View.GONE);
    }

    public void showDeleteButton() {
        if (this.deleteButton != null) {
            this.deleteButton.setVisibility(View.VISIBLE);
        }
    }
}
