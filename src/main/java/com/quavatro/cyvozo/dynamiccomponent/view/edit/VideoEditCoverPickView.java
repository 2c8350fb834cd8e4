/*
 * Wraps a cover-frame picker in a white panel with close and complete buttons, and forwards button
 * taps and the picked frame time to a single CoverPickCallback. loadEditor hands an editor to the
 * inner picker and clearCover releases its views. setCallback can be called at any point, because
 * every forward checks for null and is silently dropped when no callback is set.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.meelivevideo.meishe.FastVideoEditor;

/**
 * 选择封面
 */
public class VideoEditCoverPickView extends CustomBaseViewLinear
implements View.OnClickListener, VideoCoverPickView.CoverListener{
    private CoverPickCallback callback;
    private VideoCoverPickView coverPickView;


    public VideoEditCoverPickView(Context context) {
        super(context);
        this.initViews();
    }

    public VideoEditCoverPickView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.component_video_edit_clip_layout;
    }

    @Override
    protected void initViews() {
        setBackgroundColor(Color.WHITE);
        // The cover_pick view must exist in the layout from getLayoutId, otherwise the
        // setCoverListener call on the next line fails.
        coverPickView = (VideoCoverPickView) findViewById(R.id.cover_pick);
        coverPickView.setCoverListener(this);
        findViewById(R.id.btn_cover_close).setOnClickListener(this);
        findViewById(R.id.btn_cover_complete).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_cover_close){
            if(callback != null){
                callback.onClickCoverClose();
            }
        }else if(id == R.id.btn_cover_complete){
            if(callback != null){
                callback.onClickCoverComplete();
            }
        }
    }

    /**
     * coverPickView is only assigned in initViews, so this works once the constructors have run.
     */
    public void loadEditor(FastVideoEditor editor){
        coverPickView.setEditor(editor, 9);
    }

    public void clearCover(){
        coverPickView.releaseViews();
    }

    public void setCallback(CoverPickCallback callback){
        this.callback = callback;
    }

    /**
     * Relays the time reported by the inner picker unchanged to onCoverChange.
     */
    @Override
    public void onCoverSelected(long time) {
        if(callback != null){
            callback.onCoverChange(time);
        }
    }

    public interface CoverPickCallback{
        void onClickCoverClose();
        void onClickCoverComplete();
        void onCoverChange(long time);
    }
}
