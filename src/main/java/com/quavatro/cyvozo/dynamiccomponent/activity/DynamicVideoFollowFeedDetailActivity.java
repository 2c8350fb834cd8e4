/*
 * Shows one feed video full screen by growing its view from the thumbnail's on-screen rectangle to
 * a screen-fitted rectangle, lets a downward drag shrink and dismiss it, and shrinks it back on
 * click or back press. The launcher stores the feed's video control in the static flySubject
 * before starting the activity, and onDestroy clears it. onCreate places the content at the
 * thumbnail rectangle, and the first global layout computes the fitted target
 * (calculateFinalPosition2) and runs the enter animation through applyScaledLayout. Touch dispatch
 * drives drags through applyLayout. The player draws into this activity's TextureView through
 * SurfaceListener, and the activity registers with IMChatHost as a call room while it exists.
 */
package com.quavatro.cyvozo.dynamiccomponent.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.view.DragView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.event.CountHolder;
import com.quavatro.cyvozo.dynamiccomponent.view.show.FeedVideoControl;
import com.quavatro.cyvozo.dynamiccomponent.view.show.FollowFeedVideoContent;
import com.quavatro.cyvozo.imchat.api.IMChatHost;
import com.quavatro.cyvozo.imchat.api.entity.CallRoomHost;
import com.quavatro.cyvozo.inkecommand.api.CommandAnnotation;
import com.quavatro.cyvozo.json.JsonUtils;
import com.wellara.core.framework.ServiceLocator;

import de.greenrobot.event.EventBus;

@StatusBarStyle
@CommandAnnotation
public class DynamicVideoFollowFeedDetailActivity extends CyvoZoBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener, CallRoomHost {
    /**
     * Screen size in pixels, refreshed on each calculateFinalPosition2 call and used as the base
     * for the location ratios.
     */
    float screenHeight;
    float screenWidth;
    /**
     * Size of the video when fitted to the screen at scale 1, set by calculateFinalPosition2. Drag
     * scales and the enter and exit sizes are measured against it.
     */
    int fullHeight;
    int fullWidth;
    /** 背景透明度 0-255 */
    int backgroundAlpha = 255;
    /**
     * Top-left margin of the fitted rectangle. Exactly one axis is nonzero, because the video is
     * centered along the axis it does not fill.
     */
    int baseOffsetX;
    int baseOffsetY;

    /**
     * Static so the launcher can hand over the live control without putting it in the Intent. It
     * holds one control at a time, and onDestroy resets it to null.
     */
    protected static FeedVideoControl flySubject;

    /**
     * Thumbnail rectangle (locationX, locationY, width, height) from the launcher. Configuration
     * changes rewrite it, so the exit animation returns to the rewritten values.
     */
    private DragView.DragViewParament viewParament;
    /**
     * Thumbnail location as a fraction of screen size, captured on the first
     * calculateFinalPosition2 call. 0 marks "not yet captured".
     */
    private float xLocRatio;
    private float yLocRatio;
    private boolean showControls = true;
    private FollowFeedVideoContent videoContent;
    private DragView dragView;
    private ImageView playIcon;
    private TextView durationText;
    /**
     * Defaults to 2 when the extra is missing. Value 4 hides the play icon and duration text for
     * good.
     */
    private int attachmentType;

    /**
     * Progress of the enter or exit animation from 0 to 1, where 1 is fully expanded.
     * applyScaledLayout interpolates the size with it and shows controls only at exactly 1.
     */
    float animationIndicator = 1.0f;

    /**
     * Set just before finish() on both exit paths so onStop does not mute the player or swap the
     * icon while leaving.
     */
    boolean finishing = false;

