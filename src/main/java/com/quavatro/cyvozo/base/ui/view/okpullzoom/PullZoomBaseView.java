package com.quavatro.cyvozo.base.ui.view.okpullzoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A container whose content can be pulled past its end to stretch (zoom) a header. The subclass
 * makes the content view and says when a pull may start (canPull); the base follows the finger,
 * reports the pulled distance (onPull, negative when pulled down) and the release (onRelease).
 * pullMode 0 pulls down at the top, 1 pulls up at the bottom.
 */
public abstract class PullZoomBaseView extends LinearLayout {

    public static final int PULL_DOWN = 0;
    public static final int PULL_UP = 1;

    protected View contentView;
    /** The header that stretches; set from getHeaderLayoutId or by setHeaderView. */
    protected View headerView;
    /** The view that changes while pulled; the header unless set otherwise. */
    protected View changeView;
    protected int pullMode = PULL_DOWN;
    protected boolean pullEnabled = true;

    private final int touchSlop;
    private float startY;
    private boolean pulling;

    public PullZoomBaseView(Context context) {
        this(context, null);
    }

    public PullZoomBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int headerLayout = getHeaderLayoutId();
        if (headerLayout != 0) {
            setHeaderView(LayoutInflater.from(context).inflate(headerLayout, this, false));
        }
        contentView = createContentView(context, attrs);
        if (contentView != null) {
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    protected abstract View createContentView(Context context, AttributeSet attrs);

    protected abstract boolean canPull();

    protected abstract void onPull(float currentY);

    protected abstract void onRelease();

    protected abstract int getHeaderLayoutId();

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        changeView = header;
        if (header != null && header.getParent() == null) {
            addView(header, 0);
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setPullMode(int mode) {
        pullMode = mode;
    }

    public void setPullEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - startY;
                boolean towardPull = pullMode == PULL_DOWN ? dy > touchSlop : dy < -touchSlop;
                if (towardPull && canPull()) {
                    startY = ev.getY();
                    pulling = true;
                }
                break;
            default:
                pulling = false;
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!pulling && canPull()) {
                    pulling = true;
                }
                if (pulling) {
                    float distance = (ev.getY() - startY) / 2f;
                    if (pullMode == PULL_DOWN ? distance > 0 : distance < 0) {
                        onPull(-distance);
                    } else {
                        onPull(0);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    onRelease();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
