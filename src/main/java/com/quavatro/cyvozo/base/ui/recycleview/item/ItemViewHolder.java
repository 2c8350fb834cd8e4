/*
 * Base view holder that binds one typed entity and can forward clicks on its whole row, along with
 * the current layout position, to an OnItemClickListener. The last click time is static and so is
 * shared by every holder. Any click within 500 ms of the previous accepted click, on any row, is
 * dropped.
 */
package com.quavatro.cyvozo.base.ui.recycleview.item;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewHolder<T> extends RecyclerView.ViewHolder {
	private OnItemClickListener itemClickListener;

	public ItemViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * Subclasses return false to keep setItemClickListener from installing the row click handler.
	 */
	protected boolean isClickEnabled() {
		return true;
	}
	public abstract void bindData(T entity, int position);

	public Context getContext() {
		return itemView.getContext();
	}

	@SuppressWarnings("unchecked")
	protected <V extends View> V findView(int id) {
		return (V) itemView.findViewById(id);
	}

	public ItemViewHolder setItemClickListener(final OnItemClickListener listener) {
		this.itemClickListener = listener;

		if (listener != null && isClickEnabled()) {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (System.currentTimeMillis() - lastClickTime < 500L) {
						Log.w("BaseRecycleViewHolder", "click too quick!you must click after one seconds");
						return;
					}
					lastClickTime = System.currentTimeMillis();

					listener.onItemClick(itemView, ItemViewHolder.this, getLayoutPosition());
				}
			});
		}

		return this;

	}

	private static long lastClickTime;
}
