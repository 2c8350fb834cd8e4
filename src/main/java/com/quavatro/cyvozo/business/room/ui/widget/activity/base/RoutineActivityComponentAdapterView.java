/*
 * Adds to the component base a way to show or hide the created activity view.
 */
package com.quavatro.cyvozo.business.room.ui.widget.activity.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class RoutineActivityComponentAdapterView<T extends View> extends RoutineActivityComponentBase<T> {
   public RoutineActivityComponentAdapterView(Context context) {
      super(context);
   }

   public RoutineActivityComponentAdapterView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public RoutineActivityComponentAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   protected void setInternalViewVisible(boolean visible) {
      // Hiding uses GONE, so the hidden view gives up its space in the layout.
      this.activityView.setVisibility(visible ? View.VISIBLE : View.GONE);
   }
}
