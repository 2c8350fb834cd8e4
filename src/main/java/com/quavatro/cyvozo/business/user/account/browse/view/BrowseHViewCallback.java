/*
 * Callbacks a view implements to receive browse-history results: first and further pages,
 * single-delete and clear-all outcomes, and load errors.
 */
package com.quavatro.cyvozo.business.user.account.browse.view;

import com.quavatro.cyvozo.business.user.account.browse.model.entity.BrowseEntity;

import java.util.List;

public interface BrowseHViewCallback {
	void onListLoaded(List<BrowseEntity> list);
	void onItemDeleted(int user_id);
	void onMoreLoaded(List<BrowseEntity> list);
	void onDeleteError(int user_id);
	void onListCleared();
	void onClearError();
	void onLoadError();
	void onLoadFailed();
}
