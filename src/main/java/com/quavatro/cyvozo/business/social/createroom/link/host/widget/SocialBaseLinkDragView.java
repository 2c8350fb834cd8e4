/*
 * A corner-clipped slot view that either follows the finger through TouchDragHelper or, when
 * dragging is off, handles touches itself. In both modes onCustomTouch times each press from
 * ACTION_DOWN to ACTION_UP, and a press shorter than 200 ms calls presenter.closeSlot for this
 * slot. That only happens once a slot has been set and canToGift is true. When dragging is on, the
 * first drag event whose parent implements OnTargetViewMovedListener registers that parent with
 * the helper, so the parent hears about moves.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;

/**
 * 用于基础layout
 */

public class SocialBaseLinkDragView extends SocialCornerLinkLayout implements TouchDragHelper.OnCustomTouchListener{

    private LinkContract.LinkPresenter presenter;
    private boolean parentListenerAttached = false;
    private boolean dragNoWay = false;//是否是不可拉取模式
    /**
     * -1 means no slot has been assigned, and onCustomTouch ignores every touch while it stays -1.
     */
    private int slot = -1; //麦位 是在第几个麦的位置
    private boolean canToGift = false; //是否是可以点击送礼物的

    private TouchDragHelper dragHelper;
    private long touchDownTime = 0L;

    public SocialBaseLinkDragView(Context context) {
        super(context);
        dragHelper = new TouchDragHelper(this);
    }

    public SocialBaseLinkDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = new TouchDragHelper(this);
    }

    public void setCanToGift(boolean canToGift){
        this.canToGift = canToGift;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setDragNoWay(boolean noWay) {
        this.dragNoWay = noWay;
    }

    public void setPresenter(LinkContract.LinkPresenter presenter) {
        this.presenter = presenter;
    }

    public boolean canDrag(){
        if (dragNoWay) {
            return false;
        }

        // A null presenter always disables dragging; otherwise audience members can drag, and so
        // can hosts whose live model allows multi-link.
        return presenter != null && (presenter.isAudience() || LiveTypeUtils.canLinkMulti(presenter.getLiveModel()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //不能拖拽时，不接管onTouch事件
        if (!canDrag()) {
            // In this mode dragHelper is bypassed, so the tap timing is fed directly. Returning
            // true on ACTION_DOWN keeps the rest of the gesture coming to this view, so the
            // ACTION_UP still reaches onCustomTouch.
            onCustomTouch(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_UP:
                    //touch事件交给外面处理
                default:
                    return false;
            }
        }

        if (null == dragHelper) {
            return false;
        }

        // handleDragEvent forwards every event to this listener, so taps are timed in drag mode as
        // well.
        dragHelper.setOnTouchCustomerEventListener(this);

        // The parent lookup repeats on every drag event until a parent implementing the listener
        // is found; after that the flag skips it.
        if (!parentListenerAttached) {
            ViewParent parent = this.getParent();
            if (parent instanceof TouchDragHelper.OnTargetViewMovedListener) {
                dragHelper.setOnTargetViewMovedListener((TouchDragHelper.OnTargetViewMovedListener) parent);
                parentListenerAttached = true;
            }
        }

        return dragHelper.handleDragEvent(event);
    }

    @Override
    public void onCustomTouch(MotionEvent event) {
        //可以点击事件的麦位 ，且为有效麦位
        if (slot == -1 || !canToGift) {
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // For example, a down at 1000 ms and an up at 1150 ms give 150, which counts as a
                // tap; 250 ms would not.
                long touchInterval = System.currentTimeMillis() - touchDownTime;
                if (touchInterval < 200) {
                    //为点击事件
                    presenter.closeSlot(slot);
                }
                break;
        }
    }
}
