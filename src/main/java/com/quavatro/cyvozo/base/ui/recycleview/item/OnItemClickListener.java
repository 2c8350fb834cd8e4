package com.quavatro.cyvozo.base.ui.recycleview.item;

import android.view.View;

/**
 * Receives clicks from holders whose adapter set a listener before the holder was created.
 */
public interface OnItemClickListener {
	/**
	 * Callback when item clicked.
	 * @param v Triggered view.
	 * @param vh The view holder of the clicked item.
	 * @param position The position of item in adapter.
	 */
	public void onItemClick(View v, ItemViewHolder vh, int position);
}
