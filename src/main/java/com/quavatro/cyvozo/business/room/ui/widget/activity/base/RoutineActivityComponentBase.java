/*
 * A LinearLayout that asks its subclass for an activity view while it is being constructed. If
 * that view has no parent yet, it is placed inside a new FrameLayout added as a full-size child.
 * All three constructors reach the three-argument one.
 */
package com.quavatro.cyvozo.business.room.ui.widget.activity.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class RoutineActivityComponentBase<T extends View> extends LinearLayout {
   T activityView;
   private FrameLayout container;

   public RoutineActivityComponentBase(Context context) {
      this(context, null);
   }

   public RoutineActivityComponentBase(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public RoutineActivityComponentBase(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // initView runs inside the superclass constructor, before any subclass constructor body, so
      // createActivityView cannot rely on fields a subclass constructor sets.
      this.initView(context, attrs);
   }

   private void initView(Context context, AttributeSet attrs) {
      this.activityView = createActivityView(context, attrs);
      // A view that already has a parent is kept as created and not wrapped, since Android throws
      // when a view with a parent is added to another group; container then stays null.
      if (this.activityView.getParent() == null) {
         wrapInContainer(context, this.activityView);
      }
   }

   /**
    * The view fills a FrameLayout, and that frame fills this layout.
    */
   private void wrapInContainer(Context context, T view) {
      this.container = new FrameLayout(context);
      this.container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      addChildView(this.container, params);
   }

   protected void addChildView(View child, ViewGroup.LayoutParams params) {
      // Index -1 appends the child after any existing children.
      super.addView(child, -1, params);
   }

   protected abstract T createActivityView(Context context, AttributeSet attributeSet);

   public T getActivityView() {
      return this.activityView;
   }
}
