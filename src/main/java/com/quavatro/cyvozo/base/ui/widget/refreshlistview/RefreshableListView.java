package com.quavatro.cyvozo.base.ui.widget.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that the user refreshes by pulling it down from its top: a pull past the threshold and
 * released starts an update, which its task runs (onUpdateStarted, then onUpdate); the owner ends
 * it with {@link #onRefreshComplete()}, which tells the task onUpdateFinished.
 */
public class RefreshableListView extends ListView {

    /** What a pull-to-refresh runs. */
    public interface OnUpdateTask {
        void onUpdateStarted();

        void onUpdate();

        void onUpdateFinished();
    }

    private static final int PULL_THRESHOLD_DP = 64;

    private OnUpdateTask updateTask;
    private boolean updating;
    private float pullStartY = -1;

    public RefreshableListView(Context context) {
        super(context);
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnUpdateTask(OnUpdateTask task) {
        this.updateTask = task;
    }

    public boolean isUpdating() {
        return updating;
    }

    /** Starts an update as a finished pull would; nothing while one runs. */
    public void startUpdate() {
        if (updating || updateTask == null) {
            return;
        }
        updating = true;
        updateTask.onUpdateStarted();
        updateTask.onUpdate();
    }

    /** The owner finished the update. */
    public void onRefreshComplete() {
        if (!updating) {
            return;
        }
        updating = false;
        if (updateTask != null) {
            updateTask.onUpdateFinished();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullStartY < 0 && isAtTop()) {
                    pullStartY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pullStartY >= 0 && ev.getY() - pullStartY > PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density) {
                    startUpdate();
                }
                pullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }
}
