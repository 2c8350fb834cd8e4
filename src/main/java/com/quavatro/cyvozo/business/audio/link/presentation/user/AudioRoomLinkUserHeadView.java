/*
 * Shows one seat: a nickname label, a pulsing AudioRoomLinkUserBgView ring, an avatar drawee, and
 * a mute mask with icon. The positionNum XML attribute picks the size, large for 0 and small for
 * any other value, and is later passed to the ring as its display mode. setStatus drives the ring:
 * playing starts the pulse, and not playing stops the timer and lets the current fade finish.
 * setImage, setNickName and setMuteState fill in content and can be called in any order once the
 * child views are bound.
 */
package com.quavatro.cyvozo.business.audio.link.presentation.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class AudioRoomLinkUserHeadView extends CustomBaseViewRelative {

    private TextView nameView;

    private AudioRoomLinkUserBgView bgView;

    private SimpleDraweeView headView;

    /**
     * Read from positionNum, default 0; also passed to bgView.updateState as its displayMode.
     */
    private int position;

    /**
     * Last value passed to setStatus; getPlay returns it.
     */
    private boolean playing;

    private View maskView;

    private ImageView muteView;

    /**
     * Without attributes, position stays 0 and setPosition is not called, so the sizes stay as the
     * layout sets them.
     */
    public AudioRoomLinkUserHeadView(Context context) {
        super(context);
    }

    public AudioRoomLinkUserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are read once, and the TypedArray is recycled right after.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioRoomLinkUserHeadView);
        position = typedArray.getInt(R.styleable.AudioRoomLinkUserHeadView_positionNum, 0);
        typedArray.recycle();
        // Runs after super, so the child views are expected to be bound already by initViews.
        setPosition(position);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.audio_room_link_user_head;
    }

    @Override
    protected void initViews() {
        this.nameView = (TextView) findViewById(R.id.name);
        this.bgView = (AudioRoomLinkUserBgView) findViewById(R.id.bg_view);
        this.headView = (SimpleDraweeView) findViewById(R.id.head_view);
        // The name stays hidden until setNickName is called.
        this.nameView.setVisibility(INVISIBLE);
        this.maskView = findViewById(R.id.head_view_mask);
        this.muteView = (ImageView) findViewById(R.id.head_view_mute);
    }

    public void setImage(String url) {
        // url must not be null, since equals is called on it. The "img_default" value hides the
        // ring, loads an empty url with the zz placeholder and clears the avatar's tag; any other
        // url shows the ring and falls back to default_head.
        if (url.equals("img_default")) {
            bgView.setVisibility(View.INVISIBLE);
            ImageLoader2.loadImage("", headView, R.drawable.zz);
            headView.setTag(null);
        } else {
            bgView.setVisibility(View.VISIBLE);
            String url_success = url;
            ImageLoader2.loadImage(url_success, headView, R.drawable.default_head);
        }
    }

    public void setNickName(String nickName) {
        nameView.setVisibility(View.VISIBLE);
        // A null or empty name shows the fixed placeholder text in the audio_chat_tip colour; a
        // real name is shown in white.
        if (TextUtils.isEmpty(nickName)) {
            nameView.setText("虚位以待");
            nameView.setTextColor(getResources().getColor(R.color.audio_chat_tip));
        } else {
            nameView.setText(nickName);
            nameView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public void setInVisible() {
        bgView.setVisibility(View.INVISIBLE);
    }

    /**
     * Example: position 0 gives a 96 dp ring and mask with a 90 dp avatar and hides the ring;
     * position 1 gives 60 dp and 56 dp and sets the ring to the zz drawable. The avatar is 6 dp
     * and 4 dp smaller than the ring.
     */
    private void setPosition(int position) {
        this.position = position;
        if (position != 0) {
            bgView.setImageResource(R.drawable.zz);
            // The layout params are changed in place, so the layout must already have given each
            // child a params object.
            ViewGroup.LayoutParams layoutParams = bgView.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(context, 60.0f);
            layoutParams.height = DensityUtils.dpToPx(context, 60.0f);
            layoutParams = headView.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(context, 56);
            layoutParams.height = DensityUtils.dpToPx(context, 56);
            layoutParams = maskView.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(context, 60);
            layoutParams.height = DensityUtils.dpToPx(context, 60);
        } else {
            bgView.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams layoutParams = bgView.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(context, 96.0f);
            layoutParams.height = DensityUtils.dpToPx(context, 96.0f);
            layoutParams = headView.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(context, 90);
            layoutParams.height = DensityUtils.dpToPx(context, 90);
            layoutParams = maskView.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(context, 96);
            layoutParams.height = DensityUtils.dpToPx(context, 96);
        }
    }

    public boolean getPlay() {
        return playing;
    }

    /**
     * 语音
     */
    public void setStatus(boolean playing) {
        this.playing = playing;
        // Playing calls start(false), so only the timer alternates the fades. Not playing calls
        // updateState(true, position): the timer stops, and the current fade's end either chains a
        // fade-out or hides or resets the ring, depending on position.
        if (this.playing) {
            bgView.start(false);
        } else {
            bgView.updateState(true, position);
        }
    }

    /**
     * 静音
     */
    public void setMuteState(boolean muteState) {
        // Unmuting uses GONE, so the mask and icon take no layout space.
        if (muteState) {
            maskView.setVisibility(View.VISIBLE);
            muteView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
            muteView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Only delegates to the parent; the ring stops its own timer in its own detach handler.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
