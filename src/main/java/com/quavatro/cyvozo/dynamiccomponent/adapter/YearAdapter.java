/*
 * Adds a year tag row to DynamicRecyclerAdapter: view type 3000 inflates a label that shows the
 * year followed by "年", and every other type goes to the base adapter. The tag's top margin
 * depends on whether it is bound at the first position.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.dynamiccomponent.R;

public class YearAdapter extends DynamicRecyclerAdapter {
  /**
   * View type value that onCreateBaseViewHolder maps to the year tag layout.
   */
  private static final int TYPE_YEAR = 3000;
  public YearAdapter(Context context, String itemType, RecyclerView recyclerView, String reportString) {
    super(context, itemType, recyclerView, reportString);
  }

  @Override
  public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
    if (viewType == TYPE_YEAR) {
      return new YearTagHolder(mInflater.inflate(R.layout.component_layout_user_tab_feed_time_tag, parent, false));
    }
    return super.onCreateBaseViewHolder(parent, viewType);
  }

  private static class YearTagHolder extends ItemViewHolder {
    YearTagHolder(View itemView) {
      super(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindData(Object data, int position) {
      // The bound data must be an Integer, and the inflated root view must itself be a TextView.
      Integer year = (Integer) data;
      ((TextView)itemView).setText(year + "年");
      ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
      // The first row gets a 15dp top margin. Example: a holder bound at position 0 gets 15dp, and
      // if it is reused at position 8 that 15dp becomes 50dp. Other rows keep whatever margin they
      // had unless it is exactly 15dp.
      if (position == 0) {
        lp.topMargin = (int) AndroidUnit.DP.toPx(15);
        itemView.setLayoutParams(lp);
      } else if (lp.topMargin == (int) AndroidUnit.DP.toPx(15)) {
        lp.topMargin = (int) AndroidUnit.DP.toPx(50);
        itemView.setLayoutParams(lp);
      }
    }
  }
}