    /**
     * The expected entry point, because flySubject must be set before onCreate runs. It also hides
     * the feed item's own controls; onDestroy shows them again.
     */
    public static void showVideoFollowFeedDetail(Context context, DragView.DragViewParament viewParament, FeedVideoControl videoViewHolder, int attachmentType) {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.e("DynamicVideoFollowFeed", "showVideoFollowFeedDetail: ");
        }
        flySubject = videoViewHolder;
        videoViewHolder.hideControls();
        Intent intent = new Intent(context, DynamicVideoFollowFeedDetailActivity.class);
        intent.putExtra("view_info", viewParament);
        intent.putExtra("attachmentType", attachmentType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.component_activity_video_follow_detail);
        // Must run before initViews, which reads viewParament and attachmentType.
        initFromIntent();
        initViews();
    }

    private void initFromIntent() {
        viewParament = (DragView.DragViewParament) getIntent().getParcelableExtra("view_info");
        attachmentType = getIntent().getIntExtra("attachmentType", 2);
        IMChatHost host = ServiceLocator.getInstance().getService(IMChatHost.class);
        // Paired with unregisterRoom in onDestroy. This activity answers the host through the
        // CallRoomHost methods below.
        if (null != host) host.registerRoom(this);
    }

    @SuppressLint("NewApi")
    private void initViews() {
        // The video surface is created in code. SurfaceListener connects the player once the
        // texture exists.
        videoContent = new FollowFeedVideoContent(this);
        videoContent.setSurfaceTextureListener(new SurfaceListener(this));
        playIcon = findViewById(R.id.play_icon);
        durationText = findViewById(R.id.bottom_duration);
        playIcon.setImageResource(R.drawable.dynamic_tip_play);
        playIcon.setOnClickListener(this::onPlayIconClick);

        // Clearing showControls also stops applyLayout and applyScaledLayout from making these
        // views visible again.
        if (attachmentType == 4) {
            showControls = false;
            playIcon.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
        }

        dragView = findViewById(R.id.dragView);
        // Fires after dragView is first measured. onGlobalLayout removes itself and starts the
        // fitted-position calculation and the enter animation.
        dragView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The content starts exactly at the thumbnail's size and position, so the enter animation
        // grows from where the thumbnail was.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(viewParament.width, viewParament.height);
        lp.leftMargin = viewParament.locationX;
        lp.topMargin = viewParament.locationY;
        dragView.contentView = videoContent;
        dragView.parament = viewParament;
        // 设置圆角，需要API 21及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 创建 Outline
            dragView.contentView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Corner radius is 15 pixels; it is not converted from dp.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), /* 圆角半径 */15);
                }
            });
            // 启用剪切
            dragView.contentView.setClipToOutline(true);
        }
        dragView.addView(dragView.contentView, lp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Re-reads the outline now that the view has layout params, so clipping follows the
            // current size.
            dragView.contentView.invalidateOutline();
        }
        dragView.setOnClickListener(this::onDragViewClick);

        if (flySubject != null) {
            // Hands this screen's duration label to the feed control, which presumably keeps its
            // text updated. onDestroy passes null back.
            flySubject.setBottomDurationText(durationText);
        }

        // Open-count event (2), paired with CountHolder(1) posted from finish().
        EventBus.getDefault().post(new CountHolder(2));
    }

    private void onPlayIconClick(View view) {
        // Does nothing when no feed control was handed over.
        if (flySubject != null) {
            if (!flySubject.isPlaying()) {
                flySubject.setControlsVisible(true, true);
                playIcon.setImageResource(R.drawable.dynamic_tip_play);
            } else {
                flySubject.setMuted(true);
                playIcon.setImageResource(R.drawable.dynamic_tip_pause);
            }
        }
    }

    private void onDragViewClick(View v) {
        // Ignores rapid repeat clicks so two exit animations cannot start at once.
        if (ClickUtils.isFastClick(v)) return;
        startExitAnimation();
    }

    /**
     * -1 until a vertical drag is recognized, then 1. Once it is 1, later moves skip the slop test
     * and keep dragging.
     */
    int gestureAxis = -1;

    float touchDownX;
    float touchDownY;

    // 拖拽后缩放
    float scaleX = 1.0F;
    float scaleY = 1.0F;
    float dragDeltaX;
    float dragDeltaY;

    // 触发退出的阈值
    int dismissDistance = 400;

    // 拖拽关闭后的最小缩放比
    float minScaleX = 0.3f;
    float minScaleY = 0.3f;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked(); // 获取事件类型
        int index = event.getActionIndex();   // 获取触点的索引
        int pointerId = event.getPointerId(index); // 获取触点ID
        // Drag handling runs only while the content view's scaleX property is 1, and only for the
        // pointer with id 0.
        if (dragView.contentView.getScaleX() == 1) {
            if (pointerId == 0) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        dragDeltaX = 0;
                        dragDeltaY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 纵向滑动超过阈值后进入拖拽状态
                        boolean shouldIntercept = gestureAxis == 1 || (Math.abs(event.getX() - touchDownX) > 10 || Math.abs(event.getY() - touchDownY) > 10) &&
                                Math.abs(event.getX() - touchDownX) < Math.abs(event.getY() - touchDownY);
                        if (shouldIntercept) {
                            // Re-anchors at the moment the drag begins so the 10 px slop does not
                            // make the content jump.
                            if (gestureAxis != 1) {
                                touchDownX = event.getX();
                                touchDownY = event.getY();
                            }
                            gestureAxis = 1;
                            float x = event.getX();
                            float y = event.getY();

                            dragDeltaX = x - touchDownX;
                            dragDeltaY = y - touchDownY;

                            // Example: with minScale 0.3, dragging down 200 px gives d = 0.5,
                            // scale = 1 - 0.7 * 0.5 = 0.65, and alpha = 255 * (1 - 0.25) = 191.
                            float d = dragDeltaY / (float) dismissDistance;

                            // Scale updates only while it is inside its range, and the clamps
                            // below keep it there. Dragging upward makes d negative, which pushes
                            // the scale above 1, so it is clamped back to 1.
                            if ((scaleX >= minScaleX) && (scaleX <= 1f)) {
                                scaleX = 1f - (1f - minScaleX) * d;
                            }
                            if ((scaleY >= minScaleY) && (scaleY <= 1f)) {
                                scaleY = 1f - (1f - minScaleY) * d;
                            }

                            // Background fades to half at d = 1 but is floored at 153, 60% of 255.
                            // For example, d = 1 gives 127, which is raised to 153.
                            backgroundAlpha = (int) (255.0f * (1f - d / 2f));
                            if (backgroundAlpha > 255) {
                                backgroundAlpha = 255;
                            } else if (backgroundAlpha <= 153) {
                                backgroundAlpha = 153;
                            }

                            if (scaleX < minScaleX) {
                                scaleX = minScaleX;
                            } else if (scaleX > 1f) {
                                scaleX = 1f;
                            }
                            if (scaleY < minScaleY) {
                                scaleY = minScaleY;
                            } else if (scaleY > 1f) {
                                scaleY = 1f;
                            }

                            // The touchDown * (1 - scale) term shifts the shrinking view toward
                            // the touch point, so content near the finger stays under it. Example:
                            // touchDownX 500, scaleX 0.65, baseOffsetX 0, dragDeltaX 20 gives x1 =
                            // 20 + 175 = 195.
                            int x1 = (int) (dragDeltaX + touchDownX * (1 - scaleX) + baseOffsetX * scaleX);
                            int y1 = (int) (dragDeltaY + touchDownY * (1 - scaleY) + baseOffsetY * scaleY);

                            applyLayout(x1, y1);

                            // Consumes the move so child views, including the click listener, do
                            // not see a drag.
                            return true;
                        }

                        break;
                }
            }

        }

        // A release after more than 10 px of movement either springs back or dismisses. dragDelta
        // is zeroed on ACTION_DOWN, so an ordinary tap falls through to the click handler.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && (Math.abs(dragDeltaY) > 10 || Math.abs(dragDeltaX) > 10)) {
            // Springs back unless the drag passed dismissDistance or a scale came within 0.01 of
            // its floor.
            if (!(dragDeltaY > dismissDistance) && !(scaleY <= minScaleY + 0.01f) && !(scaleX <= minScaleX + 0.01f)) {
                //过渡动画，恢复到初始状态    【起始值1，结束值0】对应公式【起始值-(起始值 - 结束值)*percent】
                ValueAnimator animator = ValueAnimator.ofFloat(1, 0).setDuration(250);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dragView.contentView.getLayoutParams();
                float mScaleX = scaleX;
                float mScaleY = scaleY;
                int backgroundAlpha1 = backgroundAlpha;
                float scaleDiffX = 1f - mScaleX;
                float scaleDiffY = 1f - mScaleY;
                int backgroundAlphaDiff = 255 - backgroundAlpha1;

                // The current margin relative to the fitted offset. At percent 0 the view sits
                // exactly at baseOffsetX and baseOffsetY.
                float moveX = params.leftMargin - baseOffsetX;
                float moveY = params.topMargin - baseOffsetY;

                animator.addUpdateListener(animation -> {
                    float percent = (float) animation.getAnimatedValue();

                    scaleX = mScaleX + scaleDiffX * (1 - percent);
                    scaleY = mScaleY + scaleDiffY * (1 - percent);
                    backgroundAlpha = (int) (backgroundAlpha1 + backgroundAlphaDiff * (1 - percent));

                    int x = (int) (moveX * percent + baseOffsetX);
                    int y = (int) (moveY * percent + baseOffsetY);
                    applyLayout(x, y);
                });

                animator.setInterpolator(new AccelerateInterpolator());
                animator.start();
            } else {
                // 向下滑动直接 finish，有动画移动  防止scaleX、scaleY为负数，抖动消失
                ValueAnimator animator = ValueAnimator.ofFloat(1, 0).setDuration(250);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dragView.contentView.getLayoutParams();
                int topMargin = params.topMargin;
                int leftMargin = params.leftMargin;
                // These hold the offset from the thumbnail location, so currentLeft runs from
                // leftMargin at percent 1 to locationX at percent 0.
                float dragFullWidth = (leftMargin - viewParament.locationX);
                float dragFullHeight = (topMargin - viewParament.locationY);
                float dragStartLeft = viewParament.locationX;
                float dragStartTop = viewParament.locationY;
                int backgroundAlpha1 = backgroundAlpha;
                animator.addUpdateListener(animation -> {
                    float percent = (float) animation.getAnimatedValue();

                    backgroundAlpha = (int) (backgroundAlpha1 * percent);

                    int currentLeft = (int) (dragStartLeft + dragFullWidth * percent);
                    int currentTop = (int) (dragStartTop + dragFullHeight * percent);
                    applyLayout(currentLeft, currentTop);

                });
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Stops the player drawing into this activity's surface and unmutes it
                        // before the activity closes.
                        if (flySubject != null && flySubject.getVideoPlayer() != null) {
                            flySubject.getVideoPlayer().setDisplay((Surface) null);
                            flySubject.getVideoPlayer().setAudioMute(false);
                        }
                        finishing = true;
                        finish();
                    }
                });
            }
            return true;
        }

        // Other events reach the views normally, such as the play icon and the dragView click that
        // starts the exit.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Sizes the content from the fitted size times the current drag scale and moves it to the
     * given margins. Controls show only at scale exactly 1 on both axes.
     */
    private void applyLayout(int leftMargin, int topMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dragView.contentView.getLayoutParams();
        params.width = (int) (fullWidth * scaleX);
        params.height = (int) (fullHeight * scaleY);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        dragView.contentView.setLayoutParams(params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dragView.contentView.invalidateOutline();
        }
        // Shifting alpha into the top byte makes black with that opacity. For example, 153 << 24
        // is 0x99000000.
        dragView.setBackgroundColor(backgroundAlpha << 24);
        if (showControls) {
            if (scaleY == 1f && scaleX == 1f) {
                playIcon.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.VISIBLE);
            } else {
                playIcon.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
            }
        }
        if (ServiceLocator.getInstance().isDebug()) Log.e("DynamicVideoFollowFeed", "changePosition: " + JsonUtils.toJson(params));
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the thumbnail size for the new screen width. The posted call then recomputes
        // the fitted target and replays the enter animation.
        calculateStartSize2();
        // post runs the relayout on a later pass of the view's message queue, after this callback
        // returns.
        dragView.post(this::relayoutAfterConfigChange);
    }

    private void relayoutAfterConfigChange() {
        handleLayoutChanged("onConfigurationChanged");
    }

    @Override
    public void onGlobalLayout() {
        // 移除监听，避免重复调用
        dragView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        handleLayoutChanged("onGlobalLayout");
    }

    /**
     * Targets must be computed before animating. The 50 ms delay lets the layout params just
     * written to the icons settle first.
     */
    private void handleLayoutChanged(String type) {
        calculateFinalPosition2();
        dragView.postDelayed(() -> startEnterAnimation(type), 50);
    }

    private void startEnterAnimation(String type) {
        // Lets the feed control react before the content starts growing.
        if (flySubject != null) flySubject.onEnterAnimationStart();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(250);
        animator.addUpdateListener(animation -> {
            float percent = (float) animation.getAnimatedValue();
            animationIndicator = percent;
            int x,y;
            // The content moves linearly from the thumbnail location to the fitted offset.
            // Example: locationX 100 and baseOffsetX 0 give x = 50 at percent 0.5.
            x = (int) (viewParament.locationX - (viewParament.locationX - baseOffsetX) * percent);
            y = (int) (viewParament.locationY - (viewParament.locationY - baseOffsetY) * percent);
            // Background fades in from transparent to opaque black as the view grows.
            backgroundAlpha = (int) (255.0f * percent);
            if (ServiceLocator.getInstance().isDebug()) {
                Log.e("DynamicVideoFollowFeed", "backgroundTransparency: " + backgroundAlpha);
                Log.d("DynamicVideoFollowFeed", "handleLayoutChanged() from= " + type);
            }
            applyScaledLayout(x, y);
        });
        animator.start();
    }


    /**
     * Replaces the thumbnail size with a fixed share of screen width while keeping the aspect
     * ratio: about 53.3% of the width for portrait or square videos, about 91.5% for landscape. On
     * long screens the base width is first cut to two thirds. It runs only on configuration
     * change.
     */
    private void calculateStartSize2() {
        int screenWidth = AppContext.getScreenSize().getWidth();

        if (ScreenLayoutUtil.isLongScreen()) screenWidth = screenWidth * 2 / 3;

        double rate = (double) viewParament.height / (double) viewParament.width;
        int oWidth = viewParament.width;
        int oHeight = viewParament.height;
        if (viewParament.height >= viewParament.width) {
            // 竖向
            viewParament.width = (int) (screenWidth * 0.5333333333333333);
            viewParament.height = (int) (viewParament.width * rate);
        } else {
            // 横向
            viewParament.width = (int) (screenWidth * 0.9146666666666666);
            viewParament.height = (int) (viewParament.width * rate);
        }

        if (ServiceLocator.getInstance().isDebug()) {
            Log.d("DynamicVideoFollowFeed", "calculateStartSize() oWidth=" + oWidth + " oHeight=" + oHeight + " width=" + viewParament.width + " height=" + viewParament.height);
        }
    }

    /**
     * Derives the fitted rectangle, the drag scale floors and the control positions from the
     * current screen size and viewParament.
     */
    private void calculateFinalPosition2() {
        screenHeight = AppContext.getScreenSize().getHeight();
        screenWidth = AppContext.getScreenSize().getWidth();

        // First call: stores the location as a fraction of the screen. Example: locationX 270 on a
        // 1080 px wide screen gives 0.25, which becomes 585 after a change to 2340 px.
        if (xLocRatio == 0.0f) {
            xLocRatio = viewParament.locationX / screenWidth;
            yLocRatio = viewParament.locationY / screenHeight;
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d("DynamicVideoFollowFeed", "calculateFinalPosition() init--- mXLocRatio=" + xLocRatio + " mYLocRatio=" + yLocRatio + " locationX=" + viewParament.locationX + " locationY=" + viewParament.locationY
                        + " activityWidth=" + screenWidth + " activityHeight=" + screenHeight);
            }
        } else {
            int oX = viewParament.locationX;
            int oY = viewParament.locationY;
            // 保持相对位置比例 不变
            viewParament.locationX = (int) (screenWidth * xLocRatio);
            viewParament.locationY = (int) (screenHeight * yLocRatio);
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d("DynamicVideoFollowFeed", "calculateFinalPosition() oX=" + oX + " oY=" + oY + " locationX=" + viewParament.locationX + " viewParament.locationY=" + viewParament.locationY
                        + " activityWidth=" + screenWidth + " activityHeight=" + screenHeight);
            }
        }

        float compareRatio = (float) viewParament.height / (float) viewParament.width;

        float screenRatio = screenHeight * 1.0f / screenWidth;
        // True when the screen is taller than 16:9.
        boolean isSafeArea = (screenRatio - (16f / 9)) > 0;

        // A portrait video on a screen no taller than 16:9 is fitted by height and centered
        // horizontally. Otherwise it is fitted by width and centered vertically.
        if (compareRatio > 1f && !isSafeArea) {
            fullHeight = (int) (screenHeight);
            float realScreenWidth = (screenHeight / (float) viewParament.height) * viewParament.width;
            fullWidth = (int) realScreenWidth;
            baseOffsetX = (int) ((screenWidth - fullWidth) / 2.0f);
            baseOffsetY = 0;
        } else {
            fullWidth = (int) screenWidth;
            // Example: on a 1080x2340 screen, a 540x960 thumbnail takes the width branch, giving
            // fullWidth 1080, fullHeight (1080 / 540) * 960 = 1920 and baseOffsetY (2340 - 1920) /
            // 2 = 210.
            fullHeight = (int) ((screenWidth / (float) viewParament.width) * viewParament.height);
            baseOffsetX = 0;
            baseOffsetY = (int) ((screenHeight - fullHeight) / 2.0f);
        }

        // Continuing the example, minScaleX = 540 / 1080 = 0.5 and minScaleY = 960 / 1920 = 0.5.
        minScaleX = viewParament.width / (float) fullWidth;

        minScaleY = viewParament.height / (float) fullHeight;
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d("DynamicVideoFollowFeed", "magnificationRatioWidth=" + minScaleX + " viewParament.width=" + viewParament.width + " mFullWidth=" + fullWidth);
        }

        // 调整视频右下角提示图标位置, 需要根据 calculateFinalPosition 调整，必须调用在最后
        if (playIcon != null) {
            // Puts the play icon 30 dp and the duration text 25 dp above the bottom edge of the
            // fitted video. This assumes a FrameLayout parent.
            if (playIcon.getLayoutParams() != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) playIcon.getLayoutParams();
                // 往上抬
                lp.topMargin = baseOffsetY + fullHeight - DensityUtils.dpToPx(AppContext.getContext(), 30.0F);
                playIcon.setLayoutParams(lp);
            }
        }
        if (durationText != null) {
            if (durationText.getLayoutParams() != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) durationText.getLayoutParams();
                // 往上抬
                lp.topMargin = baseOffsetY + fullHeight - DensityUtils.dpToPx(AppContext.getContext(), 25.0F);
                durationText.setLayoutParams(lp);
            }
        }
    }

    /**
     * Used by the enter and exit animations; drags use applyLayout instead.
     */
    private void applyScaledLayout(int x, int y) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dragView.contentView.getLayoutParams();
        // Size is interpolated between the thumbnail and the fitted size. Example: width 540 to
        // 1080 at indicator 0.5 gives 810.
        params.width = (int) ((fullWidth - viewParament.width) * animationIndicator) + viewParament.width;
        params.height = (int) ((fullHeight - viewParament.height) * animationIndicator) + viewParament.height;
        params.leftMargin = x;
        params.topMargin = y;
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d("DynamicVideoFollowFeed", "changePosition()  leftMargin=" + x + " topMargin=" + y + " mFullWidth=" + fullWidth + " mFullHeight=" + fullHeight
                    + " params.width=" + params.width + " params.height=" + params.height
                    + " viewParament.width=" + viewParament.width + " viewParament.height=" + viewParament.height + " animationIndicator=" + animationIndicator);
        }

        dragView.contentView.setLayoutParams(params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dragView.contentView.invalidateOutline();
        }
        dragView.setBackgroundColor(backgroundAlpha << 24);
        if (showControls) {
            // The enter animator ends at exactly 1.0, so controls reappear only when fully
            // expanded and hide during any exit.
            if (animationIndicator == 1.0f) {
                // 展示播放图标
                playIcon.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.VISIBLE);
            } else {
                // 隐藏播放图标
                playIcon.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
            }
        }
        if (ServiceLocator.getInstance().isDebug()) Log.e("DynamicVideoFollowFeed", "changePosition: " + JsonUtils.toJson(params));
    }

    /**
     * Reverses the enter animation: percent goes from 1 to 0, the margins slide from the fitted
     * offset back to the thumbnail location, and alpha fades to 0. When it ends, the player is
     * detached from this surface, unmuted, and the activity finishes. It starts from the fitted
     * offset, not from any current drag position.
     */
    private void startExitAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0).setDuration(250);
        animator.addUpdateListener(animation -> {
            float percent = (float) animation.getAnimatedValue();
            animationIndicator = percent;
            int x, y;
            x = (int) (baseOffsetX + (viewParament.locationX - baseOffsetX) * (1 - percent));
            y = (int) (baseOffsetY + (viewParament.locationY - baseOffsetY) * (1 - percent));
            backgroundAlpha = (int) (255.0f * percent);
            applyScaledLayout(x, y);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (flySubject != null && flySubject.getVideoPlayer() != null) {
                    flySubject.getVideoPlayer().setDisplay((Surface) null);
                    flySubject.getVideoPlayer().setAudioMute(false);
                }
                finishing = true;
                finish();
            }
        });
        animator.start();
    }

    @Override
    public void onBackPressed() {
        // Back plays the shrink-to-thumbnail exit instead of closing at once.
        startExitAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IMChatHost host = ServiceLocator.getInstance().getService(IMChatHost.class);
        // Undoes the room registration made in initFromIntent.
        if (null != host) host.unregisterRoom(this);
        if (ServiceLocator.getInstance().isDebug()) Log.e("DynamicVideoFollowFeed", "onDestroy: ");
        if (flySubject != null) {
            // Gives the feed item back its controls and stops it updating this screen's duration
            // label before the static reference is dropped.
            flySubject.showControls();
            flySubject.setBottomDurationText(null);
        }
        flySubject = null;
    }

    /**
     * Reported to the call-room host through isVisible.
     */
    private boolean resumed = false;

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (ServiceLocator.getInstance().isDebug()) Log.e("DynamicVideoFollowFeed", "onPause: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ServiceLocator.getInstance().isDebug()) Log.e("DynamicVideoFollowFeed", "onStop: ");
        // Runs when leaving without the exit paths, for example when another app comes to the
        // front or finishRoom is called. It mutes the video and shows the pause icon.
        if (flySubject != null && !finishing) {
            flySubject.setMuted(true);
            playIcon.setImageResource(R.drawable.dynamic_tip_pause);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (flySubject != null) {
            // When returning with the video not playing, the feed control's controls are shown
            // along with the play icon.
            if (!flySubject.isPlaying()) {
                flySubject.setControlsVisible(true, true);
                playIcon.setImageResource(R.drawable.dynamic_tip_play);
            }
        }
    }

    @Override
    public int getCallRoomType() {
        return 3;
    }

    @Override
    public boolean isVisible() {
        return resumed;
    }

    @Override
    public Context getRoomContext() {
        return this;
    }

    /**
     * Lets the call-room host close this screen. It skips the exit animation but still passes
     * through finish() below.
     */
    @Override
    public void finishRoom() {
        finish();
    }

    /**
     * Every close, animated or not, posts CountHolder(1), paired with the CountHolder(2) posted on
     * open.
     */
    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().post(new CountHolder(1));
    }

    /**
     * Static nested class holding an explicit activity reference, used to reach videoContent. It
     * creates one Surface per texture and points the feed's player at it.
     */
    static class SurfaceListener implements TextureView.SurfaceTextureListener {
        private Surface surface;
        private DynamicVideoFollowFeedDetailActivity activity;

        SurfaceListener(DynamicVideoFollowFeedDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // Reuses an existing Surface; a new one is made only after a destroy has cleared the
            // field.
            if (surface == null) surface = new Surface(surfaceTexture);
            if (flySubject != null) {
                // Routes the feed player's output into this screen's TextureView and unmutes it.
                flySubject.getVideoPlayer().setDisplay(surface);
                flySubject.getVideoPlayer().setAudioMute(false);
                preventVideoDistortion(width, height, activity.videoContent.getTextureView(), 1.0f * 0.5f);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            preventVideoDistortion(width, height, activity.videoContent.getTextureView(), 1.0f * 0.5f);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Releases the Surface wrapper and clears the field so the next available texture gets
            // a fresh one.
            if (surface != null) {
                surface.release();
                surface = null;
            }
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    }

    public static void preventVideoDistortion(int width, int height, TextureView textureView, float gainRatio) {
    }

}
