/*
 * Abstract base for the pages of the step pager: subclasses give a layout id and set up their
 * views, and the host wires two callbacks, one that recolors the dialog's top area and one that
 * advances the pager. inflateLayout must run before a subclass's views exist; the dialog's adapter
 * calls it when it instantiates the page.
 */
package com.quavatro.cyvozo.business.perfectdata.step;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import rx.functions.Action0;
import rx.functions.Action1;

public abstract class BaseStepView extends FrameLayout {

    private Action1<Integer> changeBackgroundAction;
    private Action0 nextPageAction;

    /**
     * Constructors are package-private, so only classes in this package can extend it.
     */
    BaseStepView(Context context) {
        this(context, null);
    }

    BaseStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    BaseStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void inflateLayout() {
        // Passing true attaches the inflated layout as children of this FrameLayout; initViews
        // runs afterwards, so its lookups find those children.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    public void setChangeParentDialogBackgroundAction(Action1<Integer> action) {
        this.changeBackgroundAction = action;
    }

    /**
     * Does nothing until the host has set the action.
     */
    protected void notifyBackgroundChanged(int backgroundColor) {
        if (changeBackgroundAction != null) {
            changeBackgroundAction.call(backgroundColor);
        }
    }

    public void setToNextPageAction(Action0 action) {
        this.nextPageAction = action;
    }

    /**
     * Does nothing until the host has set the action.
     */
    protected void notifyNextPage() {
        if (nextPageAction != null) {
            nextPageAction.call();
        }
    }

}
