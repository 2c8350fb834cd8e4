/*
 * Fixes BaseHolder's item type to UserModel for user holders; adds no behaviour.
 */
package com.quavatro.cyvozo.user.holder;

import android.view.View;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public abstract class UserViewHolder extends BaseHolder<UserModel> {

	public UserViewHolder(View itemView) {
		super(itemView);
	}

}
