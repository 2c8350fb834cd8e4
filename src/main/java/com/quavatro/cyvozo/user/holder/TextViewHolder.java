/*
 * Shows a bound String as the text of an item view that must itself be a TextView.
 */
package com.quavatro.cyvozo.user.holder;

import android.view.View;
import android.widget.TextView;

public class TextViewHolder extends BaseHolder<String> {
	

	public TextViewHolder(View itemView) {
		super(itemView);
	}


	@Override
	public void bind(String info) {
		super.bind(info);
		((TextView)itemView).setText(info);
	}
	
}
