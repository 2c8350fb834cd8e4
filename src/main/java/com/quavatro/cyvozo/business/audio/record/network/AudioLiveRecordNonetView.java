/*
 * Shows the no-network state of the audio recording playback page from the live_record_nonet
 * layout and turns taps into callbacks: a tap on the loading_nocontent area calls the replay
 * listener and a tap on the close image calls the close listener. Both listeners are optional and
 * may be set at any time after construction.
 */
package com.quavatro.cyvozo.business.audio.record.network;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.business.audio.record.finish.AudioLiveRecordFinishView;
import com.quavatro.cyvozo.businessspecific.R;

public class AudioLiveRecordNonetView extends CustomBaseViewRelative implements View.OnClickListener {

    private View contentView;
    private ImageView closeImage;
    //监听响应
    private AudioLiveRecordFinishView.ReplayListener replayListener; //重播
    private CloseListener closeListener;//关闭接口

    public AudioLiveRecordNonetView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_record_nonet;
    }

    public void setReplayListener(AudioLiveRecordFinishView.ReplayListener listener) {
        this.replayListener = listener;
    }
    //设置关闭接口
    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    protected void initViews() {
        contentView = findViewById(R.id.loading_nocontent);
        // Both click targets route to this view's onClick, which tells them apart by view id.
        contentView.setOnClickListener(this);
        closeImage = (ImageView) findViewById(R.id.img_close);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.loading_nocontent) {
            // An unset listener turns the tap into a no-op rather than an error.
            if (replayListener != null) {
                replayListener.onReplay();
            }
        } else if (id == R.id.img_close) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    }

    /**
     * 关闭
     */
    public interface CloseListener {

        void onClose();
    }

}
