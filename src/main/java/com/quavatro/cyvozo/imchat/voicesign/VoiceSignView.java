/*
 * Abstract FrameLayout base for voice players: its constructor inflates the subclass layout into
 * itself and then calls initViews. Because initViews runs from this constructor, before subclass
 * field initializers, a subclass field with an explicit initializer that initViews assigns would
 * be overwritten afterwards. Attaching registers the view with VoiceSignManager and detaching
 * removes it, so only views on screen get showIdle and duration calls. setData stores the voice
 * and syncs the look with the manager. onClick toggles between startPlaying and stopPlaying unless
 * CallGuard rejects it.
 */
package com.quavatro.cyvozo.imchat.voicesign;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.imchat.call.guard.CallGuard;
import com.quavatro.cyvozo.logger.IKLog;

public abstract class VoiceSignView extends FrameLayout implements View.OnClickListener {
    protected String url;
    protected String length;
    protected String uid;
    /**
     * 在列表中的位置，播放时返回
     */
    protected int position;

    protected boolean playing = false;

    public VoiceSignView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public VoiceSignView(Context context) {
        this(context, null);
    }

    public VoiceSignView(Context context, AttributeSet attrs) {
        // A defStyle of -1 is passed to the three-argument constructor.
        this(context, attrs, -1);
    }

    private void initView(Context context) {
        // With attach set to true, the layout's views become children of this view.
        LayoutInflater.from(context).inflate(getLayout(), this, true);
        initViews();
    }

    public abstract int getLayout();

    public abstract void initViews();

    public void setData(String url, String length, String uid) {
        this.url = url;
        this.length = length;
        this.uid = uid;
        IKLog.info("bubble123", "url:" + url + "\t length:" + length);
        // A reused view then shows playing only if the manager is playing this exact URL.
        refreshState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VoiceSignManager.getInstance().registerView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VoiceSignManager.getInstance().unregisterView(this);
    }

    private void refreshState() {
        if (VoiceSignManager.getInstance().isPlaying(url)) {
            showPlaying();
        } else {
            showIdle();
        }
    }

    public abstract void showIdle();

    public abstract void showPlaying();

    public abstract void startPlaying();

    public abstract void stopPlaying();

    @Override
    public void onClick(View v) {
        // When CallGuard reports true, the tap is ignored entirely.
        if (CallGuard.rejectIfPaidCall()) {
            return;
        }
        if (playing) {
            stopPlaying();
        } else {
            startPlaying();
        }
    }

    public void autoPlay() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        IKLog.info("bubble123", "autoPlay");
        VoiceSignManager.getInstance().play(url);
        // Shows playing even when play returned false, and no list position is stored.
        showPlaying();
    }

    public void setPositon(int pos) {
        position = pos;
    }

    /**
     * Does nothing by default; subclasses override it to react to their own URL.
     */
    public void onDurationReady(String cueUrl, int duration) {
    }

    protected void loadAnimation(SimpleDraweeView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader2.loadAnimatedImage(view, url, true);
    }
}
