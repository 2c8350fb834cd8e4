/*
 * Makes a sticker view draggable. When touch moving is enabled, each fast move event shifts the
 * view's translation by the finger's raw-coordinate delta. The shift is clamped horizontally to
 * the screen width plus a 25dp overhang on each side, and vertically between 0 and a height
 * fetched lazily from a callback. On up or cancel, a drag ends with the move-up listener, while a
 * gesture still within the touch slop is passed to the optional child EditText. The static helpers
 * convert between stored fractional coordinates and FrameLayout margins. Attach and detach obtain
 * and recycle the velocity tracker and publish the sticker id in the shared static field.
 */
package com.quavatro.cyvozo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.room.entity.LivePlayPasteCardEvent;

import kotlin.jvm.functions.Function0;
import rx.functions.Action1;

public class PasteCardMoveView extends FrameLayout {

    //当前正在编辑的贴纸 Id
    public static int currentStickerId = -1;

    /**
     * Only copied into currentStickerId in onAttachedToWindow, so setStickerId must be called
     * before the view is attached to take effect.
     */
    private int stickerId;

    //移动的区域高度回调
    private Function0<Float> districtBHeightCallback;
    //移动允许的区域高度
    private float districtBHeight;
    //是否允许手动移动
    private boolean touchMoveEnabled;

    private Action1<PasteCardMoveView> moveUpListener;
    //是否是 touch 点击事件
    private boolean isClickGesture;
    //TouchSlop      滑动退化为点击的最大误差
    private ViewConfiguration touchConfig;
    /**
     * Raw screen coordinates of the last processed event; each drag step moves by the difference
     * from these, not from the down point.
     */
    private float lastRawX;
    private float lastRawY;
    private int moveState = 0;

    /**
     * Velocity tracker
     */
    private VelocityTracker velocityTracker;

    /**
     * Origin for the touch-slop test that separates a click from a drag.
     */
    private float downRawX;
    private float downRawY;

    /**
     * Read once at construction and used as the right-hand bound of the horizontal clamp.
     */
    private int screenWidth;

    public PasteCardMoveView(Context context) {
        this(context, null);
    }

