package com.quavatro.cyvozo.business.search.special.model;

import com.quavatro.cyvozo.business.element.pv.HallItemModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

import java.util.ArrayList;

/**
 * Loads the live rooms for the special search pages and refreshes the visible part of the list.
 */
public interface SpecialSearchSource {
	/**
	 * 根据不同分类获取直播间
	 * @param type
	 * @param keyword
	 * @param FullRefreshType 1 距上次全量刷新五分钟内不刷新 2 刷新间隔内不刷新
	 * @param callback
	 */
	void requestPage(int type, String keyword, int FullRefreshType, HttpCallback<ArrayList<HallItemModel>> callback);
	/**
	 * The positions are adapter indexes; -1 keeps the previously stored range.
	 */
	void requestPartPage(int firstPosition, int lastPosition, HttpCallback<ArrayList<HallItemModel>> callback);
}
