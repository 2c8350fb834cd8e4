/*
 * Shows one remote PK video stream inside a fixed-size tile whose size comes from the host
 * activity. Construction inflates the layout and sizes the tile. setPresenter must come before
 * updatePlayer, which replaces the TextureView and creates a PkReceiverPresenter whose
 * SurfaceListener receives the surface events. showPlayer and setMute only reach the player once
 * that presenter exists. setVideoSize applies the tile size to the texture container and records
 * the video dimensions, so onConfigurationChanged can recompute the tile and replay them.
 */
package com.quavatro.cyvozo.business.room.roompk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.room.roompk.contract.PkPlayerContract;
import com.quavatro.cyvozo.business.room.roompk.util.PKDebugLog;
import com.quavatro.cyvozo.business.room.roompk.presenter.PkReceiverPresenter;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;

import rx.functions.Action0;

/**
 * 连麦 播放器 View
 */
public class RoomPkWindowPlayView extends RelativeLayout implements PkPlayerContract.PkPlayerView {
    /**
     * Only checked for null in updatePlayer; until setPresenter supplies it, updatePlayer does
     * nothing.
     */
    private PkPlayerContract.PkWindowPresenter mPresenter;
    /**
     * Created by updatePlayer and null before it, so showPlayer and setMute do nothing and
     * getReceiverPresenter returns null until a stream is set up.
     */
    private PkPlayerContract.PkPlayerCallback mReceiverPresenter;

    /**
     * Tile width and height in pixels, derived in updateLayoutSize from mScreenWidthPx minus
     * mPadding.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private int mScreenWidthPx;
    private int mPadding;
    private TextureView mTextureView;
    private RoomSurfaceControlLayout mTextureContainer;
    /**
     * Fired at the end of every setVideoSize call, even when the size is not applied.
     */
    private Action0 mVideoStartCallBack;
    /**
     * Last video size accepted by setVideoSize; stays 0 until then, which makes
     * onConfigurationChanged skip the container resize.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private View mContentView;


    public RoomPkWindowPlayView(Context context) {
        super(context);
        initView();
    }

    public RoomPkWindowPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoomPkWindowPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaches the layout to this view; mContentView is the inflated root that
        // updateLayoutSize resizes.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.multi_link_video_layout, this, true);
        mTextureContainer = mContentView.findViewById(R.id.texture_container);
        updateLayoutSize();
    }

    /**
     * 更新布局尺寸
     */
    private void updateLayoutSize() {
        mScreenWidthPx = getScreenWidth();
        mPadding = DensityUtils.dpToPx(getContext(), 1.0f);
        mScreenWidth = (mScreenWidthPx - mPadding) / 2;
        // The integer halving happens before the multiply: with a base of 1081 px and 1 px
        // padding, width = 1080 / 2 = 540 and height = (int) (540 * 1.3333333730697632) = 720.
        mScreenHeight = (int) ((mScreenWidthPx - mPadding) / 2 * 1.3333333730697632);

        ViewGroup.LayoutParams tempLayoutParams = mContentView.getLayoutParams();
        // When called from the constructor no layout params exist yet, so new ones are created
        // with the computed size.
        if (null == tempLayoutParams) {
            tempLayoutParams = new ViewGroup.LayoutParams(mScreenWidth, mScreenHeight);
        }
        tempLayoutParams.width = mScreenWidth;
        tempLayoutParams.height = mScreenHeight;
        mContentView.setLayoutParams(tempLayoutParams);
    }

    /**
     * 配置信息更改时调用
     *
     * @param newConfig 新的配置信息
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateLayoutSize();
        // Replays the stored video size so the container is resized to match the recomputed tile.
        setVideoSize(mVideoWidth, mVideoHeight);
    }

    @Override
    public void setPresenter(PkPlayerContract.PkWindowPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showPlayer() {
        // Null until updatePlayer has built the receiver presenter, so calls before that are
        // ignored.
        if (mReceiverPresenter != null) {
            IKLog.info("zlf:RoomPkWindowPlayView:release() called");
            mReceiverPresenter.onPlayerPrepared();
        }
    }

    @Override
    public void releasePlayer() {
        // Only the TextureView is dropped from the container here; the receiver presenter stays
        // referenced.
        if (mTextureContainer != null) {
            mTextureContainer.removeAllViews();
        }
    }

    /**
     * 静音
     *
     * @param isMute 静音标识
     */
    @Override
    public void setMute(boolean isMute) {
        if (mReceiverPresenter != null) {
            mReceiverPresenter.onPlayerMuted(isMute);
        }
    }

    @Override
    public void updatePlayer(int hostId, long enterTime, boolean isAutoPlay) {
        // Each call discards any previous TextureView and receiver presenter, so a new host starts
        // from a fresh surface.
        if (mTextureContainer != null && mPresenter != null) {
            mTextureContainer.removeAllViews();
            mTextureView = new TextureView(getContext());
            mTextureView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mTextureContainer.addView(mTextureView);

            mReceiverPresenter = new PkReceiverPresenter(this, hostId, enterTime,
                    isAutoPlay);
            // The listener is an inner class of the new presenter, so surface lifecycle events go
            // to that presenter, which was given this view to call back.
            mTextureView.setSurfaceTextureListener(((PkReceiverPresenter) mReceiverPresenter).new SurfaceListener());
        }
    }

    @Override
    public PkPlayerContract.PkPlayerCallback getReceiverPresenter() {
        return mReceiverPresenter;
    }


    /**
     * 设置视频显示区域的宽和高,并设置videoView显示
     *
     * @param videoW 视频宽度
     * @param videH  视频高度
     */
    public void setVideoSize(int videoW, int videH) {
        if (mTextureContainer != null) {
            // A zero width or height leaves the layout and the stored size untouched, but the
            // start callback below still runs.
            if (videoW != 0 && videH != 0) {
                if (null != mTextureContainer.getLayoutParams()) {
                    if (ServiceLocator.getInstance().isDebug()) {
                        PKDebugLog.logTrace("handleTextureView---> videoWidth--" + videoW +
                                "--videoHeight--" + videH
                                + "--mScreenWidth--" + mScreenWidth
                                + "--mScreenHeight--" + mScreenHeight
                                + "--videoW--" + videoW
                                + "--videH--" + videH);
                    }

                    // The cast requires the container's layout params to be FrameLayout params;
                    // the fields are changed in place, and setRealHW receives the tile and video
                    // sizes together.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTextureContainer.getLayoutParams();
                    lp.width = mScreenWidth;
                    lp.height = mScreenHeight;

                    mVideoHeight = videH;
                    mVideoWidth = videoW;
                    mTextureContainer.setRealHW(mScreenWidth, mScreenHeight, videoW, videH);
                }
            }
        }
        if (mVideoStartCallBack != null) {
            mVideoStartCallBack.call();
        }


    }

    public void setVideoStartCallBack(Action0 callBack) {
        mVideoStartCallBack = callBack;
    }

    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth() {
        Activity activity = findActivity(getContext());
        int activityH = 0;
        int adaptedHeight = activityH;
        if (activity != null) {
            activityH = activity.findViewById(android.R.id.content).getHeight();
            adaptedHeight = activityH;
        }

        if (activityH == 0) {
            adaptedHeight = DensityUtils.getScreenHeight(getContext());
        }

        return ScreenLayoutUtil.getAdaptedHeight(adaptedHeight);
    }

    /**
     * Unwraps the ContextWrapper chain until an Activity appears; returns null when the chain ends
     * without one.
     */
    private Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