    public PasteCardMoveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasteCardMoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = WindowUtils.getScreenWidth(context);
        touchConfig = ViewConfiguration.get(getContext());
    }

    //是否允许onTouch 移动
    public void setIsTouchMove(boolean touchMoveEnabled) {
        this.touchMoveEnabled = touchMoveEnabled;
    }

    public void setDistrictBHeightCallback(Function0<Float> districtBHeightCallback) {
        this.districtBHeightCallback = districtBHeightCallback;
    }

    public void setMoveUpListener(Action1<PasteCardMoveView> moveUpListener) {
        this.moveUpListener = moveUpListener;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchMoveEnabled) {
            final int action = event.getAction();
            // Resolved here rather than at setup so the callback can report a height that is only
            // known after layout.
            if (districtBHeight == 0) {
                if (null != districtBHeightCallback) {
                    districtBHeight = districtBHeightCallback.invoke();
                }
            }
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Resets the tracker so the next gesture's velocity does not include samples
                    // from this one; the tracker exists only while the view is attached.
                    velocityTracker.clear();
                    if (!isClickGesture && moveUpListener != null) {
                        moveUpListener.call(this);
                    } else {
                        if (isClickGesture) {
                            //在处理点击事件
                            if (null != childEditText) {
                                childEditText.onTouchEvent(event);
                            }
                        }
                    }
                    // Helpers are hidden on every up or cancel, whether the gesture was a drag or
                    // a click.
                    setHelpViewVisible(View.INVISIBLE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    velocityTracker.addMovement(event);
                    // Units of 1000 give velocity in pixels per second, which the threshold of 30
                    // below is compared against.
                    velocityTracker.computeCurrentVelocity(1000);
                    float xV = velocityTracker.getXVelocity();
                    float yV = velocityTracker.getYVelocity();
                    float currentRawX = event.getRawX();
                    float currentRawY = event.getRawY();
                    int slop = touchConfig.getScaledTouchSlop();
                    // Example: with a slop of 24px, a move of (10, 30) from the down point fails
                    // on Y (30 > 24), so the gesture is a drag.
                    isClickGesture = Math.abs(currentRawX - downRawX) <= slop && Math.abs(currentRawY - downRawY) <= slop;
                    //滑动速度较小 或滑动距离较小时作为点击事件处理
                    if ((Math.abs(xV) > 30 || Math.abs(yV) > 30) && !isClickGesture) {
                        setHelpViewVisible(View.VISIBLE);
                        moveState = 2;
                        // Example: the last event at (100, 200) and the current one at (112, 190)
                        // add (12, -10) to the present translation.
                        float rawXTrans = currentRawX - lastRawX;
                        float rawYTrans = currentRawY - lastRawY;
                        float xPos = getTranslationX() + rawXTrans;
                        float yPos = getTranslationY() + rawYTrans;
                        // 限制在允许移动的区域内，左右可超出 25dp
                        float leftMargin = AndroidUnit.DP.toPx(25);
                        // Example: with 25dp = 50px and getLeft() = 10, a proposed xPos of -80
                        // puts the left edge at -70 < -50, so xPos becomes -60 and the edge sits
                        // exactly 50px off-screen.
                        if (getLeft() + xPos < -leftMargin) {
                            xPos = -getLeft() - leftMargin;
                        } else if (getRight() + xPos > screenWidth + leftMargin) {
                            xPos = (screenWidth + leftMargin) - getRight();
                        }
                        if (getTop() + yPos < 0) {
                            yPos = -getTop();
                        } else if (getBottom() + yPos > districtBHeight) {
                            yPos = districtBHeight - getBottom();
                        }
                        setTranslationX(xPos);
                        setTranslationY(yPos);
                    } else {
                        //处理点击事件
                        return super.onTouchEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    moveState = 0;
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    isClickGesture = true;
                    break;
            }
            // Recorded for down, up and drag moves so the next ACTION_MOVE measures its delta from
            // here.
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
            // A drag consumes the event outright; a click defers to FrameLayout's own handling.
            return (! isClickGesture || super.onTouchEvent(event));
        }
        // With touch moving disabled, the view behaves like a plain FrameLayout.
        return super.onTouchEvent(event);
    }

    private View helpView;
    private View helpViewExtra;

    /**
     * Either helper may be null and is then skipped; visibility is only set when it differs from
     * the requested value.
     */
    private void setHelpViewVisible(int visible) {
        if (helpView != null && helpView.getVisibility() != visible) {
            helpView.setVisibility(visible);
        }
        if (helpViewExtra != null && helpViewExtra.getVisibility() != visible) {
            helpViewExtra.setVisibility(visible);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        // Clears the shared id unconditionally, even if another view set it after this one
        // attached.
        PasteCardMoveView.currentStickerId = -1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new tracker is obtained on each attach to pair with the recycle in
        // onDetachedFromWindow.
        velocityTracker = VelocityTracker.obtain();
        PasteCardMoveView.currentStickerId = stickerId;
    }

    /**
     * Turns fractional margins into pixel margins. X spans the parent's measured width plus 25dp
     * on each side minus the child width, then shifts left by 25dp, so 0 means 25dp off the left
     * edge. Example: parent 1080, spill 50, lp.width 200 gives a range of 980; margin_x 0.5 gives
     * x = 490 and leftMargin = 440. Y spans the parent height minus lp.height with no overhang.
     * The parent must already be measured.
     */
    public static FrameLayout.LayoutParams layoutStickerParams(FrameLayout.LayoutParams lp, LivePlayPasteCardEvent.StickerBean.CoordinateBean coordinate, FrameLayout fatherFrame) {
        final float left = coordinate.getMargin_x();
        final float top = coordinate.getMargin_y();

        final float spill = AndroidUnit.DP.toPx(25);
        final float x = (left * ((int) (fatherFrame.getMeasuredWidth() + (spill * 2)) - lp.width));
        final float y = (top * (fatherFrame.getMeasuredHeight() - lp.height));

        if (x < spill) {
            lp.leftMargin = (int) (x - spill);
        } else {
            lp.leftMargin = (int) (x - spill);
        }
        lp.topMargin = (int) (y);
        return lp;
    }

    /**
     * Inverse of layoutStickerParams. getX/getY include the drag translation, so the fractions
     * capture where the view is shown now. Example: x = 440, spill 50, parent 1080, view 200 gives
     * (440 + 50) / 980 = 0.5. The view is then re-laid out at those margins and its translation
     * zeroed, so it stays in place visually. The returned coordinate can be stored and later
     * passed to layoutStickerParams.
     */
    public static LivePlayPasteCardEvent.StickerBean.CoordinateBean snapToLayout(PasteCardMoveView view, FrameLayout fatherFrame) {
        final int width = fatherFrame.getWidth();
        final int height = fatherFrame.getHeight();
        final float x = view.getX();
        final float y = view.getY();

        LivePlayPasteCardEvent.StickerBean.CoordinateBean coordinate = new LivePlayPasteCardEvent.StickerBean.CoordinateBean();

        final float spillWidth = AndroidUnit.DP.toPx(25);
        coordinate.setMargin_x ((x + spillWidth) / (width - view.getWidth() + spillWidth *2));
        coordinate.setMargin_y (y / (height - view.getHeight()));

        // LayoutParams resolves to FrameLayout.LayoutParams here, so the view must sit in a
        // FrameLayout-style parent or the cast fails.
        LayoutParams flp = (LayoutParams) view.getLayoutParams();

        view.setLayoutParams(layoutStickerParams(flp, coordinate, fatherFrame));
        view.setTranslationX(0);
        view.setTranslationY(0);
        return coordinate;
    }

    /**
     * These views are shown while a drag is in progress and hidden when it ends.
     */
    public void setMoveDistrictHelpView(View helpView, View helpViewExtra) {
        this.helpView = helpView;
        this.helpViewExtra = helpViewExtra;
    }

    public void setStickerId(int stickerId) {
        this.stickerId = stickerId;
    }


    private EditText childEditText;

    /**
     * Receives the ACTION_UP event when a gesture ends as a click, so a tap still reaches the text
     * field inside the sticker.
     */
    public void setChildEditText(EditText childEditText) {
        this.childEditText = childEditText;
    }
}
