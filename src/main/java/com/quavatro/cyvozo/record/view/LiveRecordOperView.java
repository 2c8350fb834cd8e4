/*
 * Button bar inflated from live_record_oper, whose buttons are public fields for callers to reach.
 * initViews looks up the like, share, pause, delete and shutdown buttons. This class does not set
 * giftButton, giftTipView, privateChatView, redDotCallback, countdownBar or extraButton, and each
 * use of them is null-checked. setVideoCtrlClickListener wires pause and delete, while
 * setOnOperBtnClickListener wires the rest, so a caller needs both to cover every button.
 */
package com.quavatro.cyvozo.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.android.AndroidSettings;
import com.quavatro.cyvozo.business.room.roomhavefun.widget.CircleTextProgressbar;
import com.quavatro.cyvozo.business.room.ui.view.RoomPrivateChatImgView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.reddot.api.RedDotBadge;

public class LiveRecordOperView extends CustomBaseViewLinear {
    public ImageView pauseButton;
    public ImageView deleteButton;
    /**
     * 分享按钮
     */
    public ImageView shareButton;
    public ImageView likeButton;
    /**
     * 关闭按钮
     */
    public ImageView shutdownButton;
    /**
     * 礼包按钮
     */
    public ImageView giftButton;
    /**
     * 礼包按钮标签
     */
    public ImageView giftTipView;

    public RoomPrivateChatImgView privateChatView;
    public RedDotBadge redDotCallback;

    public CircleTextProgressbar countdownBar;

    public ImageView extraButton;

    protected LiveModel liveModel = null;

    public LiveRecordOperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_record_oper;
    }

    @Override
    protected void initViews() {
        // extraButton is hidden here only if it was assigned before initViews ran.
        if (this.extraButton != null) {
            this.extraButton.setVisibility(GONE);
        }

        likeButton = (ImageView) findViewById(R.id.img_like);
        shareButton = (ImageView) findViewById(R.id.img_shareroom);
        pauseButton = (ImageView) findViewById(R.id.img_pause_play);
        deleteButton = (ImageView) findViewById(R.id.img_delete);
        if (privateChatView != null) {
            privateChatView.setFrom("record");
        }

        shutdownButton = (ImageView) findViewById(R.id.img_shutdown);
        if (likeButton != null) {
            // likeButton is given the bg_btn_record_room_gift drawable, replacing whatever image
            // the layout gave it.
            likeButton.setImageResource(R.drawable.bg_btn_record_room_gift);
        }
    }

    /**
     * 隐藏点赞按钮
     */
    public void hideLikeButton() {
        if (likeButton != null) {
            likeButton.setVisibility(GONE);
        }
        // Hiding the like button also dismisses redDotCallback, when one is attached.
        if (redDotCallback != null) {
            redDotCallback.dismiss();
        }
    }

    public void setVideoCtrlClickListener(View.OnClickListener l){
        if(pauseButton!=null)pauseButton.setOnClickListener(l);
        if(deleteButton!=null)deleteButton.setOnClickListener(l);
    }

    /**
     * 隐藏删除按钮
     */
    public void hideDeleteButton(){
        if(deleteButton!=null)deleteButton.setVisibility(GONE);
    }
    public void showDeleteButton(){
        if(deleteButton!=null)deleteButton.setVisibility(VISIBLE);
    }

    public void setOnOperBtnClickListener(View.OnClickListener l) {
        // A null listener returns early, so earlier listeners stay in place rather than being
        // cleared.
        if (l == null)
            return;
        if (this.extraButton != null) {
            this.extraButton.setOnClickListener(l);
        }
        if (this.likeButton != null) {
            this.likeButton.setOnClickListener(l);
        }
        if (this.shutdownButton != null) {
            this.shutdownButton.setOnClickListener(l);
        }

        if (this.shareButton != null) {
            this.shareButton.setOnClickListener(l);
        }

        // giftButton gets the listener only when both gift views are set and
        // AndroidSettings.SIDE_IMAGES_ENABLED is true.
        if (this.hasBothButtons()) {
            if (AndroidSettings.SIDE_IMAGES_ENABLED) {
                giftButton.setOnClickListener(l);
            }
        }
        if (this.countdownBar != null) {
            this.countdownBar.setOnClickListener(l);
        }
    }

    private boolean hasBothButtons() {
        return this.giftButton != null && this.giftTipView != null;
    }

    public void setData(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    /**
     * ***防连点***
     */
    public void disableShutdownBriefly() {
        // Disables shutdown for 1000 ms. Each call posts its own re-enable, so calls at 0 and 600
        // ms leave the button enabled again at 1000 ms, not 1600.
        if (this.shutdownButton != null) {
            shutdownButton.setEnabled(false);
        }
        // postDelayed runs the Runnable on the view's UI thread, so the button state changes on
        // the same thread that draws it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shutdownButton != null) {
                    shutdownButton.setEnabled(true);
                }
            }
        }, 1000);
    }
}
