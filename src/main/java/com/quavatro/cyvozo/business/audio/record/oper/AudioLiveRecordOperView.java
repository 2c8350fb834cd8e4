/*
 * Builds the bottom control bar of the audio recording playback page from the
 * audio_live_record_oper layout and lets the page wire clicks onto its buttons. initViews looks up
 * the like, share, pause/play, delete, chat and shutdown buttons; the other public view fields are
 * used only if something assigns them. Every method checks each view for null, so a button absent
 * from the layout or never assigned is skipped. Callers use setOnOperBtnClickListener for the
 * general buttons and setVideoCtrlClickListener for the playback pair, and tell the clicks apart
 * by view id.
 */
package com.quavatro.cyvozo.business.audio.record.oper;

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

/**
 * 页面：音频录播页
 *  底部操作栏
 **/
public class AudioLiveRecordOperView extends CustomBaseViewLinear {

    public ImageView micImage;
    public ImageView likeImage;
    public ImageView shareRoomImage;
    public RedDotBadge redDotListener;
    public ImageView shutdownImage;
    public ImageView pausePlayImage;
    public ImageView deleteImage;
    public ImageView sideImageRight;
    public ImageView followImage;
    public ImageView sideImageLeft;
    public CircleTextProgressbar countdownProgress;
    public RoomPrivateChatImgView chatImgView;

    public AudioLiveRecordOperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_live_record_oper;
    }

    @Override
    protected void initViews() {
        if (micImage != null)
            micImage.setVisibility(View.GONE);

        // findViewById gives null for an id the inflated layout lacks, which is why later methods
        // guard each of these fields.
        likeImage = (ImageView) findViewById(R.id.img_like);
        shareRoomImage = (ImageView) findViewById(R.id.img_shareroom);

        pausePlayImage = (ImageView) findViewById(R.id.img_pause_play);
        deleteImage = (ImageView) findViewById(R.id.img_delete);

        chatImgView = (RoomPrivateChatImgView) findViewById(R.id.imgChatView);
        if(null != chatImgView){
            // Tells the chat view which page it sits on, using the value radio_record.
            chatImgView.setFrom("radio_record");
        }
        shutdownImage = (ImageView) findViewById(R.id.img_shutdown);

        if (null != likeImage) {
            likeImage.setImageResource(R.drawable.zz);
        }
    }

    /**
     * 设置视图隐藏显示
     */
    public void hideViews() {
        if (null != likeImage) {
            likeImage.setVisibility(View.GONE);
        }

        if (null != redDotListener) {
            redDotListener.dismiss();
        }
    }

    public void setVideoCtrlClickListener(OnClickListener clickListener) {
        // Unlike setOnOperBtnClickListener, a null listener is passed through here, which removes
        // any listener already on these two buttons.
        if (null != pausePlayImage) {
            pausePlayImage.setOnClickListener(clickListener);
        }
        if (null != deleteImage) {
            deleteImage.setOnClickListener(clickListener);
        }
    }

    /**
     * 控件隐藏
     */
    public void hideDelete() {
        if (deleteImage != null) {
            deleteImage.setVisibility(View.GONE);
        }
    }

    public void showDelete() {
        if (null != deleteImage) {
            deleteImage.setVisibility(View.VISIBLE);
        }
    }

    public void showFollow() {
        if (null != followImage) {
            followImage.setVisibility(View.VISIBLE);
        }
    }

    public void setOnOperBtnClickListener(OnClickListener listener) {
        // A null listener leaves the listeners already set in place instead of clearing them.
        if (null == listener) {
            return;
        }

        if (null != micImage) {
            micImage.setOnClickListener(listener);
        }
        if (null != likeImage) {
            likeImage.setOnClickListener(listener);
        }
        if (null != shutdownImage) {
            shutdownImage.setOnClickListener(listener);
        }
        if (null != shareRoomImage) {
            shareRoomImage.setOnClickListener(listener);
        }
        if (null != followImage) {
            followImage.setOnClickListener(listener);
        }

        // Only the left side image gets the listener, and only when both side images exist and the
        // SIDE_IMAGES_ENABLED setting is on; the right one never gets it here.
        if (hasSideImages() && AndroidSettings.SIDE_IMAGES_ENABLED) {
            sideImageLeft.setOnClickListener(listener);
        }

        if (null != countdownProgress) {
            countdownProgress.setOnClickListener(listener);
        }
    }

    private boolean hasSideImages() {
        return null != sideImageLeft && null != sideImageRight;
    }

    /**
     * 预防双击
     */
    public void disableShutdownBriefly() {
        // Disables the shutdown button for 1000 ms so a quick second tap is ignored. Each call
        // posts its own re-enable, so calls at 0 ms and 500 ms leave the button enabled again at
        // 1000 ms, not 1500 ms.
        if (null != shutdownImage) {
            shutdownImage.setEnabled(false);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != shutdownImage) {
                    shutdownImage.setEnabled(true);
                }
            }
        }, 1000);
    }

    public void setData(LiveModel liveModel) {
    }
}
